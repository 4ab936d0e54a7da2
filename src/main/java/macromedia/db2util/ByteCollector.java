package macromedia.db2util;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

/**
 * Collects bytes in memory; the first getSize() bytes of getBuffer() are the ones written.
 */
public class ByteCollector extends ByteArrayOutputStream {

	public OutputStream getOutputStream() {
		return this;
	}

	public int getSize() {
		return count;
	}

	/**
	 * The internal array, not a copy.
	 */
	public byte[] getBuffer() {
		return buf;
	}
}
