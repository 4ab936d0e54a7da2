/*
 * Declares no fields or methods; its instances carry only Object's behaviour.
 */
package macromedia.jdbc.sqlserverbase;

public class BaseDriver {
}
