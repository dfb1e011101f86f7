/*
 * Shows the current business date's fixed-price orders in a non-modal dialog over the main frame,
 * with buttons to add an order or cancel the selected one. getInstance builds the dialog once,
 * which registers its chain handler, and then fires the load event. The handler then fills the
 * table from the order DAO, and later add and update events change single rows. The cancel button
 * clones the selected row into a cancel order, asks for confirmation and passes it to
 * FixPriceDataProcessor, which reports success or an error message.
 */
package sse.ngts.eztrader.plugin.blockfixprice.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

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
import sse.ngts.eztrader.plugin.blockfixprice.ctrl.FixPriceDataProcessor;
import sse.ngts.eztrader.plugin.blockfixprice.database.jdbc.EzTraderJDBCFixPriceDAOMgr;
import sse.ngts.eztrader.plugin.blockfixprice.entity.FixPriceOrder;
import sse.ngts.eztrader.plugin.core.cache.CacheZone;
import sse.ngts.eztrader.plugin.core.chain.EzTraderEID;
import sse.ngts.eztrader.plugin.core.common.Utils;
import sse.ngts.eztrader.plugin.core.model.entity.UserContext;

/**
 * Lists the day's fixed-price orders, with buttons to add an order and to cancel the selected one.
 * One shared instance, kept current by the events 206002703 (load), 206002704 (add) and 206002705
 * (update).
 */
public class FixPriceOrderManageDlg extends JDialog {

	private static final long serialVersionUID = 1L;
	private static Logger log = Logger.getLogger(FixPriceOrderManageDlg.class);
	/**
	 * The shared instance is null until the first getInstance call and is package-visible.
	 */
	static FixPriceOrderManageDlg instance;
	/**
	 * The button handlers and the chain handler all use this one table.
	 */
	private FixPriceOrderTablePanel orderPanel;

