/*
 * Configures the generic model table for the query dialog. The column codes, headers and widths
 * are parallel arrays of twelve entries each, read by the base class through the getters when
 * initTable runs from the constructor. Entries at the same index describe one column, such as
 * OrigReff, which holds the reference of the order that was cancelled.
 */
package sse.ngts.eztrader.plugin.trusteeship.ui;

import sse.ngts.eztrader.plugin.core.component.EzTraderModelTablePanel;
import sse.ngts.eztrader.plugin.trusteeship.entity.TrusteeshipOrder;

public class TrusteeshipOrderQueryTablePanel extends EzTraderModelTablePanel<TrusteeshipOrder> {

    private static final long serialVersionUID = 1L;
    
    private String[] columnsCodes = new String[] { "Reff", "Security","SecurityName","Qty","Account", "Pbu","BankAccount","StatusDesc","ErrorCode","OrigReff","OrderTypeName", "Text" };
    private String[] columnsNames = new String[] { "编号", "证券代码", "证券名称","托管数量","证券账户","交易单元","银行间托管账户","状态","错误代码","被撤编号","订单类型", "备注" };
    
    private int[] columnWidths = new int[]{80, 80, 80, 80, 80, 80, 120, 80, 80, 80, 80, 80};

    protected String[] getColumnsNames() {
        return columnsNames;
    }

    protected String[] getColumnsCodes() {
        return columnsCodes;
    }

    protected int[] getColumnWidths() {
        return columnWidths;
    }


    public TrusteeshipOrderQueryTablePanel() {
        init();
    }

    public void init() {
        super.initTable();
    }

}
