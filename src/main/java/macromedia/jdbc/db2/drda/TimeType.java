/*
 * Converts TIME values between the JDBC "hh:mm:ss" text and the 8-character "hh.mm.ss" form used
 * on the wire. writeValue rewrites the separators before encoding with the column's converter.
 * readValue decodes the eight bytes, restores colons and stores the string on the connection
 * handler. readHeader and setLength copy the single length value into every size field of the
 * shared context.
 */
package macromedia.jdbc.db2.drda;

import java.sql.SQLException;

import macromedia.db2util.UtilException;
import macromedia.jdbc.db2base.ValueReader;
import macromedia.jdbc.db2base.WriteContext;

public class TimeType extends DrdaType
{
		private static String footprint = "$Revision:   1.0.1.0  $";

		public static DrdaType INSTANCE = new TimeType();

	private TimeType() {
		super.code = 34;
		hasLengthPrefix = false;
		size = 388;
		isFixedWidth = false;
	}

	public void writeValue(DrdaContext ctx, ColumnDescriptor col, OutputWriter out, WriteContext connection) throws UtilException, SQLException {
		// sent as hh.mm.ss
		StringBuffer sb = new StringBuffer(ctx.connectionHandler.getTime(col.index).toString());
		// Positions 2 and 5 are the colons in Time.toString(), so "13:45:07" is sent as
		// "13.45.07".
		sb.setCharAt(2,'.');
		sb.setCharAt(5,'.');
		out.writeString( sb.toString(), col.charConverter);
	}

	public void readValue(DrdaContext ctx, ColumnDescriptor col, DssReader reader, ValueReader frame) throws UtilException, SQLException {
		// Eight bytes must be buffered first, because every branch below reads the time in one
		// piece.
		if(reader.segment.limit - reader.segment.position < 8) {
			reader.fill(8, frame);
		}
		StringBuffer sb = null;
		if(ctx.encoding != null) {
			byte[] tmpbuffer = new byte[8];
			reader.segment.readBytes(tmpbuffer, 0, 8);
			try {
				sb = new StringBuffer(ctx.encoding.decode(tmpbuffer, 0, 8));
				if(sb.charAt(2) != '.' && sb.charAt(2) != ':') { // not a time string: decode with the "500" encoding instead
					sb = new StringBuffer(col.encodings.getEncoding("500").decode(tmpbuffer, 0, 8));
				}
				// Both '.' and ':' are accepted at index 2 on input, and both separators are
				// normalized to ':'.
				sb.setCharAt(2,':');
				sb.setCharAt(5,':');

				ctx.connectionHandler.setString(sb.toString(), 202);
			} catch(Exception e) {
				// fall back to the "500" encoding
				sb = new StringBuffer(col.encodings.getEncoding("500").decode(tmpbuffer, 0, 8));
				sb.setCharAt(2,':');
				sb.setCharAt(5,':');
				ctx.connectionHandler.setString(sb.toString(), 202);
			}
		} else {
			sb = new StringBuffer(reader.segment.readString(8, col.defaultEncoding));
			sb.setCharAt(2,':');
			sb.setCharAt(5,':');
			ctx.connectionHandler.setString(sb.toString(), 202);
		}
	}

	public void setLength(DrdaContext ctx, int sqlType, int precision, int scale, long length) {
		ctx.sqlType = sqlType;
		// setLength ignores precision, scale and the long length; the sqlType argument serves as
		// length, precision and display size.
		ctx.length = sqlType;
		ctx.precision = sqlType;
		ctx.offset = 0;
		ctx.scale = 0;
		ctx.displaySize = sqlType;
	}

	public void readHeader(DrdaContext ctx, ColumnDescriptor col, DssReader reader, ValueReader frame) throws UtilException, SQLException {
			ctx.sqlType = reader.segment.readShort();
			ctx.precision = ctx.sqlType;
			ctx.offset = 0;
			ctx.scale = 0;
			ctx.displaySize = ctx.sqlType;
	}

}
