/*
 * Reads and writes a variable-length byte column that carries a two-byte length in front of its
 * bytes. writeValue takes the bound bytes from the connection handler and writes the length, then
 * the bytes. readValue makes sure the segment holds the prefix and then the body, copies the body
 * into the context's shared buffer, and hands it on as text or as a stream. setLength and
 * readHeader fill the same context fields, one from its arguments and one from a short read off
 * the segment.
 */
package macromedia.jdbc.db2.drda;

import java.io.ByteArrayInputStream;
import java.sql.SQLException;

import macromedia.db2util.UtilException;
import macromedia.jdbc.db2base.WriteContext;
import macromedia.jdbc.db2base.ValueReader;

public class LongVarBytesType extends DrdaType
{
    @SuppressWarnings("unused")
	private static String footprint = "$Revision:   1.0.1.1  $";
    public static DrdaType INSTANCE = new LongVarBytesType();

    private LongVarBytesType ()
    {
        super.code = 42;
        hasLengthPrefix = false;
        isFixedWidth = false;
        size = 456;
    }

    public void writeValue (DrdaContext context, ColumnDescriptor column, OutputWriter output, WriteContext additionalData)
        throws UtilException, SQLException
    {
        byte[] value = context.connectionHandler.getBytes(-1, column.index);
        // The length goes out as a short ahead of the bytes, which is the two-byte prefix
        // readValue expects.
        output.writeShort (value.length);
        output.writeBytes (value);
    }

    public void readValue (DrdaContext context, ColumnDescriptor column, DssReader reader, ValueReader holder)
        throws UtilException, SQLException
    {
        if (reader.segment.limit - reader.segment.position < 2)
            reader.fill (2, holder);

        short length = reader.segment.readShort ();

        if (reader.segment.limit - reader.segment.position < length)
            reader.fill (length, holder);

        // The buffer belongs to the context and is reused across values, so bufferLength records
        // how much of it holds this value.
        if (context.buffer == null)
            context.ensureBuffer ();

        reader.segment.readBytes (context.buffer, 0, length);
        context.bufferLength = length;

		// A column with a non-empty table name gets its bytes decoded to text. Otherwise the
		// handler receives a stream over the shared buffer, tagged 14, which reads the buffer in
		// place rather than a copy.
		if (column.attributes.tableName != null && !column.attributes.tableName.isEmpty())
			context.connectionHandler.setValue (context.charCodec.decode (context.buffer, 0, length));
		else
	        context.connectionHandler.setValue (14, new ByteArrayInputStream (context.buffer, 0, length));
        
        if (column.mode == 3)
            context.cacheable = false;
    }

    public void setLength (DrdaContext context, int length, int precision, int scale, long extra)
    {
        context.length = length;
        context.declaredType = length;
        context.scale = 0;
        context.offset = 0;
        // For example, a length of 100 gives an encodedType of 200, while declaredType repeats the
        // 100.
        context.encodedType = (length << 1);
    }

    public void readHeader (DrdaContext context, ColumnDescriptor column, DssReader reader, ValueReader holder)
           throws UtilException, SQLException
    {
        context.length = reader.segment.readShort ();
        context.declaredType = context.length;
        context.scale = 0;
        context.offset = 0;
        context.encodedType = context.length << 1;
    }
}
