package macromedia.jdbc.sybasebase;

/**
 * The results that a request's reply feeds.
 */
public class ResultStream
{
}
