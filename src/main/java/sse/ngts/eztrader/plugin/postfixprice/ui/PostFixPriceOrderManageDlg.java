/*
 * Shows and maintains a single non-modal dialog listing the post-fixed-price orders of the current
 * business date in a table. The table is changed only through a handler added to the shared event
 * chain, which routes load, add, update and delete events to the matching handle methods. The
 * constructor registers that handler before getInstance fires the first load event, so the first
 * load finds a listener. The cancel button turns the selected row into a cancel order, asks for
 * confirmation and passes it to PostFixPriceDataProcessor. The add button only opens a modal entry
 * dialog.
 */
package sse.ngts.eztrader.plugin.postfixprice.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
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
import sse.ngts.eztrader.plugin.core.cache.CacheZone;
import sse.ngts.eztrader.plugin.core.chain.EzTraderEID;
import sse.ngts.eztrader.plugin.core.common.Utils;
import sse.ngts.eztrader.plugin.core.model.entity.UserContext;
import sse.ngts.eztrader.plugin.postfixprice.ctrl.PostFixPriceDataProcessor;
import sse.ngts.eztrader.plugin.postfixprice.database.jdbc.EzTraderJDBCPostFixPriceDAOMgr;
import sse.ngts.eztrader.plugin.postfixprice.entity.PostFixPriceOrder;

public class PostFixPriceOrderManageDlg extends JDialog {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -7488252818963731938L;
	private static Logger log = Logger.getLogger(PostFixPriceOrderManageDlg.class);
	/**
	 * Holds the one dialog, created lazily by getInstance on the application's main frame and kept
	 * for later calls.
	 */
	static PostFixPriceOrderManageDlg instance;
	private JButton btnAdd;
	private JButton btnCancel;
	private JPanel jPanelButton;
	private PostFixPriceOrderManagerTablePanel postFixPriceOrderPanel;

