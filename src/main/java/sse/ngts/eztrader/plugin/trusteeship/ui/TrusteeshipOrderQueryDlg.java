/*
 * Lets the user search trusteeship orders by account, security, trading unit, reference, status
 * and order type. The shared QueryCommonPanel receives this dialog as its QueryActionInterface, so
 * its query action calls perform. perform builds a TrusteeshipOrder as a filter template, runs the
 * DAO query with it and replaces the table contents with the result. The constructor is public and
 * Escape disposes the window, so each instance is separate.
 */
package sse.ngts.eztrader.plugin.trusteeship.ui;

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
import sse.ngts.eztrader.plugin.trusteeship.database.jdbc.EzTraderJDBCTrusteeshipDAOMgr;
import sse.ngts.eztrader.plugin.trusteeship.entity.TrusteeshipOrder;

public class TrusteeshipOrderQueryDlg extends JDialog implements QueryActionInterface
{

	private static Logger log = Logger.getLogger(TrusteeshipOrderQueryDlg.class);
	static TrusteeshipOrderQueryDlg instance;
	/**
	 * Field initialisers run before the constructor body, so the panel exists by the time
	 * initComponents fills its combo boxes.
	 */
	QueryCommonPanel queryPanel = new QueryCommonPanel(this);
	private static final long serialVersionUID = -6199517652296096744L;

	private TrusteeshipOrderQueryTablePanel trusteeshipOrderPanel;
	public TrusteeshipOrderQueryDlg(Frame parent, boolean modal)
	{
		super(parent, modal);
		initComponents();
		getRootPane().registerKeyboardAction(new ActionListener() {
	        public void actionPerformed(ActionEvent e) {
	        	TrusteeshipOrderQueryDlg.this.dispose();
	        }
	     }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	private void initComponents() {
		// The panel's existing combo items are replaced with options specific to trusteeship
		// orders. The casts assume both combos use a DefaultComboBoxModel.
		Status.OrderStatus[] statusList = new Status.OrderStatus[]{
				 Status.OrderStatus.SPACE
				,Status.OrderStatus.READY
				,Status.OrderStatus.SENDED
				,Status.OrderStatus.FAIL_FE
				,Status.OrderStatus.FAIL_BE
				,Status.OrderStatus.CANCELED
		};
		DefaultComboBoxModel model  = (DefaultComboBoxModel) queryPanel.getComboBoxStatus().getModel();
		model.removeAllElements();
		// Adding to an emptied DefaultComboBoxModel selects the first element, so each combo
		// starts with its first entry selected rather than null.
		for (int i = 0; i < statusList.length; i++) {
			model.addElement(statusList[i]);
		}
		
		OrderType.OrderTypeEnum[] list = new OrderType.OrderTypeEnum[]{
				 OrderType.OrderTypeEnum.SPACE
				,OrderType.OrderTypeEnum.TRUSTEESHIP
				,OrderType.OrderTypeEnum.CANCEL
		};
		JComboBox jComboBox = queryPanel.getjComboBoxOrderType();
		model =  (DefaultComboBoxModel) jComboBox.getModel();
		model.removeAllElements();
		for (int i = 0; i < list.length; i++) {
			model.addElement(list[i]);
		}
		
		trusteeshipOrderPanel = new TrusteeshipOrderQueryTablePanel();
		trusteeshipOrderPanel.setPreferredSize(new Dimension(880, 400));

		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setTitle("转托管查询");

		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		contentPane.add(queryPanel, BorderLayout.NORTH);
		contentPane.add(trusteeshipOrderPanel, BorderLayout.CENTER);

		pack();
		setResizable(false);
	}
	
	/**
	 * Every text filter is trimmed, and the reference field fills the template's reff. Status and
	 * order type are read through getValue on the selected items, which relies on both combos
	 * having a selection.
	 */
	public boolean perform() {
		// 1. 账户
		String account = queryPanel.getTextFieldAccount().getText().trim();
		// 2. 证券代码
		String sequrity = queryPanel.getTextFieldCode().getText().trim();
		// 3. 交易单元
		String pbu = queryPanel.getTextFieldPbu().getText().trim();
		String preff = queryPanel.getTextFieldPreff().getText().trim();
		// 4. 状态
		Status.OrderStatus status = (Status.OrderStatus) queryPanel.getComboBoxStatus().getSelectedItem();
		OrderType.OrderTypeEnum orderType = (OrderType.OrderTypeEnum) queryPanel.getjComboBoxOrderType().getSelectedItem();

		TrusteeshipOrder order = new TrusteeshipOrder();
		order.setAccount(account);
		order.setSecurity(sequrity);
		order.setPbu(pbu);
		order.setReff(preff);
		order.setStatus(status.getValue());
		order.setOrderType(orderType.getValue());
		
		// The query runs before the table is cleared, so if it throws, the previous rows stay on
		// screen. Errors are logged at info level, and the method returns true in every case.
		try {
			List<TrusteeshipOrder> list = EzTraderJDBCTrusteeshipDAOMgr.getTrusteeshipDAO().query(order);
			trusteeshipOrderPanel.removeAllElement();
			if (ValidityUtil.isValid(list)) {
				trusteeshipOrderPanel.addRows(list, true);
			}
		} catch (Throwable e) {
			log.info(e.getMessage(), e);
		}
		return true;
	}
}
