/*
 * Handles character LOB columns with a 4-byte or extended 8-byte length. On write, LOB values are
 * transcoded into a BufferedLob first so their encoded byte count can be sent, while other values
 * are converted to bytes. On read only the length is taken and the data is left for later.
 * setLength and readHeader set precision and displaySize, from the declared length or from the
 * header short.
 */
package macromedia.jdbc.db2.drda;

import java.sql.SQLException;

import macromedia.db2util.InputStreamToReader;
import macromedia.db2util.UtilException;
import macromedia.jdbc.db2base.BufferedLob;
import macromedia.jdbc.db2base.ConnectionInfo;
import macromedia.jdbc.db2base.DataValue;
import macromedia.jdbc.db2base.LobValue;
import macromedia.jdbc.db2base.ValueReader;
import macromedia.jdbc.db2base.WriteContext;

public class ClobType extends DrdaType
{
		private static String footprint = "$Revision:   1.0.1.0  $";

		public static DrdaType INSTANCE = new ClobType();

	private ClobType() {
		super.code = 202;
		hasLengthPrefix = false;
		hasPrecision = true;
		hasScale = true;
		isFixedWidth = false;
		hasDescriptor = true;
		size = 408;
		defaultPrecision = 4;
	}

	public void writeValue(DrdaContext ctx, ColumnDescriptor col, OutputWriter out, WriteContext connection) throws UtilException, SQLException {
		// From server level 8 a byte 2 precedes an 8-byte length; below it only a 4-byte length of
		// the converted bytes is sent.
		if(col.serverLevel >= 8) {
			out.writeByte(2);
			switch(ctx.connectionHandler.getType()) {
				// Types 14, 15, 17, 18 and 20 are transcoded with legacyConverter into an
				// in-memory collector, byte[] data as is and string data encoded. The collected
				// bytes then replace the value as a BufferedLob under type 16.
				case 14:
				case 15:
				case 17:
				case 18:
				case 20:
					InputStreamToReader instr = new InputStreamToReader();
					// getLob is called once here for the length and again for the transcode.
					long l = ((LobValue)ctx.connectionHandler.getLob( -1, ((ConnectionInfo) col.info).context, col.index)).getLength();
					col.legacyConverter.transcode(ctx.connectionHandler.getLob( -1, ((ConnectionInfo) col.info).context, col.index), (int)l, instr.getOutput());
					ctx.connectionHandler.setValue(16,
								   new BufferedLob(instr.getBuffer(), instr.getLength(), ((ConnectionInfo) col.info).context, connection));
					// The length sent is the BufferedLob's, the encoded byte count, not the length
					// of the source LOB.
					out.writeLong((long) (int)((BufferedLob) (ctx.connectionHandler.getValue())).length());
					break;
				// Type 16 already holds a BufferedLob, so only its length is written.
				case 16:
					out.writeLong((long) (int)((BufferedLob) (ctx.connectionHandler.getValue())).length());
					break;
				default:
					// Other values are converted with charConverter, and the byte count of the
					// result is sent.
					ctx.connectionHandler.setValue(DataValue.convert(ctx.connectionHandler.getObject(-1, col.index), col.charConverter, col.index));
					out.writeLong((long) ctx.connectionHandler.getBytes( -1, col.index).length);
					break;
			}
		} else {
			ctx.connectionHandler.setValue(DataValue.convert(ctx.connectionHandler.getObject(-1, col.index), col.charConverter, col.index));
			out.writeInt(ctx.connectionHandler.getBytes( -1, col.index).length);
		}
	}

	/**
	 * Reads only the length, as-is, after making sure 9 or 4 bytes are buffered. The value is left
	 * as a typed null with valueIsNull false.
	 */
	public void readValue(DrdaContext ctx, ColumnDescriptor col, DssReader reader, ValueReader frame) throws UtilException, SQLException {
		// wireLength was set by setLength or readHeader. As a short, -32759 has the same 16 bits
		// as the 32777 that setLength tests, and it selects the 9-byte extended form.
		if( (short)ctx.wireLength == -32759) {
			if(reader.segment.limit - reader.segment.position < 9) {
				reader.fill(9, frame);
			}
			ctx.extendedFlag = reader.segment.readByte();
			ctx.length = (int)reader.segment.readLongLength();
		} else {
			if(reader.segment.limit - reader.segment.position < 4) {
				reader.fill(4, frame);
			}
			ctx.length = reader.segment.readInt();
		}
		ctx.valueRead = true;
		ctx.valueIsNull = false;
		ctx.connectionHandler.setValue( 20, null);
	}

	public void setLength(DrdaContext ctx, int sqlType, int precision, int scale, long length) {
		if(precision == 0 && sqlType == 32777) { // No precision preceded by actual data length
			ctx.precision = Integer.MAX_VALUE;
			ctx.displaySize = Integer.MAX_VALUE;
		} else if (length > Integer.MAX_VALUE) { // Real length > Integer.MAX_VALUE
			ctx.precision = Integer.MAX_VALUE;
			ctx.displaySize = Integer.MAX_VALUE;
		} else if( length == 0 ) { // Real length == 0
			// With sqlType 408 and length 0, precision and displaySize both become 408;
			// displaySize is never doubled here.
			ctx.precision = sqlType;
			ctx.displaySize = ctx.precision;
		} else { // Real length < Integer.MAX_VALUE
			ctx.precision = (int)length;
			ctx.displaySize = ctx.precision;
		}
		// ctx.length takes the declared length; readValue later replaces it with the length read
		// from the reply.
		ctx.length = (int) length;
		ctx.wireLength = sqlType;
		ctx.offset = 0;
		ctx.scale = 0;
	}

	public void readHeader(DrdaContext ctx, ColumnDescriptor col, DssReader reader, ValueReader frame) throws UtilException, SQLException {
		ctx.wireLength = reader.segment.readShort();
		// Precision 0 means setLength has not sized the value, so the header short does: 100 gives
		// precision and displaySize 100, and the extended marker gives Integer.MAX_VALUE.
		if(ctx.precision == 0){
			if( (short)ctx.wireLength == -32759) {
				ctx.precision = Integer.MAX_VALUE;
				ctx.displaySize = Integer.MAX_VALUE;
			} else {
				ctx.precision = ctx.wireLength;
				ctx.displaySize = ctx.wireLength;
			}
		}
		ctx.offset = 0;
		ctx.scale = 0;
	}
}
