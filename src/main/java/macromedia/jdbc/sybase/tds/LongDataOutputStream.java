package macromedia.jdbc.sybase.tds;

import java.io.IOException;
import java.io.OutputStream;

import macromedia.sybaseutil.PacketWriter;

/**
 * Writes long data as a BLOB value: the serialization type 0 and an empty class id, then each write
 * as one chunk, a 4-byte length whose high bit says that more chunks follow, then the bytes. close
 * ends the value with an empty last chunk.
 */
public class LongDataOutputStream extends OutputStream
{
    private final PacketWriter writer;

    public LongDataOutputStream(PacketWriter writer)
    {
	this.writer = writer;
	writer.writeByte(0);
	writer.writeShort(0);
    }

    public void write(int b)
    {
	write(new byte[] {(byte) b}, 0, 1);
    }

    public void write(byte[] b, int off, int len)
    {
	if (len > 0)
	{
	    writer.writeInt(0x80000000 | len);
	    writer.writeBytes(b, off, len);
	}
    }

    public void close() throws IOException
    {
	writer.writeInt(0);
    }
}
