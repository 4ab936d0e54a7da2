package macromedia.jdbc.db2base;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * Holds the current value of a column or parameter with its value type code, and answers it in
 * the form a type handler asks for. The row and index arguments of the getters name the slot the
 * handler works on; the holder answers with its one current value.
 */
public class DataHolder extends DataValue {

	public BaseConnection connection;

	public DataHolder(final BaseConnection connection) {
		this.connection = connection;
	}

	public void setValue(final int type, final Object value) {
		this.typeCode = type;
		this.value = value;
	}

	/**
	 * Stores a value under the type code of its class: 2 byte[], 3 Short, 4 Integer, 5 Long,
	 * 6 Float, 7 Double, 8 BigDecimal, 10 String, 20 anything else.
	 */
	public void setValue(final Object value) {
		int type = 20;
		if (value instanceof byte[])
			type = 2;
		else if (value instanceof Short)
			type = 3;
		else if (value instanceof Integer)
			type = 4;
		else if (value instanceof Long)
			type = 5;
		else if (value instanceof Float)
			type = 6;
		else if (value instanceof Double)
			type = 7;
		else if (value instanceof BigDecimal)
			type = 8;
		else if (value instanceof String)
			type = 10;
		setValue(type, value);
	}

	public void setValue(final String value, final int type) {
		setValue(type, value);
	}

	public void setString(final String value, final int type) {
		setValue(type, value);
	}

	public void setBytes(final byte[] value) {
		setValue(2, value);
	}

	public void setInt(final int value) {
		setValue(4, value);
	}

	public void setBigDecimal(final BigDecimal value) {
		setValue(8, value);
	}

	public int getType() {
		return typeCode;
	}

	public Object getValue() {
		return value;
	}

	/**
	 * Same as getValue().
	 */
	public Object getObject() {
		return value;
	}

	public Object getObject(final int row, final int index) {
		return value;
	}

	/**
	 * Same as getObject(row, index).
	 */
	public Object getValue(final int row, final int index) {
		return value;
	}

	/**
	 * A stream value is read to the end here and kept in its read form.
	 */
	public byte[] getBytes(final int row, final int index) throws SQLException {
		value = content(value);
		return (byte[]) value;
	}

	public String getString(final int row, final int index) throws SQLException {
		value = content(value);
		return value == null ? null : value.toString();
	}

	public BigDecimal getBigDecimal(final int index) {
		return value instanceof BigDecimal ? (BigDecimal) value : new BigDecimal(value.toString().trim());
	}

	public int getInt(final int index) {
		return number().intValue();
	}

	public long getLong(final int index) {
		return number().longValue();
	}

	public short getShort(final int index) {
		return number().shortValue();
	}

	public double getDouble(final int index) {
		return number().doubleValue();
	}

	public float getFloat(final int index) {
		return number().floatValue();
	}

	private Number number() {
		return value instanceof Number ? (Number) value : getBigDecimal(0);
	}

	public Date getDate(final int index) {
		return value instanceof Date ? (Date) value : Date.valueOf(value.toString().trim());
	}

	public Time getTime(final int index) {
		return value instanceof Time ? (Time) value : Time.valueOf(value.toString().trim());
	}

	public Timestamp getTimestamp(final int index) {
		return value instanceof Timestamp ? (Timestamp) value : Timestamp.valueOf(value.toString().trim());
	}

	/**
	 * The packed decimal digits stored as bytes.
	 */
	public byte[] getPacked() {
		return (byte[]) value;
	}

	/**
	 * The value as LOB data; length counts bytes or characters.
	 */
	public Object getLob(final int row, final int info, final int index) throws SQLException {
		value = content(value);
		return new LobValue(value, lengthOf(value));
	}

	public Object getStream(final int row, final int info, final int index) throws SQLException {
		value = content(value);
		return new StreamValue(value, (int) lengthOf(value), info, null);
	}

	public Object getObject(final int row, final int info, final int index) throws SQLException {
		value = content(value);
		return new CharData(value, lengthOf(value));
	}

	private static long lengthOf(final Object data) {
		return data instanceof byte[] ? ((byte[]) data).length : data.toString().length();
	}
}
