package examples;

import macromedia.jdbc.sqlserverbase.BaseDriver;
import macromedia.jdbc.sqlserverbase.ColumnInfo;
import macromedia.jdbc.sqlserverbase.ColumnMetaData;
import macromedia.jdbc.sqlserverbase.DriverFactory;
import macromedia.jdbc.sqlserverbase.RowStore;
import macromedia.jdbc.sqlserverbase.SqlStatement;

/**
 * A few lines of each part of the back end.
 */
public class Example extends DriverFactory
{
    public static void main(String[] args) throws Exception
    {
        // SQL Server base
        System.out.println("driver name: " + connectionForDriver(new FooDriver()).driverName);
        System.out.println("URL parser: " + createUrlParser("Foo").getClass().getName());
        SqlStatement statement = classCreator.createStatement(createConnectionByName("Foo"), "SELECT 1", 1003, 1007);
        System.out.println(statement.getClass().getName() + ": " + statement.sql);
        RowStore store = new RowStore();
        for (String label : new String[] {"id", "name"}) {
            ColumnInfo info = new ColumnInfo();
            info.label = label;
            info.size = 20;
            info.typeName = "varchar";
            store.addRow(info);
        }
        ColumnMetaData columns = new ColumnMetaData(store);
        while (columns.next()) {
            System.out.println("column: " + columns.getColumnInfo(1, 0).value + " "
                    + columns.getColumnInfo(3, 0).value + "(" + columns.getColumnInfo(2, 0).value + ")");
        }
    }
}

/** Named by its class: connectionForDriver takes "Foo" from it. */
class FooDriver extends BaseDriver
{
}
