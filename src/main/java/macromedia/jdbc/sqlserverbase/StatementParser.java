/*
 * Declares no members; ResultSetImpl and RowCursor each keep one in their parser field.
 */
package macromedia.jdbc.sqlserverbase;

public class StatementParser {
}
