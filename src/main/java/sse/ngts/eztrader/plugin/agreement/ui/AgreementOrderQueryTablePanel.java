/*
 * Table panel for the query dialog: it supplies fifteen column codes, headers and widths to
 * EzTraderModelTablePanel and builds the table when constructed.
 */
package sse.ngts.eztrader.plugin.agreement.ui;

import sse.ngts.eztrader.plugin.agreement.entity.AgreementOrder;
import sse.ngts.eztrader.plugin.core.component.EzTraderModelTablePanel;

public class AgreementOrderQueryTablePanel extends EzTraderModelTablePanel<AgreementOrder> {

	private static final long serialVersionUID = 1L;

	/**
	 * These arrays are parallel in the same way as the manage table. They add OrigReff, the reff a
	 * cancel order points at, and OrderTypeName, so cancel orders can be told apart from the
	 * orders they cancel.
	 */
	private String[] columnsCodes = { "Reff", "ConfirmID",
			"Security", "SecurityName", "Qty","Price", "Account", "Pbu", "SideName", "StatusDesc", "AccountTypeName", "ErrorCode", "OrigReff",
			"OrderTypeName", "Text" };
	private String[] columnsNames = { "编号", "约定号", "证券代码", "证券名称",
			"数量", "价格", "证券账户", "交易单元", "买卖", "状态", "账户类型", "错误代码", "被撤编号", "订单类型",
			"备注" };
	private int[] columnWidths = {80, 60, 70, 70, 
            70, 70, 80, 80, 60, 
            60, 80, 70, 80, 80, 80};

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
	 * initTable runs after the field initializers, so the getters return filled arrays.
	 */
	public AgreementOrderQueryTablePanel() {
        init();
    }
	
	public void init(){
        super.initTable();
    }
}
