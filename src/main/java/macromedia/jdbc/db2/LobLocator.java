package macromedia.jdbc.db2;

import macromedia.db2util.CharsetConverter;

/**
 * The four bytes that locate a LOB on the server, with the column's LOB information and, for
 * character LOBs, the converter.
 */
public class LobLocator {

	public final byte[] locator;

	public final Object info;

	public final CharsetConverter converter;

	public LobLocator(final byte[] locator, final Object info, final CharsetConverter converter) {
		this.locator = locator;
		this.info = info;
		this.converter = converter;
	}

	public LobLocator(final byte[] locator, final Object info) {
		this(locator, info, null);
	}
}
