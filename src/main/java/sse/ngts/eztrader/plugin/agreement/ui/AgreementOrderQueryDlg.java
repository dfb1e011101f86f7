/*
 * Query dialog for agreement orders. A QueryCommonPanel holds the filter fields and receives this
 * dialog as its QueryActionInterface. initComponents replaces the panel's status and order-type
 * choices with the agreement-specific sets. perform copies the trimmed filter values into an
 * AgreementOrder used as the query example, asks the DAO for matching orders and replaces the
 * table rows with the result.
 */
package sse.ngts.eztrader.plugin.agreement.ui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

import sse.ngts.common.core.util.ValidityUtil;
import sse.ngts.eztrader.plugin.agreement.database.jdbc.EzTraderJDBCAgreementDAOMgr;
import sse.ngts.eztrader.plugin.agreement.entity.AgreementOrder;
import sse.ngts.eztrader.plugin.core.common.OrderType;
import sse.ngts.eztrader.plugin.core.common.Status;
import sse.ngts.eztrader.plugin.core.component.QueryActionInterface;
import sse.ngts.eztrader.plugin.core.component.QueryCommonPanel;

/**
 * 协议交易查询的窗口
 * 
 *  
 */
public class AgreementOrderQueryDlg extends javax.swing.JDialog implements QueryActionInterface {

      private static Logger log = Logger.getLogger(AgreementOrderQueryDlg.class);
      
      /**
       * Created in a field initializer with this dialog as its callback, so it already exists when
       * the constructor body calls initComponents.
       */
      QueryCommonPanel queryPanel = new QueryCommonPanel(this);
      
      static AgreementOrderQueryDlg instance;
      private AgreementOrderQueryTablePanel agreementOrderPanel;

    private static final long serialVersionUID = -6199517652296096744L;

    /**
     * Unlike the manage dialog, each call makes a new dialog. Escape hides it instead of disposing
     * it.
     */
    public AgreementOrderQueryDlg(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        this.getRootPane().registerKeyboardAction(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                AgreementOrderQueryDlg.this.setVisible(false);
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
        JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

 
    private void initComponents() {
    	
    	DefaultComboBoxModel model;

    	// After removeAllElements, DefaultComboBoxModel selects the first element added, so SPACE,
    	// the first of the seven choices, becomes the default.
    	Status.OrderStatus[] statusList= {Status.OrderStatus.SPACE, Status.OrderStatus.READY, 
				  Status.OrderStatus.SENDED, Status.OrderStatus.TRADED_ALL, Status.OrderStatus.FAIL_FE, 
				  Status.OrderStatus.FAIL_BE, Status.OrderStatus.CANCELED};
    	model = (DefaultComboBoxModel) queryPanel.getComboBoxStatus().getModel();
	    model.removeAllElements();	
	    for (int i = 0; i < statusList.length; i++) {
	    	model.addElement(statusList[i]);
		}
	    
	    // Replaces the shared order-type list with three choices. SPACE is added first, so it
	    // becomes the default selection.
	    OrderType.OrderTypeEnum[] list = {OrderType.OrderTypeEnum.SPACE, OrderType.OrderTypeEnum.AGREEMENT, OrderType.OrderTypeEnum.CANCEL};
    	JComboBox jComboBox = queryPanel.getjComboBoxOrderType();
	    model = (DefaultComboBoxModel) jComboBox.getModel();
	    model.removeAllElements();	
	    for (int i = 0; i < list.length; i++) {
	    	model.addElement(list[i]);
		}	
    	
		agreementOrderPanel = new AgreementOrderQueryTablePanel();
		agreementOrderPanel.setPreferredSize(new java.awt.Dimension(880, 400));
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("协议交易查询");
		
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(queryPanel, BorderLayout.NORTH);
        contentPane.add(agreementOrderPanel, BorderLayout.CENTER);
        pack();
        setResizable(false);
    }
	
	/**
	 * Each text filter is trimmed, and the selected status and order type are stored as their
	 * numeric values on the example order.
	 */
	public boolean perform() {
		String account = queryPanel.getTextFieldAccount().getText().trim();
	    String sequrity = queryPanel.getTextFieldCode().getText().trim();
	    String pbu = queryPanel.getTextFieldPbu().getText().trim();
	    String preff = queryPanel.getTextFieldPreff().getText().trim();
	    Status.OrderStatus status = (Status.OrderStatus) queryPanel.getComboBoxStatus().getSelectedItem();
	    OrderType.OrderTypeEnum orderType = (OrderType.OrderTypeEnum)queryPanel.getjComboBoxOrderType().getSelectedItem();
	    
	    final AgreementOrder order = new AgreementOrder();
	    order.setAccount(account);
	    order.setSecurity(sequrity);
	    order.setPbu(pbu);
	    order.setReff(preff);
	    order.setStatus(status.getValue());
	    order.setOrderType(orderType.getValue());
	    
        try {
        	// The query runs before the table is cleared, so if it throws, the earlier rows
        	// remain. The error is logged at info level, and perform still returns true. A result
        	// that ValidityUtil.isValid rejects leaves the table empty.
        	List<AgreementOrder> list = EzTraderJDBCAgreementDAOMgr.getAgreementDAO().query(order);
        	agreementOrderPanel.removeAllElement();
        	if(ValidityUtil.isValid(list)){
        		agreementOrderPanel.addRows(list, true);
        	}

		} catch (Throwable e) {
			log.info(e.getMessage(), e);
		}
		return true;
	}
}
