package macromedia.jdbc.db2.drda;

import java.sql.SQLException;

import macromedia.db2util.UtilException;
import macromedia.jdbc.db2base.WriteContext;
import macromedia.jdbc.db2base.ValueReader;

/**
 * The type class for variable-length double-byte character values read
 * directly as a string. The encoding has a length prefix counted in characters.
 * Depending on the null indicator, it might not have any contents.
 *
 * @version $Revision:   1.0.1.1  $
 */
public class NullableVarGraphicType extends DrdaType
{
    private static String footprint =
        "$Revision:   1.0.1.1  $";

    /**
     * The singleton instance of this class.
     */
    public static DrdaType INSTANCE = new NullableVarGraphicType();

    private NullableVarGraphicType()
    {
        code = 57;

        hasLengthPrefix = true;
        nullable = true;
        character = true;
        isFixedWidth = false;
        size = 465;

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

    public void writeValue (
            DrdaContext context,
            ColumnDescriptor map,
            OutputWriter writer,
            WriteContext protocol)
        throws UtilException, SQLException
    {
        writer.writeVarGraphic (
                context.connectionHandler.getString (-1, map.index),
                map.charsX);
    }

    public void readValue (
            DrdaContext context,
            ColumnDescriptor map,
            DssReader reader,
            ValueReader container)
        throws UtilException, SQLException
    {
        // The two-byte prefix counts characters and is then doubled to a byte count. For example,
        // 6 characters mean 12 bytes.
        if (reader.segment.limit - reader.segment.position < 2) {
            reader.fill (2, container);
        }

        // Read the actual length for the value; two bytes per character.
        int length = reader.segment.readShort() << 1;

        // Does this straddle the packet
        if (reader.segment.limit - reader.segment.position < length) {
            // No context buffer or bounds check is used here. readString consumes the doubled byte
            // count straight from the segment.
            reader.fill (length, container);
        }

        // Convert to string.
        context.connectionHandler.setValue (10, reader.segment.readString (length, context.converter));
    }

}
