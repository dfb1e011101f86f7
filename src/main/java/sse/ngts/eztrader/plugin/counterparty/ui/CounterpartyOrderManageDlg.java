/*
 * A single shared, non-modal dialog that lists counterparty orders, opens an add dialog and
 * submits a cancel request for the selected row. getInstance builds it once: the constructor adds
 * a handler to the shared event chain, and then loadData fills the table from the DAO. After that,
 * chain events reload the table or add, update and remove single rows. Cancelling works on a clone
 * of the selected order and runs a status check, a confirmation prompt and a PBU cache check. It
 * then rewrites the clone as a cancel and passes it to CounterpartyDataProcessor.
 */
package sse.ngts.eztrader.plugin.counterparty.ui;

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
import sse.ngts.common.core.framework.chain.SimpleHandler;
import sse.ngts.common.plugin.view.UIManager;
import sse.ngts.eztrader.plugin.core.cache.CacheZone;
import sse.ngts.eztrader.plugin.core.chain.EzTraderEID;
import sse.ngts.eztrader.plugin.core.common.Utils;
import sse.ngts.eztrader.plugin.core.model.entity.PBU;
import sse.ngts.eztrader.plugin.core.model.entity.UserContext;
import sse.ngts.eztrader.plugin.counterparty.ctrl.CounterpartyDataProcessor;
import sse.ngts.eztrader.plugin.counterparty.database.jdbc.EzTraderJDBCCounterpartyDAOMgr;
import sse.ngts.eztrader.plugin.counterparty.entity.CounterpartyOrder;

/**
 * 画面报价管理窗口
 */
public class CounterpartyOrderManageDlg extends JDialog {

	private static Logger log = Logger.getLogger(CounterpartyOrderManageDlg.class);

	/**
	 * Holds the dialog built by the first getInstance call; every later call returns it unchanged.
	 */
	static CounterpartyOrderManageDlg instance;

	private static final long serialVersionUID = -6199517652296096744L;

	private JButton btnAdd;
	private JButton btnCancel;
	private JPanel jPanelButton;

	/**
	 * The one table both the buttons and the chain handler read and modify; row changes after the
	 * first load reach it only through the handler methods below.
	 */
	private CounterpartyOrderManagerTablePanel counterpartyOrderPanel;

	/**
	 * Creates new form CounterpartyOrderManageDlg
	 */
	private CounterpartyOrderManageDlg(Frame parent, boolean modal) {
		super(parent, modal);
		initComponents();
		// Runs once per construction, and only getInstance constructs, so the chain gets a single
		// handler bound to this dialog's table.
		rigisterEventHandler();

		// Escape only hides the window, so the instance and its chain handler stay alive and
		// getInstance can show it again with its rows intact.
		this.getRootPane().registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				CounterpartyOrderManageDlg.this.setVisible(false);
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	public static CounterpartyOrderManageDlg getInstance() {
		if (instance == null) {
			JFrame mainFrame = UIManager.getInstance().getFrame();
			instance = new CounterpartyOrderManageDlg(mainFrame, false);
			instance.setLocationRelativeTo(mainFrame);
			instance.setIconImage(mainFrame.getIconImage());
			// The table is filled here only on first creation; later getInstance calls do not
			// reload, so refreshes come from EID_UI_DATA_LOAD events or an explicit loadData call.
			instance.loadData();
		}
		return instance;
	}

	@SuppressWarnings("unchecked")
	private void initComponents() {

		jPanelButton = new JPanel();

		btnAdd = new JButton();
		btnCancel = new JButton();
		counterpartyOrderPanel = new CounterpartyOrderManagerTablePanel();
		// The 880 by 600 preferred size drives the size computed by pack below.
		counterpartyOrderPanel.setPreferredSize(new Dimension(880, 600));

		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setTitle("指定对手方报价");
		jPanelButton.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));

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

