/*
 * Moves a variable-length graphic string column whose two-byte prefix counts characters rather
 * than bytes. writeValue hands the bound string and the column's graphic encoder to the output
 * writer. readValue doubles the prefix into a byte count, fills the segment to that size, copies
 * the bytes into the context buffer and decodes them with the context codec.
 */
package macromedia.jdbc.db2.drda;

import java.io.ByteArrayInputStream;
import java.sql.SQLException;

import macromedia.db2util.CharsetConverter;
import macromedia.db2util.UtilException;
import macromedia.jdbc.db2base.WriteContext;
import macromedia.jdbc.db2base.ValueReader;

public class LongVarGraphicType extends DrdaType
{
    @SuppressWarnings("unused")
	private static String footprint = "$Revision:   1.0.1.1  $";
    public static DrdaType INSTANCE = new LongVarGraphicType();

    private LongVarGraphicType ()
    {
        super.code = 58;
        hasLengthPrefix = false;
        hasNullIndicator = true;
        size = 472;
        character = true;
        isFixedWidth = false;
    }

    public void writeValue (DrdaContext context, ColumnDescriptor column, OutputWriter output, WriteContext additionalData)
        throws UtilException, SQLException
    {
        output.writeGraphic(context.connectionHandler.getString(-1, column.index), column.graphicEncoder);
    }

    public void readValue (DrdaContext context, ColumnDescriptor column, DssReader reader, ValueReader holder)
        throws UtilException, SQLException
    {
        if (reader.segment.limit - reader.segment.position < 2)
            reader.fill (2, holder);

	// bytecount is two times actual number of graphic chars
        int the_actual_length = (reader.segment.readShort() << 1);

        // For example, a prefix of 50 characters means 100 bytes must be present before the copy.
        if (reader.segment.limit - reader.segment.position < the_actual_length)
            reader.fill (the_actual_length, holder);

        if (context.buffer == null)
            context.ensureLargeBuffer ();

        reader.segment.readBytes (context.buffer, 0, the_actual_length);
        context.bufferLength = the_actual_length;

    	// While decoding, the segment's converter is swapped for the context codec. It is put back
    	// afterwards, so later reads on this segment use their own converter again.
    	CharsetConverter temp_converter = reader.segment.converter;
		reader.segment.converter = context.charCodec;
        context.connectionHandler.setValue (18, context.charCodec.decode(new ByteArrayInputStream(context.buffer, 0, the_actual_length)));
		reader.segment.converter = temp_converter;
    }
}
