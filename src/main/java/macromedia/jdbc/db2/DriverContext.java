package macromedia.jdbc.db2;

import macromedia.db2util.CharsetConverter;

/**
 * Driver-wide services: the character converter for a CCSID.
 */
public class DriverContext {

	/**
	 * The converter for a CCSID given as text, e.g. "500".
	 */
	public CharsetConverter getCodec(final String ccsid) {
		return new CharsetConverter(ccsid);
	}

	/**
	 * Same as getCodec.
	 */
	public CharsetConverter getConverter(final String ccsid) {
		return getCodec(ccsid);
	}

	/**
	 * Same as getCodec.
	 */
	public CharsetConverter getEncoding(final String ccsid) {
		return getCodec(ccsid);
	}
}
