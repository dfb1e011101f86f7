/*
 * Displays voting proposals as an editable table in which users type the vote count and, in the HK
 * exchange layout, the share quantity. The constructor picks the column arrays, then init builds
 * the table and attaches a numeric text editor to those columns. The custom table model keeps
 * title rows read-only and stores each row's entity after its column values. Each editor remembers
 * the row it was opened for, and on focus loss writes the typed number back into that row's
 * VoteEntity, using 0 for blank input.
 */
package sse.ngts.eztrader.plugin.vote.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

import sse.ngts.common.core.util.CommonUtil;
import sse.ngts.common.core.util.ValidityUtil;
import sse.ngts.common.plugin.view.ui.swing.table.ModelTableModel;
import sse.ngts.common.plugin.view.ui.swing.text.NumberDocument;
import sse.ngts.eztrader.plugin.core.component.EzTraderModelTablePanel;
import sse.ngts.eztrader.plugin.core.config.EzTraderUserConfig;
import sse.ngts.eztrader.plugin.core.model.entity.VoteEntity;
import sse.ngts.eztrader.plugin.vote.core.VoteParser;

public class VoteUpTablePanel  extends EzTraderModelTablePanel<VoteEntity> {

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
	
	public VoteUpTablePanel() {
		if(EzTraderUserConfig.getInstance().isHKStockExchange()) {
			columnsCodes = new String[] {"Vid", "Vinfo", "Security", "VleijiNo","VotingPreference", "LongQty"};
			columnsNames = new String[] {"议案编号", "议案名称", "投票产品代码", "累积投票应选数", "投票票数", "总股份数量"};
			columnWidths = new int[] {100, 180, 100, 120, 100, 100};
		}else {
			columnsCodes = new String[] {"Vid", "Vinfo", "Security", "VleijiNo","VotingPreference"};
			columnsNames = new String[] {"议案编号", "议案名称", "投票产品代码", "累积投票应选数", "投票票数"};
			columnWidths = new int[] {100, 180, 100, 120, 100};
		}
		init();
	}

