/*
 * Pairs a connection with its catalog information. The two-argument constructor only delegates to
 * init, so a bare instance can be set up later the same way.
 */
package macromedia.jdbc.sqlserverbase;

public class BaseDatabaseMetaData {

    public BaseConnection connection;
    public CatalogInfo catalog;

    public BaseDatabaseMetaData() {
    }

    public BaseDatabaseMetaData(BaseConnection connection, CatalogInfo catalog) {
        init(connection, catalog);
    }

    public void init(BaseConnection connection, CatalogInfo catalog) {
        this.connection = connection;
        this.catalog = catalog;
    }
}
