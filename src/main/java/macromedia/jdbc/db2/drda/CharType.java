/*
 * Reads and writes a fixed-length character column over DRDA. On write, the column's string is
 * encoded and padded to the context length. On read, exactly that many bytes are buffered and
 * passed to the connection handler, either as raw bytes or as a decoded string.
 */
package macromedia.jdbc.db2.drda;

import java.sql.SQLException;

import macromedia.db2util.UtilException;
import macromedia.jdbc.db2base.WriteContext;
import macromedia.jdbc.db2base.ValueReader;

public class CharType extends DrdaType
{
    @SuppressWarnings("unused")
	private static String footprint = "$Revision:   1.0.1.1  $";
    public static DrdaType INSTANCE = new CharType();

    private CharType ()
    {
        super.code = 48;
        hasLengthPrefix = false;
        size = 452;
        character = true;
        isFixedWidth = false;
    }

    public void writeValue (DrdaContext context, ColumnDescriptor column, OutputWriter output, WriteContext additionalData)
        throws UtilException, SQLException
    {
	// The pad byte is the first byte of a space as the column's encoder produces it, so padding
	// follows the column's character set.
	byte[] space = column.encoder.encode (" ");
        output.writePadded (context.connectionHandler.getString(-1, column.index), column.encoder, context.length, space [0]);
    }

    public void readValue (DrdaContext context, ColumnDescriptor column, DssReader reader, ValueReader holder)
        throws UtilException, SQLException
    {
        // Filling only when the segment holds fewer than context.length bytes lets both read paths
        // below take the whole value straight from the segment.
        if (reader.segment.limit - reader.segment.position < context.length)
            reader.fill (context.length, holder);

	if (context.isLongForm)
	{
	    byte[] value = new byte [context.length];
	    reader.segment.readBytes (value, 0, context.length);
	    context.connectionHandler.setValue (value);
	}
	else
	    context.connectionHandler.setValue (10, reader.segment.readString (context.length, context.charCodec));

    }
}
