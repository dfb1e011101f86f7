/*
 * Shows quote orders in a five-column table of security code and buy and sell remaining quantity
 * and price, with the buy columns drawn red and the sell columns blue. The constructor runs the
 * base panel's initTable, and then puts a separate colour renderer on each column. Rows are built
 * from the order's fields in column-code order, with prices at scale three and the order appended
 * after the cells.
 */
package sse.ngts.eztrader.plugin.quote.ui;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTable;

import sse.ngts.common.core.util.CommonUtil;
import sse.ngts.common.plugin.view.ui.swing.table.ModelTableModel;
import sse.ngts.eztrader.plugin.core.component.EzTraderCellRender;
import sse.ngts.eztrader.plugin.core.component.EzTraderModelTablePanel;
import sse.ngts.eztrader.plugin.quote.entity.QuoteOrder;

public class QuoteOrderTablePanel extends EzTraderModelTablePanel<QuoteOrder>{
	private static final long serialVersionUID = 1L;
	/*
	 * 成员属性
	 */
	private String[] columnsCodes = new String[] { "Security", "BuyLeaveQty",
			"BuyPrice", "SellPrice", "SellLeaveQty" };
	/**
	 * Headers match the field codes by index. The renderer colours columns by position, so
	 * reordering these arrays changes which cells turn red or blue.
	 */
	private String[] columnsNames = new String[] { "证券代码", "买剩余量", "买入价",
			"卖出价", "卖剩余量" };
	// 设置列的宽度
	private int[] columnWidths = new int[] { 80, 80, 60, 60, 80, };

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
	 * <p>
	 * 功能：构造函数
	 */
	public QuoteOrderTablePanel() {
		init();
	}

	/**
	 * <p>
	 * 功能：初始化
	 */
	public void init() {
		super.initTable();
		// The header text picks out each column, which works because the five headers are all
		// different.
		for (int i = 0; i < getTable().getColumnCount(); i++) {
			getTable().getColumn(getTable().getColumnName(i))
					.setCellRenderer(new QuoteOrderCellRenderer());
		}
	}
	
	@Override
	protected ModelTableModel<QuoteOrder> constructModelTableModel() {
		String[] columnNames = getColumnsNames();
		String[] columnCodes = getColumnsCodes();
		return new ModelTableModel<QuoteOrder>(new ArrayList<QuoteOrder>(),
				columnNames == null ? null : Arrays.asList(columnNames),
				columnCodes == null ? null : Arrays.asList(columnCodes)) {

			private static final long serialVersionUID = 1468928896014885653L;

			@Override
			public List<Object> convertModelToRow(QuoteOrder model) {
				if (model == null) {
					return null;
				}

				List<Object> row = new ArrayList<Object>();
				Iterator<String> attI = getColumnCodes().iterator();
				while (attI.hasNext()) {
					Object value = "";
					String next = attI.next();
					value = CommonUtil.getValueByField(model, next);
				// When the field value is present, the price is shown at scale three, so 9.8
				// displays as 9.800.
				if(next.equals("BuyPrice")){
						Object temp = value;
						if(temp != null){
						value = model.getBuyPrice().setScale(3);}
					} else if(next.equals("SellPrice")){
						Object temp = value;
						if(temp != null){
							value = model.getSellPrice().setScale(3);
						}
					}
						
					row.add(value);
				}
				// The order follows the five cell values, making each row six elements long.
				row.add(model);
				return row;
			}
		};
	}
	
	/**
	 * Cell 渲染
	 */
	private class QuoteOrderCellRenderer extends EzTraderCellRender {
		private static final long serialVersionUID = 2407899732210595661L;

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			// The base renderer fills in text and selection state first; only the foreground
			// colour is changed after it.
			super.getTableCellRendererComponent(table, value, isSelected,
					hasFocus, row, column);
			// Columns 1 and 2 are the buy remaining quantity and buy price, and columns 3 and 4
			// are the sell price and sell remaining quantity.
			if (column == 1 || column == 2) {
				setForeground(Color.RED);
			} else if(column == 3 || column == 4){
				setForeground(Color.BLUE);
			} else {
				// The renderer returns itself for each cell, so the security column has to reset
				// the colour to black here.
				setForeground(Color.BLACK);
			}
			return this;
		}

	}
}
