/*
 * Pairs a DatabaseMetaData with its WrapperData. The empty constructor leaves both null until init
 * sets them, metadata argument first.
 */
package macromedia.jdbcx.sqlserverbase;

import java.sql.DatabaseMetaData;

public class MetaDataWrapper {

    public DatabaseMetaData metaData;
    public WrapperData parent;

    public MetaDataWrapper() {
    }

    public MetaDataWrapper(DatabaseMetaData metaData, WrapperData parent) {
        init(metaData, parent);
    }

    public void init(DatabaseMetaData metaData, WrapperData parent) {
        this.metaData = metaData;
        this.parent = parent;
    }
}
