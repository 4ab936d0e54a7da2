/*
 * Checks how TdsParameter turns a bound JDBC value into a TDS type and into the bytes of its
 * format entry and value, against a stub connection whose server version and flags the tests
 * change. Parameters are bound through a one-entry ParameterSet and converted with convertValue.
 * They are then written by writeHeader and writeValue into one message, with the 8-byte packet
 * header cut off. Conversion errors are checked by SQL state and vendor code.
 */
package macromedia.jdbc.sybase.tds;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDateTime;
import java.util.HexFormat;

import org.junit.jupiter.api.Test;

import macromedia.jdbc.sybase.SybaseDateTime;
import macromedia.jdbc.sybase.SybaseImplConnection;
import macromedia.jdbc.sybasebase.BaseConnection;
import macromedia.jdbc.sybasebase.DateTimeValue;
import macromedia.jdbc.sybasebase.ExceptionFactory;
import macromedia.jdbc.sybasebase.ParameterSet;
import macromedia.jdbc.sybasebase.ParameterValue;
import macromedia.sybaseutil.CharConverter;
import macromedia.sybaseutil.PacketWriter;

class TdsParameterTest
{
    private final SybaseImplConnection server = new SybaseImplConnection();
    private final ExceptionFactory exceptions = new ExceptionFactory();
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final PacketWriter writer = new PacketWriter(out, 512,
	    new CharConverter(StandardCharsets.US_ASCII));
    private final TdsContext context = new TdsContext(writer, exceptions);

    TdsParameterTest()
    {
	// Version 15 and a long-value limit of 16 are the defaults; tests lower the version to 12 or
	// set dateAndTimeSupported to see the other type choices.
	server.serverVersion = 15;
	server.maxLongLength = 16;
    }

    private TdsParameter bind(ParameterValue in, ParameterValue out)
    {
	ParameterSet set = new ParameterSet(1);
	set.setInput(1, in);
	set.setOutput(1, out);
	TdsParameter p = new TdsParameter(exceptions);
	p.bind(context, new BaseConnection(server), set, 1, false);
	return p;
    }

    private TdsParameter convert(int sqlType, int valueType, Object value) throws SQLException
    {
	TdsParameter p = bind(new ParameterValue(sqlType, valueType, value), null);
	p.convertValue();
	return p;
    }

    /** The format entry and the value that the parameter writes, in hex. */
    private String written(TdsParameter p) throws Exception
    {
	context.beginRequest(15);
	p.writeHeader(writer, false);
	p.writeValue(writer);
	writer.endMessage();
	byte[] b = out.toByteArray();
	// Resetting the buffer lets each later call in a test start from an empty buffer on the same
	// writer.
	out.reset();
	return HexFormat.of().formatHex(b, 8, b.length);
    }

    private static String hex(String fields)
    {
	return fields.replace(" ", "");
    }

    private void assertFails(String sqlState, int code, TdsParameter p)
    {
	SQLException e = assertThrows(SQLException.class, p::convertValue);
	assertEquals(sqlState, e.getSQLState());
	assertEquals(code, e.getErrorCode());
    }

    @Test
    void bindsInputAndOutputOnlyAndWritesFormatAndValue() throws Exception
    {
	TdsParameter decimal = convert(Types.DECIMAL, 8, new BigDecimal("-12.50"));
	// -12.50 has unscaled value 1250, written as 04e2, with precision 4 and scale 2 in the format;
	// its 01 before the digits, against 00 for the positive value further down, marks the sign.
	assertEquals(hex("00 00 00000000 6a 21 04 02 00" + "03 01 04e2"), written(decimal));

	TdsParameter output = bind(null, new ParameterValue(Types.INTEGER, 4, null));
	output.convertValue();
	// The output flag shows as 01 in the second byte, and the null output value is written with
	// length 0.
	assertEquals(hex("00 01 00000000 26 04 00" + "00"), written(output));
    }

    @Test
    void typeFollowsSqlTypeValueAndServer() throws Exception
    {
	assertEquals(38, convert(Types.SMALLINT, 3, (short) 7).tdsType);
	assertEquals(109, convert(Types.REAL, 6, 1.5f).tdsType);
	assertEquals(50, convert(Types.BIT, 4, 1).tdsType);
	assertEquals(111, convert(Types.DATE, 201, Date.valueOf("2000-01-01")).tdsType);
	assertEquals(-81, convert(Types.VARCHAR, 10, "abc").tdsType);
	assertEquals(-31, convert(Types.VARBINARY, 2, new byte[3]).tdsType);
	assertEquals(36, convert(Types.LONGVARCHAR, 10, "x".repeat(16)).tdsType);
	TdsParameter empty = convert(Types.VARCHAR, 10, "");
	// An empty string is sent as one byte, 0x20, a single space.
	assertEquals(hex("00 00 00000000 27 ff 00" + "01 20"), written(empty));

	server.dateAndTimeSupported = true;
	assertEquals(123, convert(Types.DATE, 201, Date.valueOf("2000-01-01")).tdsType);
	assertEquals(-109, convert(Types.TIME, 202, Time.valueOf("10:00:00")).tdsType);

	server.serverVersion = 12;
	// On version 12, a 20-character VARCHAR goes out as type 39 instead of -81, and a 20-byte
	// VARBINARY as 37 instead of -31.
	assertEquals(39, convert(Types.VARCHAR, 10, "x".repeat(20)).tdsType);
	assertEquals(37, convert(Types.VARBINARY, 2, new byte[20]).tdsType);
    }

