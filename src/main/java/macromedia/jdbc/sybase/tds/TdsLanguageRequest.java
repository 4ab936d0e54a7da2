package macromedia.jdbc.sybase.tds;

import java.sql.SQLException;

import macromedia.sybaseutil.PacketReader;
import macromedia.sybaseutil.PacketWriter;
import macromedia.sybaseutil.UtilException;

/**
 * TdsLanguageRequest sends a single request built from the given text,
 * followed by the parameters when there are any.
 */

public class TdsLanguageRequest extends TdsRequest
{
    /** The footprint */
    private static String footprint = "$Revision:   3.2.10.0  $";

    String sql;

    public TdsLanguageRequest(TdsContext context, PacketReader reader, PacketWriter writer,
	    String sql)
    {
	super(context, reader, writer, 0x0f);
	this.sql = sql;
    }

    public void sendBatch() throws SQLException
    {
	try
	{
	    int[] ibResult = new int[1];
	    // The text is encoded before the lock is taken; the name length below is the encoded byte
	    // count.
	    byte[] bytes = writer.getConverter().encode(sql, ibResult);
	    int wideLength = ibResult[0];
	    // The name's length is one byte, so longer text cannot be sent.
	    if (wideLength > 255)
		throw context.exceptions.createException(7009, new String[] {String.valueOf(wideLength)}, "22001");

		prepareRequest();

	    synchronized (context.lock)
	    {
			context.beginRequest(requestType);
			PacketWriter wideTds = writer;

		    // token, then length: name length byte, name and 2 option bytes
		    wideTds.writeByte(-26);
		    wideTds.writeShort(1 + wideLength + 2);
		    wideTds.writeByte(wideLength);

		    wideTds.writeBytes(bytes, 0, wideLength);
		    // The option short is 0 without parameters and 2 when formats and values follow.
		    if (!hasParameters())
		    wideTds.writeShort(0);
			
		    else
		    {					
				wideTds.writeShort(2);
				writeParameterFormats();
				writeParameterValues();
		    }
		    wideTds.endMessage();
		}

	    reader.beginReply();
	} catch (UtilException e)
	{
	    throw context.exceptions.createException(e);
	}
    }
}
