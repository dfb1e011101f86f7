/*
 * Swing table panel that lists intention orders and lets the user open two dialogs from a row.
 * Columns are set up by three index-aligned arrays, and constructModelTableModel turns each order
 * into one row of values, with the order itself appended last. A custom renderer and a
 * mouse-motion listener treat column 1 specially, showing a tooltip and the hand cursor when the
 * order has memo text. Double-clicks and the right-click menu either fire a memo-dialog event or
 * gather the selected order's fields into a map and fire a counterparty-match event through the
 * chain service.
 */
package sse.ngts.eztrader.plugin.intention.ui;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import sse.ngts.common.core.framework.chain.ChainServiceImpl;
import sse.ngts.common.core.framework.chain.SimpleEvent;
import sse.ngts.common.core.util.CommonUtil;
import sse.ngts.common.core.util.ValidityUtil;
import sse.ngts.common.plugin.view.ui.swing.SwingCommon;
import sse.ngts.common.plugin.view.ui.swing.popupmenu.JEzPopupMenu;
import sse.ngts.common.plugin.view.ui.swing.table.ModelTableModel;
import sse.ngts.eztrader.plugin.core.chain.EzTraderEID;
import sse.ngts.eztrader.plugin.core.component.EzTraderCellRender;
import sse.ngts.eztrader.plugin.core.component.EzTraderModelTablePanel;
import sse.ngts.eztrader.plugin.intention.entity.IntentionOrder;

