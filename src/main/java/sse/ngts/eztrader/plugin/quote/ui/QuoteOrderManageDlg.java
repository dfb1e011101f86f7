/*
 * Runs the quote order management dialog as one shared, non-modal instance that getInstance
 * creates on the main frame and fills once from the quote DAO. Construction builds the buttons and
 * table and adds a handler to the event chain; while the user is logged in, that handler adds,
 * updates or removes table rows as quote add, update and delete events arrive. The Add button
 * opens a modal add dialog. The Cancel button turns the selected order into a cancel order and
 * passes it to QuoteDataProcessor.
 */
package sse.ngts.eztrader.plugin.quote.ui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

import sse.ngts.common.core.framework.chain.ChainServiceImpl;
import sse.ngts.common.core.framework.chain.Event;
import sse.ngts.common.core.framework.chain.SimpleHandler;
import sse.ngts.common.plugin.view.UIManager;
import sse.ngts.eztrader.plugin.core.cache.CacheZone;
import sse.ngts.eztrader.plugin.core.chain.EzTraderEID;
import sse.ngts.eztrader.plugin.core.common.Utils;
import sse.ngts.eztrader.plugin.core.model.entity.PBU;
import sse.ngts.eztrader.plugin.core.model.entity.UserContext;
import sse.ngts.eztrader.plugin.quote.ctrl.QuoteDataProcessor;
import sse.ngts.eztrader.plugin.quote.database.jdbc.EzTraderJDBCQuoteDAOMgr;
import sse.ngts.eztrader.plugin.quote.entity.QuoteOrder;

/**
 * 
 * 确定报价订单管理对话框 支持新增，查询，撤销操作
 * 
 */
public class QuoteOrderManageDlg extends JDialog {
	private static Logger log = Logger.getLogger(QuoteOrderManageDlg.class);
	/**
	 * Holds the shared dialog; only getInstance sets it, creating it on the first call and
	 * returning the same object afterwards.
	 */
	static QuoteOrderManageDlg instance;
	private static final long serialVersionUID = -6199517652296096744L;

	// Variables declaration
	private javax.swing.JButton btnAdd; // 添加按钮
	private javax.swing.JButton btnCancel; // 撤销按钮
	private javax.swing.JPanel jPanelButton; // 按钮面板
	private QuoteOrderManagerTablePanel quoteOrderPanel; // 主表格面板

