/*
 * init sets the statement and then hands the result set and parent to initWithoutStatement. That
 * method leaves statement untouched, so reusing an object for a result set with no statement keeps
 * whatever statement it held before.
 */
package macromedia.jdbcx.sqlserverbase;

import java.sql.ResultSet;

/**
 * A result set with the statement wrapper it came from, or none.
 */
public class ResultSetWrapper {

    public StatementWrapper statement;
    public ResultSet resultSet;
    public WrapperData parent;

    public ResultSetWrapper() {
    }

    public ResultSetWrapper(StatementWrapper statement, ResultSet resultSet, WrapperData parent) {
        init(statement, resultSet, parent);
    }

    public ResultSetWrapper(ResultSet resultSet, WrapperData parent) {
        initWithoutStatement(resultSet, parent);
    }

    public void init(StatementWrapper statement, ResultSet resultSet, WrapperData parent) {
        this.statement = statement;
        initWithoutStatement(resultSet, parent);
    }

    public void initWithoutStatement(ResultSet resultSet, WrapperData parent) {
        this.resultSet = resultSet;
        this.parent = parent;
    }
}
