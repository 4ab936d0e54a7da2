/*
 * Holds one BaseConnection. It stays null after the empty constructor until init sets it, and init
 * may replace it.
 */
package macromedia.jdbcx.sqlserverbase;

import macromedia.jdbc.sqlserverbase.BaseConnection;

public class ConnectionHandle {

    public BaseConnection connection;

    public ConnectionHandle() {
    }

    public ConnectionHandle(BaseConnection connection) {
        init(connection);
    }

    public void init(BaseConnection connection) {
        this.connection = connection;
    }
}
