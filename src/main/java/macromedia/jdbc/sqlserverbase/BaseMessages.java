/*
 * Declares no members; MessageContext keeps one alongside its mode flag.
 */
package macromedia.jdbc.sqlserverbase;

public class BaseMessages {
}
