/*
 * Holds one parameter of a TDS request and turns it into the bytes written to the server. bind
 * copies the input or output value and its SQL type from a ParameterSet into public fields.
 * setDataType and setSubType may then adjust them. convertValue picks tdsType, length, precision
 * and scale, rewrites value into the form the writer expects, and estimates packetLength.
 * writeHeader then writes the format entry from those fields, and writeValue writes the data, so
 * convertValue must run before either of them.
 */
package macromedia.jdbc.sybase.tds;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Date;
import java.sql.SQLException;

import macromedia.jdbc.sybase.SybaseDateTime;
import macromedia.jdbc.sybase.SybaseImplConnection;
import macromedia.jdbc.sybase.SybaseWriter;
import macromedia.jdbc.sybasebase.BaseConnection;
import macromedia.jdbc.sybasebase.BinaryStream;
import macromedia.jdbc.sybasebase.CharacterStream;
import macromedia.jdbc.sybasebase.DataValue;
import macromedia.jdbc.sybasebase.DateTimeValue;
import macromedia.jdbc.sybasebase.ExceptionFactory;
import macromedia.jdbc.sybasebase.ParameterSet;
import macromedia.jdbc.sybasebase.ParameterValue;
import macromedia.sybaseutil.CharConverter;
import macromedia.sybaseutil.Debug;
import macromedia.sybaseutil.PacketWriter;
import macromedia.sybaseutil.UtilException;

/**
 * TdsParameter holds one parameter of a TDS request, chooses the TDS type
 * used to send it and writes its format and its value.
 */

public class TdsParameter extends TdsParameterBase
{
    /** The footprint */
    private static String footprint = "$Revision:   3.37.2.1  $";

    ExceptionFactory exceptionFactory;
    
    public boolean hasInput;
    public boolean hasOutputValue;
    public int dataType;
    public int subType;
    private boolean typeFromSource;
    public short tdsType;
    public int length;
    public int precision;
    public int scale;
    public int sign;

    public int maxLength;
    public Object value;
    public int sourceType;
    public String paramName;
    public int packetLength;
    public SybaseWriter writer = null;
    ParameterValue source;
    int ordinal;
    TdsContext context;
    BaseConnection connection;

    /**
     * Sent in place of an empty text value, because convertValue never sends text of length zero.
     */
    static String space = " ";

    public TdsParameter(ExceptionFactory exceptionFactory)
    {
        this.exceptionFactory = exceptionFactory;
    }

    /**
     * Resets the per-request fields so an instance can be bound again. For RPC calls, ordinals 2
     * to 5 get fixed parameter names and every other ordinal gets an empty name. The set must hold
     * an input or an output for the ordinal, because source is read right after.
     */
    public void bind(TdsContext context, BaseConnection connection, ParameterSet parameterSet, int ordinal, boolean isRpc)
    {
	this.ordinal = ordinal;
	this.context = context;
	this.connection = connection;

	paramName = "";
	if (isRpc)
	{
	    switch (ordinal)
	    {
	    case 2:
		paramName = "@name";
		break;
	    case 3:
		paramName = "@status";
		break;
	    case 4:
		paramName = "@flags";
		break;
	    case 5:
		paramName = "@mode";
		break;
	    default:
		break;
	    }
	}

	// -1 marks that no TDS type has been chosen yet; convertValue replaces it for every case it
	// handles.
	tdsType = -1;
	length = 0;

	ParameterValue in = parameterSet.getInput(ordinal);
	hasInput = (in != null);

	ParameterValue out = parameterSet.getOutput(ordinal);
	hasOutputValue = (out != null);

	// An output's scale is kept here and later used, capped at 38, as the decimal scale sent for
	// output parameters.
	if (hasOutputValue)
	    maxLength = out.scale;

	// When both exist, the input supplies the value and the SQL type.
	source = hasInput ? in : out;
	dataType = source.sqlType;
	// Stays true until setDataType is called; the BIGINT narrowing below happens only while it is.
	typeFromSource = true;

	value = source.getValue();
	sourceType = source.getValueType();

	subType = 0;
    }

