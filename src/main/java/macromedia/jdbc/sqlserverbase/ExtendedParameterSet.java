package macromedia.jdbc.sqlserverbase;

/**
 * The parameter set that the class creators build when the connection's implLevel is not 0.
 */
public class ExtendedParameterSet extends ParameterSet {

    public ExtendedParameterSet() {
    }

    public ExtendedParameterSet(BaseConnection connection, int resultSetType, int resultSetConc) {
        super(connection, resultSetType, resultSetConc);
    }
}
