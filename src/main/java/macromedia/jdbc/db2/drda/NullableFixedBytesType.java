/*
 * Handles nullable fixed-width binary values whose width is held in context.length. setLength or
 * readHeader must set that width first, because readValue reads exactly that many bytes into a new
 * array and writeValue pads short values with zero bytes up to it. A nonzero null indicator byte
 * stores a type 2 null instead.
 */
package macromedia.jdbc.db2.drda;

import java.sql.SQLException;

import macromedia.db2util.UtilException;
import macromedia.jdbc.db2base.WriteContext;
import macromedia.jdbc.db2base.ValueReader;

public class NullableFixedBytesType extends DrdaType
{
    @SuppressWarnings("unused")
	private static String footprint = "$Revision:   1.0.1.1  $";
    public static DrdaType INSTANCE = new NullableFixedBytesType();

    private NullableFixedBytesType ()
    {
        super.code = 39;
        hasLengthPrefix = true;
        isFixedWidth = false;
        size = 453;
    }

    public boolean checkAvailable (DssSegment segment, DssReader reader, ValueReader holder, DrdaContext context)
        throws UtilException, SQLException
    {
        if (segment.limit - segment.position < 1)
            reader.fill (1, holder);

        if (segment.readByte() != 0)
        {
            context.connectionHandler.setValue (2, (Object) null);
            return true;
        }

        return false;
    }

    public void writeValue (DrdaContext context, ColumnDescriptor column, OutputWriter output, WriteContext additionalData)
        throws UtilException, SQLException
    {
        byte[] value = context.connectionHandler.getBytes(-1, column.index);
        output.writeBytes (value);
        // For example, a 6-byte value for a width of 10 is followed by 4 zero bytes, while a value
        // at or above the width gets no fill.
        if (value.length < context.length)
            output.writeFill ((byte)0, context.length - value.length);
    }

    public void readValue (DrdaContext context, ColumnDescriptor column, DssReader reader, ValueReader holder)
        throws UtilException, SQLException
    {
        if (reader.segment.limit - reader.segment.position < context.length)
            reader.fill (context.length, holder);

        // A fresh array per value means each value handed to the handler is held separately from
        // the segment's buffer.
        byte[] value = new byte [context.length];
        reader.segment.readBytes (value, 0, context.length);
    	context.connectionHandler.setValue (value);
    }

    public void setLength (DrdaContext context, int length, int precision, int scale, long extra)
    {
        context.length = length;
        context.declaredType = length;
        context.scale = 0;
        context.offset = 0;
        // encodedType is twice the width, for example 20 for a width of 10.
        context.encodedType = length << 1;
    }

    public void readHeader (DrdaContext context, ColumnDescriptor column, DssReader reader, ValueReader holder)
           throws UtilException, SQLException
    {
        // The width comes from a two-byte short here rather than an argument, and the derived
        // fields follow setLength.
        context.length = reader.segment.readShort ();
        context.declaredType = context.length;
        context.scale = 0;
        context.offset = 0;
        context.encodedType = context.length << 1;
    }
}
