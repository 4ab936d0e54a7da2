/*
 * Keeps a JDBC Connection in a public field. Constructing with one, or calling init on a bare
 * instance, leaves the same state.
 */
package macromedia.jdbc.sqlserverbase;

import java.sql.Connection;

public class ConnectionWrapper {

    public Connection connection;

    public ConnectionWrapper() {
    }

    public ConnectionWrapper(Connection connection) {
        init(connection);
    }

    public void init(Connection connection) {
        this.connection = connection;
    }
}
