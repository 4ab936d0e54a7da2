package macromedia.jdbc.sybase.tds;

import java.nio.charset.StandardCharsets;

import macromedia.jdbc.sybasebase.ExceptionFactory;
import macromedia.sybaseutil.CharConverter;
import macromedia.sybaseutil.PacketWriter;

/**
 * What the requests of one connection share: the lock that orders them, the converters, the
 * exception factory, and whether the server takes the wide tokens.
 */
public class TdsContext
{
    public final Object lock = new Object();

    /** Whether the wide tokens (DYNAMIC2, PARAMFMT2) are used, with 4-byte lengths and status. */
    public boolean wideTokens;

    public ExceptionFactory exceptions;

    /** The converter of the request text, which the writer returns to after a value. */
    public CharConverter defaultConverter;

    /** The converter of character values. */
    public CharConverter charConverter;

    /** The converter of unichar values: UTF-16, big-endian. */
    public CharConverter unicharConverter = new CharConverter(StandardCharsets.UTF_16BE);

    private final PacketWriter writer;

    public TdsContext(PacketWriter writer, ExceptionFactory exceptions)
    {
	this.writer = writer;
	this.exceptions = exceptions;
	defaultConverter = writer.getConverter();
	charConverter = defaultConverter;
    }

    /**
     * Starts a request message of the given packet type.
     */
    public void beginRequest(int packetType)
    {
	writer.beginMessage(packetType);
    }
}
