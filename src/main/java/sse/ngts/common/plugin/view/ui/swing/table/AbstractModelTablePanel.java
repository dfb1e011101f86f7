package sse.ngts.common.plugin.view.ui.swing.table;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.RowFilter;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import sse.ngts.common.core.model.Model;
import sse.ngts.common.plugin.view.ui.swing.pane.JEzPanel;
import sse.ngts.common.plugin.view.ui.swing.popupmenu.JEzPopupMenu;

/**
 * A sortable table of models, one row each, with the columns the subclass names by code (a
 * property of the model), header and width. Rows are found by the model's id. Subclasses may
 * override the mouse, key and selection hooks.
 */
public abstract class AbstractModelTablePanel<T extends Model> extends JEzPanel {
	private static final long serialVersionUID = 1L;
	private ModelTable table;
	private ModelTableModel<T> tableModel;
	private JPanel filterPanel;

	protected abstract String[] getColumnsNames();

	protected abstract String[] getColumnsCodes();

	protected abstract int[] getColumnWidths();

	/**
	 * The table model; subclasses give their own to change how a model is shown.
	 */
	protected ModelTableModel<T> constructModelTableModel() {
		return new ModelTableModel<T>(new ArrayList<T>(), Arrays.asList(getColumnsNames()),
				Arrays.asList(getColumnsCodes()));
	}

	/**
	 * Builds the panel; the subclasses call it once, from their constructor.
	 */
	public void init() {
		initTable();
	}

	public void initTable() {
		tableModel = constructModelTableModel();
		table = new ModelTable(tableModel);
		table.setRowSorting(true);
		// Off, so the preferred widths hold and the scroll pane scrolls sideways instead of
		// squeezing the columns.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		int[] widths = getColumnWidths();
		// A null array, or fewer widths than columns, leaves the other columns at the default
		// width; extra widths are ignored.
		for (int i = 0; widths != null && i < widths.length && i < table.getColumnCount(); i++) {
			table.getColumnModel().getColumn(i).setPreferredWidth(widths[i]);
		}
		table.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (SwingUtilities.isRightMouseButton(e)) {
					int row = table.rowAtPoint(e.getPoint());
					if (row >= 0) {
						// The clicked row is selected first so the popup items, such as copy, act
						// on it; a click below the rows keeps the selection.
						table.setRowSelectionInterval(row, row);
					}
					rightMouseClicked(e);
				} else if (e.getClickCount() == 2) {
					doubleMouseClickOnTable(e);
				}
			}
		});
		table.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				tableKeyPressed(e);
			}
		});
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Skipped while the selection is still changing, so the hook runs once per
				// finished change.
				if (!e.getValueIsAdjusting()) {
					tableValueChange(e);
				}
			}
		});
		setLayout(new BorderLayout());
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	public ModelTable getTable() {
		return table;
	}

	public ModelTableModel<T> getTableModel() {
		return tableModel;
	}

	/**
	 * Adds the model's row at the end, or at the top when not appended.
	 */
	public void addRow(T model, boolean append) {
		tableModel.addRow(model, append);
	}

	/**
	 * Adds the models in turn, each at the end or each at the top.
	 */
	public void addRows(List<T> models, boolean append) {
		for (T model : models) {
			tableModel.addRow(model, append);
		}
	}

	/**
	 * Shows the model again in the row of its id; false when no row has it.
	 */
	public boolean updateRow(T model) {
		return tableModel.updateRow(model);
	}

	/**
	 * Sets one shown value of the model's row, the model itself staying as it is.
	 */
	public void updateCell(T model, int column, Object value) {
		int row = tableModel.getRowIndex(model);
		if (row >= 0) {
			// The row comes from the model, so this holds whatever the sorting or filtering;
			// column is a model column index.
			tableModel.setValueAt(value, row, column);
		}
	}

	public boolean removeRow(T model) {
		return tableModel.removeRow(model);
	}

	public void removeAllElement() {
		tableModel.removeAllElement();
	}

	/**
	 * The model of a row as the table shows it (after sorting and filtering), or null.
	 */
	public T getRowObjectModel(int row) {
		// Row is a view index and is turned into a model index, as sorting and filtering reorder
		// the rows.
		if (row < 0 || row >= table.getRowCount()) {
			return null;
		}
		return tableModel.getRowObjectModel(table.convertRowIndexToModel(row));
	}

	public T getSelectRowModel() {
		return getRowObjectModel(table.getSelectedRow());
	}

	public List<T> getAllRowsModels() {
		return tableModel.getAllRowsModels();
	}

	/**
	 * A field whose text, once typed, keeps only the rows that hold it.
	 */
	public JPanel getFilterPanel() {
		if (filterPanel == null) {
			final JTextField field = new JTextField(10);
			field.getDocument().addDocumentListener(new DocumentListener() {
				public void insertUpdate(DocumentEvent e) {
					// The text is quoted, so "." or "*" match literally, and (?i) ignores case; an
					// empty text removes the filter.
					String text = field.getText().trim();
					((TableRowSorter<?>) table.getRowSorter()).setRowFilter(text.isEmpty() ? null
							: RowFilter.regexFilter("(?i)" + Pattern.quote(text)));
				}

				public void removeUpdate(DocumentEvent e) {
					// Deleting text filters again the same way as typing.
					insertUpdate(e);
				}

				// Plain text documents fire this only for attribute changes, which leave the text
				// as it is.
				public void changedUpdate(DocumentEvent e) {
				}
			});
			filterPanel = new JPanel();
			filterPanel.add(new JLabel("过滤"));
			filterPanel.add(field);
		}
		return filterPanel;
	}

	/**
	 * The right-click menu: copying the selected row; subclasses add their own items.
	 */
	protected JEzPopupMenu constructPopupMenu() {
		JEzPopupMenu popup = new JEzPopupMenu();
		popup.add(new AbstractAction("复制") {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				int row = table.getSelectedRow();
				StringBuilder text = new StringBuilder();
				// Copies the view row as shown, with the cells joined by tabs; with no selection
				// an empty text is copied.
				for (int i = 0; row >= 0 && i < table.getColumnCount(); i++) {
					Object value = table.getValueAt(row, i);
					text.append(i > 0 ? "\t" : "").append(value == null ? "" : value);
				}
				Toolkit.getDefaultToolkit().getSystemClipboard().setContents(
						new StringSelection(text.toString()), null);
			}
		});
		return popup;
	}

	protected void rightMouseClicked(MouseEvent e) {
		// A new menu is built on each right click, so subclass items can depend on the current
		// selection.
		constructPopupMenu().show(e.getComponent(), e.getX(), e.getY());
	}

	protected void doubleMouseClickOnTable(MouseEvent e) {
	}

	protected void tableValueChange(ListSelectionEvent e) {
	}

	protected void tableKeyPressed(KeyEvent e) {
	}

	/**
	 * The table, whose sorting by a click on a column header can be turned off.
	 */
	public static class ModelTable extends JTable {
		private static final long serialVersionUID = 1L;

		public ModelTable(TableModel model) {
			super(model);
		}

		public void setRowSorting(boolean sorting) {
			setRowSorter(sorting ? new TableRowSorter<TableModel>(getModel()) : null);
		}
	}
}
