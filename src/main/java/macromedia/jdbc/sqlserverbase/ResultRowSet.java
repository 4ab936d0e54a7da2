/*
 * Links a result set to its row data. Constructing with both arguments and calling init on a bare
 * instance set the same two fields.
 */
package macromedia.jdbc.sqlserverbase;

public class ResultRowSet {

    public ResultSetImpl results;
    public RowData rows;

    public ResultRowSet() {
    }

    public ResultRowSet(ResultSetImpl results, RowData rows) {
        init(results, rows);
    }

    public void init(ResultSetImpl results, RowData rows) {
        this.results = results;
        this.rows = rows;
    }
}
