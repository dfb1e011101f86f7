/*
 * Defines the three-column table of position records that the query dialog shows. It supplies the
 * column codes, headers and widths to the shared model table base, and builds the table on
 * construction.
 */
package sse.ngts.eztrader.plugin.position.ui;

import sse.ngts.eztrader.plugin.core.component.EzTraderModelTablePanel;
import sse.ngts.eztrader.plugin.position.entity.PositionRecord;

public class PositionQueryTablePanel  extends EzTraderModelTablePanel<PositionRecord>{

    private static final long serialVersionUID = 1L;
    
    /**
     * The three arrays line up by index, so the first code gets the first header and a width of
     * 150. Each code matches a PositionRecord getter name without its get prefix.
     */
    private String[] columnsCodes = new String[] {"RiskSecurityID", "RiskSecurityName", "RiskLimitAmount"};
    private String[] columnsNames = new String[] {"证券代码", "证券名称", "持仓数量"};
    private int[] columnWidths = new int[]        { 150, 180, 280 };

    @Override
    protected String[] getColumnsNames() {
        return this.columnsNames;
    }

    @Override
    protected String[] getColumnsCodes() {
        return this.columnsCodes;
    }

    @Override
    protected int[] getColumnWidths() {
        return this.columnWidths;
    }

    public PositionQueryTablePanel() {
        init();
    }

    public void init() {
        super.initTable();
    }

}
