package macromedia.db2util;

/**
 * Buffer stream that reports its size when finished.
 */
public class SpillBuffer extends BufferStream {

	/**
	 * Ends the writing and returns the number of bytes collected.
	 */
	public int finish() {
		return count;
	}
}
