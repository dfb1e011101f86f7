/*
 * Lists intention orders found by a query in a Swing table of twelve columns, including ErrorCode,
 * OrigReff and OrderTypeName. Columns are defined by three index-matched arrays of property codes,
 * header names and widths. The anonymous ModelTableModel converts each IntentionOrder into one
 * cell per code plus a trailing reference to the order itself.
 */
package sse.ngts.eztrader.plugin.intention.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import sse.ngts.common.core.util.CommonUtil;
import sse.ngts.common.plugin.view.ui.swing.table.ModelTableModel;
import sse.ngts.eztrader.plugin.core.component.EzTraderModelTablePanel;
import sse.ngts.eztrader.plugin.intention.entity.IntentionOrder;

public class IntentionOrderQueryTablePanel extends EzTraderModelTablePanel<IntentionOrder> {
	private static final long serialVersionUID = 1L;

    /**
     * Each code is the property name CommonUtil.getValueByField reads from the order; position i
     * must match columnsNames[i] and columnWidths[i].
     */
    private String[]    columnsCodes = new String[]{
    		"Reff",
			"Security",
			"SecurityName",			
			"Pbu",
			"Qty",
			"Price",
			"SideName",			
			"StatusDesc",
			"ErrorCode",
			"OrigReff",
			"OrderTypeName",
			"Text"
    };

    private String[]    columnsNames = new String[] {
    		"编号",
			"证券代码",
			"证券名称",		
			"交易单元",
			"意向数量",
			"意向价格",
			"买卖",			
			"状态",
			"错误代码",
			"被撤编号",	
			"订单类型",
			"备注"
    };
    
    private int[] columnWidths = new int[] {    		
    		90, //编号
			80, //证券代码
			80, //证券名称
			80, //交易单元
			80, //意向数量
			80, //意向价格
			60, //买卖			
			80, //状态
			80, //错误代码
			80, //被撤编号
			80, //订单类型
			80, //备注
    };
    
	@Override
	protected String[] getColumnsNames() {
		return this.columnsNames;
	}

	@Override
	protected String[] getColumnsCodes() {
		return this.columnsCodes;
	}

	@Override
	protected int[] getColumnWidths() {
		return columnWidths;
	}

	public IntentionOrderQueryTablePanel() {
		super();
		// Called after super() returns, when the column array fields are already assigned.
		this.init();
	}

	@Override
	public void init() {		
		super.initTable();
	}

	@Override
	protected ModelTableModel<IntentionOrder> constructModelTableModel() {
		String[] columnNames = getColumnsNames();
		String[] columnCodes = getColumnsCodes();
		
		return new ModelTableModel<IntentionOrder>(new ArrayList<IntentionOrder>(), 
				columnNames == null? null : Arrays.asList(columnNames),
				columnCodes == null? null : Arrays.asList(columnCodes)) {
			private static final long serialVersionUID = 1468928896014885653L;
			@Override
			public List<Object> convertModelToRow(IntentionOrder model) {
				if(model == null)
					return null;
				List<Object> row = new ArrayList<Object>();
				Object value = "";				
				for(Iterator<String> attI = this.getColumnCodes().iterator(); attI.hasNext(); ){
					value = "";
					String next = attI.next();
					value = CommonUtil.getValueByField(model, next);
					if (next.equals("Qty") ) {
						Long qty = (Long) value;
						// a zero quantity is shown as an empty cell
						if (qty == 0) {
							value = null;
						}						
					} else if (next.startsWith("Price")) {
						Object temp = value;
						if (temp != null) {
							// The shown price is rescaled to three decimals, e.g. 7.25 becomes
							// 7.250. The zero test checks the value as first read, so either 0 or
							// 0.000 gives an empty cell.
							value = model.getPrice().setScale(3);
							// a zero price is shown as an empty cell
							if(temp.toString().equals("0.000") || temp.toString().equals("0"))
								value = null;
						} 
					} 
					row.add(value);
				}
				// The order is appended after the last visible cell, so each row holds one more
				// entry than there are column codes, e.g. 13 for the 12 codes here.
				row.add(model);
				return row;
			}
		};
	}
}
