/*
 * Binary column type that forwards every operation to NullableBinaryType.INSTANCE, so both types
 * share one value encoding, one header layout and one length rule. Only the constants set in its
 * private constructor belong to this class itself.
 */
package macromedia.jdbc.db2.drda;

import java.sql.SQLException;

import macromedia.db2util.UtilException;
import macromedia.jdbc.db2base.WriteContext;
import macromedia.jdbc.db2base.ValueReader;

/**
 * Non-nullable form of NullableBinaryType: the same value layout, with no null indicator in front.
 */
public class BinaryType extends DrdaType
{
    /**
     * The single shared instance, built eagerly when the class loads.
     */
    public static DrdaType INSTANCE = new BinaryType();

    private BinaryType ()
    {
        super.code = 192;
        hasLengthPrefix = false;
        size = 912;
        // Marked variable-width, so the value's byte count is not fixed by the type.
        isFixedWidth = false;
    }

    public void writeValue (DrdaContext context, ColumnDescriptor column, OutputWriter output, WriteContext additionalData)
        throws UtilException, SQLException
    {
        // Arguments go through unchanged, so any change to NullableBinaryType's encoding changes
        // this type as well.
        NullableBinaryType.INSTANCE.writeValue (context, column, output, additionalData);
    }

    public void readValue (DrdaContext context, ColumnDescriptor column, DssReader reader, ValueReader holder)
        throws UtilException, SQLException
    {
        NullableBinaryType.INSTANCE.readValue (context, column, reader, holder);
    }

    public void setLength (DrdaContext context, int length, int precision, int scale, long extra)
    {
        // The length rules come wholly from the nullable type; nothing is adjusted here.
        NullableBinaryType.INSTANCE.setLength (context, length, precision, scale, extra);
    }

    public void readHeader (DrdaContext context, ColumnDescriptor column, DssReader reader, ValueReader holder)
           throws UtilException, SQLException
    {
        NullableBinaryType.INSTANCE.readHeader (context, column, reader, holder);
    }
}
