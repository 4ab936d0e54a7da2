/*
 * Pairs a SqlStatement with row data. The two-argument constructor and init set the same two
 * fields, in createStatementResult's argument order.
 */
package macromedia.jdbc.sqlserverbase;

public class StatementResult {

    public SqlStatement statement;
    public RowData rows;

    public StatementResult() {
    }

    public StatementResult(SqlStatement statement, RowData rows) {
        init(statement, rows);
    }

    public void init(SqlStatement statement, RowData rows) {
        this.statement = statement;
        this.rows = rows;
    }
}
