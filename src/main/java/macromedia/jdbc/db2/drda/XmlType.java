/*
 * Sends and receives an XML column as a LOB length header. writeValue writes only the length, and
 * readValue reads only the length, storing a type-20 null as the current value. setLength or
 * readHeader must run first, because readValue checks ctx.codePoint to choose the extended 9-byte
 * form over a 4-byte length. From server level 8 on, writeValue writes indicator 2 and an 8-byte
 * length; below that, a 4-byte length.
 */
package macromedia.jdbc.db2.drda;

import java.sql.SQLException;

import macromedia.db2util.DriverException;
import macromedia.jdbc.db2base.DataValue;
import macromedia.jdbc.db2base.LobColumnInfo;
import macromedia.jdbc.db2base.LobValue;
import macromedia.jdbc.db2base.ValueReader;
import macromedia.jdbc.db2base.StreamValue;
import macromedia.jdbc.db2base.WriteContext;

public class XmlType extends DrdaType {
    private static String footprint = "$Revision:   1.0.1.0  $";

    public static DrdaType INSTANCE = new XmlType();

    private XmlType() {
        code = 198;
        hasLengthPrefix = false;
        isVariable = true;
        isLob = true;
        size = 988;
        defaultPrecision = 4;
        isFixedWidth = false;
    }

    public void writeValue(DrdaContext ctx, ColumnDescriptor col, OutputWriter out, WriteContext typeCache) throws DriverException, SQLException {
        
        // From server level 8 on, the length is written as a long after an indicator; lower levels
        // write it with writeInt.
        if (col.serverLevel >= 8) {
            // Indicator 2 precedes the 8-byte length written by every branch of the switch.
            out.writeIndicator(2);
            switch (ctx.connectionHandler.getType()) {
                case 14 :
                case 15 :
                case 17 :
                case 18 :
                case 20 :
                    // Character-based handler values are converted into a spill buffer and
                    // replaced by a StreamValue stored as type 16.
                    macromedia.db2util.SpillBuffer spill = new macromedia.db2util.SpillBuffer();

                    long length = ((LobValue) ctx.connectionHandler.getLob(-1, (((LobColumnInfo) col.extensions).lobType),
                              col.index)).length();
                    // The LOB's length() bounds how much the converter writes into the spill
                    // buffer.
                    col.converter.convert(ctx.connectionHandler.getLob(-1, (((LobColumnInfo)col.extensions).lobType), col.index), (int) length, spill.getOutputStream());
                    spill.finish();
                    // There is no break, so execution falls into case 16, which writes the length
                    // of the StreamValue just stored.
                    ctx.connectionHandler.setValue(16,
                            new StreamValue(spill.getInputStream(), spill.finish(),
                                    (((LobColumnInfo) col.extensions).lobType), typeCache));
                case 16 : 
                    out.writeLong((long)(int) ((StreamValue)ctx.connectionHandler.getObject()).length());
                    break;
                default :
                    // Other types are encoded to bytes, stored as the current value, and their
                    // byte count is written as a long.
                    ctx.connectionHandler.setBytes(DataValue.encode(ctx.connectionHandler.getString(-1, col.index),
                                    col.converter, col.index));
                    out.writeLong(ctx.connectionHandler.getBytes(-1, col.index).length);
            }
        } else {
            // Below level 8 the same encoding is done, but the length is written as a 4-byte int.
            ctx.connectionHandler.setBytes(DataValue.encode(ctx.connectionHandler.getString(-1, col.index),
                            col.converter, col.index));
            out.writeInt(ctx.connectionHandler.getBytes(-1, col.index).length);
        }
    }

    public void readValue(DrdaContext ctx, ColumnDescriptor col, DssReader in, ValueReader dsd) throws DriverException, SQLException {
        // (short)32777 equals -32759, the code point that setLength and readHeader treat as
        // extended.
        if ((short) ctx.codePoint == -32759) {
            // Nine bytes are needed: the locator byte and the 8-byte length.
            if (in.segment.limit - in.segment.position < 9) {
                in.fill(9, dsd);
            }
            ctx.locatorByte = in.segment.readByte();
            ctx.lobLength = (int) in.segment.readLong();
        } else {
            if (in.segment.limit - in.segment.position < 4) {
                in.fill(4, dsd);
            }
            ctx.lobLength = in.segment.readInt();
        }
        // The column is marked as holding a non-null value even when lobLength is zero.
        ctx.hasValue = true;
        ctx.isNull = false;
        ctx.connectionHandler.setValue(20, null);
    }

	/*
	 * Sets maxLength and bufferLength from the length of the LOB column; both
	 * are capped at Integer.MAX_VALUE.
	 */
    
    public void setLength(DrdaContext ctx, int length, int precision, int scale, long lobLength) {
        // With length 32777 and precision 0 the limits are unbounded. Otherwise lobLength is
        // capped: 5,000,000,000 gives Integer.MAX_VALUE, while 2048 gives 2048.
        if (precision == 0 && length == 32777) {
            ctx.maxLength = Integer.MAX_VALUE;
            ctx.bufferLength = Integer.MAX_VALUE;
        } else  {
            if (lobLength > Integer.MAX_VALUE) {
                ctx.maxLength = Integer.MAX_VALUE;
                ctx.bufferLength = Integer.MAX_VALUE;
            } else {
                ctx.maxLength = (int)lobLength;
                ctx.bufferLength = ctx.maxLength;
            }
        }
        ctx.lobLength = lobLength;
        // The length argument is kept as codePoint so readValue can detect the extended form.
        ctx.codePoint  = length;
        ctx.length = length;
        ctx.offset = 0;
        ctx.scale  = 0;
    }
    
    public void readHeader(DrdaContext ctx, ColumnDescriptor col, DssReader in, ValueReader dsd) throws DriverException, SQLException {
        // readShort yields a signed value, so 32777 arrives as -32759.
        ctx.codePoint  = in.segment.readShort();
        // Limits set earlier, for example by setLength, are kept; only a zero maxLength is filled
        // from the header.
        if (ctx.maxLength == 0) {
            if ((short) ctx.codePoint == -32759) {
                ctx.maxLength    = Integer.MAX_VALUE;
                ctx.bufferLength = Integer.MAX_VALUE;
            } else {
                ctx.maxLength    = ctx.codePoint;
                ctx.bufferLength = ctx.codePoint;
            }
        }
        ctx.offset = 0;
        ctx.scale  = 0;
    }
}
