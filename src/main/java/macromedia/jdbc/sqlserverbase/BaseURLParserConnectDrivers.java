package macromedia.jdbc.sqlserverbase;

/**
 * The URL parser that DriverFactory.createUrlParser falls back to when a driver has none of its own.
 */
public class BaseURLParserConnectDrivers extends BaseURLParser {
}
