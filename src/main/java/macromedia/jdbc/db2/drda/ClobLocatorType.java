/*
 * Describes a CLOB column that is exchanged as a locator instead of inline data. On input,
 * readValue takes a 4-byte correlator, wraps it in a LobLocator and hands it to the connection
 * handler. On output, writeValue sends a length taken from the buffered LOB the handler holds.
 * setLength and readHeader fill the shared DrdaContext with precision, display size, scale and
 * offset. Both treat sqlType 32777 with zero precision as unbounded; read from the wire as a
 * short, 32777 − 65536 gives −32759.
 */
package macromedia.jdbc.db2.drda;

import java.sql.SQLException;

import macromedia.db2util.UtilException;
import macromedia.jdbc.db2.LobLocator;
import macromedia.jdbc.db2base.BufferedLob;
import macromedia.jdbc.db2base.ValueReader;
import macromedia.jdbc.db2base.WriteContext;

public class ClobLocatorType extends DrdaType
{
	private static String footprint = "$Revision:   1.0.1.1  $";

	public static DrdaType INSTANCE = new ClobLocatorType();

	private ClobLocatorType() {
		super.code = 26;
		hasLengthPrefix = false;
		hasPrecision = true;
		hasScale = true;
		isFixedWidth = false;
		hasDescriptor = true;
		super.size = 964;
		defaultPrecision = 4;
		hasExtendedLength = true;
	}

	/**
	 * Writes a zero byte, then half of the buffered LOB's length. Servers at level 8 or above also
	 * get a marker byte 2 and an 8-byte length, while older servers get a 4-byte length, so a
	 * buffer of length 10 sends 5 either way.
	 */
	public void writeValue(DrdaContext ctx, ColumnDescriptor col, OutputWriter out, WriteContext connection) throws UtilException, SQLException {
		out.writeByte(0);
		if(col.serverLevel >= 8) {
			out.writeByte(2);
			out.writeLong((long) (int) ((BufferedLob) (ctx.connectionHandler.getValue())).length()/2);
		} else {
			out.writeInt((int) ((BufferedLob) (ctx.connectionHandler.getValue())).length()/2);
		}
	}

	public void readValue(DrdaContext ctx, ColumnDescriptor col, DssReader reader, ValueReader frame) throws UtilException, SQLException {
		// Exactly 4 correlator bytes are consumed, made available first.
		if(reader.segment.limit - reader.segment.position < 4) {
			reader.fill(4, frame);
		}
		// The correlator is read as raw bytes and passed, with the column info and encoding, to
		// LobLocator; if construction throws, value stays null and null is stored.
		byte[] correlatorBytes = new byte[4];
		reader.segment.readBytes(correlatorBytes, 0, 4);
		LobLocator value = null;
		ctx.valueRead = false;
		try{
			value = new LobLocator(correlatorBytes, col.info, ctx.encoding);
		} catch(Exception e) {
			ctx.connectionHandler.setValue( 20, null);
		}
		ctx.connectionHandler.setValue( 20, value);
	}

	public void writeHeader(DrdaContext ctx, ColumnDescriptor col, OutputWriter out, WriteContext connection) throws UtilException, SQLException {
		out.writeByte(this.code);
		// The declared width 4 equals the number of correlator bytes readValue consumes.
		out.writeShort(4);
	}

	public void setLength(DrdaContext ctx, int sqlType, int precision, int scale, long length) {
		if(precision == 0 && sqlType == 32777) { // No precision preceded by actual data length
			ctx.precision = Integer.MAX_VALUE;
			ctx.displaySize = Integer.MAX_VALUE;
		} else if (length > Integer.MAX_VALUE) { // Real length > Integer.MAX_VALUE
			ctx.precision = Integer.MAX_VALUE;
			ctx.displaySize = Integer.MAX_VALUE;
		} else {  // Real length < Integer.MAX_VALUE
			ctx.precision = (int)length;
			ctx.displaySize = ctx.precision;
		}
		ctx.length = (int) length;
		ctx.sqlType = sqlType;
		ctx.offset = 0;
		ctx.scale = 0;

	}

	public void readHeader(DrdaContext ctx, ColumnDescriptor col, DssReader reader, ValueReader frame) throws UtilException, SQLException {
		ctx.sqlType = reader.segment.readShort();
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
