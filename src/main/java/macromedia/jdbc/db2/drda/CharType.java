package macromedia.jdbc.db2.drda;

import java.sql.SQLException;

import macromedia.db2util.DriverException;
import macromedia.jdbc.db2base.StreamContext;
import macromedia.jdbc.db2base.TypeCache;

public class CharType extends DrdaType {
    private static String footprint = "$Revision:   1.0.1.1  $";

    public static DrdaType instance = new CharType();

    private CharType() {
        code = 62;
        hasLengthPrefix = false;
        size = 448;
        isCharacter = true;
        isFixedWidth = false;
    }

    public void writeValue(DrdaContext ctx, ColumnDescriptor col, OutputWriter out, TypeCache typeCache) throws DriverException, SQLException {
        // The string is written through the column's converter.
        out.writeChars(ctx.connectionHandler.getString(-1, col.columnIndex), col.converter);
    }

    public void readValue(DrdaContext ctx, ColumnDescriptor col, DssReader in, StreamContext dsd) throws DriverException, SQLException {
        if (in.input.end - in.input.position < 2) {
            in.ensure(2, dsd);
        }

        // Byte count of the value; the whole value must be buffered before it is read.
        short len = in.input.readShort();
        if (in.input.end - in.input.position < len) {
            in.ensure(len, dsd);
        }
        // In long form the raw bytes are kept as they are; otherwise they are decoded with the
        // context's encoding.
        if (ctx.isLongForm) {
            byte[] b = new byte[len];
            in.input.read(b, 0, len);
            ctx.connectionHandler.setBytes(b);
        } else {
            ctx.connectionHandler.setValue(10, in.input.readString(len, ctx.encoding));
        }
    }
}
