package macromedia.jdbc.db2.drda;

import java.sql.SQLException;

import macromedia.db2util.UtilException;
import macromedia.jdbc.db2base.WriteContext;
import macromedia.jdbc.db2base.ValueReader;

/**
 * This class is the type class for the 32 bit integers exchanged via the DRDA protocol.
 * The value takes 4 bytes. Null values have no value content.
 *
 * The class is a singleton, hence the private constructor.
 *
 * @version $Revision:   1.0.1.0  $
 */
public class NullableIntegerType extends DrdaType
{
    private static String footprint =
        "$Revision:   1.0.1.0  $";

    /**
     * The singleton instance of this class.
     */
    public static DrdaType INSTANCE = new NullableIntegerType();

    private NullableIntegerType()
    {
        code = 3;

        hasLengthPrefix = true;
        size = 497;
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
            context.connectionHandler.setValue (4, null);
            return true;
        }
    }

    /**
     * Write the buffer representation for this integer value.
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
        // Always exactly four bytes, with no length prefix written here.
        writer.writeInt (context.connectionHandler.getInt (map.index));
    }

    /**
     * Read the binary value of an integer.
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
        // All four bytes of the int must be buffered, possibly from the next segment, before
        // readInt.
        if (reader.segment.limit - reader.segment.position < 4) {
            reader.fill (4, container);
        }
        reader.segment.ccsid = map.ccsid;
        context.connectionHandler.setInt (reader.segment.readInt());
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
        // Ten digits cover the 32-bit range, e.g. 2147483647. The buffer size of 11 equals the
        // character count of -2147483648.
        context.precision = 10;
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
        context.precision = 10;
        context.offset = 0;
        context.position = 0;
        context.bufferSize = context.precision + 1;
    }

}
