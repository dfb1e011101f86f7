/*
 * A single non-modal dialog that lists intention quotes in an IntentionOrderManagerTablePanel,
 * with add and cancel buttons and the panel's filter controls above the table. getInstance builds
 * it once on the main frame; the constructor registers a handler on the shared event chain, and
 * getInstance then loads all quotes through the DAO. Adding opens IntentionOrderAddDlg. Cancelling
 * clones the selected row into a cancel request and submits it through IntentionDataProcessor.
 * Afterwards, the handler adds, updates, removes or reloads rows as chain events arrive, and it
 * ignores events until the user is logged in.
 */
package sse.ngts.eztrader.plugin.intention.ui;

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
import sse.ngts.eztrader.plugin.core.chain.EzTraderEID;
import sse.ngts.eztrader.plugin.core.common.Utils;
import sse.ngts.eztrader.plugin.core.model.entity.UserContext;
import sse.ngts.eztrader.plugin.intention.ctrl.IntentionDataProcessor;
import sse.ngts.eztrader.plugin.intention.database.jdbc.EzTraderJDBCIntentionDAOMgr;
import sse.ngts.eztrader.plugin.intention.entity.IntentionOrder;

/**
 * 意向报价管理页面。该页面包含两个部分：按钮区、意向报价管理表格
 * 
 * 按钮区：选择一笔报价，可以进行以下操作：新增报价、撤销报价；
 */
public class IntentionOrderManageDlg extends JDialog {
    /** LOGGER */
    private static Logger log = Logger.getLogger(IntentionOrderManageDlg.class);

    /** 意向报价管理对话框单例 */
    static IntentionOrderManageDlg instance;

    private static final long serialVersionUID = -6199517652296096744L;

    private JButton btnAdd;
    private JButton btnCancel;

    private JPanel jPanelButton;

    /** 意向报价管理表格Panel */
    private IntentionOrderManagerTablePanel intentionOrderPanel;

    /**
     * The constructor is private, so every caller goes through getInstance, and the chain handler
     * is registered once per constructed dialog. Esc only hides the dialog, which keeps the
     * instance and its handler for the next getInstance call.
     */
    private IntentionOrderManageDlg(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        // 注册事件的处理者
        rigisterEventHandler();
        // 注册Esc快捷键
        getRootPane().registerKeyboardAction(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                IntentionOrderManageDlg.this.setVisible(false);
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    /**
     * 
     * @return 意向报价管理对话框单例
     */
    public static IntentionOrderManageDlg getInstance() {
        // The first call creates the dialog, non-modal and centred on the main frame, and loads
        // the table. Later calls return the same object without reloading.
        if (instance == null) {
            JFrame mainFrame = UIManager.getInstance().getFrame();
            instance = new IntentionOrderManageDlg(mainFrame, false);
            instance.setLocationRelativeTo(mainFrame);
            instance.setIconImage(mainFrame.getIconImage());
            
            // The table is filled only here at creation; later refreshes come from
            // EID_UI_DATA_LOAD events.
            instance.loadData();
        }
        return instance;
    }

    private void initComponents() {
        jPanelButton = new JPanel();
        btnAdd = new JButton();
        btnCancel = new JButton();

        intentionOrderPanel = new IntentionOrderManagerTablePanel();
        // This preferred size, passed through pack below, sets the dialog's size, and resizing is
        // then turned off.
        intentionOrderPanel.setPreferredSize(new Dimension(900, 600));

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("意向报价");

        jPanelButton.setBorder(BorderFactory.createLineBorder(new Color(0, 0,
                0)));

        btnAdd.setText("新增");
        btnAdd.setPreferredSize(new java.awt.Dimension(60, 60));
        btnAdd.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnAddActionPerformed(evt);
            }
        });

