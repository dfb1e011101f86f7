/*
 * Shows a query panel above a results table for quote orders, filtered by account, security code,
 * PBU, reference, status and order type. queryPanel is constructed with this dialog as its
 * QueryActionInterface. perform, the method of that interface, copies the panel's fields into an
 * ExigenttradingOrder used as query criteria, then replaces the table rows with what the DAO
 * returns.
 */
package sse.ngts.eztrader.plugin.exigenttrading.ui;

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
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

import sse.ngts.common.core.util.ValidityUtil;
import sse.ngts.eztrader.plugin.core.common.OrderType;
import sse.ngts.eztrader.plugin.core.common.Status;
import sse.ngts.eztrader.plugin.core.component.QueryActionInterface;
import sse.ngts.eztrader.plugin.core.component.QueryCommonPanel;
import sse.ngts.eztrader.plugin.exigenttrading.database.jdbc.EzTraderJDBCExigenttradingDAOMgr;
import sse.ngts.eztrader.plugin.exigenttrading.entity.ExigenttradingOrder;

/**
 * 描述：场务报价查询对话框
 */
public class ExigenttradingOrderQueryDlg extends JDialog implements QueryActionInterface {

    private static Logger log = Logger.getLogger(ExigenttradingOrderQueryDlg.class);

    /**
     * Created as a field initializer, which runs before the constructor body, so initComponents
     * can refill this panel's combo boxes.
     */
    QueryCommonPanel queryPanel = new QueryCommonPanel(this);
    static ExigenttradingOrderQueryDlg instance;
    private ExigenttradingOrderQueryTablePanel exigenttradingOrderPanel;
    private static final long serialVersionUID = -6199517652296096744L;

    /**
     * 创建对话框(Dialog)，按 ESC 键关闭
     */
    public ExigenttradingOrderQueryDlg(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();

        // Unlike the management dialog, ESC disposes this dialog instead of hiding it.
        getRootPane().registerKeyboardAction(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);
    }



    /**
     * This method is called from within the constructor to initialize the dialog.
     */
    @SuppressWarnings("rawtypes")
    private void initComponents()

    {
        // 初始化 业务状态
        Status.OrderStatus[] statusList = {Status.OrderStatus.SPACE, Status.OrderStatus.READY,
                Status.OrderStatus.SENDED, Status.OrderStatus.TRADED_ALL, Status.OrderStatus.FAIL_FE, Status.OrderStatus.FAIL_BE};
        // Replaces any items already in the panel's status box with these six. After
        // removeAllElements, DefaultComboBoxModel selects the first element added, so SPACE
        // becomes the starting selection.
        DefaultComboBoxModel model = (DefaultComboBoxModel) queryPanel.getComboBoxStatus().getModel();
        model.removeAllElements();
        for (int i = 0; i < statusList.length; i++) {
            model.addElement(statusList[i]);
        }

        // 初始化 订单类型
        OrderType.OrderTypeEnum[] list = {OrderType.OrderTypeEnum.SPACE,OrderType.OrderTypeEnum.EXIGENTTRADING};
        // The order-type box gets only SPACE and EXIGENTTRADING, again with SPACE selected first.
        JComboBox jComboBox = queryPanel.getjComboBoxOrderType();
        // The same raw model variable is reused for the second box, which is why rawtypes warnings
        // are suppressed on this method.
        model = (DefaultComboBoxModel) jComboBox.getModel();
        model.removeAllElements();
        for (int i = 0; i < list.length; i++) {
            model.addElement(list[i]);
        }

        // 设置面板引用
        exigenttradingOrderPanel = new ExigenttradingOrderQueryTablePanel();
        // 设置显示区域大小
        exigenttradingOrderPanel.setPreferredSize(new Dimension(880, 400));

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("场务报价查询");

        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(queryPanel, BorderLayout.NORTH);
        contentPane.add(exigenttradingOrderPanel, BorderLayout.CENTER);

        pack();
        setResizable(false);
    }

    /**
     * Returns true in every case, including when the query throws.
     */
    public boolean perform() {

        // Text fields are trimmed, so input made only of spaces is sent as an empty string.
        String account = queryPanel.getTextFieldAccount().getText().trim();
        String sequrity = queryPanel.getTextFieldCode().getText().trim();
        String pbu = queryPanel.getTextFieldPbu().getText().trim();
        String preff = queryPanel.getTextFieldPreff().getText().trim();
        Status.OrderStatus status = (Status.OrderStatus) queryPanel.getComboBoxStatus().getSelectedItem();
        OrderType.OrderTypeEnum orderType = (OrderType.OrderTypeEnum) queryPanel.getjComboBoxOrderType().getSelectedItem();

        ExigenttradingOrder exigenttradingOrder = new ExigenttradingOrder();

        // 根据页面需求封装查询条件
        exigenttradingOrder.setAccount(account);
        exigenttradingOrder.setSecurity(sequrity);
        exigenttradingOrder.setPbu(pbu);
        exigenttradingOrder.setReff(preff);
        // Status and order type go into the criteria as their getValue codes; with the default
        // selections, SPACE codes are sent.
        exigenttradingOrder.setStatus(status.getValue());
        exigenttradingOrder.setOrderType(orderType.getValue());
        List<ExigenttradingOrder> list;

        try {
            // 执行查询
            list = EzTraderJDBCExigenttradingDAOMgr.getExigenttradingDAO().query(exigenttradingOrder);
            // 清空原有结果
            exigenttradingOrderPanel.removeAllElement();
            // The table is cleared only after the query returns, so a query that throws leaves the
            // previous results on screen. New rows are added only when ValidityUtil.isValid
            // accepts the list.
            if (ValidityUtil.isValid(list)) {
                // 插入新结果数据到jTable中
                exigenttradingOrderPanel.addRows(list, true);
            }

        } catch (Throwable e) {
            // 记录异常日志
            log.info(e.getMessage(), e);
        }

        return true;
    }

}
