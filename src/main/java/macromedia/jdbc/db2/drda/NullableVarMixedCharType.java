/*
 * Reads and writes a nullable variable-length mixed character column: one indicator byte, then a
 * two-byte byte count and that many bytes. checkAvailable runs before readValue, and when it
 * returns true the column has already been stored as null. readValue either keeps the raw bytes or
 * decodes them with the context encoding, depending on context.isLongForm.
 */
package macromedia.jdbc.db2.drda;

import java.sql.SQLException;

import macromedia.db2util.UtilException;
import macromedia.jdbc.db2base.WriteContext;
import macromedia.jdbc.db2base.ValueReader;

public class NullableVarMixedCharType extends DrdaType
{	
    /**
     * Revision of this file.
     */
    private static String footprint = "$Revision:   1.0.1.1  $";

    public static DrdaType INSTANCE = new NullableVarMixedCharType();

    private NullableVarMixedCharType()
    {
	super.code = 63;
	hasLengthPrefix = true;
	size = 449;
	isLongPrefixed = true;
	isFixedWidth = false;
    }
    
    public boolean checkAvailable(DssSegment segment, DssReader dssReader, 
			       ValueReader reply, DrdaContext context) 
	throws UtilException, SQLException 
    {
        // Make sure the indicator byte is buffered before getFlags reads it.
        if(segment.limit-segment.position<1)
	    dssReader.fill(1, reply);
	//a nonzero indicator byte means the value is null
	if(segment.getFlags()!=0)
	{
	    // Type code 10 with a null object records the column as NULL; returning true reports it as
	    // complete.
	    context.connectionHandler.setValue(10, (Object)null);
	    return true;
	}
	return false;
    }

    /**
     * writeVarString prefixes the encoded byte count, not the character count; e.g. 3 characters
     * that encode to 4 bytes get prefix 4.
     */
    public void writeValue(DrdaContext context, ColumnDescriptor descriptor, 
			   OutputWriter writer, WriteContext parent)
	throws UtilException, SQLException 
    {
	// The string is encoded with the column charset, whereas NullableVarCharType uses byteCharset.
	writer.writeVarString(context.connectionHandler.getString(-1, descriptor.index), descriptor.charset);
    }

    public void readValue(DrdaContext context, ColumnDescriptor column, 
			  DssReader reader, ValueReader reply)
	throws UtilException, SQLException
    {
	// The two length bytes may straddle the segment end, so fill first.
	if(reader.segment.limit-reader.segment.position<2)
	    reader.fill(2, reply);
	short length = reader.segment.readShort();
	// Fill until all length bytes of the value are buffered.
	if(reader.segment.limit-reader.segment.position<length)
	    {
		reader.fill(length, reply);
	    }
	
	//the long form keeps the raw bytes
	if(context.isLongForm)
	{
	    byte []data = new byte[length];
	    reader.segment.readBytes(data, 0, length);
	    context.connectionHandler.setValue(data);
	}
	else
	{
	    // Otherwise exactly length bytes are decoded with the context encoding and stored as a
	    // type-10 string.
	    context.connectionHandler.setValue(10, 
				  reader.segment.readString(length, context.encoding));
	}
    }
}
