/*
 * Implements BaseClassCreator by loading each class from the name in its static field with
 * Class.forName, creating it through its no-argument constructor and then passing the factory
 * arguments to an init method. Any Exception during loading, instantiation or the cast is caught,
 * and the method returns null. Where init runs after the try behind a null check, its exceptions
 * reach the caller; where init sits inside the try, they are swallowed and the partly set up
 * instance is returned. createResultSetImpl, createRowCursor and createParameterSet pick a base or
 * Extended class by implLevel, 0 meaning base.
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
 * Creates the driver classes by loading them by name; any failure to load yields null.
 */
public class ReflectiveClassCreator implements BaseClassCreator {

    /**
     * Revision footprint.
     * 
     * Version: $Revision:   1.8.3.1  $
     */
    private static String footprint = "$Revision:   1.8.3.1  $";


    /**
     * Class names passed to Class.forName; because they are static, package-visible and not final,
     * code in this package can reassign one, and the class it names must then cast to the method's
     * return type or the method returns null.
     */
    static String statementClassName = "macromedia.jdbc.sqlserverbase.SqlStatement";
    /**
     * Loaded instead of resultSetImplClassName when the connection's implLevel is not 0.
     */
    static String resultSetAltClassName = "macromedia.jdbc.sqlserverbase.ExtendedResultSetImpl";
    static String resultSetImplClassName = "macromedia.jdbc.sqlserverbase.ResultSetImpl";
    static String rowCursorClassName = "macromedia.jdbc.sqlserverbase.RowCursor";
    /**
     * The Extended cursor, loaded for any non-zero implLevel; rowCursorClassName serves level 0.
     */
    static String rowCursorImplClassName = "macromedia.jdbc.sqlserverbase.ExtendedRowCursor";
    static String rowSetClassName = "macromedia.jdbc.sqlserverbase.ResultRowSet";
    static String objectHolderClassName = "macromedia.jdbc.sqlserverbase.ObjectHolder";
    static String parameterSetClassName = "macromedia.jdbc.sqlserverbase.ParameterSet";
    /**
     * The Extended parameter set, loaded for any non-zero implLevel.
     */
    static String parameterSetImplClassName = "macromedia.jdbc.sqlserverbase.ExtendedParameterSet";
    static String statementResultClassName = "macromedia.jdbc.sqlserverbase.StatementResult";
    static String valueClassName = "macromedia.jdbc.sqlserverbase.ColumnValue";
    static String connectionClassName = "macromedia.jdbc.sqlserverbase.BaseConnection";
    static String metaDataClassName = "macromedia.jdbc.sqlserverbase.BaseDatabaseMetaData";
    static String driverClassName = "macromedia.jdbcx.sqlserverbase.SourcedConnection";
    static String connectionWrapperClassName = "macromedia.jdbc.sqlserverbase.ConnectionWrapper";
    static String connectionHandleClassName = "macromedia.jdbcx.sqlserverbase.ConnectionHandle";
    static String statementWrapperClassName = "macromedia.jdbcx.sqlserverbase.StatementWrapper";
    /**
     * Shared by createResultSetWithParent and createResultSetWrapper, which differ only in the
     * init method they call.
     */
    static String resultSetWrapperClassName = "macromedia.jdbcx.sqlserverbase.ResultSetWrapper";
    static String callableStatementClassName = "macromedia.jdbcx.sqlserverbase.CallableStatementWrapper";
    static String preparedStatementClassName = "macromedia.jdbcx.sqlserverbase.PreparedStatementWrapper";
    static String dataWrapperClassName = "macromedia.jdbcx.sqlserverbase.WrapperData";
    static String metaDataWrapperClassName = "macromedia.jdbcx.sqlserverbase.MetaDataWrapper";
    /**
     * Shared by both message factories; only their init calls differ.
     */
    static String messagesClassName = "macromedia.jdbc.sqlserverbase.MessageContext";

    /**
     * Has no init step; DriverFactory.createConnectionByName sets implConnection and driverName on
     * the result, and any load failure returns null.
     */
    public BaseConnection createConnection() {
        BaseConnection connection = null;
        try {
            connection = (BaseConnection) Class.forName(connectionClassName).newInstance();
        } catch (Exception ex) {}

        return connection;
    }

    public SourcedConnection createDriver(ConnectionSource source, BaseConnection baseConnection) throws SQLException {
    	SourcedConnection driver = null;
        try {
        	driver = (SourcedConnection) Class.forName(driverClassName).newInstance();
        } catch (Exception ex) {}
        // init runs outside the try, so an SQLException from it propagates; the null check skips
        // init when loading failed, and null is returned.
        if(driver != null){
        	driver.init(source, baseConnection);
        }
        return driver;
    }

