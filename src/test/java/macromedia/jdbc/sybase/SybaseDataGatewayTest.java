/*
 * Drives SybaseDataGateway over replies built by Replies and checks how it steps through rows and
 * what getDescriptorValue returns for each metadata kind. The gateway helpers build a one-row
 * reply, point the shared statement at the shared connection with the given kind, and move onto
 * the row before any read. Tests then set fields such as odbcWideTypes, shortColumnsResult,
 * versionOption, currentSql or procedureArgs, which change how items map to columns. JUnit makes a
 * new instance for each test and each parameterized case, so these settings start fresh every
 * time.
 */
package macromedia.jdbc.sybase;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import macromedia.jdbc.sybase.tds.Replies;
import macromedia.jdbc.sybase.tds.TDSCursorStream;
import macromedia.jdbc.sybase.tds.TDSStream;
import macromedia.jdbc.sybasebase.BaseBlob;
import macromedia.jdbc.sybasebase.BaseClob;
import macromedia.jdbc.sybasebase.BaseData;
import macromedia.jdbc.sybasebase.BaseImplStatement;
import macromedia.sybaseutil.PacketReader;

class SybaseDataGatewayTest
{
    private final SybaseImplConnection connection = new SybaseImplConnection();
    private final BaseImplStatement statement = new BaseImplStatement();
    private TDSStream stream;

    /** A gateway on the one row given, of the types that Replies.typesOf gives its values. */
    private SybaseDataGateway gateway(int kind, Object... row) throws SQLException
    {
	// Short values become INT2 columns, Integer ones INT4, and everything else, nulls included,
	// VARCHAR.
	return gateway(kind, Replies.typesOf(row), row);
    }

    private SybaseDataGateway gateway(int kind, String types, Object... row) throws SQLException
    {
	stream = new TDSStream(Replies.reader(false, types, row), StandardCharsets.ISO_8859_1);
	SybaseDataGateway gateway = new SybaseDataGateway(stream);
	statement.connection = connection;
	statement.metadataKind = kind;
	gateway.implStatement = statement;
	// Every helper-built gateway is already on its single row, so reads need no further nextRow.
	assertTrue(gateway.nextRow(1));
	return gateway;
    }

    private Object value(int kind, int item, Object... row) throws SQLException
    {
	// Each read here asks for type 10; the item number need not match the column the value comes
	// from.
	return gateway(kind, row).getDescriptorValue(item, 10).value;
    }

    /** n columns, null but for the (column, value) pairs given. */
    private static Object[] row(int n, Object... at)
    {
	Object[] row = new Object[n];
	// Column numbers in the pairs are 1-based: row(5, 4, "@b") gives {null, null, null, "@b",
	// null}.
	for (int i = 0; i < at.length; i += 2)
	    row[(Integer) at[i] - 1] = at[i + 1];
	return row;
    }

    @Test
    void nextRowFinishRowAndMarkDone() throws Exception
    {
	// Two INT1 rows, {7, 8} and {9, 10}, followed by DONE.
	byte[] reply = Replies.packets(Replies.reply(false, "bb", new Object[] { 7, 8 }, new Object[] { 9, 10 }));
	PacketReader reader = new PacketReader(new ByteArrayInputStream(reply));
	SybaseDataGateway gateway = new SybaseDataGateway(new TDSStream(reader, StandardCharsets.ISO_8859_1));
	assertTrue(gateway.nextRow(1));
	gateway.finishRow();
	// The two finishRow calls together read only the rest of the first row: nextRow then returns
	// false, and the reader's next bytes are the second row's token 0xD1 and its first value, 9.
	gateway.finishRow();
	assertFalse(gateway.nextRow(2));
	assertEquals((byte) 0xD1, reader.readByte());
	assertEquals(9, reader.readByte());

	reader = new PacketReader(new ByteArrayInputStream(reply));
	gateway = new SybaseDataGateway(new TDSStream(reader, StandardCharsets.ISO_8859_1));
	assertTrue(gateway.nextRow(1));
	assertTrue(gateway.nextRow(2));
	// Without finishRow both rows are delivered, and nextRow stays false once DONE is reached.
	assertFalse(gateway.nextRow(3));
	assertFalse(gateway.nextRow(4));

	reader = new PacketReader(new ByteArrayInputStream(reply));
	gateway = new SybaseDataGateway(new TDSStream(reader, StandardCharsets.ISO_8859_1));
	assertTrue(gateway.nextRow(1));
	// markDone before finishRow leaves even the first row's values unread, so the reader's next
	// byte is 7.
	gateway.markDone();
	gateway.finishRow();
	assertFalse(gateway.nextRow(2));
	assertEquals(7, reader.readByte());
    }

