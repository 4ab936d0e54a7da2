package macromedia.jdbc.db2base;

/**
 * Converted LOB data held for writing, buffered with its length.
 */
public class BufferedLob extends LobValue {

	public BufferedLob(final byte[] buffer, final int length, final int info, final WriteContext connection) {
		super(buffer, length);
	}
}
