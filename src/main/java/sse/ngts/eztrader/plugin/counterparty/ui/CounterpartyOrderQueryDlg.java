/*
 * A dialog that queries stored counterparty orders with filters. Its QueryCommonPanel takes this
 * dialog as its query action, and the status and order-type combos are refilled with fixed
 * choices. perform reads the filters into a CounterpartyOrder template and queries the DAO with
 * it, then replaces the rows of a CounterpartyOrderQueryTablePanel. Each construction builds a new
 * dialog, and Escape or closing disposes it.
 */
package sse.ngts.eztrader.plugin.counterparty.ui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

import sse.ngts.common.core.util.ValidityUtil;
import sse.ngts.eztrader.plugin.core.common.OrderType;
import sse.ngts.eztrader.plugin.core.common.Status;
import sse.ngts.eztrader.plugin.core.component.QueryActionInterface;
import sse.ngts.eztrader.plugin.core.component.QueryCommonPanel;
import sse.ngts.eztrader.plugin.counterparty.database.jdbc.EzTraderJDBCCounterpartyDAOMgr;
import sse.ngts.eztrader.plugin.counterparty.entity.CounterpartyOrder;

/**
 * 画面报价查询窗口
 * 
 */
public class CounterpartyOrderQueryDlg extends JDialog implements QueryActionInterface {

	private static Logger log = Logger.getLogger(CounterpartyOrderQueryDlg.class);

	/**
	 * Created in a field initializer with this as its QueryActionInterface, so the panel can call
	 * back perform; it exists before initComponents runs.
	 */
	QueryCommonPanel queryPanel = new QueryCommonPanel(this);

	static CounterpartyOrderQueryDlg instance;

	private CounterpartyOrderQueryTablePanel counterpartyOrderPanel;

	private static final long serialVersionUID = -6199517652296096744L;

	/** Creates new form CounterpartyOrderQueryDlg */
	public CounterpartyOrderQueryDlg(Frame parent, boolean modal) {
		super(parent, modal);
		initComponents();
		this.getRootPane().registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				CounterpartyOrderQueryDlg.this.dispose();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	private void initComponents() {

		// jComboBoxStatus
		Status.OrderStatus[] statusList = { Status.OrderStatus.SPACE, Status.OrderStatus.READY, Status.OrderStatus.SENDED,
				Status.OrderStatus.TRADED_ALL, Status.OrderStatus.FAIL_FE, Status.OrderStatus.FAIL_BE, Status.OrderStatus.CANCELED, };
		// The preset items are removed first; after the clear, adding to an empty
		// DefaultComboBoxModel selects the first element, so SPACE starts out selected.
		DefaultComboBoxModel model = (DefaultComboBoxModel) queryPanel.getComboBoxStatus().getModel();
		model.removeAllElements();
		for (int i = 0; i < statusList.length; i++) {
			model.addElement(statusList[i]);
		}

		// jComboBoxordertype
		OrderType.OrderTypeEnum[] list = { OrderType.OrderTypeEnum.SPACE, OrderType.OrderTypeEnum.COUNTERPARTY, OrderType.OrderTypeEnum.CANCEL, };
		JComboBox jComboBox = queryPanel.getjComboBoxOrderType();
		// The same refill for order type; SPACE again becomes the initial selection, followed by
		// COUNTERPARTY and CANCEL.
		model = (DefaultComboBoxModel) jComboBox.getModel();
		model.removeAllElements();
		for (int i = 0; i < list.length; i++) {
			model.addElement(list[i]);
		}

		counterpartyOrderPanel = new CounterpartyOrderQueryTablePanel();
		counterpartyOrderPanel.setPreferredSize(new Dimension(880, 400));
		// Closing disposes the dialog, as Escape does, so a dialog is not reused after it is
		// closed.
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setTitle("指定对手方报价查询");
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		contentPane.add(queryPanel, BorderLayout.NORTH);
		contentPane.add(counterpartyOrderPanel, BorderLayout.CENTER);
		pack();
		setResizable(false);
	}

	/**
	 * 查询.
	 * 
	 * @return 总是返回true. <br>
	 */
	@Override
	public boolean perform() {
		// Each text filter is trimmed, so a field holding only blanks is sent as an empty string.
		String account = queryPanel.getTextFieldAccount().getText().trim();
		String sequrity = queryPanel.getTextFieldCode().getText().trim();
		String pbu = queryPanel.getTextFieldPbu().getText().trim();
		String preff = queryPanel.getTextFieldPreff().getText().trim();

		Status.OrderStatus status = (Status.OrderStatus) queryPanel.getComboBoxStatus().getSelectedItem();
		OrderType.OrderTypeEnum orderType = (OrderType.OrderTypeEnum) queryPanel.getjComboBoxOrderType()
				.getSelectedItem();

		CounterpartyOrder order = new CounterpartyOrder();
		order.setAccount(account);
		order.setSecurity(sequrity);
		order.setPbu(pbu);
		order.setReff(preff);
		// getValue turns each selected enum into the numeric code stored on the template order.
		order.setStatus(status.getValue());
		order.setOrderType(orderType.getValue());

		try {
			// The table is cleared only after the query returns, so a failing query keeps the
			// previous results on screen and is logged at info level.
			List<CounterpartyOrder> list = EzTraderJDBCCounterpartyDAOMgr.getCounterpartyDAO().query(order);
			counterpartyOrderPanel.removeAllElement();
			// Rows are added only when ValidityUtil accepts the list; otherwise the table stays
			// empty after the clear.
			if (ValidityUtil.isValid(list)) {
				counterpartyOrderPanel.addRows(list, true);
			}
		} catch (Throwable e) {
			log.info(e.getMessage(), e);
		}

		// Returns true whatever the query outcome, including after an exception.
		return true;
	}
}