    @Test
    void descriptorValueIsRemappedOrTheColumnsOwn() throws Exception
    {
	// Kind 2 turns column 16's -8 into -15 and returns it as type 3, not the requested 4, while
	// item 4 is column 4's own value.
	SybaseDataGateway gateway = gateway(2, row(18, 4, "name", 6, "nchar", 14, (short) 3, 16, (short) -8));
	BaseData data = gateway.getDescriptorValue(5, 4);
	assertEquals(3, data.type);
	assertEquals((short) -15, data.value);
	data = gateway.getDescriptorValue(4, 10);
	assertEquals(10, data.type);
	assertEquals("name", data.value);
    }

    @Test
    void longDataComesAsBlobClobBytesOrText() throws Exception
    {
	byte[] image = { 1, 2, 3 };
	SybaseDataGateway gateway = gateway(0, "tmut", "text", image, "\u00e9t\u00e9", null);
	BaseData data = gateway.getDescriptorValue(1, 17);
	assertEquals(17, data.type);
	assertEquals("text", data.value);
	// Column 1 can be read again as a Clob, and doing so marks it streamed.
	data = gateway.getDescriptorValue(1, 20);
	assertEquals(20, data.type);
	assertEquals("text", ((BaseClob) data.value).data.getData());
	assertTrue(stream.getColumn(1).streamed);
	data = gateway.getDescriptorValue(2, 14);
	assertEquals(14, data.type);
	assertArrayEquals(image, (byte[]) data.value);
	// With stream mode -1, a second read of the same column gives null.
	stream.protocol.state.streamMode = -1;
	data = gateway.getDescriptorValue(2, 19);
	assertEquals(19, data.type);
	assertArrayEquals(image, (byte[]) ((BaseBlob) data.value).data);
	assertNull(gateway.getDescriptorValue(2, 19).value);
	assertEquals("\u00e9t\u00e9", ((BaseClob) gateway.getDescriptorValue(3, 20).value).data.getData());
	data = gateway.getDescriptorValue(4, 20);
	assertEquals(20, data.type);
	assertNull(data.value);
    }

    @Test
    void updateModeAndCursorOption() throws Exception
    {
	SybaseDataGateway gateway = gateway(0, "t", "text");
	// A TEXT column gives mode 1 once stream mode is -1, while a row with only an INT4 column
	// keeps mode 2.
	assertEquals(2, gateway.getUpdateMode());
	stream.protocol.state.streamMode = -1;
	assertEquals(1, gateway.getUpdateMode());
	gateway = gateway(0, 1);
	stream.protocol.state.streamMode = -1;
	assertEquals(2, gateway.getUpdateMode());

	TDSCursorStream cursor = new TDSCursorStream(null, StandardCharsets.ISO_8859_1);
	gateway = new SybaseDataGateway(cursor);
	gateway.implStatement = statement;
	statement.cursorId = 7;
	// Copies the statement's cursorId and the given option onto the TDSCursorStream.
	gateway.applyCursorOption(3);
	assertEquals(7, cursor.cursorId);
	assertEquals(3, cursor.cursorOption);
    }

