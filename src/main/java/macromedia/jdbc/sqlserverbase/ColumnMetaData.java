/*
 * Serves the ColumnInfo entries of a RowStore as rows through RowProvider: the constructor starts
 * currentRow at 0 and takes rowCount from the store, and getColumnInfo maps column numbers 1 to 4
 * of the current row to label, size, type name and description.
 */
package macromedia.jdbc.sqlserverbase;

import java.sql.SQLException;

public class ColumnMetaData extends RowProvider
{

	private static String footprint = "$Revision:   1.0.4.0  $";
	private RowStore rowStore;

	public ColumnMetaData(RowStore _store)
	{
		rowStore = _store;

		currentRow = 0;
		rowCount = rowStore.rowCount();
	}

	public void reset()
            throws SQLException
	{
	}

	public int getConcurrency()
	{
       return 2;
	}

	public TypedValue getColumnInfo(int _column, int _datatype)
            throws SQLException
	{
	    // the current row is 1-based
	    ColumnInfo column = rowStore.getRow(currentRow - 1);

	    TypedValue result = null;
    
	    // Any other column number leaves result null.
	    switch (_column)
	    {
	    case 1: // col name
	    	result = new TypedValue(10, column.label, null);
	    	break;
	    case 2: // col size
	        result = new TypedValue(4, column.size, null);
	    	break;
	    case 3: // type name
	    	result = new TypedValue(10, column.typeName, null);
	    	break;
	    case 4: //description
	    	result = new TypedValue(10, column.description, null);
	    	break;
	    }
	    
	    return result;
	}
}
