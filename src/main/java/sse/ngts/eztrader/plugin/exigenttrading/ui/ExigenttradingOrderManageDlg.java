/*
 * Keeps one non-modal dialog that lists quote orders in a table, with a button that opens the add
 * dialog. getInstance builds the dialog once on the main frame and fills the table from the DAO.
 * The constructor also adds a handler to the shared event chain. While a user is logged in, that
 * handler reloads the table on data-load events, appends rows on add events and changes rows on
 * update events, all through exigenttradingOrderPanel. Errors raised by the DAO or the panel
 * inside the handlers are logged, not rethrown.
 */
package sse.ngts.eztrader.plugin.exigenttrading.ui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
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
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

import sse.ngts.common.core.framework.chain.ChainServiceImpl;
import sse.ngts.common.core.framework.chain.Event;
import sse.ngts.common.core.framework.chain.SimpleHandler;
import sse.ngts.common.plugin.view.UIManager;
import sse.ngts.eztrader.plugin.core.chain.EzTraderEID;
import sse.ngts.eztrader.plugin.core.model.entity.UserContext;
import sse.ngts.eztrader.plugin.exigenttrading.database.jdbc.EzTraderJDBCExigenttradingDAOMgr;
import sse.ngts.eztrader.plugin.exigenttrading.entity.ExigenttradingOrder;

/**
 * 描述：场务报价管理对话框
 */
public class ExigenttradingOrderManageDlg extends JDialog {

    private static Logger log = Logger.getLogger(ExigenttradingOrderManageDlg.class);
    /**
     * Package-visible singleton slot, set only by getInstance and never cleared here, so every
     * call after the first returns the same dialog, even after ESC has hidden it.
     */
    static ExigenttradingOrderManageDlg instance;
    private static final long serialVersionUID = -6199517652296096744L;
    private JButton btnAdd;
    private JPanel jPanelButton;
    private ExigenttradingOrderManagerTablePanel exigenttradingOrderPanel;

