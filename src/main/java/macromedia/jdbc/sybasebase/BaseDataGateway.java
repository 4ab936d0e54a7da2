package macromedia.jdbc.sybasebase;

/**
 * Gets the data of result rows for a statement.
 */
public abstract class BaseDataGateway
{
    public BaseImplStatement implStatement;

    /** The object that long data values (BaseBlob, BaseClob) belong to. */
    public Object owner;

    protected Object rowState;
}
