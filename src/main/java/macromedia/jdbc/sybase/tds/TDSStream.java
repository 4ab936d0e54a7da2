package macromedia.jdbc.sybase.tds;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;

import macromedia.jdbc.sybase.SybaseColumn;
import macromedia.sybaseutil.PacketReader;
import macromedia.sybaseutil.UtilException;
import macromedia.sybaseutil.UtilLongData;

/**
 * Reads the rows of a TDS 5.0 result: the ROWFMT or ROWFMT2 token gives one SybaseColumn per
 * column, each ROW token a row, and DONE, DONEPROC or DONEINPROC ends the result; other tokens are
 * skipped by their length. A row's values are read as far as the column asked for, so the rest of
 * a row can be skipped.
 */
public class TDSStream
{
    /** The protocol state that the stream shares. */
    public static class Protocol
    {
	public final State state = new State();
    }

    public static class State
    {
	/** How long data is handed out; below 0 it is streamed. */
	public int streamMode;
    }

    public Protocol protocol = new Protocol();

    private final PacketReader reader;
    private final Charset charset;
    private SybaseColumn[] columns = new SybaseColumn[0];

    /** The number of the current row's columns read; -1 when no row is being read. */
    private int columnsRead = -1;

    public TDSStream(PacketReader reader, Charset charset)
    {
	this.reader = reader;
	this.charset = charset;
    }

    /**
     * Skips what is left of the current row, then reads up to the next row, skipping other tokens:
     * true if there is one, false once DONE, DONEPROC or DONEINPROC is read.
     */
    public boolean readRow(Object rowState) throws SQLException
    {
	skipRow(rowState);
	try
	{
	    while (true)
	    {
		byte token = reader.readByte();
		if (token == (byte) 0xEE || token == 0x61)
		    readFormat(token == 0x61);
		else if (token == (byte) 0xD1)
		{
		    columnsRead = 0;
		    return true;
		} else if (token == -3 || token == -2 || token == -1)
		{
		    // Status, transaction state and row count.
		    reader.skip(8);
		    return false;
		} else
		    reader.skipToken(token);
	    }
	} catch (UtilException e)
	{
	    throw new SQLException(e.getMessage(), e);
	}
    }

    /**
     * Reads the rest of the current row, if any.
     */
    public void skipRow(Object rowState) throws SQLException
    {
	if (columnsRead >= 0)
	{
	    prepareColumn(columns.length, 0);
	    columnsRead = -1;
	}
    }

    /**
     * Reads the current row as far as the given column (1-based).
     */
    public void prepareColumn(int col, int typeCode) throws SQLException
    {
	try
	{
	    while (columnsRead < col)
		readValue(columns[columnsRead++]);
	} catch (UtilException e)
	{
	    throw new SQLException(e.getMessage(), e);
	}
    }

    public SybaseColumn getColumn(int col)
    {
	return columns[col - 1];
    }

    /**
     * A column's value: as a String for 10, as a short, int or long for 3, 4 or 5 when it is a
     * number; otherwise as it was read.
     */
    public Object getValue(int col, int typeCode) throws SQLException
    {
	prepareColumn(col, typeCode);
	Object value = columns[col - 1].value;
	if (value instanceof UtilLongData)
	    value = ((UtilLongData) value).getData();
	if (value == null)
	    return null;
	if (typeCode == 10)
	    return value.toString();
	if (value instanceof Number)
	{
	    Number n = (Number) value;
	    switch (typeCode)
	    {
	    case 3:
		return Short.valueOf(n.shortValue());
	    case 4:
		return Integer.valueOf(n.intValue());
	    case 5:
		return Long.valueOf(n.longValue());
	    default:
		break;
	    }
	}
	return value;
    }

    /**
     * Whether the result has long data, which can be streamed.
     */
    public boolean canStream()
    {
	for (SybaseColumn column : columns)
	    if (column.isLongData())
		return true;
	return false;
    }

    private void readFormat(boolean wide) throws UtilException
    {
	if (wide)
	    reader.readInt();
	else
	    reader.readShort();
	columns = new SybaseColumn[reader.readShort()];
	for (int i = 0; i < columns.length; i++)
	{
	    SybaseColumn column = columns[i] = new SybaseColumn();
	    // Names: the label, then for ROWFMT2 the catalog, schema, table and column names.
	    for (int n = wide ? 5 : 1; n > 0; n--)
		reader.skip(reader.readByte() & 0xff);
	    // Status, then the user type.
	    reader.skip(wide ? 8 : 5);
	    byte type = column.typeInfo.tdsType = reader.readByte();
	    switch (type)
	    {
	    case 48: // INT1
	    case 52: // INT2
		column.dataType = 3;
		break;
	    case 56: // INT4
		column.dataType = 4;
		break;
	    case 38: // INTN
		int length = reader.readByte();
		column.dataType = length == 8 ? 5 : length == 4 ? 4 : 3;
		break;
	    case -81: // LONGCHAR
		reader.readInt();
		column.dataType = 10;
		break;
	    case 34: // IMAGE
	    case 35: // TEXT
	    case -82: // UNITEXT
		// The maximum length and the table's name.
		reader.readInt();
		reader.skip(reader.readShort());
		column.dataType = -1;
		break;
	    default: // CHAR, VARCHAR
		reader.readByte();
		column.dataType = 10;
		break;
	    }
	    // The locale.
	    reader.skip(reader.readByte() & 0xff);
	}
    }

    private void readValue(SybaseColumn column) throws UtilException
    {
	column.streamed = false;
	int length;
	switch (column.typeInfo.tdsType)
	{
	case 48:
	    length = 1;
	    break;
	case 52:
	    length = 2;
	    break;
	case 56:
	    length = 4;
	    break;
	case 38:
	    length = reader.readByte();
	    break;
	case -81:
	    length = reader.readInt();
	    break;
	case 34:
	case 35:
	case -82:
	    column.value = readLongData(column.typeInfo.tdsType);
	    return;
	default:
	    length = reader.readByte() & 0xff;
	    break;
	}
	if (length == 0)
	    column.value = null;
	else if (column.dataType == 10)
	    column.value = new String(readBytes(length), charset);
	else
	{
	    long v = 0;
	    for (int i = 0; i < length; i++)
		v = (v << 8) | (reader.readByte() & 0xff);
	    if (column.dataType == 5)
		column.value = Long.valueOf(v);
	    else if (column.dataType == 4)
		column.value = Integer.valueOf((int) v);
	    else
		column.value = Short.valueOf((short) v);
	}
    }

    /**
     * Reads the text pointer, the timestamp, then the length and the data; no text pointer means
     * NULL.
     */
    private UtilLongData readLongData(byte tdsType) throws UtilException
    {
	int textPtrLength = reader.readByte() & 0xff;
	if (textPtrLength == 0)
	    return null;
	reader.skip(textPtrLength + 8);
	byte[] data = readBytes(reader.readInt());
	if (tdsType == 34)
	    return new UtilLongData(data);
	return new UtilLongData(new String(data, tdsType == 35 ? charset : StandardCharsets.UTF_16BE));
    }

    private byte[] readBytes(int length) throws UtilException
    {
	byte[] b = new byte[length];
	reader.readBytes(b, 0, length);
	return b;
    }
}
