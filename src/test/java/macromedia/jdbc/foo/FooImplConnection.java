/*
 * Empty ImplConnectionBase subclass that DriverFactoryTest expects to be loaded for a FooDriver.
 */
package macromedia.jdbc.foo;

import macromedia.jdbc.sqlserverbase.ImplConnectionBase;

public class FooImplConnection extends ImplConnectionBase {
}
