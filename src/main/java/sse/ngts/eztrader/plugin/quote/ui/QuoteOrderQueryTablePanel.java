/*
 * Shows quote orders as rows of a nineteen-column query table. The three arrays give each column's
 * field code, header and width, and the overridden getters hand them to the base panel, whose
 * initTable the constructor runs. Each row is built by reading the order's value for every code in
 * turn, then turning a few codes into 是/否 text, blanks or three-decimal prices.
 */
package sse.ngts.eztrader.plugin.quote.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import sse.ngts.common.core.util.CommonUtil;
import sse.ngts.common.plugin.view.ui.swing.table.ModelTableModel;
import sse.ngts.eztrader.plugin.core.component.EzTraderModelTablePanel;
import sse.ngts.eztrader.plugin.quote.entity.QuoteOrder;

public class QuoteOrderQueryTablePanel extends EzTraderModelTablePanel<QuoteOrder> {
	
	private static final long serialVersionUID = 1L;
	/*
	 * 成员属性
	 */
	private String[] columnsCodes = new String[] {"Reff", "Security", "SecurityName","BuyQty", "BuyPrice", "BuyLeaveQty",
			"SellPrice", "SellQty", "SellLeaveQty", "Pbu", "Account", "OrderRestrictions","PreTradeAnonymity", "DisplayQty",  
			"StatusDesc", "ErrorCode", "origReff", "OrderTypeName", "Text" };
	/**
	 * The header at index i labels the field code at index i, and columnWidths follows the same
	 * order, so adding or moving a column means editing all three arrays together.
	 */
	private String[] columnsNames = new String[] {"编号", "证券代码", "证券名称","买入量", "买入价", "买入剩余量"
			, "卖出价", "卖出量", "卖出剩余量", "交易单元", "证券账户", "做市报价","匿名报价" ,"冰山数量", "状态", "错误代码",
			"被撤编号", "订单类型", "备注" };
	// 设置列的宽度
	private int[] columnWidths = new int[] { 80, 70, 70, 70, 70,90, 70, 70, 90,80, 80, 70,70, 70, 60, 70, 100, 80, 80,};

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
	public QuoteOrderQueryTablePanel() {
		init();
	}

	/**
	 * <p>
	 * 功能：初始化
	 */
	public void init() {
		super.initTable();
	}
	
	@Override
	protected ModelTableModel<QuoteOrder> constructModelTableModel() {
		String[] columnNames = getColumnsNames();
		String[] columnCodes = getColumnsCodes();
		// The model's columns follow columnsCodes in order, and a null array is passed on as a
		// null list.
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
				// Values are added in column-code order so that each cell lines up with its
				// header.
				Iterator<String> attI = getColumnCodes().iterator();
				while (attI.hasNext()) {
					Object value = "";
					String next = attI.next();
					value = CommonUtil.getValueByField(model, next);
					// A restriction of "5" shows as 是 and "0" as 否; any other value, or null, is
					// shown unchanged.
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
						// A value of 1 shows as 是 and 0 as 否; any other number leaves the cell
						// empty.
						int anonymity = (Integer) value;// 匿名报价（0=非匿名，1=匿名 非报价类委托为空）
						if (anonymity == 1) {
							value = "是";
						} else if (anonymity == 0) {
							value = "否";
						}else{
							value = null;
						}
					} else if(next.equals("DisplayQty")){
						// A display quantity of 0 is blanked, so only orders with a shown
						// quantity, such as 200, fill this cell.
						if(value.toString().equals("0")){
							value = null;
						}
					} else if(next.equals("BuyPrice")){
						Object temp = value;
						if(temp != null){
						// When the field value is present, the cell shows the price at scale
						// three, so 10.5 displays as 10.500.
						value = model.getBuyPrice().setScale(3);}
					} else if(next.equals("SellPrice")){
						Object temp = value;
						if(temp != null){
							value = model.getSellPrice().setScale(3);
						}
					}
						
					row.add(value);
				}
				// The order itself goes after the column values, so each row holds one more
				// element than there are columns.
				row.add(model);
				return row;
			}
		};
	}
}
