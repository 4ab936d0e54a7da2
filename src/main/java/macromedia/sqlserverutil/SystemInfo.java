package macromedia.sqlserverutil;

public class SystemInfo {

    /**
     * @return the running Java's specification version as a number, such as 1.5 or 17
     */
    public static double javaVersion() {
        return Double.parseDouble(System.getProperty("java.specification.version"));
    }
}
