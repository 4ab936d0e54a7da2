package macromedia.db2util;

/**
 * Checked exception that the DRDA type handlers declare.
 */
public class UtilException extends Exception {
}
