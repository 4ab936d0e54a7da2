/*
 * Holds the descriptor of the column a value belongs to. The one-argument constructor calls init,
 * which can also set up a bare instance.
 */
package macromedia.jdbc.sqlserverbase;

public class ColumnValue {

    public ColumnDescriptor column;

    public ColumnValue() {
    }

    public ColumnValue(ColumnDescriptor column) {
        init(column);
    }

    public void init(ColumnDescriptor column) {
        this.column = column;
    }
}
