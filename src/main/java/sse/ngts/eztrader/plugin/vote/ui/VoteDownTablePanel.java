/*
 * Shows the proposals of a vote in a four-column table, where each row's vote choice can be set in
 * a combo box or in bulk. Bulk setting matches a chosen label against row Vids. The table model,
 * renderer and editors all read the Vid column and skip rows that VoteParser.matchTitleZeroTail
 * accepts. Those rows get no combo and cannot be edited. Every change is written both to the
 * displayed cell and to the row's VoteEntity, so reading the entities gives the user's current
 * choices.
 */
package sse.ngts.eztrader.plugin.vote.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import sse.ngts.common.core.util.CommonUtil;
import sse.ngts.common.core.util.ValidityUtil;
import sse.ngts.common.plugin.view.ui.swing.table.ModelTableModel;
import sse.ngts.common.plugin.view.ui.swing.text.NumberDocument;
import sse.ngts.eztrader.plugin.core.common.VoteType;
import sse.ngts.eztrader.plugin.core.model.entity.VoteEntity;
import sse.ngts.eztrader.plugin.vote.core.VoteParser;

public class VoteDownTablePanel extends  AbstractDownTablePanel {

     
    private static final long serialVersionUID = 1L;

    /**
     * The three arrays are parallel by index: code i is the entity field shown in column i, with
     * header columnsNames[i] and width columnWidths[i]. Codes are also looked up by their literal
     * text elsewhere in this class, so renaming one here needs the lookups renamed too.
     */
    private String[] columnsCodes = new String[]{"Vid", "Vinfo", "Security", "VoteStatus"};
    private String[] columnsNames = new String[]{"议案编号","议案名称","投票产品代码","投票意向"};
    private int[] columnWidths = new int[]{100, 250, 95,100};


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

    public VoteDownTablePanel() {
    	super();
        init();
    }


    /**
     * Builds the table through initTable, then fixes single-row selection, a fixed row height and
     * no row sorting, before attaching the per-column editors and renderers.
     */
    public void init() {
        super.initTable();
        getTable().getTableHeader().setResizingAllowed(true);
        getTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        getTable().getTableHeader().setFont(new Font("宋体", Font.BOLD, 12));
        getTable().setRowHeight(23);
        getTable().setRowSorting(false);
        //单元格渲染
        for (int i = 0; i < getTable().getColumnCount(); i++) {
            TableColumn tc = getTable().getColumnModel().getColumn(i);
            if (i == CommonUtil.isInTheArray(columnsCodes, "VoteStatus")) {
                tc.setCellEditor(new CheckCellEditor());
                tc.setCellRenderer(new CheckCellRenderer());
            }else if (i == CommonUtil.isInTheArray(columnsCodes, "LongQty")) {
                tc.setCellEditor(new TextFieldLQtyCellEditor());
                tc.setCellRenderer(new DefaultTableCellRenderer());
            }

        }
    }
	@Override
	public void selectAllAgreeBox(String vidName) {
		// The literal means "all proposals in the table below", and choosing it sets AGREE on
		// every row. Each row gets updateCell for the shown cell and setVoteStatus for the entity
		// itself, so display and entity agree.
		if(ValidityUtil.isValid(vidName) && vidName.equals("下表中所有议案")) {
			for (VoteEntity model : getAllRowsModels()) {
				updateCell(model, getTableModel().getColumnIndex("VoteStatus"), VoteType.VoteTypeEnum.AGREE);
				model.setVoteStatus(VoteType.VoteTypeEnum.AGREE);
			}
		}else {
			// Otherwise vidName must look like "<vid>:<text>": the part before the first colon is
			// the vid, e.g. "A1:xyz" gives "A1". Without a colon, indexOf gives -1 and substring
			// throws. Every row whose Vid starts with VoteParser.getPrefix of that vid is set.
			String vid = vidName.substring(0, vidName.indexOf(":"));
			String vidPrefix = VoteParser.getPrefix(vid);
			for (VoteEntity model : getAllRowsModels()) {
				if(model.getVid().startsWith(vidPrefix)) {
					updateCell(model, getTableModel().getColumnIndex("VoteStatus"), VoteType.VoteTypeEnum.AGREE);
					model.setVoteStatus(VoteType.VoteTypeEnum.AGREE);	
				}
			}
			// Repaints all rows once after the batch instead of per cell.
			getTableModel().fireTableDataChanged();
		}
		
	}


