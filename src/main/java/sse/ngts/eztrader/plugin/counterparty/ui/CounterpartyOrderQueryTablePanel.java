/*
 * Table panel for the query dialog with 15 columns. Compared with the management table it drops
 * InstrSubTypeName, adds OrigReff and OrderTypeName, and moves Text to the end.
 */
package sse.ngts.eztrader.plugin.counterparty.ui;

import sse.ngts.eztrader.plugin.core.component.EzTraderModelTablePanel;
import sse.ngts.eztrader.plugin.counterparty.entity.CounterpartyOrder;

public class CounterpartyOrderQueryTablePanel extends EzTraderModelTablePanel<CounterpartyOrder> {
	private static final long serialVersionUID = 1L;

	/**
	 * The arrays line up by index; for example, index 12 pairs code OrigReff with header 被撤编号 and
	 * width 80.
	 */
	private String[] columnsCodes = { "Reff", "ConfirmID", 
			"Security",
			"SecurityName", "Qty", "Price",
			"Account", "Pbu", "SideName", 
			"OppPbu",  
			"StatusDesc", "ErrorCode", "OrigReff",
			"OrderTypeName", "Text" };

	private String[] columnsNames = { "编号", "约定号", "证券代码", "证券名称", "数量", "价格", "证券账户", "交易单元", "买卖", "对手方",
			"状态", "错误代码", "被撤编号", "订单类型", "备注" };

	private int[] columnWidths = { 80, 60, 70, 70, 70, 70, 80, 80, 60, 60, 70, 80, 80, 80, 80 };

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
	
	public CounterpartyOrderQueryTablePanel () {
		// Field initializers have run by this point, so initTable reads the filled column arrays.
		init();
	}
	
	public void init() {
		super.initTable();

	}

}
