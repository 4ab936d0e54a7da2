package macromedia.jdbc.db2.drda;

import java.sql.SQLException;

import macromedia.db2util.UtilException;
import macromedia.jdbc.db2base.WriteContext;
import macromedia.jdbc.db2base.ValueReader;

/**
 * The type class for long variable-length binary values.
 * The encoding is straight binary with a length prefix. Depending on the null
 * indicator, it might not have any contents.
 *
 * @version $Revision:   1.0.1.1  $
 */
public class NullableVarBinaryType extends DrdaType
{
    private static String footprint =
        "$Revision:   1.0.1.1  $";

    /**
     * The singleton instance of this class.
     */
    public static DrdaType INSTANCE = new NullableVarBinaryType();

    private NullableVarBinaryType()
    {
        code = 195;

        hasLengthPrefix = true;
        isFixedWidth = false;

        size = 909;

    }

    /**
     * A non-zero flag byte reports NULL to the handler and returns true. A zero flag returns false
     * without touching the handler.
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
            // The flag byte may lie in the next segment, so one byte is buffered first.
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
     * @param   context The context object.
     * @param   map             The column descriptor information.
     * @param   writer          The target of writing.
     * @param   protocol The support for this protocol.
     */
    public void writeValue (
            DrdaContext context,
            ColumnDescriptor map,
            OutputWriter writer,
            WriteContext protocol)
        throws UtilException, SQLException
    {
        // Write the length followed by the bytes.
        byte[] value = context.connectionHandler.getBytes (-1, map.index);
        // The prefix counts bytes. An empty array writes a zero prefix and no data bytes.
        writer.writeShort (value.length);
        writer.writeBytes (value);
    }

    /**
     * Read a length-prefixed binary value and hand it to the connection
     * handler.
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
        if (reader.segment.limit - reader.segment.position < 2) {
            reader.fill (2, container);
        }
        short lengthRead = reader.segment.readShort();
        // The negative check comes before reader.fill and the allocation. A bad prefix
        // therefore fails with SQLException rather than a negative array size.
        if (lengthRead < 0) {
            throw new SQLException ("Invalid value length: " + lengthRead);
        }
        if (reader.segment.limit - reader.segment.position < lengthRead) {
            reader.fill (lengthRead, container);
        }

        // A fresh array is sized to the value, so no context buffer bounds apply. Coming from a
        // short, the length is at most 32767.
        byte[] value = new byte[lengthRead];
        reader.segment.readBytes (value, 0, lengthRead);
        context.connectionHandler.setBytes (value);
    }

    public void setLength (
            DrdaContext context,
            int length,
            int maximumLength,
            int packedLength,
            long lobLength)
    {
        // Same derivation as readHeader, but with the caller's length. The other length arguments
        // are ignored.
        context.length = length;
        context.precision = context.length;
        context.offset = 0;
        context.position = 0;
        // The buffer holds twice the length; a length of 50 gives 100.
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