        btnCancel.setText("撤销");
        btnCancel.setPreferredSize(new java.awt.Dimension(60, 60));
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelActionPerformed(evt);
            }
        });

        // 查询条件 面板
        JPanel querypanel = intentionOrderPanel.getFilterPanel();
        // 按钮区
        jPanelButton.setLayout(new GridBagLayout());

        // The add and cancel buttons sit in columns 0 and 1 with no weight; the table panel's
        // filter panel goes in column 2, anchored EAST.
        jPanelButton.add(btnAdd, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
                        10, 0, 10), 0, 0));
        jPanelButton.add(btnCancel, new GridBagConstraints(1, 0, 1, 1, 0.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 10), 0, 0));
        jPanelButton.add(querypanel, new GridBagConstraints(2, 0, 1, 1, 0.0,
                0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 10), 0, 0));
        // An empty panel with weight 1 and gridwidth 0 (REMAINDER) takes the spare width of the
        // button row.
        jPanelButton.add(new JPanel(), new GridBagConstraints(2, 0, 0, 1, 1.0,
                1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(jPanelButton, BorderLayout.NORTH);
        contentPane.add(intentionOrderPanel, BorderLayout.CENTER);

        pack();
        setResizable(false);
    }

    /** 新增意向报价 */
    private void btnAddActionPerformed(java.awt.event.ActionEvent evt) {
        // The add dialog is modal, so setVisible blocks until it closes. A successful add reaches
        // this table through the EID_INTENTION_UI_ADD handler, not from here.
        IntentionOrderAddDlg dlg = new IntentionOrderAddDlg(UIManager
                .getInstance().getFrame(), true);
        dlg.setLocationRelativeTo(this);
        dlg.setIconImage(UIManager.getInstance().getFrame().getIconImage());
        dlg.setVisible(true);
    }

    /** 撤销意向报价 */
    private void btnCancelActionPerformed(java.awt.event.ActionEvent evt) {
        // getSelectedRow returns -1 when no row is selected, which leads to the prompt in the else
        // branch.
        int selectedRow = intentionOrderPanel.getTable().getSelectedRow();
        if (selectedRow != -1) {
            IntentionOrder order = intentionOrderPanel
                    .getRowObjectModel(selectedRow);
            // Working on a clone means the cancel fields set below do not touch the row object
            // held by the table; the original still supplies the message and reff.
            IntentionOrder cancelOrder = order.clone();
            if (!checkData(cancelOrder)) {
                return;
            }
            if (confirm(order.toMessage())) {
                // 撤销订单数据处理
                cancelOrder.setOrderType(4);
                cancelOrder.setStatus(1);
                cancelOrder.setOrigReff(order.getReff());
                cancelOrder.setReff(null);

                IntentionDataProcessor ctrl = new IntentionDataProcessor();
                // As in the add dialog, null means the request was submitted; the table is not
                // changed here.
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
            Utils.messageShow(this, "请选择一笔报价数据！",
                    JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * 检查数据是否合法并且可执行的
     * 
     * @param order
     * @return
     */
    private boolean checkData(IntentionOrder order) {
        boolean result = true;

        // Only quotes in status 1 or 2 may be cancelled. A quote with status 3, for example, gets
        // its status description followed by the refusal, and the method returns false.
        int status = order.getStatus();
        if (status != 1
                && status != 2) {
            Utils.messageShow(this, order.getStatusDesc() + "单据, 不能撤单！",
                    JOptionPane.INFORMATION_MESSAGE);
            result = false;
        }
        return result;
    }

    /**
     * 撤单确认动作
     * 
     * @param massage
     * @return
     */
    private boolean confirm(String massage) {
        int result = JOptionPane.NO_OPTION;
        // The quote text is wrapped in HTML so the option pane shows it large, bold and red.
        String warning = "<html><p>确认撤销这笔报价：<font color=RED size=5 ><b>" + massage
                + "</b></font>" + "？" + "</p></html>";
        result = Utils.messageConfirm(null, warning, "撤单确认",
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
        // Only OK counts as confirmation; cancel, or closing the pane, gives false.
        return result == JOptionPane.OK_OPTION ? true : false;
    }

    /**
     * 加载意向报价数据
     */
    public void loadData() {
        handleShowIntentionOrder();
    }

    /**
     * 注册事件监听器
     */
    private void rigisterEventHandler() {
        ChainServiceImpl.getInstance().getChain().addLast(
                "IntentionOrderManageHandler", new SimpleHandler() {
                    public boolean processEvent(Event event) throws Exception {
                        // Every event is ignored until UserContext reports LOGIN_OK, and the
                        // handler returns true in every case.
                        if (UserContext.getInstance().getStatus() != UserContext.Status.LOGIN_OK) {
                            return true;
                        }
                        switch (event.getId()) {
                        // A data-load event clears the table and reloads it from the DAO; add,
                        // update and delete events use the IntentionOrder carried as event data.
                        case EzTraderEID.EID_UI_DATA_LOAD:
                            handleShowIntentionOrder();
                            break;
                        case EzTraderEID.EID_INTENTION_UI_ADD:
                            handleAddIntentionOrder(event);
                            break;
                        case EzTraderEID.EID_INTENTION_UI_UPDATE:
                            handleUpdateIntentionOrder(event);
                            break;
                        case EzTraderEID.EID_INTENTION_UI_DELETE:
                            handleDeleteIntentionOrder(event);
                            break;
                        default:
                            break;
                        }
                        return true;
                    }
                });
    }

    /**
     * 处理新增确认事件
     * 
     * @param event
     *            事件
     */
    private void handleAddIntentionOrder(Event event) {
        // Null event data is ignored, and any exception from the table panel is logged and
        // swallowed, so one bad event does not break the handler.
        IntentionOrder order = (IntentionOrder) event.getData();
        try {
            if (order == null) {
                return;
            }
            intentionOrderPanel.addRow(order, false);

        } catch (Throwable e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * 处理报价更新事件
     * 
     * @param event
     *            事件
     */
    private void handleUpdateIntentionOrder(Event event) {
        IntentionOrder order = (IntentionOrder) event.getData();
        try {
            if (order == null) {
                return;
            }

            // 更新界面上的报价
            boolean isSucc = intentionOrderPanel.updateRow(order);
            // A false result is only logged with the order's reff; no row is added in its place.
            if (!isSucc) {
                log.info("界面更新失败 ,reff=" + order.getReff());
            }
        } catch (Throwable e) {
            log.error(e.getMessage(), e);
        }
    }

    /** 处理报价删除事件 */
    private void handleDeleteIntentionOrder(Event event) {
        // Like the add and update handlers, this one returns early on null data and logs any
        // exception from the table panel.
        IntentionOrder order = (IntentionOrder) event.getData();
        try {
            if (order == null) {
                return;
            }
            // 从界面上清除该报价
            intentionOrderPanel.removeRow(order);
        } catch (Throwable e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * 刷新意向报价信息
     */
    private void handleShowIntentionOrder() {
        try {
            // 清空数据
            intentionOrderPanel.removeAllElement();

            // 得到所有的意向报价信息
            List<IntentionOrder> list = EzTraderJDBCIntentionDAOMgr
                    .getIntentionDAO().query();
            // The table was already cleared, so a null or empty result leaves it empty.
            if (list == null || list.isEmpty()) {
                return;
            }

            // 向界面上增加意向报价
            intentionOrderPanel.addRows(list, false);
        } catch (Throwable e) {
            // Query or table errors are only logged, which can leave the table empty until the
            // next data-load event.
            log.error(e.getMessage(), e);
        }
    }
}
