package macromedia.jdbc.db2.drda;

import java.io.ByteArrayInputStream;
import java.sql.SQLException;

import macromedia.db2util.CharsetConverter;
import macromedia.db2util.UtilException;
import macromedia.jdbc.db2base.WriteContext;
import macromedia.jdbc.db2base.ValueReader;

/**
 * The type class for variable-length double-byte character values.
 * The encoding has a length prefix counted in characters. Depending on the null
 * indicator, it might not have any contents.
 *
 * @version $Revision:   1.0.1.1  $
 */
public class NullableLongVarGraphicType extends DrdaType
{
    private static String footprint =
        "$Revision:   1.0.1.1  $";

    /**
     * The singleton instance of this class.
     */
    public static DrdaType INSTANCE = new NullableLongVarGraphicType();

    private NullableLongVarGraphicType()
    {
        code = 59;

        hasLengthPrefix = true;
        nullable = true;
        character = true;
        isFixedWidth = false;

        size = 473;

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
        writer.writeVarGraphic (context.connectionHandler.getString (-1, map.index), map.charsX);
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
            reader.fill (length, container);
        }

        if (context.buffer == null) {
            // The large buffer is allocated only when none exists yet. The bounds check below
            // applies to whatever buffer is present.
            context.ensureLargeBuffer();
        }
        // A negative or oversized byte count raises SQLException before any bytes are copied.
        if (length < 0 || length > context.buffer.length) {
            throw new SQLException ("Invalid value length: " + length);
        }
        reader.segment.readBytes (context.buffer, 0, length);
        context.bufferLength = length;

        // Convert to string with the context's converter in place.
        CharsetConverter old = reader.segment.converter;
        // The segment's converter is swapped for the context's during the decode.
        reader.segment.converter = context.converter;
        context.connectionHandler.setValue (18, context.converter.decode (new ByteArrayInputStream (context.buffer, 0, length)));

        // The segment's own converter is put back so later fields decode with it.
        reader.segment.converter = old;
    }

}