	private FixPriceOrderManageDlg(java.awt.Frame parent, boolean modal) {
		super(parent, modal);
		initComponents();
		// The handler is added once per constructed dialog. Because getInstance builds only one
		// dialog, only one handler is added.
		rigisterEventHandler();
		// Escape only hides the dialog, so the shared instance and its handler stay usable for the
		// next getInstance.
		getRootPane().registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	/**
	 * Builds the dialog on the main frame once and loads the day's orders; later calls return it.
	 */
	public static FixPriceOrderManageDlg getInstance() {
		if (instance == null) {
			JFrame mainFrame = UIManager.getInstance().getFrame();
			instance = new FixPriceOrderManageDlg(mainFrame, false);
			instance.setLocationRelativeTo(mainFrame);
			instance.setIconImage(mainFrame.getIconImage());
			// The load event is fired after the constructor has registered the handler, so that
			// handler receives it and fills the table.
			ChainServiceImpl.getInstance().getChain().fireEvent(new SimpleEvent(EzTraderEID.EID_FIX_PRICE_UI_LOAD, null, null, null));
		}
		return instance;
	}

	private void initComponents() {
		JPanel jPanelButton = new JPanel();
		JButton btnAdd = new JButton("新增");
		JButton btnCancel = new JButton("撤销");
		orderPanel = new FixPriceOrderTablePanel();
		orderPanel.setPreferredSize(new Dimension(820, 600));
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("大宗固定价格申报");
		jPanelButton.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
		btnAdd.setPreferredSize(new Dimension(60, 35));
		btnAdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Each click builds a new modal add dialog, which blocks until the user closes it.
				FixPriceOrderAddDlg dlg = new FixPriceOrderAddDlg(UIManager.getInstance().getFrame(), true);
				dlg.setLocationRelativeTo(FixPriceOrderManageDlg.this);
				dlg.setIconImage(UIManager.getInstance().getFrame().getIconImage());
				dlg.setVisible(true);
			}
		});
		btnCancel.setPreferredSize(new Dimension(60, 35));
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnCancelActionPerformed();
			}
		});

		jPanelButton.setLayout(new GridBagLayout());
		jPanelButton.add(btnAdd, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(8, 10, 8, 0), 0, 0));
		jPanelButton.add(btnCancel, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(8, 10, 8, 0), 0, 0));
		// The table's own filter panel sits in the third grid column, anchored to the east.
		jPanelButton.add(orderPanel.getFilterPanel(), new GridBagConstraints(2, 0, 1, 1, 0, 0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
		// 占位符，让查询面板靠右
		jPanelButton.add(new JPanel(), new GridBagConstraints(2, 0, 0, 1, 1, 1, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(jPanelButton, BorderLayout.NORTH);
		getContentPane().add(orderPanel, BorderLayout.CENTER);
		pack();
		// The layout is fixed by the preferred sizes computed in pack, so the dialog cannot be
		// resized.
		setResizable(false);
	}

	/**
	 * 撤单: sends a cancel (order type 4) for the selected order if its status is 1, 2 or 7.
	 */
	private void btnCancelActionPerformed() {
		// getSelectedRow gives -1 when no row is selected.
		int selectedRow = orderPanel.getTable().getSelectedRow();
		if (selectedRow == -1) {
			Utils.messageShow(this, "请选择一笔订单数据！", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		// clone copies only the fields a cancel needs. The edits below change that copy, not the
		// order shown in the row.
		FixPriceOrder order = orderPanel.getRowObjectModel(selectedRow).clone();
		int status = order.getStatus();
		// Only status codes 1, 2 and 7 may be cancelled. For example, status 3 shows its
		// getStatusDesc text and stops here.
		if (status != 1 && status != 2 && status != 7) {
			Utils.messageShow(this, order.getStatusDesc() + "单据, 不能撤单！", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		String warning = "<html><p>确认撤销这笔订单：<font color=RED size=5 ><b>" + order.toMessage()
				+ "</b></font>？</p></html>";
		// Choosing Cancel or closing the confirm box returns without sending anything.
		if (Utils.messageConfirm(null, warning, "撤单确认", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.OK_OPTION) {
			return;
		}
		// The cancel carries order type 4 and status 1. The cancelled order's reff moves into
		// origReff, reff is cleared and bizDate is taken from the cache.
		order.setOrderType(4);
		order.setStatus(1);
		order.setOrigReff(order.getReff());
		order.setReff(null);
		order.setBizDate(CacheZone.getBizDate());
		// processOrder returns null on success and an error message otherwise.
		String errMsg = new FixPriceDataProcessor().processOrder(order);
		if (errMsg != null) {
			JOptionPane.showMessageDialog(UIManager.getInstance().getFrame(), errMsg, "Error",
					JOptionPane.ERROR_MESSAGE);
		} else {
			log.info("撤单：" + order.toString());
			Utils.messageShow(this, "撤单已递交！", JOptionPane.INFORMATION_MESSAGE);
		}
	}

	private void rigisterEventHandler() {
		ChainServiceImpl.getInstance().getChain().addLast("FixPriceOrderManageHandler", new SimpleHandler() {
			public boolean processEvent(Event event) throws Exception {
				// 未登录，就直接返回
				if (UserContext.getInstance().getStatus() != UserContext.Status.LOGIN_OK) {
					// Before login, every event is ignored, and the handler still returns true.
					return true;
				}
				try {
					// Event ids other than load, add and update pass through without effect.
					switch (event.getId()) {
					case EzTraderEID.EID_FIX_PRICE_UI_LOAD:
						// 全部加载
						orderPanel.removeAllElement();
						// The load event replaces all rows with the DAO's orders for the cached
						// business date.
						orderPanel.addRows(EzTraderJDBCFixPriceDAOMgr.getFixPriceOrderDAO().query(CacheZone.getBizDate()),
								false);
						break;
					case EzTraderEID.EID_FIX_PRICE_UI_ADD:
						// 新加订单
						orderPanel.addRow((FixPriceOrder) event.getData(), false);
						break;
					case EzTraderEID.EID_FIX_PRICE_UI_UPDATE:
						// 更新订单
						if (!orderPanel.updateRow((FixPriceOrder) event.getData())) {
							log.info("界面更新失败 ,order=" + event.getData());
						}
						break;
					}
				} catch (Throwable e) {
					// Every failure is logged, but only a failed load is shown to the user.
					log.error(e.getMessage(), e);
					if (event.getId() == EzTraderEID.EID_FIX_PRICE_UI_LOAD) {
						Utils.messageShow(FixPriceOrderManageDlg.this, "数据加载失败:" + e.getMessage(), JOptionPane.ERROR_MESSAGE);
					}
				}
				// The handler returns true on every path, errors included.
				return true;
			}
		});
	}
}
