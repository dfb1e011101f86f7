/*
 * Defines the fifteen-column results table for the query dialog, using parallel code, header and
 * width arrays in which index i describes one column. It matches the management table, except that
 * status, business type and error code come before the remark column, and several widths differ;
 * for example, security code is 70 here instead of 85.
 */
package sse.ngts.eztrader.plugin.exigenttrading.ui;

import sse.ngts.eztrader.plugin.core.component.EzTraderModelTablePanel;
import sse.ngts.eztrader.plugin.exigenttrading.entity.ExigenttradingOrder;

/**
 * 描述：场务报价展示表格结构定义 <br>
 * ExigenttradingOrderQueryTablePanel功能
 *
 */
public class ExigenttradingOrderQueryTablePanel extends EzTraderModelTablePanel<ExigenttradingOrder> {
    private static final long serialVersionUID = 1L;
    private String[] columnsCodes = {"Reff", "Security","SecurityName", "Qty","Price",
            "CompanyName", "Account", "Pbu",
            "OppcompanyName", "Oppaccount", "OppPbu",
    		 "StatusDesc","BizTypeName", "errorCode", "Text"};

    private String[] columnsNames = {"编号", "证券代码","证券名称","成交数量", "成交价格", "买方交易商", "买方账户",
            "买方交易单元", "卖方交易商", "卖方账户", "卖方交易单元",  
            "状态", "协议交易", "错误代码", "备注"};
    private int[] columnWidths = {80, 70, 85, 70,70, 115, 90, 90, 115, 90, 90, 60, 80, 80, 80};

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

    public ExigenttradingOrderQueryTablePanel() {
        // The arrays are already initialized when init calls initTable, because field initializers
        // run before the constructor body.
        init();
    }

    public void init() {
        super.initTable();

    }
}
