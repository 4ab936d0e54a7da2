/*
 * Handles nullable BLOB columns by reading the null indicator here and handing every value, length
 * and header step to BlobType.INSTANCE, so both types share one value layout. One static instance
 * serves every column, so per-column state travels in the DrdaContext argument.
 */
package macromedia.jdbc.db2.drda;

import java.sql.SQLException;

import macromedia.db2util.UtilException;
import macromedia.jdbc.db2base.WriteContext;
import macromedia.jdbc.db2base.ValueReader;

/**
 * Nullable form of BlobType: a null indicator, then the same value layout.
 */
public class NullableBlobType extends DrdaType
{
    public static DrdaType INSTANCE = new NullableBlobType();

    private NullableBlobType ()
    {
        super.code = 201;
        hasLengthPrefix = true;
        size = 405;
        isVariable = true;
        isBinaryLob = true;
        isFixedWidth = false;
        defaultPrecision = 4;
    }

    /**
     * Reads the one-byte null indicator in front of the value. A nonzero byte stores a type 19 null
     * and returns true, so no value follows.
     */
    public boolean checkAvailable (DssSegment segment, DssReader reader, ValueReader holder, DrdaContext context)
        throws UtilException, SQLException
    {
        // The indicator byte may sit in the next segment, so one byte is buffered before getFlags
        // reads it.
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
        // Delegating keeps the wire layout identical to BlobType, so a change there applies here
        // too.
        BlobType.INSTANCE.writeValue (context, column, output, additionalData);
    }

    public void readValue (DrdaContext context, ColumnDescriptor column, DssReader reader, ValueReader holder)
        throws UtilException, SQLException
    {
        BlobType.INSTANCE.readValue (context, column, reader, holder);
    }

    public void setLength (DrdaContext context, int length, int precision, int scale, long extra)
    {
        // All four length arguments pass through unchanged, and BlobType decides which ones it
        // uses.
        BlobType.INSTANCE.setLength (context, length, precision, scale, extra);
    }

    public void readHeader (DrdaContext context, ColumnDescriptor column, DssReader reader, ValueReader holder)
           throws UtilException, SQLException
    {
        BlobType.INSTANCE.readHeader (context, column, reader, holder);
    }
}
