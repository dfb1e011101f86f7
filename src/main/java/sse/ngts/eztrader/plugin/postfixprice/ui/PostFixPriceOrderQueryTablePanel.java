/*
 * Defines the 16-column table for the order query dialog, extending the management table's columns
 * with operate type name, original reference and business date. Each code sits at the same index
 * as its header, and the base panel reads them through the overridden getters when initTable runs
 * from the constructor.
 */
package sse.ngts.eztrader.plugin.postfixprice.ui;

import sse.ngts.eztrader.plugin.core.component.EzTraderModelTablePanel;
import sse.ngts.eztrader.plugin.postfixprice.entity.PostFixPriceOrder;

public class PostFixPriceOrderQueryTablePanel extends EzTraderModelTablePanel<PostFixPriceOrder> {
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    /**
     * The last three codes, OperateTypeName, OrigReff and BizDate, show the fields a cancel order
     * fills.
     */
    private String[] columnsCodes = { "Reff", "TimeStamp", "Security", "SideName", "Price", "Qty", "LeaveQty", "Pbu",
            "Account", "DepartmentCode", "StatusDesc", "errorCode", "Text", "OperateTypeName", "OrigReff", "BizDate" };
    private String[] columnsNames = { "编号", "时间", "证券代码", "买卖", "价格", "数量", "剩余数量", "交易单元", "证券账户", "营业部代码", "状态", "错误代码",
            "备注", "订单类型", "被撤编号", "交易日" };
    private int[] columnWidths = { 80, 140, 85, 85, 65, 70, 90, 90, 85, 95, 95, 95, 85, 80, 85, 85, 85 };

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

    public PostFixPriceOrderQueryTablePanel() {
        init();
    }

    public void init() {
        super.initTable();
    }
}
