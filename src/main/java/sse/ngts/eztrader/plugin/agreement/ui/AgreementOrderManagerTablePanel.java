/*
 * Table panel for the manage dialog: it supplies fourteen column codes, headers and widths to
 * EzTraderModelTablePanel and builds the table when constructed.
 */
package sse.ngts.eztrader.plugin.agreement.ui;

import sse.ngts.eztrader.plugin.agreement.entity.AgreementOrder;
import sse.ngts.eztrader.plugin.core.component.EzTraderModelTablePanel;

public class AgreementOrderManagerTablePanel extends EzTraderModelTablePanel<AgreementOrder> {

	private static final long serialVersionUID = 1L;

	/**
	 * The three arrays are parallel, so index i of each describes one column. For example, index 0
	 * pairs code "Reff" with header "编号" and width 80.
	 */
	private String[] columnsCodes = { "Reff", "ConfirmID", "InstrSubTypeName",
			"Security", "SecurityName", "Qty","Price", "Account", "Pbu", "SideName", "AccountTypeName",
			"Text", "StatusDesc", "errorCode"};
	private String[] columnsNames = { "编号", "约定号", "产品类型", "证券代码", "证券名称",
			"数量", "价格", "证券账户", "交易单元", "买卖", "账户类型", "备注", "状态", "错误代码"};
	private int[] columnWidths = {80, 60,70 ,70, 70, 
            70, 70, 80, 80, 50, 
            80, 60, 80, 80};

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

	/**
	 * initTable is called here, after the field initializers have run, so the three getters return
	 * filled arrays rather than null.
	 */
	public AgreementOrderManagerTablePanel() {
        init();
    }
	
	public void init(){
        super.initTable();
    }
}
