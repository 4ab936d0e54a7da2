/*
 * Holds ColumnInfo entries in an ItemList; ColumnMetaData reads entry currentRow - 1 and takes its
 * row count from rowCount.
 */
package macromedia.jdbc.sqlserverbase;

public class RowStore
{

	private static String footprint = "$Revision:   1.0.4.0  $";
	macromedia.sqlserverutil.ItemList rows;

	public RowStore()
	{
	    rows = new macromedia.sqlserverutil.ItemList();
	}

	public void addRow(ColumnInfo info)
	{
	    rows.addItem(info);
	}

	public ColumnInfo getRow(int _index)
	{
	    return (ColumnInfo)rows.getItem(_index);
	}

	public int rowCount()
	{
	    return rows.size();
	}
}
