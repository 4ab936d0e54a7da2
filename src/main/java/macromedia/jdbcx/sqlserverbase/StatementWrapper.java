/*
 * Pairs a plain Statement with its WrapperData. The empty constructor leaves both null, and init
 * fills or replaces them.
 */
package macromedia.jdbcx.sqlserverbase;

import java.sql.Statement;

public class StatementWrapper {

    public WrapperData parent;
    public Statement statement;

    public StatementWrapper() {
    }

    public StatementWrapper(WrapperData parent, Statement statement) {
        init(parent, statement);
    }

    public void init(WrapperData parent, Statement statement) {
        this.parent = parent;
        this.statement = statement;
    }
}
