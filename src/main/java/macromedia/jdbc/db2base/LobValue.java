package macromedia.jdbc.db2base;

/**
 * LOB data (bytes, characters or a stream) with its length in bytes or characters.
 */
public class LobValue {

	public final Object data;

	public final long length;

	public LobValue(final Object data, final long length) {
		this.data = data;
		this.length = length;
	}

	public long getLength() {
		return length;
	}

	/**
	 * Same as getLength().
	 */
	public long length() {
		return length;
	}
}
