package macromedia.jdbc.sybasebase;

/**
 * The database-specific side of a connection.
 */
public class BaseImplConnection
{
    public ConnectionContext context = new ConnectionContext();
}
