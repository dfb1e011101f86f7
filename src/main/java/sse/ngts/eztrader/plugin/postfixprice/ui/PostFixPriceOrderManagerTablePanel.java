/*
 * Defines the 13-column table used by the order management dialog, supplying column codes, headers
 * and widths to EzTraderModelTablePanel. The constructor calls initTable only after these fields
 * are assigned, since field initializers run before the constructor body.
 */
package sse.ngts.eztrader.plugin.postfixprice.ui;

import sse.ngts.eztrader.plugin.core.component.EzTraderModelTablePanel;
import sse.ngts.eztrader.plugin.postfixprice.entity.PostFixPriceOrder;

public class PostFixPriceOrderManagerTablePanel extends EzTraderModelTablePanel<PostFixPriceOrder> {
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    private String[] columnsCodes = { "Reff", "TimeStamp", "Security", "SideName", "Price", "Qty", "LeaveQty", "Pbu",
            "Account", "DepartmentCode", "StatusDesc", "errorCode", "Text" };
    private String[] columnsNames = { "编号", "时间", "证券代码", "买卖", "价格", "数量", "剩余数量", "交易单元", "证券账户", "营业部代码", "状态", "错误代码", "备注" };
    /**
     * Holds one width per column, 13 in all, matching the 13 codes and names.
     */
    private int[] columnWidths = { 80, 140, 85, 65, 70, 90, 90, 85, 95, 95, 95 , 85, 80};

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

    public PostFixPriceOrderManagerTablePanel() {
        init();
    }

    public void init() {
        super.initTable();
    }
}