	/**
	 * Private so callers go through getInstance; the chain handler is registered here, once per
	 * created dialog.
	 */
	private PostFixPriceOrderManageDlg(Frame parent, boolean modal) {
		super(parent, modal);
		initComponents();
		rigisterEventHandler();
		// add listener
		getRootPane().registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	/**
	 * On later calls this returns the existing dialog without reloading, so the table then stays
	 * current only through chain events.
	 */
	public static PostFixPriceOrderManageDlg getInstance() {
		if (null == instance) {
			JFrame mainFrame = UIManager.getInstance().getFrame();
			instance = new PostFixPriceOrderManageDlg(mainFrame, false);
			instance.setLocationRelativeTo(mainFrame);
			instance.setIconImage(mainFrame.getIconImage());
			instance.loadData();
		}
		return instance;
	}

	private void initComponents() {
		jPanelButton = new javax.swing.JPanel();
		btnAdd = new javax.swing.JButton();
		btnCancel = new javax.swing.JButton();

		postFixPriceOrderPanel = new PostFixPriceOrderManagerTablePanel();
		postFixPriceOrderPanel.setPreferredSize(new Dimension(830, 600));
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("盘后固定价格申报");
		jPanelButton.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
		btnAdd.setText("新增");
		btnAdd.setPreferredSize(new Dimension(60, 35));
		btnAdd.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnAddActionPerformed(evt);
			}
		});

		btnCancel.setText("撤销");
		btnCancel.setPreferredSize(new Dimension(60, 35));
		btnCancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnCancelActionPerformed(evt);
			}
		});

		JPanel querypanel = postFixPriceOrderPanel.getFilterPanel();
		// Buttons sit in columns 0 and 1 with no weight; the filler panel added last uses
		// gridwidth 0, which is GridBagConstraints.REMAINDER, and weight 1.0 so it takes all spare
		// width.
		jPanelButton.setLayout(new GridBagLayout());

		jPanelButton.add(btnAdd, new GridBagConstraints(0, // gridx
				0, // gridy
				1, // gridwidth
				1, // gridheight
				0.0, // weightx
				0.0, // weighty
				GridBagConstraints.WEST, // anchor
				GridBagConstraints.NONE, // fill
				new java.awt.Insets(8, 10, 8, 0), 0, // ipadx
				0 // ipady
		));
		jPanelButton.add(btnCancel, new GridBagConstraints(
				1, // gridx
				0, // gridy
				1, // gridwidth
				1, // gridheight
				0.0, // weightx
				0.0, // weighty
				GridBagConstraints.WEST, // anchor
				GridBagConstraints.NONE, // fill
				new java.awt.Insets(8, 10, 8, 0), 0, // ipadx
				0 // ipady
		));
		jPanelButton.add(querypanel, new GridBagConstraints(
				2, // gridx
				0, // gridy
				1, // gridwidth
				1, // gridheight
				0.0, // weightx
				0.0, // weighty
				GridBagConstraints.EAST, // anchor
				GridBagConstraints.NONE, // fill
				new java.awt.Insets(0, 0, 0, 10), 0, // ipadx
				0 // ipady
		));
		// place empty panel
		jPanelButton.add(new JPanel(), new GridBagConstraints(2, // gridx
				0, // gridy
				0, // gridwidth
				1, // gridheight
				1.0, // weightx
				1.0, // weighty
				GridBagConstraints.CENTER, // anchor
				GridBagConstraints.BOTH, // fill
				new java.awt.Insets(0, 0, 0, 0), 0, // ipadx
				0 // ipady
		));

		java.awt.Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		contentPane.add(jPanelButton, BorderLayout.NORTH);
		contentPane.add(postFixPriceOrderPanel, BorderLayout.CENTER);
		pack();
		this.setResizable(false);
	}

	/**
	 * The table is not touched here; a new row appears only when an add event later reaches the
	 * chain handler.
	 */
	private void btnAddActionPerformed(java.awt.event.ActionEvent evt) {
		PostFixPriceOrderAddDlg dlg = new PostFixPriceOrderAddDlg(UIManager.getInstance().getFrame(), true);
		dlg.setLocationRelativeTo(this);
		dlg.setIconImage(UIManager.getInstance().getFrame().getIconImage());
		dlg.setVisible(true);
	}

	/**
	 * With no selection, getSelectedRow returns -1 and only a prompt is shown; nothing is sent.
	 */
	private void btnCancelActionPerformed(java.awt.event.ActionEvent evt) {
		int selectedRow = postFixPriceOrderPanel.getTable().getSelectedRow();
		if (-1 != selectedRow) {
			PostFixPriceOrder order = postFixPriceOrderPanel.getRowObjectModel(selectedRow);
			if (!checkData(order)) {
				return;
			}
			// The cancel copy gets status 1 and operate type 4, as set below, before it goes to
			// the processor.
			PostFixPriceOrder cancelOrder = order.clone();
			cancelOrder.setStatus(1);
			cancelOrder.setOperateType(4);
			// The cancel gets no reference of its own; the selected order's reference moves to
			// OrigReff to name the order being cancelled.
			cancelOrder.setReff(null);
			cancelOrder.setOrigReff(order.getReff());
			// Only the unfilled part is cancelled: an order of 1000 with LeaveQty 400 yields a
			// cancel of quantity 400.
			cancelOrder.setQty(order.getLeaveQty());
			cancelOrder.setBizDate(CacheZone.getBizDate());
			if (confirm(cancelOrder.toMessage())) {
				PostFixPriceDataProcessor ctrl = new PostFixPriceDataProcessor();
				String errMsg = ctrl.processOrder(cancelOrder);
				// A null message from processOrder means the cancel was accepted for sending; any
				// other value is shown as an error.
				if (errMsg != null) {
					JOptionPane.showMessageDialog(UIManager.getInstance().getFrame(), errMsg, "Error", JOptionPane.ERROR_MESSAGE);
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
	 * Shows the order's status description in a message and returns false when the status is
	 * outside the allowed set.
	 */
	private boolean checkData(PostFixPriceOrder order) {
		boolean result = true;
		int status = order.getStatus();
		// only orders in status 1, 2 or 7 may be cancelled
		if( status != 1 && status != 2 && status != 7){
			Utils.messageShow(this, order.getStatusDesc() +"单据, 不能撤单！", JOptionPane.INFORMATION_MESSAGE);
			result = false;
		}
		return result;
	}
	
	/**
	 * The dialog offers OK and Cancel; OK matches YES_OPTION because both constants are 0 in
	 * JOptionPane.
	 */
	private boolean confirm(String massage) {
		int result = JOptionPane.NO_OPTION;
		StringBuilder warning = new StringBuilder();
		warning.append("<html>")
		       .append("<p>").append("确认撤销这笔报价：").append("<font color=RED size=5 >").append("<b>").append(massage)
                       .append("</b>").append("</font>").append("？").append("</p>").append("</html>");
		result = Utils.messageConfirm(null, warning.toString(), "撤单确认", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
		return (result == JOptionPane.YES_OPTION);
	}

	/**
	 * 加载数据
	 */
	public void loadData() {

		// The event carries no data; handleShowPostFixPriceOrder runs only when the chain delivers
		// it and the user is logged in.
		Event event = new SimpleEvent(EzTraderEID.EID_POSTFIXPRICE_UI_LOAD, null, null, null);
		ChainServiceImpl.getInstance().getChain().fireEvent(event);
	}

	/**
	 * Appends one named handler to the end of the shared chain; every event on the chain passes
	 * through its switch.
	 */
	private void rigisterEventHandler() {
		ChainServiceImpl.getInstance().getChain().addLast("PostFixPriceOrderManageHandler", new SimpleHandler() {
			/*
			 * (non-Javadoc)
			 * 
			 * @see
			 * sse.ngts.common.core.framework.chain.SimpleHandler#processEvent
			 * (sse.ngts.common.core.framework.chain.Event)
			 */
			public boolean processEvent(Event event) throws Exception {
				// if not login, return immediately
				if (UserContext.getInstance().getStatus() != UserContext.Status.LOGIN_OK) {
					// Events that arrive before login are dropped, and the handler still reports
					// true.
					return true;
				}
				switch (event.getId()) {
				case EzTraderEID.EID_POSTFIXPRICE_UI_LOAD: {
					handleShowPostFixPriceOrder(event);
					break;
				}
				case EzTraderEID.EID_POSTFIXPRICE_UI_ADD: {
					handleAddPostFixPriceOrder(event);
					break;
				}

				case EzTraderEID.EID_POSTFIXPRICE_UI_UPDATE: {
					handleUpdatePostFixPriceOrder(event);
					break;
				}

				case EzTraderEID.EID_POSTFIXPRICE_UI_DELETE: {
					handleDeletePostFixPriceOrder(event);
					break;
				}

				default:
					break;

				}

				// Returns true in every branch, including unknown event ids.
				return true;
			}
		});
	}

	/**
	 * Rebuilds the table from the database query for CacheZone's business date.
	 */
	private void handleShowPostFixPriceOrder(Event event) {
		try {
			// Clearing first keeps a reload from duplicating rows; an empty or null result leaves
			// the table empty.
			postFixPriceOrderPanel.removeAllElement();
			List<PostFixPriceOrder> list = EzTraderJDBCPostFixPriceDAOMgr.getPostFixPriceDAO().query(CacheZone.getBizDate());
			if (list != null && !list.isEmpty()) {
				postFixPriceOrderPanel.addRows(list, true);
			}else{
				return;
			}
		} catch (Throwable e) {
			// Load failures are both logged and shown to the user, unlike the add, update and
			// delete handlers.
			log.error(e.getMessage(), e);
			Utils.messageShow(this, "数据加载失败:" + e.getMessage(), JOptionPane.ERROR_MESSAGE);
		}
	}

	private void handleAddPostFixPriceOrder(Event event) {
		// Add, update and delete events must carry a PostFixPriceOrder as data; a null payload is
		// ignored and errors are only logged.
		PostFixPriceOrder order = (PostFixPriceOrder) event.getData();
		try {
			if (null == order) {
				return;
			}
			postFixPriceOrderPanel.addRow(order, true);
		} catch (Throwable e) {
			log.error(e.getMessage(), e);
		}
	}

	private void handleUpdatePostFixPriceOrder(Event event) {
		PostFixPriceOrder order = (PostFixPriceOrder) event.getData();
		try {
			if (null == order) {
				return;
			}
			// A false result is only logged with the order's reference, and the table is left as
			// it was.
			boolean isSucc = postFixPriceOrderPanel.updateRow(order);
			if (!isSucc) {
				log.info("界面更新失败 ,reff=" + order.getReff());
			}
		} catch (Throwable e) {
			log.error(e.getMessage(), e);
		}
	}

	private void handleDeletePostFixPriceOrder(Event event) {
		PostFixPriceOrder order = (PostFixPriceOrder) event.getData();
		try {
			if (null == order) {
				return;
			}
			postFixPriceOrderPanel.removeRow(order);
		} catch (Throwable e) {
			log.error(e.getMessage(), e);
		}
	}
}
