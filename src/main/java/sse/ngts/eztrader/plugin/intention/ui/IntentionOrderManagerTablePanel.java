/*
 * Shows intention orders in a Swing table. Three index-matched arrays define the columns: the
 * property codes read from each order, the header names and the pixel widths. The anonymous
 * ModelTableModel built in constructModelTableModel turns each IntentionOrder into a row. It reads
 * one property per code, blanks zero quantities and zero prices, and appends the order itself
 * after the visible cells.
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

public class IntentionOrderManagerTablePanel extends EzTraderModelTablePanel<IntentionOrder> {
	private static final long serialVersionUID = 1L;

    /**
     * Entry i here pairs with columnsNames[i] and columnWidths[i], so all three arrays must keep
     * the same length and order whenever a column is added or moved.
     */
    private String[]    columnsCodes = new String[]{
    		"Reff",
			"Security",
			"SecurityName",
			"Pbu",
			"Qty",
			"Price",
			"SideName",
			"Text",
			"StatusDesc",
			"errorCode"
    };

    private String[]    columnsNames = new String[] {
    		"编号",
			"证券代码",
			"证券名称",
			"交易单元",
			"意向数量",
			"意向价格",
			"买卖",
			"备注",
			"状态",
			"错误代码"
    };
    
    private int[] columnWidths = new int[] {
    		100,
			100,
			100,
			80,
			100,
			100,
			80,
			80,
			80,
			80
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

	public IntentionOrderManagerTablePanel() {
		super();
		// init runs only after super() returns, so by then the column array fields above have
		// already been assigned.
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
							// Price cells are rescaled to three decimals, so 12.5 becomes 12.500.
							// The zero test below checks the string of the value as first read, so
							// either 0 or 0.000 gives an empty cell.
							value = model.getPrice().setScale(3);
							// a zero price is shown as an empty cell
							if(temp.toString().equals("0.000") || temp.toString().equals("0"))
								value = null;
						} 
					} 
					row.add(value);
				}
				row.add(model);
				return row;
			}
		};
	}
}
