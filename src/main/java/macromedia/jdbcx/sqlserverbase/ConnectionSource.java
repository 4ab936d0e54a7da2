/*
 * A class with no state; SourcedConnection refers to it.
 */
package macromedia.jdbcx.sqlserverbase;

public class ConnectionSource {
}
