package sse.ngts.common.plugin.view.ui.swing.table;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import sse.ngts.common.core.model.Model;
import sse.ngts.common.core.util.CommonUtil;

/**
 * Rows of models by column codes: a row holds the value of each code (the model's property of
 * that name), then the model itself after the shown columns. Rows are found by the model's id.
 */
public class ModelTableModel<T extends Model> extends AbstractTableModel {
	private static final long serialVersionUID = 1L;
	/**
	 * Each row has one value per column code, followed by the model as its last element.
	 */
	private final List<List<Object>> rows = new ArrayList<List<Object>>();
	private final List<String> columnNames;
	private final List<String> columnCodes;

	public ModelTableModel(List<T> models, List<String> columnNames, List<String> columnCodes) {
		this.columnNames = columnNames;
		this.columnCodes = columnCodes;
		for (T model : models) {
			rows.add(convertModelToRow(model));
		}
	}

	public List<String> getColumnCodes() {
		return columnCodes;
	}

	public int getColumnIndex(String code) {
		return columnCodes.indexOf(code);
	}

	/**
	 * The row shown for a model; subclasses change the values, the model stays last.
	 */
	public List<Object> convertModelToRow(T model) {
		List<Object> row = new ArrayList<Object>();
		for (Iterator<String> it = columnCodes.iterator(); it.hasNext();) {
			row.add(CommonUtil.getValueByField(model, it.next()));
		}
		row.add(model);
		return row;
	}

	public int getRowCount() {
		return rows.size();
	}

	public int getColumnCount() {
		// Counted from the names, so values beyond the names, and the model itself, are never
		// shown.
		return columnNames.size();
	}

	@Override
	public String getColumnName(int column) {
		return columnNames.get(column);
	}

	public Object getValueAt(int row, int column) {
		return rows.get(row).get(column);
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		// Column must be a shown column; the index of the model's slot would replace the model.
		rows.get(row).set(column, value);
		fireTableCellUpdated(row, column);
	}

	@SuppressWarnings("unchecked")
	public T getRowObjectModel(int row) {
		if (row < 0 || row >= rows.size()) {
			return null;
		}
		List<Object> values = rows.get(row);
		// Relies on convertModelToRow keeping the model last.
		return (T) values.get(values.size() - 1);
	}

	public List<T> getAllRowsModels() {
		List<T> models = new ArrayList<T>();
		for (int i = 0; i < rows.size(); i++) {
			models.add(getRowObjectModel(i));
		}
		return models;
	}

	/**
	 * The row of the model with this model's id, or -1.
	 */
	public int getRowIndex(T model) {
		for (int i = 0; i < rows.size(); i++) {
			Long id = getRowObjectModel(i).getId();
			// Ids are compared by value, and a null id matches a row with a null id; only the
			// first matching row is found.
			if (id == null ? model.getId() == null : id.equals(model.getId())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Adds at the end, or at the top when not appended.
	 */
	public void addRow(T model, boolean append) {
		int row = append ? rows.size() : 0;
		// Inserting at 0 moves every existing row down by one.
		rows.add(row, convertModelToRow(model));
		fireTableRowsInserted(row, row);
	}

	/**
	 * Shows the model again in the row of its id; false when no row has it.
	 */
	public boolean updateRow(T model) {
		int row = getRowIndex(model);
		if (row < 0) {
			return false;
		}
		rows.set(row, convertModelToRow(model));
		fireTableRowsUpdated(row, row);
		return true;
	}

	public void updateRows(List<T> models) {
		for (T model : models) {
			updateRow(model);
		}
	}

	public boolean removeRow(T model) {
		int row = getRowIndex(model);
		if (row >= 0) {
			// Only the first row with the id is removed.
			rows.remove(row);
			fireTableRowsDeleted(row, row);
		}
		return row >= 0;
	}

	public void removeAllElement() {
		rows.clear();
		fireTableDataChanged();
	}
}
