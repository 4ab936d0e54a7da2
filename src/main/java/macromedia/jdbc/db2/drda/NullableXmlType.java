/*
 * Handles a nullable XML column as a LOB: an indicator byte checked by checkAvailable, then a
 * length header whose data readValue does not consume. setLength or readHeader fill
 * declaredLength, bufferSize and codePoint first, and readValue uses codePoint to choose between
 * the extended form (flag byte plus 8-byte length) and a 4-byte length. writeValue sends only the
 * length: below server level 8 as an int, from level 8 as a long after a two-byte 2. It leaves the
 * encoded bytes or stream as the handler's current value.
 */
package macromedia.jdbc.db2.drda;

import java.sql.SQLException;

import macromedia.db2util.ByteCollector;
import macromedia.db2util.UtilException;
import macromedia.jdbc.db2base.CharData;
import macromedia.jdbc.db2base.ConnectionSettings;
import macromedia.jdbc.db2base.DataValue;
import macromedia.jdbc.db2base.LobStream;
import macromedia.jdbc.db2base.WriteContext;
import macromedia.jdbc.db2base.ValueReader;

public class NullableXmlType extends DrdaType
{
    /**
     * Revision of this file.
     */
    private static String footprint = "$Revision:   1.0.1.0  $";
    
    public static DrdaType INSTANCE = new NullableXmlType();
    
    private NullableXmlType()
    {
	super.code = 199;
	hasLengthPrefix = true;
	isVariable = true;
	isLob = true;
	size = 989;
	defaultPrecision = 4;
	isFixedWidth = false;
    }

    public boolean checkAvailable(DssSegment segment, DssReader dssReader, 
			       ValueReader reply, DrdaContext context) 
	throws UtilException, SQLException 
    {
        if(segment.limit-segment.position<1)
	    dssReader.fill(1, reply);
	//a nonzero indicator byte means the value is null
	if(segment.getFlags()!=0)
	{
	    // Type code 20 with a null object records the XML column as NULL.
	    context.connectionHandler.setValue(20, (Object)null);
	    return true;
	}
	return false;
    }

    public void writeValue(DrdaContext context, ColumnDescriptor column, 
			   OutputWriter writer, WriteContext parent)
	throws UtilException, SQLException
    {
	// Below server level 8 the length is a 4-byte int. From level 8 on it is a short 2 followed by
	// an 8-byte length.
	if (column.serverLevel < 8)
	    {
		// The encoded bytes become the current value, so getBytes below returns them; e.g. 10
		// characters encoding to 12 bytes write the int 12.
		context.connectionHandler.setValue(DataValue.encode(context.connectionHandler.getString(-1, column.index), column.charset, column.index));
		writer.writeInt(context.connectionHandler.getBytes(-1, column.index).length);
	    }
	else
	    {
		writer.writeShort(2);
		//get length and char count
		int byteLength;
		long charLength;
		switch(context.connectionHandler.getType())
		    {
		    // These handler types are encoded through CharData into a LobStream stored as type 16,
		    // so a stream of known byte length replaces the original value.
		    case 14:
		    case 15:
		    case 17:
		    case 18:
		    case 20:
			{
			    //encode the characters into a buffer and wrap it as a stream
			    ByteCollector ib = new ByteCollector();
			    // The character count taken here bounds how many characters encodeTo converts into
			    // the collector.
			    charLength = ((CharData)(context.connectionHandler.getObject(-1, 
				                 ((ConnectionSettings)column.metadata).lobSetting,
						      column.index))).getCharCount();
			    column.charset.encodeTo(context.connectionHandler.getObject(-1, 
							                      ((ConnectionSettings)column.metadata).lobSetting,
							                      column.index), 
				  (int)charLength, ib.getOutputStream());
			    context.connectionHandler.setValue(16,
							new LobStream(ib.getBuffer(), 
                                                             ib.getSize(), 
                                                             ((ConnectionSettings)column.metadata).lobSetting,
                                                             parent));
			    // The length written is the encoded byte count of the new stream, not charLength.
			    byteLength = (int)((LobStream)context.connectionHandler.getValue()).getLength();
			    writer.writeLong(byteLength);
			}
			break;
		    // A value that is already a LobStream is not re-encoded; only its length is written.
		    case 16:
			byteLength = (int)((LobStream)context.connectionHandler.getValue()).getLength();
			writer.writeLong(byteLength);
			break;
		    default:
			//encode the string with the column charset
			context.connectionHandler.setValue(DataValue.encode(context.connectionHandler.getString(-1, column.index), column.charset, column.index));
			byteLength = context.connectionHandler.getBytes(-1, column.index).length;
			writer.writeLong(byteLength);
		    }//end switch
	    }//end else
    }