    @ParameterizedTest
    @CsvSource({ "false,-8,,-15", "false,-9,,-9", "false,-10,,-16", "true,-8,,1", "true,-9,,12",
	"true,-10,,-1", "true,34,,1", "true,35,,12", "true,8,,6", "true,-5,unsigned bigint,3",
	"true,5,unsigned smallint,4", "true,4,unsigned int,-5", "true,4,int,4" })
    void getColumnsDataTypeByWideTypes(boolean wide, short type, String name, short expected) throws Exception
    {
	// Empty CSV cells arrive as null type names. Without wide types, -8 and -10 become -15 and -16
	// while -9 stays; with them, other codes come out, and the unsigned names in column 6 override
	// the code, e.g. 4 with "unsigned int" gives -5 but with "int" stays 4.
	connection.context.odbcWideTypes = wide;
	assertEquals(expected, value(2, 5, row(18, 6, name, 14, (short) 0, 16, type)));
    }

    @Test
    void getColumnsShortAndLongLayouts() throws Exception
    {
	Object[] row = row(18, 6, "unichar", 7, 20, 13, "c13", 14, (short) 4, 15, "c15", 16, (short) -10);
	// In the long layout, items come from other columns or are derived: item 13 is column 15's
	// "c15", and item 7 is 10, not column 7's 20.
	assertEquals((short) -16, value(2, 5, row));
	assertEquals(10, value(2, 7, row));
	assertEquals("c15", value(2, 13, row));
	assertEquals((short) -1, value(2, 14, row));
	// In the short layout, items 7 and 13 are columns 7 and 13 as they are, and items 5 and 14
	// both give 4, the value of column 14.
	connection.shortColumnsResult = true;
	assertEquals((short) 4, value(2, 5, row));
	assertEquals(20, value(2, 7, row));
	assertEquals("c13", value(2, 13, row));
	assertEquals(4, value(2, 14, row));
	assertEquals("NO", value(2, 23, row));
	assertEquals("YES", value(2, 23, row(18, 6, "int identity")));
	assertNull(value(2, 19, row));
    }

    @ParameterizedTest
    @CsvSource({ "0,p;2,p", "1,p;2,p;2", "1,p;1,p", "1,p,p" })
    void procedureNameSuffixByVersionOption(int option, String name, String expected) throws Exception
    {
	// Option 0 strips any ";n" suffix from the name, while option 1 strips only ";1", so "p;2"
	// stays; kinds 6 and 5 read the name from column 3.
	connection.context.versionOption = option;
	assertEquals(expected, value(6, 3, row(21, 3, name)));
	assertEquals(expected, value(5, 3, row(3, 3, name)));
    }

    @ParameterizedTest
    @CsvSource(delimiter = '|', value = { "create proc p @a int, @b int out|4", "create proc p @b int OUTPUT as select 1|4",
	"create proc p @b int, @c int out as select 1|1", "create proc p @b int /* out */ as select 1|1",
	"create proc p @b varchar(10) /* x */ output, @c int|4" })
    void parameterModeFromProcedureText(String sql, short mode) throws Exception
    {
	// The mode of @b comes from the procedure text: "out" or "OUTPUT" after its type gives 4 in
	// either case, even past a comment, while an "out" that belongs to @c or sits inside a comment
	// gives 1.
	connection.currentSql = sql;
	assertEquals(mode, value(6, 5, row(5, 4, "@b")));
    }

    @ParameterizedTest
    @CsvSource(delimiter = '|', value = { "NULL|0", " 2|2" })
    void parameterModeFromColumnWithoutText(String column, short mode) throws Exception
    {
	// Without currentSql set, column 5 is parsed: the text "NULL" gives 0 and "2" gives 2.
	assertEquals(mode, value(6, 5, row(5, 4, "@b", 5, column)));
    }

    @Test
    void procedureColumnsAndFunctionColumns() throws Exception
    {
	Object[] row = row(21, 3, "p", 7, "unichar", 8, (short) 9, 9, 8, 10, " NULL", 11, 5, 12, " 6",
	    13, "0 NULL", 16, "dflt", 17, " -8", 19, "NULL", 20, 40, 21, "p1");
	Object[] expected = { 6, (short) -15, 7, "unichar", 8, 9, 9, (short) 10, 10, null, 11, (short) 5,
	    12, (short) 6, 13, null, 14, "dflt", 15, null, 16, null, 17, null, 18, 40, 19, "p1", 20, "p" };
	// The expected array pairs each item with its value for kind 6; values found in only one
	// column show the source, e.g. item 14 is column 16's "dflt" and item 20 is column 3's "p".
	for (int i = 0; i < expected.length; i += 2)
	    assertEquals(expected[i + 1], value(6, (Integer) expected[i], row), "item " + expected[i]);
	// Kind 24 maps differently: item 17 gives the name "p", and item 14 is null.
	assertEquals("p", value(24, 17, row));
	assertNull(value(24, 14, row));
	assertEquals("unichar", value(24, 7, row));
    }

