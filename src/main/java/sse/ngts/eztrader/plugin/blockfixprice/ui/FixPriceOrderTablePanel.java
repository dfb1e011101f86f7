/*
 * Sets up the shared EzTraderModelTablePanel for FixPriceOrder rows with three parallel arrays of
 * fifteen entries each: property codes, Chinese headers and pixel widths. Entries at the same
 * index describe one column.
 */
package sse.ngts.eztrader.plugin.blockfixprice.ui;

import sse.ngts.eztrader.plugin.blockfixprice.entity.FixPriceOrder;
import sse.ngts.eztrader.plugin.core.component.EzTraderModelTablePanel;

/**
 * Order table of the manage and the query dialog; codes, names and widths are matched by position.
 */
public class FixPriceOrderTablePanel extends EzTraderModelTablePanel<FixPriceOrder> {
	private static final long serialVersionUID = 1L;

	/**
	 * Codes such as StatusDesc and OrderTypeName match getters of FixPriceOrder.
	 */
	private String[] columnsCodes = { "Reff", "TimeStamp", "Account", "Security", "Pbu", "Qty", "LeaveQty",
			"SideName", "StatusDesc", "ErrorCode", "DepartmentCode", "Text", "OrderTypeName", "OrigReff", "BizDate" };

	private String[] columnsNames = { "编号", "时间", "证券账户", "证券代码", "交易单元", "数量", "剩余数量", "买卖", "状态",
			"错误代码", "营业部代码", "备注", "订单类型", "被撤编号", "交易日" };

	private int[] columnWidths = { 100, 140, 95, 85, 85, 90, 90, 65, 80, 85, 95, 80, 85, 85, 85 };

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

	public FixPriceOrderTablePanel() {
		// Field initializers run before this body, so the three arrays are already set when
		// initTable reads them through the getters.
		super.initTable();
	}
}
