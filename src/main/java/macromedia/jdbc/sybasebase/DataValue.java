package macromedia.jdbc.sybasebase;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HexFormat;

/**
 * A value with its value type code, converted on request to the form a caller needs.
 */
public class DataValue
{
    protected final int valueType;

    protected final Object value;

    protected final BaseConnection connection;

    public DataValue(int valueType, Object value, BaseConnection connection)
    {
	this.valueType = valueType;
	this.value = value;
	this.connection = connection;
    }

    /**
     * The value as text (streams are read to their end, bytes give hex digits), cut to maxLength
     * characters unless maxLength is -1; null for a null value.
     */
    public String getString(int maxLength, ExceptionFactory exceptions) throws SQLException
    {
	if (value == null)
	    return null;
	String s;
	try
	{
	    if (value instanceof Reader)
		s = readAll((Reader) value);
	    else if (value instanceof InputStream)
		s = new String(((InputStream) value).readAllBytes(), StandardCharsets.US_ASCII);
	    else if (value instanceof Clob)
		s = readAll(((Clob) value).getCharacterStream());
	    else if (value instanceof byte[])
		s = HexFormat.of().formatHex((byte[]) value);
	    else if (value instanceof BigDecimal)
		s = ((BigDecimal) value).toPlainString();
	    else
		s = value.toString();
	} catch (IOException e)
	{
	    throw exceptions.createException(e);
	}
	return maxLength >= 0 && s.length() > maxLength ? s.substring(0, maxLength) : s;
    }

    /**
     * The value as bytes, cut to maxLength unless maxLength is -1; null for a null value.
     */
    public byte[] getBytes(int maxLength, ExceptionFactory exceptions) throws SQLException
    {
	if (value == null)
	    return null;
	byte[] bytes;
	try
	{
	    if (value instanceof byte[])
		bytes = (byte[]) value;
	    else if (value instanceof InputStream)
		bytes = ((InputStream) value).readAllBytes();
	    else if (value instanceof Blob)
		bytes = ((Blob) value).getBinaryStream().readAllBytes();
	    else
		throw cannotConvert(exceptions, "bytes");
	} catch (IOException e)
	{
	    throw exceptions.createException(e);
	}
	return maxLength >= 0 && bytes.length > maxLength ? Arrays.copyOf(bytes, maxLength) : bytes;
    }

    protected SQLException cannotConvert(ExceptionFactory exceptions, String target)
    {
	return exceptions.createException(7007, new String[] {target}, "22018");
    }

    private static String readAll(Reader reader) throws IOException
    {
	StringWriter text = new StringWriter();
	reader.transferTo(text);
	return text.toString();
    }
}
