/*
 * Runs a short demonstration of each back end and prints what it gets. The SQL Server part builds
 * a connection from a driver, a URL parser and a statement, then walks column metadata built from
 * two in-memory rows. The Sybase part encodes a language request with one INTEGER parameter into a
 * byte array and prints it as hex. It then feeds a hand-built reply packet through a data gateway.
 * The DB2 part reads an integer and a character value from raw bytes and writes a packed decimal.
 */
package examples;

import macromedia.jdbc.sqlserverbase.BaseDriver;
import macromedia.jdbc.sqlserverbase.ColumnInfo;
import macromedia.jdbc.sqlserverbase.ColumnMetaData;
import macromedia.jdbc.sqlserverbase.DriverFactory;
import macromedia.jdbc.sqlserverbase.RowStore;
import macromedia.jdbc.sqlserverbase.SqlStatement;

/**
 * A few lines of each part of the back end.
 */
public class Example extends DriverFactory
{
    /**
     * The Sybase and DB2 parts sit in their own blocks so that their locals, such as context, can
     * reuse names without clashing.
     */
    public static void main(String[] args) throws Exception
    {
        // SQL Server base
        System.out.println("driver name: " + connectionForDriver(new FooDriver()).driverName);
        System.out.println("URL parser: " + createUrlParser("Foo").getClass().getName());
        // 1003 and 1007 are the values of java.sql.ResultSet.TYPE_FORWARD_ONLY and
        // ResultSet.CONCUR_READ_ONLY.
        SqlStatement statement = classCreator.createStatement(createConnectionByName("Foo"), "SELECT 1", 1003, 1007);
        System.out.println(statement.getClass().getName() + ": " + statement.sql);
        RowStore store = new RowStore();
        // Two rows, labelled id and name, each described as a varchar of size 20.
        for (String label : new String[] {"id", "name"}) {
            ColumnInfo info = new ColumnInfo();
            info.label = label;
            info.size = 20;
            info.typeName = "varchar";
            store.addRow(info);
        }
        ColumnMetaData columns = new ColumnMetaData(store);
        while (columns.next()) {
            System.out.println("column: " + columns.getColumnInfo(1, 0).value + " "
                    + columns.getColumnInfo(3, 0).value + "(" + columns.getColumnInfo(2, 0).value + ")");
        }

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
            // The reader has an empty stream behind it, so the printed hex comes from what the
            // writer puts into bytes.
            var request = new macromedia.jdbc.sybase.tds.TdsLanguageRequest(context,
                    new macromedia.sybaseutil.PacketReader(java.io.InputStream.nullInputStream()), writer,
                    "select * from titles where id = ?");
            request.setParameters(params, new macromedia.jdbc.sybasebase.BaseConnection(
                    new macromedia.jdbc.sybase.SybaseImplConnection()));
            request.sendBatch();
            System.out.println("Sybase: "
                    + java.util.HexFormat.of().formatHex(bytes.toByteArray()));
        }

        // Sybase gateway: a two-row getColumns-style reply (catalog, schema, table, column), laid
        // out as a server sends it in one packet: ROWFMT of four VARCHAR(255) columns, two ROW
        // tokens, DONE; the header's length is set below.
        {
            java.io.ByteArrayOutputStream tds = new java.io.ByteArrayOutputStream();
            tds.write(new byte[] { 4, 1, 0, 0, 0, 0, 0, 0, (byte) 0xEE, 0, 38, 0, 4 });
            // One column format for each of the four VARCHAR columns that the ROWFMT announces.
            for (int i = 0; i < 4; i++)
                tds.write(new byte[] { 0, 0, 0, 0, 0, 0, 39, (byte) 255, 0 });
            // Each row carries the values a getColumns reply lists, in order: catalog, schema,
            // table and column.
            for (String[] row : new String[][] { { "db", "dbo", "t", "id" }, { "db", "dbo", "t", "name" } })
            {
                tds.write(0xD1);
                for (String v : row)
                {
                    // Each value goes out as one length byte followed by its characters, so a
                    // value must stay under 256 bytes; "db" writes 02 and then its two bytes.
                    tds.write(v.length());
                    tds.write(v.getBytes());
                }
            }
            tds.write(new byte[] { (byte) 0xFD, 0, 0x10, 0, 0, 0, 0, 0, 2 });
            byte[] packet = tds.toByteArray();
            // Only byte 3 takes the length, and the packet fits there at 86 bytes: 13 leading
            // bytes, 36 of column formats, 13 and 15 for the two rows and 9 for DONE.
            packet[3] = (byte) packet.length;
            var sybaseStatement = new macromedia.jdbc.sybasebase.BaseImplStatement();
            sybaseStatement.connection = new macromedia.jdbc.sybase.SybaseImplConnection();
            sybaseStatement.metadataKind = 2;
            var gateway = new macromedia.jdbc.sybase.SybaseDataGateway(new macromedia.jdbc.sybase.tds.TDSStream(
                new macromedia.sybaseutil.PacketReader(new java.io.ByteArrayInputStream(packet)),
                java.nio.charset.StandardCharsets.ISO_8859_1));
            gateway.implStatement = sybaseStatement;
            while (gateway.nextRow(0))
                System.out.println("column " + gateway.getDescriptorValue(3, 10).value + "."
                    + gateway.getDescriptorValue(4, 10).value);
        }

        // DB2
        {
            var context = new macromedia.jdbc.db2.drda.DrdaContext(false, false, null, true,
                    new macromedia.jdbc.db2base.TypedDataHolder(null), null);
            var column = new macromedia.jdbc.db2.drda.ColumnDescriptor();
            // CharsetConverter maps CCSID 500 to the charset Cp500, which decodes the VARCHAR
            // bytes below.
            context.encoding = new macromedia.db2util.CharsetConverter("500");
            // An INTEGER 42, then a nullable VARCHAR: indicator 0, length 2, "Hi" in CCSID 500.
            var in = new macromedia.jdbc.db2.drda.DssReader(new java.io.ByteArrayInputStream(
                    new byte[] { 0, 0, 0, 42, 0, 0, 2, (byte) 0xC8, (byte) 0x89 }));
            // The INTEGER takes the first four bytes of in, 00 00 00 2A, which leaves the last
            // five bytes for the VARCHAR.
            context.setCodePoint(496, false, 4, 0);
            context.type.readValue(context, column, in, null);
            System.out.println("DB2 INTEGER " + context.connectionHandler.getValue());
            context.setCodePoint(449, false, 10, 500);
            if (!context.type.checkAvailable(in.segment, in, null, context))
                context.type.readValue(context, column, in, null);
            System.out.println("DB2 VARCHAR " + context.connectionHandler.getValue());
            // A DECIMAL(5,2) parameter -12.5 goes out packed: 01 25 0D.
            context.setCodePoint(484, false, 0, 0);
            // Precision 5 and scale 2 give a packed width of three bytes, since five digits plus a
            // sign nibble make six nibbles.
            context.type.setLength(context, 0, 5, 2, 0);
            // At scale 2, -12.5 is 1250 unscaled, which pads to 01250 for five digits. The sign
            // nibble D for a negative value then gives 01 25 0D.
            context.connectionHandler.setValue(new java.math.BigDecimal("-12.5"));
            var out = new java.io.ByteArrayOutputStream();
            context.type.writeValue(context, column, new macromedia.jdbc.db2.drda.OutputWriter(out, null), null);
            System.out.println("DB2 DECIMAL " + java.util.HexFormat.of().formatHex(out.toByteArray()));
        }
    }
}

/** Named by its class: connectionForDriver takes "Foo" from it. */
class FooDriver extends BaseDriver
{
}
