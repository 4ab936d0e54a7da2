package macromedia.jdbc.db2base;

/**
 * Connection with its LOB code page.
 */
public class ImplConnection extends BaseConnection {

	public int codePage;
}