    @Test
    void bestRowIdentifierKeysAndPrimaryKeys() throws Exception
    {
	Object[] row = row(14, 3, (short) 4, 4, "unsigned int", 6, 8, 12, "fk", 13, "pk", 14, (short) 7);
	// Kind 7 turns code 4 with "unsigned int" into -5 and returns the type name as item 4.
	assertEquals((short) -5, value(7, 3, row));
	assertEquals((short) 10, value(7, 6, row));
	assertEquals(1, value(7, 8, row));
	assertEquals("unsigned int", value(7, 4, row));
	// In the long layout, kinds 10 to 12 give null, null and 5 for items 12 to 14; for kind 10,
	// the short layout returns columns 12 to 14 as they are.
	for (int kind = 10; kind <= 12; kind++)
	    assertEquals(Arrays.asList(null, null, 5), Arrays.asList(value(kind, 12, row), value(kind, 13, row), value(kind, 14, row)));
	assertNull(value(14, 6, row(6, 6, "pk")));
	connection.shortColumnsResult = true;
	assertEquals(Arrays.asList("fk", "pk", (short) 7), Arrays.asList(value(10, 12, row), value(10, 13, row), value(10, 14, row)));
	assertEquals("pk", value(14, 6, row(6, 6, "pk")));
    }

    @Test
    void indexInfo() throws Exception
    {
	// Item 4 gives FALSE whichever type is asked for, here 10 and 1, for both a text row and an
	// all-null row.
	assertEquals(Boolean.FALSE, gateway(13, row(13, 4, "x NULL")).getDescriptorValue(4, 10).value);
	assertEquals(Boolean.FALSE, gateway(13, row(13)).getDescriptorValue(4, 1).value);
	assertEquals((short) 0, value(13, 8, row(13, 8, "NULL")));
	assertEquals((short) 0, value(13, 8, row(13)));
	assertEquals((short) 3, value(13, 8, row(13, 8, " 3")));
	assertNull(value(13, 11, row(13, 11, "NULL")));
	// Item 12 reads the padded text in column 11 and gives 7; when the columns are ints, it gives
	// column 12's 12 instead.
	assertEquals((short) 7, value(13, 12, row(13, 11, " 7", 12, " 8")));
	assertEquals(12, value(13, 12, row(13, 11, 7, 12, 12)));
	assertNull(value(13, 13, row(13, 13, "f")));
    }

    @Test
    void tablesProceduresSchemasAndFunctions() throws Exception
    {
	Object[] row = row(9, 1, "cat", 2, "schem", 3, "f;1", 5, "five", 7, "seven");
	assertEquals("five", value(1, 5, row));
	assertNull(value(1, 6, row));
	// Kind 5 leaves items 4 to 6 null and gives column 7 as item 7, 2 as item 8, and column 3 as
	// item 9.
	assertEquals(Arrays.asList(null, null, null, "seven", 2, "f;1"),
	    Arrays.asList(value(5, 4, row), value(5, 5, row), value(5, 6, row), value(5, 7, row), value(5, 8, row), value(5, 9, row)));
	assertEquals("schem", value(15, 1, row));
	assertEquals("cat", value(15, 2, row));
	// A third procedure argument takes the place of column 1's "cat" as item 2 of kind 15.
	statement.procedureArgs = Arrays.asList(null, null, "arg");
	assertEquals("arg", value(15, 2, row));
	// Kind 23 gives the name without its ";1" suffix as item 3 and the full "f;1" as item 6.
	assertEquals("f", value(23, 3, row));
	assertEquals(1, value(23, 5, row));
	assertEquals("f;1", value(23, 6, row));
	assertEquals("seven", value(23, 4, row));
    }
}