	@Override
	public void selectAllRejectBox(String vidName) {
		// Same flow as selectAllAgreeBox, with REJECT as the value written.
		if(ValidityUtil.isValid(vidName) && vidName.equals("下表中所有议案")) {		
			for (VoteEntity model : getAllRowsModels()) {
				updateCell(model, getTableModel().getColumnIndex("VoteStatus"), VoteType.VoteTypeEnum.REJECT);
				model.setVoteStatus(VoteType.VoteTypeEnum.REJECT);
			}
		}else{
			String vid = vidName.substring(0, vidName.indexOf(":"));
			String vidPrefix = VoteParser.getPrefix(vid);
			for (VoteEntity model : getAllRowsModels()) {
				if(model.getVid().startsWith(vidPrefix)) {
					updateCell(model, getTableModel().getColumnIndex("VoteStatus"), VoteType.VoteTypeEnum.REJECT);
					model.setVoteStatus(VoteType.VoteTypeEnum.REJECT);
				}
			}
			getTableModel().fireTableDataChanged();
		}
		
	}

	@Override
	public void selectAllDropBox(String vidName) {
		// Same flow as selectAllAgreeBox, with DROP as the value written.
		if(ValidityUtil.isValid(vidName) &&vidName.equals("下表中所有议案")) {
			for (VoteEntity model : getAllRowsModels()) {
				updateCell(model, getTableModel().getColumnIndex("VoteStatus"), VoteType.VoteTypeEnum.DROP);	
				model.setVoteStatus(VoteType.VoteTypeEnum.DROP);
			}
		}else {
			String vid = vidName.substring(0, vidName.indexOf(":"));
			String vidPrefix = VoteParser.getPrefix(vid);
			for (VoteEntity model : getAllRowsModels()) {
				if(model.getVid().startsWith(vidPrefix)) {
					updateCell(model, getTableModel().getColumnIndex("VoteStatus"), VoteType.VoteTypeEnum.DROP);
					model.setVoteStatus(VoteType.VoteTypeEnum.DROP);
				}
			}
			getTableModel().fireTableDataChanged();
			
		}
		
	}
	

    /*
	 * 投票意向选择区域
	 */
    private class CheckCellEditor extends DefaultCellEditor {

        private static final long serialVersionUID = 5718369697754949254L;
        /**
         * Row of the cell being edited, recorded in getTableCellEditorComponent. It is -1 until an
         * edit starts, and the listener skips any row for which getRowObjectModel returns null.
         */
        private int row = -1;

