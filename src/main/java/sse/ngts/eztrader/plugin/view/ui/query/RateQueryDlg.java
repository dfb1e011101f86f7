/*
 * Lists the standard rates by firing a rate query event on the shared chain and showing the
 * returned list in a four-column table. The only control is the query button. The table stays
 * empty until the button is clicked, and each click clears the table and fills it again. As each
 * row is built, the table model replaces the numeric rate type with its cached name. Escape or the
 * close button disposes the dialog.
 */
package sse.ngts.eztrader.plugin.view.ui.query;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import sse.ngts.common.core.framework.chain.ChainServiceImpl;
import sse.ngts.common.core.framework.chain.SimpleEvent;
import sse.ngts.common.plugin.view.ui.swing.table.ModelTableModel;
import sse.ngts.eztrader.plugin.core.cache.CacheZone;
import sse.ngts.eztrader.plugin.core.chain.EzTraderEID;
import sse.ngts.eztrader.plugin.core.component.EzTraderModelTablePanel;
import sse.ngts.eztrader.plugin.core.model.entity.InstrumentRate;

/**
 * 标准利率查询框: every rate of the reference data, read through the rate query event
 * (206001211), with the rate type shown by its name.
 */
public class RateQueryDlg extends JDialog {

	private static final long serialVersionUID = 1L;

	private RateTablePanel ratePanel = new RateTablePanel();

	public RateQueryDlg(Frame parent, boolean modal) {
		super(parent, modal);
		initComponents();
		getRootPane().registerKeyboardAction(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	private void initComponents() {
		JButton btnOK = new JButton("查询");
		btnOK.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				btnQueryActionPerformed();
			}
		});
		JPanel jPanelButton = new JPanel(new FlowLayout(FlowLayout.LEFT));
		jPanelButton.add(btnOK);
		ratePanel.setPreferredSize(new Dimension(500, 300));

		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setTitle("标准利率查询");
		getContentPane().add(jPanelButton, BorderLayout.NORTH);
		getContentPane().add(ratePanel, BorderLayout.CENTER);
		pack();
		setResizable(false);
	}

	/**
	 * A new rate (type -1, no dates) asks for all rates; only a list given back is shown.
	 */
	@SuppressWarnings("unchecked")
	public void btnQueryActionPerformed() {
		// The event's data carries the query object in and is read back as the result once
		// fireEvent returns.
		SimpleEvent event = new SimpleEvent(EzTraderEID.EID_DATABASE_INSTRUMENT_RATE_QUERY, new InstrumentRate(), null, null);
		ChainServiceImpl.getInstance().getChain().fireEvent(event);
		// The table is cleared before the result is checked, so when no list comes back it is left
		// empty instead of showing old rates.
		ratePanel.removeAllElement();
		if (event.getData() instanceof List) {
			ratePanel.addRows((List<InstrumentRate>) event.getData(), true);
		}
	}

	/**
	 * 利率信息表格
	 */
	static class RateTablePanel extends EzTraderModelTablePanel<InstrumentRate> {
		private static final long serialVersionUID = 1L;

		/**
		 * Position i in the codes, names and widths arrays describes column i.
		 */
		private String[] columnsCodes = { "rateType", "beginDate", "endDate", "rateValue" };

		private String[] columnsNames = { "利率类型", "开始日期", "结束日期", "利率(%)" };

		private int[] columnWidths = { 180, 90, 90, 90 };

		RateTablePanel() {
			init();
		}

		protected String[] getColumnsNames() {
			return columnsNames;
		}

		protected String[] getColumnsCodes() {
			return columnsCodes;
		}

		protected int[] getColumnWidths() {
			return columnWidths;
		}

		@Override
		protected ModelTableModel<InstrumentRate> constructModelTableModel() {
			return new ModelTableModel<InstrumentRate>(new ArrayList<InstrumentRate>(),
					Arrays.asList(columnsNames), Arrays.asList(columnsCodes)) {
				private static final long serialVersionUID = 1L;

				public List<Object> convertModelToRow(InstrumentRate model) {
					List<Object> row = super.convertModelToRow(model);
					// Column 0 holds rateType, so the index used here must match that column's
					// place in columnsCodes.
					row.set(0, CacheZone.getRateTypeName(model.getRateType()));
					return row;
				}
			};
		}
	}
}
