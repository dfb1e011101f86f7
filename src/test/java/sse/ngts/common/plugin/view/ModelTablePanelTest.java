/*
 * Exercises the generic model table panel through a two-column subclass. It checks that rows can
 * be added, read back by column code, updated and removed by entity id, and cleared.
 */
package sse.ngts.common.plugin.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import sse.ngts.common.core.model.Entity;
import sse.ngts.common.plugin.view.ui.swing.table.AbstractModelTablePanel;

public class ModelTablePanelTest {
	/**
	 * Its getters match the column codes Security and Qty that the panel shows.
	 */
	public static class Order extends Entity {
		private static final long serialVersionUID = 1L;
		private String security;
		private long qty;

		Order(long id, String security, long qty) {
			setId(id);
			this.security = security;
			this.qty = qty;
		}

		public String getSecurity() {
			return security;
		}

		public long getQty() {
			return qty;
		}
	}

	static class OrderPanel extends AbstractModelTablePanel<Order> {
		private static final long serialVersionUID = 1L;

		OrderPanel() {
			init();
		}

		/**
		 * Names, codes and widths are parallel arrays, matched by index: 证券代码 with Security and
		 * width 70, and 数量 with Qty and width 60.
		 */
		protected String[] getColumnsNames() {
			return new String[] { "证券代码", "数量" };
		}

		protected String[] getColumnsCodes() {
			return new String[] { "Security", "Qty" };
		}

		protected int[] getColumnWidths() {
			return new int[] { 70, 60 };
		}
	}

	@Test
	public void rowsAreShownByColumnCodeAndFoundById() {
		OrderPanel panel = new OrderPanel();
		Order first = new Order(1, "010107", 100);
		panel.addRow(first, true);
		// The second order, added with false, ends up at row 0, and the first order moves to row
		// 1, as the asserts below show.
		panel.addRow(new Order(2, "019002", 200), false);
		assertEquals(2, panel.getTable().getRowCount());
		assertEquals("019002", panel.getTable().getValueAt(0, panel.getTableModel().getColumnIndex("Security")));
		assertSame(first, panel.getRowObjectModel(1));

		// Rows are matched by id. Id 1 exists, so its quantity becomes 300; id 3 is absent, so the
		// update returns false.
		assertTrue(panel.updateRow(new Order(1, "010107", 300)));
		assertEquals(300L, panel.getTable().getValueAt(1, panel.getTableModel().getColumnIndex("Qty")));
		assertFalse(panel.updateRow(new Order(3, "010107", 1)));

		// Removal also matches only by id: the probe's security is null and its quantity 0.
		assertTrue(panel.removeRow(new Order(2, null, 0)));
		assertEquals(1, panel.getAllRowsModels().size());
		assertEquals(Long.valueOf(1), panel.getAllRowsModels().get(0).getId());
		panel.removeAllElement();
		assertEquals(0, panel.getTable().getRowCount());
	}
}
