package macromedia.jdbc.db2.drda;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.SQLException;

import macromedia.db2util.DriverException;
import macromedia.jdbc.db2base.ValueReader;
import macromedia.jdbc.db2base.WriteContext;

/**
 * Packed decimal type: each digit takes four bits, and the final half-byte holds the sign.
 */
public class ZonedDecimalType extends DrdaType {
    private static String footprint = "$Revision:   1.0.1.0  $";

    public static DrdaType INSTANCE = new ZonedDecimalType();

    private ZonedDecimalType() {
        code = 16;
        hasLengthPrefix = false;
        size = 488;
    }

    public void writeValue(DrdaContext ctx, ColumnDescriptor col, OutputWriter out, WriteContext typeCache) throws DriverException, SQLException {

        ctx.connectionHandler.setBigDecimal(ctx.connectionHandler.getBigDecimal(col.index));
        BigDecimal d = ctx.connectionHandler.getBigDecimal(col.index);    

        StringBuffer temp = null;
        if (macromedia.db2util.JavaVersion.get() >= 1.5)
            temp = new StringBuffer(NumericCodec.formatDecimal(d));
        else
            temp = new StringBuffer(d.toString());
        // finish it with the sign and eat any decimal points or dashes
        if (temp.charAt(0) == '-') {
            // 'D' marks a negative value and 'C' a positive one; the sign letter is appended while
            // the minus is still at position 0 to be tested.
            temp.append('D');
        } else {
            temp.append('C');
        }
        // The point and minus are removed so that only digits and the sign letter remain.
        for (int i = 0; i < temp.length(); i++) {
            if (temp.charAt(i) == '.' || temp.charAt(i) == '-') {
                temp.deleteCharAt(i);
            }
        }
        // pad the end with zeros according to the scale 
        int s = (ctx.targetScale - Math.max(d.scale(), 0));
        // Zeros go just before the sign letter. For -12.5 in a scale-2 column, "125D" becomes
        // "1250D".
        int insertPos = temp.length() - 1;
        for (int i = 0; i < s; i++) {
        	temp.insert(insertPos, 0x0);
        }
        // Leading zeros bring the digit count, which excludes the sign, up to the precision. With
        // precision 5, "1250D" becomes "01250D".
        s = (ctx.declaredLength - (temp.length() - 1));

        //pad the beginning with zeros to match the length
        for (int i = 0; i < s; i++) {
        	temp.insert(0, 0x0);
        }
        //pad to an even number of characters
        if ((temp.length() % 2) != 0) {
        	// Digits plus sign must be even to pack two per byte; precision 4 gives 5 characters
        	// and takes one more zero.
        	temp.insert(0, 0x0);
        }

        ctx.connectionHandler.setValue(2, NumericCodec.packDigits(temp));
        out.writeBytes(ctx.connectionHandler.getPacked());
    }

    public void readValue(DrdaContext ctx, ColumnDescriptor col, DssReader in, ValueReader dsd) throws DriverException, SQLException {
        if (in.segment.limit - in.segment.position < ctx.codePoint) {
            in.fill(ctx.codePoint, dsd);
        }

        StringBuffer temp = new StringBuffer(in.segment.readString(ctx.codePoint - 1, ctx.encoding));
        // the last byte holds the sign in its high four bits and a digit in its low four bits
        byte b = in.segment.readByte();
        byte n = (byte) (0xf & (b >>> 4));
        if (n == 0xd) {
            temp.insert(0, '-');
        }
        n = (byte) (0xf & b);
        temp.append(String.valueOf(n));

        // The digits are scaled by ctx.scale, so 01250 with scale 2 gives 12.50.
        ctx.connectionHandler.setValue(8,
                new BigDecimal(new BigInteger(temp.toString()), ctx.scale));
    }

    public void setLength(DrdaContext ctx, int length, int precision, int scale, long lobLength) {
        ctx.declaredLength = precision;
        // The header length is precision, then scale, one byte each, as readHeader reads it.
        ctx.length       = (precision << 8) | scale;
        // Precision 5 gives a buffer length of 8.
        ctx.bufferLength = precision + 3;
        ctx.codePoint     = precision;
        ctx.targetScale  = scale;
        ctx.scale        = scale;
    }
    
    public void readHeader(DrdaContext ctx, ColumnDescriptor col, DssReader in, ValueReader dsd) throws DriverException, SQLException {
        // The header carries precision, then scale, one byte each.
        ctx.declaredLength = in.segment.readByte();
        ctx.targetScale  = in.segment.readByte();
        ctx.scale        = ctx.targetScale;
        ctx.codePoint     = ctx.declaredLength;
        ctx.bufferLength = ctx.declaredLength + 3;
    }
}
