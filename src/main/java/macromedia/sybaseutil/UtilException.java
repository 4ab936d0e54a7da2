package macromedia.sybaseutil;

/**
 * A failure below the JDBC layer, such as a reply that ends early on the wire.
 */
public class UtilException extends Exception
{
    public UtilException(String message, Throwable cause)
    {
	super(message, cause);
    }
}
