/*
 * Ties a parameter set and a statement parser to the RowProvider whose next() walks the rows. Both
 * argument constructors, including ExtendedRowCursor's, set the fields through init.
 */
package macromedia.jdbc.sqlserverbase;

public class RowCursor {

    public ParameterSet parameters;
    public StatementParser parser;
    public RowProvider scrollable;

    public RowCursor() {
    }

    public RowCursor(ParameterSet parameters, StatementParser parser, RowProvider scrollable) {
        init(parameters, parser, scrollable);
    }

    public void init(ParameterSet parameters, StatementParser parser, RowProvider scrollable) {
        this.parameters = parameters;
        this.parser = parser;
        this.scrollable = scrollable;
    }
}
