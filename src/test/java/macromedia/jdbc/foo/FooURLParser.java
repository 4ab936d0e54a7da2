/*
 * Empty BaseURLParser subclass that DriverFactory.createUrlParser is expected to return for the
 * name "Foo".
 */
package macromedia.jdbc.foo;

import macromedia.jdbc.sqlserverbase.BaseURLParser;

public class FooURLParser extends BaseURLParser {
}
