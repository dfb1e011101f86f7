/*
 * Shows a two-sided market quote board and turns clicks on it into follow-up events, with one row
 * per MarketBidQuote, buy fields on the left and sell fields on the right. The table model builds
 * each row from the column codes. The private renderer colours the buy and sell columns and shows
 * dealer notes as tooltips. The mouse handlers pick the side from the clicked column index:
 * columns 3–5 belong to the buy quote and 6–8 to the sell quote, so the code, name and width
 * arrays must keep this order. Match and memo requests leave the panel as SimpleEvents fired on
 * the shared chain service.
 */
package sse.ngts.eztrader.plugin.quote.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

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
import sse.ngts.eztrader.plugin.quote.entity.MarketBidQuote;
import sse.ngts.eztrader.plugin.quote.entity.QuoteMatchOrder;

public class MarketBidQuoteTablePanel extends EzTraderModelTablePanel<MarketBidQuote> {

	private static final long serialVersionUID = 1L;

	/**
	 * The two action instances are created once and added again to each new popup menu; both carry
	 * the same label and differ only in which quote side they match.
	 */
	private Action buyQuoteMatchAction = new NewOrderMatchBuyQuoteAction();

	private Action sellQuoteMatchAction = new NewOrderMatchSellQuoteAction();

	/**
	 * Field codes that CommonUtil.getValueByField reads for each cell. Their positions are the
	 * column indexes tested in the mouse handlers and the renderer: index 2 is BuyDealer and index
	 * 9 is SellDealer.
	 */
	private String[] columnsCodes = new String[] { "Security",
			"SecurityName", "BuyDealer", "BuyQty", "BuyPrice", "BuyYield",
			"SellYield", "SellPrice", "SellQty", "SellDealer" };

	private String[] columnsNames = new String[] { "证券代码", "证券名称",
			"报价买方", "买入量", "买入价", "买入收益率", "卖出收益率", "卖出价", "卖出量",
			"报价卖方" };

	private int[] columnWidths = new int[] { 70, 80, 90, 60, 60, 90, 90, 60, 60, 90 };

	protected String[] getColumnsNames() {
		return columnsNames;
	}

	protected String[] getColumnsCodes() {
		return columnsCodes;
	}

	protected int[] getColumnWidths() {
		return columnWidths;
	}

	public MarketBidQuoteTablePanel() {
		init();
	}

	/**
	 * The superclass builds the table first, because the cursor listener and the renderers need
	 * getTable(). Each column is looked up by its header name and gets its own
	 * MarketQuoteCellRenderer.
	 */
	public void init() {
		super.initTable();
		initCursor();
		getTable().setRowSorting(false);
		for (int i = 0; i < getTable().getColumnCount(); i++) {
			getTable().getColumn(getTable().getColumnName(i)).setCellRenderer(
					new MarketQuoteCellRenderer());

		}
	}

