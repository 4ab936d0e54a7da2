package macromedia.jdbc.db2base;

/**
 * Context of a write, handed on to the LOB holders.
 */
public interface WriteContext {
}
