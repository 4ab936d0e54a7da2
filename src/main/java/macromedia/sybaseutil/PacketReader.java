package macromedia.sybaseutil;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a TDS reply from a stream, across packets. Each packet starts with the 8-byte header
 * (type, status, big-endian length including the header, channel, packet number, window); status
 * bit 1 marks the reply's last packet. Values are big-endian.
 */
public class PacketReader
{
    private final InputStream in;

    /** Bytes of the current packet not yet read. */
    private int remaining;

    /** Whether the current packet is the last of the reply. */
    private boolean lastPacket;

    public PacketReader(InputStream in)
    {
	this.in = in;
    }

    /**
     * Starts a reply: the next read takes a new packet header first.
     */
    public void beginReply()
    {
	remaining = 0;
	lastPacket = false;
    }

    public byte readByte() throws UtilException
    {
	if (remaining == 0)
	    nextPacket();
	remaining--;
	return (byte) read();
    }

    public short readShort() throws UtilException
    {
	return (short) (((readByte() & 0xff) << 8) | (readByte() & 0xff));
    }

    public int readInt() throws UtilException
    {
	return (readShort() << 16) | (readShort() & 0xffff);
    }

    public void readBytes(byte[] b, int off, int len) throws UtilException
    {
	for (int i = 0; i < len; i++)
	    b[off + i] = readByte();
    }

    public void skip(int n) throws UtilException
    {
	for (int i = 0; i < n; i++)
	    readByte();
    }

    /**
     * Skips a token that is not read, by the length its code gives: 1, 2, 4 or 8 bytes, or a 2-byte
     * (codes from 0x80) or 4-byte length and the bytes it counts.
     */
    public void skipToken(byte token) throws UtilException
    {
	switch (token & 0x30)
	{
	case 0x30:
	    skip(1 << ((token >> 2) & 3));
	    break;
	case 0x20:
	    skip(token < 0 ? readShort() & 0xffff : readInt());
	    break;
	default:
	    throw new UtilException("The reply holds an unexpected token " + (token & 0xff), null);
	}
    }

    private void nextPacket() throws UtilException
    {
	if (lastPacket)
	    throw new UtilException("The reply has no more data", null);
	read();
	lastPacket = (read() & 1) != 0;
	remaining = ((read() << 8) | read()) - 8;
	for (int i = 0; i < 4; i++)
	    read();
    }

    private int read() throws UtilException
    {
	try
	{
	    int b = in.read();
	    if (b < 0)
		throw new UtilException("The reply ended early", null);
	    return b;
	} catch (IOException e)
	{
	    throw new UtilException(e.getMessage(), e);
	}
    }
}
