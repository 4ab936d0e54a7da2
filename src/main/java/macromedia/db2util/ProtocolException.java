package macromedia.db2util;

/**
 * Protocol fault declared by the command handlers.
 */
public class ProtocolException extends UtilException {
}
