/*
 * A dialog for searching stored block trade report orders over a date range. It uses a shared date
 * query panel that calls back into perform through QueryActionInterface. initComponents refills
 * the panel's status and order-type combo boxes and places the panel above a result table. perform
 * turns the trimmed text fields and combo selections into a TradingReportOrder used as a filter,
 * then queries the DAO with the begin and end date strings and replaces the table rows with the
 * result. Escape disposes the dialog.
 */
package sse.ngts.eztrader.plugin.blocktradingreport.ui;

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
import sse.ngts.eztrader.plugin.blocktradingreport.database.jdbc.EzTraderJDBCTradingReportDAOMgr;
import sse.ngts.eztrader.plugin.blocktradingreport.entity.TradingReportOrder;
import sse.ngts.eztrader.plugin.core.common.Status;
import sse.ngts.eztrader.plugin.core.common.Utils;
import sse.ngts.eztrader.plugin.core.component.DateQueryCommonPanel;
import sse.ngts.eztrader.plugin.core.component.QueryActionInterface;

public class TradingReportOrderQueryDlg extends javax.swing.JDialog implements
		QueryActionInterface {
	private static Logger log = Logger
			.getLogger(TradingReportOrderQueryDlg.class);
	DateQueryCommonPanel queryPanel;
	private TradingReportOrderQueryTablePanel tradingReportOrderPanel;
	private static final long serialVersionUID = -6199517652296096744L;

	public TradingReportOrderQueryDlg(java.awt.Frame parent, boolean modal) {
		super(parent, modal);
		// Must be created before initComponents, which fills this panel's combo boxes and adds it
		// to the content pane.
		this.queryPanel = new DateQueryCommonPanel(this);
		initComponents();

		getRootPane().registerKeyboardAction(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	private void initComponents() {

		this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		// 设置标题
		this.setTitle("大宗成交申报订单查询");

		//初始化下拉 状态的下拉框
		Status.OrderStatus[] statusList = {
				Status.OrderStatus.SPACE
				//待发送
				, Status.OrderStatus.READY
				//已发送
				, Status.OrderStatus.SENDED
				//全成
				, Status.OrderStatus.TRADED_ALL
				//部成
				, Status.OrderStatus.TRADE_PART
				//前置废单
				, Status.OrderStatus.FAIL_FE
				//后置废单
				, Status.OrderStatus.FAIL_BE
				//已撤
				, Status.OrderStatus.CANCELED 
				};
		// Assumes the panel's combo uses a DefaultComboBoxModel. After removeAllElements clears
		// the selection, the first element added, SPACE, becomes selected, so the dialog opens
		// with the blank status.
		DefaultComboBoxModel model = (DefaultComboBoxModel) queryPanel
				.getComboBoxStatus().getModel();
		model.removeAllElements();
		for (int i = 0; i < statusList.length; i++) {
			model.addElement(statusList[i]);
		}
		
		//初始化下拉的 订单类型
		TradingReportOrder.OrderTypeEnum[] list = {
				TradingReportOrder.OrderTypeEnum.SPACE 
				//新单
				,TradingReportOrder.OrderTypeEnum.NEW
				//撤单
				,TradingReportOrder.OrderTypeEnum.CANCEL } ;
		// Refilled the same way, so the blank order type SPACE is selected at first.
		JComboBox jComboBox = queryPanel.getjComboBoxOrderType();
		model = (DefaultComboBoxModel) jComboBox.getModel();
		model.removeAllElements();
		for (int i = 0; i < list.length; i++) {
			model.addElement(list[i]);
		}

		// 初始化证券代码提示框
		JEzIntelliHintTextField textFieldCode = (JEzIntelliHintTextField) queryPanel
				.getTextFieldCode();
		textFieldCode.setErrorTips("");




		// 初始化订单列表
		this.tradingReportOrderPanel = new TradingReportOrderQueryTablePanel();
		// Together with pack and setResizable(false), this fixes the dialog size around an 800x400
		// table.
		tradingReportOrderPanel.setPreferredSize(new Dimension(800, 400));

		Container contentPane = getContentPane();
		contentPane.setLayout(new java.awt.BorderLayout());
		contentPane.add(queryPanel, java.awt.BorderLayout.NORTH);// 查询面板
		contentPane.add(tradingReportOrderPanel, java.awt.BorderLayout.CENTER);// 订单列表

		pack();
		setResizable(false);
	}

	// 查询
	public boolean perform() {

		// If either date string is not valid, the method returns false and no query is made.
		if (!queryPanel.isBeginDateStringValid()
				|| !queryPanel.isEndDateStringValid()) {
			Utils.messageShow(this,"起始日和终止日必须全部选择后才可查询！",JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
		//取得下拉选择的订单状态
		Status.OrderStatus status  = (Status.OrderStatus) queryPanel.getComboBoxStatus().getSelectedItem();
		//取得下拉选择的订单类型
		TradingReportOrder.OrderTypeEnum orderType  = (TradingReportOrder.OrderTypeEnum) queryPanel.getjComboBoxOrderType().getSelectedItem();
		// 查询条件
		TradingReportOrder order = new TradingReportOrder();
		// 证券代码
		String sequrity = queryPanel.getTextFieldCode().getText().trim();
		// Every text criterion is trimmed, so a field holding only spaces is sent as an empty
		// string.
		order.setSecurity(sequrity);
		// 交易单元
		order.setPbu(queryPanel.getTextFieldPbu().getText().trim());
		// 编号
		order.setReff(queryPanel.getTextFieldPreff().getText().trim());
		// 状态
		order.setStatus(status.getValue());
		//订单类型
		order.setOrderType(orderType.getValue());
		//账户
		order.setAccount(queryPanel.getTextFieldAccount().getText().trim());
		
		// 日期
		String beginDateString = queryPanel.getBeginDateString();

		// Both dates go to the DAO as the strings the panel returns.
		String endDateString = queryPanel.getEndDateString();
		List<TradingReportOrder> list;
		try {
			list = EzTraderJDBCTradingReportDAOMgr
					.getTradingReportOrderDAO().query(order, beginDateString,
							endDateString);
			// The table is cleared only after the query returns; if the query throws, the earlier
			// rows stay on screen and the error is only logged.
			tradingReportOrderPanel.removeAllElement();
			if (ValidityUtil.isValid(list)) {

				tradingReportOrderPanel.addRows(list, true);
				
			}
		} catch (Throwable e) {
			log.info(e.getMessage(), e);

		}
		// Returns true whenever the date check passes, including when the query failed.
		return true;
	}

}
