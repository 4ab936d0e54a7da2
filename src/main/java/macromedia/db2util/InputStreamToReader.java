package macromedia.db2util;

import java.io.OutputStream;

/**
 * Byte collector for converted LOB data, named by its output and length.
 */
public class InputStreamToReader extends ByteCollector {

	public OutputStream getOutput() {
		return this;
	}

	public int getLength() {
		return count;
	}
}
