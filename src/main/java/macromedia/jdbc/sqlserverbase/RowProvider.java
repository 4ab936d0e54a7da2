package macromedia.jdbc.sqlserverbase;

/**
 * Rows read one at a time. currentRow is 1-based: 0 is before the first row and rowCount + 1
 * after the last.
 */
public class RowProvider {

    protected int currentRow;
    protected int rowCount;

    /**
     * Moves to the next row.
     *
     * @return true if there is a current row, false once past the last
     */
    public boolean next() {
        if (currentRow <= rowCount) {
            currentRow++;
        }
        return currentRow <= rowCount;
    }
}
