/*
 * Shows market trade details in a nine-column table whose field codes, headers and widths are
 * index-aligned arrays. Construction only calls initTable, with no custom rendering or event
 * handling.
 */
package sse.ngts.eztrader.plugin.market.ui;

import sse.ngts.eztrader.plugin.core.component.EzTraderModelTablePanel;
import sse.ngts.eztrader.plugin.market.entity.MarketTradeDetail;

public class MarketTradeDetailTablePanel extends EzTraderModelTablePanel<MarketTradeDetail> {

	private static final long serialVersionUID = 1L;
	// 映射的实体类字段
    private String[] columnsCodes = new String[] { "TimeStamp", "Security", "SecurityName", "Price", "UnderlyingDirtyPrice", "Yield", "Qty",
            "Amount", "ApplName" };

	// 显示在界面的列名
    private String[] columnsNames = new String[] { "成交时间", "证券代码", "证券名称", "净价", "全价", "到期收益率", "成交数量", "成交金额(元)", "成交类型" };

    /**
     * 列宽
     */
    private int[] columnWidths = new int[] { 150, 100, 100, 90, 80, 80, 80, 100,80 };

	/**
	 * The three getters supply the parallel arrays that initTable reads to build the columns.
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

	public MarketTradeDetailTablePanel() {
		init();
	}

	public void init() {
		super.initTable();
	}

	
}
