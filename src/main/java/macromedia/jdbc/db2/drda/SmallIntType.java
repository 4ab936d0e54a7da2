package macromedia.jdbc.db2.drda;

import java.sql.SQLException;

import macromedia.db2util.UtilException;
import macromedia.jdbc.db2base.WriteContext;
import macromedia.jdbc.db2base.ValueReader;

public class SmallIntType extends DrdaType
{
    @SuppressWarnings("unused")
	private static String footprint = "$Revision:   1.0.1.0  $";
    public static DrdaType INSTANCE = new SmallIntType();

    /**
     * Values are a bare two-byte short with no length prefix.
     */
    private SmallIntType ()
    {
        super.code = 4;
        hasLengthPrefix = false;
        size = 500;
    }

    public void writeValue (DrdaContext context,  ColumnDescriptor column, OutputWriter output, WriteContext additionalData)
        throws UtilException, SQLException
    {
        output.writeShort(context.connectionHandler.getShort(column.index));
    }

    public void readValue (DrdaContext context, ColumnDescriptor column, DssReader reader, ValueReader holder)
        throws UtilException, SQLException
    {
        // A short is two bytes, so both must be in the segment before the read.
        if (reader.segment.limit - reader.segment.position < 2)
            reader.fill (2, holder);

        // Trailing padding is set from the column's nullability before the value is consumed.
        reader.segment.trailingPadding = column.nullable;
        context.connectionHandler.setValue (reader.segment.readShort());
    }

    /**
     * Declared type 5 and encoded type 6 are fixed. Only the given length is kept, and precision
     * and scale are ignored.
     */
    public void setLength (DrdaContext context, int length, int precision, int scale, long extra)
    {
        context.declaredType = 5;
        context.encodedType = 6;
        context.length = length;
        context.scale = 0;
        context.offset = 0;
    }

    public void readHeader (DrdaContext context, ColumnDescriptor column, DssReader reader, ValueReader holder)
           throws UtilException, SQLException
    {
        // Only the length comes from the header. The other fields are fixed for this type.
        context.length = reader.segment.readShort ();
        context.declaredType = 5;
        context.scale = 0;
        context.offset = 0;
        context.encodedType = 6;
    }
}
