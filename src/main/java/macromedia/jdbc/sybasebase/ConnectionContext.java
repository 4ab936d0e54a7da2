package macromedia.jdbc.sybasebase;

/**
 * The connection's settings that shape metadata values.
 */
public class ConnectionContext
{
    /** Whether the ODBC wide character types -8, -9 and -10 are kept. */
    public boolean odbcWideTypes;

    /** Whether a procedure name keeps its ";n" version suffix (0: it is dropped). */
    public int versionOption;

    public boolean keepsOdbcWideTypes()
    {
	return odbcWideTypes;
    }

    public int getVersionOption()
    {
	return versionOption;
    }
}
