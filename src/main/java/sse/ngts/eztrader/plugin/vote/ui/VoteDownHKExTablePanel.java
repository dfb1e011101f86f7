/*
 * Shows a table of voting proposals in which the multi-select column gives each row agree, reject
 * and abstain checkboxes, each with a quantity. init attaches one MultiCheckPanel-based renderer
 * and one editor to the "VoteStatusMulti" column. A model listener copies each edited
 * VoteTypeMulti back into that row's VoteEntity. Title rows, whose Vid passes
 * VoteParser.matchTitleZeroTail, are drawn blank and cannot be edited. The selectAll* methods tick
 * one choice on every row, or on the rows whose Vid shares a prefix.
 */
package sse.ngts.eztrader.plugin.vote.ui;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.text.Document;

import sse.ngts.common.core.util.CommonUtil;
import sse.ngts.common.core.util.ValidityUtil;
import sse.ngts.common.plugin.view.ui.swing.table.ModelTableModel;
import sse.ngts.common.plugin.view.ui.swing.text.NumberDocument;
import sse.ngts.eztrader.plugin.core.common.VoteType;
import sse.ngts.eztrader.plugin.core.common.VoteTypeMulti;
import sse.ngts.eztrader.plugin.core.model.entity.VoteEntity;
import sse.ngts.eztrader.plugin.vote.core.VoteParser;

/**
 * VoteDownHKExTablePanel继承自AbstractDownTablePanel类
 */
public class VoteDownHKExTablePanel extends AbstractDownTablePanel{

	private static final long serialVersionUID = 7616315518856666596L;

	/**
	 * 列列表
	 */
	private String[] columnsCodes = { "Vid", "Vinfo", "Security", "VoteStatusMulti" };
	/**
	 * Headers match columnsCodes by index, and columnWidths follows the same order;
	 * "VoteStatusMulti" is the code that init and the model look up to find the multi-select
	 * column.
	 */
	private String[] columnsNames = { "议案编号", "议案名称", "投票产品代码", "投票意向（多选）" };
	//每一列的宽度
	private int[] columnWidths = { 100, 250, 95, 450 };

	//获取列名相关方法
	protected String[] getColumnsNames() {
		return columnsNames;
	}

	/**
	 * constructModelTableModel reads these arrays to build the model's header names and field
	 * codes.
	 */
	protected String[] getColumnsCodes() {
		return columnsCodes;
	}

	protected int[] getColumnWidths() {
		return columnWidths;
	}

	public VoteDownHKExTablePanel() {

		// Runs the whole table setup, so the panel is ready as soon as it is constructed.
		init();
	}

