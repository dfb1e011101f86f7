/*
 * Searches stored block intentions over a business date range and shows them in a table. The
 * constructor fills the status and order-type combo boxes of the DateQueryCommonPanel and lays out
 * the dialog. The panel later calls perform, which builds a filter IntentionOrder from the query
 * fields, passes it with both dates to the intention DAO and replaces the table's rows with the
 * result. Escape and closing both dispose the dialog.
 */
package sse.ngts.eztrader.plugin.blockintention.ui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

import sse.ngts.common.core.util.ValidityUtil;
import sse.ngts.common.plugin.view.ui.swing.textfield.JEzIntelliHintTextField;
import sse.ngts.eztrader.plugin.blockintention.database.jdbc.EzTraderJDBCIntentionDAOMgr;
import sse.ngts.eztrader.plugin.blockintention.entity.IntentionOrder;
import sse.ngts.eztrader.plugin.core.common.OrderType.OrderTypeEnum;
import sse.ngts.eztrader.plugin.core.common.Status.OrderStatus;
import sse.ngts.eztrader.plugin.core.common.Utils;
import sse.ngts.eztrader.plugin.core.component.DateQueryCommonPanel;
import sse.ngts.eztrader.plugin.core.component.QueryActionInterface;

/**
 * 大宗意向报价查询 over a business date range; DateQueryCommonPanel calls perform when the user runs
 * a query.
 */
public class IntentionOrderQueryDlg extends JDialog implements QueryActionInterface {
    private static final long serialVersionUID = -6199517652296096744L;
    private static Logger log = Logger.getLogger(IntentionOrderQueryDlg.class);
    /**
     * The panel is built with this dialog as its QueryActionInterface, which is how it reaches
     * perform.
     */
    DateQueryCommonPanel queryPanel = new DateQueryCommonPanel(this);
    private IntentionOrderQueryTablePanel intentionOrderPanel;

    public IntentionOrderQueryDlg(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        getRootPane().registerKeyboardAction(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    private void initComponents() {
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("大宗意向报价查询");
        // SPACE comes first in both lists, so each filter starts blank.
        OrderStatus[] statusList = { OrderStatus.SPACE, OrderStatus.READY, OrderStatus.SENDED, OrderStatus.FAIL_FE,
                OrderStatus.FAIL_BE, OrderStatus.CANCELED };
        // The panel's own entries are removed first, so only the values listed here can be chosen;
        // the cast requires the panel's combo boxes to use DefaultComboBoxModel.
        DefaultComboBoxModel model = (DefaultComboBoxModel) queryPanel.getComboBoxStatus().getModel();
        model.removeAllElements();
        for (int i = 0; i < statusList.length; i++) {
            model.addElement(statusList[i]);
        }
        OrderTypeEnum[] list = { OrderTypeEnum.SPACE, OrderTypeEnum.INTENTION, OrderTypeEnum.CANCEL };
        model = (DefaultComboBoxModel) queryPanel.getjComboBoxOrderType().getModel();
        model.removeAllElements();
        for (int i = 0; i < list.length; i++) {
            model.addElement(list[i]);
        }
        ((JEzIntelliHintTextField) queryPanel.getTextFieldCode()).setErrorTips("");

        // With pack and setResizable(false), this 880x400 preferred size fixes the dialog's size.
        intentionOrderPanel = new IntentionOrderQueryTablePanel();
        intentionOrderPanel.setPreferredSize(new Dimension(880, 400));
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(queryPanel, BorderLayout.NORTH);
        contentPane.add(intentionOrderPanel, BorderLayout.CENTER);
        pack();
        setResizable(false);
    }

    /**
     * Returns false only when a date is missing, after telling the user; every other case returns
     * true, including a failed DAO query.
     */
    public boolean perform() {
        if (!queryPanel.isBeginDateStringValid() || !queryPanel.isEndDateStringValid()) {
            Utils.messageShow(this, "起始日和终止日必须全部选择后才可查询！", JOptionPane.INFORMATION_MESSAGE);
            return false;
        }
        // The order serves only as a filter. Text fields are trimmed, so a field holding only
        // spaces becomes empty, and each combo selection is stored as its enum value, so the blank
        // first entry passes SPACE's value.
        IntentionOrder order = new IntentionOrder();
        order.setSecurity(queryPanel.getTextFieldCode().getText().trim());
        order.setAccount(queryPanel.getTextFieldAccount().getText().trim());
        order.setPbu(queryPanel.getTextFieldPbu().getText().trim());
        order.setReff(queryPanel.getTextFieldPreff().getText().trim());
        order.setStatus(((OrderStatus) queryPanel.getComboBoxStatus().getSelectedItem()).getValue());
        order.setOrderType(((OrderTypeEnum) queryPanel.getjComboBoxOrderType().getSelectedItem()).getValue());
        try {
            List<IntentionOrder> list = EzTraderJDBCIntentionDAOMgr.getIntentionDAO().query(order,
                    queryPanel.getBeginDateString(), queryPanel.getEndDateString());
            // Cleared only after the query returns, so a failed query keeps the previous rows.
            intentionOrderPanel.removeAllElement();
            if (ValidityUtil.isValid(list)) {
                intentionOrderPanel.addRows(list, true);
            }
        } catch (Throwable e) {
            // A failed query is logged at info level only, and no message is shown.
            log.info(e.getMessage(), e);
        }
        return true;
    }
}
