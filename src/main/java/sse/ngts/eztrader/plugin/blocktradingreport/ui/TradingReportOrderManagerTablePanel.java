/*
 * Sets up the order table for the manage dialog by supplying three parallel arrays: column codes,
 * header texts and widths, sixteen entries each. The base table panel reads them through the
 * overridden getters when initTable runs.
 */
package sse.ngts.eztrader.plugin.blocktradingreport.ui;

import sse.ngts.eztrader.plugin.blocktradingreport.entity.TradingReportOrder;
import sse.ngts.eztrader.plugin.core.component.EzTraderModelTablePanel;

public class TradingReportOrderManagerTablePanel extends
		EzTraderModelTablePanel<TradingReportOrder> {
	private static final long serialVersionUID = 1L;
	/**
	 * Matched by index with columnsNames and columnWidths. For example, index 9, StatusDesc,
	 * appears under 状态 with width 80; adding a column means adding one entry to each array at the
	 * same position.
	 */
	private String[] columnsCodes = { 
			                                      // 编号
												  "Reff", 
												  // 时间
												  "TimeStamp", 
												  // 账户
												  "Account",
												  // 证券代码
												  "Security",
												  // 交易单元
												  "Pbu",
												  // 数量
												  "Qty",
												  // 剩余数量
												  "LeaveQty",
												  // 价格
												  "Price",
												  // 买卖
												  "SideName",
												  // 状态
												  "StatusDesc",
												  // 错误代码
												  "ErrorCode",
												  // 营业部代码
												  "DepartmentCode",
												  // 结算代码
												  "ClearCode",
												  // 对手方交易单元
												  "OppPbu",
												  "ConfirmID",
												  "Text" };

	private String[] columnsNames = { 
			//编号
			"编号",
			//时间
			"时间",
			//证券账户
			"证券账户",
			//证券代码
			"证券代码",
			//交易单元
			"交易单元",
			//数量
			"数量",
			//剩余数量
			"剩余数量",
			//价格
			"价格",
			//买卖方向
			"买卖",
			//状态
			"状态",	
			//错误代码
			"错误代码",
			//营业部代码
			"营业部代码",
			//结算代码
			"结算代码",
			//对手方交易单元
			"对手方交易单元",
			//约定号
			"约定号",
			//备注
			"备注" };

	/**
	 * Sixteen widths, one for each code and header above.
	 */
	private int[] columnWidths = { 100, 140, 95, 85,85, 90, 90, 70, 65, 80,85,95,85,120,80,80 };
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

	public TradingReportOrderManagerTablePanel() {
		// The arrays are set by field initializers, which have already run when the constructor
		// body starts, so initTable sees them filled.
		init();
	}
	public void init() {
		super.initTable();
	}
}
