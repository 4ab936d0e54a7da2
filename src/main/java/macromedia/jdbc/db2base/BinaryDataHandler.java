package macromedia.jdbc.db2base;

/**
 * Value holder for parameters sent as binary or character streams.
 */
public class BinaryDataHandler extends TypedDataHolder {

	public BinaryDataHandler(final BaseConnection connection) {
		super(connection);
	}
}
