/*
 * Reads and writes 8-byte long column values in the DRDA stream through one shared INSTANCE whose
 * private constructor fixes its type code and size. writeValue fetches the long for column.index
 * from the context's connection handler and writes it out, while readValue buffers eight bytes
 * before reading the long back into the handler. setLength and readHeader fill the same descriptor
 * fields on the shared DrdaContext, taking the length from the caller or from the stream
 * respectively.
 */
package macromedia.jdbc.db2.drda;

import java.sql.SQLException;

import macromedia.db2util.UtilException;
import macromedia.jdbc.db2base.WriteContext;
import macromedia.jdbc.db2base.ValueReader;

public class BigIntType extends DrdaType
{
    @SuppressWarnings("unused")
	private static String footprint = "$Revision:   1.0.1.0  $";
    /**
     * The private constructor leaves this as the only instance, so every column of this type
     * shares it and keeps no per-column state.
     */
    public static DrdaType INSTANCE = new BigIntType();

    private BigIntType ()
    {
        super.code = 22;
        hasLengthPrefix = false;
        size = 492;
    }

    public void writeValue (DrdaContext context, ColumnDescriptor column, OutputWriter output, WriteContext additionalData)
        throws UtilException, SQLException
    {
	output.writeLong(context.connectionHandler.getLong(column.index));
    }

    public void readValue (DrdaContext context, ColumnDescriptor column, DssReader reader, ValueReader holder)
        throws UtilException, SQLException
    {
        // fill runs only when fewer than eight bytes remain; with limit 100 and position 95 only
        // five are left, so fill(8) runs before readLong.
        if (reader.segment.limit - reader.segment.position < 8)
            reader.fill (8, holder);

        // trailingPadding is set from the column's nullability before the value bytes are
        // consumed.
        reader.segment.trailingPadding = column.nullable;
        context.connectionHandler.setValue (reader.segment.readLong());
    }

    public void setLength (DrdaContext context, int length, int precision, int scale, long extra)
    {
        // precision, scale and extra are ignored; scale and offset are always reset to zero.
        context.declaredType = 19;
        context.encodedType = 20;
        context.length = length;
        context.scale = 0;
        context.offset = 0;
    }

    public void readHeader (DrdaContext context, ColumnDescriptor column, DssReader reader, ValueReader holder)
           throws UtilException, SQLException
    {
        // No fill check comes before this two-byte read, unlike in readValue, so those bytes must
        // already be buffered.
        context.length = reader.segment.readShort ();
        context.declaredType = 19;
        context.scale = 0;
        context.offset = 0;
        context.encodedType = 20;
    }
}
