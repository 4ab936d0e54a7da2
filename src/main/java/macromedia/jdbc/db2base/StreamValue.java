package macromedia.jdbc.db2base;

/**
 * Converted LOB data held for writing, streamed with its length.
 */
public class StreamValue extends LobValue {

	public StreamValue(final Object data, final int length, final int lobType, final WriteContext cache) {
		super(data, length);
	}
}
