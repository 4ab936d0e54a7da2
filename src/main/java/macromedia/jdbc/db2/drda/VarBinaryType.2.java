package macromedia.jdbc.db2.drda;

import java.sql.SQLException;

import macromedia.db2util.UtilException;
import macromedia.jdbc.db2base.BaseConnection;
import macromedia.jdbc.db2base.ReplyContext;

public class VarBinaryType extends DrdaType
{
	private static String footprint = "$Revision:   1.0.1.1  $";

	public static DrdaType instance = new VarBinaryType();

	private VarBinaryType() {
		super.code = 30;
		hasLengthPrefix = false;
		isFixedWidth	= false;
		size = 904;
	}

	/**
	 * Written as a 2-byte length followed by the raw bytes.
	 */
	public void writeValue(DrdaContext ctx, ColumnDescriptor col, OutputWriter out, BaseConnection connection) throws UtilException, SQLException {

		byte[] data = ctx.connectionHandler.getBytes(-1, col.index);

		out.writeShort(data.length);
		out.writeBytes(data);
	}

	public void readValue(DrdaContext ctx, ColumnDescriptor col, DssReader reader, ReplyContext frame) throws UtilException, SQLException {

		// The buffer is topped up for the 2-byte length, then again for the payload, before either
		// is read.
		if(reader.buffer.end - reader.buffer.position < 2) {
			reader.fill(2, frame);
		}
	
		short len = reader.buffer.readShort();
		if(reader.buffer.end - reader.buffer.position < len) {
			reader.fill(len, frame);
		}
		
		byte[] bytes = new byte[len];
		reader.buffer.readBytes(bytes, 0, len);
		ctx.connectionHandler.setValue( bytes);
	}

	public void setLength(DrdaContext ctx, int sqlType, int precision, int scale, long length) {
		ctx.sqlType = sqlType;
		// The header value serves as precision. Display size is twice that: 10 gives 20.
		ctx.precision = sqlType;
		ctx.offset = 0;
		ctx.scale = 0;
		ctx.displaySize = sqlType << 1;
	}

	public void readHeader(DrdaContext ctx, ColumnDescriptor col, DssReader reader, ReplyContext frame) throws UtilException, SQLException {
		ctx.sqlType = reader.buffer.readShort();
		ctx.precision = ctx.sqlType;
		ctx.offset = 0;
		ctx.scale = 0;
		ctx.displaySize = ctx.sqlType << 1;
	}

}
