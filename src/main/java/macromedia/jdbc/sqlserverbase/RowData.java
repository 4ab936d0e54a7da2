/*
 * Declares no members; ResultRowSet and StatementResult each hold one as their rows.
 */
package macromedia.jdbc.sqlserverbase;

public class RowData {
}
