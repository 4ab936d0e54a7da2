/*
 * Checks that TDSStream, given a reply reader and ISO-8859-1, returns rows one at a time from
 * replies split over packets, in both the wide and the narrow form. Each test reads a row with
 * readRow, takes columns by number with getValue, and expects readRow to return false once the
 * rows run out.
 */
package macromedia.jdbc.sybase.tds;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HexFormat;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import macromedia.jdbc.sybase.SybaseColumn;
import macromedia.sybaseutil.PacketReader;
import macromedia.sybaseutil.UtilLongData;

class TDSStreamTest
{
    /**
     * One letter per column, twelve in all, matching in order the twelve values of each row passed
     * to Replies.
     */
    private static final String TYPES = "bsinncvltmut";

    @ParameterizedTest
    @ValueSource(booleans = { false, true })
    void readsEachTypeOfEachRowAcrossPackets(boolean wide) throws Exception
    {
	// The 0xFF byte checks that image data comes back as the same bytes and is not passed through
	// the charset.
	byte[] image = { 1, 2, (byte) 0xFF };
	TDSStream stream = new TDSStream(Replies.reader(wide, TYPES,
	    new Object[] { 200, -2, 70000, 9, null, "ch ", "var", "a long text", "text", image, "\u00e9t\u00e9", null },
	    new Object[] { 0, 0, 0, null, null, null, null, null, null, null, null, null }), StandardCharsets.ISO_8859_1);

	assertTrue(stream.readRow(null));
	assertEquals(Short.valueOf((short) 200), stream.getValue(1, 3));
	// Column 2 comes back as an Integer when asked for with 4 here, but as a Short when asked for
	// with 3 in the second row, so the boxed type follows the second argument.
	assertEquals(Integer.valueOf(-2), stream.getValue(2, 4));
	// With 10 as the second argument, the int 70000 is returned as the string "70000".
	assertEquals("70000", stream.getValue(3, 10));
	assertEquals(Integer.valueOf(9), stream.getValue(4, 4));
	assertNull(stream.getValue(5, 4));
	assertEquals("ch ", stream.getValue(6, 3));
	assertEquals("var", stream.getValue(7, 10));
	assertEquals("a long text", stream.getValue(8, 10));
	assertEquals("text", stream.getValue(9, 10));
	// The image column is read through prepareColumn and getColumn rather than getValue, and its
	// value arrives as UtilLongData with data type -1.
	stream.prepareColumn(10, 2);
	SybaseColumn imageColumn = stream.getColumn(10);
	assertEquals(-1, imageColumn.dataType);
	assertArrayEquals(image, (byte[]) ((UtilLongData) imageColumn.value).getData());
	assertEquals("\u00e9t\u00e9", stream.getValue(11, 10));
	assertNull(stream.getValue(12, 10));
	assertTrue(stream.canStream());

	// The second row is read after skipping the first's unread columns.
	assertTrue(stream.readRow(null));
	// Column 1 is passed over here, and column 3 below, so the stream must skip columns it is not
	// asked for.
	assertEquals(Short.valueOf((short) 0), stream.getValue(2, 3));
	for (int col = 4; col <= 12; col++)
	    assertNull(stream.getValue(col, 10));
	assertFalse(stream.readRow(null));
    }

    @Test
    void tokensBetweenTheFormatAndTheRowsAreSkipped() throws Exception
    {
	byte[] reply = Replies.reply(false, "s", new Object[] { 1 }, new Object[] { 2 });
	// The first token is one id byte followed by a two-byte big-endian length, so end points just
	// past it; a length of 5 gives end 8.
	int end = 3 + (((reply[1] & 0xff) << 8) | (reply[2] & 0xff));
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	out.write(reply, 0, end);
	// These twelve bytes are placed between that first token and the rows, and the stream must
	// pass over them and still yield both rows.
	out.write(HexFormat.of().parseHex("a9000101ae00050000000000"));
	out.write(reply, end, reply.length - end);
	TDSStream stream = new TDSStream(new PacketReader(new ByteArrayInputStream(Replies.packets(out.toByteArray()))),
	    StandardCharsets.ISO_8859_1);
	assertTrue(stream.readRow(null));
	assertEquals(Short.valueOf((short) 1), stream.getValue(1, 3));
	assertTrue(stream.readRow(null));
	assertEquals(Short.valueOf((short) 2), stream.getValue(1, 3));
	assertFalse(stream.readRow(null));
    }
}
