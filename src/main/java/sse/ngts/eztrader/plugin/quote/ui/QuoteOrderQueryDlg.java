/*
 * Lets the user filter their own quote orders and lists the matches. initComponents replaces the
 * query panel's status and order-type choices with fixed lists and places the query panel above a
 * QuoteOrderQueryTablePanel. perform, required by QueryActionInterface, turns the filter fields
 * into a QuoteOrder used as query criteria for the quote DAO and loads the result into the table.
 * Escape disposes the dialog.
 */
package sse.ngts.eztrader.plugin.quote.ui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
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
import sse.ngts.eztrader.plugin.quote.database.jdbc.EzTraderJDBCQuoteDAOMgr;
import sse.ngts.eztrader.plugin.quote.entity.QuoteOrder;

/**
 * 
 * 本方确定报价查询对话框
 * 
 */
public class QuoteOrderQueryDlg extends JDialog implements QueryActionInterface {
	private static Logger log = Logger.getLogger(QuoteOrderQueryDlg.class);
	// Variables declaration
	QueryCommonPanel queryPanel = new QueryCommonPanel(this);

	private QuoteOrderQueryTablePanel quoteOrderPanel;

	private static final long serialVersionUID = -6199517652296096744L;

	/** 构造函数 */
	public QuoteOrderQueryDlg(java.awt.Frame parent, boolean modal) {
		super(parent, modal);
		initComponents();

		// handle esc key
		getRootPane().registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	/** 初始化所有组件参数 */
	private void initComponents() {
		Status.OrderStatus[] statusList = new Status.OrderStatus[]{
				Status.OrderStatus.SPACE,//全部
				Status.OrderStatus.READY, //待发送
				Status.OrderStatus.SENDED,//已发送
				Status.OrderStatus.TRADED_ALL,//全部成交
				Status.OrderStatus.TRADE_PART,//部分成交
				Status.OrderStatus.FAIL_FE,//前端废单
				Status.OrderStatus.FAIL_BE,//后端废单
				Status.OrderStatus.CANCELED};//已撤单
		
		// Existing items are removed before the new ones are added, so the status box offers
		// exactly these eight entries, with SPACE first as the all-status choice.
		DefaultComboBoxModel model = (DefaultComboBoxModel) queryPanel.getComboBoxStatus().getModel();
		model.removeAllElements();
		
		for(int i=0;i<statusList.length;i++){
			model.addElement(statusList[i]);
		}
		
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("本方确定报价查询");
	
		OrderType.OrderTypeEnum[] list = new OrderType.OrderTypeEnum[]{
				OrderType.OrderTypeEnum.SPACE,
				OrderType.OrderTypeEnum.QUOTE,
				OrderType.OrderTypeEnum.CANCEL};
		
		JComboBox jComboBox = queryPanel.getjComboBoxOrderType(); 
	    model = (DefaultComboBoxModel) jComboBox.getModel();
	    model.removeAllElements();
	    
		for(int i=0;i<list.length;i++){
			model.addElement(list[i]);
		}
		
		quoteOrderPanel = new QuoteOrderQueryTablePanel();
		quoteOrderPanel.setPreferredSize(new Dimension(880, 400));

		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		contentPane.add(queryPanel, BorderLayout.NORTH);
		contentPane.add(quoteOrderPanel, BorderLayout.CENTER);

		pack();
		setResizable(false);
	}

	public boolean perform() {
		// Text fields are trimmed, so input made only of spaces becomes an empty string in the
		// criteria.
		String account = queryPanel.getTextFieldAccount().getText().trim(); //证券账户
		String sequrity = queryPanel.getTextFieldCode().getText().trim(); //证券代码
		String pbu = queryPanel.getTextFieldPbu().getText().trim();
		String preff = queryPanel.getTextFieldPreff().getText().trim(); //编号
		
		Status.OrderStatus status = (Status.OrderStatus)queryPanel.getComboBoxStatus().getSelectedItem(); //状态
        OrderType.OrderTypeEnum orderType = (OrderType.OrderTypeEnum) queryPanel.getjComboBoxOrderType().getSelectedItem();//委托类别
		
		QuoteOrder order = new QuoteOrder();
		order.setAccount(account);
		order.setSecurity(sequrity);
		order.setPbu(pbu);
		order.setReff(preff);
		// status and orderType come from the combo boxes filled in initComponents, and their
		// getValue codes go into the criteria order.
		order.setStatus(status.getValue());
		order.setOrderType(orderType.getValue());
		
		try {	
			List<QuoteOrder> list = EzTraderJDBCQuoteDAOMgr.getQuoteDAO().query(order);
			
			// The table is cleared only after the query returns. If the query throws, the previous
			// results stay on screen and the error is logged at info level. A result that
			// ValidityUtil rejects leaves the table empty.
			quoteOrderPanel.removeAllElement();
			if (ValidityUtil.isValid(list)) {
			    quoteOrderPanel.addRows(list, true);
			}
		}catch (Throwable e) {
			log.info(e.getMessage(),e);
		}
        return true;
	}

}
