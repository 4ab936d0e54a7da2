package macromedia.jdbc.sybase;

/**
 * Writes values in the server's formats; a parameter may hold one.
 */
public class SybaseWriter
{
}
