package macromedia.jdbc.sybase.tds;

import java.sql.SQLException;

import macromedia.jdbc.sybasebase.BaseConnection;
import macromedia.jdbc.sybasebase.ParameterSet;
import macromedia.jdbc.sybasebase.ResultStream;
import macromedia.sybaseutil.PacketReader;
import macromedia.sybaseutil.PacketWriter;
import macromedia.sybaseutil.UtilException;

/**
 * TdsRequest is the base of the TDS 5.0 requests: it holds the statement's parameters, writes
 * their formats and values, and reads a reply's tokens.
 */
public class TdsRequest
{
    TdsContext context;
    PacketReader reader;
    PacketWriter writer;
    int requestType;

    ResultStream pendingResult;

    private ParameterSet parameterSet;
    private BaseConnection connection;
    private TdsParameter[] parameters = new TdsParameter[0];

    /** The errors of the reply being read, thrown at its end. */
    private SQLException error;

    public TdsRequest(TdsContext context, PacketReader reader, PacketWriter writer,
	    int requestType)
    {
	this.context = context;
	this.reader = reader;
	this.writer = writer;
	this.requestType = requestType;
    }

    /**
     * Takes the statement's parameters, which the request binds when it is sent.
     */
    public void setParameters(ParameterSet parameterSet, BaseConnection connection)
    {
	this.parameterSet = parameterSet;
	this.connection = connection;
    }

    /**
     * Binds and converts a TdsParameter for each of the statement's parameters.
     */
    void prepareRequest() throws SQLException
    {
	parameters = new TdsParameter[parameterSet == null ? 0 : parameterSet.count];
	for (int i = 0; i < parameters.length; i++)
	{
	    parameters[i] = new TdsParameter(context.exceptions);
	    parameters[i].bind(context, connection, parameterSet, i + 1, false);
	    parameters[i].convertValue();
	}
    }

    /**
     * Sends what the request queues ahead of its own message; the base request queues nothing.
     */
    public void sendBatch() throws SQLException
    {
    }

    boolean hasParameters()
    {
	return parameters.length > 0;
    }

    /**
     * Writes PARAMFMT, or PARAMFMT2 with wide tokens: the length, the count and an entry for each
     * parameter.
     */
    void writeParameterFormats() throws UtilException
    {
	int length = 2;
	for (TdsParameter p : parameters)
	    length += p.packetLength;
	if (context.wideTokens)
	{
	    writer.writeByte(32);
	    writer.writeInt(length);
	} else
	{
	    writer.writeByte(-20);
	    writer.writeShort(length);
	}
	writer.writeShort(parameters.length);
	for (TdsParameter p : parameters)
	    p.writeHeader(writer, context.wideTokens);
    }

    /**
     * Writes PARAMS and the value of each parameter.
     */
    void writeParameterValues() throws UtilException, SQLException
    {
	writer.writeByte(-41);
	for (TdsParameter p : parameters)
	    p.writeValue(writer);
    }

    /**
     * Reads the reply's tokens to its final DONE.
     */
    void readResults(ResultStream stream) throws SQLException
    {
	try
	{
	    while (readToken(reader.readByte(), stream))
		;
	} catch (UtilException e)
	{
	    throw context.exceptions.createException(e);
	}
    }

    /**
     * Reads one token of the reply: DONE, DONEPROC and DONEINPROC, EED, and others skipped by their
     * length. Returns false at the final DONE, where the errors of the reply are thrown.
     */
    public boolean readToken(byte token, ResultStream stream) throws SQLException
    {
	try
	{
	    switch (token)
	    {
	    case -3:
	    case -2:
	    case -1:
	    {
		int status = reader.readShort();
		reader.readShort(); // transaction state
		reader.readInt(); // row count
		if ((status & 1) != 0)
		    return true;
		SQLException e = error;
		error = null;
		if (e != null)
		    throw e;
		return false;
	    }
	    case -27:
		readMessage();
		return true;
	    default:
		reader.skipToken(token);
		return true;
	    }
	} catch (UtilException e)
	{
	    throw context.exceptions.createException(e);
	}
    }

    /**
     * Reads an EED token; one of severity over 10 is an error.
     */
    private void readMessage() throws UtilException
    {
	reader.readShort(); // length
	int number = reader.readInt();
	reader.readByte(); // state
	int severity = reader.readByte();
	String sqlState = readText(reader.readByte() & 0xff);
	reader.readByte(); // status
	reader.readShort(); // transaction state
	String text = readText(reader.readShort() & 0xffff);
	reader.skip(reader.readByte() & 0xff); // server
	reader.skip(reader.readByte() & 0xff); // procedure
	reader.readShort(); // line
	if (severity > 10)
	{
	    SQLException e = new SQLException(text, sqlState, number);
	    if (error == null)
		error = e;
	    else
		error.setNextException(e);
	}
    }

    /**
     * Reads one entry of a PARAMFMT (-20) or PARAMFMT2 (32) token into a TdsParameter, the inverse
     * of TdsParameter.writeHeader.
     */
    Object readParameterFormat(byte token) throws UtilException
    {
	TdsParameter p = new TdsParameter(context.exceptions);
	p.paramName = readText(reader.readByte() & 0xff);
	int status = token == 32 ? reader.readInt() : reader.readByte();
	p.hasOutputValue = (status & 1) != 0;
	int userType = reader.readInt();
	p.tdsType = reader.readByte();
	if (p.tdsType == -31 && (userType == 34 || userType == 35))
	{
	    p.tdsType = -81;
	    p.subType = userType;
	}
	switch (p.tdsType)
	{
	case -81:
	case -31:
	    p.length = reader.readInt();
	    break;
	case 36:
	    p.subType = reader.readByte(); // blob type
	    reader.skip(reader.readShort() & 0xffff); // class id
	    break;
	case 106:
	case 108:
	    p.length = reader.readByte() & 0xff;
	    p.precision = reader.readByte() & 0xff;
	    p.scale = reader.readByte() & 0xff;
	    break;
	case -109:
	case 37:
	case 38:
	case 39:
	case 45:
	case 47:
	case 68:
	case 109:
	case 110:
	case 111:
	case 123:
	    p.length = reader.readByte() & 0xff;
	    break;
	default:
	    break; // a fixed length type
	}
	reader.skip(reader.readByte() & 0xff); // locale
	return p;
    }

    private String readText(int length) throws UtilException
    {
	byte[] bytes = new byte[length];
	reader.readBytes(bytes, 0, length);
	return context.defaultConverter.decode(bytes, 0, length);
    }
}
