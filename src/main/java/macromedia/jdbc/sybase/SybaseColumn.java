package macromedia.jdbc.sybase;

import macromedia.jdbc.sybasebase.BaseData;

/**
 * One column of a TDS result: its format and the value read for the current row.
 */
public class SybaseColumn
{
    /** The column's TDS format. */
    public static class TypeInfo
    {
	public byte tdsType;
    }

    public final TypeInfo typeInfo = new TypeInfo();

    /** The value type code of value: 3 short, 4 int, 5 long, 10 String, -1 UtilLongData. */
    public int dataType;

    public Object value;

    /** Whether the value has been handed out as a Blob or Clob. */
    public boolean streamed;

    /**
     * Whether the column holds IMAGE, TEXT or UNITEXT data.
     */
    public boolean isLongData()
    {
	return typeInfo.tdsType == 34 || typeInfo.tdsType == 35 || typeInfo.tdsType == -82;
    }

    public BaseData newData()
    {
	return new BaseData(null);
    }
}
