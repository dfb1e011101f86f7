/*
 * Result table for market quotes, used by the query dialog. It lists code, name, price, quantity,
 * yield, side, dealer and note, and the superclass builds the table from the three parallel arrays
 * below, so their positions must match.
 */
package sse.ngts.eztrader.plugin.quote.ui;

import sse.ngts.eztrader.plugin.core.component.EzTraderModelTablePanel;
import sse.ngts.eztrader.plugin.quote.entity.MarketQuote;

/**
 * 结果窗口面板
 * 
 */
public class MarketQuoteTablePanel extends EzTraderModelTablePanel<MarketQuote> {

	private static final long serialVersionUID = 1L;

	private String[] columnsCodes = new String[] { "Security", "SecurityName",
			"Price", "Qty", "Yield", "SideName", "DearlerName", "Text" };

	private String[] columnsNames = new String[] { "证券代码", "证券名称", "报价", "数量",
			"收益率", "买卖", "报价方", "备注" };

	private int[] columnWidths = new int[] { 80, 80, 80, 80, 80, 80, 80, 120 };

	protected String[] getColumnsNames() {
		return columnsNames;
	}

	protected String[] getColumnsCodes() {
		return columnsCodes;
	}

	protected int[] getColumnWidths() {
		return columnWidths;
	}

	public MarketQuoteTablePanel() {
		init();
	}

	public void init() {
		super.initTable();
	}

}
