package macromedia.db2util;

/**
 * Data stream that a DrdaContext may carry.
 */
public class DataStream {
}
