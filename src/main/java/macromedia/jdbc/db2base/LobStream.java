package macromedia.jdbc.db2base;

/**
 * Converted LOB data held for writing, buffered with its length.
 */
public class LobStream extends LobValue {

	public LobStream(final byte[] buffer, final int length, final int lobSetting, final WriteContext parent) {
		super(buffer, length);
	}
}
