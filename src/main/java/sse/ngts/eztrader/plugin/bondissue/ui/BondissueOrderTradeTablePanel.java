/*
 * Describes the columns of the trade result table through three parallel arrays, which the
 * overridden getters hand to EzTraderModelTablePanel. The constructor then calls the base
 * initTable.
 */
package sse.ngts.eztrader.plugin.bondissue.ui;

import sse.ngts.eztrader.plugin.bondissue.entity.BondissueTrade;
import sse.ngts.eztrader.plugin.core.component.EzTraderModelTablePanel;

public class BondissueOrderTradeTablePanel extends EzTraderModelTablePanel<BondissueTrade>{

	private static final long serialVersionUID = 1L;

	/**
	 * Entry i of columnsCodes, columnsNames and columnWidths describes the same column, so all
	 * three must keep 13 entries in the same order.
	 */
	private String[] columnsCodes = { "Reff", "ExecID", "TimeStamp", "Security",
			"SideName", "Price", "Qty", "Amount", "Pbu", "Account", "ordStatusName", "ApplName", "BizDate"};
	private String[] columnsNames = { "订单编号", "成交编号", "成交时间", "证券代码", "买卖",
			"价格", "成交量", "成交金额", "交易单元", "证券账户", "订单状态", "成交类型", "交易日"};
	private int[] columnWidths    = { 85, 85, 140, 85, 65, 70, 90, 100, 85, 90, 85, 85, 85};
	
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
	
	public BondissueOrderTradeTablePanel(){
		init();
	}
	
	@Override
	public void init() {
		super.initTable();
	}
}
