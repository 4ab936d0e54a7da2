package macromedia.jdbc.sybasebase;

import java.util.List;

/**
 * The database-specific side of a statement: its connection, the metadata result it stands for
 * and the arguments of the procedure it calls.
 */
public class BaseImplStatement
{
    public BaseImplConnection connection;

    /** Which DatabaseMetaData result the statement gives (2 getColumns, 6 getProcedureColumns, ...). */
    public int metadataKind;

    public List<?> procedureArgs;

    public int cursorId;

    public int getCursorId()
    {
	return cursorId;
    }
}
