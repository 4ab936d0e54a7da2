/*
 * Handles LOB locator columns, whose values travel as 4 locator bytes and not as LOB data.
 * setLength or readHeader first sizes the value through declaredLength and bufferSize in the
 * DrdaContext. readValue then takes the locator from the reply segment, wraps it in a LobLocator
 * and stores it in the connection handler. writeHeader and writeValue send the code, the length 4
 * and the LOB's length. The constructor is private, so INSTANCE is the only object, and all
 * per-value state lives in the context and column passed in.
 */
package macromedia.jdbc.db2.drda;

import java.sql.SQLException;

import macromedia.db2util.UtilException;
import macromedia.jdbc.db2.LobLocator;
import macromedia.jdbc.db2base.LobStream;
import macromedia.jdbc.db2base.WriteContext;
import macromedia.jdbc.db2base.ValueReader;

//LOB locator: a 4 byte locator value
public class BlobLocatorType extends DrdaType
{
    /**
     * Revision of this file.
     */
    private static String footprint = "$Revision:   1.0.1.0  $";
    
    public static DrdaType INSTANCE = new BlobLocatorType();
    
    private BlobLocatorType()
    {
	super.code = 24;
	hasLengthPrefix = false;
	isVariable = true;
	isBinaryLob = true;
	isFixedWidth = false;
	size = 960;
	defaultPrecision = 4;
	isLocator = true;
    }

    /**
     * Below server level 8 the LOB length goes out as a 4-byte int. From level 8 on a short 2
     * comes first, then the length in 8 bytes, still passed through an int cast.
     */
    public void writeValue(DrdaContext context, ColumnDescriptor column, 
			   OutputWriter writer, WriteContext parent)
	throws UtilException, SQLException
    {
	if (column.serverLevel < 8)
	    {
		writer.writeInt((int)((LobStream)context.connectionHandler.getValue()).getLength());
	    }
	else
	    {
		writer.writeShort(2);
		writer.writeLong((int)((LobStream)context.connectionHandler.getValue()).getLength());
	    }
    }

    public void readValue(DrdaContext context, ColumnDescriptor column, 
			  DssReader reader, ValueReader reply)
	throws UtilException, SQLException
    {
	// fill runs only when fewer than 4 unread bytes remain, so readBytes below never reads past
	// limit.
	if(reader.segment.limit-reader.segment.position<4)
	    reader.fill(4, reply);
	byte []locatorBytes = new byte[4];
	reader.segment.readBytes(locatorBytes, 0, 4);
	// The two-argument constructor leaves the converter null; locator bytes are stored as read.
	LobLocator locator = new LobLocator(locatorBytes, column.metadata);
	//wrap the locator bytes and store them as the value
	context.connectionHandler.setValue(19, locator);
    }

    public void writeHeader(DrdaContext context, ColumnDescriptor column, 
			   OutputWriter writer, WriteContext parent)
	throws UtilException, SQLException
    {
	// The header is the type code 24 followed by the length 4, the size of a locator.
	writer.writeShort(super.code);
	writer.writeLength(4);
    }

    public void setLength(DrdaContext context, int codePoint, int precision, int scale, long length)
    {	
	// Precision 0 with code 32777 sets both sizes to Integer.MAX_VALUE; otherwise a length of 5000
	// gives declaredLength 5000 and bufferSize 10000.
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
		// Doubling past 1073741823 overflows int, since 1073741824<<1 is Integer.MIN_VALUE, so a
		// larger length caps bufferSize instead.
		if(context.declaredLength>1073741823)
		    {
			context.bufferSize = Integer.MAX_VALUE;
		    }
		else
		    {
			context.bufferSize = context.declaredLength<<1;
		    }
	    }
	// valueLength keeps the full long length, even when declaredLength was capped.
	context.valueLength = length;
	context.codePoint = codePoint;
	context.targetScale = 0;
	context.scale = 0;
    }

    public void readHeader(DrdaContext context, ColumnDescriptor column, 
			   DssReader reader, ValueReader reply) 
    throws UtilException, SQLException
    {
	// readShort sign-extends, so the 16 bits 0x8009 that setLength compares as 32777 arrive here
	// as -32759.
	context.codePoint = reader.segment.readShort();
	// Only when setLength has not set declaredLength does the header short size the value: 100
	// gives declaredLength 100 and bufferSize 200.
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
	            context.declaredLength = context.codePoint;
		    if(context.codePoint>1073741823)
			{
			    context.bufferSize = Integer.MAX_VALUE;
			}
		    else
			{
			    context.bufferSize = context.codePoint<<1;
			}

		}
	    }
	context.targetScale = 0;
	context.scale = 0;
    }
}
