/**
 * A few lines of each part of the back end.
 */
public class Example
{
    public static void main(String[] args) throws Exception
    {
	// Sybase gateway: a two-row getColumns-style reply (catalog, schema, table, column), laid
	// out as a server sends it in one packet: ROWFMT of four VARCHAR(255) columns, two ROW
	// tokens, DONE; the header's length is set below.
	{
	    java.io.ByteArrayOutputStream tds = new java.io.ByteArrayOutputStream();
	    tds.write(new byte[] { 4, 1, 0, 0, 0, 0, 0, 0, (byte) 0xEE, 0, 38, 0, 4 });
	    for (int i = 0; i < 4; i++)
		tds.write(new byte[] { 0, 0, 0, 0, 0, 0, 39, (byte) 255, 0 });
	    for (String[] row : new String[][] { { "db", "dbo", "t", "id" }, { "db", "dbo", "t", "name" } })
	    {
		tds.write(0xD1);
		for (String v : row)
		{
		    tds.write(v.length());
		    tds.write(v.getBytes());
		}
	    }
	    tds.write(new byte[] { (byte) 0xFD, 0, 0x10, 0, 0, 0, 0, 0, 2 });
	    byte[] packet = tds.toByteArray();
	    packet[3] = (byte) packet.length;
	    var statement = new macromedia.jdbc.sybasebase.BaseImplStatement();
	    statement.connection = new macromedia.jdbc.sybase.SybaseImplConnection();
	    statement.metadataKind = 2;
	    var gateway = new macromedia.jdbc.sybase.SybaseDataGateway(new macromedia.jdbc.sybase.tds.TDSStream(
		new macromedia.sybaseutil.PacketReader(new java.io.ByteArrayInputStream(packet)),
		java.nio.charset.StandardCharsets.ISO_8859_1));
	    gateway.implStatement = statement;
	    while (gateway.nextRow(0))
		System.out.println("column " + gateway.getDescriptorValue(3, 10).value + "."
		    + gateway.getDescriptorValue(4, 10).value);
	}
    }
}
