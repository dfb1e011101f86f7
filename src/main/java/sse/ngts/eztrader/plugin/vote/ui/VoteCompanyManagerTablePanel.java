/*
 * Shows the shareholder-meeting list as a table of VoteCompanyOrder rows. Three parallel arrays
 * give the column codes, headers and widths, which the base class reads through the overridden
 * getters when initTable runs. A double-click fires EID_VOTE_DETAILED_DLG with the selected row so
 * that the meeting's proposal view can open.
 */
package sse.ngts.eztrader.plugin.vote.ui;

import java.awt.event.MouseEvent;

import sse.ngts.common.core.framework.chain.ChainServiceImpl;
import sse.ngts.common.core.framework.chain.Event;
import sse.ngts.common.core.framework.chain.SimpleEvent;
import sse.ngts.eztrader.plugin.core.chain.EzTraderEID;
import sse.ngts.eztrader.plugin.core.component.EzTraderModelTablePanel;
import sse.ngts.eztrader.plugin.core.model.entity.VoteCompanyOrder;

/**
 * <br> <b>功能：</b>股东大会列表
 */
public class VoteCompanyManagerTablePanel extends EzTraderModelTablePanel<VoteCompanyOrder> {

    private static final long serialVersionUID = 1L;

    /**
     * Parallel arrays of seven entries each: index i of codes, names and widths describes the same
     * column, so a change to one must be matched in the other two.
     */
    private String[] columnsCodes = new String[]{"CompanyCode","CompanyName","MeetingSeq", "MeetingDesc","MeetingType","MeetingDateBegin","MeetingDateEnd"};
    
    private String[] columnsNames = new String[]{"公司代码","公司简称","股东大会编码","股东大会名称","股东大会类型","股东大会开始日","股东大会结束日"};
    
    private int[] columnWidths = new int[]{100, 120 , 95 , 300, 85, 100, 100};
    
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

    /**
     * Field initializers run before this body, so the three arrays are already set when init calls
     * initTable.
     */
    public VoteCompanyManagerTablePanel() {
        this.init();
    }

    public void init() {
        // 初始化表格组件
        super.initTable();
    }
    
    @Override
    protected void doubleMouseClickOnTable(MouseEvent e) {
		// Only a click count of exactly 2 fires the event, and the event carries the currently
		// selected row model.
		if (e.getClickCount() == 2) {
			VoteCompanyOrder item = super.getSelectRowModel();
			// 双击行，打开该股东大会的议案界面
    		Event event = new SimpleEvent(EzTraderEID.EID_VOTE_DETAILED_DLG, item, null, null);
    		ChainServiceImpl.getInstance().getChain().fireEvent(event);
		}
	}

}