    /**
     * Lists the same SQL types as the text branch of convertValue; writeHeader and writeValue use
     * it to tell text from binary for type 36.
     */
    private final boolean isCharType(int type)
    {
	switch (type)
	{
	case -16:
	case -15:
	case -10:
	case -9:
	case -8:
	case -1:
	case 1:
	case 12:
	case 2005:
	case 2011:
	    return true;
	default:
	    return false;
	}
    }

    /**
     * Also true when convertValue has set subType to 34 or 35, so those parameters are sent with
     * the unichar converter and the header byte 5.
     */
    private final boolean isLobType()
    {
	switch (dataType)
	{
	case -16:
	case -15:
	case -10:
	case -9:
	case -8:
	case 2011:
	    return true;
	default:
	    switch (subType)
	    {
	    case 34:
	    case 35:
		return true;
	    default:
		return false;
	    }
	}
    }

    /**
     * Clears typeFromSource, so an explicitly set type is never narrowed from BIGINT to an int.
     */
    public void setDataType(int type)
    {
	dataType = type;
	typeFromSource = false;
    }
    
    public void setSubType(int type)
    {
    	subType= type;
    }

    /**
     * Switches on dataType to set tdsType and length, and rewrites value into the object
     * writeValue casts to. The result decides which branch writeHeader and writeValue take. Null
     * or output-only values keep length 0, which the writers send as an empty value.
     */
    public void convertValue() throws SQLException
    {
	// Type Determination
	switch (dataType)
	{
	case -16:
	case -15:
	case -10:
	case -9:
	case -8:
	case -1:
	case 1:
	case 12:
	case 2005:
	case 2011:
        {
	    // Counted in characters (String length or stream length), not in encoded bytes.
	    long len = 0;
	    if (hasInput && !source.isNull())
	    {
		switch (sourceType)
		{
		case 10:
		    len = ((String) value).length();
		    break;
		case 15:
		    len = ((BinaryStream) value).getLength();
		    break;
		case 18:
		    len = ((CharacterStream) value).getLength();
		    break;
		case 20:
		    // The source is turned into a CharacterStream and sourceType becomes 18, so writeValue
		    // reads it as a Reader.
		    value = source.getCharacterStream(-1, connection, exceptionFactory);
		    len = ((CharacterStream) value).getLength();
		    sourceType = 18;
		    break;
		default:
		    value = source.getString(-1, exceptionFactory);
		    len = ((String) value).length();
		    break;
		}

		if (len == 0)
		{
		    // An empty value is sent as a single space
		    tdsType = 39;
		    length = 1;
		    value = space;
		} 
		else if (((SybaseImplConnection) connection.implConnection).getServerVersion() < 12.5)
		{
		    // Older servers accept at most 255 bytes here
		    if (len > 255)
			throw exceptionFactory.createException(7004, new String[] {
				String.valueOf(ordinal)}, "22001");
		    tdsType = 39;
		    length = (int) len;
		    // Re-read as a String so that stream sources are also sent as plain text under type
		    // 39.
		    value = source.getString(-1, exceptionFactory);
		} 
		else
		{
		    // Below the connection's limit the value goes as type -81 with a known length.
		    // Otherwise it goes as type 36, length stays 0 and writeValue streams it in chunks.
		    if (len < ((SybaseImplConnection) connection.implConnection).getMaxLongLength())
		    {
			tdsType = -81;
			length = (int) len;
		    } else
		    {
			tdsType = 36;
		    }
		}
	    } else
	    {
		tdsType = 39;
		value = "";
	    }
	    // Runs for null values too, so writeHeader can pick the subtype header for these SQL
	    // types.
	    if (dataType == -8 || dataType == -15)
	    {
	    	subType = 34;
	    }
	    else if (dataType == -9 || dataType == 2011 || dataType == -10)
	    {
	        subType = 35;
	    }
	}
	    break;

	case -7:
	    // A null bit is rejected unless the parameter is an output.
	    if (source.isNull() && !hasOutputValue)
		throw exceptionFactory.createException(7006, new String[] {
			String.valueOf(ordinal)}, "23000");
	    tdsType = 50;
	    if (hasInput && !source.isNull())
	    {
		value = new Boolean(source.getBoolean(exceptionFactory));
	    }
	    break;

	case -6:
	case 4:
	case 5:
	{
	    tdsType = 38;
	    if (hasInput && !source.isNull())
	    {
		value = new Integer(source.getInt(exceptionFactory));
		length = 4;
	    }
	}
	    break;
	case -5:
	    // A BIGINT input that fits into an int is sent as an int
	    if (typeFromSource 
	    		&& hasInput 
	    		&& !hasOutputValue && !source.isNull() 
	    		&& source.getValueType() == 5)
	    {
	    	// For example, 42 is sent as an Integer with length 4, while 5000000000 is outside the
	    	// int range and falls through to the decimal case.
	    	long lNum = source.getLong();
	    	if (lNum >= Integer.MIN_VALUE && lNum <=Integer.MAX_VALUE)
	    	{
			    tdsType = 38;
			    value = new Integer((int) lNum);
			    length = 4;
			    break;
			}
	    }
	    // fall through
	case 2:
	case 3:
	{
	    tdsType = 106;

	    if (hasOutputValue)
	    {
		// For example, an output scale of 50 becomes 38; precision is fixed at 38 for outputs.
		scale = maxLength > 38 ? 38 : maxLength;
		precision = 38;
	    } else
	    {
		scale = -1;
	    }

	    if (hasInput && !source.isNull())
	    {
		// A non-zero length marks a value to send; writeValue later replaces it with the size from
		// precisionBytes.
		length = 33;
		if (sourceType != 8)
		{
		    value = source.getBigDecimal(exceptionFactory);
		}

		BigDecimal bd = (BigDecimal) value;

		// If scale was set and it is greater than the scale of the
		// BigDecimal, force the BigDecimal to match it. Else if scale
		// was not set, use the scale of the BigDecimal.
		if (scale > bd.scale())
		{
		    value = bd.setScale(scale);
		} else if (scale == -1)
		{
		    scale = bd.scale();
		}

		// Negative scales are not sent to the server
		if (scale < 0)
		{
		    scale = 0;
		    value = bd.setScale(scale);
		}
		
		// bd keeps its own scale, but moving the point right by the chosen scale gives the same
		// digits as the rescaled value. For example, 12.5 with no set scale takes scale 1, giving
		// 125 and precision 3. With an output scale of 4, the same value gives 125000 and
		// precision 6.
		BigInteger unscaledValue = bd.movePointRight(scale).toBigInteger();
		unscaledValue = unscaledValue.abs();

		// Precision is the number of digits of the unscaled value.
		if (unscaledValue.compareTo(BigInteger.ZERO) == 0)
		{
		    // Zero is sent as one digit with scale 1.
		    precision = 1;
		    scale = 1;
		} else
		{
		    precision = unscaledValue.toString().length();
		}

		sign = bd.signum();

		if (precision > 38 || scale > 38)
		    throw exceptionFactory.createException(7005, new String[] {
			    String.valueOf(ordinal)}, "JZ00B");

		// From here value is the absolute unscaled BigInteger; the sign is carried separately in
		// sign.
		value = unscaledValue;
	    } else if (scale == -1)
	    {
		// A null or output-only decimal without a scale from an output gets scale 19.
		scale = 19;
	    }
	}
	    break;

	case -4:
	case -3:
	case -2:
	case 2004:
	{
	    long len = 0;
	    if (hasInput && !source.isNull())
	    {
		switch (sourceType)
		{
		case 2:
		    len = ((byte[]) value).length;
		    break;
		case 14:
		    len = ((BinaryStream) value).getLength();
		    break;
		case 19:
		    // Turned into a BinaryStream and marked as 14, so writeValue streams it.
		    value = source.getBinaryStream(-1, connection, exceptionFactory);
		    len = ((BinaryStream) value).getLength();
		    sourceType = 14;
		    break;
		default:
		    value = source.getBytes(-1, exceptionFactory);
		    len = ((byte[]) value).length;
		    break;
		}

		if (((SybaseImplConnection) connection.implConnection).getServerVersion() < 12.5)
		{
		    // Older servers accept at most 255 bytes here
		    if (len > 255)
			throw exceptionFactory.createException(7004, new String[] {
				String.valueOf(ordinal)}, "22001");
		    tdsType = 37;
		    length = (int) len;
		    value = source.getBytes(-1, exceptionFactory);
		} else
		{
		    if (len < ((SybaseImplConnection) connection.implConnection).getMaxLongLength())
		    {
		        tdsType = -31;
			length = (int) len;
		    } else
		    {
			tdsType = 36;
		    }
		}
	    } else
	    {
		// Null or output-only binary values keep length 0.
		tdsType = 37;
	    }
	}
	    break;

	case 6:
	case 7:
	case 8:
	{
	    tdsType = 109;
	    if (hasInput && !source.isNull())
	    {
		value = new Double(source.getDouble(exceptionFactory));
		length = 8;
	    }
	}
	    break;

	case 91:
	case 92:
	{
	    // Without separate date and time support, dates and times fall through and are sent as
	    // datetime type 111.
	    if (((SybaseImplConnection) connection.implConnection).dateAndTimeSupported)
	    {
		if (dataType == 91)
		{
		    tdsType = 123;
	
		    if (hasInput && !source.isNull())
		    {
			value = source.getDate(exceptionFactory);
			length = 4;
	
			SybaseDateTime.checkDate(exceptionFactory, (Date) value);
	
		    }
		    break;
		}
		else
		{
		    tdsType = -109;
	
		    if (hasInput && !source.isNull())
		    {
			value = source.getTimestamp(exceptionFactory);
			length = 4;
		    }
		    break;
		}
	    }
	}
	    // fall through
	case 93:
	{
	    tdsType = 111;

	    if (hasInput && !source.isNull())
	    {
		try
		{
		    value = source.getTimestamp(exceptionFactory);
		    length = 8;
		} catch (SQLException sqle)
		{
		    // Send the value as a string instead
		    value = source.getString(23, exceptionFactory);
		    tdsType = 39;
		    length = ((String) value).length();
		}

		if (tdsType == 111)
		    SybaseDateTime.checkDateTime(exceptionFactory, (DateTimeValue) value);
	    }
	    break;
	}
	default:
	    break;
	}
    
	// Estimated size of the parameter format entry
	packetLength = 1 +
	    			paramName.length() +
	    			4 +
	    			1 +
	    			1;

	// The output flag is an int when wide tokens are on, otherwise a byte.
	if (context.wideTokens)
	    packetLength += 4;
	else
	    packetLength += 1;

	// Adds the bytes each type's format needs, matching what writeHeader writes after the type
	// byte. For example, "@name" as type 39 without wide tokens gives 1+5+4+1+1+1+1 = 14.
	switch (tdsType)
	{
	case -109:
	case 37:
	case 38:
	case 39:
	case 109:
	case 111:
	case 123:
	    // length
	    packetLength += 1;
	    break;
	case -81:
	case -31:
	    packetLength += 4;
	    break;
	case 36:
	    packetLength += 3;
	    break;
	case 50:
	    break;
	case 106:
	    // length, precision and scale
	    packetLength += 3;
	    break;
	default:
	    {
		Debug.check("Unexpected TDS Type", false);
		break;
	    }

	}
    }

