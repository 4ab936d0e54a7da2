/*
 * Pairs a CallableStatement with its WrapperData. The empty constructor leaves both null until
 * init sets them, and init can refill the same object later.
 */
package macromedia.jdbcx.sqlserverbase;

import java.sql.CallableStatement;

public class CallableStatementWrapper {

    public WrapperData parent;
    public CallableStatement statement;

    public CallableStatementWrapper() {
    }

    public CallableStatementWrapper(WrapperData parent, CallableStatement statement) {
        init(parent, statement);
    }

    public void init(WrapperData parent, CallableStatement statement) {
        this.parent = parent;
        this.statement = statement;
    }
}
