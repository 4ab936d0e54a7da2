package macromedia.jdbc.db2.drda;

import java.io.ByteArrayInputStream;
import java.sql.SQLException;

import macromedia.db2util.UtilException;
import macromedia.jdbc.db2base.WriteContext;
import macromedia.jdbc.db2base.ValueReader;

/**
 * The type class for variable-length binary values.
 * The encoding is straight binary with a length prefix. Depending on the null
 * indicator, it might not have any contents.
 *
 * @version $Revision:   1.0.1.1  $
 */
public class NullableLongVarBytesType extends DrdaType
{
    private static String footprint =
        "$Revision:   1.0.1.1  $";

    /**
     * The singleton instance of this class.
     */
    public static DrdaType INSTANCE = new NullableLongVarBytesType();

    private NullableLongVarBytesType()
    {
        code = 43;

        hasLengthPrefix = true;
        isFixedWidth = false;

        size = 457;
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
     * Write for an input parameter.
     *
     * @param   context The context object.
     * @param   map             The column descriptor information.
     * @param   writer          The target of writing.
     * @param   protocol        The support for this protocol.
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
     * Read a length-prefixed value into the context buffer and hand it to
     * the connection handler.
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
        // The two-byte prefix is a signed short, so it can arrive negative. The range check below
        // rejects that.
        short lengthRead = reader.segment.readShort();
        // Does this straddle the packet
        if (reader.segment.limit - reader.segment.position < lengthRead) {
           reader.fill (lengthRead, container);
        }
        // The context buffer is allocated only on first use and then reused, so every read
        // overwrites the previous value's bytes.
        if (context.buffer == null) {
           context.ensureBuffer();
        }
        // The length is checked before copying, so a negative length or one past the buffer raises
        // SQLException instead of an array bounds error.
        if (lengthRead < 0 || lengthRead > context.buffer.length) {
           throw new SQLException ("Invalid value length: " + lengthRead);
        }
        reader.segment.readBytes (context.buffer, 0, lengthRead);
        // bufferLength records how many buffer bytes are valid, since the buffer can be larger
        // than the value.
        context.bufferLength = lengthRead;
        // With a label, decode the bytes; otherwise pass them as a stream.
        if (map.descriptor.label != null && !map.descriptor.label.isEmpty()) {
            context.connectionHandler.setValue (context.converter.decode (context.buffer, 0, lengthRead));
        } else {
            // ByteArrayInputStream reads the shared context buffer directly, so the stream's
            // content holds only until the next value is read into it.
            context.connectionHandler.setValue (14, new ByteArrayInputStream (context.buffer, 0, lengthRead));
        }
        if (map.mode == 3) {
           context.needsCopy = false;
        }
    }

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
        // The buffer holds twice the length; a length of 100 gives 200.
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