    public SqlStatement createStatement(BaseConnection con, String sql, int resultSetType, int resultSetConc) throws SQLException {
    	SqlStatement statement = null;
        try {
            statement = (SqlStatement) Class.forName(statementClassName).newInstance();
        } catch (Exception ex) {}
        if(statement != null){
        	// Same split as createDriver: a load failure gives null, and an init failure throws to
        	// the caller.
        	statement.init(con, sql, resultSetType, resultSetConc);
        }
        return statement;
    }

    public StatementResult createStatementResult(SqlStatement statement, RowData results) {
    	StatementResult statementResult = null;
        try {
            statementResult = (StatementResult) Class.forName(statementResultClassName).newInstance();
        } catch (Exception ex) {}
        if(statementResult != null){
        	// The null check alone guards init here; nothing around it catches what init might
        	// throw.
        	statementResult.init(statement, results);
        }
        return statementResult;
    }

    public ConnectionWrapper createConnectionWrapper(Connection con) {
    	ConnectionWrapper connWrapper = null;
        try {
        	connWrapper = (ConnectionWrapper) Class.forName(connectionWrapperClassName).newInstance();
        	// init is inside the try: if the cast succeeded but init throws, the exception is
        	// swallowed and the uninitialised wrapper is returned rather than null.
        	connWrapper.init(con);
        } catch (Exception ex) {}
        return connWrapper;
    }

    /**
     * Declares no SQLException, unlike DirectClassCreator.createMetaData; init runs inside the
     * try, so anything it throws is caught there and the instance is returned as it stands.
     */
    public BaseDatabaseMetaData createMetaData(BaseConnection con, CatalogInfo catalog) {
        BaseDatabaseMetaData metaData = null;
        try {
            metaData = (BaseDatabaseMetaData) Class.forName(metaDataClassName).newInstance();
            metaData.init(con, catalog);
        } catch (Exception ex) {}
        return metaData;
    }

    public ColumnValue createValue(ColumnDescriptor column) {
    	ColumnValue value = null;
        try {
            value = (ColumnValue) Class.forName(valueClassName).newInstance();
            // An init failure leaves value non-null but not initialised, and it is still returned.
            value.init(column);
        } catch (Exception ex) {}
        return value;
    }

    public ResultSetImpl createResultSetImpl(BaseConnection con, String sql, int resultSetType, int resultSetConc, boolean hasResultSetContainer, StatementParser parser, String[] indexedCursorNames) throws SQLException {
        ResultSetImpl results = null;
        try {
            // The implLevel read is inside the try, so a null con is caught as a
            // NullPointerException and the method returns null, where DirectClassCreator would
            // throw. Example: level 0 loads ResultSetImpl, level 2 loads ExtendedResultSetImpl.
            if(con.implLevel == 0) {
                results = (ResultSetImpl) Class.forName(resultSetImplClassName).newInstance();
            } else {
                results = (ResultSetImpl) Class.forName(resultSetAltClassName).newInstance();
            }
        } catch (Exception ex) {}
        if(results != null){
        	// init runs after the try, so its SQLException reaches the caller.
        	results.init(con, sql, resultSetType, resultSetConc, hasResultSetContainer, parser, indexedCursorNames);
        }
        return results;
    }

    public ResultRowSet createRowSet(ResultSetImpl results, RowData set) {
        ResultRowSet rowSet = null;
        try {
            rowSet = (ResultRowSet) Class.forName(rowSetClassName).newInstance();
            // Inside the try, so an init failure is swallowed.
            rowSet.init(results, set);
        } catch (Exception ex) {}
        return rowSet;
    }

    public RowCursor createRowCursor(ParameterSet bindPC, StatementParser parser, RowProvider scrollable) throws SQLException {
    	RowCursor rowCurs = null;
        try {
        	// A null bindPC, or a null connection inside it, triggers a NullPointerException that
        	// the catch absorbs, giving a null result.
        	if(bindPC.connection.implLevel == 0) {
        		rowCurs = (RowCursor) Class.forName(rowCursorClassName).newInstance();
        	} else {
        		rowCurs = (RowCursor) Class.forName(rowCursorImplClassName).newInstance();
        	}
        } catch (Exception ex) {}

        if(rowCurs != null){
        	rowCurs.init(bindPC, parser, scrollable);
        }
        
        return rowCurs;
    }

    public ObjectHolder createObjectHolder(Object value, MessageContext messages) {
        ObjectHolder objHolder = null;
        try {
            objHolder = (ObjectHolder) Class.forName(objectHolderClassName).newInstance();
            // init is inside the try; any failure is swallowed.
            objHolder.init(value, messages);
        } catch (Exception ex) {}
        return objHolder;

    }

