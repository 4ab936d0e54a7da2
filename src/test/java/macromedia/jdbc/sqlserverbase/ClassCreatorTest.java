/*
 * Checks that DirectClassCreator and DriverFactory.classCreator build the same 22 objects from the
 * same arguments. It also checks that both switch to the Extended classes when the connection's
 * implLevel is not zero. The fixture fields are the shared arguments, and createAll calls every
 * factory method in a fixed order so the two results can be compared by list index. JUnit creates
 * a new instance for each test, so the implLevel changes made in one test never reach the other.
 */
package macromedia.jdbc.sqlserverbase;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import macromedia.jdbcx.sqlserverbase.ConnectionHandle;
import macromedia.jdbcx.sqlserverbase.ConnectionSource;
import macromedia.jdbcx.sqlserverbase.StatementWrapper;
import macromedia.jdbcx.sqlserverbase.WrapperData;

class ClassCreatorTest {

    /**
     * Shared by several created objects and changed by the implLevel test; the first test runs
     * with whatever implLevel BaseConnection starts with.
     */
    private final BaseConnection conn = new BaseConnection();
    private final ConnectionSource source = new ConnectionSource();
    private final CatalogInfo catalog = new CatalogInfo();
    private final ColumnDescriptor column = new ColumnDescriptor();
    private final BaseMessages baseMessages = new BaseMessages();
    private final StatementParser parser = new StatementParser();
    private final RowData rows = new RowData();
    private final MessageContext messages = new MessageContext("text");
    private final WrapperData data = new WrapperData(new ConnectionHandle(conn), messages);
    /**
     * Passed into createRowCursor so the test can check that the cursor keeps this exact object;
     * createAll's own createParameterSet call passes different numbers and builds a separate set.
     */
    private final ParameterSet parameters = new ParameterSet(conn, 1003, 1007);
    private final StatementWrapper statement = new StatementWrapper(data, null);
    private final String[] cursorNames = {"c1"};

    @Test
    void bothCreatorsBuildTheSameObjectsFromTheArguments() throws Exception {
        // Index i in both lists comes from the same factory call, so index 2 is createStatement
        // and index 9 is createRowCursor.
        List<Object> direct = createAll(new DirectClassCreator());
        List<Object> loaded = createAll(DriverFactory.classCreator);
        assertEquals(22, loaded.size());
        for (int i = 0; i < direct.size(); i++) {
            assertSame(direct.get(i).getClass(), loaded.get(i).getClass());
            // getFields returns only public fields, inherited ones included; values are compared
            // with equals, so reference fields must hold equal objects, such as the shared conn.
            for (Field field : direct.get(i).getClass().getFields()) {
                assertEquals(field.get(direct.get(i)), field.get(loaded.get(i)), field.toString());
            }
        }
        SqlStatement statement = (SqlStatement) loaded.get(2);
        assertSame(conn, statement.connection);
        assertEquals("SELECT 1", statement.sql);
        assertSame(parameters, ((RowCursor) loaded.get(9)).parameters);
    }

    @Test
    void implLevelOtherThanZeroPicksTheExtendedClasses() throws SQLException {
        // Each creator is checked at both levels: implLevel 0 must give exactly the base classes,
        // while 1 may give any subclass of the Extended ones.
        for (BaseClassCreator creator : Arrays.asList(new DirectClassCreator(), DriverFactory.classCreator)) {
            conn.implLevel = 0;
            assertSame(ResultSetImpl.class, creator.createResultSetImpl(conn, "q", 1003, 1007, true, parser, cursorNames).getClass());
            assertSame(RowCursor.class, creator.createRowCursor(parameters, parser, null).getClass());
            assertSame(ParameterSet.class, creator.createParameterSet(conn, 1003, 1007).getClass());
            conn.implLevel = 1;
            assertInstanceOf(ExtendedResultSetImpl.class, creator.createResultSetImpl(conn, "q", 1003, 1007, true, parser, cursorNames));
            assertInstanceOf(ExtendedRowCursor.class, creator.createRowCursor(parameters, parser, null));
            assertInstanceOf(ExtendedParameterSet.class, creator.createParameterSet(conn, 1003, 1007));
        }
    }

    private List<Object> createAll(BaseClassCreator c) throws SQLException {
        return Arrays.asList(c.createConnection(), c.createDriver(source, conn),
                c.createStatement(conn, "SELECT 1", 1003, 1007), c.createStatementResult(null, rows),
                c.createConnectionWrapper(null), c.createMetaData(conn, catalog),
                c.createValue(column),
                c.createResultSetImpl(conn, "SELECT 1", 1003, 1007, true, parser, cursorNames),
                c.createRowSet(null, rows), c.createRowCursor(parameters, parser, null),
                c.createObjectHolder("value", messages), c.createParameterSet(conn, 1004, 1008),
                c.createCallableStatement(data, null), c.createData(null, messages),
                c.createMetaDataWrapper(null, data), c.createConnectionHandle(conn),
                c.createPreparedStatement(data, null), c.createResultSetWithParent(statement, null, data),
                c.createResultSetWrapper(null, data), c.createStatementWrapper(data, null),
                c.createMessagesFromString("text"), c.createMessages(baseMessages, true));
    }
}
