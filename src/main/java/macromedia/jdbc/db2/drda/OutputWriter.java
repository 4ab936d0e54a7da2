package macromedia.jdbc.db2.drda;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;

import macromedia.db2util.CharsetConverter;
import macromedia.jdbc.db2base.DataValue;

/**
 * Writes values big-endian to an OutputStream; text without a converter of its own goes through
 * the writer's converter.
 */
public class OutputWriter {

	private final OutputStream out;

	private final CharsetConverter converter;

	public OutputWriter(final OutputStream out, final CharsetConverter converter) {
		this.out = out;
		this.converter = converter;
	}

	public void writeByte(final int value) throws SQLException {
		try {
			out.write(value);
		} catch (IOException e) {
			throw new SQLException(e.getMessage(), "08S01", e);
		}
	}

	public void writeBytes(final byte[] bytes) throws SQLException {
		writeBytes(bytes, bytes.length);
	}

	private void writeBytes(final byte[] bytes, final int length) throws SQLException {
		try {
			out.write(bytes, 0, length);
		} catch (IOException e) {
			throw new SQLException(e.getMessage(), "08S01", e);
		}
	}

	public void writeShort(final int value) throws SQLException {
		writeByte(value >>> 8);
		writeByte(value);
	}

	public void writeInt(final int value) throws SQLException {
		writeShort(value >>> 16);
		writeShort(value);
	}

	public void writeLong(final long value) throws SQLException {
		writeInt((int) (value >>> 32));
		writeInt((int) value);
	}

	public void writeFloat(final float value) throws SQLException {
		writeInt(Float.floatToIntBits(value));
	}

	public void writeDouble(final double value) throws SQLException {
		writeLong(Double.doubleToLongBits(value));
	}

	/**
	 * The one-byte marker in front of an 8-byte LOB length.
	 */
	public void writeIndicator(final int value) throws SQLException {
		writeByte(value);
	}

	public void writeTypeCode(final int code) throws SQLException {
		writeByte(code);
	}

	/**
	 * A two-byte length.
	 */
	public void writeLength(final int length) throws SQLException {
		writeShort(length);
	}

	/**
	 * The converted text with no length in front.
	 */
	public void writeString(final String text, final CharsetConverter conv) throws SQLException {
		writeBytes(conv.encode(text));
	}

	/**
	 * The byte count in two bytes, then the converted text.
	 */
	public void writeVarString(final String text, final CharsetConverter conv) throws SQLException {
		final byte[] bytes = conv.encode(text);
		writeShort(bytes.length);
		writeBytes(bytes);
	}

	public void writeVarChar(final String text, final CharsetConverter conv) throws SQLException {
		writeVarString(text, conv);
	}

	public void writeChars(final String text, final CharsetConverter conv) throws SQLException {
		writeVarString(text, conv);
	}

	/**
	 * At most maxChars characters, through the writer's converter.
	 */
	public void writeChars(final String text, final int maxChars) throws SQLException {
		writeVarString(text.length() > maxChars ? text.substring(0, maxChars) : text, converter);
	}

	/**
	 * The character count in two bytes, then the converted text.
	 */
	public void writeGraphic(final String text, final CharsetConverter conv) throws SQLException {
		writeShort(text.length());
		writeBytes(conv.encode(text));
	}

	public void writeVarGraphic(final String text, final CharsetConverter conv) throws SQLException {
		writeGraphic(text, conv);
	}

	/**
	 * At most length characters as UTF-16BE, the graphic encoding.
	 */
	public void writeGraphic(final String text, final int length) throws SQLException {
		final String value = text.length() > length ? text.substring(0, length) : text;
		writeShort(value.length());
		writeBytes(value.getBytes(StandardCharsets.UTF_16BE));
	}

	/**
	 * Exactly length bytes: the converted text, cut or filled up with the pad byte.
	 */
	public void writePadded(final String text, final CharsetConverter conv, final int length, final byte pad)
			throws SQLException {
		final byte[] bytes = conv.encode(text);
		writeBytes(bytes, Math.min(bytes.length, length));
		writeFill(pad, length - bytes.length);
	}

	/**
	 * Exactly length characters as wide as the converter's space (2 bytes in UTF-16): the
	 * converted text, cut or filled up with the pad byte.
	 */
	public void writeFixedChar(final String text, final CharsetConverter conv, final int length, final byte pad)
			throws SQLException {
		writePadded(text, conv, length * conv.encode(" ").length, pad);
	}

	public void writeFill(final byte value, final int count) throws SQLException {
		for (int i = 0; i < count; i++)
			writeByte(value);
	}

	public void writePadding(final byte value, final int count) throws SQLException {
		writeFill(value, count);
	}

	/**
	 * The length in two bytes, then that many bytes of the stream.
	 */
	public void writeStream(final InputStream in, final int length) throws SQLException {
		writeShort(length);
		try {
			writeBytes(in.readNBytes(length));
		} catch (IOException e) {
			throw new SQLException(e.getMessage(), "08S01", e);
		}
	}

	/**
	 * length characters through the writer's converter, their byte count in two bytes first.
	 */
	public void writeReader(final Reader in, final int length) throws SQLException {
		final char[] chars = new char[length];
		try {
			int done = 0;
			for (int n; done < length && (n = in.read(chars, done, length - done)) > 0; done += n)
				;
			writeVarString(new String(chars, 0, done), converter);
		} catch (IOException e) {
			throw new SQLException(e.getMessage(), "08S01", e);
		}
	}

	/**
	 * The byte count in two bytes, then the value as DataValue.convert gives it through the
	 * writer's converter.
	 */
	public void writeObject(final Object value) throws SQLException {
		final byte[] bytes = DataValue.convert(value, converter, 0);
		writeShort(bytes.length);
		writeBytes(bytes);
	}
}
