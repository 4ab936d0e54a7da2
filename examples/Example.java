/**
 * A few lines of each part of the back end.
 */
public class Example
{
    public static void main(String[] args) throws Exception
    {
    }
}
