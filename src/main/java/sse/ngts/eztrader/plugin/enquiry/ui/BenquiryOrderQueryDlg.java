/*
 * Provides a detail query window in which a shared query panel collects the criteria. The panel is
 * built with this dialog as its QueryActionInterface, and perform runs the search. initComponents
 * replaces the panel's status and order-type choices with lists for this query. perform copies the
 * criteria into an example EnquiryOrder, asks the DAO for matching orders and refills the table.
 */
package sse.ngts.eztrader.plugin.enquiry.ui;

import java.awt.BorderLayout;
import java.awt.Container;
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
import sse.ngts.eztrader.plugin.core.common.OrderType.OrderTypeEnum;
import sse.ngts.eztrader.plugin.core.common.Status.OrderStatus;
import sse.ngts.eztrader.plugin.core.component.QueryActionInterface;
import sse.ngts.eztrader.plugin.core.component.QueryCommonPanel;
import sse.ngts.eztrader.plugin.enquiry.database.jdbc.EzTraderJDBCEnquiryDAOMgr;
import sse.ngts.eztrader.plugin.enquiry.entity.EnquiryOrder;

/**
 * 被询价明细查询
 */
public class BenquiryOrderQueryDlg extends JDialog implements QueryActionInterface {
	private static Logger log = Logger.getLogger(BenquiryOrderQueryDlg.class);
	
	QueryCommonPanel queryPanel ;

	static EnquiryOrderQueryDlg instance;

	private BenquiryOrderQueryTablePanel benquiryOrderPanel;
	

	private static final long serialVersionUID = -6199517652296096744L;
	

	public BenquiryOrderQueryDlg(Frame parent, boolean modal) {
		super(parent, modal);
		// Must exist before initComponents, which rewrites its combo box models and places it at
		// the top of the window.
		queryPanel = new QueryCommonPanel(this) ;
		initComponents();
		
		getRootPane().registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Escape disposes the dialog, the same as closing it under DISPOSE_ON_CLOSE.
				dispose();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
		JComponent.WHEN_IN_FOCUSED_WINDOW);

	}

	private void initComponents() {
		
		OrderStatus[] statusList = {
				OrderStatus.SPACE,
				OrderStatus.READY,
				OrderStatus.SENDED,
				OrderStatus.FAIL_FE,
				OrderStatus.FAIL_BE,
				OrderStatus.CANCELED,
				OrderStatus.TRADED_ALL,
				OrderStatus.CONFIRM,
				OrderStatus.TIMEOUT,
				OrderStatus.OPPTRADE
		 };
		
		// The status choices are cleared and replaced by these ten statuses. SPACE is added first
		// into the emptied model, so it becomes the selected item.
		DefaultComboBoxModel model = (DefaultComboBoxModel)queryPanel.getComboBoxStatus().getModel() ;
		
		model.removeAllElements();
		
		for(int i = 0 ; i< statusList.length ; i++ ) {
			model.addElement(statusList[i]);
		}
		
		
		//设置 order.OrderTypeEnum
		OrderTypeEnum[] list = {
				OrderTypeEnum.SPACE,
				OrderTypeEnum.ENQUIRY_RECEIVE,
				OrderTypeEnum.ENQUIRY_RESPONSE,
				OrderTypeEnum.BENQUIRY_CANCEL
		 } ;
		
		// Order types get the same replacement: four entries, with SPACE first and so selected.
		JComboBox jComboBox = queryPanel.getjComboBoxOrderType() ;
		model = (DefaultComboBoxModel)jComboBox.getModel();
		model.removeAllElements();
		
		for(int i = 0 ; i< list.length ; i++ ) {
			model.addElement(list[i]);
		}

		benquiryOrderPanel = new BenquiryOrderQueryTablePanel();

		benquiryOrderPanel.setPreferredSize(new java.awt.Dimension(880, 400));
		this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("被询价明细查询");

		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());

		contentPane.add(queryPanel, java.awt.BorderLayout.NORTH);
		contentPane.add(benquiryOrderPanel, java.awt.BorderLayout.CENTER);

		pack();
		setResizable(false);
	}

	/**
	 * Text fields are trimmed and stored as they are, so blank fields become empty strings; status
	 * and type are stored as their getValue numbers. The table is cleared only after the query
	 * returns. If the query throws, the old rows stay and the error is logged at info. The method
	 * returns true in every case.
	 */
	public boolean perform() {
		String account = queryPanel.getTextFieldAccount().getText().trim() ;
		String sequrity = queryPanel.getTextFieldCode().getText().trim() ;
		String pbu = queryPanel.getTextFieldPbu().getText().trim() ;
		String preff = queryPanel.getTextFieldPreff().getText().trim() ;
		
		OrderStatus status = (OrderStatus)queryPanel.getComboBoxStatus().getSelectedItem() ;
		
		OrderTypeEnum orderType = (OrderTypeEnum)queryPanel.getjComboBoxOrderType().getSelectedItem() ;

		
		EnquiryOrder order = new EnquiryOrder() ;
		order.setAccount(account );
		order.setSecurity(sequrity );
		order.setPbu(pbu );
		order.setReff(preff );
		order.setStatus(status.getValue());
		order.setOrderType(orderType.getValue());
		
		try {
			List<EnquiryOrder> list = EzTraderJDBCEnquiryDAOMgr.getEnquiryDAO().queryBenquiryOrder(order) ;
			
			benquiryOrderPanel.removeAllElement();
			
			// When ValidityUtil rejects the list, the table stays empty.
			if( !ValidityUtil.isValid(list) ) {
				return true  ;
			}
			//设置数据到
			//显示列表
			benquiryOrderPanel.addRows(list,true);
			
		} catch (Throwable e) {
			log.info(e.getMessage(), e);
		}
		
		return true ;
	}

}