    public void writeHeader(PacketWriter tds, boolean wide) throws UtilException
    {
	tds.writeString(paramName);

	// Output flag, written as an int when wide is set
	if (wide)
	    tds.writeInt(hasOutputValue ? 1 : 0);
	else
	    tds.writeByte(hasOutputValue ? 1 : 0);

	// A -81 parameter with subtype 34 or 35 carries the subtype in the usertype field and is
	// written as type -31.
	if ((subType != 34 && subType != 35) || tdsType != -81)
	{
	    tds.writeInt(0);    // data type extension usertype (int)
	    tds.writeByte(tdsType); // data type
	}
	else
	{
            tds.writeInt(subType);
            tds.writeByte(-31);
	}
	switch (tdsType)
	{
	case -109:
	case 123:
	    tds.writeByte(4);
	    break;
	case -81:
	    tds.writeInt(16384); // max length
	    break;
	case -31:
	    tds.writeInt(Integer.MAX_VALUE); // max length
	    break;
	case 36:
	    // Text parameters send 5 when isLobType holds and 3 otherwise; non-text parameters send 4.
	    // A short 0 follows in every case.
	    if ( isCharType ( dataType ) )
	    {
		if ( isLobType() )
		    tds.writeByte(5);
		else
		    tds.writeByte(3);

	    }
	    else
		tds.writeByte(4);
	    tds.writeShort(0);
	    break;
	case 37:
	case 39:
	    tds.writeByte(255);
	    break;
	case 38:
	    tds.writeByte(4);
	    break;
	case 50:
	    break;
	case 106:
	    tds.writeByte(33); // max length
	    // Output decimals always announce precision 38, whatever convertValue computed.
	    if (hasOutputValue)
		tds.writeByte(38); // precision
	    else
		tds.writeByte(precision);
	    tds.writeByte(scale);
	    break;
	case 109:
	    tds.writeByte(8);
	    break;
	case 111:
	    tds.writeByte(8);
	    break;

	default:
	    Debug.check("Unexpected TDS Type", false);
	    break;

	}

	tds.writeByte(0); // meta data length
    }

