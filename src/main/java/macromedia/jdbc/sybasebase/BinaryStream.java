package macromedia.jdbc.sybasebase;

import java.io.IOException;
import java.io.InputStream;

/**
 * A binary or ASCII value read from a stream of a known length.
 */
public class BinaryStream extends InputStream
{
    private final InputStream in;

    private final long length;

    public BinaryStream(InputStream in, long length)
    {
	this.in = in;
	this.length = length;
    }

    public long getLength()
    {
	return length;
    }

    public int read() throws IOException
    {
	return in.read();
    }

    public int read(byte[] b, int off, int len) throws IOException
    {
	return in.read(b, off, len);
    }
}