    public void readValue(DrdaContext context, ColumnDescriptor column, 
			  DssReader reader, ValueReader reply)
	throws UtilException, SQLException
    {
	//the extended form carries a flag byte and an 8 byte length
	if((short)context.codePoint==-32759)
	    {
		// Nine bytes are needed: the flag byte and the 8-byte length.
		if(reader.segment.limit-reader.segment.position<9)
		    reader.fill(9, reply);
		context.extendedFlag = reader.segment.readByte();
	        context.valueLength = (int)reader.segment.readLong();
	    }
	else
	    {
		if(reader.segment.limit-reader.segment.position<4)
		    reader.fill(4, reply);
	        // Short form: a 4-byte length only.
	        context.valueLength = reader.segment.readInt();
	    }
	// hasData is set even when the length is zero, unlike BlobType, which marks a zero
	// length as empty.
	context.hasData = true;
        context.isEmpty = false;
	//the data itself is not read here
	context.connectionHandler.setValue(20, (Object)null);
    }

    /**
     * Precision 0 with code point 32777 marks the extended form, so both limits become
     * Integer.MAX_VALUE. Otherwise the length is capped: 3,000,000,000 gives Integer.MAX_VALUE,
     * while 1000 sets both to 1000.
     */
    public void setLength(DrdaContext context, int codePoint, int precision, int scale, long length)
    {	
	if(precision==0 &&codePoint==32777) 
	    {
		context.declaredLength = Integer.MAX_VALUE;
	        context.bufferSize = Integer.MAX_VALUE;
	    }
	else if(length>Integer.MAX_VALUE)
	    {
                context.declaredLength = Integer.MAX_VALUE;
	        context.bufferSize = Integer.MAX_VALUE;
	    }
	else
	    {
		context.declaredLength = (int)length;
		context.bufferSize = context.declaredLength;
	    }
	// valueLength keeps the uncapped length. codePoint is kept so readValue can detect the
	// extended form, since (short)32777 equals -32759.
	context.valueLength = length;
	context.codePoint = codePoint;
	context.length = codePoint;
	context.targetScale = 0;
	context.scale = 0;
    }

    public void readHeader(DrdaContext context, ColumnDescriptor column, 
			   DssReader reader, ValueReader reply) 
    throws UtilException, SQLException
    {
	// readShort yields a signed value, so 32777 arrives as -32759, the value readValue compares
	// against.
	context.codePoint = reader.segment.readShort();
	// Lengths already set, for example by setLength, are kept; only a zero declaredLength is
	// filled from the header.
	if(context.declaredLength==0)
	    {
		if((short)context.codePoint==-32759) 
		    {
			//result has extended data
			context.declaredLength = Integer.MAX_VALUE;
	                context.bufferSize = Integer.MAX_VALUE;
		    }
		else
		{
	            // Otherwise the header value itself serves as the length and buffer size.
	            context.declaredLength = context.codePoint;
		    context.bufferSize = context.codePoint;
		}
	    }
	context.targetScale = 0;
	context.scale = 0;
    }
}
