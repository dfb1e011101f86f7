/*
 * A table panel that lists IntentionOrder rows in eight columns built from three index-matched
 * arrays of field codes, headers and widths. The constructor calls init, which runs the inherited
 * initTable and sets the resize mode. The model built here turns each order into a row by reading
 * the field named by each column code. It then rewrites side, quantity and price for display and
 * appends the order itself after the column values. A double-click on a non-empty remark cell
 * fires a memo-dialog event carrying the order's text.
 */
package sse.ngts.eztrader.plugin.blockintention.ui;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTable;

import sse.ngts.common.core.framework.chain.ChainServiceImpl;
import sse.ngts.common.core.framework.chain.SimpleEvent;
import sse.ngts.common.core.util.CommonUtil;
import sse.ngts.common.core.util.ValidityUtil;
import sse.ngts.common.plugin.view.ui.swing.table.ModelTableModel;
import sse.ngts.eztrader.plugin.blockintention.entity.IntentionOrder;
import sse.ngts.eztrader.plugin.core.cache.CacheZone;
import sse.ngts.eztrader.plugin.core.chain.EzTraderEID;
import sse.ngts.eztrader.plugin.core.component.EzTraderModelTablePanel;
import sse.ngts.eztrader.plugin.core.model.entity.Dealer;

/***
 * 大宗行情以表格方式显示的类
 */
@SuppressWarnings("unchecked")
public class MarketIntentionTablePanel extends EzTraderModelTablePanel<IntentionOrder> {
	private static final long serialVersionUID = 1L;
	/*** 表格字段码 ***/
	private String[] columnsCodes = new String[] { "TimeStamp", "Reff", "Security", "Pbu", "Qty", "Price",
		"Side", "Text" };

	/*** 表字段名字 ***/
	private String[] columnsNames = new String[] { "行情时间", "编号", "证券代码", "交易单元", "数量",
			"价格", "买卖", "备注" };
	
	/*** 列宽 ***/
	private int[] columnWidths = new int[] { 140,100, 100, 80, 100, 100, 80, 80 };

	/*** 获取字段名字 ***/
	protected String[] getColumnsNames() {
		return columnsNames;
	}

	/*** 获取字段代码 ***/
	protected String[] getColumnsCodes() {
		return columnsCodes;
	}
	
	/** 获取列宽 */
	protected int[] getColumnWidths() {
		return columnWidths;
	}

	public MarketIntentionTablePanel() {
		this.init();
	}

	/*** 初始化 ***/
	public void init() {
		super.initTable();
		// Widening one column takes the space from the columns to its right, so the total table
		// width stays the same.
		this.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
	}

	/*** 生成Table类 ***/
	protected ModelTableModel<IntentionOrder> constructModelTableModel() {
		String[] columnNames = getColumnsNames();
		String[] columnCodes = getColumnsCodes();
		// The model starts with an empty list, and a null array becomes a null list instead of
		// failing in Arrays.asList.
		return new ModelTableModel<IntentionOrder>(new ArrayList<IntentionOrder>(), 
				columnNames == null ? null : Arrays.asList(columnNames),
				columnCodes == null ? null : Arrays.asList(columnCodes)) { 
			private static final long serialVersionUID = 1468928896014885653L;

			@Override
			public List<Object> convertModelToRow(IntentionOrder model) {
				if(model == null) return null;
				List<Object> row = new ArrayList<Object>();
				Iterator<String> codeIterator = getColumnCodes().iterator();
				while (codeIterator.hasNext()) {
					Object value = "";
					String next = codeIterator.next();
					value = CommonUtil.getValueByField(model, next);
					if (next.equals("DealerId")) {
						Dealer dealer = CacheZone.getDealer(String.valueOf(value));
						value = dealer.getShortName();						
					} else if (next.startsWith("Side")) {
						// Side '1' shows as 买 and '2' as 卖; any other side keeps the raw field
						// value.
						if (model.getSide() == '1')
							value = "买";
						else if (model.getSide() == '2')
							value = "卖";
					} else if (next.startsWith("Qty")) {
						// A quantity of 0 is shown as an empty cell.
						Long qty = (Long) value;
						if (qty == 0)
							value = null;
					} else if (next.startsWith("Price")) {
						Object temp = value;
						if (temp != null) {
							// The cell shows the order's price at three decimals, so 12.5 becomes
							// 12.500. The zero test runs on the raw field text, and a raw value of
							// "0" or "0.000" gives an empty cell.
							value = model.getPrice().setScale(3);
							if(temp.toString().equals("0.000")||temp.toString().equals("0") )						
								value = null;
						}
					} 
					row.add(value);
				}
				// The order goes after the eight column values, so each row carries its own model
				// object.
				row.add(model);
				return row;
			}
		};
	}
	
	//双击备注列，发出显示备注的事件
	protected void doubleMouseClickOnTable(MouseEvent evt) {
		int row = this.getTable().rowAtPoint(evt.getPoint());
		int col = this.getTable().columnAtPoint(evt.getPoint());
		IntentionOrder order = getSelectRowModel();
		if (row == -1 || col == -1) return;
		// Index 7 is the "Text" remark column in columnsCodes.
		if (col == 7) {
			Object obj = this.getTable().getValueAt(row, col);
			// An empty remark cell, or an order with no valid text, fires no event.
			if (obj == null || !ValidityUtil.isValid(obj.toString()))
				return;
			Object memo = order.getText();
			if (memo == null || !ValidityUtil.isValid(memo.toString()))
				return;
			// The memo is sent as the event's data through the shared chain, so whichever handler
			// takes EID_MEMO_DLG displays it.
			SimpleEvent event = new SimpleEvent(EzTraderEID.EID_MEMO_DLG, memo, null, null);
			ChainServiceImpl.getInstance().getChain().fireEvent(event);
		}
	}
	

}
