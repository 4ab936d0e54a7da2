package macromedia.jdbc.sqlserverbase;

import macromedia.sqlserverutil.SystemInfo;

/**
 * Creates connections, implementation connections and URL parsers by driver name.
 *
 */
public class DriverFactory {


    /**
     * Revision footprint.
     *
     * Version: $Revision:   3.7.3.0  $
     */
    private static String footprint = "$Revision:   3.7.3.0  $";

    /**
     * Factory responsible for creating the driver classes.
     */
    public static BaseClassCreator classCreator = null;

    // Below version 1.6 classes are created directly, otherwise they are loaded by name.
    static {
    	// The choice is made once, at class initialisation. The field is public and non-final, so
    	// it can be replaced later. Every factory call uses whatever creator it holds at that
    	// moment.
    	if(SystemInfo.javaVersion() < 1.6) {
    		classCreator = new DirectClassCreator();
    	} else {
    		classCreator = new ReflectiveClassCreator();
    	}
    }

    /**
     * Extracts the driver name from the driver's string form: the text after the
     * last dot, up to "Driver".
     *
     * @param driver The driver that we are requesting the actual name from.
     *
     * @return the driver name
     */
    protected static String driverSimpleName(BaseDriver driver) {
        return extractName(driver.toString(), "Driver");
    }

    /**
     * Creates the connection matching the given driver.
     *
     * @param baseDriver    The BaseDriver that is requesting the connection.
     *
     * @return the new connection
     */
    protected static BaseConnection connectionForDriver (BaseDriver baseDriver) {
        return createConnectionByName(driverSimpleName (baseDriver));
    }

    /**
     * Methods used to create a connection based on the driver name which is passed in.
     *
     * @param driverName    The name of the driver that the connection matches.
     *
     * @return the new connection
     */
    public static BaseConnection createConnectionByName(String driverName) {
        // implConnection may end up null, because createConnectionImpl swallows every load
        // failure.
        BaseConnection baseConn = classCreator.createConnection();

        baseConn.implConnection = createConnectionImpl(driverName);
        baseConn.driverName = driverName;

        return (baseConn);
    }

    /**
     * Loads the class macromedia.jdbc.&lt;name&gt;.&lt;Name&gt;ImplConnection for the given driver name.
     *
     * @param suffixName    The name of the driver that is requesting the implementation connection.
     *
     * @return the new implementation connection, or null if it could not be created
     */
    public static ImplConnectionBase createConnectionImpl (String suffixName) {
        ImplConnectionBase baseImpl = null;

        try {
            // For "Foo" this loads macromedia.jdbc.foo.FooImplConnection. The package part is
            // lower-cased and the class part keeps its case. A null name throws inside the try and
            // gives null.
            String qualifiedClassName = "macromedia.jdbc." + suffixName.toLowerCase() + "." + suffixName + "ImplConnection";
            Class constructedClass = Class.forName(qualifiedClassName);
            baseImpl = (ImplConnectionBase) constructedClass.newInstance();
        } catch (Exception ex) {
        }

        return baseImpl;
    }

    /**
     * Loads the class macromedia.jdbc.&lt;name&gt;.&lt;Name&gt;URLParser for the given driver name,
     * falling back to BaseURLParserConnectDrivers when that class does not exist.
     *
     * @param suffixName    String containing the name of the driver that is
     *                      requesting a URLParser of a specific type.
     *
     * @return the new URLParser
     */
    public static BaseURLParser createUrlParser(String suffixName) {
        BaseURLParser baseParser = null;

        try {
            String qualifiedClassName = "macromedia.jdbc." + suffixName.toLowerCase() + "." + suffixName + "URLParser";
            Class constructedClass = Class.forName(qualifiedClassName);
            baseParser = (BaseURLParser)constructedClass.newInstance();
        } catch (ClassNotFoundException nf) {
            baseParser = new BaseURLParserConnectDrivers();
        } catch (InstantiationException instErr) {
        } catch (IllegalAccessException accessErr) {}

        return baseParser;
    }


    /**
     * Extracts the text after the last dot (searching from the second character)
     * up to the truncation suffix.
     *
     * @param path the name of the path that we were starting with
     * @param truncationSuffix the portion that is at the end that needs to be truncated.
     *
     * @return the name of the connection itself, given the truncation suffix and the initial name.
     */
    protected static String extractName(String path, String truncationSuffix) {
        // Example: with "a.b.FooDriver" and suffix "Driver", the loop leaves lastIndex at 3, the
        // last dot, so the result is substring(4, 7) = "Foo". With no dot, lastIndex stays 0 and
        // the first character is skipped. If the suffix is absent after middleIndex, endIndex is
        // -1 and substring throws.
        int dotIndex = 0;
        int lastIndex;
        do {
            lastIndex = dotIndex;
            dotIndex = path.indexOf(".", lastIndex + 1);
        } while( dotIndex != -1);

        int middleIndex = lastIndex + 1;
        int endIndex = path.indexOf(truncationSuffix, middleIndex);
        return path.substring(middleIndex, endIndex);
    }


    public static boolean isNotSunSql()
    {
        // The literal being searched does not contain "sun.sql", so this always returns true.
        return "macromedia".indexOf("sun.sql") == -1;
    }

}
