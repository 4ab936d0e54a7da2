package macromedia.jdbc.sybase;

import macromedia.jdbc.sybasebase.BaseImplConnection;

/**
 * The Sybase side of a connection: what the server supports and the statement text in use.
 */
public class SybaseImplConnection extends BaseImplConnection
{
    /** The text of the statement being run. */
    public String currentSql = "";

    /** Whether getColumns results use the short column layout. */
    public boolean shortColumnsResult;

    /** Whether the server has the DATE and TIME types. */
    public boolean dateAndTimeSupported;

    public float serverVersion;

    public long maxLongLength;

    public float getServerVersion()
    {
	return serverVersion;
    }

    public long getMaxLongLength()
    {
	return maxLongLength;
    }
}
