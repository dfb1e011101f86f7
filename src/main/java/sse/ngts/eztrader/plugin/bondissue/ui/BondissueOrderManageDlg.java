/*
 * Shows the current business day's bond pre-issue orders in one shared, non-modal dialog, from
 * which the user can open the add dialog or send a cancel for the selected row. getInstance builds
 * the dialog once: the constructor lays out the components and appends a handler to the shared
 * event chain, and then loadData fires a load event that this handler answers by filling the
 * table. After that the table changes only through chain events, where load reloads the whole day
 * from the DAO and add, update and delete change a single row. A cancel is a clone of the selected
 * order, turned into a cancel order, confirmed by the user and passed to BondissueDataProcessor.
 */
package sse.ngts.eztrader.plugin.bondissue.ui;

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
import sse.ngts.eztrader.plugin.bondissue.ctrl.BondissueDataProcessor;
import sse.ngts.eztrader.plugin.bondissue.database.jdbc.EzTraderJDBCBondissueDAOMgr;
import sse.ngts.eztrader.plugin.bondissue.entity.BondissueOrder;
import sse.ngts.eztrader.plugin.core.cache.CacheZone;
import sse.ngts.eztrader.plugin.core.chain.EzTraderEID;
import sse.ngts.eztrader.plugin.core.common.Utils;
import sse.ngts.eztrader.plugin.core.model.entity.UserContext;

public class BondissueOrderManageDlg extends JDialog {
	private static Logger log = Logger.getLogger(BondissueOrderManageDlg.class);
    /**
     * Holds the one dialog that getInstance returns; it stays null until the first call and is
     * then reused.
     */
    static BondissueOrderManageDlg instance;
	private static final long serialVersionUID = -6199517652296096744L;

    private JButton btnAdd;
    private JButton btnCancel;
    private JPanel jPanelButton;
    private BondissueOrderManagerTablePanel bondissueOrderPanel;

    /**
     * initComponents must run before rigisterEventHandler, because the handlers use
     * bondissueOrderPanel and an event can arrive as soon as the handler is on the chain.
     */
    private BondissueOrderManageDlg(Frame parent, boolean modal) {
    	super(parent, modal);
        initComponents();
        rigisterEventHandler();
        // Escape only hides the dialog, so the same instance and its chain handler stay alive and
        // can be shown again later.
        getRootPane().registerKeyboardAction(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    static public BondissueOrderManageDlg getInstance() {
        if (instance == null) {
            JFrame mainFrame = UIManager.getInstance().getFrame();
            // The dialog is non-modal so the main frame stays usable. loadData runs after the
            // constructor has registered the handler, so its load event reaches
            // handleShowBondissueOrder.
            instance = new BondissueOrderManageDlg(mainFrame, false);
            instance.setLocationRelativeTo(mainFrame);
            instance.setIconImage(mainFrame.getIconImage());
            // 初始化订单Panel
            instance.loadData();
        }
        return instance;
    }

    // <editor-fold defaultstate="collapsed" desc="按钮区[新增 撤销]">
    private void initComponents() {
        jPanelButton = new javax.swing.JPanel();
        btnAdd = new javax.swing.JButton();
        btnCancel = new javax.swing.JButton();
        bondissueOrderPanel = new BondissueOrderManagerTablePanel();
        // This preferred size sets the table area that pack() below uses for the fixed dialog
        // size.
        bondissueOrderPanel.setPreferredSize(new Dimension(830, 600));

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("国债预发行申报");
        jPanelButton
                .setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));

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

        // The table panel supplies the filter panel, which sits in the button bar to the right of
        // the buttons.
        JPanel querypanel = bondissueOrderPanel.getFilterPanel();

        // In the grid, Add is at column 0 and Cancel at column 1, both anchored west with a 10px
        // left gap. The filter panel is at column 2, anchored east. The empty panel spans the
        // remainder with weight 1 and fill BOTH, so it takes up the extra width.
        jPanelButton.setLayout(new GridBagLayout());
        jPanelButton.add(btnAdd, new GridBagConstraints(0, 0, 1, 1, 0,
                0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(8, 10, 8, 0), 0,
                0));
        jPanelButton.add(btnCancel, new GridBagConstraints(1, 0, 1, 1, 0,
                0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(8, 10, 8, 0), 0,
                0));
        // 过滤区
        jPanelButton.add(querypanel, new GridBagConstraints(2, 0, 1, 1, 0,
                0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0,
                0));
        // 分隔区
        jPanelButton.add(new JPanel(), new GridBagConstraints(2, 0, 0, 1, 1,
                1, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0,
                0));

        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());

