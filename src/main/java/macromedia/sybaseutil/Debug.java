package macromedia.sybaseutil;

/**
 * Checks of conditions that the code assumes.
 */
public class Debug
{
    /**
     * Fails with the message when the condition does not hold.
     */
    public static void check(String message, boolean condition)
    {
	if (!condition)
	    throw new IllegalStateException(message);
    }
}
