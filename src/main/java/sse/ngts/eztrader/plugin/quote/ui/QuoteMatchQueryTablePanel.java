/*
 * Shows quote match orders in a twelve-column table. The constructor calls init, which builds the
 * table through the superclass and gives every column an EzTraderCellRender. The table model comes
 * from the overridden constructModelTableModel, which reads one field per column code through
 * CommonUtil, shows "匿名" for a missing counterparty name and shows the price with three decimals.
 */
package sse.ngts.eztrader.plugin.quote.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import sse.ngts.common.core.util.CommonUtil;
import sse.ngts.common.plugin.view.ui.swing.table.ModelTableModel;
import sse.ngts.eztrader.plugin.core.component.EzTraderCellRender;
import sse.ngts.eztrader.plugin.core.component.EzTraderModelTablePanel;
import sse.ngts.eztrader.plugin.quote.entity.QuoteMatchOrder;

/**
 * 
 * 确定报价撮合查询表格组件
 * 
 */
public class QuoteMatchQueryTablePanel extends
		EzTraderModelTablePanel<QuoteMatchOrder> {

	private static final long serialVersionUID = 1L;

	// 表格列名编码
	private String[] columnsCodes = { "Reff", "Security", "SecurityName",
			"Price", "Qty", "SideName", "Pbu", "Account", "OppDearName",
			"StatusDesc", "ErrorCode", "Text" };

	// 表格列名含义
	private String[] columnsNames = { "编号", "证券代码", "证券名称", "价格", "数量", "买卖",
			"交易单元", "证券账户", "对手方", "状态", "错误代码", "备注" };

	// 列宽度配置
	private int[] columnWidths = new int[] { 80, 80, 80, 80, 60, 60, 80, 90,
			80, 80, 80, 80 };

	protected String[] getColumnsNames() {
		return columnsNames;
	}

	protected String[] getColumnsCodes() {
		return columnsCodes;
	}

	protected int[] getColumnWidths() {
		return columnWidths;
	}

	/** Creates a new instance of QuoteMatchQueryTablePanel */
	public QuoteMatchQueryTablePanel() {
		init();
	}

	/**
	 * 初始化
	 */
	public void init() {
		super.initTable();
		for (int i = 0; i < getTable().getColumnCount(); i++) {
			getTable().getColumn(getTable().getColumnName(i))
					.setCellRenderer(new EzTraderCellRender());
		}
	}

	/**
	 * 重载方法。
	 * 
	 * @return ModelTableModel实例
	 */
	@Override
	protected ModelTableModel<QuoteMatchOrder> constructModelTableModel() {
		String[] columnNames = getColumnsNames();
		final String[] columnCodes = getColumnsCodes();

		return new ModelTableModel<QuoteMatchOrder>(new ArrayList<QuoteMatchOrder>(),
				columnNames == null ? null : Arrays.asList(columnNames),
				columnCodes == null ? null : Arrays.asList(columnCodes)) {

			private static final long serialVersionUID = 1468928896014885653L;

			// Builds the row in column-code order, so each value lands under the header at the
			// same index; after the last column the order itself is appended as an extra trailing
			// element, giving 13 entries for the 12 columns.
			public List<Object> convertModelToRow(QuoteMatchOrder model) {
				if (model == null) {
					return null;
				}

				List<Object> row = new ArrayList<Object>();

				Iterator<String> attI = getColumnCodes().iterator();
				while (attI.hasNext()) {
					Object value = "";
					String next = attI.next();

					value = CommonUtil.getValueByField(model, next);

					if (next.equals("OppDearName")) {
						String oppDearName = (String) value;

						// 对手方名称为空时，显示值设为"匿名"
						if (oppDearName == null) {
							value = "匿名";
						}
					} else if (next.startsWith("Price")) {
						Object temp = value;
						if (temp != null) {
							value = model.getPrice().setScale(3);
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
