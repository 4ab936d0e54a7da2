package macromedia.jdbc.db2.drda;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

import macromedia.jdbc.db2base.ValueReader;

/**
 * Reads a reply from an InputStream into its segment.
 */
public class DssReader {

	public DssSegment segment = new DssSegment();

	private final InputStream in;

	public DssReader(final InputStream in) {
		this.in = in;
	}

	/**
	 * Makes at least n bytes available in the segment: the unread bytes move to the front and
	 * the stream fills the rest of the buffer as far as it can.
	 */
	public void fill(final int n, final ValueReader context) throws SQLException {
		final int left = segment.limit - segment.position;
		final byte[] data = segment.data.length < n ? new byte[n] : segment.data;
		System.arraycopy(segment.data, segment.position, data, 0, left);
		segment.data = data;
		segment.position = 0;
		segment.limit = left;
		try {
			while (segment.limit < n) {
				final int read = in.read(data, segment.limit, data.length - segment.limit);
				if (read < 0)
					throw new SQLException("End of data: " + n + " bytes needed, " + segment.limit + " left", "08S01");
				segment.limit += read;
			}
		} catch (IOException e) {
			throw new SQLException(e.getMessage(), "08S01", e);
		}
	}
}