    public ParameterSet createParameterSet(BaseConnection baseConn, int resultSetType, int resultSetConc) throws SQLException {
    	ParameterSet paramSet = null;
        try {
            // As in createResultSetImpl, a null baseConn makes this return null instead of
            // throwing.
            if(baseConn.implLevel == 0) {
            	paramSet = (ParameterSet) Class.forName(parameterSetClassName).newInstance();
            } else {
            	paramSet = (ParameterSet) Class.forName(parameterSetImplClassName).newInstance();
            }
        } catch (Exception ex) {}
        
        if(paramSet != null){
        	// Every parameter set built here gets false as the fourth init argument; the
        	// DirectClassCreator constructor call has only three arguments.
        	paramSet.init(baseConn, resultSetType, resultSetConc, false);
        }
        
        return paramSet;
    }

    public CallableStatementWrapper createCallableStatement(WrapperData config, CallableStatement statement) {
    	CallableStatementWrapper callableStatement = null;
        try {
            callableStatement = (CallableStatementWrapper) Class.forName(callableStatementClassName).newInstance();
            // Like the other wrapper factories below, init is inside the try, so its failures are
            // swallowed and a non-null, uninitialised wrapper may come back.
            callableStatement.init(config, statement);
        } catch (Exception ex) {}
        return callableStatement;
    }

    public WrapperData createData(ConnectionHandle key, MessageContext messages) {
    	WrapperData data = null;
        try {
            data = (WrapperData) Class.forName(dataWrapperClassName).newInstance();
            // A failing init still returns the WrapperData instance.
            data.init(key, messages);
        } catch (Exception ex) {}
        return data;
    }

    public MetaDataWrapper createMetaDataWrapper(DatabaseMetaData metaData, WrapperData parent) {
    	MetaDataWrapper metaDataWrapper = null;
        try {
            metaDataWrapper = (MetaDataWrapper) Class.forName(metaDataWrapperClassName).newInstance();
            metaDataWrapper.init(metaData, parent);
        } catch (Exception ex) {}
        return metaDataWrapper;
    }

    public ConnectionHandle createConnectionHandle(BaseConnection con) {
    	ConnectionHandle connHandle = null;
        try {
            connHandle = (ConnectionHandle) Class.forName(connectionHandleClassName).newInstance();
            connHandle.init(con);
        } catch (Exception ex) {}
        return connHandle;
    }

    public PreparedStatementWrapper createPreparedStatement(WrapperData parent, PreparedStatement statement) {
    	PreparedStatementWrapper preparedStatement = null;
        try {
            preparedStatement = (PreparedStatementWrapper) Class.forName(preparedStatementClassName).newInstance();
            preparedStatement.init(parent, statement);
        } catch (Exception ex) {}
        return preparedStatement;
    }

    public ResultSetWrapper createResultSetWithParent(StatementWrapper stmtHolder, ResultSet resultSet, WrapperData parent) throws SQLException {
    	ResultSetWrapper resultSetWrapper = null;
        try {
            resultSetWrapper = (ResultSetWrapper) Class.forName(resultSetWrapperClassName).newInstance();
            resultSetWrapper.init(stmtHolder, resultSet, parent);
        } catch (Exception ex) {}
        return resultSetWrapper;
    }

    public ResultSetWrapper createResultSetWrapper(ResultSet resultSet, WrapperData parent) throws SQLException {
    	ResultSetWrapper resultSetWrapper = null;
        try {
            resultSetWrapper = (ResultSetWrapper) Class.forName(resultSetWrapperClassName).newInstance();
            // initWithoutStatement sets up a wrapper with no owning StatementWrapper; the declared
            // SQLException can never leave this method because the catch takes every Exception.
            resultSetWrapper.initWithoutStatement(resultSet, parent);
        } catch (Exception ex) {}
        return resultSetWrapper;
    }

    public StatementWrapper createStatementWrapper(WrapperData parent, Statement statement) {
    	StatementWrapper statementWrapper = null;
        try {
            statementWrapper = (StatementWrapper) Class.forName(statementWrapperClassName).newInstance();
            statementWrapper.init(parent, statement);
        } catch (Exception ex) {}
        return statementWrapper;
    }

    public MessageContext createMessagesFromString(String str) throws SQLException {
    	MessageContext messages = null;
        try {
            messages = (MessageContext) Class.forName(messagesClassName).newInstance();
        } catch (Exception ex) {}
        if(messages != null){
        	// initFromString runs after the try, so its SQLException propagates; a load failure
        	// returns null without calling it.
        	messages.initFromString(str);
        }
        return messages;
    }

    public MessageContext createMessages(BaseMessages msgs, boolean mode) {
    	MessageContext messages = null;
        try {
            messages = (MessageContext) Class.forName(messagesClassName).newInstance();
            // Unlike createMessagesFromString, init is inside the try and its failures are
            // swallowed.
            messages.init(msgs, mode);
        } catch (Exception ex) {}
        return messages;
    }

}
