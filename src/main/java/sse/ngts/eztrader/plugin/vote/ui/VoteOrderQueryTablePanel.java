/*
 * Builds the result table for voting order queries by choosing column codes, header names and
 * widths at construction, then letting the EzTraderModelTablePanel base class build the table
 * through the three getters. When the user configuration reports the HK exchange, the layout adds
 * the Qty and VotingSegment columns; otherwise those two are left out.
 */
package sse.ngts.eztrader.plugin.vote.ui;

import sse.ngts.eztrader.plugin.core.component.EzTraderModelTablePanel;
import sse.ngts.eztrader.plugin.core.config.EzTraderUserConfig;
import sse.ngts.eztrader.plugin.vote.entity.VoteOrder;

public class VoteOrderQueryTablePanel extends EzTraderModelTablePanel<VoteOrder> {

	private static final long serialVersionUID = 1L;
		//成员属性一：列名code
	private String [] columnsCodes;
	//成员属性二：列名
	private String [] columnsNames;
	//成员属性三：列名宽度
	private int [] columnWidths;
	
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
	
	public VoteOrderQueryTablePanel() {
		if(EzTraderUserConfig.getInstance().isHKStockExchange()) {
			columnsCodes = new String[] { "Reff","TimeStamp", "TypeName", "Account", "Security", "Pbu",
					"Qty", "StatusDesc", "ErrorCode", "DepartmentCode", "GeneralMeetingSeq", "VotingProposal", "VotingPreferenceName", "VotingSegment", "Text","BizDate"
			};
			columnsNames = new String[] { "编号","时间","投票类型","证券账户","证券代码","交易单元","总股份数量","状态","错误代码","营业部代码","股东大会编码","投票议案编号","投票意向/票数","分段统计段号","备注","交易日"
			};
			columnWidths = new int[] { 100, 140, 100, 95, 85, 85, 90,65,80,85,100,110,110,120, 90	};
		}else {
			columnsCodes = new String[] { "Reff","TimeStamp", "TypeName", "Account", "Security", "Pbu",
					 "StatusDesc", "ErrorCode", "DepartmentCode", "GeneralMeetingSeq", "VotingProposal", "VotingPreferenceName", "Text","BizDate"
			};
			columnsNames = new String[] { "编号","时间","投票类型","证券账户","证券代码","交易单元","状态","错误代码","营业部代码","股东大会编码","投票议案编号","投票意向/票数","备注","交易日"
			};
			columnWidths = new int[] { 100, 140, 100, 95, 85, 85, 65,80,85,100 ,110,120, 90	};
		}
		// initTable must run after the arrays are assigned, because the base class reads them
		// through the overridden getters.
		init();
	}
	
	public void init(){
		super.initTable();
	}
	

	
}
