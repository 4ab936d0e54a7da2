/*
 * Checks the bytes that TDS language and procedure requests send, and how they read their replies.
 * Each test gives the request a reader over one hand-built reply packet and a writer into a
 * buffer. sent() checks the packet header and returns the body as hex, and in.available() shows
 * whether the whole reply was consumed. Parameters come from a one-entry ParameterSet holding the
 * INTEGER 42.
 */
package macromedia.jdbc.sybase.tds;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HexFormat;

import org.junit.jupiter.api.Test;

import macromedia.jdbc.sybase.SybaseImplConnection;
import macromedia.jdbc.sybasebase.BaseConnection;
import macromedia.jdbc.sybasebase.ExceptionFactory;
import macromedia.jdbc.sybasebase.ParameterSet;
import macromedia.jdbc.sybasebase.ParameterValue;
import macromedia.sybaseutil.CharConverter;
import macromedia.sybaseutil.ObjectList;
import macromedia.sybaseutil.PacketReader;
import macromedia.sybaseutil.PacketWriter;

class TdsRequestTest
{
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final PacketWriter writer = new PacketWriter(out, 512,
	    new CharConverter(StandardCharsets.US_ASCII));
    private final TdsContext context = new TdsContext(writer, new ExceptionFactory());
    private ByteArrayInputStream in;

    /** PARAMFMT and PARAMS of one INTEGER parameter of value 42. */
    private static final String INT_PARAM = "ec 000b 0001 00 00 00000000 26 04 00 d7 04 0000002a";

    /** A reply of one packet holding the bytes written as hex. */
    private PacketReader reply(String hex)
    {
	byte[] data = HexFormat.of().parseHex(hex.replace(" ", ""));
	byte[] packet = new byte[data.length + 8];
	// Packet type 4 with status 1; only the low length byte is set, so a reply must stay under 256
	// bytes.
	packet[0] = 4;
	packet[1] = 1;
	packet[3] = (byte) packet.length;
	System.arraycopy(data, 0, packet, 8, data.length);
	return new PacketReader(in = new ByteArrayInputStream(packet));
    }

    /** The message sent, in hex, after checking its packet header. */
    private String sent()
    {
	byte[] b = out.toByteArray();
	out.reset();
	// Type 15, status 1 for the last packet, then the two-byte total length, which counts the
	// header.
	assertEquals("0f01" + String.format("%04x", b.length) + "00000000",
		HexFormat.of().formatHex(b, 0, 8));
	return HexFormat.of().formatHex(b, 8, b.length);
    }

    private static String hex(String fields)
    {
	return fields.replace(" ", "");
    }

    private static String text(String s)
    {
	return HexFormat.of().formatHex(s.getBytes(StandardCharsets.US_ASCII));
    }

    private void setIntParameter(TdsRequest request)
    {
	ParameterSet set = new ParameterSet(1);
	set.setInput(1, new ParameterValue(Types.INTEGER, 4, 42));
	request.setParameters(set, new BaseConnection(new SybaseImplConnection()));
    }

    @Test
    void languageRequestSendsDbrpcWithItsParameters() throws Exception
    {
	TdsLanguageRequest request = new TdsLanguageRequest(context, reply(""), writer, "sp_who");
	request.sendBatch();
	// 0009 counts the length byte, the six characters and the two status bytes; the status becomes
	// 0002 once parameters are set.
	assertEquals(hex("e6 0009 06" + text("sp_who") + "0000"), sent());

	setIntParameter(request);
	request.sendBatch();
	assertEquals(hex("e6 0009 06" + text("sp_who") + "0002" + INT_PARAM), sent());

	// With wide tokens, the parameter format goes out under token 0x20 with a four-byte length,
	// and one one-byte field per parameter grows to four bytes, while the values stay the same.
	context.wideTokens = true;
	request.sendBatch();
	assertEquals(hex("e6 0009 06" + text("sp_who") + "0002"
		+ "20 0000000e 0001 00 00000000 00000000 26 04 00 d7 04 0000002a"), sent());
    }

    @Test
    void languageRequestRefusesTextLongerThanItsLengthByte()
    {
	TdsLanguageRequest request = new TdsLanguageRequest(context, reply(""), writer, "x".repeat(256));
	assertEquals("22001", assertThrows(SQLException.class, request::sendBatch).getSQLState());
	// The length is checked before anything is written, so the buffer stays empty.
	assertEquals(0, out.size());
    }

    @Test
    void createProcSendsDynamic2AndReadsTheReply() throws Exception
    {
	context.wideTokens = true;
	TdsProcedureRequest request = new TdsProcedureRequest(context,
		reply("62 00000008 20 00 05 5331303030 fd 0000 0000 00000000"), writer,
		"select 1");
	request.createProc(null);
	String sql = "create proc " + request.name + " as select 1";
	// The 7 covers the three bytes 01 00 00 and the four-byte text length that come before the
	// text.
	assertEquals(hex("62" + String.format("%08x", sql.length() + 7) + "01 00 00"
		+ String.format("%08x", sql.length()) + text(sql)), sent());
	// Nothing is left unread, so createProc consumed the whole reply, including its trailing fd
	// token.
	assertEquals(0, in.available());
    }

    @Test
    void prepareSendsTheNameWithParametersAndExecuteTheNameAlone() throws Exception
    {
	TdsProcedureRequest request = new TdsProcedureRequest(context, reply(""), writer, "select 1");
	// The 05 length byte holds only if the generated name has five characters.
	String name = "05" + text(request.name);
	setIntParameter(request);
	request.prepare(null);
	// Prepare sends operation 02 with status 01 and the parameters; execute sends 04 with status
	// 00 and no parameters.
	assertEquals(hex("e7 000a 02 01" + name + "0000" + INT_PARAM), sent());
	request.execute(null);
	assertEquals(hex("e7 000a 04 00" + name + "0000"), sent());
    }

    @Test
    void readTokenTakesFormatsAndEndsOnDoneWithTheError() throws Exception
    {
	TdsProcedureRequest request = new TdsProcedureRequest(context,
		reply("ec 001a 0002 02" + text("@a") + "01 00000000 26 04 00"
			+ "02" + text("@b") + "00 00000000 6a 21 0a 02 00"
			+ "e5 0018 00000afc 01 10 05" + text("42000") + "00 0000 0003"
			+ text("bad") + "00 00 0001"
			+ "fd 0002 0000 00000000"), writer, "select 1");
	// readResults adds the parameters it reads to this list, so the list starts empty.
	request.params = new ObjectList(0);
	SQLException e = assertThrows(SQLException.class, () -> request.readResults(null));
	assertEquals("bad", e.getMessage());
	assertEquals("42000", e.getSQLState());
	assertEquals(2812, e.getErrorCode());
	// The error is thrown only after the reply has been read to its end.
	assertEquals(0, in.available());

	assertEquals(2, request.params.size());
	TdsParameter a = (TdsParameter) request.params.get(0);
	TdsParameter b = (TdsParameter) request.params.get(1);
	assertEquals("@a", a.paramName);
	assertTrue(a.hasOutputValue);
	assertEquals(38, a.tdsType);
	assertEquals(4, a.length);
	assertEquals("@b", b.paramName);
	assertFalse(b.hasOutputValue);
	assertEquals(106, b.tdsType);
	assertEquals(10, b.precision);
	assertEquals(2, b.scale);
    }
}
