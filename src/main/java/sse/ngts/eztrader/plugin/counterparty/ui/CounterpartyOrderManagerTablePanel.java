/*
 * Table panel for the management dialog: it gives the base EzTraderModelTablePanel 14 column
 * codes, headers and widths, and builds the table when constructed.
 */
package sse.ngts.eztrader.plugin.counterparty.ui;

import sse.ngts.eztrader.plugin.core.component.EzTraderModelTablePanel;
import sse.ngts.eztrader.plugin.counterparty.entity.CounterpartyOrder;

public class CounterpartyOrderManagerTablePanel extends EzTraderModelTablePanel<CounterpartyOrder> {
	private static final long serialVersionUID = 1L;

	/**
	 * The three arrays line up by index, so code i, header i and width i describe one column;
	 * adding a column means adding to all three.
	 */
	private String[] columnsCodes = { "Reff", "ConfirmID", 
			"InstrSubTypeName", "Security",
			"SecurityName", "Qty", "Price",
			"Account", "Pbu", "SideName", 
			"OppPbu", "Text", 
			"StatusDesc", "errorCode" };

	private String[] columnsNames = { "编号", "约定号", "产品类型", "证券代码", "证券名称", "数量", "价格", "证券账户", "交易单元", "买卖",
			"对手方", "备注", "状态", "错误代码" };

	private int[] columnWidths = { 80, 60, 70, 70, 70, 70, 70, 80, 80, 50, 60, 80, 80, 80 };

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
	
	public CounterpartyOrderManagerTablePanel () {
		// Called in the constructor body, after the field initializers have run, so initTable sees
		// the filled arrays through the overridden getters.
		init();
	}
	
	public void init() {
		super.initTable();

	}

}
