package macromedia.jdbc.sqlserverbase;

/**
 * A connection as DriverFactory creates it: the driver's name and its implementation connection.
 * An implLevel other than 0 makes the class creators build the Extended result sets, row cursors
 * and parameter sets.
 */
public class BaseConnection {

    public int implLevel;
    public ImplConnectionBase implConnection;
    public String driverName;
}
