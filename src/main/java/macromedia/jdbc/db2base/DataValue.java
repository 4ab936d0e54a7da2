package macromedia.jdbc.db2base;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.sql.SQLException;
import java.util.Arrays;

import macromedia.db2util.CharsetConverter;

/**
 * A value with its value type code (2 byte[], 3 short, 4 int, 5 long, 6 float, 7 double,
 * 8 BigDecimal, 10 String, 14 binary stream, 18 character stream, 20 LOB, ...).
 */
public class DataValue {

	public int typeCode;

	public Object value;

	/**
	 * The value as bytes: bytes as they are, anything else as its text through the converter.
	 */
	public static byte[] convert(final Object value, final CharsetConverter converter, final int index)
			throws SQLException {
		final Object data = content(value);
		if (data instanceof byte[])
			return (byte[]) data;
		return converter.encode(String.valueOf(data));
	}

	/**
	 * Same as convert.
	 */
	public static byte[] encode(final Object value, final CharsetConverter converter, final int index)
			throws SQLException {
		return convert(value, converter, index);
	}

	/**
	 * Reads a stream value to the end (bytes or a string) and takes the data of a LOB value; any
	 * other value is returned as it is.
	 */
	static Object content(final Object value) throws SQLException {
		try {
			if (value instanceof InputStream)
				return ((InputStream) value).readAllBytes();
			if (value instanceof Reader) {
				final StringWriter text = new StringWriter();
				((Reader) value).transferTo(text);
				return text.toString();
			}
			if (value instanceof LobValue) {
				final LobValue lob = (LobValue) value;
				if (lob.data instanceof byte[])
					return Arrays.copyOf((byte[]) lob.data, (int) lob.length);
				return content(lob.data);
			}
			return value;
		} catch (IOException e) {
			throw new SQLException(e.getMessage(), "08S01", e);
		}
	}
}
