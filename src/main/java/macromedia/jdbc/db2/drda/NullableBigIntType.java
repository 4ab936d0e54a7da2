package macromedia.jdbc.db2.drda;

import java.sql.SQLException;

import macromedia.db2util.UtilException;
import macromedia.jdbc.db2base.WriteContext;
import macromedia.jdbc.db2base.ValueReader;

/**
 * The type class for the 64 bit integers exchanged via the DRDA protocol.
 * The value takes 8 bytes. Null values have no value content.
 *
 * The class is a singleton, hence the private constructor.
 *
 * @version $Revision:   1.0.1.0  $
 */
public class NullableBigIntType extends DrdaType
{
    private static String footprint =
        "$Revision:   1.0.1.0  $";

    /**
     * The singleton instance of this class.
     */
    public static DrdaType INSTANCE = new NullableBigIntType();

    private NullableBigIntType()
    {
        code = 23;

        hasLengthPrefix = true;
        size = 493;
    }

    /**
     * Check the flag byte and mark a null field as such.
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
            // The flag byte may lie in the next segment, so one byte is buffered before getFlags.
            reader.fill (1, container);
        }
        // A non-zero flag means NULL, which has no value content. The handler is told here, and
        // true lets the caller skip the value.
        if (segment.getFlags() == 0) {
           return false;
        } else {
            // Flags indicate the column is NULL.
            context.connectionHandler.setValue (5, null);
            return true;
        }
    }

    /**
     * Write the buffer representation for this biginteger value.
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
        // Always exactly eight bytes, with no length prefix written here.
        writer.writeLong (context.connectionHandler.getLong (map.index));
    }

    /**
     * Read the binary value and hand it to the connection handler.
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
        // All eight bytes of the long must be buffered, possibly from the next segment, before
        // readLong.
        if (reader.segment.limit - reader.segment.position < 8) {
            reader.fill (8, container);
        }

        reader.segment.ccsid = map.ccsid;
        context.connectionHandler.setValue (reader.segment.readLong());

    }

    /**
     * Set the length, precision and buffer size for this type.
     *
     * @param   context         The context for this type.
     * @param   length          The length of the column.
     */
    public void setLength (
            DrdaContext context,
            int length,
            int maximumLength,
            int packedLength,
            long lobLength)
    {
        // Nineteen digits cover the 64-bit range, e.g. 9223372036854775807. The buffer size of 20
        // equals the character count of -9223372036854775808.
        context.precision = 19;
        context.bufferSize = context.precision + 1;
        // The length is kept as given; maximumLength, packedLength and lobLength are ignored.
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
        context.precision = 19;
        context.offset = 0;
        context.position = 0;
        context.bufferSize = context.precision + 1;
    }

}