    /**
     * 创建对话框(Dialog)，按 ESC 键隐藏
     */
    private ExigenttradingOrderManageDlg(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        // The constructor is private and getInstance calls it only while instance is null, so this
        // handler is added to the chain once for each dialog that is created.
        rigisterEventHandler();

        // ESC only hides the dialog, so the window, its table rows and the chain handler all stay
        // in place for the next getInstance call.
        getRootPane().registerKeyboardAction(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    /**
     * Method getInstance.首次调用时创建对话框并加载数据
     */
    public static ExigenttradingOrderManageDlg getInstance() {
        if (instance == null) {
            JFrame mainFrame = UIManager.getInstance().getFrame();
            // Non-modal, so the main window stays usable while the list is open. loadData runs
            // only here, on creation; after that the table is refreshed only by events that reach
            // the chain handler.
            instance = new ExigenttradingOrderManageDlg(mainFrame, false);
            instance.setLocationRelativeTo(mainFrame);
            instance.setIconImage(mainFrame.getIconImage());

            instance.loadData();
        }

        return instance;

    }

    /**
     * This method is called from within the constructor to initialize the dialog.
     */
    private void initComponents()

    {
        jPanelButton = new JPanel();
        btnAdd = new JButton();
        // 设置面板引用
        exigenttradingOrderPanel = new ExigenttradingOrderManagerTablePanel();
        // 设置显示区域大小
        exigenttradingOrderPanel.setPreferredSize(new Dimension(880, 600));

        // The window close button disposes the dialog, unlike ESC, which only hides it; the
        // instance field still refers to the dialog afterwards.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("场务报价");

        jPanelButton.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));

        btnAdd.setText("新增");
        btnAdd.setPreferredSize(new java.awt.Dimension(60, 60));
        btnAdd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnAddActionPerformed(evt);
            }
        });
        // The filter panel belongs to the table panel and is only placed into the button bar here.
        JPanel querypanel = exigenttradingOrderPanel.getFilterPanel();

        // 网格布局
        jPanelButton.setLayout(new java.awt.GridBagLayout());
        // The add button takes grid column 0 with 10px margins on each side; the filter panel goes
        // at column 2, anchored east.
        jPanelButton.add(btnAdd, new java.awt.GridBagConstraints(0, 0, 1, 1, 0, 0, java.awt.GridBagConstraints.WEST,
                java.awt.GridBagConstraints.NONE, new java.awt.Insets(
                0, 10, 0, 10), 0, 0));
        jPanelButton.add(querypanel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(0, 0, 0,
                10), 0, 0));

        // An empty panel with weight 1 in both directions and BOTH fill takes up the spare space.
        // Its gridwidth of 0 is the value of GridBagConstraints.REMAINDER.
        jPanelButton.add(new JPanel(), new GridBagConstraints(2, 0, 0, 1, 1, 1, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0,
                0, 0, 0), 0, 0));

        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(jPanelButton, BorderLayout.NORTH);
        contentPane.add(exigenttradingOrderPanel, BorderLayout.CENTER);

        // pack sizes the dialog from the components' preferred sizes, so the 880x600 table size
        // fixes the dialog size before resizing is turned off.
        pack();
        setResizable(false);
    }

    /**
     * Opens a new modal add dialog on each click, and setVisible(true) blocks until it closes.
     * Nothing is added to this table here; the table changes only when an
     * EID_EXIGENTTRADING_UI_ADD event reaches the chain handler.
     */
    private void btnAddActionPerformed(java.awt.event.ActionEvent evt)
    {
        // 打开新增场务报价对话框
        ExigenttradingOrderAddDlg exigenttradingOrderAddDlg = new ExigenttradingOrderAddDlg(UIManager.getInstance()
                .getFrame(), true);
        exigenttradingOrderAddDlg.setLocationRelativeTo(this);
        exigenttradingOrderAddDlg.setIconImage(UIManager.getInstance().getFrame().getIconImage());
        exigenttradingOrderAddDlg.setVisible(true);
    }

    /**
     * Public entry for a full reload, taking the same path as an EID_UI_DATA_LOAD event.
     */
    public void loadData() {
        //执行查询
        handleShowExigenttradingOrder();
    }

    //注册事件处理器
    private void rigisterEventHandler() {
        ChainServiceImpl.getInstance().getChain().addLast("ExigenttradingOrderManageHandler", new SimpleHandler() {

                    public boolean processEvent(Event event) throws Exception {
                        // Events are ignored unless the user context is LOGIN_OK. The handler
                        // returns true either way, as it does for every event id.
                        if (UserContext.getInstance().getStatus() != UserContext.Status.LOGIN_OK) {
                            return true;
                        }

                        switch (event.getId()) {
                            case EzTraderEID.EID_UI_DATA_LOAD:
                                handleShowExigenttradingOrder();
                                break;
                            case EzTraderEID.EID_EXIGENTTRADING_UI_ADD:
                                handleAddExigenttradingOrder(event);
                                break;
                            case EzTraderEID.EID_EXIGENTTRADING_UI_UPDATE:
                                handleUpdateExigenttradingOrder(event);
                                break;

                            // Any other event id falls through with no action.
                            default:
                        }

                        return true;
                    }
                });
    }

    /**
     * 功能描述：处理页面显示通过数据库查询的场务报价.
     */
    private void handleShowExigenttradingOrder() {
        // Rows are cleared before the query runs, so a null, empty or failing query leaves the
        // table empty instead of showing old rows.
        try {
            //调用对报价数据表元素进行删除
            exigenttradingOrderPanel.removeAllElement();
            // 查询出场务报价结果集
            List<ExigenttradingOrder> list = EzTraderJDBCExigenttradingDAOMgr.getExigenttradingDAO().query();
            if (list == null || list.isEmpty()) {
                return;
            }
            //显示在界面表格中
            exigenttradingOrderPanel.addRows(list, true);
        } catch (Throwable e) {
            log.error(e.getMessage(), e);
        }

    }

    /**
     * 功能描述： 场务报价新增事件处理.
     */
    private void handleAddExigenttradingOrder(Event event) {
        // The cast runs before the try, so a payload that is not an ExigenttradingOrder throws
        // ClassCastException to the chain instead of being logged.
        ExigenttradingOrder exigenttradingOrder = (ExigenttradingOrder) event.getData();
        try {
            if (null == exigenttradingOrder) {
                return;
            }
            // Appends a single row; null event data is skipped without logging.
            exigenttradingOrderPanel.addRow(exigenttradingOrder, true);
        } catch (Throwable e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * 功能描述：场务报价修改事件处理.
     */
    private void handleUpdateExigenttradingOrder(Event event) {
        ExigenttradingOrder exigenttradingOrder = (ExigenttradingOrder) event.getData();
        try {
            if (null == exigenttradingOrder) {
                return;
            }
            // 调用更新
            boolean isSucc = exigenttradingOrderPanel.updateRow(exigenttradingOrder);
            // A false result from updateRow is only logged at info level with the order's reff,
            // and no row is added in its place.
            if (!isSucc) {
                log.info("界面更新失败 ,reff=" + exigenttradingOrder.getReff());
            }
        } catch (Throwable e) {
            log.error(e.getMessage(), e);
        }
    }
}
