/*
 * Declares the factory that builds each of the package's driver objects and wrapper objects and
 * returns them through their base types. An implementation may therefore hand back subclasses such
 * as ExtendedResultSetImpl, ExtendedRowCursor or ExtendedParameterSet. Most methods take the same
 * arguments, in the same order, as the constructor and init method of the class they return. So
 * building one through a creator gives the same fields as calling that constructor directly.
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

/**
 * Creates the driver classes; DriverFactory.classCreator holds the one in use.
 */
public interface BaseClassCreator {

    /**
     * Takes no arguments; BaseConnection has only public fields, implLevel, implConnection and
     * driverName, with nothing to set them on construction.
     */
    BaseConnection createConnection();

    SourcedConnection createDriver(ConnectionSource source, BaseConnection baseConn) throws SQLException;

    SqlStatement createStatement(BaseConnection baseConn, String sql, int resultSetType, int resultSetConc) throws SQLException;

    StatementResult createStatementResult(SqlStatement statement, RowData set);

    ConnectionWrapper createConnectionWrapper(Connection conn);

    BaseDatabaseMetaData createMetaData(BaseConnection conn, CatalogInfo catalog) throws SQLException;

    ColumnValue createValue(ColumnDescriptor column);

    /**
     * ExtendedResultSetImpl's constructor takes these same seven arguments, so either class can be
     * returned here.
     */
    ResultSetImpl createResultSetImpl(BaseConnection conn, String sql, int resultSetType, int resultSetConc, boolean hasResultSetContainer, StatementParser parser, String[] indexedCursorNames) throws SQLException;

    ResultRowSet createRowSet(ResultSetImpl results, RowData set);

    /**
     * These three arguments fit both RowCursor and ExtendedRowCursor, whose constructor passes
     * them to super unchanged.
     */
    RowCursor createRowCursor(ParameterSet bindPC, StatementParser parser, RowProvider scrollable) throws SQLException;

    ObjectHolder createObjectHolder(Object value, MessageContext messages);

    /**
     * ParameterSet.init takes a fourth, boolean argument that this method has no parameter for.
     */
    ParameterSet createParameterSet(BaseConnection baseConn, int resultSetType, int resultSetConc) throws SQLException;

    CallableStatementWrapper createCallableStatement(WrapperData config, CallableStatement statement);

    WrapperData createData(ConnectionHandle key, MessageContext messages);

    MetaDataWrapper createMetaDataWrapper(DatabaseMetaData metaData, WrapperData parent);

    ConnectionHandle createConnectionHandle(BaseConnection conn);

    PreparedStatementWrapper createPreparedStatement(WrapperData parent, PreparedStatement statement);

    ResultSetWrapper createResultSetWithParent(StatementWrapper stmtHolder, ResultSet resultSet, WrapperData parent) throws SQLException;

    ResultSetWrapper createResultSetWrapper(ResultSet resultSet, WrapperData parent) throws SQLException;

    StatementWrapper createStatementWrapper(WrapperData parent, Statement statement);

    /**
     * Matches MessageContext's String constructor, which fills only the text field.
     */
    MessageContext createMessagesFromString(String messText) throws SQLException;

    /**
     * Matches MessageContext's two-argument constructor, which fills messages and mode and leaves
     * text null.
     */
    MessageContext createMessages(BaseMessages msgs, boolean mode) throws SQLException;
}
