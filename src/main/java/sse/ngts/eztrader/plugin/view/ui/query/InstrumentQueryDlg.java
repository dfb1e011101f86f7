/*
 * Queries instruments by firing an instrument query event on the shared chain and shows any list
 * that comes back in a twelve-column table. The code field and the query button sit in a top bar.
 * Enter in the field clicks the button, so both take the same path. As each row is built, the
 * table model replaces three raw code columns with readable descriptions. Escape or the close
 * button disposes the dialog.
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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import sse.ngts.common.core.framework.chain.ChainServiceImpl;
import sse.ngts.common.core.framework.chain.SimpleEvent;
import sse.ngts.common.plugin.view.ui.swing.table.ModelTableModel;
import sse.ngts.eztrader.plugin.core.chain.EzTraderEID;
import sse.ngts.eztrader.plugin.core.component.EzSecurityJTextField;
import sse.ngts.eztrader.plugin.core.component.EzTraderModelTablePanel;
import sse.ngts.eztrader.plugin.core.model.entity.Instrument;

/**
 * 标的查询框: the instruments of the reference data, all of them or the one whose code is typed,
 * read through the instrument query event (206001210).
 */
public class InstrumentQueryDlg extends JDialog {

	private static final long serialVersionUID = 1L;

	private EzSecurityJTextField jTextFieldCode = new EzSecurityJTextField();

	private InstrumentTablePanel instrumentPanel = new InstrumentTablePanel();

	public InstrumentQueryDlg(Frame parent, boolean modal) {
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
		// The button is final so the field's Enter listener can click it. doClick also shows the
		// button being pressed.
		final JButton btnOK = new JButton("查询");
		btnOK.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				btnQueryActionPerformed();
			}
		});
		jTextFieldCode.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				btnOK.doClick();
			}
		});
		JPanel jPanelButton = new JPanel(new FlowLayout(FlowLayout.LEFT));
		jPanelButton.add(new JLabel("证券代码"));
		jPanelButton.add(jTextFieldCode);
		jPanelButton.add(btnOK);
		instrumentPanel.setPreferredSize(new Dimension(900, 350));

		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setTitle("标的查询");
		getContentPane().add(jPanelButton, BorderLayout.NORTH);
		getContentPane().add(instrumentPanel, BorderLayout.CENTER);
		pack();
		setResizable(false);
	}

	/**
	 * An empty code lists every instrument. The handler leaves the event's data as the query
	 * object when it finds nothing to give, so only a list is shown.
	 */
	@SuppressWarnings("unchecked")
	private void btnQueryActionPerformed() {
		// Only the instId of a new Instrument is set, so the typed code is the only filter this
		// dialog sends.
		Instrument instrument = new Instrument();
		instrument.setInstId(jTextFieldCode.getText().trim());
		SimpleEvent event = new SimpleEvent(EzTraderEID.EID_DATABASE_INSTRUMENT_QUERY, instrument, null, null);
		// The result is read back from the same event right after fireEvent returns, so the
		// handler must have set the event's data by then.
		ChainServiceImpl.getInstance().getChain().fireEvent(event);
		// The rows are cleared before the result is checked, so a query that gives no list leaves
		// the table empty instead of showing old rows.
		instrumentPanel.removeAllElement();
		if (event.getData() instanceof List) {
			instrumentPanel.addRows((List<Instrument>) event.getData(), true);
		}
	}

	/**
	 * 标的信息表格: the codes of issue way, interest type and payment frequency are shown by
	 * their names.
	 */
	static class InstrumentTablePanel extends EzTraderModelTablePanel<Instrument> {
		private static final long serialVersionUID = 1L;

		/**
		 * This array is parallel to columnsNames and columnWidths, with position i of each
		 * describing column i. The indexes set in convertModelToRow refer to this order.
		 */
		private String[] columnsCodes = { "instId", "shortName", "instrSubTypeName", "bondParValue",
				"bondIssueWay", "interestType", "couponRate", "issueBeginDate", "maturityDate",
				"couponFrequency", "accruedInterest", "statusName" };

		private String[] columnsNames = { "证券代码", "证券简称", "品种", "面值", "发行方式", "计息方式",
				"票面利率", "起息日", "到期日", "付息频率", "应计利息", "状态" };

		private int[] columnWidths = { 70, 100, 70, 70, 90, 70, 70, 70, 70, 80, 90, 50 };

		InstrumentTablePanel() {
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
		protected ModelTableModel<Instrument> constructModelTableModel() {
			// The model starts with an empty list, and rows arrive later through addRows.
			return new ModelTableModel<Instrument>(new ArrayList<Instrument>(), Arrays.asList(columnsNames),
					Arrays.asList(columnsCodes)) {
				private static final long serialVersionUID = 1L;

				public List<Object> convertModelToRow(Instrument model) {
					List<Object> row = super.convertModelToRow(model);
					// Indexes 4, 5 and 9 are the positions of bondIssueWay, interestType and
					// couponFrequency in columnsCodes. If the columns are reordered, these indexes
					// must change too.
					row.set(4, model.getIssueTypeDesc(model.getBondIssueWay()));
					row.set(5, model.getInterestTypeDesc(model.getInterestType()));
					row.set(9, model.getInterestPaymentDesc(model.getCouponFrequency()));
					return row;
				}
			};
		}
	}
}
