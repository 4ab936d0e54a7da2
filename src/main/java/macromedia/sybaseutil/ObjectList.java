package macromedia.sybaseutil;

import java.util.ArrayList;

/**
 * A list of objects, such as the parameter formats read from a reply.
 */
public class ObjectList extends ArrayList<Object>
{
    public ObjectList(int capacity)
    {
	super(capacity);
    }
}
