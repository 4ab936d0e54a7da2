/*
 * Converts DECFLOAT values between BigDecimal and raw IEEE 754 decimal bytes. The byte width comes
 * from ctx.length. writeValue encodes the handler's BigDecimal for the column. readValue makes
 * sure ctx.length bytes are in the segment, copies them, and hands the decoded BigDecimal to the
 * handler as type 8.
 */
package macromedia.jdbc.db2.drda;

import java.math.BigDecimal;
import java.sql.SQLException;

import org.firebirdsql.decimal.Decimal128;
import org.firebirdsql.decimal.Decimal64;

import macromedia.db2util.UtilException;
import macromedia.jdbc.db2base.ValueReader;
import macromedia.jdbc.db2base.WriteContext;

/**
 * DECFLOAT type: an IEEE 754 decimal of context.length bytes, 8 for 16 digits and 16 for 34.
 */
public class DecFloatType extends DrdaType {
    public static DrdaType INSTANCE = new DecFloatType();

    private DecFloatType() {
        code = 186;
        hasLengthPrefix = false;
        size = 996;
    }

    public void writeValue(DrdaContext ctx, ColumnDescriptor col, OutputWriter out, WriteContext con) throws UtilException, SQLException {
        BigDecimal d = ctx.connectionHandler.getBigDecimal(col.index);
        // Any length other than 8 takes the 16-byte Decimal128 form, so the written width matches
        // what readValue expects.
        out.writeBytes(ctx.length == 8 ? Decimal64.valueOf(d).toBytes() : Decimal128.valueOf(d).toBytes());
    }

    public void readValue(DrdaContext ctx, ColumnDescriptor col, DssReader in, ValueReader dsd) throws UtilException, SQLException {
        if (in.segment.limit - in.segment.position < ctx.length) {
            // fill pulls more bytes from the stream, possibly from the next segment, so readBytes
            // never copies past limit.
            in.fill(ctx.length, dsd);
        }
        byte[] b = new byte[ctx.length];
        in.segment.readBytes(b, 0, ctx.length);
        ctx.connectionHandler.setValue(8,
                ctx.length == 8 ? Decimal64.parseBytes(b).toBigDecimal() : Decimal128.parseBytes(b).toBigDecimal());
    }
}
