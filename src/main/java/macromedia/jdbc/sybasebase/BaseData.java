package macromedia.jdbc.sybasebase;

import java.math.BigDecimal;

/**
 * One value handed to the JDBC layer, with its value type code (3 short, 4 int, 10 String, ...).
 */
public class BaseData
{
    /** The classes of the value type codes, indexed by code; 1 is a Boolean. */
    private static final Class<?>[] TYPES = { null, Boolean.class, byte[].class, Short.class,
	Integer.class, Long.class, Float.class, Double.class, BigDecimal.class, null, String.class };

    public final ConnectionContext context;
    public int type;
    public Object value;

    /**
     * An empty (null) value.
     */
    public BaseData(ConnectionContext context)
    {
	this.context = context;
    }

    /**
     * A value typed from its class; a null or an object of no listed class has type 0.
     */
    public BaseData(Object value, ConnectionContext context)
    {
	this.context = context;
	this.value = value;
	for (int i = 1; i < TYPES.length; i++)
	    if (TYPES[i] != null && TYPES[i].isInstance(value))
		type = i;
    }

    public void setValue(int type, Object value)
    {
	this.type = type;
	this.value = value;
    }

    public void setStringValue(String value)
    {
	setValue(10, value);
    }

    public void setIntValue(int value)
    {
	setValue(4, Integer.valueOf(value));
    }
}
