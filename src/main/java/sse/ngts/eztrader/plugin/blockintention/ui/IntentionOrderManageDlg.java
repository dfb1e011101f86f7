/*
 * Shows the business day's block intentions in one lazily built dialog and lets the user add an
 * intention or cancel the selected one. getInstance builds the dialog once and loads the day's
 * rows from the intention DAO. After that, the chain handler registered in the constructor keeps
 * the table current: a data-load event reloads everything, an add event appends a row and an
 * update event replaces one. Neither button edits the table itself: adding opens a modal add
 * dialog, cancelling hands a cancel request to IntentionDataProcessor, and rows change only when
 * the matching event arrives.
 */
package sse.ngts.eztrader.plugin.blockintention.ui;

import java.awt.BorderLayout;
import java.awt.Container;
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
import sse.ngts.common.core.framework.chain.SimpleHandler;
import sse.ngts.common.plugin.view.UIManager;
import sse.ngts.eztrader.plugin.blockintention.ctrl.IntentionDataProcessor;
import sse.ngts.eztrader.plugin.blockintention.database.jdbc.EzTraderJDBCIntentionDAOMgr;
import sse.ngts.eztrader.plugin.blockintention.entity.IntentionOrder;
import sse.ngts.eztrader.plugin.core.cache.CacheZone;
import sse.ngts.eztrader.plugin.core.chain.EzTraderEID;
import sse.ngts.eztrader.plugin.core.common.Utils;
import sse.ngts.eztrader.plugin.core.model.entity.UserContext;

/**
 * 大宗意向报价管理: the day's intentions with buttons to add one and to cancel the selected one.
 * One shared instance, kept current by chain events.
 */
public class IntentionOrderManageDlg extends JDialog {
    private static final long serialVersionUID = -6199517652296096744L;

    private static Logger log = Logger.getLogger(IntentionOrderManageDlg.class);

    /**
     * Built by getInstance on its first call and returned by every later call.
     */
    static IntentionOrderManageDlg instance;

    private IntentionOrderManagerTablePanel intentionOrderPanel;

