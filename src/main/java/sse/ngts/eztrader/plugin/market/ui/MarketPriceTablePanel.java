/*
 * Shows a market overview table with one row per MarketPrice and fourteen columns, and drives the
 * chart views from it. Each row is built by reading one entity field per column code, blanking
 * numeric zeros, and then appending the model itself. A right-click menu switches between price
 * and yield display by writing the shared MarketCacheZone.currenShowType and restamping every row.
 * Selecting a row, double-clicking it or pressing F5 fires chain events carrying the security
 * code, which open the chart panel, the chart dialog, or both.
 */
package sse.ngts.eztrader.plugin.market.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;

import sse.ngts.common.core.framework.chain.ChainServiceImpl;
import sse.ngts.common.core.framework.chain.SimpleEvent;
import sse.ngts.common.core.util.CommonUtil;
import sse.ngts.common.plugin.view.ui.swing.SwingCommon;
import sse.ngts.common.plugin.view.ui.swing.popupmenu.JEzPopupMenu;
import sse.ngts.common.plugin.view.ui.swing.table.ModelTableModel;
import sse.ngts.eztrader.plugin.core.chain.EzTraderEID;
import sse.ngts.eztrader.plugin.core.component.EzTraderCellRender;
import sse.ngts.eztrader.plugin.core.component.EzTraderModelTablePanel;
import sse.ngts.eztrader.plugin.market.cache.MarketCacheZone;
import sse.ngts.eztrader.plugin.market.entity.MarketPrice;

/**
 * 
 * 市场总览表
 * 
 * 
 */
public class MarketPriceTablePanel extends EzTraderModelTablePanel<MarketPrice> {

	private static final long serialVersionUID = 1L;

    // 映射的实体类字段
    private String[] columnsCodes = new String[] { "TimeStamp", "Security", "SecurityName", "BuyPrice", "SellPrice", "LstPrice","OpenPrice",
            "HighPrice", "LowPrice", "NewPrice", "AvagePrice", "TradeQty", "TradeAmount", "TradeNumber" };

	// 显示在界面的列名
    private String[] columnsNames = new String[] { "行情时间", "证券代码", "证券名称", "最优买", "最优卖", "上日均价", "开盘价","最高价", "最低价",
            "最新价", "均价", "成交量", "成交金额(元)", "成交笔数" };

    /**
     * The popup offers only one of these actions, the one for the mode that is not currently
     * shown.
     */
    private Action priceSwitchAction = new PriceSwitchAction();
    private Action yieldSwitchAction = new YieldSwitchAction();
    /**
     * 列宽
     */
	private int[] columnWidths = new int[] { 150, 70, 80, 60, 60, 65, 60, 60, 60, 60, 60, 80,100, 65 };

	/**
	 * The code, name and width arrays are index-aligned with fourteen entries each, so column i
	 * takes its field, header and width from position i of each.
	 */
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

	public MarketPriceTablePanel() {
		init();
	}

	/**
	 * Renderers can only be attached after initTable has created the table's columns, which is why
	 * this loop runs after it.
	 */
	public void init() {
		super.initTable();
		for (int i = 0; i < this.getTable().getColumnCount(); i++) {
			// Each column is looked up by its header name and gets its own renderer instance.
			this.getTable().getColumn(this.getTable().getColumnName(i))
					.setCellRenderer(new MarketPriceCellRenderer());
		}
	}

	/**
	 * Null name or code arrays become null lists instead of failing in Arrays.asList.
	 */
	@SuppressWarnings({ "serial" })
	protected ModelTableModel<MarketPrice> constructModelTableModel() {
		String[] columnNames = getColumnsNames();
		String[] columnCodes = getColumnsCodes();
		return new ModelTableModel<MarketPrice>(new ArrayList<MarketPrice>(),
				(columnNames == null ? null : Arrays.asList(columnNames)),
				(columnCodes == null ? null : Arrays.asList(columnCodes))) {
			private static final long serialVersionUID = 1468928896014885653L;

			public List<Object> convertModelToRow(MarketPrice model) {
				if (model == null) {
					return null;
				}
				// Stamping the model with the global display mode (0 price, 1 yield) before
				// reading fields gives every converted row the mode currently chosen in the popup.
				model.setPosition(MarketCacheZone.currenShowType);
				List<Object> row = new ArrayList<Object>();
				for (Iterator<String> attI = getColumnCodes().iterator(); attI
						.hasNext();) {
					Object value = null;
					String next = attI.next();
					value = CommonUtil.getValueByField(model, next);
					// Zero values become null so the cell shows blank. BigDecimal.compareTo
					// ignores scale, so 0.00 and 0.000 both count as zero. Any Number that is not
					// a BigDecimal is cast to Long.
					if (value instanceof Number) {
						if (value instanceof BigDecimal) {
							BigDecimal number = (BigDecimal) value;
							int cmp = number.compareTo(new BigDecimal(
									"0.000"));
							if (0 == cmp) {
								row.add(null);
								continue;
							}
							row.add(value);
						} else {
							Long number = (Long) value;
							if (number == 0) {
								row.add(null);
								continue;
							}
							row.add(value);
						}
					} else {
						row.add(value);
					}
				}
				// The model is added after the column values, so a row has one more element than
				// there are columns.
				row.add(model);
				return row;
			}
		};
	}

