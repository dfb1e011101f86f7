/*
 * Shows own quote orders in a fourteen-column table whose buy-side columns are painted red and
 * sell-side columns blue. The constructor calls init, which builds the table through the
 * superclass and puts a QuoteOrderCellRenderer on every column. Rows come from the model built in
 * constructModelTableModel, which reads one field per column code through CommonUtil and shows buy
 * and sell prices with three decimals. QuoteOrderManageDlg uses this panel as its main table and
 * as the source of its filter panel.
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

/**
 * 
 * 确定报价表格组件
 * 
 */
public class QuoteOrderManagerTablePanel extends
		EzTraderModelTablePanel<QuoteOrder> {

	private static final long serialVersionUID = 1L;

	// 表格列名编码
	private String[] columnsCodes = { "Reff", "Security", "SecurityName",
			"BuyQty", "BuyLeaveQty", "BuyPrice", "SellPrice", "SellQty",
			"SellLeaveQty", "Pbu", "Account", "Text", "StatusDesc","errorCode" };

	// 表格列名含义
	private String[] columnsNames = { "编号", "证券代码", "证券名称", "买入量", "买剩余量",
			"买入价", "卖出价", "卖出量", "卖剩余量", "交易单元", "证券账户", "备注", "状态", "错误代码" };

	// 列宽度配置
	private int[] columnWidths = new int[] { 80, 80, 80, 80, 80, 80, 80, 80,
			80, 80, 80, 80, 80, 80 };

	protected String[] getColumnsNames() {
		return columnsNames;
	}

	protected String[] getColumnsCodes() {
		return columnsCodes;
	}

	protected int[] getColumnWidths() {
		return columnWidths;
	}

	/** Creates a new instance of QuoteOrderManagerTablePanel */
	public QuoteOrderManagerTablePanel() {
		init();
	}

	/**
	 * 初始化
	 */
	public void init() {
		super.initTable();
		for (int i = 0; i < getTable().getColumnCount(); i++) {
			getTable().getColumn(getTable().getColumnName(i))
					.setCellRenderer(new QuoteOrderCellRenderer());
		}
	}

	/**
	 * 重载方法。
	 * 
	 * @return ModelTableModel实例
	 */
	@Override
	protected ModelTableModel<QuoteOrder> constructModelTableModel() {
		String[] columnNames = getColumnsNames();
		final String[] columnCodes = getColumnsCodes();

		return new ModelTableModel<QuoteOrder>(new ArrayList<QuoteOrder>(),
				columnNames == null ? null : Arrays.asList(columnNames),
				columnCodes == null ? null : Arrays.asList(columnCodes)) {

			private static final long serialVersionUID = 1468928896014885653L;

			// Each row follows the getColumnCodes order and then has the order object appended, so
			// a row holds 15 entries for the 14 columns.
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

					if (next.equals("OrderRestrictions")) {
						String restrictions = (String) value;
						if (restrictions != null
								&& restrictions.equals(String.valueOf('5'))) {
							value = "是";
						} else if (restrictions != null
								&& restrictions.equals(String.valueOf('0'))) {
							value = "否";
						}
					} else if (next.equals("PreTradeAnonymity")) {
						int anonymity = (Integer) value;
						if (anonymity == 1) {
							value = "是";
						} else if (anonymity == 0) {
							value = "否";
						} else {
							value = null;
						}
					} else if (next.startsWith("BuyPrice")) {
						Object temp = value;
						if (temp != null) {
							value = model.getBuyPrice().setScale(3);
						}
					} else if (next.startsWith("SellPrice")) {
						Object temp = value;
						if (temp != null) {
							value = model.getSellPrice().setScale(3);
						}
					}

					row.add(value);
				}

				row.add(model);
				return row;

			}
		};
	}

	/**
	 * 定制单元格渲染类
	 * 
	 */
	private class QuoteOrderCellRenderer extends EzTraderCellRender {
		private static final long serialVersionUID = 2407899732210595661L;

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			super.getTableCellRendererComponent(table, value, isSelected,
					hasFocus, row, column);
			// 买入量、买剩余量、买入价列红色显示
			if (column == 3
					|| column == 4
					|| column == 5) {
				setForeground(Color.RED);
			// 卖出价、卖出量、卖剩余量列蓝色显示
			} else if (column == 6
					|| column == 7
					|| column == 8) {
				setForeground(Color.BLUE);
			} else {
				setForeground(Color.BLACK);
			}
			return this;
		}
	}
}
