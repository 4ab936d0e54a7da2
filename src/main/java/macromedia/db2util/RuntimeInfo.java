package macromedia.db2util;

/**
 * Facts about the running Java.
 */
public class RuntimeInfo {

	/**
	 * Same as JavaVersion.get().
	 */
	public static double getVersion() {
		return JavaVersion.get();
	}
}
