/*
 * Supplies EzTraderModelTablePanel with 13 column codes, headers and widths, and builds the table
 * when constructed.
 */
package sse.ngts.eztrader.plugin.blockintention.ui;

import sse.ngts.eztrader.plugin.blockintention.entity.IntentionOrder;
import sse.ngts.eztrader.plugin.core.component.EzTraderModelTablePanel;

/**
 * Table of the day's intentions in the manage dialog; codes, names and widths are matched by
 * position.
 */
public class IntentionOrderManagerTablePanel extends EzTraderModelTablePanel<IntentionOrder> {
    private static final long serialVersionUID = 1L;

    /**
     * The three arrays must keep the same length and order: entry i of each describes the same
     * column, so a column change means editing the same index in all three.
     */
    private String[] columnsCodes = { "Reff", "TimeStamp", "Account", "Security", "Pbu", "Qty", "Price", "SideName",
            "StatusDesc", "ErrorCode", "DepartmentCode", "ClearCode", "Text" };
    private String[] columnsNames = { "编号", "时间", "证券账户", "证券代码", "交易单元", "意向数量", "意向价格", "买卖",
            "状态", "错误代码", "营业部代码", "结算代码", "备注" };
    private int[] columnWidths = { 100, 140, 95, 85, 85, 90, 70, 65, 80, 85, 95, 85, 80 };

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
    public IntentionOrderManagerTablePanel() {
        init();
    }

    public void init() {
        super.initTable();
    }
}