    @Test
    void olderServersTakeAtMost255Bytes() throws Exception
    {
	server.serverVersion = 12;
	assertEquals(hex("00 00 00000000 27 ff 00" + "ff" + "78".repeat(255)),
		written(convert(Types.VARCHAR, 10, "x".repeat(255))));
	// 255 bytes fit the one-byte length ff, so 256 characters or bytes fail with state 22001.
	assertFails("22001", 7004, bind(new ParameterValue(Types.VARCHAR, 10, "x".repeat(256)), null));
	assertFails("22001", 7004, bind(new ParameterValue(Types.BINARY, 2, new byte[256]), null));
    }

    @Test
    void bigintNarrowsToIntOnlyWhenItFitsAndTheTypeWasNotSet() throws Exception
    {
	assertEquals(hex("00 00 00000000 26 04 00" + "04 00000005"),
		written(convert(Types.BIGINT, 5, 5L)));
	// 2^40 does not fit an int, so the value stays type 106; after setDataType(BIGINT), even 5
	// stays 106.
	assertEquals(106, convert(Types.BIGINT, 5, 1L << 40).tdsType);
	TdsParameter set = bind(new ParameterValue(Types.BIGINT, 5, 5L), null);
	set.setDataType(Types.BIGINT);
	set.convertValue();
	assertEquals(106, set.tdsType);
    }

    @Test
    void decimalPrecisionAndScale() throws Exception
    {
	ParameterValue registered = new ParameterValue(Types.DECIMAL, 8, null);
	registered.scale = 4;
	TdsParameter p = bind(new ParameterValue(Types.DECIMAL, 8, new BigDecimal("1.5")), registered);
	p.convertValue();
	// The registered output scale of 4 wins over the value's scale of 1, so 1.5 becomes unscaled
	// 15000, 3a98, with precision 38 (0x26) and scale 4 in the format.
	assertEquals(hex("00 01 00000000 6a 21 26 04 00" + "04 00 00 3a98"), written(p));

	TdsParameter zero = convert(Types.NUMERIC, 8, BigDecimal.ZERO);
	assertEquals(1, zero.precision);
	assertEquals(1, zero.scale);
	// 1E+3 has scale -3; it is stored with scale 0 and precision 4, as 1000.
	TdsParameter negativeScale = convert(Types.NUMERIC, 8, new BigDecimal("1E+3"));
	assertEquals(0, negativeScale.scale);
	assertEquals(4, negativeScale.precision);
	assertFails("JZ00B", 7005,
		bind(new ParameterValue(Types.DECIMAL, 8, new BigDecimal("1".repeat(39))), null));
    }

    @Test
    void nullBitFailsUnlessItIsAnOutput() throws Exception
    {
	assertFails("23000", 7006, bind(new ParameterValue(Types.BIT, 4, null), null));
	TdsParameter output = bind(new ParameterValue(Types.BIT, 4, null),
		new ParameterValue(Types.BIT, 4, null));
	output.convertValue();
	// A null BIT is written only when it is an output, as type 0x32 with length 0.
	assertEquals(hex("00 01 00000000 32 00" + "00"), written(output));
    }

    @Test
    void dateTimeIsDaysSince1900AndTicksOf300PerSecond() throws Exception
    {
	// One day after 1900-01-01 gives 00000001, and 1.003 s at 300 ticks per second is 300.9,
	// rounded to 301, which is 0x12d.
	assertEquals(hex("00 00 00000000 6f 08 00" + "08 00000001 0000012d"),
		written(convert(Types.TIMESTAMP, 203, Timestamp.valueOf("1900-01-02 00:00:01.003"))));
	// 23:59:59.999 is 25919999.7 ticks, which rounds to a full day and carries into day 1 with 0
	// ticks.
	assertArrayEquals(new int[] {1, 0}, SybaseDateTime.encodeDateTime(
		new DateTimeValue(LocalDateTime.of(1900, 1, 1, 23, 59, 59, 999000000))));
	assertFails("22008", 7008,
		bind(new ParameterValue(Types.TIMESTAMP, 203, Timestamp.valueOf("1752-12-31 00:00:00")), null));

	server.dateAndTimeSupported = true;
	// With date and time types on, the day before 1900-01-01 is -1, ffffffff, and ten seconds is
	// 3000 ticks, 0bb8.
	assertEquals(hex("00 00 00000000 7b 04 00" + "04 ffffffff"),
		written(convert(Types.DATE, 201, Date.valueOf("1899-12-31"))));
	assertEquals(hex("00 00 00000000 93 04 00" + "04 00000bb8"),
		written(convert(Types.TIME, 202, Time.valueOf("00:00:10"))));
    }

    @Test
    void longValuesAreLengthPrefixedOrSentInBlobChunks() throws Exception
    {
	// NVARCHAR "ab" is sent with a four-byte length of 4 and two bytes per character, 0061 0062.
	assertEquals(hex("00 00 00000023 e1 00004000 00" + "00000004 00610062"),
		written(convert(Types.NVARCHAR, 10, "ab")));
	// Sixteen bytes, equal to maxLongLength, go out as one chunk whose length 16 has its top bit
	// set, 80000010. The bytes follow, then a zero length that ends the chunks.
	assertEquals(hex("00 00 00000000 24 04 0000 00" + "00 0000 80000010" + "00".repeat(16) + "00000000"),
		written(convert(Types.LONGVARBINARY, 2, new byte[16])));
	assertEquals(hex("00 00 00000000 24 03 0000 00" + "00 0000 80000010" + "78".repeat(16) + "00000000"),
		written(convert(Types.CLOB, 10, "x".repeat(16))));
    }
}
