package macromedia.sybaseutil;

/**
 * Holds a long data value (TEXT, UNITEXT or IMAGE) read in full: a String for text, a byte[]
 * for binary data.
 */
public class UtilLongData
{
    private final Object data;

    public UtilLongData(Object data)
    {
	this.data = data;
    }

    public Object getData()
    {
	return data;
    }
}
