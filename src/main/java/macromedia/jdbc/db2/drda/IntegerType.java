/*
 * Reads and writes 4-byte int column values through a single shared INSTANCE. writeValue pulls the
 * int for column.index from the connection handler and writes it, and readValue buffers four bytes
 * and passes the int to the handler with setInt. setLength and readHeader set the same declared
 * and encoded type codes on the shared context, with the length coming from the caller or from a
 * short in the stream.
 */
package macromedia.jdbc.db2.drda;

import java.sql.SQLException;

import macromedia.db2util.UtilException;
import macromedia.jdbc.db2base.WriteContext;
import macromedia.jdbc.db2base.ValueReader;

public class IntegerType extends DrdaType
{
    @SuppressWarnings("unused")
	private static String footprint = "$Revision:   1.0.1.0  $";
    /**
     * Only instance; the private constructor keeps all int columns on this object.
     */
    public static DrdaType INSTANCE = new IntegerType();

    private IntegerType ()
    {
        super.code = 2;
        hasLengthPrefix = false;
        size = 496;
    }

    public void writeValue (DrdaContext context, ColumnDescriptor column, OutputWriter output, WriteContext additionalData)
        throws UtilException, SQLException
    {
	output.writeInt(context.connectionHandler.getInt(column.index));
    }

    public void readValue (DrdaContext context, ColumnDescriptor column, DssReader reader, ValueReader holder)
        throws UtilException, SQLException
    {
        // Fill only when fewer than four bytes remain, e.g. limit 64 and position 62 leaves two,
        // so fill(4) runs first.
        if (reader.segment.limit - reader.segment.position < 4)
            reader.fill (4, holder);

        // Set before the read, from whether the column is nullable.
        reader.segment.trailingPadding = column.nullable;
        context.connectionHandler.setInt (reader.segment.readInt());
    }

    public void setLength (DrdaContext context, int length, int precision, int scale, long extra)
    {
        // Only length is taken from the arguments; scale and offset are forced to zero.
        context.declaredType = 10;
        context.encodedType = 11;
        context.length = length;
        context.scale = 0;
        context.offset = 0;
    }

    public void readHeader (DrdaContext context, ColumnDescriptor column, DssReader reader, ValueReader holder)
           throws UtilException, SQLException
    {
        // This short is read straight from the segment with no fill check, so the bytes must
        // already be buffered.
        context.length = reader.segment.readShort ();
        context.declaredType = 10;
        context.scale = 0;
        context.offset = 0;
        context.encodedType = 11;
    }
}
