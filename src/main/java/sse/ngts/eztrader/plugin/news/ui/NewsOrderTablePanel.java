/*
 * Configures the shared model table for news rows. Four columns are described by parallel arrays
 * of property codes, header titles and pixel widths. The base class reads them through the
 * overridden getters when the constructor calls initTable.
 */
package sse.ngts.eztrader.plugin.news.ui;

import sse.ngts.eztrader.plugin.core.component.EzTraderModelTablePanel;
import sse.ngts.eztrader.plugin.news.entity.NewsOrder;

/**
 * 公告列表表格
 */
public class NewsOrderTablePanel extends EzTraderModelTablePanel<NewsOrder> {

    private static final long serialVersionUID = 1L;

    /**
     * The three arrays are parallel and must stay the same length; index i gives one column's
     * code, header and width.
     */
    private String[] columnsCodes = { "Time", "Title", "Author", "Keyword" };
    private String[] columnsNames = { "发布时间", "标题", "发布人", "关键字" };
    private int[] columnWidths = { 150, 300, 100, 100 };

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

    public NewsOrderTablePanel() {
        init();
    }

    public void init() {
        super.initTable();
    }
}
