/**
 * A few lines of each part of the back end.
 */
public class Example
{
    public static void main(String[] args) throws Exception
    {
        // DB2
        {
            var context = new macromedia.jdbc.db2.drda.DrdaContext(false, false, null, true,
                    new macromedia.jdbc.db2base.TypedDataHolder(null), null);
            var column = new macromedia.jdbc.db2.drda.ColumnDescriptor();
            context.encoding = new macromedia.db2util.CharsetConverter("500");
            // An INTEGER 42, then a nullable VARCHAR: indicator 0, length 2, "Hi" in CCSID 500.
            var in = new macromedia.jdbc.db2.drda.DssReader(new java.io.ByteArrayInputStream(
                    new byte[] { 0, 0, 0, 42, 0, 0, 2, (byte) 0xC8, (byte) 0x89 }));
            context.setCodePoint(496, false, 4, 0);
            context.type.readValue(context, column, in, null);
            System.out.println("DB2 INTEGER " + context.connectionHandler.getValue());
            context.setCodePoint(449, false, 10, 500);
            if (!context.type.checkAvailable(in.segment, in, null, context))
                context.type.readValue(context, column, in, null);
            System.out.println("DB2 VARCHAR " + context.connectionHandler.getValue());
            // A DECIMAL(5,2) parameter -12.5 goes out packed: 01 25 0D.
            context.setCodePoint(484, false, 0, 0);
            context.type.setLength(context, 0, 5, 2, 0);
            context.connectionHandler.setValue(new java.math.BigDecimal("-12.5"));
            var out = new java.io.ByteArrayOutputStream();
            context.type.writeValue(context, column, new macromedia.jdbc.db2.drda.OutputWriter(out, null), null);
            System.out.println("DB2 DECIMAL " + java.util.HexFormat.of().formatHex(out.toByteArray()));
        }
    }
}
