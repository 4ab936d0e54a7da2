package macromedia.jdbc.db2.drda;

import java.sql.SQLException;

import macromedia.db2util.DriverException;
import macromedia.jdbc.db2base.StreamContext;
import macromedia.jdbc.db2base.TypeCache;

/**
 * Graphic string type: the wire length prefix counts two-byte characters, not bytes.
 */
public class GraphicType extends DrdaType {
    private static String footprint = "$Revision:   1.0.1.1  $";

    public static DrdaType instance = new GraphicType();

    private GraphicType() {
        code = 56;
        hasLengthPrefix = false;
        nullable = true;
        size = 464;
        isCharacter = true;
        isFixedWidth = false;
    }

    public void writeValue(DrdaContext ctx, ColumnDescriptor col, OutputWriter out, TypeCache typeCache) throws DriverException, SQLException {
        // The column's declared length is passed to writeGraphic together with the string.
        out.writeGraphic(ctx.connectionHandler.getString(-1, col.columnIndex), col.length);
    }

    public void readValue(DrdaContext ctx, ColumnDescriptor col, DssReader in, StreamContext dsd) throws DriverException, SQLException {
        if (in.input.end - in.input.position < 2) {
            in.ensure(2, dsd);
        }

        // the length counts two-byte characters
        int len = in.input.readShort() << 1;
        if (in.input.end - in.input.position < len) {
            in.ensure(len, dsd);
        }
        // A prefix of 5 reads 10 bytes, which are decoded with the context's encoding.
        ctx.connectionHandler.setValue(10, in.input.readString(len, ctx.encoding));
    }
}
