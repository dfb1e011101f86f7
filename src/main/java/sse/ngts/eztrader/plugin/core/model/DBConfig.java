/*
 * Holds the two broker connections, one for public data and one for private data. Each setter also
 * sets the connection's display name, so passing null to a setter throws NullPointerException.
 */
package sse.ngts.eztrader.plugin.core.model;

public class DBConfig {
    private BrokerDbConn pubDataDb = null;

    private BrokerDbConn privateDataDb = null;

    public BrokerDbConn getPubTableDb() {
        return pubDataDb;
    }

    public void setPubDataDb(BrokerDbConn pubTableDb) {
        this.pubDataDb = pubTableDb;
        pubDataDb.setName("公共数据数据库");
    }

    public BrokerDbConn getPrivateDataDb() {
        return privateDataDb;
    }

    public void setPrivateDataDb(BrokerDbConn privateTableDb) {
        this.privateDataDb = privateTableDb; privateDataDb.setName("私有数据数据库");
    }
}
