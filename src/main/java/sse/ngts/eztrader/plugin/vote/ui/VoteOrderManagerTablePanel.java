/*
 * Lists vote orders in a model-backed table for VoteOrderManageDlg. The column layout is chosen
 * once, in the constructor, from the user configuration and then handed to the base table setup.
 */
package sse.ngts.eztrader.plugin.vote.ui;

import sse.ngts.eztrader.plugin.core.component.EzTraderModelTablePanel;
import sse.ngts.eztrader.plugin.core.config.EzTraderUserConfig;
import sse.ngts.eztrader.plugin.vote.entity.VoteOrder;

/**
 * @describe:委托业务
 */
public class VoteOrderManagerTablePanel extends EzTraderModelTablePanel<VoteOrder> {

	private static final long serialVersionUID = 1L;

	/**
	 * Parallel arrays: index i gives column i's field code, header and width.
	 */
	private String[] columnsCodes; 
	private String[] columnsNames;
	private int[] columnWidths;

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

	public VoteOrderManagerTablePanel() {
		// When isHKStockExchange() is true, the layout adds Qty (total shares) and VotingSegment,
		// for 15 columns; otherwise there are 13. In each branch the three arrays must keep the
		// same length and order.
		if (EzTraderUserConfig.getInstance().isHKStockExchange()) {
			columnsCodes = new String[] {
			"Reff", "TimeStamp", "TypeName", "Account", "Security", "Pbu", "Qty", "StatusDesc",
					"ErrorCode", "DepartmentCode", "GeneralMeetingSeq", "VotingProposal",
					"VotingPreferenceName", "VotingSegment","Text"};

			columnsNames = new String[] {"编号", "时间", "投票制类型", "证券账户", "证券代码",
					"交易单元", "总股份数量", "状态", "错误代码", "营业部代码",
					"股东大会编码", "投票议案编号","投票意向/票数", "分段统计段号", "备注"};

			columnWidths = new int[] {100, 140, 100, 95, 85,85, 90,65, 80,95,100, 110,120,110, 100};
		} else {
			columnsCodes = new String[] {
			"Reff", "TimeStamp", "TypeName", "Account", "Security", "Pbu", "StatusDesc",
					"ErrorCode", "DepartmentCode", "GeneralMeetingSeq","VotingProposal", "VotingPreferenceName", "Text"};

			columnsNames = new String[] {"编号", "时间", "投票制类型", "证券账户", "证券代码",
					"交易单元", "状态", "错误代码", "营业部代码",
					"股东大会编码", "投票议案编号", "投票意向/票数","备注"};

			columnWidths = new int[] {100, 140, 100, 95, 85, 85,  65, 80,95,100, 110,120, 100};
		}

		// The arrays are assigned before init, which calls initTable.
		init();
	}

	public void init() {
		super.initTable();
	}

}
