/*
 * Declares no members; BaseConnection.implConnection is typed as this class.
 */
package macromedia.jdbc.sqlserverbase;

public class ImplConnectionBase {
}
