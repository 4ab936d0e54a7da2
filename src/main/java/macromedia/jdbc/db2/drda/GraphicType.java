/*
 * Serves the non-nullable graphic column type: the constructor sets its own type attributes, and
 * each value read or write is passed to the single NullableGraphicType instance.
 */
package macromedia.jdbc.db2.drda;

import java.sql.SQLException;

import macromedia.db2util.UtilException;
import macromedia.jdbc.db2base.WriteContext;
import macromedia.jdbc.db2base.ValueReader;

/**
 * Non-nullable form of NullableGraphicType: the same value layout, with no null indicator in front.
 */
public class GraphicType extends DrdaType
{
    public static DrdaType INSTANCE = new GraphicType();

    private GraphicType ()
    {
        super.code = 54;
        hasLengthPrefix = false;
        size = 468;
        character = true;
        isFixedWidth = false;
    }

    public void writeValue (DrdaContext context, ColumnDescriptor column, OutputWriter output, WriteContext additionalData)
        throws UtilException, SQLException
    {
        // Both value paths share NullableGraphicType's logic, so a change to the graphic encoding
        // there also applies to this type.
        NullableGraphicType.INSTANCE.writeValue (context, column, output, additionalData);
    }

    public void readValue (DrdaContext context, ColumnDescriptor column, DssReader reader, ValueReader holder)
        throws UtilException, SQLException
    {
        NullableGraphicType.INSTANCE.readValue (context, column, reader, holder);
    }
}
