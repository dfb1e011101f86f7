/*
 * Sets up the shared EzTraderModelTablePanel for PrivateTrade rows with three parallel arrays of
 * twelve entries each: property codes, Chinese headers and pixel widths. Entries at the same index
 * describe one column.
 */
package sse.ngts.eztrader.plugin.blockfixprice.ui;

import sse.ngts.eztrader.plugin.core.component.EzTraderModelTablePanel;
import sse.ngts.eztrader.plugin.core.model.entity.PrivateTrade;

/**
 * Trade table of the trade query dialog; codes, names and widths are matched by position.
 */
public class FixPriceTradeTablePanel extends EzTraderModelTablePanel<PrivateTrade> {
	private static final long serialVersionUID = 1L;

	private String[] columnsCodes = { "Reff", "ExecID", "TimeStamp", "Security", "SideName", "Price", "Qty", "Amount",
			"Pbu", "Account", "OrdStatusName", "BizDate" };

	private String[] columnsNames = { "订单编号", "成交编号", "成交时间", "证券代码", "买卖", "价格", "成交量", "成交金额", "交易单元", "证券账户",
			"订单状态", "交易日" };

	private int[] columnWidths = { 85, 85, 140, 85, 65, 70, 90, 100, 85, 90, 85, 85 };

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

	public FixPriceTradeTablePanel() {
		// Field initializers run before this body, so the arrays are set when initTable reads
		// them.
		super.initTable();
	}
}
