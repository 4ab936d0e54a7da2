package macromedia.db2util;

/**
 * Driver fault declared by the stream handlers.
 */
public class DriverException extends UtilException {
}