	public void init() {
		super.initTable();
		// These settings apply to the table that initTable has just built: resizable headers,
		// single selection, a bold header font, a fixed row height of 23 and row sorting turned
		// off.
		getTable().getTableHeader().setResizingAllowed(true);
		this.getTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION); //可单选
		this.getTable().getTableHeader().setFont(new Font("宋体", Font.BOLD, 12));//默认标题粗体
		this.getTable().setRowHeight(23);
		this.getTable().setRowSorting(false);
		for (int i = 0; i < this.getTable().getColumnCount(); i++) {
			TableColumn tc = this.getTable().getColumnModel().getColumn(i);
			// Compares each column index with the position CommonUtil.isInTheArray reports for a
			// column code; each matched column gets its own new editor and a plain
			// DefaultTableCellRenderer.
			if (i == CommonUtil.isInTheArray(columnsCodes,"VotingPreference")) {
				tc.setCellEditor(new TextFieldVPCellEditor());
				tc.setCellRenderer(new javax.swing.table.DefaultTableCellRenderer());
			} else if (i == CommonUtil.isInTheArray(columnsCodes,"LongQty")) {
				tc.setCellEditor(new TextFieldLQtyCellEditor());
				tc.setCellRenderer(new javax.swing.table.DefaultTableCellRenderer());
			} 
		}
	}
	
	@Override
	protected ModelTableModel<VoteEntity> constructModelTableModel() {
		String[] columnNames = getColumnsNames();
		String[] columnCodes = getColumnsCodes();
		// Returns an anonymous ModelTableModel over an empty list, so that editability and row
		// conversion can be customised below.
		return new ModelTableModel<VoteEntity>(
			new ArrayList<VoteEntity>(),
			columnsNames == null ? null : Arrays.asList(columnNames),
			columnCodes == null ? null : Arrays.asList(columnCodes)
		){
			private static final long serialVersionUID = 1L;
			@Override
			public boolean isCellEditable(int row, int column) {
				
				// The row's Vid decides first: when VoteParser.matchTitleZeroTail accepts it, the
				// whole row is locked, including the two editable columns.
				int colVidIndex=getColumnIndex("Vid");
				String vid = (String) getValueAt(row, colVidIndex);
				//议案标题行不可编辑
				if(VoteParser.matchTitleZeroTail(vid)) {
					return false;
				}
				//投票票数和总股份数量列可以编辑
				if(column == getColumnIndex("VotingPreference") || column == getColumnIndex("LongQty")) {
					return true;
				}
				// Other columns fall back to the base model's rule.
				return super.isCellEditable(row, column);
			}
			
			public List<Object> convertModelToRow(VoteEntity model){
				if(model == null) {
					return null;
				}
				// Values follow the order of getColumnCodes, each read from the entity by
				// CommonUtil.getValueByField; the entity itself is appended as a trailing element,
				// so a row holds one more element than there are column codes.
				List<Object> row = new ArrayList<>();
				Iterator<String> attI = getColumnCodes().iterator();
				while(attI.hasNext()){
					Object value = "";
					String next = attI.next();
					value = CommonUtil.getValueByField(model, next);
					row.add(value);
				}
				row.add(model);
				return row;
			}
		};
	}
	
	
		/**
	 * 直接使用的编辑器,可以捕捉焦点失去事件
	 * @see javax.swing.JTextField
	 */
	private class TextFieldVPCellEditor extends DefaultCellEditor{

		private static final long serialVersionUID = 1777896281621248052L;
		
		/**
		 * Set each time the table requests this editor and read by the focus listener; it stays -1
		 * until the editor is first opened.
		 */
		private int row = -1;

		public TextFieldVPCellEditor(){
			super(new JTextField());
			final JTextField tf = (JTextField)getComponent();
			NumberDocument doc = new NumberDocument();
			// With a 16-character cap, a value of 16 digits such as 9999999999999999 is still
			// below Long.MAX_VALUE (9223372036854775807), so the text length alone cannot overflow
			// Long.valueOf below.
			doc.setMaxLength(16);//限制文本
			tf.setDocument(doc);
			tf.setPreferredSize(new Dimension(80, 19));
			// 可以捕捉焦点失去事件
			tf.addFocusListener(new FocusListener(){
				public void focusLost(FocusEvent e) {
					int colIndex = CommonUtil.isInTheArray(columnsCodes,"VotingPreference");
					
					// Blank input is first written back to the table as "0", and the table is told
					// all its data changed; the entity is then updated from the same text, again
					// mapping blank to 0, so cell and entity agree.
					if (!ValidityUtil.isValid(tf.getText().trim())) {
						getTable().setValueAt("0", row, colIndex);
						getTableModel().fireTableDataChanged();
					} 
					
					// When no entity is found for the remembered row, only the table cell update
					// above takes effect.
					VoteEntity model = getRowObjectModel(row);
					if (model != null) {
						String tempVal = "";
						if ("".equals(tf.getText().trim())) {
							tempVal = "0";
						} else {
							tempVal = tf.getText().trim();
						}
						model.setVotingPreference(Long.valueOf(tempVal));
					}
					
				}
				
				@Override
				public void focusGained(FocusEvent e) {
				}
				
			});
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column){
			// Records the row being edited before delegating, so that a later focusLost updates
			// that row.
			this.row = row;
			return super.getTableCellEditorComponent(table, value, isSelected, row, column);
		}
	}
	
	/**
	 * 直接使用的编辑器,可以捕捉焦点失去事件
	 * @see javax.swing.JTextField
	 */
	 private class TextFieldLQtyCellEditor extends DefaultCellEditor{

		private static final long serialVersionUID = -4868661425696440859L;

		private int row = -1;
		
		public TextFieldLQtyCellEditor(){
			super(new JTextField());
			final JTextField tf = (JTextField)getComponent();
			NumberDocument doc = new NumberDocument();
			doc.setMaxLength(16);//限制文本
			tf.setDocument(doc);
			tf.setPreferredSize(new Dimension(80, 19));
			
			// 可以捕捉焦点失去事件
			tf.addFocusListener(new FocusListener(){

				@Override
				public void focusLost(FocusEvent e) {
					// Same flow as the vote count editor, but targeting the LongQty column and
					// calling setLongQty on the entity.
					int colIndex = CommonUtil.isInTheArray(columnsCodes,"LongQty");
					
					if (!ValidityUtil.isValid(tf.getText().trim())) {
						getTable().setValueAt("0", row, colIndex);
						getTableModel().fireTableDataChanged();
					} 
					
					VoteEntity model = getRowObjectModel(row);
					if (model != null) {
						String tempVal = "";
						if ("".equals(tf.getText().trim())) {
							tempVal = "0";
						} else {
							tempVal = tf.getText().trim();
						}
						model.setLongQty(Long.valueOf(tempVal));
					}
				}
				@Override
				public void focusGained(FocusEvent e) {
				}
				
			});
		}

		public Component getTableCellEditorComponent(JTable table, Object value,
	            boolean isSelected, int row, int column) {
	        this.row = row;
	        return super.getTableCellEditorComponent(table, value, isSelected, row, column);
	    }
	}
	
}
