/*
 * Defines the eleven-column table used by the management dialog, pairing each field code with a
 * header and a width by position. Each EnquiryOrder becomes a row by reading the field named by
 * each code. Zero prices show blank, and the order itself follows the visible cells.
 */
package sse.ngts.eztrader.plugin.enquiry.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import sse.ngts.common.core.util.CommonUtil;
import sse.ngts.common.plugin.view.ui.swing.table.ModelTableModel;
import sse.ngts.eztrader.plugin.core.component.EzTraderModelTablePanel;
import sse.ngts.eztrader.plugin.enquiry.entity.EnquiryOrder;

public class BenquiryOrderManagerTablePanel extends
		EzTraderModelTablePanel<EnquiryOrder> {

	private static final long serialVersionUID = 1L;

	/** 字段相关 */

	private String[] columnsCodes = new String[] { 
				"DealerName" ,
				"Security" , 
				"SecurityName" , 
				"SideName" , 
				"Qty" , 
				"Price" ,
				"Pbu",
				"StatusDesc", 
				"ErrorCode" ,
				"Text" ,
				"OppText"
	
			} ;
	
	/**
	 * Headers follow columnsCodes index by index, so this array, columnsCodes and columnWidths
	 * must keep the same length and order.
	 */
	private String[] columnsNames = new String[] { 
				"询价方" ,
				"证券代码" , 
				"证券名称" , 
				"买卖" , 
				"数量" , 
				"价格" ,
				"交易单元",
				"状态",
				"错误代码" ,
				"备注" ,
				"对手方备注"
	
			} ;
	
	private int[] columnWidths = new int[] { 80,80, 80, 80, 80,
			80, 80, 90, 80, 80 ,100};

	protected String[] getColumnsNames() {
		return columnsNames;
	}

	protected String[] getColumnsCodes() {
		return columnsCodes;
	}

	protected int[] getColumnWidths() {
		return columnWidths;
	}




	public BenquiryOrderManagerTablePanel() {
		super();
        init();
	}
	
	public void init() {
		super.initTable();
	}

	/**
	 * The model starts from an empty list, and rows arrive later through addRows and addRow.
	 */
	protected ModelTableModel<EnquiryOrder> constructModelTableModel() {
		
		//构造默认模型
		String[] columnNames = this.getColumnsNames();
		String[] columnCodes = this.getColumnsCodes();
		
		return new ModelTableModel<EnquiryOrder>(
				new ArrayList<EnquiryOrder>(), 
				columnNames == null ? null : Arrays.asList(columnNames),
				columnCodes == null ? null : Arrays.asList(columnCodes)){
			
			private static final long serialVersionUID = 1468928896014885653L;

			@Override
			public List<Object> convertModelToRow( EnquiryOrder model ){
				if(model == null ){
					return null ;
				}
				
				List<Object> row = new ArrayList<Object>() ;
																 
				Iterator<String> attI = this.getColumnCodes().iterator() ;
				
				while(attI.hasNext()){
					Object value = "" ;
					String next = attI.next();
					
					value = CommonUtil.getValueByField(model, next) ;	
					
					//处理0.0,0.000为空
					if(next.startsWith("Price")){
						Object temp = value ;
						if( temp != null && (temp.toString().equals("0.000") || temp.toString().equals("0.0"))) {
							value = null ;
						}
					}
					
					row.add(value) ;
				}
				
				row.add(model);
				
				return row ;
			}
			
		};
	}

	
}
