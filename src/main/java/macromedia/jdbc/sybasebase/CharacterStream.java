package macromedia.jdbc.sybasebase;

import java.io.IOException;
import java.io.Reader;

/**
 * A character value read from a reader of a known length.
 */
public class CharacterStream extends Reader
{
    private final Reader in;

    private final long length;

    public CharacterStream(Reader in, long length)
    {
	this.in = in;
	this.length = length;
    }

    public long getLength()
    {
	return length;
    }

    public int read(char[] c, int off, int len) throws IOException
    {
	return in.read(c, off, len);
    }

    public void close() throws IOException
    {
	in.close();
    }
}