    private IntentionOrderManageDlg(JFrame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        // The handler is registered once for each constructed dialog, so with the single instance
        // only one handler named IntentionOrderManageHandler joins the chain.
        rigisterEventHandler();
        // Escape only hides the dialog, keeping its rows and its handler for the next show.
        getRootPane().registerKeyboardAction(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    /**
     * UIManager must already have its main frame, because the frame supplies the parent, position
     * and icon. The initial load happens here rather than in the constructor, after the dialog is
     * placed, and only on the first call; later calls return the same dialog without reloading.
     */
    public static IntentionOrderManageDlg getInstance() {
        if (instance == null) {
            JFrame mainFrame = UIManager.getInstance().getFrame();
            instance = new IntentionOrderManageDlg(mainFrame, false);
            instance.setLocationRelativeTo(mainFrame);
            instance.setIconImage(mainFrame.getIconImage());
            instance.handleLoadOrders();
        }
        return instance;
    }

    private void initComponents() {
        JPanel jPanelButton = new JPanel();
        JButton btnAdd = new JButton("新增");
        JButton btnCancel = new JButton("撤销");
        intentionOrderPanel = new IntentionOrderManagerTablePanel();
        // With pack and setResizable(false), this 900x600 preferred size fixes the dialog's size.
        intentionOrderPanel.setPreferredSize(new Dimension(900, 600));

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("大宗意向报价");
        jPanelButton.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));

        btnAdd.setPreferredSize(new Dimension(60, 35));
        btnAdd.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnAddActionPerformed();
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
        // The filter panel sits in column 2 anchored east; the blank panel added after it shares
        // that cell with gridwidth 0 (GridBagConstraints.REMAINDER) and weights of 1, so it takes
        // up the spare width.
        jPanelButton.add(intentionOrderPanel.getFilterPanel(), new GridBagConstraints(2, 0, 1, 1, 0, 0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
        // 占位符，让查询面板靠右
        jPanelButton.add(new JPanel(), new GridBagConstraints(2, 0, 0, 1, 1, 1, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(jPanelButton, BorderLayout.NORTH);
        contentPane.add(intentionOrderPanel, BorderLayout.CENTER);
        pack();
        setResizable(false);
    }

    /** 新增意向报价: the new row arrives through event 206002104. */
    private void btnAddActionPerformed() {
        IntentionOrderAddDlg dlg = new IntentionOrderAddDlg(UIManager.getInstance().getFrame(), true);
        dlg.setLocationRelativeTo(this);
        dlg.setIconImage(UIManager.getInstance().getFrame().getIconImage());
        // The add dialog is modal, so this call returns only after it closes, and the table is not
        // touched here.
        dlg.setVisible(true);
    }

    /** 撤销意向报价: the cancelled row changes later through event 206002105. */
    private void btnCancelActionPerformed() {
        // getSelectedRow gives -1 when nothing is selected, and the check below turns that into a
        // prompt.
        int selectedRow = intentionOrderPanel.getTable().getSelectedRow();
        if (selectedRow == -1) {
            Utils.messageShow(this, "请选择一笔报价数据！", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        IntentionOrder order = intentionOrderPanel.getRowObjectModel(selectedRow);
        // Only an intention waiting to be sent or sent can be cancelled.
        if (order.getStatus() != 1 && order.getStatus() != 2) {
            Utils.messageShow(this, order.getStatusDesc() + "单据, 不能撤单！", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        String warning = "<html><p>确认撤销这笔报价：<font color=RED size=5 ><b>" + order.toMessage() + "</b></font>？</p></html>";
        // Any answer other than OK_OPTION ends the method with nothing submitted.
        if (Utils.messageConfirm(null, warning, "撤单确认", JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.QUESTION_MESSAGE) != JOptionPane.OK_OPTION) {
            return;
        }
        // The cancel request is built from a clone of the selected order. It points back to the
        // original through OrigReff, has its own reff cleared and takes the current business date.
        IntentionOrder cancelOrder = order.clone();
        cancelOrder.setOrderType(4);
        cancelOrder.setStatus(1);
        cancelOrder.setOrigReff(order.getReff());
        cancelOrder.setReff(null);
        cancelOrder.setBizDate(CacheZone.getBizDate());
        // A null result is taken as success, which only means the request was submitted; the row's
        // new state comes back later through the update event.
        String errMsg = new IntentionDataProcessor().processOrder(cancelOrder);
        if (errMsg != null) {
            JOptionPane.showMessageDialog(UIManager.getInstance().getFrame(), errMsg, "Error", JOptionPane.ERROR_MESSAGE);
        } else {
            log.info("撤单：" + cancelOrder.toString());
            Utils.messageShow(this, "撤单已递交！", JOptionPane.INFORMATION_MESSAGE);
        }
    }

    private void rigisterEventHandler() {
        // The handler is appended to the end of the chain under a fixed name. It returns true for
        // every event and ignores all events while the user is not logged in.
        ChainServiceImpl.getInstance().getChain().addLast("IntentionOrderManageHandler", new SimpleHandler() {
            public boolean processEvent(Event event) throws Exception {
                if (UserContext.getInstance().getStatus() != UserContext.Status.LOGIN_OK) {
                    return true;
                }
                switch (event.getId()) {
                case EzTraderEID.EID_UI_DATA_LOAD:
                    handleLoadOrders();
                    break;
                case EzTraderEID.EID_INTENTION_UI_ADD:
                    intentionOrderPanel.addRow((IntentionOrder) event.getData(), false);
                    break;
                case EzTraderEID.EID_INTENTION_UI_UPDATE:
                    // A false result is only logged, so the table keeps its old row until the next
                    // reload.
                    if (!intentionOrderPanel.updateRow((IntentionOrder) event.getData())) {
                        log.info("界面更新失败 ,order=" + event.getData());
                    }
                    break;
                default:
                    break;
                }
                return true;
            }
        });
    }

    /** 加载当日意向报价 */
    private void handleLoadOrders() {
        try {
            // The table is emptied before the query runs, so a failed query leaves it empty and
            // shows the error text. Throwable is caught so that a load failure inside getInstance
            // or the event handler goes no further.
            intentionOrderPanel.removeAllElement();
            intentionOrderPanel.addRows(EzTraderJDBCIntentionDAOMgr.getIntentionDAO().query(CacheZone.getBizDate()), false);
        } catch (Throwable e) {
            log.error(e.getMessage(), e);
            Utils.messageShow(this, "数据加载失败:" + e.getMessage(), JOptionPane.ERROR_MESSAGE);
        }
    }
}