public class IntentionDeclarationTablePanel extends
		EzTraderModelTablePanel<IntentionOrder> {

	private static final long serialVersionUID = 1L;

	/**
	 * One shared action instance; rightMouseClicked adds it to each new popup menu.
	 */
	private Action counterpartyMatchAction = new NewOrdercounterpartyAction();

	/**
	 * Each of these three arrays has 8 entries, and entry i of each describes the same column: the
	 * attribute code, the header and the width. Column 1 is the dealer-name column that the memo
	 * handling below refers to.
	 */
	private String[] columnsCodes = { "TimeStamp", "DealerName", "Pbu",
									  "Security", "SecurityName",
									  "SideName", "Qty", "Price" };

	private String[] columnsNames = { "行情时间", "报价方", "交易单元", "证券代码", "证券名称",
									  "买卖", "意向数量", "意向价格"};

	private int[] columnWidths = {150, 100, 90, 100, 100, 80, 100, 100};

	protected String[] getColumnsNames() {
		return columnsNames;
	}

	protected String[] getColumnsCodes() {
		return columnsCodes;
	}

	protected int[] getColumnWidths() {
		return columnWidths;
	}

	/**
	 * constructor
	 * 
	 */
	public IntentionDeclarationTablePanel() {
		super();
		init();
	}

	/**
	 * init the table
	 * 
	 */
	public void init() {
		// The base table must be built first, because the loop below looks up each existing column
		// by its header name and gives it its own renderer instance.
		super.initTable();
		initCursor();
        for(int i=0; i<getTable().getColumnCount();i++){
            getTable().getColumn(getTable().getColumnName(i)).setCellRenderer(new IntensionCellRenderer(this));
        }
	}

    private class IntensionCellRenderer extends EzTraderCellRender {
        private static final long serialVersionUID = 2407899732210595661L;
        IntentionDeclarationTablePanel intentionDeclaration;
        public IntensionCellRenderer(IntentionDeclarationTablePanel intentionDeclarationTablePanel){
            intentionDeclaration = intentionDeclarationTablePanel;
        }

        @Override
        public Component getTableCellRendererComponent(JTable table,
                                                       Object value, boolean isSelected, boolean hasFocus,
                                                       int row, int column) {
            super.getTableCellRendererComponent(table, value, isSelected,
                    hasFocus, row, column);
            // The tooltip shows the order's memo text, and only in column 1. Other columns clear
            // it so that a tooltip from an earlier rendered cell does not remain.
            String text = intentionDeclaration.getRowObjectModel(row).getText();
            if (column == 1 && ValidityUtil.isValid(text)) {
		    	setToolTipText(text);
            }else{
            	setToolTipText("");
            }
            return this;
        }
    }

	private void initCursor(){
		getTable().addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseMoved(MouseEvent evt){
				tablemouseMoved(evt);
			}
		});
	}

	private void tablemouseMoved(MouseEvent evt){
		int row = getTable().rowAtPoint(evt.getPoint());
        int col = getTable().columnAtPoint(evt.getPoint());
        if (row != -1 && col != -1) {
        	IntentionOrder order = getRowObjectModel(row);
        	Object memo = order.getText();
        	// && binds before ||, so the hand cursor shows over any column other than 1, and over
        	// column 1 only when the memo is valid. The default cursor shows elsewhere and outside
        	// the rows.
        	if(memo != null && ValidityUtil.isValid(memo.toString()) || col!=1){
        		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        	}else{
        		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        	}
        }else{
        	setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
	}


	/**
	 * The column headers and attribute codes are passed to the table model as lists. A null array
	 * becomes a null list.
	 */
	protected ModelTableModel<IntentionOrder> constructModelTableModel() {
		String[] temp = getColumnsNames();
		String[] temp1 = getColumnsCodes();
		ModelTableModel<IntentionOrder> temp_modelTableModel = new ModelTableModel<IntentionOrder>(
				new ArrayList<IntentionOrder>(), temp == null ? null : Arrays
				.asList(temp), temp1 == null ? null : Arrays.asList(temp1)) {

			private static final long serialVersionUID = 1468928896014885653L;

			@Override
			public List<Object> convertModelToRow(IntentionOrder model) {
				if (null == model) {
					return null;
				}

				List<Object> row = new ArrayList<Object>();

				Iterator<String> attributeIterator = getColumnCodes()
						.iterator();

				while (attributeIterator.hasNext()) {
					// Each column value is fetched by its attribute code from the order and then
					// adjusted for display.
					Object value = "";

					String next = attributeIterator.next();

					value = CommonUtil.getValueByField(model, next);

					if (next.startsWith("Qty")) {
						Long qty = (Long) value;
						// A zero quantity is shown as a blank cell.
						if (qty == 0) {
							value = null;
						}
					} else if (next.startsWith("Price")) {
						Object temp = value;
						if (temp != null) {
							// A non-null price is shown with three decimals, so 12.5 becomes
							// 12.500. A price whose original text is "0" or "0.000" becomes a
							// blank cell.
							value = model.getPrice().setScale(3);
							if (temp.toString().equals("0.000")
									|| temp.toString().equals("0")) {
								value = null;
							}
						}
					}
					row.add(value);
				}

				// set actual model
				row.add(model);

				return row;
			}
		};
		return temp_modelTableModel;
	}

	private class NewOrdercounterpartyAction extends AbstractAction {
		private static final long serialVersionUID = 6625614060168162455L;

		public NewOrdercounterpartyAction() {
			super("转指定对手方报价");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			matchCounterpartyOrder();
		}
	}

	/**
	 * Requires at least one selected row; otherwise it shows a prompt and stops. The map keys
	 * ("pbu", "security", "price", "qty", "side") are what the counterparty dialog event carries.
	 */
	private void matchCounterpartyOrder() {
		if (getTable().getSelectedRows() == null
				|| getTable().getSelectedRows().length <= 0) {
			JOptionPane.showMessageDialog(SwingCommon.getParentWindow(this),
					"请选择一笔记录!", "提示", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		
		IntentionOrder intentionOrder = getSelectRowModel();
		Map<String, Object> map = new HashMap<String, Object>();

		map.put("pbu", intentionOrder.getPbu());
		map.put("security", intentionOrder.getSecurity());
		map.put("price", intentionOrder.getPrice());
		map.put("qty", intentionOrder.getQty());
		map.put("side", intentionOrder.getSide());

		SimpleEvent event = new SimpleEvent(EzTraderEID.EID_COUNTERPARTY_MATCH_DLG, map, null, null);
		ChainServiceImpl.getInstance().getChain().fireEvent(event);
	}

	
	/**
	 * when right click on table
	 */
	protected void rightMouseClicked(MouseEvent e) {
		// When the base class supplies no popup menu, nothing is shown.
		JEzPopupMenu popup = super.constructPopupMenu();
		if (popup == null) {
			return;
		}
		popup.add(counterpartyMatchAction);
		SwingCommon.showPopupMenu(popup, e);
	}
     protected void doubleMouseClickOnTable(MouseEvent evt){
		
		int row = getTable().rowAtPoint(evt.getPoint());
		int col = getTable().columnAtPoint(evt.getPoint());
		// The order comes from the current selection, not from the row under the pointer. row and
		// col only decide which action runs.
		IntentionOrder order = getSelectRowModel();
		if( row!=-1 && col!=-1){
			// In column 1, a double-click opens the memo dialog, and only when memo text exists. A
			// double-click on any other column opens the counterparty-match dialog, the same as
			// the popup action.
			if(col==1){
				Object memo = order.getText();
				if(memo == null || !ValidityUtil.isValid(memo.toString())){
					return;
				}
				SimpleEvent event = null;
                
					event = new SimpleEvent(EzTraderEID.EID_MEMO_DLG,
							memo, null, null);
		
				ChainServiceImpl.getInstance().getChain().fireEvent(event);
			}else{
				matchCounterpartyOrder();
			}
		}
	}
}
