/*
 * Pairs a BaseConnection with the ConnectionSource it came from. Both stay null after the empty
 * constructor until init sets them, and init can overwrite them.
 */
package macromedia.jdbcx.sqlserverbase;

import macromedia.jdbc.sqlserverbase.BaseConnection;

public class SourcedConnection {

    public ConnectionSource source;
    public BaseConnection connection;

    public SourcedConnection() {
    }

    public SourcedConnection(ConnectionSource source, BaseConnection connection) {
        init(source, connection);
    }

    public void init(ConnectionSource source, BaseConnection connection) {
        this.source = source;
        this.connection = connection;
    }
}
