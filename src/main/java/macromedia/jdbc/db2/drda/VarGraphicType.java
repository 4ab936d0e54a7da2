/*
 * Handles graphic strings whose stored length counts two-byte characters. writeValue writes the
 * handler's string with writeGraphic, sized by col.length. readValue reads the character count,
 * doubles it into a byte count, buffers that many bytes and reads a string in the context's
 * encoding for the handler.
 */
package macromedia.jdbc.db2.drda;

import java.sql.SQLException;

import macromedia.db2util.DriverException;
import macromedia.jdbc.db2base.ValueReader;
import macromedia.jdbc.db2base.WriteContext;

public class VarGraphicType extends DrdaType {
    private static String footprint = "$Revision:   1.0.1.1  $";

    /**
     * One shared instance for every column of this type.
     */
    public static DrdaType INSTANCE = new VarGraphicType();

    private VarGraphicType() {
        code = 56;
        hasLengthPrefix = false;
        // Unlike the other types here, this constructor also sets nullable to true.
        nullable = true;
        size = 464;
        character = true;
        isFixedWidth = false;
    }

    public void writeValue(DrdaContext ctx, ColumnDescriptor col, OutputWriter out, WriteContext typeCache) throws DriverException, SQLException {
        out.writeGraphic(ctx.connectionHandler.getString(-1, col.index), col.length);
    }

    public void readValue(DrdaContext ctx, ColumnDescriptor col, DssReader in, ValueReader dsd) throws DriverException, SQLException {
        if (in.segment.limit - in.segment.position < 2) {
            in.fill(2, dsd);
        }

        // the length counts two-byte characters
        int len = in.segment.readShort() << 1;
        // With a count of 5 characters, len is 10, so fill(10) runs if fewer than ten bytes
        // remain.
        if (in.segment.limit - in.segment.position < len) {
            in.fill(len, dsd);
        }
        ctx.connectionHandler.setValue(10, in.segment.readString(len, ctx.encoding));
    }
}
