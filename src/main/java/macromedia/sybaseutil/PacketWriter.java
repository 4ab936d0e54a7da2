package macromedia.sybaseutil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;

/**
 * Writes one TDS message at a time. The values are collected until endMessage, which sends them as
 * packets of at most packetSize bytes, each with the 8-byte header (type, status, big-endian length
 * including the header, channel, packet number, window); status 1 marks the message's last packet.
 * Values are big-endian; text is converted by the current converter.
 */
public class PacketWriter
{
    private final OutputStream out;

    private final int packetSize;

    private final ByteArrayOutputStream message = new ByteArrayOutputStream();

    private int packetType;

    private CharConverter converter;

    public PacketWriter(OutputStream out, int packetSize, CharConverter converter)
    {
	this.out = out;
	this.packetSize = packetSize;
	this.converter = converter;
    }

    /**
     * Starts a message whose packets carry the given type.
     */
    public void beginMessage(int type)
    {
	packetType = type;
	message.reset();
    }

    public CharConverter getConverter()
    {
	return converter;
    }

    public void setConverter(CharConverter converter)
    {
	this.converter = converter;
    }

    public void writeByte(int b)
    {
	message.write(b);
    }

    public void writeShort(int s)
    {
	writeByte(s >> 8);
	writeByte(s);
    }

    public void writeInt(int i)
    {
	writeShort(i >> 16);
	writeShort(i);
    }

    public void writeFloat(float f)
    {
	writeInt(Float.floatToIntBits(f));
    }

    public void writeDouble(double d)
    {
	long bits = Double.doubleToLongBits(d);
	writeInt((int) (bits >> 32));
	writeInt((int) bits);
    }

    /**
     * Writes the bytes with no length; null writes nothing.
     */
    public void writeBytes(byte[] bytes)
    {
	if (bytes != null)
	    writeBytes(bytes, 0, bytes.length);
    }

    public void writeBytes(byte[] bytes, int offset, int length)
    {
	message.write(bytes, offset, length);
    }

    /**
     * Writes a 1-byte length and the converted text.
     */
    public void writeString(String text)
    {
	int[] length = new int[1];
	byte[] bytes = converter.encode(text, length);
	writeByte(length[0]);
	writeBytes(bytes, 0, length[0]);
    }

    /**
     * Writes a 4-byte length and the converted text.
     */
    public void writeLongString(String text)
    {
	int[] length = new int[1];
	byte[] bytes = converter.encode(text, length);
	writeInt(length[0]);
	writeBytes(bytes, 0, length[0]);
    }

    /**
     * Writes len ASCII characters, converted, after their 4-byte byte length.
     */
    public void writeAsciiStream(InputStream in, int len) throws UtilException
    {
	ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	converter.convert(in, len, bytes);
	writeLongBytes(bytes.toByteArray());
    }

    /**
     * Writes len characters, converted, after their 4-byte byte length.
     */
    public void writeCharacterStream(Reader in, int len) throws UtilException
    {
	ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	converter.convert(in, len, bytes);
	writeLongBytes(bytes.toByteArray());
    }

    /**
     * Writes len bytes of the stream, or fewer where it ends first, after their 4-byte length.
     */
    public void writeBinaryStream(InputStream in, int len) throws UtilException
    {
	try
	{
	    writeLongBytes(in.readNBytes(len));
	} catch (IOException e)
	{
	    throw new UtilException(e.getMessage(), e);
	}
    }

    private void writeLongBytes(byte[] bytes)
    {
	writeInt(bytes.length);
	writeBytes(bytes);
    }

    /**
     * Sends the message as packets.
     */
    public void endMessage() throws UtilException
    {
	byte[] data = message.toByteArray();
	message.reset();
	int offset = 0;
	try
	{
	    do
	    {
		int n = Math.min(packetSize - 8, data.length - offset);
		int status = offset + n == data.length ? 1 : 0;
		out.write(new byte[] {(byte) packetType, (byte) status, (byte) ((n + 8) >> 8),
			(byte) (n + 8), 0, 0, 0, 0});
		out.write(data, offset, n);
		offset += n;
	    } while (offset < data.length);
	    out.flush();
	} catch (IOException e)
	{
	    throw new UtilException(e.getMessage(), e);
	}
    }
}