        contentPane.add(jPanelButton, BorderLayout.NORTH);
        contentPane.add(bondissueOrderPanel, BorderLayout.CENTER);
        // pack() sizes the window from the preferred sizes before setResizable(false) locks that
        // size.
        this.pack();
        // 禁止最大化
        this.setResizable(false);
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="事件[新增按钮]">
    private void btnAddActionPerformed(java.awt.event.ActionEvent evt) {
        // The add dialog is modal, so this call blocks until it closes. Nothing here refreshes the
        // table; rows change only through the chain events handled below.
        BondissueOrderAddDlg dlg = new BondissueOrderAddDlg(UIManager
                .getInstance().getFrame(), true);
        dlg.setLocationRelativeTo(this);
        dlg.setIconImage(UIManager.getInstance().getFrame().getIconImage());
        dlg.setVisible(true);
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="事件[撤销按钮]">
    private void btnCancelActionPerformed(java.awt.event.ActionEvent evt) {
		// getSelectedRow returns -1 when no row is selected, and that case shows a prompt instead.
		int selectedRow = bondissueOrderPanel.getTable().getSelectedRow();
		if (selectedRow != -1) {
			BondissueOrder order = bondissueOrderPanel
					.getRowObjectModel(selectedRow);
			if (!checkData(order)) {
				return;
			}
			// The cancel is a new order cloned from the row, so the row's own object is not
			// changed. Status becomes 1 and type becomes 4, and the original reff moves to
			// origReff to link the cancel to its order. For example, a row with qty 100 and
			// leaveQty 40 gives a cancel with qty 40.
			BondissueOrder cancelOrder = order.clone();
			// 设置撤单状态
			cancelOrder.setStatus(1);
			// 申报类型改为撤销单
			cancelOrder.setOrderType(4);
			cancelOrder.setReff(null);
			cancelOrder.setOrigReff(order.getReff());
			cancelOrder.setQty(order.getLeaveQty());
			cancelOrder.setBizDate(CacheZone.getBizDate());

			// The order goes to the processor only if the user confirms. A non-null return from
			// processOrder is treated as an error message and shown; null counts as submitted.
			if (confirm(cancelOrder.toMessage())) {
				BondissueDataProcessor ctrl = new BondissueDataProcessor();
				String errMsg = ctrl.processOrder(cancelOrder);
				if (errMsg != null) {
					JOptionPane.showMessageDialog(UIManager.getInstance()
							.getFrame(), errMsg, "Error",
							JOptionPane.ERROR_MESSAGE);
				} else {
					log.info("撤单：" + cancelOrder.toString());
					Utils.messageShow(this, "撤单已递交！",
							JOptionPane.INFORMATION_MESSAGE);
				}
			}
		} else {
			Utils.messageShow(this, "请选择一笔报价数据！",
					JOptionPane.INFORMATION_MESSAGE);
		}
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="检查行的状态]">
    /**
     * 检查行的状态
     */
    private boolean checkData(BondissueOrder order) {
        boolean result = true;
        // 检查状态
        int status = order.getStatus();
        // Only statuses 1, 2 and 7 may be cancelled. Any other status shows its description and
        // returns false, so btnCancelActionPerformed stops.
        if ((status != 1)
                && (status != 2)
                && (status != 7)) {
            Utils.messageShow(this, order.getStatusDesc() + "单据, 不能撤单！",
                    JOptionPane.INFORMATION_MESSAGE);
            result = false;
        }
        return result;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="信息确认对话框">
    private boolean confirm(String massage) {
        // The message is wrapped in HTML so the order text shows in red bold. With
        // OK_CANCEL_OPTION, OK returns OK_OPTION, which equals YES_OPTION, so this comparison
        // accepts OK.
        int result = JOptionPane.NO_OPTION;
        // 信息确认对话框
        String warning = "<html><p>确认撤销这笔报价："
                + "<font color=RED size=5 ><b>" + massage + "</b></font>" + "？"
                + "</p></html>";
        result = Utils.messageConfirm(null, warning, "撤单确认",
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
        return result == JOptionPane.YES_OPTION;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="加载数据">
    public void loadData() {
        // 初始化界面上的报单。
        Event event = new SimpleEvent(EzTraderEID.EID_BONDISSUE_UI_LOAD,
                null, null, null);
        // The event carries no data. The handler registered in the constructor answers it by
        // reloading the table. The method is public so callers can ask for a refresh.
        ChainServiceImpl.getInstance().getChain().fireEvent(event);
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="事件处理方法区">
    private void rigisterEventHandler() {
        // The handler is appended by name to the end of the shared chain. It ignores every event
        // until the user is logged in, and event ids it does not know fall through to the default
        // case.
        ChainServiceImpl.getInstance().getChain()
                .addLast("BondissueOrderManageHandler", new SimpleHandler() {
            public boolean processEvent(final Event event) throws Exception {
                // 用户未登录时忽略所有事件
                if (UserContext.getInstance().getStatus() != UserContext.Status.LOGIN_OK) {
                    return true;
                }
                switch (event.getId()) {
                    case EzTraderEID.EID_BONDISSUE_UI_LOAD:
                        handleShowBondissueOrder(event); // 显示本日所有报单列表。
                        break;
                    case EzTraderEID.EID_BONDISSUE_UI_ADD:
                        handleAddBondissueOrder(event);
                        break;
                    case EzTraderEID.EID_BONDISSUE_UI_UPDATE:
                        handleUpdateBondissueOrder(event);
                        break;
                    case EzTraderEID.EID_BONDISSUE_UI_DELETE:
                        handleDeleteBondissueOrder(event);
                        break;
                    default:
                }
                return true;
            }
        });
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="事件处理方法">
    /**
     * 显示本日所有报单
     */
    private void handleShowBondissueOrder(final Event event) {
        try {
            // The table is cleared before the query, so an empty result or a failure leaves an
            // empty table rather than stale rows. Only orders for CacheZone's current business
            // date are loaded.
            bondissueOrderPanel.removeAllElement();
            List<BondissueOrder> list = EzTraderJDBCBondissueDAOMgr.getBondissueDAO().query(
                    CacheZone.getBizDate());
            if (list == null || list.isEmpty()) {
                return;
            }
            bondissueOrderPanel.addRows(list, true);
        } catch (Throwable e) {
            log.error(e.getMessage(), e);
            Utils.messageShow(this, "数据加载失败:" + e.getMessage(),
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * 添加报单
     */
    private void handleAddBondissueOrder(final Event event) {
        // The event data must be a BondissueOrder. Null data is ignored, and an exception is only
        // logged, with no message to the user.
        final BondissueOrder order = (BondissueOrder) event.getData();
        try {
            if (order == null) {
                return;
            }
            bondissueOrderPanel.addRow(order, true);
        } catch (Throwable e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * 更新报单
     */
    private void handleUpdateBondissueOrder(final Event event) {
        final BondissueOrder order = (BondissueOrder) event.getData();
        try {
            if (order == null) {
                return;
            }
            // updateRow reports whether the panel updated the row. A false result is only logged
            // with the order's reff.
            boolean isSucc = bondissueOrderPanel.updateRow(order);
            if (!isSucc) {
                log.info("界面更新失败 ,reff=" + order.getReff());
            }
        } catch (Throwable e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * 删除报单
     */
    private void handleDeleteBondissueOrder(final Event event) {
        final BondissueOrder order = (BondissueOrder) event.getData();
        try {
            if (order == null) {
                return;
            }
            // The row to remove is found by the panel from the order carried in the event.
            bondissueOrderPanel.removeRow(order);
        } catch (Throwable e) {
            log.error(e.getMessage(), e);
        }
    }

    // </editor-fold>
}
