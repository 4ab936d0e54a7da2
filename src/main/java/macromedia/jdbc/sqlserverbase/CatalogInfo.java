/*
 * Declares no members; BaseDatabaseMetaData holds one next to its connection.
 */
package macromedia.jdbc.sqlserverbase;

public class CatalogInfo {
}
