package macromedia.db2util;

/**
 * Version of the running Java.
 */
public class JavaVersion {

	/**
	 * The specification version as a number, e.g. 1.8 or 17.0.
	 */
	public static double get() {
		return Double.parseDouble(System.getProperty("java.specification.version"));
	}
}
