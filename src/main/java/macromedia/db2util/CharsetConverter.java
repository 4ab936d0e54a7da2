package macromedia.db2util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;

import macromedia.jdbc.db2base.LobValue;

/**
 * Converts between characters and the bytes of one CCSID, through java.nio.charset.
 */
public class CharsetConverter extends CharacterCodec {

	private final Charset charset;

	/**
	 * 1208 is UTF-8, 1200 and 13488 are UTF-16BE; any other CCSID n is the charset "Cp" + n
	 * in at least three digits, e.g. Cp037 for "37" and Cp500 for "500".
	 */
	public CharsetConverter(final String ccsid) {
		switch (ccsid) {
		case "1208":
			charset = StandardCharsets.UTF_8;
			break;
		case "1200":
		case "13488":
			charset = StandardCharsets.UTF_16BE;
			break;
		default:
			charset = Charset.forName(String.format("Cp%03d", Integer.parseInt(ccsid)));
			break;
		}
	}

	public String decode(final byte[] bytes, final int offset, final int length) {
		return new String(bytes, offset, length, charset);
	}

	/**
	 * The characters of a byte stream, decoded as they are read.
	 */
	public Reader decode(final InputStream in) {
		return new InputStreamReader(in, charset);
	}

	public byte[] encode(final String text) {
		return text.getBytes(charset);
	}

	/**
	 * Writes the first length units of a LOB: bytes as they are, characters encoded.
	 */
	public void encode(final Object lob, final int length, final OutputStream out) throws SQLException {
		final Object data = ((LobValue) lob).data;
		try {
			if (data instanceof byte[])
				out.write((byte[]) data, 0, length);
			else
				out.write(encode(((String) data).substring(0, length)));
		} catch (IOException e) {
			throw new SQLException(e.getMessage(), "08S01", e);
		}
	}

	public void transcode(final Object lob, final int length, final OutputStream out) throws SQLException {
		encode(lob, length, out);
	}

	public void convert(final Object lob, final int length, final OutputStream out) throws SQLException {
		encode(lob, length, out);
	}

	public void encodeTo(final Object lob, final int length, final OutputStream out) throws SQLException {
		encode(lob, length, out);
	}
}
