/*
 * Defines the query dialog's result table. It has the same first fourteen columns as the manage
 * table, plus order type, the cancelled order's reference and the business date. The base panel's
 * initTable builds the table from the three parallel arrays returned by the overridden getters.
 */
package sse.ngts.eztrader.plugin.bondissue.ui;

import sse.ngts.eztrader.plugin.bondissue.entity.BondissueOrder;
import sse.ngts.eztrader.plugin.core.component.EzTraderModelTablePanel;

public class BondissueOrderQueryTablePanel extends EzTraderModelTablePanel<BondissueOrder> {

	private static final long serialVersionUID = 1L;
	

	/**
	 * Each of the three arrays has 17 entries that must stay aligned by index. For example, index
	 * 15 is code "OrigReff" with header 被撤编号 and width 85.
	 */
	private String[] columnsCodes = { 
            "Reff", "TimeStamp", "Security",
			"ApplIDName", "SideName", "Price", "Qty", "LeaveQty", "Pbu", "Account",
			"DepartmentCode", "StatusDesc", "errorCode", "Text", "OrderTypeName", "OrigReff", "BizDate"};
    
  	private String[] columnsNames = { 
			"编号", "时间", "证券代码", 
			"申报类型", "买卖", "价格", "数量", "剩余数量", "交易单元", "证券账户", 
			"营业部代码", "状态", "错误代码", "备注", "订单类型", "被撤编号", "交易日"
	};
    
    /** 表格数据列宽 ，与columns一一对应 */
    private int[] columnWidths = { 
    		80, 140, 85, 
    		85, 65, 70, 90, 90, 85, 95,
    		95, 95, 85, 80, 85, 85, 85};
    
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

	public BondissueOrderQueryTablePanel() {
		init();
	}

	public void init() {
		super.initTable();
	}

	
}
