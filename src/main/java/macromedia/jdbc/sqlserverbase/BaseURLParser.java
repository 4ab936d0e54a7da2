/*
 * Declares no members; BaseURLParserConnectDrivers extends it without adding any.
 */
package macromedia.jdbc.sqlserverbase;

public class BaseURLParser {
}
