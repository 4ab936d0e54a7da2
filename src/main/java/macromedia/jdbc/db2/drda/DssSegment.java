package macromedia.jdbc.db2.drda;

import macromedia.db2util.CharsetConverter;

/**
 * The bytes of a DSS received so far: values are read big-endian from position up to limit.
 */
public class DssSegment {

	public byte[] data = new byte[32767];
	public int position;
	public int limit;

	public CharsetConverter converter;
	public int ccsid;
	public boolean trailingPadding;

	public byte readByte() {
		return data[position++];
	}

	public short readShort() {
		return (short) (((data[position++] & 0xff) << 8) | (data[position++] & 0xff));
	}

	public int readInt() {
		return (readShort() << 16) | (readShort() & 0xffff);
	}

	public long readLong() {
		return ((long) readInt() << 32) | (readInt() & 0xffffffffL);
	}

	public float readFloat() {
		return Float.intBitsToFloat(readInt());
	}

	public double readDouble() {
		return Double.longBitsToDouble(readLong());
	}

	public void readBytes(final byte[] target, final int offset, final int length) {
		System.arraycopy(data, position, target, offset, length);
		position += length;
	}

	public String readString(final int length, final CharsetConverter decoder) {
		final String text = decoder.decode(data, position, length);
		position += length;
		return text;
	}

	/**
	 * The null indicator byte: 0 when a value follows.
	 */
	public int getFlags() {
		return readByte();
	}

	/**
	 * The one-byte marker in front of an 8-byte LOB length.
	 */
	public int readExtendedLength() {
		return readByte() & 0xff;
	}

	/**
	 * An 8-byte LOB length.
	 */
	public long readLongLength() {
		return readLong();
	}

	/**
	 * A two-byte length, unsigned.
	 */
	public int readLength() {
		return readShort() & 0xffff;
	}
}
