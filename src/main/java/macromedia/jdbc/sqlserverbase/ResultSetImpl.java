/*
 * Holds what a result set is built from: its connection, its SQL text, its type and concurrency,
 * its parser and its cursor names. Both argument constructors set these through init.
 */
package macromedia.jdbc.sqlserverbase;

public class ResultSetImpl {

    public BaseConnection connection;
    public String sql;
    public int resultSetType;
    public int resultSetConc;
    public boolean hasResultSetContainer;
    public StatementParser parser;
    /**
     * The array is stored by reference, not copied, so later changes by the caller show through
     * here.
     */
    public String[] indexedCursorNames;

    public ResultSetImpl() {
    }

    public ResultSetImpl(BaseConnection connection, String sql, int resultSetType, int resultSetConc, boolean hasResultSetContainer, StatementParser parser, String[] indexedCursorNames) {
        init(connection, sql, resultSetType, resultSetConc, hasResultSetContainer, parser, indexedCursorNames);
    }

    /**
     * Overwrites all seven fields, so calling it again on a used instance replaces every value;
     * ExtendedResultSetImpl reaches it through super with the same arguments.
     */
    public void init(BaseConnection connection, String sql, int resultSetType, int resultSetConc, boolean hasResultSetContainer, StatementParser parser, String[] indexedCursorNames) {
        this.connection = connection;
        this.sql = sql;
        this.resultSetType = resultSetType;
        this.resultSetConc = resultSetConc;
        this.hasResultSetContainer = hasResultSetContainer;
        this.parser = parser;
        this.indexedCursorNames = indexedCursorNames;
    }
}
