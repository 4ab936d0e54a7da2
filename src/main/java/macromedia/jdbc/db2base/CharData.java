package macromedia.jdbc.db2base;

/**
 * LOB data whose length counts characters.
 */
public class CharData extends LobValue {

	public CharData(final Object data, final long length) {
		super(data, length);
	}

	public long getCharCount() {
		return length;
	}
}
