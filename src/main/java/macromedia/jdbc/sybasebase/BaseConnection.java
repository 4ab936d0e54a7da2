package macromedia.jdbc.sybasebase;

/**
 * A connection as the statements and values see it.
 */
public class BaseConnection
{
    public BaseImplConnection implConnection;

    public BaseConnection(BaseImplConnection implConnection)
    {
	this.implConnection = implConnection;
    }
}
