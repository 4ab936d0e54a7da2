/*
 * Handles a variable-length mixed character column with a two-byte byte-count prefix. writeValue
 * goes through writeParameter and casts the connection handler to BinaryDataHandler, so the
 * handler must be one. readValue fills the segment for the prefix and then the body, and copies
 * the body into the context's shared buffer. It then hands on raw bytes or decoded text, depending
 * on context.isLongForm.
 */
package macromedia.jdbc.db2.drda;

import java.io.ByteArrayInputStream;
import java.sql.SQLException;

import macromedia.db2util.CharsetConverter;
import macromedia.db2util.UtilException;
import macromedia.jdbc.db2base.BinaryDataHandler;
import macromedia.jdbc.db2base.WriteContext;
import macromedia.jdbc.db2base.ValueReader;

public class LongVarMixedCharType extends DrdaType
{
    @SuppressWarnings("unused")
	private static String footprint = "$Revision:   1.0.1.0  $";
    public static DrdaType INSTANCE = new LongVarMixedCharType();

    private LongVarMixedCharType ()
    {
        super.code = 64;
        hasLengthPrefix = false;
        size = 456;
        character = true;
        isFixedWidth = false;
    }

    public void writeValue (DrdaContext context, ColumnDescriptor column, OutputWriter output, WriteContext additionalData)
        throws UtilException, SQLException
    {
        writeParameter ((BinaryDataHandler)context.connectionHandler, column, output, additionalData);
    }

    public void readValue (DrdaContext context, ColumnDescriptor column, DssReader reader, ValueReader holder)
        throws UtilException, SQLException
    {
        if (reader.segment.limit - reader.segment.position < 2)
            reader.fill (2, holder);

        // The prefix is already a byte count and is not doubled as in the graphic type, so 12
        // means 12 bytes.
        short length = reader.segment.readShort ();

        if (reader.segment.limit - reader.segment.position < length)
            reader.fill (length, holder);

        if (context.buffer == null)
            context.ensureBuffer ();

        reader.segment.readBytes (context.buffer, 0, length);
        context.bufferLength = length;

        // Long form passes a copy of the value's bytes, so the next read cannot overwrite it.
        if (context.isLongForm)
            context.connectionHandler.setValue (java.util.Arrays.copyOf (context.buffer, length));
        else
        {
        	// In the text path, the segment's converter is set to the context codec for the decode
        	// and restored after it.
        	CharsetConverter temp_converter = reader.segment.converter;
		    reader.segment.converter = context.charCodec;
            context.connectionHandler.setValue (18, context.charCodec.decode (new ByteArrayInputStream (context.buffer, 0, length)));
		    reader.segment.converter = temp_converter;
        }
    }
}
