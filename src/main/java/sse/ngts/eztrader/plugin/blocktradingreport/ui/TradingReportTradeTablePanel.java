/*
 * Result table for the trade query dialog. It supplies the column codes, headers and widths for
 * TradingReportTrade rows to EzTraderModelTablePanel, which builds the table when init calls
 * initTable.
 */
package sse.ngts.eztrader.plugin.blocktradingreport.ui;

import sse.ngts.eztrader.plugin.blocktradingreport.entity.TradingReportTrade;
import sse.ngts.eztrader.plugin.core.component.EzTraderModelTablePanel;

public class TradingReportTradeTablePanel extends EzTraderModelTablePanel<TradingReportTrade> {

    private static final long serialVersionUID = 1L;

    /**
     * The three arrays are parallel: index i of codes, names and widths describes one column, 14
     * in total, so an edit to one array must be mirrored in the others.
     */
    private String[] columnsCodes = { "Reff", "ExecID", "TimeStamp", "Security", "SideName", "Price", "Qty", "Amount",
            "Pbu", "Account", "OppPbu", "OppAccount", "ordStatusName", "BizDate" };

    private String[] columnsNames = { "订单编号", "成交编号", "成交时间", "证券代码", "买卖", "价格", "成交量", "成交金额", "交易单元", "证券账户", "对手方交易单元",
            "对手方账户", "订单状态", "交易日" };

    private int[] columnWidths = { 85, 85, 140, 85, 65, 70, 90, 100, 85, 90, 120, 95, 85, 85 };

    protected String[] getColumnsNames() {
        return this.columnsNames;
    }

    protected String[] getColumnsCodes() {
        return this.columnsCodes;
    }

    protected int[] getColumnWidths() {
        return this.columnWidths;
    }

    public TradingReportTradeTablePanel() {
        super();
        // Instance arrays are assigned only after super() returns, so the table is built here,
        // when the getters return populated arrays.
        init();
    }

    public void init() {
        super.initTable();
    }

}
