/*
 * Handles binary LOB values whose reply carries only a length, not the data. The length is 4
 * bytes, or in the extended form a flag byte plus an 8-byte length. readValue records that length
 * and stores either an empty byte array or a typed null. writeValue sends the length of the byte[]
 * or LobStream being bound. setLength and readHeader set declaredLength and bufferSize, doubling
 * the length for bufferSize and capping both at Integer.MAX_VALUE.
 */
package macromedia.jdbc.db2.drda;

import java.sql.SQLException;

import macromedia.db2util.UtilException;
import macromedia.jdbc.db2base.LobStream;
import macromedia.jdbc.db2base.WriteContext;
import macromedia.jdbc.db2base.ValueReader;

//binary LOB value with a 4 or 8 byte length
public class BlobType extends DrdaType
{
    /**
     * Revision of this file.
     */
    private static String footprint = "$Revision:   1.0.1.0  $";
    
    public static DrdaType INSTANCE = new BlobType();

    private BlobType()
    {
	super.code = 200;
	hasLengthPrefix = false;
	isVariable = true;
	isBinaryLob = true;
	isFixedWidth = false;
	size = 404;
	defaultPrecision = 4;
    }

    public void writeValue(DrdaContext context, ColumnDescriptor column, 
			   OutputWriter writer, WriteContext parent)
	throws UtilException, SQLException
    {
	if (column.serverLevel < 8)
	    {
		// typeCode 2 marks a value held as a byte[]; any other value is cast to LobStream, so the
		// cast depends on how the value was stored.
		if(context.connectionHandler.typeCode==2)
		    writer.writeInt(((byte[])context.connectionHandler.getValue()).length);
		else
		    writer.writeInt((int)((LobStream)context.connectionHandler.getValue()).getLength());
	    }
	else
	    {
		// At level 8 and above a short 2 precedes the length, which is written in 8 bytes.
		writer.writeShort(2);
		long byteLength;
		if(context.connectionHandler.typeCode==2)
		    byteLength = ((byte[])context.connectionHandler.getValue()).length;
		else
		    byteLength = ((LobStream)context.connectionHandler.getValue()).getLength();
		writer.writeLong(byteLength);
	    }
    }

    public void readValue(DrdaContext context, ColumnDescriptor column, 
			  DssReader reader, ValueReader reply)
	throws UtilException, SQLException
    {
	//the extended form carries a flag byte and an 8 byte length
	if((short)context.codePoint==-32759)
	    {
		// The extended form needs 9 buffered bytes: one flag byte and an 8-byte length, which is
		// narrowed to int.
		if(reader.segment.limit-reader.segment.position<9)
		    reader.fill(9, reply);
		context.extendedFlag = reader.segment.readByte();
		context.valueLength = (int)reader.segment.readLong();
	    }
	else
	    {
		if(reader.segment.limit-reader.segment.position<4)
		    reader.fill(4, reply);
		context.valueLength = reader.segment.readInt();
	    }
	// A zero length stores an empty byte[] under type 2, so readers get an empty value and not
	// null. Any other length stores a typed null under 19 and sets hasData so the data can be read
	// later.
	if(context.valueLength==0)
	    {
		context.hasData=false;
		byte[] b = new byte[0];
		context.connectionHandler.setValue(2, b);
		context.isEmpty = true;
	    }
	else
	    {
		context.hasData = true;
	        //the data itself is not read here
		context.connectionHandler.setValue(19, (Object)null);
		context.isEmpty = false;
	    }
    }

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
		// With zero length the code itself becomes declaredLength, doubled for bufferSize: code
		// 404 gives 404 and 808.
		if(length==0)
		    {
			context.declaredLength = codePoint;
			context.bufferSize = codePoint<<1;
		    }
		else
		    {
			context.declaredLength = (int)length;
			// Doubling past 1073741823 overflows int, since 1073741824<<1 is Integer.MIN_VALUE, so
			// a larger length caps bufferSize instead.
			if(context.declaredLength>1073741823)
			    {
				context.bufferSize = Integer.MAX_VALUE;
			    }
			else
			    {
				context.bufferSize = context.declaredLength<<1;
			    }
		    }
	    }
	context.valueLength = length;
	context.codePoint = codePoint;
	// length also receives the code, besides codePoint.
	context.length = codePoint;
	context.targetScale = 0;
	context.scale = 0;
    }

    public void readHeader(DrdaContext context, ColumnDescriptor column, 
			   DssReader reader, ValueReader reply) 
    throws UtilException, SQLException
    {
	context.codePoint = reader.segment.readShort();
	// An unset declaredLength is taken from the header short, or set to Integer.MAX_VALUE when the
	// short is the extended marker -32759.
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
