/*
 * Handles double-byte character LOB columns whose lengths on the wire count two-byte units.
 * writeValue halves the encoded byte count before sending it, and readValue doubles the count it
 * reads. LOB values are transcoded into a BufferedLob before sending, and other values are
 * converted to bytes. setLength or readHeader sets precision and displaySize, which readValue
 * relies on through sqlType.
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

public class DbClobType extends DrdaType
{
	private static String footprint = "$Revision:   1.0.1.0  $";

	public static DrdaType INSTANCE = new DbClobType();

	private DbClobType() {
		super.code = 204;
		hasLengthPrefix = false;
		nullable = true;
		hasPrecision = true;
		hasScale = true;
		isFixedWidth = false;
		hasDescriptor = true;
		size = 412;
		defaultPrecision = 4;
	}

	public void writeValue(DrdaContext ctx, ColumnDescriptor col, OutputWriter out, WriteContext connection) throws UtilException, SQLException {
		if(col.serverLevel >= 8) {
			out.writeByte(2);
			// Types 14, 15, 16, 18 and 20 are transcoded with bytesConverter into an in-memory
			// collector and stored as a BufferedLob under type 17. Type 17 is the already-buffered
			// case.
			switch(ctx.connectionHandler.getType()) {
				case 14:
				case 15:
				case 16:
				case 18:
				case 20:
					InputStreamToReader instr = new InputStreamToReader();
					// The LOB is first stored as the value itself, before it is measured and
					// transcoded.
					ctx.connectionHandler.setValue((Object) ctx.connectionHandler.getLob( -1, ((ConnectionInfo) col.info).context, col.index));
					long l = ((LobValue) ctx.connectionHandler.getLob( -1, ((ConnectionInfo) col.info).context, col.index)).getLength();
					col.bytesConverter.transcode(ctx.connectionHandler.getLob( -1, ((ConnectionInfo) col.info).context, col.index), (int) l, instr.getOutput());
					ctx.connectionHandler.setValue(17,
								  new BufferedLob(instr.getBuffer(), instr.getLength(), ((ConnectionInfo) col.info).context, connection));
					// The byte count is halved: a 10-byte BufferedLob is sent as 5, and integer
					// division turns 11 into 5.
					out.writeLong((long) (int) ((BufferedLob) (ctx.connectionHandler.getValue())).length()/2);
					break;
				case 17:
					out.writeLong((long) (int) ((BufferedLob) (ctx.connectionHandler.getValue())).length()/2);
					break;
				default:
					// Non-LOB values are converted with bytesConverter here, and the halved byte
					// count is sent in 8 bytes.
					ctx.connectionHandler.setValue(DataValue.convert(ctx.connectionHandler.getObject(-1, col.index), col.bytesConverter, col.index));
					out.writeLong((long) ctx.connectionHandler.getBytes( -1, col.index).length/2);
					break;
			}
		} else {
			// Below level 8 legacyConverter does the conversion, and the halved count goes out as
			// a 4-byte int.
			ctx.connectionHandler.setValue(DataValue.convert(ctx.connectionHandler.getObject(-1, col.index), col.legacyConverter, col.index));
			out.writeInt(ctx.connectionHandler.getBytes( -1, col.index).length/2);
		}
	}

	/**
	 * Only the length is read here; the handler gets a typed null while valueIsNull stays false.
	 * The buffer is filled first if fewer than 9 or 4 bytes remain.
	 */
	public void readValue(DrdaContext ctx, ColumnDescriptor col, DssReader reader, ValueReader frame) throws UtilException, SQLException {
		// sqlType comes from setLength or readHeader. As a short, -32759 matches the 32777 that
		// setLength tests, and it means a flag byte plus an 8-byte length.
		if( (short)ctx.sqlType == -32759) {
			if(reader.segment.limit - reader.segment.position < 9) {
				reader.fill(9, frame);
			}
			ctx.extendedFlag = reader.segment.readByte();
			// Shifting left by one turns the unit count into bytes, so 5 becomes 10, undoing the
			// halving in writeValue.
			ctx.length = (int)reader.segment.readLongLength() << 1;
		} else {
			if(reader.segment.limit - reader.segment.position < 4) {
				reader.fill(4, frame);
			}
			ctx.length = reader.segment.readInt() << 1;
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
			// With sqlType 412 and length 0, precision and displaySize are both 412.
			ctx.precision = sqlType;
			ctx.displaySize = ctx.precision;
		} else { // Real length < Integer.MAX_VALUE
			ctx.precision = (int)length;
			ctx.displaySize = ctx.precision;
		}
		// ctx.length keeps the declared length in units; readValue replaces it with the doubled
		// count from the reply.
		ctx.length = (int) length;
		ctx.sqlType = sqlType;
		ctx.offset = 0;
		ctx.scale = 0;
	}

	public void readHeader(DrdaContext ctx, ColumnDescriptor col, DssReader reader, ValueReader frame) throws UtilException, SQLException {
		ctx.sqlType = reader.segment.readShort();
		// Only an unset precision is taken from the header short, or set to Integer.MAX_VALUE for
		// the extended marker.
		if(ctx.precision == 0){
			if( (short)ctx.sqlType == -32759) {
				ctx.precision = Integer.MAX_VALUE;
				ctx.displaySize = Integer.MAX_VALUE;
			} else {
				ctx.precision = ctx.sqlType;
				ctx.displaySize = ctx.sqlType;
			}
		}
		ctx.offset = 0;
		ctx.scale = 0;
	}

}
