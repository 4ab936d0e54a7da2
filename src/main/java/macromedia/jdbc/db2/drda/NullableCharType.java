package macromedia.jdbc.db2.drda;

import java.sql.SQLException;

import macromedia.db2util.UtilException;
import macromedia.jdbc.db2base.WriteContext;
import macromedia.jdbc.db2base.ValueReader;

/**
 * The type class for fixed-length character values in the column's W
 * character set. In long form the raw bytes are kept.
 *
 * @version $Revision:   1.0.1.1  $
 */
public class NullableCharType extends DrdaType
{
    private static String footprint =
        "$Revision:   1.0.1.1  $";

    /**
     * The singleton instance of this class.
     */
    public static DrdaType INSTANCE = new NullableCharType();

    private NullableCharType()
    {
        code = 49;

        hasLengthPrefix = true;
        size = 453;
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
        // Get the flag byte.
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
     * @param   protocol        The support for this protocol.
     */
    public void writeValue (
            DrdaContext context,
            ColumnDescriptor map,
            OutputWriter writer,
            WriteContext protocol)
        throws UtilException, SQLException
    {
        // Only the first byte of the encoded space serves as the pad byte. charsW must encode a
        // space to at least one byte, or pad[0] fails.
        byte[] pad = map.charsW.encode (" ");

        writer.writeFixedChar (
                context.connectionHandler.getString (-1, map.index),
                map.charsW,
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
        // Here context.length is the byte count as is, not doubled as in NullableGraphicType.
        if (reader.segment.limit - reader.segment.position < context.length) {
            reader.fill (context.length, container);
        }

        // In long form the raw bytes go to the handler undecoded, in a fresh array per value.
        // Otherwise they are decoded with the context's converter.
        if (context.isLongForm) {
            byte[] data = new byte[context.length];
            reader.segment.readBytes (data, 0, context.length);
            context.connectionHandler.setBytes (data);
        } else {
            context.connectionHandler.setValue (10, reader.segment.readString (context.length, context.converter));
        }
    }

}
