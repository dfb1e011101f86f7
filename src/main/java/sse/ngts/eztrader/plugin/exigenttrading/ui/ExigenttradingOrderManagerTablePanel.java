/*
 * Defines the fifteen-column table shown in the management dialog. columnsCodes, columnsNames and
 * columnWidths are parallel arrays in which index i describes one column; for example, index 0 is
 * Reff with header 编号 and width 80. The arrays reach the base table panel through the three
 * overridden getters.
 */
package sse.ngts.eztrader.plugin.exigenttrading.ui;

import sse.ngts.eztrader.plugin.core.component.EzTraderModelTablePanel;
import sse.ngts.eztrader.plugin.exigenttrading.entity.ExigenttradingOrder;

/**
 * 描述：场务报价展示表格 <br>
 * ExigenttradingOrderManagerTablePanel功能
 */
public class ExigenttradingOrderManagerTablePanel extends EzTraderModelTablePanel<ExigenttradingOrder> {
    private static final long serialVersionUID = 1L;
   private String[] columnsCodes = {"Reff", "Security", "SecurityName", "Qty", "Price",
         "CompanyName", "Account", "Pbu",
         "OppcompanyName", "Oppaccount", "OppPbu",
         "Text", "StatusDesc", "BizTypeName", "errorCode"};

    private String[] columnsNames = {"编号", "证券代码", "证券名称", "成交数量", "成交价格", "买方交易商", "买方账户",
            "买方交易单元", "卖方交易商", "卖方账户", "卖方交易单元", "备注", "状态", "协议交易", "错误代码"};

    private int[] columnWidths = {80, 85, 85, 85, 85, 120, 90, 95, 120, 90, 95, 60, 80, 85, 85};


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

    public ExigenttradingOrderManagerTablePanel() {
        // Field initializers have already run when the constructor body calls init, so all three
        // arrays are set before initTable.
        init();
    }

    public void init() {
        super.initTable();

    }
}
