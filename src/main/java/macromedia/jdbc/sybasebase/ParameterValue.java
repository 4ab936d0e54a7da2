/*
 * Converts one parameter value on demand to the form a writer needs: length-carrying streams for
 * long data, or a boolean, int, long, double, BigDecimal, date or date-time. Most numeric getters
 * go through getBigDecimal, which falls back to parsing the trimmed text from getString. Text that
 * cannot be converted becomes the 7007 SQLException with SQLState 22018, built by cannotConvert.
 */
package macromedia.jdbc.sybasebase;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * One input or output value of a statement's parameter, with its SQL type (java.sql.Types) and
 * scale.
 */
public class ParameterValue extends DataValue
{
    /**
     * A java.sql.Types code, kept apart from the value type code held by DataValue.
     */
    public int sqlType;

    /** The scale of the value, or for an output parameter the scale it was registered with. */
    public int scale;

    public ParameterValue(int sqlType, int valueType, Object value)
    {
	// A parameter value keeps no connection; the stream getters take one as an argument instead.
	super(valueType, value, null);
	this.sqlType = sqlType;
    }

    public Object getValue()
    {
	return value;
    }

    public int getValueType()
    {
	return valueType;
    }

    public boolean isNull()
    {
	return value == null;
    }

    public CharacterStream getCharacterStream(int maxLength, BaseConnection connection,
	    ExceptionFactory exceptions) throws SQLException
    {
	// A CLOB is streamed as it is, with its own length, and maxLength is not applied to it.
	if (value instanceof Clob)
	    return new CharacterStream(((Clob) value).getCharacterStream(),
		    ((Clob) value).length());
	// Other values become text first, cut to maxLength (-1 keeps all of it). The stream length is
	// that of the cut text, so "abcdef" with maxLength 4 gives a length of 4.
	String s = getString(maxLength, exceptions);
	return new CharacterStream(new StringReader(s), s.length());
    }

    public BinaryStream getBinaryStream(int maxLength, BaseConnection connection,
	    ExceptionFactory exceptions) throws SQLException
    {
	if (value instanceof Blob)
	    return new BinaryStream(((Blob) value).getBinaryStream(), ((Blob) value).length());
	// Values that are neither a Blob, a byte[] nor an InputStream fail inside getBytes with the
	// 7007 error.
	byte[] bytes = getBytes(maxLength, exceptions);
	return new BinaryStream(new ByteArrayInputStream(bytes), bytes.length);
    }

    public boolean getBoolean(ExceptionFactory exceptions) throws SQLException
    {
	if (value instanceof Boolean)
	    return (Boolean) value;
	// Any non-Boolean is true when it is nonzero as a number, so 0.0 and "0" are false and "2" is
	// true.
	return getBigDecimal(exceptions).signum() != 0;
    }

    public int getInt(ExceptionFactory exceptions) throws SQLException
    {
	// intValue drops the fraction and keeps only the low 32 bits, so 2.9 gives 2.
	return getBigDecimal(exceptions).intValue();
    }

    /**
     * The value of a long (value type 5).
     */
    public long getLong()
    {
	// The cast is unchecked, so only a Number value can be read this way.
	return ((Number) value).longValue();
    }

    public double getDouble(ExceptionFactory exceptions) throws SQLException
    {
	if (value instanceof Number)
	    return ((Number) value).doubleValue();
	return getBigDecimal(exceptions).doubleValue();
    }

    public BigDecimal getBigDecimal(ExceptionFactory exceptions) throws SQLException
    {
	if (value instanceof BigDecimal)
	    return (BigDecimal) value;
	// A float or double goes through its double's string form, so 0.1f gives 0.10000000149011612,
	// not 0.1.
	if (value instanceof Double || value instanceof Float)
	    return BigDecimal.valueOf(((Number) value).doubleValue());
	// Integral numbers become an exact BigDecimal of their long value, with scale 0.
	if (value instanceof Number)
	    return BigDecimal.valueOf(((Number) value).longValue());
	if (value instanceof Boolean)
	    return (Boolean) value ? BigDecimal.ONE : BigDecimal.ZERO;
	try
	{
	    // Text, readers and streams are read whole with no cut, and " 12.5 " parses after
	    // trimming. A byte[] gives hex digits, so it parses only when every digit is decimal.
	    return new BigDecimal(getString(-1, exceptions).trim());
	} catch (NumberFormatException e)
	{
	    throw cannotConvert(exceptions, "a number");
	}
    }

    public Date getDate(ExceptionFactory exceptions) throws SQLException
    {
	if (value instanceof Date)
	    return (Date) value;
	// Other java.util.Date values, a Timestamp included, keep their full millisecond instant, time
	// of day included.
	if (value instanceof java.util.Date)
	    return new Date(((java.util.Date) value).getTime());
	try
	{
	    // Date.valueOf accepts only yyyy-[m]m-[d]d; any other text throws IllegalArgumentException
	    // and becomes the 7007 error.
	    return Date.valueOf(getString(-1, exceptions).trim());
	} catch (IllegalArgumentException e)
	{
	    throw cannotConvert(exceptions, "a date");
	}
    }

    /**
     * The value as a date and time; a TIME keeps its 1970-01-01 date. Text that is no timestamp
     * fails.
     */
    public DateTimeValue getTimestamp(ExceptionFactory exceptions) throws SQLException
    {
	if (value instanceof Timestamp)
	    return new DateTimeValue(((Timestamp) value).toLocalDateTime());
	// A java.sql.Date or Time turns into a local date-time from its millisecond instant, using the
	// JVM's default time zone.
	if (value instanceof java.util.Date)
	    return new DateTimeValue(
		    new Timestamp(((java.util.Date) value).getTime()).toLocalDateTime());
	try
	{
	    // Timestamp.valueOf needs yyyy-mm-dd hh:mm:ss[.f...], so a bare date such as 2024-02-29
	    // fails with the 7007 error.
	    return new DateTimeValue(
		    Timestamp.valueOf(getString(-1, exceptions).trim()).toLocalDateTime());
	} catch (IllegalArgumentException e)
	{
	    throw cannotConvert(exceptions, "a timestamp");
	}
    }
}
