/*
 * Supplies EzTraderModelTablePanel with column codes, headers and widths for the query results, 16
 * entries in each array, and builds the table when constructed.
 */
package sse.ngts.eztrader.plugin.blockintention.ui;

import sse.ngts.eztrader.plugin.blockintention.entity.IntentionOrder;
import sse.ngts.eztrader.plugin.core.component.EzTraderModelTablePanel;

/**
 * Query result table: the manage columns plus order type, original reff and business date.
 */
public class IntentionOrderQueryTablePanel extends EzTraderModelTablePanel<IntentionOrder> {
    private static final long serialVersionUID = 1L;

    /**
     * Keep all three arrays the same length: entry i of each describes the same column, so a new
     * column goes at the same index in every array.
     */
    private String[] columnsCodes = { "Reff", "TimeStamp", "Account", "Security", "Pbu", "Qty", "Price", "SideName",
            "StatusDesc", "ErrorCode", "DepartmentCode", "ClearCode", "Text", "OrderTypeName", "OrigReff", "BizDate" };
    private String[] columnsNames = { "编号", "时间", "证券账户", "证券代码", "交易单元", "意向数量", "意向价格", "买卖",
            "状态", "错误代码", "营业部代码", "结算代码", "备注", "订单类型", "被撤编号", "交易日" };
    private int[] columnWidths = { 100, 140, 95, 85, 85, 90, 70, 65, 80, 85, 95, 85, 80, 85, 85, 85 };

    @Override
    protected String[] getColumnsNames() {
        return columnsNames;
    }

    @Override
    protected String[] getColumnsCodes() {
        return columnsCodes;
    }

    @Override
    protected int[] getColumnWidths() {
        return columnWidths;
    }

    /**
     * Field initializers run before this body, so the getters already return the filled arrays
     * when initTable runs.
     */
    public IntentionOrderQueryTablePanel() {
        init();
    }

    public void init() {
        super.initTable();
    }
}