    /**
     * Writes the data for the tdsType that convertValue chose, using value, length and sourceType
     * as that method left them.
     */
    public void writeValue(PacketWriter tds) throws UtilException, SQLException
    {
	CharConverter adapter;

	switch (tdsType)
	{
	case -109:
	{
	    tds.writeByte(length);
	    if (length != 0)
		tds.writeInt(SybaseDateTime.encodeTime((DateTimeValue) value));
	    break;
	}
	case -81:
	    try
	    {
		// The converter is chosen by subType and reset to the default both after writing and on
		// failure, so later writes are not encoded with it.
		if (subType != 34 && subType != 35)
		    tds.setConverter(context.charConverter);
		else
		    tds.setConverter(context.unicharConverter);
		switch (sourceType)
		{
		case 15:
		    tds.writeAsciiStream((InputStream) value, (int) ((BinaryStream) value).getLength());
		    break;
		case 18:
		    tds.writeCharacterStream((Reader) value, (int) ((CharacterStream) value).getLength());
		    break;
		default:
		    tds.writeLongString((String) value);
		    break;
		}
		tds.setConverter(context.defaultConverter);
		break;
	    } catch (UtilException e)
	    {
		tds.setConverter(context.defaultConverter);
		throw exceptionFactory.createException(e);
	    }
	case -31:
	    try
	    {
		switch (sourceType)
		{
		case 14:
		    tds.writeBinaryStream((InputStream) value, (int) ((BinaryStream) value).getLength());
		    break;
		default:
		    // write the length
		    tds.writeInt(length);
		    tds.writeBytes((byte[]) value);
		    break;
		}
		break;
	    } catch (UtilException e)
	    {
		throw exceptionFactory.createException(e);
	    }
	case 36:
	{
	    // All type 36 data goes through this stream. It is closed once all data is written, and
	    // I/O failures become SQLExceptions.
	    LongDataOutputStream stream = new LongDataOutputStream(tds);

	    if ( isCharType(dataType) )
	    {
		adapter = isLobType() ? context.unicharConverter : context.charConverter;
		switch (sourceType)
		{
		case 15:
		{
		    BinaryStream ascii = (BinaryStream) value;
		    adapter.convert(ascii, (int) ascii.getLength(), stream);
		    break;
		}
		case 18:
		{
		    Reader reader = (Reader) value;
		    adapter.convert(reader, (int) ((CharacterStream) reader).getLength(), stream);
		    break;
		}
		default:
		{
		    // Any other source type is converted to a String through DataValue before encoding.
		    DataValue dataValue = new DataValue(sourceType, value,
			    connection); 
		    String text = dataValue.getString(-1, exceptionFactory);
		    adapter.convert(new StringReader(text), text.length(),
			    stream);
		    break;
		}
		}
	    } else
	    {
		byte[] bytes = null;
		InputStream in = null;
		switch (sourceType)
		{
		case 14:
		    in = (BinaryStream) value;
		    break;
		default:
		    DataValue dataValue = new DataValue(sourceType, value,
			    connection);
		    bytes= dataValue.getBytes(-1, exceptionFactory);
		    in = new ByteArrayInputStream(bytes);
		    break;
		}
		// copy in chunks
		try
		{
		    // Copies the bytes in 2048-byte chunks until read returns a negative count.
		    bytes = new byte[2048];
		    int len;
		    while ((len = in.read(bytes, 0, bytes.length)) >= 0)
			stream.write(bytes, 0, len);
		} catch (IOException ioe)
		{
		    throw exceptionFactory.createException(ioe);
		}
	    }
	    try
	    {
		stream.close();
	    } catch (IOException ioe)
	    {
		throw exceptionFactory.createException(ioe);
	    }

	    break;
	}
	case 37:
	{
	    tds.writeByte(length);
	    tds.writeBytes((byte[]) value);
	    break;
	}
	case 38:
	{
	    // Only int values reach this branch from convertValue; a null writes just the 0 length.
	    tds.writeByte(length);
	    switch (length)
	    {
	    case 1:
		tds.writeByte(((Byte) value).byteValue());
		break;
	    case 2:
		tds.writeShort(((Short) value).shortValue());
		break;
	    case 4:
		tds.writeInt(((Integer) value).intValue());
		break;

	    default:
		break;
	    }
	}
	    break;
	case 39:
	{
	    tds.setConverter(context.charConverter);
	    tds.writeString((String) value);
	    tds.setConverter(context.defaultConverter);
	    break;
	}
	case 50:
	{
	    // A null bit is written as 0.
	    if (value != null)
	    {
		tds.writeByte(((Boolean) value).booleanValue() ? 1 : 0);
		break;
	    }
	    tds.writeByte(0);
	    break;
	}
	case 106:
	{
	    // A null decimal is sent as a single zero length byte.
	    if (length == 0)
	    {
		tds.writeByte(length);
		break;
	    }

	    int skipbytes = 0;
	    byte[] bytes = ((BigInteger) value).toByteArray();

	    // The length counts the sign byte. For 125 at precision 3 the length is 3: sign 0, one pad
	    // 0, then 125. For 200, toByteArray gives 0 and -56; the leading 0 is skipped and one pad
	    // byte is added.
	    length = precisionBytes[precision];

	    // Skip the leading zero byte that only holds the sign
	    if (bytes[0] == 0 && length > 2)
		skipbytes++;

	    tds.writeByte(length);
	    tds.writeByte(sign >= 0 ? 0 : 1);

	    // Pad with leading zeros up to the encoded length
	    for (int i = bytes.length - skipbytes + 1; length > i; i++)
	    {
		tds.writeByte(0);
	    }
	    tds.writeBytes(bytes, skipbytes, bytes.length - skipbytes);
	    break;
	}
	case 109:
	{
	    tds.writeByte(length);
	    switch (length)
	    {
	    case 4:
		    tds.writeFloat(((Float) value).floatValue());
		    break;

	    case 8:
		    tds.writeDouble(((Double) value).doubleValue());
		    break;

	    default:
		    break;
	    }
	    break;
	}
	case 111:
	{
	    // A non-zero length writes two ints from encodeDateTime after the length byte.
	    tds.writeByte(length);
	    if (length != 0)
	    {
		int[] ints = SybaseDateTime.encodeDateTime((DateTimeValue) value);
		tds.writeInt(ints[0]);
		tds.writeInt(ints[1]);
	    }
	    break;
	}
	case 123:
	{
	    tds.writeByte(length);
	    if (length != 0)
		tds.writeInt(SybaseDateTime.encodeDate((Date) value));
	    break;
	}
	default:
	    Debug.check("Not implmented input data type", false);
	    break;
	}
    }

    // Encoded length of a decimal value by precision
    static final byte[] precisionBytes = new byte[] { 2, 2, 2, 3, 3, 4,
	    4, 4, 5, 5, 6, 6, 6, 7, 7, 8, 8, 9, 9, 9, 10, 10, 11, 11, 11, 12, 12,
	    13, 13, 14, 14, 14, 15, 15, 16, 16, 16, 17, 17, 18, 18, 19, 19, 19,
	    20, 20, 21, 21, 21, 22, 22, 23, 23, 24, 24, 24, 25, 25, 26, 26, 26,
	    27, 27, 28, 28, 28, 29, 29, 30, 30, 31, 31, 31, 32, 32, 33, 33, 33
    };
}
