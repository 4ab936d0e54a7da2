/*
 * Checks how DriverFactory derives a driver name from a class name, loads the matching connection
 * and URL-parser classes, and what it gives for the name "Bar".
 */
package macromedia.jdbc.sqlserverbase;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import macromedia.jdbc.foo.FooImplConnection;
import macromedia.jdbc.foo.FooURLParser;

class DriverFactoryTest {

    @Test
    void connectionForDriverNamesTheDriverAndLoadsItsImplementation() {
        BaseConnection conn = DriverFactory.connectionForDriver(new FooDriver());
        assertEquals("Foo", conn.driverName);
        assertInstanceOf(FooImplConnection.class, conn.implConnection);
        assertInstanceOf(ReflectiveClassCreator.class, DriverFactory.classCreator);

        BaseConnection other = DriverFactory.createConnectionByName("Bar");
        assertEquals("Bar", other.driverName);
        assertNull(other.implConnection);
    }

    @Test
    void createUrlParserLoadsTheNamedParserOrFallsBack() {
        assertInstanceOf(FooURLParser.class, DriverFactory.createUrlParser("Foo"));
        assertSame(BaseURLParserConnectDrivers.class, DriverFactory.createUrlParser("Bar").getClass());
    }

    @Test
    void extractNameCutsAfterTheLastDotAtTheFirstSuffix() {
        // The text after the last dot, "FooDriver@1f", is cut at its first "Driver", so the
        // earlier "Driver" in the package part is ignored.
        assertEquals("Foo", DriverFactory.extractName("a.Driver.FooDriver@1f", "Driver"));
        // Cutting "FooDriverDriver" at the first suffix gives "Foo", not "FooDriver".
        assertEquals("Foo", DriverFactory.extractName("a.FooDriverDriver", "Driver"));
    }
}

class FooDriver extends BaseDriver {
}
