/*
 * Searches trade confirmations through a shared QueryCommonPanel, which is given this dialog as
 * its QueryActionInterface. The constructor restricts the panel's status choices, hides its
 * order-type controls and places the result table below it. perform() reads the panel's account,
 * security code, trading unit, reference and status into a QuoteMatchOrder, queries it through the
 * order-trade DAO and reloads the table.
 */
package sse.ngts.eztrader.plugin.quote.ui;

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
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;

import sse.ngts.common.core.util.ValidityUtil;
import sse.ngts.eztrader.plugin.core.common.Status;
import sse.ngts.eztrader.plugin.core.component.QueryActionInterface;
import sse.ngts.eztrader.plugin.core.component.QueryCommonPanel;
import sse.ngts.eztrader.plugin.quote.database.jdbc.EzTraderJDBCQuoteDAOMgr;
import sse.ngts.eztrader.plugin.quote.entity.QuoteMatchOrder;

/**
 * @Description Quote trade confirmation query dialog
 *
 */
public class QuoteMatchQueryDlg extends javax.swing.JDialog implements QueryActionInterface
{

    private static Logger log = Logger.getLogger(QuoteMatchQueryDlg.class);
    /**
     * Initialised at field declaration with this, before the constructor body and initComponents
     * run, so initComponents can reconfigure the panel's components.
     */
    QueryCommonPanel queryPanel = new QueryCommonPanel(this);

    private static final long serialVersionUID = 786128222589667796L;

    private QuoteMatchQueryTablePanel quoteOrderPanel;

    public QuoteMatchQueryDlg(Frame parent, boolean modal)
    {
        super(parent, modal);
        initComponents();
        getRootPane().registerKeyboardAction( new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                dispose();
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    private void initComponents()
    {
        // These seven statuses replace whatever the panel's combo box held before.
        Status.OrderStatus[] statusList = {Status.OrderStatus.SPACE, Status.OrderStatus.READY,
            Status.OrderStatus.SENDED, Status.OrderStatus.TRADED_ALL, Status.OrderStatus.TRADE_PART,
            Status.OrderStatus.FAIL_FE, Status.OrderStatus.FAIL_BE};
        DefaultComboBoxModel model = (DefaultComboBoxModel) queryPanel.getComboBoxStatus().getModel();
        model.removeAllElements();
        for (int i = 0; i < statusList.length; i++)
        {
            model.addElement(statusList[i]);
        }
        // Order-type filtering is hidden, and perform never reads it.
        queryPanel.getjLabelOrderType().setVisible(false);
        queryPanel.getjComboBoxOrderType().setVisible(false);
        quoteOrderPanel = new QuoteMatchQueryTablePanel();
        quoteOrderPanel.setPreferredSize(new Dimension(880, 400));
        setDefaultCloseOperation((WindowConstants.DISPOSE_ON_CLOSE));
        setTitle("成交确认查询");
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(queryPanel, BorderLayout.NORTH);
        contentPane.add(quoteOrderPanel, BorderLayout.CENTER);
        pack();
        setResizable(false);
    }

    /**
     * The table is cleared only after the query returns, so a thrown error, logged at info level,
     * leaves the previous rows visible. An empty or null result leaves the table empty. The method
     * returns false in every case.
     */
    @Override
    public boolean perform()
    {
        String account = queryPanel.getTextFieldAccount().getText().trim();
        String sequrity = queryPanel.getTextFieldCode().getText().trim();
        String pbu = queryPanel.getTextFieldPbu().getText().trim();
        String preff = queryPanel.getTextFieldPreff().getText().trim();
        Status.OrderStatus status = (Status.OrderStatus) queryPanel.getComboBoxStatus().getSelectedItem();

        QuoteMatchOrder order = new QuoteMatchOrder();
        order.setAccount(account);
        order.setSecurity(sequrity);
        order.setPbu(pbu);
        order.setReff(preff);
        // Calls getValue on the selected item directly, so the combo box must have a selection.
        order.setStatus(status.getValue());
        try
        {
            List<QuoteMatchOrder> list = EzTraderJDBCQuoteDAOMgr.getNewOrderTradeDAO().query(order);
            quoteOrderPanel.removeAllElement();
            if(ValidityUtil.isValid(list))
            {
                quoteOrderPanel.addRows(list, true);
            }

        }
        catch (Throwable e)
        {
            log.info(e.getMessage(), e);
        }
        return false;
    }



}
