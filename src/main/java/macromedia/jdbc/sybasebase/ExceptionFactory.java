/*
 * Builds the driver's SQLExceptions. A numbered message is looked up in a fixed table and filled
 * with its arguments. Wrapped lower-level failures (UtilException, IOException) all get SQLState
 * 08S01 and keep the original as cause.
 */
package macromedia.jdbc.sybasebase;

import java.io.IOException;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Map;

import macromedia.sybaseutil.UtilException;

/**
 * Creates the SQLExceptions that the driver reports, from a message id and its arguments, or from a
 * failure below the JDBC layer.
 */
public class ExceptionFactory
{
    /**
     * Map.of fails at class load on a duplicate key, so each id appears once; the argument given
     * to createException fills {0}.
     */
    private static final Map<Integer, String> MESSAGES = Map.of(
	    7004, "The value of parameter {0} is longer than the server accepts",
	    7005, "The precision or scale of parameter {0} is over 38",
	    7006, "Parameter {0} is a BIT and cannot be null",
	    7007, "The value cannot be converted to {0}",
	    7008, "The date {0} is outside the range of the server",
	    7009, "The request text is {0} bytes, longer than the 255 that a request can carry");

    public SQLException createException(int msgId, String[] args, String sqlState)
    {
	// Only the six ids in MESSAGES have a text here. For 7007 with {"bytes"} the message reads
	// "The value cannot be converted to bytes", and 7007 also becomes the vendor error code.
	return new SQLException(MessageFormat.format(MESSAGES.get(msgId), (Object[]) args),
		sqlState, msgId);
    }

    public SQLException createException(UtilException e)
    {
	return new SQLException(e.getMessage(), "08S01", e);
    }

    public SQLException createException(IOException e)
    {
	return new SQLException(e.getMessage(), "08S01", e);
    }
}
