package macromedia.jdbc.db2.drda;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.SQLException;

import macromedia.db2util.RuntimeInfo;
import macromedia.db2util.UtilException;
import macromedia.jdbc.db2base.WriteContext;
import macromedia.jdbc.db2base.ValueReader;

/**
 * Codec for packed decimal values. On read the last byte's high nibble is the sign and its low
 * nibble the final digit.
 */
public class NullableZonedDecimalType extends DrdaType
{
    /**
     * Revision of this file.
     */
    private static String footprint = "$Revision:   1.0.1.0  $";

    public static DrdaType INSTANCE = new NullableZonedDecimalType();

    private NullableZonedDecimalType()
    {
	super.code = 17;
	hasLengthPrefix = true;
	size = 489;
    }
    
    public boolean checkAvailable(DssSegment segment, DssReader dssReader, 
			       ValueReader reply, DrdaContext context)
	throws UtilException, SQLException 
    {
	//a nonzero indicator byte means the value is null
        if(segment.limit-segment.position<1)
	    dssReader.fill(1, reply);
	if(segment.getFlags()!=0)
	{
	    context.connectionHandler.setValue(8, (Object)null);
	    return true;
	}
	return false;
    }

    //writes the value as packed decimal digits with a trailing sign nibble
    public void writeValue(DrdaContext context, ColumnDescriptor column, 
			   OutputWriter writer, WriteContext parent)
	throws UtilException, SQLException 
	{
	    // For example -12.5 with declaredLength 5 and targetScale 2 goes -12.5, then -12.5D, then
	    // 125D, then 1250D, then 01250D, six nibbles packed into three bytes.
	    context.connectionHandler.setValue(context.connectionHandler.getBigDecimal(column.index));
	    BigDecimal decimal = context.connectionHandler.getBigDecimal(column.index);
	    StringBuffer value = null; 
	    // From 1.5 on BigDecimal.toString can give exponent notation such as 1E+3, which the digit
	    // handling below has no case for, so toDigits is used. Older runtimes use toString
	    // directly.
	    if(RuntimeInfo.getVersion()>=1.5)
		value = new StringBuffer(NumericCodec.toDigits(decimal));
            else
		value = new StringBuffer(decimal.toString());
	    
	    //sign nibble: D for negative, C otherwise
	    if(value.charAt(0) == '-')
		value.append('D');
	    else
		value.append('C');
	    
	    //remove dot and minus sign
	    for (int i=0; i<value.length(); i++)
		{
		    if(value.charAt(i) == '.'
		       || value.charAt(i) == '-')
			{
			    value.deleteCharAt(i);
			}
		}
	    
	    //pad trailing zeros up to the target scale
	    int shift = context.targetScale - Math.max(decimal.scale(), 0);
	    // offset is fixed before the loop, so every inserted zero lands just before the sign
	    // nibble.
	    int offset = value.length()-1; //-1 for sign
	    for (int i=0; i<shift; i++)
		{
		    //insert just before the sign nibble
		    value.insert(offset,0);
		}
	    
	    //pad zeros for necessary precision
	    int pad = context.declaredLength-(value.length()-1);//-1 for sign
	    // pad excludes the sign nibble. When the digits already reach declaredLength, pad is zero
	    // or negative and nothing is added.
	    for (int i=0; i<pad; i++) 
		{
		    //padding is based on precision
		    value.insert(0,0);
		}

	    //pad to an even number of nibbles
	    if(value.length()%2!=0)
		value.insert(0, 0);
	    
	    // The packed value is stored first and the digits written next are taken from it.
	    context.connectionHandler.setValue(2, 
			 NumericCodec.fromDigits(value));
	    //write the packed digits
	    writer.writeBytes(context.connectionHandler.getPacked());
	}
    
    public void readValue(DrdaContext context, ColumnDescriptor column, 
			  DssReader reader, ValueReader reply)
	throws UtilException, SQLException
	{
	    // codePoint holds the precision here, as set by setLength or readHeader, and is used as
	    // the byte count to buffer.
	    if(reader.segment.limit-reader.segment.position<context.codePoint)
		reader.fill(context.codePoint, reply);
	    StringBuffer sb = new StringBuffer(reader.segment.readString(context.codePoint-1, context.encoding));
	    //the last byte holds the final digit and the sign
	    byte signDigit = reader.segment.readByte();
	    // Only 0xD marks a negative value. Any other sign nibble reads as positive.
	    int sign = 0x0F & (signDigit >>> 4);
	    //add minus sign
	    if(sign==0xD)
		sb.insert(0, '-');
	    int digit = 0x0F & signDigit;
	    sb.append(String.valueOf(digit));
	    // The digits are scaled by context.scale, so 1250 with scale 2 gives 12.50.
	    context.connectionHandler.setValue(8, new BigDecimal(new BigInteger(sb.toString()),context.scale));
	}

    public void setLength(DrdaContext context, int codePoint, int precision, int scale, long length)
    {
	context.declaredLength = precision;
	context.length = (precision << 8) | scale; //header: precision byte, scale byte
	// bufferSize is the precision plus 3, so precision 5 gives 8.
	context.bufferSize = precision+3;
	context.codePoint = precision;
	context.targetScale = scale; //use target scale for writing
	context.scale = scale; //use this scale for reading
    }

    public void readHeader(DrdaContext context, ColumnDescriptor column, 
			   DssReader reader, ValueReader reply)
    throws UtilException, SQLException
    {
	// The header is two bytes, precision then scale. The read scale and the write scale start out
	// equal.
	context.declaredLength = reader.segment.readByte();//precision=digits
	context.targetScale = reader.segment.readByte();//first byte is precision, the second is scale
	context.scale = context.targetScale;
	context.codePoint = context.declaredLength;
	context.bufferSize = context.declaredLength+3;
    }
}
