/*
 * Records the connection, result-set type and concurrency for a statement's parameters. Both the
 * three-argument constructor and ExtendedParameterSet's constructor, which passes through super,
 * go through the four-argument init.
 */
package macromedia.jdbc.sqlserverbase;

public class ParameterSet {

    public BaseConnection connection;
    public int resultSetType;
    public int resultSetConc;

    public ParameterSet() {
    }

    public ParameterSet(BaseConnection connection, int resultSetType, int resultSetConc) {
        init(connection, resultSetType, resultSetConc, false);
    }

    /**
     * ReflectiveClassCreator always passes false as the last argument, which nothing reads.
     */
    public void init(BaseConnection connection, int resultSetType, int resultSetConc, boolean unused) {
        this.connection = connection;
        this.resultSetType = resultSetType;
        this.resultSetConc = resultSetConc;
    }
}
