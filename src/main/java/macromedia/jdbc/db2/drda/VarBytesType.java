/*
 * Handles variable-length byte columns sent as a 2-byte length followed by that many raw bytes.
 * writeValue and readValue move the value through the connection handler. Whenever fewer bytes
 * remain in the reader's segment than the next read needs, the segment is refilled first.
 * setLength and readHeader record the declared length in the shared context.
 */
package macromedia.jdbc.db2.drda;

import java.sql.SQLException;

import macromedia.db2util.DriverException;
import macromedia.jdbc.db2base.ValueReader;
import macromedia.jdbc.db2base.WriteContext;

public class VarBytesType extends DrdaType {
    private static String footprint = "$Revision:   1.0.1.1  $";

    public static DrdaType INSTANCE = new VarBytesType();

    private VarBytesType() {
        code = 40;
        hasLengthPrefix = false;
        isFixedWidth = false;
        size = 448;
    }

    public void writeValue(DrdaContext ctx, ColumnDescriptor col, OutputWriter out, WriteContext typeCache) throws DriverException, SQLException {
        byte[] bTemp = ctx.connectionHandler.getBytes(-1, col.index);
        out.writeShort(bTemp.length);
        out.writeBytes(bTemp);
    }

    public void readValue(DrdaContext ctx, ColumnDescriptor col, DssReader in, ValueReader dsd) throws DriverException, SQLException {
        if (in.segment.limit - in.segment.position < 2) {
            in.fill(2, dsd);
        }

        short len = in.segment.readShort();
        // The prefix has to be read before this check, because it decides how many payload bytes
        // the second fill must guarantee.
        if (in.segment.limit - in.segment.position < len) {
            in.fill(len, dsd);
        }
        byte[] b = new byte[len];
        in.segment.readBytes(b, 0, len);
        ctx.connectionHandler.setBytes(b);
    }

    public void setLength(DrdaContext ctx, int length, int precision, int scale, long lobLength) {
        ctx.wireCode = length;
        ctx.maxLength = length;
        ctx.length = length;
        ctx.offset = 0;
        ctx.scale = 0;
        // The buffer length is twice the maximum, so 100 becomes 200; readHeader computes it the
        // same way from the length read off the wire.
        ctx.bufferLength = ctx.maxLength << 1;
    }
    
    public void readHeader(DrdaContext ctx, ColumnDescriptor col, DssReader in, ValueReader dsd) throws DriverException, SQLException {
        ctx.wireCode  = in.segment.readShort();
        ctx.maxLength = ctx.wireCode;
        ctx.offset = 0;
        ctx.scale  = 0;
        ctx.bufferLength = ctx.wireCode << 1;
    }
}