	//init()为该类中的函数，而initTable()为父类中的方法
	public void init() {

		// Runs before any of the setup below, all of which goes through getTable() and
		// getTableModel().
		super.initTable();

		getTable().getTableHeader().setResizingAllowed(true);//设置列可调整尺寸
		getTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);//一次只能选中一行
		getTable().getTableHeader().setFont(new Font("宋体", Font.BOLD, 12));
		// 设定表格的每行的高度
		getTable().setRowHeight(25);
		// The listener below walks model-event row numbers but reads values with
		// getTable().getValueAt, which takes view rows, so view order must stay equal to model
		// order.
		getTable().setRowSorting(false);
		//编辑单元格时如果焦点丢失，则结束编辑
		getTable().putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		//设置监听事件，监听表格内数据是否有变化
		getTableModel().addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {

				// An event from fireTableDataChanged carries column ALL_COLUMNS (-1), so it never
				// matches here and copies nothing.
				int vtMultiIndex = getTableModel().getColumnIndex("VoteStatusMulti");
				//判断变化的列是否为投票意向多选列
				if (e.getColumn() != vtMultiIndex)
					return;

				// For a single edited cell, the first and last rows are the same, so exactly one
				// entity is updated.
				for (int i = e.getFirstRow(); i <= e.getLastRow(); i++) {
					VoteEntity model = getRowObjectModel(i);
					if (model != null) {
						// The cell value is cast to VoteTypeMulti, so this column may only hold
						// VoteTypeMulti or null.
						model.setVoteStatusMulti((VoteTypeMulti) getTable().getValueAt(i, vtMultiIndex));
					}
				}
			}
		});

		for (int i = 0; i < getTable().getColumnCount(); i++) {
			TableColumn tc = getTable().getColumnModel().getColumn(i);
			// Compares view column i with the position CommonUtil.isInTheArray reports for the
			// code in columnsCodes, so it relies on columns still being in code order.
			if (i == CommonUtil.isInTheArray(columnsCodes, "VoteStatusMulti")) {
				// One renderer instance paints every cell of this column, while the editor keeps
				// its own separate panel.
				tc.setCellEditor(new MultiCheckCellEditor());
				tc.setCellRenderer(new MultiCheckCellRenderer());
			}
		}
	}

	/**
	 * 表格多选功能选择中列面板
	 */
	private class MultiCheckPanel extends JPanel {

		private static final long serialVersionUID = -1813101744310570542L;

		// 同意复选框
		private JCheckBox agreeCheckBox;

		// 同意数量
		private JTextField agreeLQtyTextField;

		// 反对复选框
		private JCheckBox rejectCheckBox;

		// 反对数量
		private JTextField rejectLQtyTextField;

		// 弃权复选框
		private JCheckBox dropCheckBox;

		// 弃权数量
		private JTextField dropLQtyTextField;

		/**
		 * 构造函数
		 */
		public MultiCheckPanel() {

			// The GridBagLayout lays out the three choice groups side by side in one row.
			super(new GridBagLayout());
			setOpaque(true);
			// Order matters: initListener and initLayout use the components, and initComponents
			// calls reset, which needs the checkboxes and fields to exist.
			initComponents();
			initListener();
			initLayout();
		}

		/**
		 * 重置
		 */
		public void reset() {

			// Leaves every choice unticked with quantity "0", then disables all three fields
			// through setTextFieldEnabled.
			agreeCheckBox.setSelected(false);
			agreeLQtyTextField.setText("0");
			rejectCheckBox.setSelected(false);
			rejectLQtyTextField.setText("0");
			dropCheckBox.setSelected(false);
			dropLQtyTextField.setText("0");

			setTextFieldEnabled();
		}

		/**
		 * 组件初始化
		 */
		private void initComponents() {

			// 初始化各个组件
			agreeCheckBox = new JCheckBox("同意");
			rejectCheckBox = new JCheckBox("反对");
			dropCheckBox = new JCheckBox("弃权");

			// 初始化数量文本框
			agreeLQtyTextField = new JTextField();
			rejectLQtyTextField = new JTextField();
			dropLQtyTextField = new JTextField();

			// Each field needs its own document; if two fields shared one, they would show the
			// same text.
			agreeLQtyTextField.setDocument(genLQtyDocument());
			rejectLQtyTextField.setDocument(genLQtyDocument());
			dropLQtyTextField.setDocument(genLQtyDocument());

			// Runs after the documents are set, so the initial "0" goes into the NumberDocuments.
			reset();
		}

		/**
		 * 生成新的文档模型
		 * @return
		 */
		private Document genLQtyDocument() {

			//javax.swing.text.Document接口表示了Swing文本组件的模型，
			//所有的文本组件都必须实现这个接口。
			//类NumberDocument，表示阿拉伯数字的数据模块，
			//它只允许数字字符添加到模型对象中。
			NumberDocument doc = new NumberDocument();
			// At 16 digits, the largest text is 9999999999999999, which is still below
			// Long.MAX_VALUE (19 digits), so Long.valueOf in getCellEditorValue stays in range.
			doc.setMaxLength(16);

			return doc;
		}

		/**
		 * 界面布局设置
		 */
		private void initLayout() {

			// GridLayout(1, 2) splits each group into two equal halves, checkbox on the left and
			// quantity on the right.
			JPanel aPnl = new JPanel(new GridLayout(1, 2));
			aPnl.add(agreeCheckBox);
			aPnl.add(agreeLQtyTextField);

			JPanel rPnl = new JPanel(new GridLayout(1, 2));
			rPnl.add(rejectCheckBox);
			rPnl.add(rejectLQtyTextField);

			JPanel dPnl = new JPanel(new GridLayout(1, 2));
			dPnl.add(dropCheckBox);
			dPnl.add(dropLQtyTextField);

			// Three cells in row 0 with equal weightx 1 share any extra width equally; the inner
			// insets of 20 on each side leave a 40-pixel gap between groups.
			add(aPnl, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.WEST,
					GridBagConstraints.BOTH, new Insets(1, 1, 1, 20), 0, 0));
			add(rPnl, new GridBagConstraints(1, 0, 1, 1, 1, 1, GridBagConstraints.WEST,
					GridBagConstraints.BOTH, new Insets(1, 20, 1, 20), 0, 0));
			add(dPnl, new GridBagConstraints(2, 0, 1, 1, 1, 1, GridBagConstraints.WEST,
					GridBagConstraints.BOTH, new Insets(1, 20, 1, 1), 0, 0));

		}

		/**
		 * 初始化监听
		 */
		private void initListener() {

			//将 ActionListener 添加到组件上。
			agreeCheckBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Unticking only disables the field and keeps its text, so a deselected choice
					// can still report a nonzero quantity to getCellEditorValue.
					if (agreeCheckBox.isSelected()) {
						agreeLQtyTextField.setEnabled(true);
					} else {
						agreeLQtyTextField.setEnabled(false);
					}
				}
			});

			rejectCheckBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (rejectCheckBox.isSelected()) {
						rejectLQtyTextField.setEnabled(true);
					} else {
						rejectLQtyTextField.setEnabled(false);
					}
				}
			});

			dropCheckBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (dropCheckBox.isSelected()) {
						dropLQtyTextField.setEnabled(true);
					} else {
						dropLQtyTextField.setEnabled(false);
					}
				}
			});

			agreeLQtyTextField.addFocusListener(new FocusListener() {
				public void focusLost(FocusEvent e) {
					// A blanked field goes back to "0" when it loses focus; getCellEditorValue
					// treats blank text as 0 in the same way.
					if (agreeLQtyTextField.getText().trim().equals("")) {
						agreeLQtyTextField.setText("0");
					}
				}

				public void focusGained(FocusEvent e) {
				}
			});

			rejectLQtyTextField.addFocusListener(new FocusListener() {
				public void focusLost(FocusEvent e) {
					if (rejectLQtyTextField.getText().trim().equals("")) {
						rejectLQtyTextField.setText("0");
					}
				}

				public void focusGained(FocusEvent e) {
				}
			});

			dropLQtyTextField.addFocusListener(new FocusListener() {
				public void focusLost(FocusEvent e) {
					if (dropLQtyTextField.getText().trim().equals("")) {
						dropLQtyTextField.setText("0");
					}
				}

				public void focusGained(FocusEvent e) {
				}
			});

		}

		/**
		 * 根据投票意向（多选）状态进行设置
		 * @param value
		 */
		protected void setMultiStatusByVoteTypeMulti(Object value) {

			// A null or foreign value leaves the panel unchanged, so callers run reset first and
			// then show unticked boxes with zero quantities.
			if (value == null || !(value instanceof VoteTypeMulti))
				return;

			VoteTypeMulti vtMulti = (VoteTypeMulti) value;
			agreeCheckBox.setSelected(vtMulti.isAgreeSel());
			// Concatenating with "" turns the long quantity into its decimal text, for example 500
			// becomes "500".
			agreeLQtyTextField.setText("" + vtMulti.getAgreeLQty());
			rejectCheckBox.setSelected(vtMulti.isRejectSel());
			rejectLQtyTextField.setText("" + vtMulti.getRejectLQty());
			dropCheckBox.setSelected(vtMulti.isDropSel());
			dropLQtyTextField.setText("" + vtMulti.getDropLQty());

			// Needed because setSelected called from code fires no ActionEvent, so the checkbox
			// listeners would not update the fields.
			setTextFieldEnabled();
		}

		/**
		 * 设置数量文本框是否可操作
		 */
		private void setTextFieldEnabled() {

			// Each field is enabled exactly when its checkbox is ticked; both reset and
			// setMultiStatusByVoteTypeMulti rely on this.
			agreeLQtyTextField.setEnabled(agreeCheckBox.isSelected());
			rejectLQtyTextField.setEnabled(rejectCheckBox.isSelected());
			dropLQtyTextField.setEnabled(dropCheckBox.isSelected());

		}

		/**
		 * 判断同意复选框是否被选中
		 * @return
		 */
		public boolean isAgreeCheckBoxSel() {
			return agreeCheckBox.isSelected();
		}

		/**
		 * 判断反对复选框是否被选中
		 * @return
		 */
		public boolean isRejectCheckBoxSel() {
			return rejectCheckBox.isSelected();
		}

		/**
		 * 判断弃权复选框是否被选中
		 * @return
		 */
		public boolean isDropCheckBoxSel() {
			return dropCheckBox.isSelected();
		}

		/**
		 * 获取同意数量文本框内容
		 * @return
		 */
		public String getAgreeLQty() {
			// Returns the raw text, which may be blank; getCellEditorValue maps blank to 0.
			return agreeLQtyTextField.getText();
		}

		/**
		 * 获取反对数量文本框内容
		 * @return
		 */
		public String getRejectLQty() {
			return rejectLQtyTextField.getText();
		}

		/**
		 * 获取弃权数量文本框内容
		 * @return
		 */
		public String getDropLQty() {
			return dropLQtyTextField.getText();
		}

	}

	/**
	 * 表格中的渲染器，根据vote中获取的VoteTypeMulti中的信息进行渲染
	 *
	 */
	private class MultiCheckCellRenderer extends MultiCheckPanel implements TableCellRenderer //定义一个 Renderer 来显示单元。
	{
		private static final long serialVersionUID = -6312045277806892233L;

		private MultiCheckCellRenderer() {
			super();
		}

        /**
		 * 返回JTable中的指定位置的进行渲染的组件
		 * table表格，value当前单元格的值，
		 * isSelected该单元格是否已选中，
		 * hasFocus此单元格是否有焦点，
		 * row要呈现的单元格所在行的索引，
		 * column要呈现的单元格所在列的索引。
		 * 返回值Component要呈现的组件。
		 */
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			//标题议案行不显示多选面板
			int colVidIndex = getTableModel().getColumnIndex("Vid");
			// Reads the Vid at the same view row and casts it, so the Vid column must hold
			// Strings.
			String vid = (String) getTable().getValueAt(row, colVidIndex);
			if (VoteParser.matchTitleZeroTail(vid)) {
				// A title row gets an empty label, so it shows no checkboxes.
				return new JLabel();
			}
			// This single panel is reused for every cell, so the previous row's state is cleared
			// before the current value is applied.
			reset();

			setMultiStatusByVoteTypeMulti(value);
			return this;
		}
	}

	/**
	 * 表格中的编辑器，根据vote中获取的VoteTypeMulti中的信息进行渲染，单击事件
	 *
	 */
	private class MultiCheckCellEditor extends AbstractCellEditor implements TableCellEditor // 定义一个 Editor 来编辑单元。
	{
		private static final long serialVersionUID = 1285498978173754136L;

		/**
		 * A separate panel from the renderer's, so editing one cell does not change how other
		 * cells are painted.
		 */
		private MultiCheckPanel panel;//定义一个面板

		private int row = -1;//用于标识行数

		public MultiCheckCellEditor() {
			setOpaque(true);
			panel = new MultiCheckPanel();
		}

		@Override
		public Object getCellEditorValue() {
			//初始化一个VoteTypeMulti对象，
			//用于将panel生成的投票意向对应的多选框中的选择状态
			//与对应的数据绑定
			VoteTypeMulti vtMulti = new VoteTypeMulti();
			// Builds a fresh VoteTypeMulti from the panel on each call instead of changing the
			// value that was passed in.
			vtMulti.setAgreeSel(panel.isAgreeCheckBoxSel());
			vtMulti.setRejectSel(panel.isRejectCheckBoxSel());
			vtMulti.setDropSel(panel.isDropCheckBoxSel());

			// Blank text becomes 0; otherwise the digits are parsed, for example "120" gives 120L.
			long agreeLQty = panel.getAgreeLQty().trim().equals("") ? 0 : Long.valueOf(panel.getAgreeLQty());
			long rejectLQty = panel.getRejectLQty().trim().equals("") ? 0 : Long.valueOf(panel.getRejectLQty());
			long dropLQty = panel.getDropLQty().trim().equals("") ? 0 : Long.valueOf(panel.getDropLQty());

			vtMulti.setAgreeLQty(agreeLQty);
			vtMulti.setRejectLQty(rejectLQty);
			vtMulti.setDropLQty(dropLQty);
			// JTable hands this value to the model's setValueAt when editing stops; the listener
			// in init then copies it into the row's entity if the event names this column.
			return vtMulti;
		}

        /**
         * 返回编辑该指定值的编辑器组件。
         * 参数：
		 * table表格，value当前单元格的值，
		 * isSelected该单元格是否已选中，
		 * row要呈现的单元格所在行的索引，
		 * column要呈现的单元格所在列的索引。
         * 返回值：
		 * Component要呈现的组件。
         */
		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
				int column) {
			this.row = row;
			// Clears the previous row's state before showing this row's value, just as the
			// renderer does.
			panel.reset();
			panel.setMultiStatusByVoteTypeMulti(value);
			return panel;
		}
	}

	/**
	 * 议案表格模型，关于投票意向
	 *
	 */
	protected ModelTableModel<VoteEntity> constructModelTableModel() {

		String[] columnNames = getColumnsNames();
		String[] columnCodes = getColumnsCodes();

		// The model starts with no rows; if a names or codes array is null, null is passed in its
		// place.
		return new ModelTableModel<VoteEntity>(new ArrayList<VoteEntity>(),
				columnNames == null ? null : Arrays.asList(columnNames),
				columnCodes == null ? null : Arrays.asList(columnCodes)) {

			private static final long serialVersionUID = 1468928896014885653L;
            /**
			 * 判断某个单元格是否可以被编辑。
             */
			@Override
			public boolean isCellEditable(int row, int column) {
				// 标题议案行不可编辑
				//获得Vid的列的索引
				int colVidIndex = getColumnIndex("Vid");
				// The title-row check comes before the column check, so even the multi-select
				// column is locked on a title row.
				String vid = (String) getValueAt(row, colVidIndex);
				if (VoteParser.matchTitleZeroTail(vid)) {
					return false;
				}
				//判断该单元格是否在投票意向多选列
				if (column == getColumnIndex("VoteStatusMulti")) {
					// On every other row the multi-select column is editable; other columns fall
					// back to the model's default rule.
					return true;
				}
				//如果不是，则采用默认的编辑方法
				return super.isCellEditable(row, column);
			}

            /**
			 * 此方法主要是将MODEL转换成利用ROW保存下来以便显示。
			 * 按列代码依次取出entity中对应字段的值放进row列表中，
			 * 最后附上model本身。
             */
			@Override
			public List<Object> convertModelToRow(VoteEntity model) {
				// A null entity yields a null row instead of a list.
				if (model == null)
					return null;

				List<Object> row = new ArrayList<Object>();
				Iterator<String> attI = getColumnCodes().iterator();
				while (attI.hasNext()) {

					Object value = "";

					String next = attI.next();
					// Looks up the entity value for each column code in order, so the row values
					// line up with the columns.
					value = CommonUtil.getValueByField(model, next);
					row.add(value);
				}
				// The entity goes after the column values, so four codes give five entries, the
				// last being the VoteEntity itself.
				row.add(model);
				return row;

			}
		};
	}

	@Override
	public void selectAllAgreeBox(String vidName) {
		// If vidName equals the all-proposals label, every row is marked; otherwise the text
		// before the first ":" is the Vid, so "X:name" gives "X". A name with no ":" makes
		// substring throw StringIndexOutOfBoundsException.
		String vid;
		//先判断选择的名称是否为下拉表中所有议案（即快捷选中所有议案设置的名称）
		if (ValidityUtil.isValid(vidName) && vidName.equals("下表中所有议案"))
			for (VoteEntity model : getAllRowsModels()) {
                //[快捷功能]设置所有议案——同意
                setCheckBoxSelectedByModel(model, VoteType.VoteTypeEnum.AGREE);
            }
		else{
			//获取点击的组合框中的名称的vid
			vid = vidName.substring(0,vidName.indexOf(":"));
			String vidPrefix = VoteParser.getPrefix(vid);
			// 从模型中选择所有选择框中输入某议案编号后的前置字符前缀相同的议案
			for (VoteEntity model : getAllRowsModels()) {
				if (model.getVid().startsWith(vidPrefix)) {
					setCheckBoxSelectedByModel(model, VoteType.VoteTypeEnum.AGREE);
				}
			}
			// Only the prefix branch fires a full data-changed event; the all-rows branch relies
			// on updateCell for each row.
			getTableModel().fireTableDataChanged();
		}
		
	}

	@Override
	public void selectAllRejectBox(String vidName) {
		String vid;
		// Same selection rules as selectAllAgreeBox, but ticks the reject choice.
		if (ValidityUtil.isValid(vidName) && vidName.equals("下表中所有议案"))
			for (VoteEntity model : getAllRowsModels()) {
                //[快捷功能]设置所有议案——反对
                setCheckBoxSelectedByModel(model, VoteType.VoteTypeEnum.REJECT);
            }
		else{
			//获取点击的组合框中的名称的vid
			vid = vidName.substring(0,vidName.indexOf(":"));
			String vidPrefix = VoteParser.getPrefix(vid);
			// 从模型中选择所有选择框中输入某议案编号后的前置字符前缀相同的议案
			for (VoteEntity model : getAllRowsModels()) {
				if (model.getVid().startsWith(vidPrefix)) {
					setCheckBoxSelectedByModel(model, VoteType.VoteTypeEnum.REJECT);
				}
			}
			getTableModel().fireTableDataChanged();
		}
	}

	@Override
	public void selectAllDropBox(String vidName) {
		String vid;
		// Same selection rules as selectAllAgreeBox, but ticks the abstain choice.
		if (ValidityUtil.isValid(vidName) && vidName.equals("下表中所有议案"))
			for (VoteEntity model : getAllRowsModels()) {
                //[快捷功能]设置所有议案——弃权
                setCheckBoxSelectedByModel(model, VoteType.VoteTypeEnum.DROP);
            }
		else{
			//获取点击的组合框中的名称的vid
			vid = vidName.substring(0,vidName.indexOf(":"));
			String vidPrefix = VoteParser.getPrefix(vid);
			// 从模型中选择所有选择框中输入某议案编号后的前置字符前缀相同的议案
			for (VoteEntity model : getAllRowsModels()) {
				if (model.getVid().startsWith(vidPrefix)) {
					setCheckBoxSelectedByModel(model, VoteType.VoteTypeEnum.DROP);
				}
			}
			getTableModel().fireTableDataChanged();
		}
	}
	
	/**
     * 设置模型对应复选框选中状态
     * @param model
     * @param vIntention
     */
    private void setCheckBoxSelectedByModel(VoteEntity model,
            VoteType.VoteTypeEnum vIntention) {
        // Builds a VoteTypeMulti from the entity's current status and turns on only the chosen
        // flag, leaving the other flags and the quantities as they are.
        VoteTypeMulti vtMulti = new VoteTypeMulti(model.getVoteStatusMulti());
        switch (vIntention) {
        case AGREE:
            vtMulti.setAgreeSel(true);
            break;
        case REJECT:
            vtMulti.setRejectSel(true);
            break;
        case DROP:
            vtMulti.setDropSel(true);
            break;

        // Any other intention changes no flag, but the status is still written back below.
        default:
            break;
        }
        updateCell(model, getTableModel().getColumnIndex("VoteStatusMulti"),
                vtMulti);
        // The entity is also set directly, because the listener in init ignores events whose
        // column is not the multi-select column, such as fireTableDataChanged.
        model.setVoteStatusMulti(vtMulti);
    }
}
