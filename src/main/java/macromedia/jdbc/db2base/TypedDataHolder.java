package macromedia.jdbc.db2base;

import java.io.InputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;

/**
 * Value holder that also answers a parameter as a sized stream.
 */
public class TypedDataHolder extends DataHolder {

	public TypedDataHolder(final BaseConnection connection) {
		super(connection);
	}

	public InputStream getBinaryStream(final int row, final int info, final int index) throws SQLException {
		return new SizedInputStream(getBytes(row, index));
	}

	/**
	 * Text as US-ASCII bytes; bytes as they are.
	 */
	public InputStream getAsciiStream(final int row, final int info, final int index) throws SQLException {
		value = content(value);
		return new SizedInputStream(value instanceof byte[] ? (byte[]) value
				: value.toString().getBytes(StandardCharsets.US_ASCII));
	}

	/**
	 * Text as UTF-16BE bytes; bytes as they are.
	 */
	public InputStream getUnicodeStream(final int row, final int info, final int index) throws SQLException {
		value = content(value);
		return new SizedInputStream(value instanceof byte[] ? (byte[]) value
				: value.toString().getBytes(StandardCharsets.UTF_16BE));
	}

	public Reader getCharacterStream(final int row, final int info, final int index) throws SQLException {
		return new SizedReader(getString(row, index));
	}
}
