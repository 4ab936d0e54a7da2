/*
 * Implements BaseClassCreator by calling each class's constructor directly with the factory
 * arguments, creating one new object per call. createResultSetImpl, createRowCursor and
 * createParameterSet choose between a base class and its Extended subclass from the connection's
 * implLevel, with 0 meaning the base class and any other value the Extended one. No method catches
 * anything, so a constructor's exception reaches the caller. So does a NullPointerException when
 * one of those three methods gets a null connection. ReflectiveClassCreator, the other
 * implementation, returns null on load failures instead.
 */
package macromedia.jdbc.sqlserverbase;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import macromedia.jdbcx.sqlserverbase.CallableStatementWrapper;
import macromedia.jdbcx.sqlserverbase.ConnectionHandle;
import macromedia.jdbcx.sqlserverbase.ConnectionSource;
import macromedia.jdbcx.sqlserverbase.MetaDataWrapper;
import macromedia.jdbcx.sqlserverbase.PreparedStatementWrapper;
import macromedia.jdbcx.sqlserverbase.ResultSetWrapper;
import macromedia.jdbcx.sqlserverbase.SourcedConnection;
import macromedia.jdbcx.sqlserverbase.StatementWrapper;
import macromedia.jdbcx.sqlserverbase.WrapperData;

public class DirectClassCreator implements BaseClassCreator {

    /**
     * Revision footprint.
     * 
     * Version: $Revision:   1.5.3.0  $
     */
    private static String footprint = "$Revision:   1.5.3.0  $";

    /**
     * Returns a BaseConnection with no implementation set; DriverFactory.createConnectionByName
     * assigns implConnection and driverName right after.
     */
    public BaseConnection createConnection() {
        return new BaseConnection();
    }

    /**
     * Both arguments go straight to the constructor; the reflective creator passes the same pair
     * to init after a no-argument constructor instead.
     */
    public SourcedConnection createDriver(ConnectionSource source, BaseConnection baseConn) throws SQLException {
        return new SourcedConnection(source, baseConn);
    }

    public SqlStatement createStatement(BaseConnection baseConn, String sql, int resultSetType, int resultSetConc) throws SQLException {
        return new SqlStatement(baseConn, sql, resultSetType, resultSetConc);
    }

    public StatementResult createStatementResult(SqlStatement statement, RowData set) {
        return new StatementResult(statement, set);
    }

    public ConnectionWrapper createConnectionWrapper(Connection conn) {
        return new ConnectionWrapper(conn);
    }

    public BaseDatabaseMetaData createMetaData(BaseConnection conn, CatalogInfo catalog) throws SQLException{
        return new BaseDatabaseMetaData(conn, catalog);
    }

    public ColumnValue createValue(ColumnDescriptor column) {
        return new ColumnValue(column);
    }

    public ResultSetImpl createResultSetImpl(BaseConnection conn, String sql, int resultSetType, int resultSetConc, boolean hasResultSetContainer, StatementParser parser, String[] indexedCursorNames) throws SQLException {
       
        // Example: implLevel 0 gives ResultSetImpl, while 1 or any other non-zero value gives
        // ExtendedResultSetImpl with identical arguments.
        if (conn.implLevel == 0) {
            return new ResultSetImpl(conn, sql, resultSetType, resultSetConc, hasResultSetContainer, parser, indexedCursorNames);
        } else {
            return new ExtendedResultSetImpl(conn, sql, resultSetType, resultSetConc, hasResultSetContainer, parser, indexedCursorNames);
        }
        
    }

    public ResultRowSet createRowSet(ResultSetImpl results, RowData set) {
        return new ResultRowSet(results, set);
    }

    public RowCursor createRowCursor(ParameterSet bindPC, StatementParser parser, RowProvider scrollable) throws SQLException{
        // The level comes from the connection held by the parameter set, so bindPC and its
        // connection must be non-null here.
        if(bindPC.connection.implLevel == 0) {
            return new RowCursor(bindPC, parser, scrollable);
        } else {
            return new ExtendedRowCursor(bindPC, parser, scrollable);
        }
    }

    public ObjectHolder createObjectHolder(Object value, MessageContext messages) {
        return new ObjectHolder(value, messages);
    }

    public ParameterSet createParameterSet(BaseConnection baseConn, int resultSetType, int resultSetConc) throws SQLException{
        // Same implLevel rule; the reflective version also passes false as a fourth init argument,
        // which has no counterpart in this three-argument constructor call.
        if(baseConn.implLevel == 0) {
            return new ParameterSet(baseConn, resultSetType, resultSetConc);
        } else {
            return new ExtendedParameterSet(baseConn, resultSetType, resultSetConc);
        }
    }

    public CallableStatementWrapper createCallableStatement(WrapperData config, CallableStatement statement) {
        return new CallableStatementWrapper(config, statement);
    }

    /**
     * Pairs the connection handle with the message context in one WrapperData; the wrapper
     * factories below take a WrapperData as their parent or config.
     */
    public WrapperData createData(ConnectionHandle key, MessageContext messages) {
        return new WrapperData(key, messages);
    }

    public MetaDataWrapper createMetaDataWrapper(DatabaseMetaData metaData, WrapperData parent) {
        return new MetaDataWrapper(metaData, parent);
    }

    public ConnectionHandle createConnectionHandle(BaseConnection conn) {
        return new ConnectionHandle(conn);
    }

    public PreparedStatementWrapper createPreparedStatement(WrapperData parent, PreparedStatement statement) {
        return new PreparedStatementWrapper(parent, statement);
    }

    /**
     * Builds a wrapper tied to an owning StatementWrapper; createResultSetWrapper below builds one
     * with no statement.
     */
    public ResultSetWrapper createResultSetWithParent(StatementWrapper stmtHolder, ResultSet resultSet, WrapperData parent) throws SQLException{
        return new ResultSetWrapper(stmtHolder, resultSet, parent);
    }

    public ResultSetWrapper createResultSetWrapper(ResultSet resultSet, WrapperData parent) throws SQLException{
        return new ResultSetWrapper(resultSet, parent);
    }

    public StatementWrapper createStatementWrapper(WrapperData parent, Statement statement) {
        return new StatementWrapper(parent, statement);
    }

    /**
     * Builds the message context from text, while createMessages builds it from a BaseMessages
     * object and a flag passed through unchanged.
     */
    public MessageContext createMessagesFromString(String messText) throws SQLException{
        return new MessageContext(messText);
    }

    public MessageContext createMessages(BaseMessages msgs, boolean mode)
            throws SQLException
    {
        return new MessageContext(msgs, mode);
    }
}
