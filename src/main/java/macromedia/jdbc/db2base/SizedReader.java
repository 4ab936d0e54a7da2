package macromedia.jdbc.db2base;

import java.io.CharArrayReader;

/**
 * Character stream over a string that knows its length.
 */
public class SizedReader extends CharArrayReader {

	public SizedReader(final String text) {
		super(text.toCharArray());
	}

	public long getLength() {
		return count;
	}
}
