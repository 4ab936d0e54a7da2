/*
 * Checks that ColumnMetaData steps through a RowStore's ColumnInfo rows with next, and that
 * getColumnInfo returns each of the current row's four fields as a TypedValue of a fixed type.
 */
package macromedia.jdbc.sqlserverbase;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class ColumnMetaDataTest {

    @Test
    void nextWalksTheRowsAndGetColumnInfoReadsTheCurrentOne() throws SQLException {
        RowStore store = new RowStore();
        store.addRow(row("id", 4, "int", "key"));
        store.addRow(row("name", 30, "varchar", null));
        ColumnMetaData metaData = new ColumnMetaData(store);

        assertTrue(metaData.next());
        // The list holds type and value pairs for columns 1 to 4: label, size, type name and
        // description; in the next row the null description still comes with type 10.
        assertEquals(Arrays.asList(10, "id", 4, 4, 10, "int", 10, "key"), columns(metaData));
        assertTrue(metaData.next());
        assertEquals(Arrays.asList(10, "name", 4, 30, 10, "varchar", 10, null), columns(metaData));
        assertNull(metaData.getColumnInfo(5, 0));
        // Past the last row, next keeps returning false, and currentRow stops at 3, one past the
        // second row, instead of growing on each call.
        assertFalse(metaData.next());
        assertFalse(metaData.next());
        assertEquals(3, metaData.currentRow);
    }

    private static List<Object> columns(ColumnMetaData metaData) throws SQLException {
        Object[] values = new Object[8];
        for (int column = 1; column <= 4; column++) {
            TypedValue value = metaData.getColumnInfo(column, 0);
            values[2 * column - 2] = value.type;
            values[2 * column - 1] = value.value;
        }
        return Arrays.asList(values);
    }

    private static ColumnInfo row(String label, Integer size, String typeName, String description) {
        ColumnInfo info = new ColumnInfo();
        info.label = label;
        info.size = size;
        info.typeName = typeName;
        info.description = description;
        return info;
    }
}
