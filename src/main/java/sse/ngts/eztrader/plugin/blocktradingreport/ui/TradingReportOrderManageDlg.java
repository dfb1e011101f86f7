/*
 * Keeps one lazily created dialog that lists the cached business day's block trade report orders,
 * and lets the user open an add dialog or submit a cancel for the selected row. The constructor
 * lays out the button bar and table, then adds a handler to the shared event chain. That handler
 * turns load, add, update and delete events into row changes on the table panel. loadData only
 * fires the load event, so the first fill of the table also goes through that handler. A cancel
 * clones the selected row, checks its status and asks for confirmation, then rewrites the clone as
 * a cancel order and passes it to a data processor.
 */
package sse.ngts.eztrader.plugin.blocktradingreport.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

import sse.ngts.common.core.framework.chain.ChainServiceImpl;
import sse.ngts.common.core.framework.chain.Event;
import sse.ngts.common.core.framework.chain.SimpleEvent;
import sse.ngts.common.core.framework.chain.SimpleHandler;
import sse.ngts.common.plugin.view.UIManager;
import sse.ngts.eztrader.plugin.blocktradingreport.ctrl.TradingReportDataProcessor;
import sse.ngts.eztrader.plugin.blocktradingreport.database.jdbc.EzTraderJDBCTradingReportDAOMgr;
import sse.ngts.eztrader.plugin.blocktradingreport.entity.TradingReportOrder;
import sse.ngts.eztrader.plugin.core.cache.CacheZone;
import sse.ngts.eztrader.plugin.core.chain.EzTraderEID;
import sse.ngts.eztrader.plugin.core.common.Utils;
import sse.ngts.eztrader.plugin.core.model.entity.UserContext;

public class TradingReportOrderManageDlg extends javax.swing.JDialog {

	private static Logger log = Logger.getLogger(TradingReportOrderManageDlg.class);
	/**
	 * Set once by getInstance and kept afterwards, so every later call returns the same dialog.
	 */
	static TradingReportOrderManageDlg instance;
	private static final long serialVersionUID = -6199517652296096744L;

	/** 新增按钮 */
	private javax.swing.JButton btnAdd;
	/** 撤销按钮 */
	private javax.swing.JButton btnCancel;
	/** 按钮面板 */
	private javax.swing.JPanel jPanelButton;
	private TradingReportOrderManagerTablePanel tradingReportOrderPanel;