        public CheckCellEditor() {
            super(new JComboBox());
            final JComboBox box = (JComboBox) getComponent();

            box.setPreferredSize(new Dimension(80, 19));
            // The array order fixes the combo indexes: SELECT is at 0, which setSelectedIndex(0)
            // makes the initial choice, followed by AGREE, REJECT and DROP.
            VoteType.VoteTypeEnum[] listType = new VoteType.VoteTypeEnum[]{VoteType.VoteTypeEnum.SELECT,VoteType.VoteTypeEnum.AGREE, VoteType.VoteTypeEnum.REJECT,VoteType.VoteTypeEnum.DROP};
            DefaultComboBoxModel modelType = (DefaultComboBoxModel) box.getModel();
            modelType.removeAllElements();
            for (int i = 0; i < listType.length; i++) {
                modelType.addElement(listType[i]);
            }
            box.setSelectedIndex(0);
            // Each selection change writes the chosen value straight into the row's entity, so the
            // entity changes while the combo is still open, not only when editing stops. Deselect
            // and select events both read getSelectedItem, so the entity ends with the new choice.
            box.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    VoteEntity model = getRowObjectModel(row);
                    if (model != null) {
                    	VoteType.VoteTypeEnum voteStatus =  (VoteType.VoteTypeEnum) box.getSelectedItem();
                        model.setVoteStatus(voteStatus);
                    }
                }
            });
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value,
                                                     boolean isSelected, int row, int column) {
            // The row must be stored before delegating, because the item listener has no other way
            // to know which entity to update.
            this.row = row;

            return super.getTableCellEditorComponent(table, value, isSelected, row, column);
        }
    }
    /**
     * One combo instance paints every VoteStatus cell, and each call only changes its selected
     * item before returning it.
     */
    class CheckCellRenderer extends JComboBox implements TableCellRenderer {

        private static final long serialVersionUID = 1L;

        public CheckCellRenderer() {
            VoteType.VoteTypeEnum[] listType = new VoteType.VoteTypeEnum[] { VoteType.VoteTypeEnum.SELECT,VoteType.VoteTypeEnum.AGREE, VoteType.VoteTypeEnum.REJECT ,VoteType.VoteTypeEnum.DROP};
            DefaultComboBoxModel modelType = (DefaultComboBoxModel) getModel();
            modelType.removeAllElements();
            for (int i = 0; i < listType.length; i++) {
                modelType.addElement(listType[i]);
            }
            setSelectedIndex(-1);//不选择任何项
            setOpaque(true);//不透明

        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {
        	// Rows whose Vid matches VoteParser.matchTitleZeroTail get a fresh empty JLabel, so no
        	// vote choice is drawn there. The model's isCellEditable blocks edits on the same
        	// rows.
        	int colVidIndex = getTableModel().getColumnIndex("Vid");
        	String vid = (String) getTable().getValueAt(row, colVidIndex);
        	if(VoteParser.matchTitleZeroTail(vid)) {
        		return new JLabel();
        	}else {
        		setSelectedItem(value);
                return this;
        	}
           
            
        }

    }

    /*
	 * 持仓数量编辑区域
	 */
    private class TextFieldLQtyCellEditor extends DefaultCellEditor {

        private static final long serialVersionUID = 7935968863706993580L;
        private int row = -1;

        public TextFieldLQtyCellEditor() {
            super(new JTextField());
            final JTextField tf = (JTextField) getComponent();

            NumberDocument doc = new NumberDocument();
            // Input is capped at 16 characters. A 16-digit number still fits in a long, whose
            // maximum has 19 digits.
            doc.setMaxLength(16);
            tf.setDocument(doc);
            tf.setPreferredSize(new Dimension(80, 19));
            tf.addFocusListener(new FocusListener() {
                @Override
                public void focusLost(FocusEvent e) {
                    // On focus loss, a blank field is written back to the cell as "0" and the
                    // table refreshed. The entity's LongQty is then parsed from the trimmed text,
                    // with blank counting as 0, e.g. " 250 " gives 250.
                    int colIndex  = CommonUtil.isInTheArray(columnsCodes, "LongQty");
                    if(!ValidityUtil.isValid(tf.getText().trim())) {
                        getTable().setValueAt("0",row,colIndex);
                        getTableModel().fireTableDataChanged();
                    }
                    VoteEntity model = getRowObjectModel(row);
                    if (model != null) {
                        String tempVal = "";
                        if("".equals(tf.getText().trim())){ tempVal = "0"; }else { tempVal = tf.getText().trim(); }
                        model.setLongQty(Long.valueOf(tempVal));
                    }
                }
                @Override
                public void focusGained(FocusEvent e) {
                }
            });
        }


        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            // Records the edited row for the focus listener, as CheckCellEditor does.
            this.row = row;
            return super.getTableCellEditorComponent(table, value, isSelected, row, column);
        }


    }
    @Override
	protected ModelTableModel<VoteEntity> constructModelTableModel() {
		String[] columnNames = getColumnsNames();
		String[] columnCodes = getColumnsCodes();
		// The model starts with an empty row list; a null names or codes array is passed through
		// as null rather than as an empty list.
		return new ModelTableModel<VoteEntity>(new ArrayList<VoteEntity>(),
				columnNames == null ? null : Arrays.asList(columnNames),
				columnCodes == null ? null : Arrays.asList(columnCodes)) {
			
			private static final long serialVersionUID = 1468928896014885653L;

			@Override
			public boolean isCellEditable(int row, int column) {
				// Title rows, whose Vid matches matchTitleZeroTail, are locked before the column
				// check. On other rows, VoteStatus and LongQty are editable and all remaining
				// columns defer to ModelTableModel.
				int colVidIndex = getColumnIndex("Vid");
	        	String vid = (String) getValueAt(row, colVidIndex);
	        	if(VoteParser.matchTitleZeroTail(vid)) {
	        		return false;
	        	}
				if(column == getColumnIndex("VoteStatus") 
				    || column == getColumnIndex("LongQty")){
					return true;
				} else {
					return super.isCellEditable(row, column);
				}
			}

			@Override
			public List<Object> convertModelToRow(VoteEntity model) {
				if(model == null)
					return null;
				// Builds one value per column code, in column order, read from the entity field
				// the code names. The entity itself is appended last, so each row list is one
				// element longer than the column count. A null entity gives a null row.
				List<Object> row = new ArrayList<Object>();
				Iterator<String> attI = getColumnCodes().iterator();
				Object value = "";String next = "";
				while (attI.hasNext()) {
					next = attI.next();
					value = CommonUtil.getValueByField(model, next);
					row.add(value);
				}
				row.add(model);
				return row;
			}

			
		};
	}
}