	private void initCursor() {
		getTable().addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseMoved(MouseEvent evt) {
				tablemouseMoved(evt);
			}
		});
	}

	/**
	 * Shows a hand cursor over cells that a double-click acts on: any non-empty cell in columns
	 * 3–8, or a dealer cell in column 2 or 9 only when that side has note text. For example, a
	 * filled BuyDealer cell whose buy text is empty keeps the default cursor. Points outside any
	 * cell, and empty cells, also get the default cursor.
	 */
	private void tablemouseMoved(MouseEvent evt) {
		int row = this.getTable().rowAtPoint(evt.getPoint());
		int col = this.getTable().columnAtPoint(evt.getPoint());
		if (row == -1 || col == -1) {
			this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			return;
		} else {
			Object obj = this.getTable().getValueAt(row, col);
			if (obj != null && ValidityUtil.isValid(obj.toString())) {

				String selltext = getRowObjectModel(row).getSellText();
				String buytext = getRowObjectModel(row).getBuyText();
				if (col == 3 || col == 4 || col == 5 || col == 6 || col == 7
						|| col == 8
						|| (col == 2 && ValidityUtil.isValid(buytext))
						|| (col == 9 && ValidityUtil.isValid(selltext))) {
					this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				} else {
					this.setCursor(Cursor
							.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}
				return;

			} else {
				this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				return;
			}
		}
	}

	/**
	 * A null name or code array is passed on as a null list, so Arrays.asList is never called with
	 * null.
	 */
	protected ModelTableModel<MarketBidQuote> constructModelTableModel() {

		String[] columnNames = this.getColumnsNames();
		String[] columnCodes = this.getColumnsCodes();

		return new ModelTableModel<MarketBidQuote>(new ArrayList<MarketBidQuote>(),
				columnNames == null ? null : Arrays.asList(columnNames),
				columnCodes == null ? null : Arrays.asList(columnCodes)) {

			private static final long serialVersionUID = 1468928896014885653L;

			@Override
			public List<Object> convertModelToRow(MarketBidQuote model) {
				if (model == null) {
					return null;
				}
				List<Object> row = new ArrayList<Object>();
				Iterator<String> attI = this.getColumnCodes().iterator();
				while (attI.hasNext()) {
					Object value = "";
					String next = attI.next();
						value = CommonUtil.getValueByField(model, next);
						
						// The security cell is blanked when the quote says its code should not be
						// shown. A price is replaced by setScale(3) only when the value read is
						// non-null, so a missing price stays null.
						if (next.equals("Security") && !model.isShowSecurity()) {
							value = "";
						}else if(next.equals("BuyPrice")){
							Object temp = value;
							if(temp!=null)
							    value = model.getBuyPrice().setScale(3);
						}else if(next.equals("SellPrice")){
							Object temp = value;
							if(temp!=null)
							    value = model.getSellPrice().setScale(3);
						}
						row.add(value);
				}
				row.add(model);
				return row;
			}

		};
	}

	private class MarketQuoteCellRenderer extends EzTraderCellRender {

		private static final long serialVersionUID = 2407899732210595661L;

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			// The tooltip is cleared first so that a row without a quote, which returns early
			// below, shows no note left over from an earlier cell.
			this.setToolTipText(null);
			super.getTableCellRendererComponent(table, value, isSelected,
					hasFocus, row, column);
			// Buy columns 3–5 get red text on pale yellow and sell columns 6–8 get blue text on a
			// slightly lighter yellow; selected cells use the table's selection background
			// instead. Other columns only set black text and keep the superclass background.
			if (column == 4 || column == 5 || column == 3) {// 买入
				this.setForeground(Color.RED);

				if (!isSelected) {// 未选中时的背景色
					Color color = new Color(255, 255, 180);
					setBackground(color);
				} else {
					this.setBackground(table.getSelectionBackground());
				}
			} else if (column == 7 || column == 8 || column == 6) {// 卖出
				this.setForeground(Color.BLUE);

				if (!isSelected) {// 未选中时的背景色
					Color color = new Color(255, 255, 200);
					setBackground(color);
				} else {
					this.setBackground(table.getSelectionBackground());
				}
			} else {
				this.setForeground(Color.BLACK);
			}
			MarketBidQuote quote = MarketBidQuoteTablePanel.this.getRowObjectModel(row);
			if (quote == null) {
				return this;
			}
			if(column==2){
				this.setToolTipText(quote.getBuyText());
			}else if(column==9){
				this.setToolTipText(quote.getSellText());
			}else{
				this.setToolTipText(null);
			}
			return this;
		}
	}

	private class NewOrderMatchBuyQuoteAction extends AbstractAction {

		private static final long serialVersionUID = 6625614060168162455L;

		public NewOrderMatchBuyQuoteAction() {
			super("成交确认");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			matchBuyQuoteOrder();
		}

	}

	private class NewOrderMatchSellQuoteAction extends AbstractAction {

		private static final long serialVersionUID = 6625614060168162455L;

		public NewOrderMatchSellQuoteAction() {
			super("成交确认");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			matchSellQuoteOrder();
		}

	}
    /**
     * Builds a QuoteMatchOrder with side '2' from the selected row's buy quote, taking the
     * security, buy price, quote reference, yield, accrued interest, dirty price and counterpart
     * PBU and dealer. It fires the order on the chain as EID_QUOTE_MATCH_DLG. If no row is
     * selected, it shows a prompt instead.
     */
    private void matchBuyQuoteOrder(){
    	if(this.getTable().getSelectedRows() != null
				&& this.getTable().getSelectedRows().length > 0) {
			MarketBidQuote marketBidQuote = this.getSelectRowModel();
			QuoteMatchOrder order = new	QuoteMatchOrder();
			order.setSecurity(marketBidQuote.getSecurity());
			order.setPrice(marketBidQuote.getBuyPrice());
			order.setQuoteRefID(marketBidQuote.getBuyQuoteRefID());
			order.setSide('2');	
		
			order.setYield(marketBidQuote.getBuyQuote().getYield());
			order.setAccruedInterestamt(marketBidQuote.getBuyQuote()
					.getAccruedInterestAmt());
			order.setUnderlyingDirtyprice(marketBidQuote.getBuyQuote()
					.getUnderlyingDirtyPrice());
			order.setOppPbu(marketBidQuote.getBuyQuote().getPbu());
			order.setOppDearler(marketBidQuote.getBuyQuote().getDearlerID());
				

			SimpleEvent event = new SimpleEvent(EzTraderEID.EID_QUOTE_MATCH_DLG, order, null, null);
			ChainServiceImpl.getInstance().getChain().fireEvent(event);
		} else {
			JOptionPane.showMessageDialog(SwingCommon.getParentWindow(this),
					"请选择需要成交的记录!", "提示", JOptionPane.INFORMATION_MESSAGE);
		}
    }
    /**
     * Mirror of matchBuyQuoteOrder for the sell side: every field comes from getSellQuote(), with
     * the sell price and reference, and the side is '1'.
     */
    private void matchSellQuoteOrder(){
    	if(this.getTable().getSelectedRows() != null
				&& this.getTable().getSelectedRows().length > 0) {
		    MarketBidQuote marketBidQuote = this.getSelectRowModel();
			QuoteMatchOrder order = new	QuoteMatchOrder();
			order.setSecurity(marketBidQuote.getSecurity());
			order.setPrice(marketBidQuote.getSellPrice());
			order.setQuoteRefID(marketBidQuote.getSellQuoteRefID());
			order.setSide('1');

			order.setYield(marketBidQuote.getSellQuote().getYield());
			order.setAccruedInterestamt(marketBidQuote.getSellQuote()
					.getAccruedInterestAmt());
			order.setUnderlyingDirtyprice(marketBidQuote.getSellQuote()
					.getUnderlyingDirtyPrice());
			order.setOppPbu(marketBidQuote.getSellQuote().getPbu());
			order.setOppDearler(marketBidQuote.getSellQuote().getDearlerID());

			SimpleEvent event = new SimpleEvent(EzTraderEID.EID_QUOTE_MATCH_DLG, order, null, null);
			ChainServiceImpl.getInstance().getChain().fireEvent(event);
		} else {
			JOptionPane.showMessageDialog(SwingCommon.getParentWindow(this),
					"请选择需要成交的记录!", "提示", JOptionPane.INFORMATION_MESSAGE);
		}
    }
	/**
	 * Starts from the superclass popup and adds at most one match action, chosen by the clicked
	 * column and added only when the selected row has a quote on that side. For example, a
	 * right-click on column 7 of a row with no sell quote adds nothing. An empty menu is not
	 * shown.
	 */
	protected void rightMouseClicked(MouseEvent e) {
		JEzPopupMenu popup = super.constructPopupMenu();
		if (popup == null) {
			return;
		}
		// 获取鼠标单击的列索引
		int selectCol = this.getTable().columnAtPoint(e.getPoint());
		if(  (selectCol==3||selectCol==4||selectCol==5) 
		   && this.getSelectRowModel().getBuyQuote()!=null){
			//买入报价买入成交选项
		    popup.add(buyQuoteMatchAction);
		}else if( (selectCol==6||selectCol==7||selectCol==8) 
		   && this.getSelectRowModel().getSellQuote()!=null){
			//成交卖出报价
			popup.add(sellQuoteMatchAction);
		}
		if (popup.getSubElements().length == 0) {
			return;
		}
		SwingCommon.showPopupMenu(popup, e);
	}
	/**
	 * A double-click on a non-empty cell matches the buy quote in columns 3–5 and the sell quote
	 * in columns 6–8. In columns 2 and 9 it fires EID_MEMO_DLG with that side's note, but only
	 * when the note is non-empty. The quote comes from the current selection, while the cell value
	 * is read at the clicked point.
	 */
	protected void doubleMouseClickOnTable(MouseEvent evt) {
		int row = this.getTable().rowAtPoint(evt.getPoint());
		int col = this.getTable().columnAtPoint(evt.getPoint());
		MarketBidQuote marketBidQuote = this.getSelectRowModel();
		if (row == -1 || col == -1) {
		} else {
			Object obj = this.getTable().getValueAt(row, col);
			if (obj != null && ValidityUtil.isValid(obj.toString())) {
				if(col==3||col==4||col==5){
					//买入成交
					matchBuyQuoteOrder();
				}
				if(col==6||col==7||col==8){
					//卖出成交
					matchSellQuoteOrder();
				}
				if(col==2){
					Object memo = marketBidQuote.getBuyText();
					if(memo==null||!ValidityUtil.isValid(memo.toString())){
						return;
					}
					SimpleEvent event = new SimpleEvent(EzTraderEID.EID_MEMO_DLG, memo, null, null);
					ChainServiceImpl.getInstance().getChain().fireEvent(event);
				}
				if(col==9){
					Object memo = marketBidQuote.getSellText();
					if(memo==null||!ValidityUtil.isValid(memo.toString())){
						return;
					}
					SimpleEvent event = new SimpleEvent(EzTraderEID.EID_MEMO_DLG, memo, null, null);
					ChainServiceImpl.getInstance().getChain().fireEvent(event);
				}

			} else {
				return;
			}
		}
	}

}
