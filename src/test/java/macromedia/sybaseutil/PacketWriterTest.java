/*
 * Checks that PacketWriter splits a message longer than its packet size into several packets, each
 * with its own header, and that PacketReader joins them back into the same values.
 */
package macromedia.sybaseutil;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class PacketWriterTest
{
    @Test
    void aLongMessageIsSplitIntoPacketsThatTheReaderJoins() throws Exception
    {
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	PacketWriter writer = new PacketWriter(out, 16, new CharConverter(StandardCharsets.US_ASCII));
	writer.beginMessage(15);
	writer.writeInt(0x01020304);
	writer.writeString("abcdefghij");
	writer.endMessage();

	byte[] b = out.toByteArray();
	// A 16-byte packet holds 8 data bytes after its header; the 15-byte message (4 int bytes, a
	// length byte and 10 characters) fills one packet and leaves 7 bytes for the second.
	assertEquals(8 + 8 + 8 + 7, b.length);
	assertArrayEquals(new byte[] {15, 0, 0, 16, 0, 0, 0, 0}, Arrays.copyOf(b, 8));
	// Status 0 marks a packet with more to follow and 1 the last one; each length counts its
	// header.
	assertArrayEquals(new byte[] {15, 1, 0, 15, 0, 0, 0, 0}, Arrays.copyOfRange(b, 16, 24));

	PacketReader reader = new PacketReader(new ByteArrayInputStream(b));
	reader.beginReply();
	assertEquals(0x01020304, reader.readInt());
	assertEquals(10, reader.readByte());
	byte[] text = new byte[10];
	// The text starts in the first packet and ends in the second, so the reader must join it
	// across the boundary.
	reader.readBytes(text, 0, 10);
	assertEquals("abcdefghij", new String(text, StandardCharsets.US_ASCII));
    }
}
