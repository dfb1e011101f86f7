/*
 * Names five data-source tables, the H2 JDBC driver class, an in-memory URL, and a file URL that
 * resolves against the working directory.
 */
package sse.ngts.eztrader.plugin.core.common;

/**
 * @see 本接口对DataSource中的数据库配置常量进行定义
 */
public interface DBConfigConstant {

    String TABLE_PUBDATA    = "PubDataTable";
    String TABLE_REQRESP    = "ReqRespTable";
    String TABLE_EXECREPORT = "ExecReportTable";
    String TABLE_USER       = "UserTable";
    String TABLE_REFERENCE  = "ReferenceTable";

    String H2_DRIVER      = "org.h2.Driver";
    String H2_URL_MEM     = "jdbc:h2:mem:ezbond";
    String H2_URL_FILE    = "jdbc:h2:./db/eztrader";

}
