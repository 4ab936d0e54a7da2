/*
 * Reads and writes a row identifier as raw bytes behind a two-byte length, with no character
 * conversion. setLength or readHeader store the header value as sqlType, length and precision, and
 * twice that value as displaySize. readValue and writeValue then move the bytes unchanged through
 * the connection handler.
 */
package macromedia.jdbc.db2.drda;

import java.sql.SQLException;

import macromedia.db2util.UtilException;
import macromedia.jdbc.db2base.ValueReader;
import macromedia.jdbc.db2base.WriteContext;

public class RowIdType extends DrdaType
{
	private static String footprint = "$Revision:   1.0.1.1  $";

	public static DrdaType INSTANCE = new RowIdType();

	private RowIdType() {
		super.code = 30;
		hasLengthPrefix = false;
		isFixedWidth	= false;
		size = 904;
	}

	public void writeValue(DrdaContext ctx, ColumnDescriptor col, OutputWriter out, WriteContext connection) throws UtilException, SQLException {

		byte[] data = ctx.connectionHandler.getBytes(-1, col.index);

		// The prefix is the byte count; e.g. a 40-byte identifier writes 0x0028 and then the 40
		// bytes.
		out.writeShort(data.length);
		out.writeBytes(data);
	}

	public void readValue(DrdaContext ctx, ColumnDescriptor col, DssReader reader, ValueReader frame) throws UtilException, SQLException {

		if(reader.segment.limit - reader.segment.position < 2) {
			reader.fill(2, frame);
		}
	
		// Fill first for the two length bytes, then until len bytes are buffered.
		short len = reader.segment.readShort();
		if(reader.segment.limit - reader.segment.position < len) {
			reader.fill(len, frame);
		}
		
		byte[] bytes = new byte[len];
		reader.segment.readBytes(bytes, 0, len);
		ctx.connectionHandler.setValue( bytes);
	}

	public void setLength(DrdaContext ctx, int sqlType, int precision, int scale, long length) {
		ctx.sqlType = sqlType;
		ctx.length = sqlType;
		ctx.precision = sqlType;
		ctx.offset = 0;
		ctx.scale = 0;
		// Display size is twice the length; e.g. a length of 40 gives a display size of 80.
		ctx.displaySize = sqlType << 1;
	}

	public void readHeader(DrdaContext ctx, ColumnDescriptor col, DssReader reader, ValueReader frame) throws UtilException, SQLException {
		// The header's short plays the same role as setLength's sqlType argument.
		ctx.sqlType = reader.segment.readShort();
		ctx.precision = ctx.sqlType;
		ctx.offset = 0;
		ctx.scale = 0;
		ctx.displaySize = ctx.sqlType << 1;
	}

}
