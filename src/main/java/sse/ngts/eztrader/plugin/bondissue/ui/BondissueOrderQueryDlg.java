/*
 * Searches stored bond pre-issue orders within a chosen date range, with optional filters for
 * account, security, trading unit, reference, status and order type. A DateQueryCommonPanel holds
 * the inputs and is given this dialog as its QueryActionInterface. perform checks the dates,
 * copies the filters into a template BondissueOrder, queries the DAO and replaces the table rows
 * with the result. Each dialog is built with the public constructor, and Escape disposes it.
 */
package sse.ngts.eztrader.plugin.bondissue.ui;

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
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

import sse.ngts.common.core.util.ValidityUtil;
import sse.ngts.common.plugin.view.ui.swing.textfield.JEzIntelliHintTextField;
import sse.ngts.eztrader.plugin.bondissue.database.jdbc.EzTraderJDBCBondissueDAOMgr;
import sse.ngts.eztrader.plugin.bondissue.entity.BondissueOrder;
import sse.ngts.eztrader.plugin.core.common.OrderType;
import sse.ngts.eztrader.plugin.core.common.Status;
import sse.ngts.eztrader.plugin.core.common.Utils;
import sse.ngts.eztrader.plugin.core.component.DateQueryCommonPanel;
import sse.ngts.eztrader.plugin.core.component.QueryActionInterface;

public class BondissueOrderQueryDlg extends JDialog implements QueryActionInterface{
	private static Logger log = Logger.getLogger(BondissueOrderQueryDlg.class);
	/**
	 * This field initializer runs before the constructor body, so queryPanel already exists when
	 * initComponents configures its combo boxes.
	 */
	DateQueryCommonPanel  queryPanel 	= new DateQueryCommonPanel(this);
	static BondissueOrderQueryDlg instance;
	private BondissueOrderQueryTablePanel bondissueOrderPanel;
	private static final long serialVersionUID = -6199517652296096744L;
	
    public BondissueOrderQueryDlg(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        getRootPane().registerKeyboardAction(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    // <editor-fold collapsed="false" desc="初始化">
    private void initComponents() {
    	// status
        // init combox 
        Status.OrderStatus[] statusList =  {
        		Status.OrderStatus.SPACE,
        		Status.OrderStatus.READY,
        		Status.OrderStatus.SENDED,
        		Status.OrderStatus.FAIL_FE,
        		Status.OrderStatus.FAIL_BE,
        		Status.OrderStatus.CANCELED,
        		Status.OrderStatus.TRADED_ALL,
        		Status.OrderStatus.TRADE_PART};
        // The cast assumes the panel's combo uses a DefaultComboBoxModel. Its items are replaced
        // by these eight statuses, and DefaultComboBoxModel selects the first element added, so
        // perform finds SPACE selected until the user changes it.
        DefaultComboBoxModel model = (DefaultComboBoxModel)queryPanel.getComboBoxStatus().getModel();
        model.removeAllElements();
        for (int i = 0; i < statusList.length; i ++) {
        	model.addElement(statusList[i]);
        }
        
        // type
      // init combox 
        OrderType.OrderTypeEnum[] list =  {
        		OrderType.OrderTypeEnum.SPACE,
        		OrderType.OrderTypeEnum.BONDISSUE,
        		OrderType.OrderTypeEnum.CANCEL};
        // Same pattern as the status combo: the order-type combo gets three entries, and the first
        // added becomes the selected item.
        JComboBox jComboBox = queryPanel.getjComboBoxOrderType();
        model = (DefaultComboBoxModel)jComboBox.getModel();
        model.removeAllElements();
        for (int i = 0; i < list.length; i ++) {
        	model.addElement(list[i]);
        }
    	
        // 清空证券代码的错误提示
        ((JEzIntelliHintTextField)queryPanel.getTextFieldCode()).setErrorTips("");
        
        // The table is given an 880x400 preferred size, and pack() below sizes the fixed,
        // non-resizable dialog around it and the query panel.
        bondissueOrderPanel = new BondissueOrderQueryTablePanel();
        bondissueOrderPanel.setPreferredSize(new Dimension(880, 400));
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("国债预发行申报查询");

        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(queryPanel, BorderLayout.NORTH);
        contentPane.add(bondissueOrderPanel, BorderLayout.CENTER);
        this.pack();
        //禁止最大化
        this.setResizable(false);
    }
    // </editor-fold>

	/**
	 * 执行查询
	 */
	public boolean perform() {
		// Both date strings must be valid before any query runs. Otherwise the user is prompted
		// and false is returned.
		if (queryPanel.isBeginDateStringValid() && queryPanel.isEndDateStringValid()) {
			String account = queryPanel.getTextFieldAccount().getText().trim();
			String sequrity = queryPanel.getTextFieldCode().getText().trim();
			String pbu = queryPanel.getTextFieldPbu().getText().trim();
			String preff = queryPanel.getTextFieldPreff().getText().trim();
			Status.OrderStatus status = (Status.OrderStatus) queryPanel.getComboBoxStatus()
					.getSelectedItem();
			OrderType.OrderTypeEnum orderType = (OrderType.OrderTypeEnum) queryPanel
					.getjComboBoxOrderType().getSelectedItem();
			String beginDate = queryPanel.getBeginDateString();
			String endDate = queryPanel.getEndDateString();
			// The template order carries the trimmed filter text unchanged, empty strings
			// included, plus the enum values of the selected status and type.
			BondissueOrder order = new BondissueOrder();
			order.setAccount(account);
			order.setSecurity(sequrity);
			order.setPbu(pbu);
			order.setReff(preff);
			order.setStatus(status.getValue());
			order.setOrderType(orderType.getValue());

			try {
				// The query runs before the table is cleared, so if it throws, the previous
				// results stay on screen. The exception is logged and true is still returned.
				List<BondissueOrder> list = EzTraderJDBCBondissueDAOMgr.getBondissueDAO().query(
						order, beginDate, endDate);
				bondissueOrderPanel.removeAllElement();
				// Rows are added only when ValidityUtil.isValid accepts the list. Otherwise the
				// table stays empty after the clear above.
				if (ValidityUtil.isValid(list)) {
					bondissueOrderPanel.addRows(list, true);
				}
			} catch (Throwable e) {
				log.info(e.getMessage(), e);
			}
			return true;
		} else {
			Utils.messageShow(this, "起始日和终止日必须全部选择后才可查询！",
					JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
	}
	
}