	private class MarketPriceCellRenderer extends EzTraderCellRender {

		private static final long serialVersionUID = 2407899732210595661L;

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			super.getTableCellRendererComponent(table, value, isSelected,
					hasFocus, row, column);
			// The base renderer sets up the cell first, and the foreground is then forced to blue
			// whether or not the row is selected.
			this.setForeground(Color.BLUE);
			return this;
		}

	}

    /**
     * Switches to mode 0, price display.
     */
    private class PriceSwitchAction extends AbstractAction {
        private static final long serialVersionUID = 6625614060168162455L;

        public PriceSwitchAction() {
            super("按价格显示");
        }

        public void actionPerformed(ActionEvent e) {
            switchMode(0);
        }

    }
    
    /**
     * Switches to mode 1, yield display.
     */
    private class YieldSwitchAction extends AbstractAction {
        private static final long serialVersionUID = 6625614060168162455L;

        public YieldSwitchAction() {
            super("按收益率显示");
        }

        public void actionPerformed(ActionEvent e) {
            switchMode(1);
        }

    }

    /**
     * The global mode is written first, then every current row model is stamped. The same list is
     * passed back through updateRows, and a full data-changed event repaints every cell.
     */
    private void switchMode(int pos){
        
        MarketCacheZone.currenShowType = pos;
        List<MarketPrice> list = this.getTableModel().getAllRowsModels();
        
        for(MarketPrice rec : list){
            rec.setPosition(pos);
        }
        
        this.getTableModel().updateRows(list);
        this.getTableModel().fireTableDataChanged();
        
    }
    
	/**
	 * If the base menu is null or has no items, nothing is shown and no switch item is offered.
	 * Mode 1 adds the price item, and any other mode adds the yield item.
	 */
	@Override
	protected void rightMouseClicked(MouseEvent e) {
		JEzPopupMenu popup = super.constructPopupMenu();
		if (popup == null || popup.getSubElements().length == 0) {
			return;
		}
		
		if( MarketCacheZone.currenShowType == 1){
			popup.add(this.priceSwitchAction);
		}
		else{
			popup.add(this.yieldSwitchAction);
		}
		
		SwingCommon.showPopupMenu(popup, e);
	}

    /**
     * Fires the chart-show event and then the chart-dialog event, both for the selected security.
     * With no row selected, nothing is fired.
     */
    protected void doubleMouseClickOnTable(MouseEvent e) {
        MarketPrice price = this.getSelectRowModel();
        if (price == null) {
            return;
        }
        SimpleEvent event = new SimpleEvent(EzTraderEID.EID_MARKET_CHART_SHOW, price.getSecurity(), null, null);
        ChainServiceImpl.getInstance().getChain().fireEvent(event);

        event = new SimpleEvent(EzTraderEID.EID_MARKET_CHART_DLG_SHOW, price.getSecurity(), null, null);
        ChainServiceImpl.getInstance().getChain().fireEvent(event);
        
        return;

    }
    
    /**
     * A selection change updates only the chart. A cleared selection returns without firing.
     */
    protected void tableValueChange(ListSelectionEvent e) {
        MarketPrice price = this.getSelectRowModel();
        if (price == null) {
            return;
        }
        SimpleEvent event = new SimpleEvent(EzTraderEID.EID_MARKET_CHART_SHOW, price.getSecurity(), null, null);
        ChainServiceImpl.getInstance().getChain().fireEvent(event);
        
    }

    /**
     * Only F5 does anything, opening the chart dialog for the selected security. Other keys, or no
     * selection, fire nothing.
     */
    @Override
    protected void tableKeyPressed(KeyEvent e) {
        MarketPrice price = this.getSelectRowModel();
        if (price == null) {
            return;
        }
        // F5
        if( e.getKeyCode() == KeyEvent.VK_F5){
            SimpleEvent event = new SimpleEvent(EzTraderEID.EID_MARKET_CHART_DLG_SHOW, price.getSecurity(), null, null);
            ChainServiceImpl.getInstance().getChain().fireEvent(event);
            return;    
        }
    }
    
 
}
