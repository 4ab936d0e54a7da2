/**
 * A few lines of each part of the back end.
 */
public class Example
{
    public static void main(String[] args) throws Exception
    {
	// Sybase: a language request with one INTEGER parameter, written to a byte array
	{
	    var bytes = new java.io.ByteArrayOutputStream();
	    var writer = new macromedia.sybaseutil.PacketWriter(bytes, 512, new macromedia.sybaseutil
		    .CharConverter(java.nio.charset.StandardCharsets.US_ASCII));
	    var context = new macromedia.jdbc.sybase.tds.TdsContext(writer,
		    new macromedia.jdbc.sybasebase.ExceptionFactory());
	    var params = new macromedia.jdbc.sybasebase.ParameterSet(1);
	    params.setInput(1,
		    new macromedia.jdbc.sybasebase.ParameterValue(java.sql.Types.INTEGER, 4, 42));
	    var request = new macromedia.jdbc.sybase.tds.TdsLanguageRequest(context,
		    new macromedia.sybaseutil.PacketReader(java.io.InputStream.nullInputStream()), writer,
		    "select * from titles where id = ?");
	    request.setParameters(params, new macromedia.jdbc.sybasebase.BaseConnection(
		    new macromedia.jdbc.sybase.SybaseImplConnection()));
	    request.sendBatch();
	    System.out.println("Sybase: "
		    + java.util.HexFormat.of().formatHex(bytes.toByteArray()));
	}
    }
}
