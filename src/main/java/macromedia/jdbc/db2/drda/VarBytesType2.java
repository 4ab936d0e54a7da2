package macromedia.jdbc.db2.drda;

import java.sql.SQLException;

import macromedia.db2util.DriverException;
import macromedia.jdbc.db2base.StreamContext;
import macromedia.jdbc.db2base.TypeCache;

/**
 * Variable-length binary type: a value goes on the wire as a two-byte length followed by that many
 * raw bytes, with no conversion.
 */
public class VarBytesType2 extends DrdaType {
    private static String footprint = "$Revision:   1.0.1.1  $";

    public static DrdaType instance = new VarBytesType2();

    private VarBytesType2() {
        code = 40;
        hasLengthPrefix = false;
        isFixedWidth = false;
        size = 448;
    }

    public void writeValue(DrdaContext ctx, ColumnDescriptor col, OutputWriter out, TypeCache typeCache) throws DriverException, SQLException {
        byte[] bTemp = ctx.connectionHandler.getBytes(-1, col.columnIndex);
        out.writeShort(bTemp.length);
        out.writeBytes(bTemp);
    }

    public void readValue(DrdaContext ctx, ColumnDescriptor col, DssReader in, StreamContext dsd) throws DriverException, SQLException {
        // More data is requested only when fewer than the two bytes of the length prefix are
        // buffered.
        if (in.input.end - in.input.position < 2) {
            in.ensure(2, dsd);
        }

        short len = in.input.readShort();
        // The prefix is a byte count, and the whole value must be buffered before it is copied
        // out.
        if (in.input.end - in.input.position < len) {
            in.ensure(len, dsd);
        }
        byte[] b = new byte[len];
        in.input.read(b, 0, len);
        ctx.connectionHandler.setBytes(b);
    }

    public void setLength(DrdaContext ctx, int length, int precision, int scale, long lobLength) {
        ctx.wireCode = length;
        ctx.maxLength = length;
        ctx.offset = 0;
        ctx.scale = 0;
        // The buffer is twice the declared length, so a declared length of 100 gives 200.
        ctx.bufferLength = ctx.maxLength << 1;
    }
    
    public void readHeader(DrdaContext ctx, ColumnDescriptor col, DssReader in, StreamContext dsd) throws DriverException, SQLException {
        ctx.wireCode  = in.input.readShort();
        ctx.maxLength = ctx.wireCode;
        ctx.offset = 0;
        ctx.scale  = 0;
        ctx.bufferLength = ctx.wireCode << 1;
    }
}
