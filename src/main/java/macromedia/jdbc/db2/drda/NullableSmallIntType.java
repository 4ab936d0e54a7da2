package macromedia.jdbc.db2.drda;

import java.sql.SQLException;

import macromedia.db2util.UtilException;
import macromedia.jdbc.db2base.WriteContext;
import macromedia.jdbc.db2base.ValueReader;

/**
 * This class is the type class for the 16 bit integers exchanged via the DRDA protocol.
 * The value takes 2 bytes. Null values have no value content.
 *
 * The class is a singleton, hence the private constructor.
 *
 * @version $Revision:   1.0.1.0  $
 */
public class NullableSmallIntType extends DrdaType
{
    private static String footprint =
        "$Revision:   1.0.1.0  $";

    /**
     * The singleton instance of this class.
     */
    public static DrdaType INSTANCE = new NullableSmallIntType();

    private NullableSmallIntType()
    {
        code = 5;

        hasLengthPrefix = true;
        size = 501;
    }

    /**
     * Check the flag byte and mark a null field as such.
     */
    public boolean checkAvailable (
            DssSegment segment,
            DssReader reader,
            ValueReader container, DrdaContext context)
        throws UtilException, SQLException
    {
        // Get the flag byte.
        if (segment.limit - segment.position < 1) {
            // The flag byte may lie in the next segment, so one byte is buffered before getFlags.
            reader.fill (1, container);
        }
        // A non-zero flag means NULL, which has no value content. The handler is told here, and
        // true lets the caller skip the value.
        if (segment.getFlags() == 0) {
           return false;
        } else {
            // Flags indicate the column is NULL.
            context.connectionHandler.setValue (3, null);
            return true;

        }
    }

    /**
     * Write the buffer representation for this short value.
     *
     * @param   context The drda context.
     * @param   map             The column descriptor information.
     * @param   writer          The target of writing for the input parameter.
     * @param   protocol        The support for this protocol.
     *
     * @exception   UtilException If any errors occur during writing.
     */
    public void writeValue (
            DrdaContext context,
            ColumnDescriptor map,
            OutputWriter writer,
            WriteContext protocol)
        throws UtilException, SQLException
    {
        // Always exactly two bytes, with no length prefix written here.
        writer.writeShort (context.connectionHandler.getShort (map.index));
    }

    /**
     * Read the binary value and hand it to the connection handler.
     *
     * @param   context The context for this type.
     * @param   map             The column descriptor information.
     * @param   reader          The target of reading for the input parameter.
     *
     */
    public void readValue (DrdaContext context,
            ColumnDescriptor map,
            DssReader reader,
            ValueReader container)
        throws UtilException, SQLException
    {
        // Both bytes of the short must be buffered, possibly from the next segment, before
        // readShort.
        if (reader.segment.limit - reader.segment.position < 2) {
            reader.fill (2, container);
        }

        reader.segment.ccsid = map.ccsid;
        
        context.connectionHandler.setValue (reader.segment.readShort());

    }
    /**
     * Precision and buffer size are fixed for this type. The length is kept as given, and the
     * other length arguments are ignored.
     */
    public void setLength (
            DrdaContext context,
            int length,
            int maximumLength,
            int packedLength,
            long lobLength)
    {
        // Five digits cover the 16-bit range, e.g. 32767. The buffer size of 6 equals the
        // character count of -32768.
        context.precision = 5;
        context.bufferSize = context.precision + 1;
        context.length = length;
        context.offset = 0;
        context.position = 0;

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
        // The header length is stored, but precision and buffer size stay fixed whatever it says.
        context.precision = 5;
        context.offset = 0;
        context.position = 0;
        context.bufferSize = context.precision + 1;
    }

}
