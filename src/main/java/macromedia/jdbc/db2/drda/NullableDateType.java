/*
 * Reads and writes DRDA date columns as ten-character text, with a one-byte null indicator in
 * front of each value. checkAvailable must run before readValue: it consumes the indicator, and on
 * a nonzero byte stores a type 201 null and returns true so no value is read. readValue buffers
 * ten bytes, decodes them with the context or column codec and stores a dash-separated string.
 * writeValue sends the date's toString text through the column encoder. setLength and readHeader
 * copy one length into length, declaredType and encodedType.
 */
package macromedia.jdbc.db2.drda;

import java.sql.SQLException;

import macromedia.db2util.UtilException;
import macromedia.jdbc.db2base.WriteContext;
import macromedia.jdbc.db2base.ValueReader;

public class NullableDateType extends DrdaType
{
    @SuppressWarnings("unused")
	private static String footprint = "$Revision:   1.0.1.0  $";
    public static DrdaType INSTANCE = new NullableDateType();

    private NullableDateType ()
    {
        super.code = 33;
        hasLengthPrefix = true;
        size = 385;
        isFixedWidth = false;
    }

    public boolean checkAvailable (DssSegment segment, DssReader reader, ValueReader holder, DrdaContext context)
        throws UtilException, SQLException
    {
        if (segment.limit - segment.position < 1)
            reader.fill (1, holder);

        if (segment.readByte() != 0)
        {
            context.connectionHandler.setValue (201, (Object) null);
            return true;
        }

        return false;
    }

    public void writeValue (DrdaContext context, ColumnDescriptor column, OutputWriter output, WriteContext additionalData)
        throws UtilException, SQLException
    {
        output.writeString(context.connectionHandler.getDate(column.index).toString(), column.encoder);
    }

    public void readValue (DrdaContext context, ColumnDescriptor column, DssReader reader, ValueReader holder)
        throws UtilException, SQLException
    {
        // A date value is always 10 bytes, so exactly that much is buffered before either branch
        // reads from the segment.
        if (reader.segment.limit - reader.segment.position < 10)
            reader.fill (10, holder);

		String formattedDate = null;

		// For decoded or raw contexts the text is read straight from the segment, with the context
		// codec preferred over the column's date codec.
		if(context.isDecoded || context.isRaw)
        {
			String unformattedDate = null;
        	
        	if(context.charCodec != null)
            {
            	unformattedDate = reader.segment.readString (10, context.charCodec);
            }
        	else
            {
            	unformattedDate = reader.segment.readString (10, column.dateCodec);
            }

	        // A dash at index 4 or 7 means the text is already dash-separated; otherwise it is
	        // reordered, so "MM/DD/YYYY" becomes "YYYY-MM-DD".
	        if (unformattedDate.charAt (4) == '-' || unformattedDate.charAt (7) == '-')
	        {
	            formattedDate = unformattedDate;
	        }
	        else
	        {
                StringBuffer normalized = new StringBuffer (10);

                normalized.append (unformattedDate.substring (6));
                normalized.append ('-');
                normalized.append (unformattedDate.substring (0, 2));
                normalized.append ('-');
                normalized.append (unformattedDate.substring (3, 5));
                formattedDate = normalized.toString ();
	        }
        } else {
        	// Here the bytes are copied out first so they can be decoded a second time without
        	// rereading the segment.
        	if(context.charCodec != null)
            {
                byte[] dataBytes = new byte[10];
                reader.segment.readBytes(dataBytes, 0, 10);
                try{
                 formattedDate = context.charCodec.decode(dataBytes, 0 , 10);

                 // Without a dash at index 4 the first decode is taken as wrong, and the same
                 // bytes are decoded again with the "500" codec.
                 if(formattedDate.charAt(4) != '-'){
                     formattedDate = column.codecFactory.getCodec ("500").decode (dataBytes, 0, 10);
                 }
                }
                catch (Exception ex) {
                    // Fall back to the "500" codec when the context codec cannot decode the date.
                    formattedDate = column.codecFactory.getCodec ("500").decode (dataBytes, 0, 10);
                }
            }
        	else
            {
            	formattedDate = reader.segment.readString (10, column.dateCodec);
            }
        }

		context.connectionHandler.setValue(formattedDate, 201);
    }

    /**
     * Precision, scale and extra are ignored; the length argument alone fills all three length
     * fields.
     */
    public void setLength (DrdaContext context, int length, int precision, int scale, long extra)
    {
        context.length = length;
        context.declaredType = length;
        context.scale = 0;
        context.offset = 0;
        context.encodedType = length;
    }

    public void readHeader (DrdaContext context, ColumnDescriptor column, DssReader reader, ValueReader holder)
           throws UtilException, SQLException
    {
        // The same fields as in setLength, taken here from a two-byte length read off the segment.
        context.length = reader.segment.readShort ();
        context.declaredType = context.length;
        context.scale = 0;
        context.offset = 0;
        context.encodedType = context.length;
    }
}
