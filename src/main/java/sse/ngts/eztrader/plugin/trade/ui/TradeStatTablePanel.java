/*
 * Shows the user's accumulated trades in a five-column table, one row per security, with buy, sell
 * and net buy quantities side by side. Position i in the codes, names and widths arrays describes
 * column i, and the getters hand these arrays to the base table panel.
 */
package sse.ngts.eztrader.plugin.trade.ui;

import sse.ngts.eztrader.plugin.core.component.EzTraderModelTablePanel;
import sse.ngts.eztrader.plugin.trade.entity.TradeStat;

/**
 * 本方累计成交表格, one row per security
 */
public class TradeStatTablePanel extends EzTraderModelTablePanel<TradeStat> {

	private static final long serialVersionUID = 1L;

	private String[] columnsCodes = { "Security", "SecurityName", "BuyQty", "SellQty", "DiffQty" };
	private String[] columnsNames = { "证券代码", "证券名称", "买入数量", "卖出数量", "净买入数量" };
	private int[] columnWidths = { 80, 100, 100, 100, 100 };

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

	public TradeStatTablePanel() {
		// Field initializers run before this body, so the three arrays are already set when
		// initTable runs.
		init();
	}

	public void init() {
		super.initTable();
	}
}
