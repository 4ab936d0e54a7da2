/*
 * Declares no members; ColumnValue keeps one in its column field.
 */
package macromedia.jdbc.sqlserverbase;

public class ColumnDescriptor {
}
