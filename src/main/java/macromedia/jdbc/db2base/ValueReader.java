package macromedia.jdbc.db2base;

/**
 * Context of a read, handed to DssReader.fill.
 */
public interface ValueReader {
}
