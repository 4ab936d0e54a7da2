package macromedia.jdbc.sybasebase;

import macromedia.sybaseutil.UtilLongData;

/**
 * A CLOB value over character long data that has been read.
 */
public class BaseClob
{
    public final Object owner;
    public final UtilLongData data;

    public BaseClob(Object owner, UtilLongData data)
    {
	this.owner = owner;
	this.data = data;
    }
}