		// The filter panel belongs to the table panel but is placed in the button bar at column 2,
		// after the two buttons.
		JPanel querypanel = counterpartyOrderPanel.getFilterPanel();
		// jPanelButton布局
		jPanelButton.setLayout(new GridBagLayout());
		jPanelButton.add(btnAdd, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
		jPanelButton.add(btnCancel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
		jPanelButton.add(querypanel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
		// The empty filler shares cell (2,0) with gridwidth 0 (REMAINDER) and weights of 1.0, so
		// it takes all spare space while the buttons and filters keep their natural size.
		jPanelButton.add(new JPanel(), new GridBagConstraints(2, 0, 0, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		// this界面布局
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		contentPane.add(jPanelButton, BorderLayout.NORTH);
		contentPane.add(counterpartyOrderPanel, BorderLayout.CENTER);

		pack();
		// Set after pack, so the size fixed here is the one computed from the preferred sizes.
		setResizable(false);
	}

	private void btnAddActionPerformed(java.awt.event.ActionEvent evt) {
		// The add dialog is modal, so this call blocks until it closes; this method does not touch
		// the table afterwards.
		CounterpartyOrderAddDlg dlg = new CounterpartyOrderAddDlg(UIManager.getInstance().getFrame(), true);
		dlg.setLocationRelativeTo(this);
		dlg.setIconImage(UIManager.getInstance().getFrame().getIconImage());
		dlg.setVisible(true);
	}

	private void btnCancelActionPerformed(java.awt.event.ActionEvent evt) {
		// 获取需要撤销的单子
		int selectedRow = counterpartyOrderPanel.getTable().getSelectedRow();
		// getSelectedRow gives -1 when nothing is selected; with several rows selected only the
		// first one is cancelled.
		if (selectedRow != -1) {
			//获取选中的订单
			CounterpartyOrder order = counterpartyOrderPanel.getRowObjectModel(selectedRow);
			//获取撤单
			CounterpartyOrder cancelOrder = order.clone();

			//验证单子是否可以撤销
			if (!checkData(cancelOrder)) {
				// No message is needed here because checkData has already shown why the order
				// cannot be cancelled.
				return;
			}

			// 确认撤单, 此时订单的值需要重新设置。
			if (confirm(cancelOrder.toMessage())) {
				// The PBU is looked up only after the user has confirmed, so a missing PBU or one
				// without a dealer id stops the cancel after that prompt.
				PBU pbu = CacheZone.getPbu(order.getPbu());
				if (pbu == null || pbu.getDealerId() == null) {
					Utils.messageShow(this, "撤销订单的交易单元不存在或交易商不存在！", JOptionPane.WARNING_MESSAGE);
					return;
				}

				// The clone becomes the cancel request: status 1, order type 4, and origReff set
				// from the untouched order's reff. Its own reff is cleared, account and confirmID
				// are emptied, and the text becomes a single space.
				cancelOrder.setStatus(1);
				cancelOrder.setOrderType(4);
				cancelOrder.setOrigReff(order.getReff());
				cancelOrder.setReff(null);
				cancelOrder.setAccount("");
				cancelOrder.setConfirmID("");
				cancelOrder.setText(" ");

				CounterpartyDataProcessor ctrl = new CounterpartyDataProcessor();
				// A null result means the cancel was handed on; any other value is shown as the
				// error text over the main frame.
				String errMsg = ctrl.processOrder(cancelOrder);
				if (errMsg != null) {
					JOptionPane.showMessageDialog(UIManager.getInstance().getFrame(), errMsg, "Error", JOptionPane.ERROR_MESSAGE);
				} else {
					log.info("撤单：" + cancelOrder.toString());
					Utils.messageShow(this, "撤单已递交！", JOptionPane.INFORMATION_MESSAGE);
				}
			}
		} else {
			// Reached when no row is selected, before any clone or check.
			Utils.messageShow(this, "请选择一笔报价数据！", JOptionPane.INFORMATION_MESSAGE);

		}

	}

	/**
	 * 验证单子是否可以撤销
	 */
	private boolean checkData(CounterpartyOrder order) {
		boolean result = true;
		int status = order.getStatus();
		// Only statuses 1 and 2 pass; for example, status 3 shows its status description with the
		// refusal and returns false.
		if (status != 1 && status != 2) {
			Utils.messageShow(this, order.getStatusDesc() + "单据, 不能撤单！", JOptionPane.INFORMATION_MESSAGE);
			result = false;
		}
		return result;
	}

	/**
	 * 返回确认结果.
	 * 
	 * @param massage
	 */
	private boolean confirm(String massage) {
		int result = JOptionPane.NO_OPTION;
		// The order's toMessage text is shown bold, red and at size 5 inside the HTML prompt.
		String warning = "<html><p>确认撤销这笔报价：<font color=RED size=5 ><b>" + massage + "</b></font>" + "？" + "</p></html>";
		result = Utils.messageConfirm(null, warning, "撤单确认", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
		// Only OK counts as confirmation; Cancel or any other answer returns false.
		return result == JOptionPane.OK_OPTION;
	}

	/**
	 * 加载数据
	 */
	public void loadData() {
		// A public entry to the same full reload that an EID_UI_DATA_LOAD event triggers.
		handleShowCounterpartyOrder();
	}

	private void rigisterEventHandler() {
		ChainServiceImpl.getInstance().getChain().addLast("CounterpartyOrderManageHandler", new SimpleHandler() {
			public boolean processEvent(Event event) throws Exception {
				// Events are ignored until the user is logged in, and the handler returns true
				// whether it acted or not.
				if (UserContext.getInstance().getStatus() != UserContext.Status.LOGIN_OK) {
					return true;
				}

				switch (event.getId()) {
				case EzTraderEID.EID_UI_DATA_LOAD:// 查询
					handleShowCounterpartyOrder();
					break;

				case EzTraderEID.EID_COUNTERPARTY_UI_ADD:// 添加
					handleAddCounterpartyOrder(event);
					break;

				case EzTraderEID.EID_COUNTERPARTY_UI_UPDATE:// 更新
					handleUpdateCounterpartyOrder(event);
					break;

				case EzTraderEID.EID_COUNTERPARTY_UI_DELETE:// 删除
					handleDeleteCounterpartyOrder(event);
					break;

				default:
					break;
				}
				return true;
			}
		});

	}

	/**
	 * 初始化
	 */
	private void handleShowCounterpartyOrder() {
		try {
			// The table is cleared before querying, so a null or empty result, or an exception,
			// leaves it empty rather than showing old rows.
			counterpartyOrderPanel.removeAllElement();
			List<CounterpartyOrder> list = EzTraderJDBCCounterpartyDAOMgr.getCounterpartyDAO().query();
			if (list == null || list.isEmpty()) {
				return;
			}
			counterpartyOrderPanel.addRows(list, true);
		} catch (Throwable e) {
			log.error(e.getMessage(), e);
		}

	}

	private void handleAddCounterpartyOrder(Event event) {
		CounterpartyOrder order = (CounterpartyOrder) event.getData();
		try {
			if (order == null) {
				return;
			}
			counterpartyOrderPanel.addRow(order, false);
		} catch (Throwable e) {
			log.error(e.getMessage(), e);

		}

	}

	private void handleUpdateCounterpartyOrder(Event event) {
		CounterpartyOrder order = (CounterpartyOrder) event.getData();
		try {
			if (order == null) {
				return;
			}
			// A false result from updateRow is only logged with the reff; the order is not added
			// as a new row.
			boolean isSucc = counterpartyOrderPanel.updateRow(order);
			if (!isSucc) {
				log.info("界面更新失败 ,reff=" + order.getReff());
			}
		} catch (Throwable e) {
			log.error(e.getMessage(), e);
		}
	}

	private void handleDeleteCounterpartyOrder(Event event) {

		CounterpartyOrder order = (CounterpartyOrder) event.getData();
		try {
			if (order == null) {
				return;
			}
			// Removal is left entirely to the panel's removeRow, which receives the order carried
			// by the event.
			counterpartyOrderPanel.removeRow(order);
		} catch (Throwable e) {
			log.error(e.getMessage(), e);

		}

	}
}
