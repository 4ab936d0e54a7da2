package macromedia.jdbc.sqlserverbase;

/**
 * The result set that the class creators build when the connection's implLevel is not 0.
 */
public class ExtendedResultSetImpl extends ResultSetImpl {

    public ExtendedResultSetImpl() {
    }

    public ExtendedResultSetImpl(BaseConnection connection, String sql, int resultSetType, int resultSetConc, boolean hasResultSetContainer, StatementParser parser, String[] indexedCursorNames) {
        super(connection, sql, resultSetType, resultSetConc, hasResultSetContainer, parser, indexedCursorNames);
    }
}
