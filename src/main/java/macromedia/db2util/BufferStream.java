package macromedia.db2util;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * Byte collector whose bytes can be read back as a stream.
 */
public class BufferStream extends ByteCollector {

	public InputStream getInputStream() {
		return new ByteArrayInputStream(buf, 0, count);
	}
}
