package macromedia.jdbc.db2.drda;

import java.sql.SQLException;

import macromedia.db2util.UtilException;
import macromedia.jdbc.db2base.WriteContext;
import macromedia.jdbc.db2base.ValueReader;

/**
 * The type class for fixed-length binary values. On writing, the value is
 * padded with zero bytes up to the column length.
 *
 * @version $Revision:   1.0.1.1  $
 */
public class NullableBinaryType extends DrdaType
{
    private static String footprint =
        "$Revision:   1.0.1.1  $";

    /**
     * The singleton instance of this class.
     */
    public static DrdaType INSTANCE = new NullableBinaryType();

    /**
     * Singleton setup. isFixedWidth is false, so the width comes per column from setLength or
     * readHeader rather than from the type.
     */
    private NullableBinaryType()
    {
        code = 193;

        hasLengthPrefix = true;
        isFixedWidth = false;

        size = 913;

    }

    /**
     * Returns true only when the flag byte is non-zero, after NULL has already been reported to
     * the connection handler. A zero flag returns false and reports nothing.
     */
    public boolean checkAvailable (
            DssSegment segment,
            DssReader reader,
            ValueReader container,
            DrdaContext context)
        throws UtilException, SQLException
    {
        // Get the flag byte.
        if (segment.limit - segment.position < 1) {
            // The flag byte may sit in the next segment, so at least one byte must be buffered
            // before getFlags reads it.
            reader.fill (1, container);
        }
        if (segment.getFlags() == 0) {
            
            return false;
        } else {
            
            // Flags indicate the column is NULL.
            context.connectionHandler.setValue(2, null);
            return true;
        }
    }

    /**
     * Write the parameter to the writer as an input parameter
     *
     * @param   context         The context object.
     * @param   map             The column descriptor information.
     * @param   writer          The target of writing.
     * @param   protocol        Support for this protocol function.
     */
    public void writeValue (
            DrdaContext context,
            ColumnDescriptor map,
            OutputWriter writer,
            WriteContext protocol)
        throws UtilException, SQLException
    {
        // Pad with zero bytes up to the length.
        byte[] value = context.connectionHandler.getBytes (-1, map.index);
        writer.writeBytes (value);
        // Shorter values are padded with zero bytes up to context.length. For example, 3 bytes in
        // a column of length 8 gets 5 zero bytes. A value at or above the length is written
        // without padding.
        if (value.length < context.length) {
            writer.writePadding ((byte) 0, context.length - value.length);
        }
    }

    /**
     * Read the data for a value and hand it to the connection handler.
     *
     * @param   context The context for this type.
     * @param   map             The column descriptor information.
     * @param   reader          The target of reading for the input parameter.
     *
     */
    public void readValue (
            DrdaContext context,
            ColumnDescriptor map,
            DssReader reader,
            ValueReader container)
        throws UtilException, SQLException
    {
        // The whole field must be buffered before it is copied, even when it straddles segments.
        if (reader.segment.limit - reader.segment.position < context.length) {
            reader.fill (context.length, container);
        }

        // A fresh array per value, so the array handed on is never overwritten by later reads.
        byte[] data = new byte[context.length];
        reader.segment.readBytes (data, 0, context.length);
        context.connectionHandler.setBytes (data);
    }
    /**
     * Same derivation as readHeader, but with the length given by the caller. The other length
     * arguments are ignored.
     */
    public void setLength (
            DrdaContext context,
            int length,
            int maximumLength,
            int packedLength,
            long lobLength)
    {
        context.length = length;
        context.precision = context.length;
        context.offset = 0;
        context.position = 0;
        // The buffer holds twice the length; a length of 10 gives 20.
        context.bufferSize = context.length << 1;
    }

    public void readHeader (
            DrdaContext context,
            ColumnDescriptor map,
            DssReader reader,
            ValueReader container)
        throws UtilException, SQLException
    {
        // Read the length and derive the buffer size.
        context.length = reader.segment.readShort();
        // Precision mirrors the header length, and offset and position restart at zero for each
        // column.
        context.precision = context.length;
        context.offset = 0;
        context.position = 0;
        context.bufferSize = context.length << 1;
    }

}
