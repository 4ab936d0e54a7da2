package macromedia.jdbc.db2.drda;

import java.sql.SQLException;

import macromedia.db2util.UtilException;
import macromedia.jdbc.db2base.WriteContext;
import macromedia.jdbc.db2base.ValueReader;

/**
 * Nullable form of LongVarCharType: a null indicator, then the same value layout.
 */
public class NullableLongVarCharType extends DrdaType
{
    public static DrdaType INSTANCE = new NullableLongVarCharType();

    private NullableLongVarCharType ()
    {
        super.code = 53;
        hasLengthPrefix = true;
        size = 457;
        character = true;
        isFixedWidth = false;
    }

    /**
     * Reads the one-byte null indicator in front of the value. A nonzero byte stores a type 10 null
     * and returns true, so no value follows.
     */
    public boolean checkAvailable (DssSegment segment, DssReader reader, ValueReader holder, DrdaContext context)
        throws UtilException, SQLException
    {
        if (segment.limit - segment.position < 1)
            reader.fill (1, holder);

        if (segment.readByte() != 0)
        {
            context.connectionHandler.setValue (10, (Object) null);
            return true;
        }

        return false;
    }

    public void writeValue (DrdaContext context, ColumnDescriptor column, OutputWriter output, WriteContext additionalData)
        throws UtilException, SQLException
    {
        LongVarCharType.INSTANCE.writeValue (context, column, output, additionalData);
    }

    public void readValue (DrdaContext context, ColumnDescriptor column, DssReader reader, ValueReader holder)
        throws UtilException, SQLException
    {
        LongVarCharType.INSTANCE.readValue (context, column, reader, holder);
    }
}
