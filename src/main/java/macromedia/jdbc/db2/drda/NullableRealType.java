/*
 * Reads and writes nullable 4-byte floating-point values over DRDA through one shared instance. On
 * read, checkAvailable consumes the null flag byte first and stores a null when it is set.
 * Otherwise readValue buffers four bytes and decodes them, swapping byte order when the column
 * mode is 3. setLength and readHeader set the same type codes and zero the scale and offset.
 */
package macromedia.jdbc.db2.drda;

import java.sql.SQLException;

import macromedia.db2util.UtilException;
import macromedia.jdbc.db2base.WriteContext;
import macromedia.jdbc.db2base.ValueReader;

public class NullableRealType extends DrdaType
{
    @SuppressWarnings("unused")
	private static String footprint = "$Revision:   1.0.1.0  $";
    public static DrdaType INSTANCE = new NullableRealType();

    private NullableRealType ()
    {
        super.code = 13;
        hasLengthPrefix = true;
        size = 480;
    }

    public boolean checkAvailable (DssSegment segment, DssReader reader, ValueReader holder, DrdaContext context)
        throws UtilException, SQLException
    {
        // The flag byte may arrive in the next packet, so one byte is filled before reading it.
        if (segment.limit - segment.position < 1)
            reader.fill (1, holder);

        // Any nonzero flag means null. The flag is consumed either way, so readValue starts on the
        // value bytes.
        if (segment.readByte() != 0)
        {
            context.connectionHandler.setValue (6, (Object) null);
            return true;
        }

        return false;
    }

    public void writeValue (DrdaContext context, ColumnDescriptor column, OutputWriter output, WriteContext additionalData)
        throws UtilException, SQLException
    {
        output.writeFloat(context.connectionHandler.getFloat(column.index));
    }

    public void readValue (DrdaContext context, ColumnDescriptor column, DssReader reader, ValueReader holder)
        throws UtilException, SQLException
    {
        // Four bytes are buffered first so that a value split across packets is read whole.
        if (reader.segment.limit - reader.segment.position < 4)
            reader.fill (4, holder);

        // This changes the shared segment and is not restored here.
        if (! column.nullable)
            reader.segment.trailingPadding = false;

        // In mode 3 the bytes are swapped before the float is built.
        if (column.mode == 3)
        {
            int number = NumericCodec.swapInt (reader.segment.readInt ());
            context.connectionHandler.setValue (Float.intBitsToFloat (number));
        }
        else
            context.connectionHandler.setValue (reader.segment.readFloat());
    }

    public void setLength (DrdaContext context, int length, int precision, int scale, long extra)
    {
        context.declaredType = 7;
        context.encodedType = 13;
        context.length = length;
        context.scale = 0;
        context.offset = 0;
    }

    public void readHeader (DrdaContext context, ColumnDescriptor column, DssReader reader, ValueReader holder)
           throws UtilException, SQLException
    {
        // The length comes from a 2-byte header field, while setLength gets it as a parameter.
        context.length = reader.segment.readShort ();
        context.declaredType = 7;
        context.scale = 0;
        context.offset = 0;
        context.encodedType = 13;
    }
}
