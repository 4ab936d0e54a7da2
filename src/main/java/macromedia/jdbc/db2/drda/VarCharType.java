/*
 * Handles varying-length character values. writeValue writes the handler's string for the column
 * with writeChars, bounded by the column's maxChars. readValue reads a two-byte length, buffers
 * that many bytes, and then either hands raw bytes to the handler in long form or reads a string
 * in the context's encoding.
 */
package macromedia.jdbc.db2.drda;

import java.sql.SQLException;

import macromedia.db2util.DriverException;
import macromedia.jdbc.db2base.ValueReader;
import macromedia.jdbc.db2base.WriteContext;

public class VarCharType extends DrdaType {
    private static String footprint = "$Revision:   1.0.1.1  $";

    /**
     * Shared singleton; the private constructor keeps it the only one.
     */
    public static DrdaType INSTANCE = new VarCharType();

    private VarCharType() {
        code = 50;
        hasLengthPrefix = false;
        size = 448;
        character = true;
        isFixedWidth = false;
    }

    public void writeValue(DrdaContext ctx, ColumnDescriptor col, OutputWriter out, WriteContext typeCache) throws DriverException, SQLException {
        out.writeChars(ctx.connectionHandler.getString(-1, col.index), col.maxChars);
    }

    public void readValue(DrdaContext ctx, ColumnDescriptor col, DssReader in, ValueReader dsd) throws DriverException, SQLException {
        // The length prefix needs two buffered bytes before readShort.
        if (in.segment.limit - in.segment.position < 2) {
            in.fill(2, dsd);
        }

        short len = in.segment.readShort();
        // Ensures all len value bytes are buffered before the value is read.
        if (in.segment.limit - in.segment.position < len) {
            in.fill(len, dsd);
        }
        if (ctx.isLongForm) {
            // Long form gets a fresh array per value, so it does not share storage with other
            // reads.
            byte[] b = new byte[len];
            in.segment.readBytes(b, 0, len);
            ctx.connectionHandler.setBytes(b);
        } else {
            ctx.connectionHandler.setValue(10, in.segment.readString(len, ctx.encoding));
        }
    }
}
