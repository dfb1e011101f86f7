/*
 * Lists the user's own trades, one per row, in a fourteen-column table. Column codes, header names
 * and pixel widths come from three parallel arrays, and position i of each describes column i. A
 * column is added by extending all three arrays at the same index.
 */
package sse.ngts.eztrader.plugin.trade.ui;

import sse.ngts.eztrader.plugin.core.component.EzTraderModelTablePanel;
import sse.ngts.eztrader.plugin.core.model.entity.Trade;

/**
 * 本方逐笔成交表格
 */
public class TradeTablePanel extends EzTraderModelTablePanel<Trade> {

	private static final long serialVersionUID = 1L;

	private String[] columnsCodes = { "TimeStamp", "ExecID", "Security", "SecurityName", "SideName",
			"Price", "UnderlyingDirtyPrice", "Yield", "Qty", "Amount", "Account", "Pbu",
			"OppDealerName", "ApplName" };
	private String[] columnsNames = { "成交时间", "成交编号", "证券代码", "证券名称", "买卖",
			"净价", "全价", "到期收益率", "成交数量", "成交金额(元)", "证券账户", "交易单元",
			"对手方", "成交类型" };
	private int[] columnWidths = { 150, 90, 70, 80, 40, 70, 70, 80, 80, 100, 85, 70, 80, 80 };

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

	public TradeTablePanel() {
		// This runs after the field initializers, so the column arrays are already filled when the
		// base table is initialised.
		init();
	}

	public void init() {
		super.initTable();
	}
}
