/*
 * Base table panel that runs the inherited table setup, then makes columns resizable and limits
 * selection to one row. It gives every column the buy/sell colouring renderer and a comparator
 * that sorts blank values first. It also switches to a hand cursor while the mouse is over a
 * non-empty 备注 or 对手方备注 cell. doubleMouseClickOnTable turns a double-click on such a cell into a
 * memo-dialog event sent through the chain service.
 */
package sse.ngts.eztrader.plugin.core.component;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Comparator;

import javax.swing.ListSelectionModel;
import javax.swing.table.TableRowSorter;

import sse.ngts.common.core.framework.chain.ChainServiceImpl;
import sse.ngts.common.core.framework.chain.SimpleEvent;
import sse.ngts.common.core.model.Model;
import sse.ngts.common.core.util.ValidityUtil;
import sse.ngts.common.plugin.view.ui.swing.table.AbstractModelTablePanel;
import sse.ngts.eztrader.plugin.core.chain.EzTraderEID;

/**
 * 按照ngts的要求, 重写abstractModelTablePanel, 实现模型表格
 *
 * @param <T> 模型表格中传入模型数据实体
 */
public abstract class EzTraderModelTablePanel<T extends Model> extends AbstractModelTablePanel<T> {

	private static final long serialVersionUID = 1L;

	/**
	 * 初始化表格
	 */
	@Override
	public void initTable() {
		// The inherited setup runs first, because the table's columns and row sorter are read
		// below.
		super.initTable();
		getTable().getTableHeader().setResizingAllowed(true);
		getTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		getTable().setAutoscrolls(true);
		for (int i = 0; i < getTable().getColumnCount(); i++) {
			getTable().getColumn(getTable().getColumnName(i)).setCellRenderer(new EzTraderCellRender());
		}
		// The row sorter must be a non-null TableRowSorter, or this cast or the loop below fails.
		final TableRowSorter<?> sort = (TableRowSorter<?>) getTable().getRowSorter();
		for (int i = 0; i < getTable().getColumnCount();i++) {
			sort.setComparator(i, new ComparableComparator());
		}
		
		initCursor();
	}
	
	/**
	 * 表格排序的比较器
	 */
	 private class ComparableComparator implements Comparator<Object>{
	  @Override 
	  @SuppressWarnings("unchecked")
	  public int compare(final Object o1, final Object o2) { 
		  // A null or whitespace-only o1 sorts before any non-blank o2; two blanks compare equal.
		  if (o1 == null || o1.toString().trim().length() == 0) {
			  return (o2 == null || o2.toString().trim().length() == 0) ? 0 : -1;
		  } else if (o2 == null || o2.toString().trim().length() == 0) {
			  return 1;
		  }
		  // Both values are non-blank here. The cast means a column must hold mutually comparable
		  // values; for example 3 and 5 give a negative result, but a String against an Integer
		  // throws ClassCastException.
		  return ((Comparable<Object>)o1).compareTo(o2);
	  } 
	 }
	 
	 /**
	  * Called once, at the end of initTable, to route every mouse move over the table to
	  * tablemouseMoved.
	  */
	 private void initCursor() {
		 getTable().addMouseMotionListener(new MouseMotionAdapter(){

			@Override
			public void mouseMoved(final MouseEvent evt) {
				tablemouseMoved(evt);
			}
		});
	 }
	

	/**
	 * 表格上移动鼠标的事件处理
	 * @param evt 鼠标移动事件
	 */
	private void tablemouseMoved(final MouseEvent evt) {
		final int row =getTable().rowAtPoint(evt.getPoint());
		final int col =getTable().columnAtPoint(evt.getPoint());
		// rowAtPoint and columnAtPoint return -1 outside any cell, for example below the last row,
		// so the cursor falls back to the default there.
		if (row != -1 && col != -1) {
			final String colName =getTable().getColumnName(col);
			//备注 和对手方备注里面鼠标显示成手
			if (colName.equals("备注") || colName.equals("对手方备注")) {
				final Object obj = getTable().getValueAt(row, col);
				// This is the same test as in doubleMouseClickOnTable, so the hand cursor appears
				// exactly on the cells whose double-click opens the memo.
				if (obj != null && ValidityUtil.isValid(obj.toString())) {
					setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				} else {
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}
			} else {
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		} else {
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}  

	/**
	 * 双击表格上的处理:
	 * 委托备注和对手备注可以显示出来
	 * @param evt 鼠标双击
	 */
	protected void doubleMouseClickOnTable(final MouseEvent evt) {
		final int row =getTable().rowAtPoint(evt.getPoint());
		final int col =getTable().columnAtPoint(evt.getPoint());
		final String colName =getTable().getColumnName(col);
		
		// row > -1 ignores clicks below the last row. Only the two memo columns, holding a value
		// that passes ValidityUtil.isValid, raise the event.
		if (row > -1 && (colName.equals("备注") || colName.equals("对手方备注"))) {
			final Object memo = getTable().getValueAt(row, col);
			if (memo != null && ValidityUtil.isValid(memo.toString())) {
				// 请求显示备注内容的事件
				final SimpleEvent event = new SimpleEvent(EzTraderEID.EID_MEMO_DLG, memo, null, null);
				ChainServiceImpl.getInstance().getChain().fireEvent(event);
			}
		}
	}
}
