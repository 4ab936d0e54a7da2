/*
 * Pairs a PreparedStatement with its WrapperData. The empty constructor leaves both null until
 * init sets them, and init can refill the same object later.
 */
package macromedia.jdbcx.sqlserverbase;

import java.sql.PreparedStatement;

public class PreparedStatementWrapper {

    public WrapperData parent;
    public PreparedStatement statement;

    public PreparedStatementWrapper() {
    }

    public PreparedStatementWrapper(WrapperData parent, PreparedStatement statement) {
        init(parent, statement);
    }

    public void init(WrapperData parent, PreparedStatement statement) {
        this.parent = parent;
        this.statement = statement;
    }
}
