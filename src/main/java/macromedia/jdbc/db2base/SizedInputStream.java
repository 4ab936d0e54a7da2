package macromedia.jdbc.db2base;

import java.io.ByteArrayInputStream;

/**
 * Byte stream over an array that knows its length.
 */
public class SizedInputStream extends ByteArrayInputStream {

	public SizedInputStream(final byte[] bytes) {
		super(bytes);
	}

	public long getLength() {
		return count;
	}
}
