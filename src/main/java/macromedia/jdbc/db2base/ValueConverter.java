package macromedia.jdbc.db2base;

import java.sql.SQLException;

import macromedia.db2util.CharsetConverter;

/**
 * Turns values into the bytes that are sent.
 */
public class ValueConverter {

	/**
	 * Same as DataValue.convert.
	 */
	public static byte[] toBytes(final Object value, final CharsetConverter converter, final int index)
			throws SQLException {
		return DataValue.convert(value, converter, index);
	}
}