	/** 构造函数 */
	private QuoteOrderManageDlg(java.awt.Frame parent, boolean modal) {
		super(parent, modal);
		initComponents();
		rigisterEventHandler();

		// handle esc key
		getRootPane().registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	/** 单例实现 */
	public static QuoteOrderManageDlg getInstance() {
		// Creating the dialog runs the constructor, which registers the chain handler once for
		// this instance; loadData then fills the table before the first display.
		if (instance == null) {
			JFrame mainFrame = UIManager.getInstance().getFrame();
			instance = new QuoteOrderManageDlg(mainFrame, false);
			instance.setLocationRelativeTo(mainFrame);
			instance.setIconImage(mainFrame.getIconImage());
			// 加载请求数据
			instance.loadData();
		}
		return instance;
	}

	/** 初始化所有组件参数 */
	private void initComponents() {
		jPanelButton = new javax.swing.JPanel();
		btnAdd = new javax.swing.JButton();
		btnCancel = new javax.swing.JButton();

		quoteOrderPanel = new QuoteOrderManagerTablePanel();
		quoteOrderPanel.setPreferredSize(new Dimension(960, 600));

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("确定报价");
		jPanelButton.setBorder(javax.swing.BorderFactory
				.createLineBorder(new java.awt.Color(0, 0, 0)));

		btnAdd.setText("新增");
		btnAdd.setPreferredSize(new Dimension(60, 60));

		btnAdd.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnAddActionPerformed(evt);
			}
		});

		btnCancel.setText("撤销");
		btnCancel.setPreferredSize(new Dimension(60, 60));
		btnCancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnCancelActionPerformed(evt);
			}
		});

		// 从主表格中获得查询组件面板
		JPanel querypanel = quoteOrderPanel.getFilterPanel();

		// Add and Cancel take grid columns 0 and 1 and the query panel is anchored east; the
		// trailing empty panel has weights of 1 and fill BOTH, so it absorbs any spare width.
		jPanelButton.setLayout(new GridBagLayout());
		jPanelButton.add(btnAdd, new GridBagConstraints(0, 0, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 10, 0, 10), 0, 0));
		jPanelButton.add(btnCancel, new GridBagConstraints(1, 0, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						0, 0, 0, 10), 0, 0));
		jPanelButton.add(querypanel, new GridBagConstraints(2, 0, 1, 1, 0, 0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0,
						0, 0, 10), 0, 0));
		jPanelButton.add(new JPanel(), new GridBagConstraints(2, 0, 0, 1, 1, 1,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));

		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		contentPane.add(jPanelButton, BorderLayout.NORTH);
		contentPane.add(quoteOrderPanel, BorderLayout.CENTER);

		pack();
		setResizable(false);
	}

	/** 新增按钮事件处理函数 */
	private void btnAddActionPerformed(java.awt.event.ActionEvent evt) {
		QuoteOrderAddDlg dlg = new QuoteOrderAddDlg(UIManager.getInstance()
				.getFrame(), true);
		dlg.setLocationRelativeTo(this);
		dlg.setIconImage(UIManager.getInstance().getFrame().getIconImage());
		dlg.setVisible(true);
	}

	/** 撤销选中的报价：校验状态并经用户确认后，复制原订单构造撤单（orderType=4, origReff=原订单编号）并递交 */
	private void btnCancelActionPerformed(java.awt.event.ActionEvent evt) {
		// getSelectedRow returns -1 when no row is selected, which leads to the prompt at the end
		// instead of a cancel.
		int selectedRow = quoteOrderPanel.getTable().getSelectedRow();
		if (selectedRow != -1) {
			QuoteOrder order = quoteOrderPanel
					.getRowObjectModel(selectedRow);
			// The cancel request is built on the object returned by order.clone(), while order
			// itself still supplies the original Reff and PBU below.
			QuoteOrder cancelOrder = order.clone();

			// 检查界面选择的行是否可以撤销
			if (!checkData(cancelOrder)) {
				return;
			}

			// 弹出确认对话框
			if (confirm(cancelOrder.toMessage())) {

				// 检查交易单元及其交易商是否存在
				PBU pbu = CacheZone.getPbu(order.getPbu());
				if (pbu == null || pbu.getDealerId() == null) {
					Utils.messageShow(this, "撤销订单的交易单元不存在或交易商不存在！",
							JOptionPane.WARNING_MESSAGE);
					return;
				}

				// The cancel becomes a new request with status 1, order type 4, no Reff of its own
				// and OrigReff pointing at the order being cancelled; for example, cancelling
				// order A001 sends Reff null with OrigReff A001.
				cancelOrder.setStatus(1);
				cancelOrder.setOrigReff(order.getReff());
				cancelOrder.setOrderType(4);
				cancelOrder.setReff(null);

				// 撤单的证券账户和对手方为空
				cancelOrder.setAccount("");
				cancelOrder.setOppPbu("");

				// 撤单的订单限制、价格和备注为空
				cancelOrder.setOrderRestrictions("");
				cancelOrder.setPrice(null);
				cancelOrder.setPrice2(null);
				cancelOrder.setText("");

				QuoteDataProcessor ctrl = new QuoteDataProcessor();
				// A non-null return from processOrder is an error message shown in an error box;
				// null means the cancel was submitted, which is logged and reported.
				String errMsg = ctrl.processOrder(cancelOrder);
				if (errMsg != null) {
					JOptionPane.showMessageDialog(UIManager.getInstance()
							.getFrame(), errMsg, "Error",
							JOptionPane.ERROR_MESSAGE);
				} else {
					log.info("撤单：" + cancelOrder.toString());
					Utils.messageShow(this, "撤单已递交！", JOptionPane.INFORMATION_MESSAGE);
				}
			}
		} else {
			Utils.messageShow(this, "请选择一笔报价数据！", JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * 检查该订单状态可否撤销<br>
	 * 可撤销返回true，否则提示并返回false
	 */
	private boolean checkData(QuoteOrder order) {
		// Status 1, 2 and 7 pass. Any other status, for example 3, shows the order's status
		// description with a cannot-cancel notice and returns false, so the cancel stops before
		// the confirmation box.
		boolean result = true;
		int status = order.getStatus();

		// 只有状态为1、2、7的订单才允许撤销
		if (status != 1
				&& status != 2
				&& status != 7) {
			Utils.messageShow(this, order.getStatusDesc() + "单据, 不能撤单！",
					JOptionPane.INFORMATION_MESSAGE);
			result = false;
		}

		return result;
	}

	/**
	 * 撤销确认对话框，用户点击确定或取消来确认是否撤销
	 * 
	 * @param massage
	 *            撤销订单的描述信息
	 * @return 如果用户点击确定按钮，返回true,否则返回false
	 */
	private boolean confirm(String massage) {
		int result = JOptionPane.NO_OPTION;

		String warning = new StringBuilder()
				.append("<html><p>确认撤销这笔报价：")
				.append("<font color=RED size=5 ><b>").append(massage)
				.append("</b></font>").append("？").append("</p></html>")
				.toString();

		result = Utils.messageConfirm(null, warning, "撤单确认",
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);

		// JOptionPane.OK_OPTION and YES_OPTION share the value 0, so pressing OK counts as
		// confirmation, while Cancel or closing the box does not.
		return result == JOptionPane.YES_OPTION;
	}

	// ********** 处理事件 *************//
	/**
	 * 加载报价订单数据到表格
	 */
	public void loadData() {
		handleShowQuoteOrder();
	}

	/**
	 * 注册报价订单新增、更新、删除事件的处理器，仅在登录成功后处理。
	 */
	private void rigisterEventHandler() {

		ChainServiceImpl.getInstance().getChain()
				.addLast("QuoteOrderManageHandler", new SimpleHandler() {
					public boolean processEvent(Event event) throws Exception {

						// Events that arrive before login succeeds are skipped, but they still
						// return true, the same as handled events.
						if (UserContext.getInstance().getStatus() != UserContext.Status.LOGIN_OK) {
							return true;
						}

						switch (event.getId()) {
						case EzTraderEID.EID_QUOTE_UI_ADD: // 新增订单
							handleAddQuoteOrder(event);
							break;
						case EzTraderEID.EID_QUOTE_UI_UPDATE: // 更新订单
							handleUpdateQuoteOrder(event);
							break;
						case EzTraderEID.EID_QUOTE_UI_DELETE: // 删除订单
							handleDeleteQuoteOrder(event);
							break;
						default:
							break;
						}
						return true;
					}
				});
	}

	/**
	 * 处理新增订单事件，将订单添加到表格
	 * 
	 * @param event
	 *            新增订单事件
	 */
	private void handleAddQuoteOrder(Event event) {
		QuoteOrder order = (QuoteOrder) event.getData();
		try {
			// The add, update and delete handlers each ignore a null payload and log any
			// Throwable, so a failing table change does not escape into the event chain.
			if (order == null) {
				return;
			}

			quoteOrderPanel.addRow(order, false);
		} catch (Throwable e) {
			log.error(e.getMessage(), e);
		}
	}

	/**
	 * 处理订单更新事件，更新表格中对应的行
	 * 
	 * @param event
	 *            更新事件类型
	 */
	private void handleUpdateQuoteOrder(Event event) {
		QuoteOrder order = (QuoteOrder) event.getData();
		try {
			if (order == null) {
				return;
			}

			// 表格中找不到对应行时记录日志
			boolean isSucc = quoteOrderPanel.updateRow(order);
			if (!isSucc) {
				log.info("界面更新失败 ,reff=" + order.getReff());
			}
		} catch (Throwable e) {
			log.error(e.getMessage(), e);
		}
	}

	/**
	 * 处理订单删除事件，从表格中移除对应的行
	 * 
	 * @param event
	 *            订单删除消息类型
	 */
	private void handleDeleteQuoteOrder(Event event) {
		QuoteOrder order = (QuoteOrder) event.getData();
		try {
			if (order == null) {
				return;
			}

			quoteOrderPanel.removeRow(order);
		} catch (Throwable e) {
			log.error(e.getMessage(), e);
		}
	}

	/** 界面加载数据后刷新表格 */
	private void handleShowQuoteOrder() {
		try {

			// 请求加载数据，把界面表格里面原有的数据先清除
			quoteOrderPanel.removeAllElement();

			List<QuoteOrder> list = EzTraderJDBCQuoteDAOMgr.getQuoteDAO()
					.query();
			if (list == null || list.isEmpty()) {
				return;
			}

			quoteOrderPanel.addRows(list, false);
		} catch (Throwable e) {
			log.error(e.getMessage(), e);
		}
	}
}
