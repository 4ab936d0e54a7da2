/*
 * Converts TIMESTAMP values between JDBC text and the 26-character "yyyy-mm-dd-hh.mm.ss.ffffff"
 * wire form. writeValue trims or pads the fraction to six digits and swaps the separators.
 * readValue decodes 26 bytes, restores the JDBC separators and stores the string on the connection
 * handler. setLength and readHeader fix the scale at 6 to match the six fraction digits.
 */
package macromedia.jdbc.db2.drda;

import java.sql.SQLException;

import macromedia.db2util.UtilException;
import macromedia.jdbc.db2base.ValueReader;
import macromedia.jdbc.db2base.WriteContext;

public class TimestampType extends DrdaType
{
		private static String footprint = "$Revision:   1.0.1.0  $";

		public static DrdaType INSTANCE = new TimestampType();

	private TimestampType() {
		super.code = 36;
		hasLengthPrefix = false;
		size = 392;
		isFixedWidth = false;
	}

	public void writeValue(DrdaContext ctx, ColumnDescriptor col, OutputWriter out, WriteContext connection) throws UtilException, SQLException {
		// JDBC format: yyyy-mm-dd hh:mm:ss.fffffffff
		// Sent as:     yyyy-mm-dd-hh.mm.ss.ffffff
		String dateStr = ctx.connectionHandler.getTimestamp( col.index).toString();

		// Twenty characters keep the date, the time and the dot before the fraction; adding six
		// fraction digits gives the 26 characters readValue expects.
		final int TS_DATE_LENGTH = 20;
		String fraction = dateStr.substring(dateStr.lastIndexOf(".") + 1);
		if (dateStr.length() > TS_DATE_LENGTH)
			dateStr = dateStr.substring(0, TS_DATE_LENGTH);
		// A fraction of "5" becomes "500000" and "123456789" becomes "123456"; extra digits are
		// cut off, not rounded.
		if (fraction.length() > 6)
			fraction = fraction.substring(0, 6);
		else
			while (fraction.length() < 6) fraction += "0";
		StringBuffer sb = new StringBuffer(dateStr + fraction);
		// Index 10 is the space between date and time, and indexes 13 and 16 are the colons after
		// hours and minutes.
		sb.setCharAt(10,'-');
		sb.setCharAt(13,'.');
		sb.setCharAt(16,'.');
		out.writeString( sb.toString(), col.charConverter);
	}

	public void readValue(DrdaContext ctx, ColumnDescriptor col, DssReader reader, ValueReader frame) throws UtilException, SQLException {
		if(reader.segment.limit - reader.segment.position < 26) {
			reader.fill(26, frame);
		}
		StringBuffer sb = null;
		if(ctx.encoding != null) {
			byte[] tmpbuffer = new byte[26];
			reader.segment.readBytes(tmpbuffer, 0, 26);
			try {
				sb = new StringBuffer(ctx.encoding.decode(tmpbuffer, 0, 26));
				if(sb.charAt(13) != '.') { // not a timestamp string: decode with the "500" encoding instead
					sb = new StringBuffer(col.encodings.getEncoding("500").decode(tmpbuffer, 0, 26));
				}

				// Restores the JDBC form, so "-hh.mm.ss.ffffff" becomes " hh:mm:ss.ffffff"; the
				// dot before the fraction at index 19 is kept.
				sb.setCharAt(10,' ');
				sb.setCharAt(13,':');
				sb.setCharAt(16,':');

				ctx.connectionHandler.setString(sb.toString(), 203);
			} catch(Exception e) {
				// fall back to the "500" encoding
				sb = new StringBuffer(col.encodings.getEncoding("500").decode(tmpbuffer, 0, 26));
				sb.setCharAt(10,' ');
				sb.setCharAt(13,':');
				sb.setCharAt(16,':');
				ctx.connectionHandler.setString( sb.toString(), 203);
			}
		} else {
			sb = new StringBuffer(reader.segment.readString(26, col.defaultEncoding));
			sb.setCharAt(10,' ');
			sb.setCharAt(13,':');
			sb.setCharAt(16,':');
			ctx.connectionHandler.setString( sb.toString(), 203);
		}
	}

	public void setLength(DrdaContext ctx, int sqlType, int precision, int scale, long length) {
		ctx.sqlType = sqlType;
		ctx.length = sqlType;
		ctx.precision = sqlType;
		ctx.offset = 0;
		ctx.scale = 6;
		ctx.displaySize = sqlType;
	}

	public void readHeader(DrdaContext ctx, ColumnDescriptor col, DssReader reader, ValueReader frame) throws UtilException, SQLException {
			ctx.sqlType = reader.segment.readShort();
			ctx.precision = ctx.sqlType;
			ctx.offset = 0;
			ctx.scale = 6;
			ctx.displaySize = ctx.sqlType;
	}

}
