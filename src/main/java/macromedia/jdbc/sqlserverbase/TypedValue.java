package macromedia.jdbc.sqlserverbase;

/**
 * A value with the driver's type code for it (10 String, 4 int).
 */
public class TypedValue {

    public int type;
    public Object value;
    public Object context;

    public TypedValue(int type, Object value, Object context) {
        this.type = type;
        this.value = value;
        this.context = context;
    }
}
