package macromedia.jdbc.sqlserverbase;

/**
 * The row cursor that the class creators build when the connection's implLevel is not 0.
 */
public class ExtendedRowCursor extends RowCursor {

    public ExtendedRowCursor() {
    }

    public ExtendedRowCursor(ParameterSet parameters, StatementParser parser, RowProvider scrollable) {
        super(parameters, parser, scrollable);
    }
}
