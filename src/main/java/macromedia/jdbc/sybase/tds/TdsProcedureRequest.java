/*
 * Sends a query to the server as a named stored procedure through dynamic tokens. createProc sends
 * "create proc <name> as <text>", prepare sends the name with any parameter formats and values,
 * and execute sends the name alone. All three use the same name field and mark the token with type
 * byte 1, 2 or 4. Each one calls super.sendBatch under context.lock before writing its token.
 * readToken consumes the replies and stores any parameter formats in params.
 */
package macromedia.jdbc.sybase.tds;

import java.sql.SQLException;

import macromedia.jdbc.sybasebase.ResultStream;
import macromedia.sybaseutil.ObjectList;
import macromedia.sybaseutil.PacketReader;
import macromedia.sybaseutil.PacketWriter;
import macromedia.sybaseutil.UtilException;

/**
 * TdsProcedureRequest creates a stored procedure for a query and prepares
 * and executes it through dynamic tokens.
 */

public class TdsProcedureRequest extends TdsRequest
{
    /** The footprint */
    private static String footprint = "$Revision:   3.7.6.0  $";

    String text;
    /**
     * Static and shared by all instances; each new request takes the next number, so the first
     * name is "S1000".
     */
    static int nameCounter = 1000;

    String name = "S" + (nameCounter++);
    public ObjectList params;

    public TdsProcedureRequest(TdsContext context, PacketReader reader, PacketWriter writer,
	    String query)
    {
	super(context, reader, writer, 0x0f);
	text = query;
    }

    public void execute(ResultStream stream) throws SQLException
    {
	try
	{
	    prepareRequest();

	    pendingResult = null;

	    synchronized (context.lock)
	    {
		super.sendBatch();
		context.beginRequest(requestType);

		// For "S1000" this gives 4+5+1 = 10. Wide tokens add 2 because the trailing field becomes
		// an int instead of a short.
		int length = (4 + name.length() + 1);
		   
		if (context.wideTokens)
		{
		    writer.writeByte(98);
		    length += 2;
		    writer.writeInt(length);
		} else
		{
		    writer.writeByte(-25);
		    writer.writeShort(length);
		}

		writer.writeByte(4);
		writer.writeByte(0); // optionflag
		writer.writeString(name);
		if (context.wideTokens)
		    writer.writeInt(0);
		else
		    writer.writeShort(0);
		writer.endMessage();
	    }

	    reader.beginReply();
	} catch (UtilException e)
	{
	    throw context.exceptions.createException(e);
	}
    }

    public void createProc(ResultStream stream) throws SQLException
    {
	try
	{
	    prepareRequest();

	    synchronized (context.lock)
	    {
		super.sendBatch();
		context.beginRequest(requestType);

		String sql = "create proc " + name + " as " + text;
		    
		int[] encodedLength = new int[1];
		byte[] bytes = writer.getConverter().encode(sql, encodedLength);
		int length = encodedLength[0];

		// The encoded statement length plus 5 bytes of fixed fields; wide tokens add 2 because the
		// statement's length field becomes an int.
		int tokenLength = length + (1 + 2 + 1 + 1);
		    
		if (context.wideTokens)
		{
		    writer.writeByte(98);
		    tokenLength += 2;
		    writer.writeInt(tokenLength);
		} else
		{
		    writer.writeByte(-25);
		    writer.writeShort(tokenLength);
		}
		writer.writeByte(1);
		writer.writeByte(0);
		writer.writeByte(0);
		if (context.wideTokens)
		{
		    writer.writeInt(length);
		    writer.writeBytes(bytes, 0, length);
		} else
		{
		    writer.writeShort(length);
		    writer.writeBytes(bytes, 0, length);
		}
		writer.endMessage();
	    }
	    reader.beginReply();
	    // Unlike prepare and execute, this reads the server's results before returning.
	    readResults(stream);
	} catch (UtilException e)
	{
	    throw context.exceptions.createException(e);
	}
    }

    public void prepare(ResultStream stream) throws SQLException
    {
	try
	{
	    prepareRequest();

	    pendingResult = null;

	    synchronized (context.lock)
	    {
		super.sendBatch();
		context.beginRequest(requestType);

		int length = (4 + name.length() + 1);
		    
		if (context.wideTokens)
		{
		    writer.writeByte(98);
		    length += 2;
		    writer.writeInt(length);
		} else
		{
		    writer.writeByte(-25);
		    writer.writeShort(length);
		}
		writer.writeByte(2);

		writer.writeByte(hasParameters() ? 1 : 0); // optionflag: has parameters

		writer.writeString(name);
		if (context.wideTokens)
		    writer.writeInt(0);
		else
		    writer.writeShort(0);
		if ( hasParameters() )
		{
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

    /**
     * Dynamic-token replies are skipped: their length field, two bytes and the name.
     * Parameter-format tokens replace params with a new list of formats. Every other token goes to
     * the superclass.
     */
    public boolean readToken(byte token, ResultStream stream)
    	throws SQLException
    {
	try
	{
	    boolean more;
	    switch (token)
	    {
		case -25:
		case 98:
		{
		    if (token == -25)
			reader.readShort();
		    else
			reader.readInt();
		    reader.readByte();
		    reader.readByte();
		    byte nameLength = reader.readByte();
		    reader.skip(nameLength);
		    return true;
		}
		case -20:
		case 32:
		{
		    if (token == -20)
			reader.readShort();
		    else
			reader.readInt();

		    short count = reader.readShort();
		    params = new ObjectList(count);
		    for (int i = 0; i < count; i++)
		    params.add(readParameterFormat(token));
		    return true;
		}
		default:
		{
		    more = super.readToken(token, stream);
		    break;
		}

	    }
	    return(more);
	} catch (UtilException e)
	{
	    throw context.exceptions.createException(e);
	}
    }

}
