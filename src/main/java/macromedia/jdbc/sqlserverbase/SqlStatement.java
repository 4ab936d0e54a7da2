/*
 * Holds a statement's SQL text, its connection, and the requested result-set type and concurrency.
 * The four-argument constructor only delegates to init, whose parameters match those of
 * BaseClassCreator.createStatement.
 */
package macromedia.jdbc.sqlserverbase;

public class SqlStatement {

    public BaseConnection connection;
    public String sql;
    public int resultSetType;
    public int resultSetConc;

    public SqlStatement() {
    }

    public SqlStatement(BaseConnection connection, String sql, int resultSetType, int resultSetConc) {
        init(connection, sql, resultSetType, resultSetConc);
    }

    public void init(BaseConnection connection, String sql, int resultSetType, int resultSetConc) {
        this.connection = connection;
        this.sql = sql;
        this.resultSetType = resultSetType;
        this.resultSetConc = resultSetConc;
    }
}
