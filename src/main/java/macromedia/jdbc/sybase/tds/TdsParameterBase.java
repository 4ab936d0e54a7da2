package macromedia.jdbc.sybase.tds;

/**
 * The base of a request's parameters.
 */
public class TdsParameterBase
{
}
