package macromedia.jdbc.db2base;

/**
 * Connection that a value holder belongs to.
 */
public class BaseConnection {
}
