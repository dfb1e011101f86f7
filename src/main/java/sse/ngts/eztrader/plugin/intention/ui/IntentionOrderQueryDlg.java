/*
 * Opens a dialog that lets the user filter intention orders and lists the matches. initComponents
 * adapts the shared query panel: it hides the account field, loads the status and order-type
 * choices, and places the panel above an IntentionOrderQueryTablePanel. When perform is called,
 * the current field values are copied into an IntentionOrder that serves as the filter. The
 * intention DAO then runs the query, and the table is refilled with the result.
 */
package sse.ngts.eztrader.plugin.intention.ui;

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
import sse.ngts.eztrader.plugin.core.common.OrderType.OrderTypeEnum;
import sse.ngts.eztrader.plugin.core.common.Status.OrderStatus;
import sse.ngts.eztrader.plugin.core.component.QueryActionInterface;
import sse.ngts.eztrader.plugin.core.component.QueryCommonPanel;
import sse.ngts.eztrader.plugin.intention.database.jdbc.EzTraderJDBCIntentionDAOMgr;
import sse.ngts.eztrader.plugin.intention.entity.IntentionOrder;

public class IntentionOrderQueryDlg extends JDialog implements QueryActionInterface {
	private static org.apache.log4j.Logger log = Logger.getLogger(IntentionOrderQueryDlg.class);
    /**
     * Built in the field initializer, before the constructor body runs, so initComponents can
     * already reach its fields; it is given this dialog, which implements QueryActionInterface.
     */
    QueryCommonPanel queryPanel = new QueryCommonPanel(this);
	private IntentionOrderQueryTablePanel intentionOrderPanel;
	private static final long serialVersionUID = -6199517652296096744L;
	
	public IntentionOrderQueryDlg(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();

        // Close the dialog when Esc is pressed
        getRootPane().registerKeyboardAction(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent e) {
                dispose();
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }
	
	private void initComponents() {
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setTitle("意向报价查询");
		this.queryPanel.getTextFieldAccount().setVisible(false);
		this.queryPanel.getLabelAccount().setVisible(false);
		OrderStatus[] statusList = new OrderStatus[]{OrderStatus.SPACE,
			OrderStatus.READY,
			OrderStatus.SENDED,
			OrderStatus.FAIL_FE,
			OrderStatus.FAIL_BE,
			OrderStatus.CANCELED};
		
		JComboBox jComboBox = this.queryPanel.getComboBoxStatus();
		DefaultComboBoxModel model = (DefaultComboBoxModel) jComboBox.getModel();
		// Clearing first and then adding means DefaultComboBoxModel selects the first element
		// added, so SPACE is the initial status choice; the order-type combo below gets SPACE
		// selected the same way.
		model.removeAllElements();
		for (int i = 0; i < statusList.length; i++) {
			model.addElement(statusList[i]);
		}
		//设置交易类型初始值为空.
		OrderTypeEnum[] list = new OrderTypeEnum[]{
			OrderType.OrderTypeEnum.SPACE,
			OrderType.OrderTypeEnum.INTENTION,
			OrderType.OrderTypeEnum.CANCEL
		};
		jComboBox = this.queryPanel.getjComboBoxOrderType();
		model = (DefaultComboBoxModel) jComboBox.getModel();
		model.removeAllElements();
		for(int i=0; i<list.length; i++){
			model.addElement(list[i]);
		}
		this.intentionOrderPanel = new IntentionOrderQueryTablePanel();
		this.intentionOrderPanel.setPreferredSize(new Dimension(880, 400));
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		contentPane.add(this.queryPanel, BorderLayout.NORTH);
		contentPane.add(this.intentionOrderPanel, BorderLayout.CENTER);
		// pack sizes the dialog around the query panel and the 880x400 preferred table size, after
		// which resizing is switched off.
		this.pack();
		this.setResizable(false);
	}

	@Override
	public boolean perform() {
		String sequrity = this.queryPanel.getTextFieldCode().getText().trim();
		String preff = this.queryPanel.getTextFieldPreff().getText().trim();
		String pbu = this.queryPanel.getTextFieldPbu().getText().trim();
		OrderStatus status = (OrderStatus) this.queryPanel.getComboBoxStatus().getSelectedItem();
		OrderTypeEnum orderType = (OrderTypeEnum) queryPanel.getjComboBoxOrderType().getSelectedItem();
		IntentionOrder order = new IntentionOrder();
		order.setSecurity(sequrity);
		order.setPbu(pbu);
		order.setReff(preff);
		// Status and order type go into the filter as the getValue codes of the selected enums,
		// including the SPACE entries.
		order.setStatus(status.getValue());
		order.setOrderType(orderType.getValue());
		try {
			List<IntentionOrder> list = EzTraderJDBCIntentionDAOMgr.getIntentionDAO().query(order);
			// The table is cleared only after the query returns; if the query throws, the catch is
			// reached first and the previous rows stay on screen.
			intentionOrderPanel.removeAllElement();
			if (ValidityUtil.isValid(list)) {
				intentionOrderPanel.addRows(list,true);
			}
		} catch (Throwable e) {
			log.info(e.getMessage(),e);
		}
		// Returns true in every case, including when the query failed and was only logged.
		return true;
	}	    
}
