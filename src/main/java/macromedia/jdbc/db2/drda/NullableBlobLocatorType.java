package macromedia.jdbc.db2.drda;

import java.sql.SQLException;

import macromedia.db2util.UtilException;
import macromedia.jdbc.db2base.WriteContext;
import macromedia.jdbc.db2base.ValueReader;

/**
 * Nullable form of BlobLocatorType: a null indicator, then the same value layout.
 */
public class NullableBlobLocatorType extends DrdaType
{
    public static DrdaType INSTANCE = new NullableBlobLocatorType();

    private NullableBlobLocatorType ()
    {
        super.code = 25;
        hasLengthPrefix = true;
        size = 961;
        isVariable = true;
        isBinaryLob = true;
        isFixedWidth = false;
        defaultPrecision = 4;
        isLocator = true;
    }

    /**
     * Reads the one-byte null indicator in front of the value. A nonzero byte stores a type 19 null
     * and returns true, so no value follows.
     */
    public boolean checkAvailable (DssSegment segment, DssReader reader, ValueReader holder, DrdaContext context)
        throws UtilException, SQLException
    {
        if (segment.limit - segment.position < 1)
            reader.fill (1, holder);

        if (segment.getFlags() != 0)
        {
            context.connectionHandler.setValue (19, (Object) null);
            return true;
        }

        return false;
    }

    public void writeValue (DrdaContext context, ColumnDescriptor column, OutputWriter output, WriteContext additionalData)
        throws UtilException, SQLException
    {
        BlobLocatorType.INSTANCE.writeValue (context, column, output, additionalData);
    }

    public void readValue (DrdaContext context, ColumnDescriptor column, DssReader reader, ValueReader holder)
        throws UtilException, SQLException
    {
        BlobLocatorType.INSTANCE.readValue (context, column, reader, holder);
    }

    public void setLength (DrdaContext context, int length, int precision, int scale, long extra)
    {
        BlobLocatorType.INSTANCE.setLength (context, length, precision, scale, extra);
    }

    public void readHeader (DrdaContext context, ColumnDescriptor column, DssReader reader, ValueReader holder)
           throws UtilException, SQLException
    {
        BlobLocatorType.INSTANCE.readHeader (context, column, reader, holder);
    }

    /**
     * The header carries this type's code and a fixed length of 4, as BlobLocatorType writes its
     * own.
     */
    public void writeHeader (DrdaContext context, ColumnDescriptor column, OutputWriter output, WriteContext additionalData)
        throws UtilException, SQLException
    {
        output.writeShort (super.code);
        output.writeLength (4);
    }
}
