package macromedia.jdbc.db2.drda;

import java.sql.SQLException;

import macromedia.db2util.UtilException;
import macromedia.jdbc.db2base.WriteContext;
import macromedia.jdbc.db2base.ValueReader;

/**
 * Nullable form of DbClobType: a null indicator, then the same value layout.
 */
public class NullableDbClobType extends DrdaType
{
    public static DrdaType INSTANCE = new NullableDbClobType();

    private NullableDbClobType ()
    {
        super.code = 205;
        hasLengthPrefix = true;
        size = 413;
        nullable = true;
        hasPrecision = true;
        hasScale = true;
        isFixedWidth = false;
        hasDescriptor = true;
        defaultPrecision = 4;
    }

    /**
     * Reads the one-byte null indicator in front of the value. A nonzero byte stores a type 20 null
     * and returns true, so no value follows.
     */
    public boolean checkAvailable (DssSegment segment, DssReader reader, ValueReader holder, DrdaContext context)
        throws UtilException, SQLException
    {
        if (segment.limit - segment.position < 1)
            reader.fill (1, holder);

        if (segment.readByte() != 0)
        {
            context.connectionHandler.setValue (20, (Object) null);
            return true;
        }

        return false;
    }

    public void writeValue (DrdaContext context, ColumnDescriptor column, OutputWriter output, WriteContext additionalData)
        throws UtilException, SQLException
    {
        DbClobType.INSTANCE.writeValue (context, column, output, additionalData);
    }

    /**
     * As its twin 203: from level 8 the code 0x8009 that readValue tests for the 8-byte length,
     * below it 0x8004.
     */
    public void writeHeader (DrdaContext context, ColumnDescriptor column, OutputWriter output, WriteContext additionalData)
        throws UtilException, SQLException
    {
        output.writeByte (code);
        output.writeShort (column.serverLevel >= 8 ? 32777 : 32772);
    }

    public void readValue (DrdaContext context, ColumnDescriptor column, DssReader reader, ValueReader holder)
        throws UtilException, SQLException
    {
        DbClobType.INSTANCE.readValue (context, column, reader, holder);
    }

    public void setLength (DrdaContext context, int length, int precision, int scale, long extra)
    {
        DbClobType.INSTANCE.setLength (context, length, precision, scale, extra);
    }

    public void readHeader (DrdaContext context, ColumnDescriptor column, DssReader reader, ValueReader holder)
           throws UtilException, SQLException
    {
        DbClobType.INSTANCE.readHeader (context, column, reader, holder);
    }
}