	/**
	 * Private so that construction goes through getInstance; each construction appends one more
	 * handler to the shared chain.
	 */
	private TradingReportOrderManageDlg(java.awt.Frame parent, boolean modal) {
		super(parent, modal);
		initComponents();


		this.rigisterEventHandler();

		// Escape only hides the dialog, while the window close button disposes it; in both cases
		// the static instance stays set and getInstance returns it again.
		getRootPane().registerKeyboardAction(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	/**
	 * Needs the main frame from UIManager before the first call. The data is loaded only when the
	 * dialog is first created; later calls return it without reloading.
	 */
	public static TradingReportOrderManageDlg getInstance() {
		if (instance == null) {
			JFrame mainFrame = UIManager.getInstance().getFrame();
			instance = new TradingReportOrderManageDlg(mainFrame, false);
			instance.setLocationRelativeTo(mainFrame);
			instance.setIconImage(mainFrame.getIconImage());
			// This must follow the constructor, which has already put the handler on the chain; if
			// the load event were fired first, nothing would fill the table.
			instance.loadData();
		}
		return instance;
	}

	private void initComponents() {
		jPanelButton = new javax.swing.JPanel();
		btnAdd = new javax.swing.JButton();
		btnCancel = new javax.swing.JButton();
		tradingReportOrderPanel = new TradingReportOrderManagerTablePanel();
		// pack sizes the dialog from this preferred size, and setResizable(false) keeps that size.
		tradingReportOrderPanel.setPreferredSize(new Dimension(820, 600));

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

		// 设置标题
		setTitle("大宗成交申报");
		jPanelButton.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));

		// 新增按钮
		btnAdd.setText("新增");
		btnAdd.setPreferredSize(new java.awt.Dimension(60, 35));
		btnAdd.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnAddActionPerformed(evt);
			}
		});

		// 撤销按钮
		btnCancel.setText("撤销");
		btnCancel.setPreferredSize(new java.awt.Dimension(60, 35));
		btnCancel.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnCancelActionPerformed(evt);
			}
		});

		// 查询窗口
		JPanel querypanel = tradingReportOrderPanel.getFilterPanel();


		// - 按钮面板
		jPanelButton.setLayout(new GridBagLayout());
		// Grid columns 0 and 1 hold the add and cancel buttons, and column 2 holds the filter
		// panel from the table panel, anchored east.
		jPanelButton.add(btnAdd, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(8, 10, 8, 0), 0, 0));
		jPanelButton.add(btnCancel,
				new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8,
						10, 8, 0), 0, 0));
		// 查询窗口
		jPanelButton.add(querypanel, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
		//占位符，用于让查询面板在除撤销按钮的其它空间的最右边
		jPanelButton.add(new JPanel(), new GridBagConstraints(2, 0, 0, 1, 1, 1, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		Container contentPane = getContentPane();
		contentPane.setLayout(new java.awt.BorderLayout());
		contentPane.add(jPanelButton, java.awt.BorderLayout.NORTH);// 按钮面板
		contentPane.add(tradingReportOrderPanel, java.awt.BorderLayout.CENTER);// 订单列表

		pack();
		setResizable(false);
	}

	/**
	 * 新增订单
	 */
	private void btnAddActionPerformed(java.awt.event.ActionEvent evt) {

		// A new modal dialog on each click, parented to the main frame; this call blocks until it
		// closes.
		TradingReportOrderAddDlg dlg = new TradingReportOrderAddDlg(UIManager.getInstance().getFrame(), true);

		dlg.setLocationRelativeTo(this);
		dlg.setIconImage(UIManager.getInstance().getFrame().getIconImage());
		//显示 订单的新增窗口
		dlg.setVisible(true);

	}

	/**
	 * 撤单
	 */
	private void btnCancelActionPerformed(java.awt.event.ActionEvent evt) {
		// getSelectedRow gives -1 when no row is selected, which leads to the prompt in the else
		// branch.
		int selectedRow = this.tradingReportOrderPanel.getTable().getSelectedRow();
		if (selectedRow != -1) {
			//复制一份订单数据
			TradingReportOrder order = this.tradingReportOrderPanel.getRowObjectModel(selectedRow).clone();

			// Checks the status of the copy; if the status is not allowed, checkData has already
			// shown the message, so the method just returns.
			if (!this.checkData(order)) {
				return;
			}
			if (confirm(order.toMessage())) {
				// 设置为撤单的标志  
				order.setOrderType(4);
				order.setStatus(1);
				// The original reff has to be copied into OrigReff before the next step clears it;
				// if the two steps were swapped, OrigReff would hold null.
				order.setOrigReff(order.getReff());
				// 置空reff
				order.setReff(null);

				// Uses the same cached business date that handleLoadOrders queries with.
				order.setBizDate(CacheZone.getBizDate());
				// 发送报盘
				TradingReportDataProcessor ctrl = new TradingReportDataProcessor();
				// A null return means success; any other value is shown as the error text. This
				// method never changes the table itself.
				String errMsg = ctrl.processOrder(order);
				if (errMsg != null) {
					JOptionPane.showMessageDialog(UIManager.getInstance().getFrame(), errMsg, "Error",
							JOptionPane.ERROR_MESSAGE);
				} else {
					log.info("撤单：" + order.toString());
					// 提示信息
					Utils.messageShow(this, "撤单已递交！", JOptionPane.INFORMATION_MESSAGE);
				}
			}
		} else {
			Utils.messageShow(this, "请选择一笔订单数据！", JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * Only statuses 1, 2 and 7 pass. For example, status 3 shows the status description followed
	 * by "单据, 不能撤单！" and returns false.
	 */
	private boolean checkData(TradingReportOrder order) {
		boolean result = true;
		int status = order.getStatus();
		// 只有状态为 1、2、7 的订单可以撤单
		if (status != 1 && status != 2
				&& status != 7) {
			Utils.messageShow(this,order.getStatusDesc() + "单据, 不能撤单！",JOptionPane.INFORMATION_MESSAGE);
			result = false;
		}
		return result;
	}

	/**
	 * 确认是否操作
	 */
	private boolean confirm(String massage) {
		int result = 1;
		// The order text is wrapped in HTML so the dialog shows it in red bold size-5 font inside
		// the question.
		String warning = new StringBuilder().append("<html><p>").append("确认撤销这笔订单：").append(
				"<font color=RED size=5 ><b>").append(massage).append("</b></font>").append("？").append("</p></html>")
				.toString();
		result = Utils.messageConfirm(null, warning, "撤单确认", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
		// Only OK counts as confirmation; Cancel or any other result returns false.
		return (result == JOptionPane.OK_OPTION);
	}

	public void loadData() {
		// 全部加载事件
		Event event = new SimpleEvent(EzTraderEID.EID_TRADING_UI_LOAD, null, null, null);
		// Carries no data; the handler added in rigisterEventHandler answers it by reloading the
		// whole table.
		ChainServiceImpl.getInstance().getChain().fireEvent(event);
	}

	/**
	 * 注册事件处理器
	 */
	private void rigisterEventHandler() {

		// Appended to the end of the shared chain under a fixed name. The handler returns true in
		// every branch, including when the user is not logged in.
		ChainServiceImpl.getInstance().getChain().addLast("TradingReportManageHandler", new SimpleHandler() {

			public boolean processEvent(Event event) throws Exception {
				// 未登录，就直接返回
				if (UserContext.getInstance().getStatus() != UserContext.Status.LOGIN_OK) {
					return true;
				}
				// Any event id other than the four listed falls through with no action.
				switch (event.getId()) {
				case EzTraderEID.EID_TRADING_UI_LOAD:
					// 全部加载
					handleLoadOrders(event);
					break;
				case EzTraderEID.EID_TRADING_UI_ADD:
					// 新加订单
					handleAddOrder(event);
					break;
				case EzTraderEID.EID_TRADING_UI_UPDATE:
					// 更新订单
					handleUpdateOrder(event);
					break;
				case EzTraderEID.EID_TRADING_UI_DELETE:
					// 删除订单
					handleDeleteOrder(event);
					break;
				}

				return true;
			}
		});

	}

	/**
	 * Add, update and delete each read the order from the event data and ignore a null order. Any
	 * Throwable is logged and not rethrown, so the chain handler still returns true.
	 */
	private void handleAddOrder(Event event) {
		TradingReportOrder order = (TradingReportOrder) event.getData();
		try {
			if (order == null) {
				return;
			}
			tradingReportOrderPanel.addRow(order, false);
		} catch (Throwable e) {
			log.error(e.getMessage(), e);
		}

	}

	private void handleUpdateOrder(Event event) {
		TradingReportOrder order = (TradingReportOrder) event.getData();
		try {
			if (order == null) {
				return;
			}
			// A false result is only logged at info level; the table is left as it was.
			boolean isSucc = this.tradingReportOrderPanel.updateRow(order);
			if (!isSucc) {
				log.info("界面更新失败 ,order=" + order.toString());
			}
		} catch (Throwable e) {

			log.error(e.getMessage(), e);

		}
	}

	private void handleDeleteOrder(Event event) {
		TradingReportOrder order = (TradingReportOrder) event.getData();
		try {
			if (order == null) {
				return;
			}
			this.tradingReportOrderPanel.removeRow(order);
		} catch (Throwable e) {
			log.error(e.getMessage(), e);

		}
	}

	/**
	 * Clears the table first, so an empty result or a failed query leaves it empty. Unlike the
	 * other handlers, a failure here is also shown to the user.
	 */
	private void handleLoadOrders(Event event) {
		try {
			this.tradingReportOrderPanel.removeAllElement();
			// Loads only the orders for the cached business date.
			List<TradingReportOrder> list = EzTraderJDBCTradingReportDAOMgr.getTradingReportOrderDAO().query(
					CacheZone.getBizDate());
			if (list == null || list.isEmpty()) {
				return;
			}
			tradingReportOrderPanel.addRows(list, false);
		} catch (Throwable e) {
			log.error(e.getMessage(), e);
			Utils.messageShow(this, "数据加载失败:" + e.getMessage(), JOptionPane.ERROR_MESSAGE);
		}
	}
}
