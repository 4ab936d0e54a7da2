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
	    int[] encodedLength = new int[1];
	    // The text is encoded before the lock is taken; the name length below is the encoded byte
	    // count.
	    byte[] bytes = writer.getConverter().encode(sql, encodedLength);
	    int length = encodedLength[0];
	    // The name's length is one byte, so longer text cannot be sent.
	    if (length > 255)
		throw context.exceptions.createException(7009, new String[] {String.valueOf(length)}, "22001");

		prepareRequest();

	    synchronized (context.lock)
	    {
			context.beginRequest(requestType);

		    // token, then length: name length byte, name and 2 option bytes
		    writer.writeByte(-26);
		    writer.writeShort(1 + length + 2);
		    writer.writeByte(length);

		    writer.writeBytes(bytes, 0, length);
		    // The option short is 0 without parameters and 2 when formats and values follow.
		    if (!hasParameters())
		    writer.writeShort(0);
			
		    else
		    {					
				writer.writeShort(2);
				writeParameterFormats();
				writeParameterValues();
		    }
		    writer.endMessage();
		}

	    reader.beginReply();
	} catch (UtilException e)
	{
	    throw context.exceptions.createException(e);
	}
    }
}
