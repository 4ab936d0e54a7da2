package macromedia.jdbc.sybasebase;

/**
 * A BLOB value over binary long data that has been read.
 */
public class BaseBlob
{
    public final Object owner;
    public final Object data;

    public BaseBlob(Object owner, Object data)
    {
	this.owner = owner;
	this.data = data;
    }
}
