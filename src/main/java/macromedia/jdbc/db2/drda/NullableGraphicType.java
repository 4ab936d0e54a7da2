package macromedia.jdbc.db2.drda;

import java.sql.SQLException;

import macromedia.db2util.UtilException;
import macromedia.jdbc.db2base.WriteContext;
import macromedia.jdbc.db2base.ValueReader;

/**
 * The type class for fixed-length character values in the column's X
 * character set. Each character takes two bytes when read.
 *
 * @version $Revision:   1.0.1.2  $
 */
public class NullableGraphicType extends DrdaType
{
    private static String footprint =
        "$Revision:   1.0.1.2  $";

    /**
     * The singleton instance of this class.
     */
    public static DrdaType INSTANCE = new NullableGraphicType();

    private NullableGraphicType()
    {
        this.code = 55;

        hasLengthPrefix = true;
        size = 469;
        nullable = true;
        character = true;
        isFixedWidth = false;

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
        if (segment.limit - segment.position < 1) {
            // The flag byte may lie in the next segment, so one byte is buffered first.
            reader.fill (1, container);
        }
        if (segment.getFlags() == 0) {
            
            return false;
        } else {
            
            // Flags indicate the column is NULL.
            context.connectionHandler.setValue (10, null);
            return true;
        }
    }

    /**
     * Write the parameter to the writer as an input parameter
     *
     * @param   context         The context object.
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
        // Only the first byte of the encoded space is used as the pad byte. This needs charsX to
        // encode a space to at least one byte, or pad[0] fails.
        byte[] pad = map.charsX.encode (" ");

        writer.writeFixedChar (
                context.connectionHandler.getString (-1, map.index),
                map.charsX,
                context.length, pad[0]);
    }

    /**
     * Read the data for a value. This provides the common logic to make the
     * conversion.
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
        // Reading takes two bytes per unit of context.length. A length of 10 needs 20 bytes
        // buffered before readString.
        if (reader.segment.limit - reader.segment.position < context.length << 1) {
            reader.fill (context.length << 1, container);

        }
        // There is no long form here, unlike the Y and W types: the value is always decoded to a
        // string.
        context.connectionHandler.setValue (10, reader.segment.readString (context.length << 1, context.converter));
        
    }

}
