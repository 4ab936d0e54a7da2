/*
 * Decodes packed decimal bytes into a BigDecimal for the connection handler, and delegates
 * writing, length setup and header reading to ZonedDecimalType. readValue first buffers the whole
 * value. It then turns the half-bytes into a digit string, applies the sign and sets the scale
 * from the context.
 */
package macromedia.jdbc.db2.drda;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.SQLException;

import macromedia.db2util.UtilException;
import macromedia.jdbc.db2base.ValueReader;
import macromedia.jdbc.db2base.WriteContext;

/**
 * Packed decimal type: two digits a byte, and the final half-byte holds the sign. It is written
 * and sized as ZonedDecimalType writes and sizes it.
 */
public class DecimalType extends DrdaType {
    public static DrdaType INSTANCE = new DecimalType();

    private DecimalType() {
        code = 14;
        hasLengthPrefix = false;
        size = 484;
    }

    public void writeValue(DrdaContext ctx, ColumnDescriptor col, OutputWriter out, WriteContext con) throws UtilException, SQLException {
        ZonedDecimalType.INSTANCE.writeValue(ctx, col, out, con);
    }

    public void readValue(DrdaContext ctx, ColumnDescriptor col, DssReader in, ValueReader dsd) throws UtilException, SQLException {
        // The digits and the sign take precision + 1 half-bytes, so precision 5 takes 3 bytes.
        int n = ctx.codePoint / 2 + 1;
        if (in.segment.limit - in.segment.position < n) {
            in.fill(n, dsd);
        }
        byte[] b = new byte[n];
        in.segment.readBytes(b, 0, n);
        StringBuffer temp = new StringBuffer();
        // Each byte gives its high half-byte as a digit, and its low half-byte too, except in the
        // last byte, where that half-byte is the sign; bytes 0x12 0x34 0x5D yield 12345.
        for (int i = 0; i < n; i++) {
            temp.append((b[i] >> 4) & 0xf);
            if (i < n - 1) {
                temp.append(b[i] & 0xf);
            }
        }
        // Only a sign half-byte of 0xD makes the value negative, and with scale 2 the example
        // above becomes -123.45.
        if ((b[n - 1] & 0xf) == 0xd) {
            temp.insert(0, '-');
        }
        ctx.connectionHandler.setValue(8, new BigDecimal(new BigInteger(temp.toString()), ctx.scale));
    }

    public void setLength(DrdaContext ctx, int length, int precision, int scale, long lobLength) {
        ZonedDecimalType.INSTANCE.setLength(ctx, length, precision, scale, lobLength);
    }

    public void readHeader(DrdaContext ctx, ColumnDescriptor col, DssReader in, ValueReader dsd) throws UtilException, SQLException {
        ZonedDecimalType.INSTANCE.readHeader(ctx, col, in, dsd);
    }
}
