/*
 * Swing query panel that collects order search criteria and passes them to a caller-supplied
 * callback. Row 0 holds security code, account, trading unit, number, status and order type, and
 * row 1 holds the begin and end date pickers plus the query and reset buttons. Pressing Enter in
 * any input clicks the query button, and that runs QueryAction, which calls
 * actionInterface.perform(). The panel runs no search itself: the callback reads the criteria back
 * through the getters and the date methods. Reset clears each visible input and sets the pickers
 * back to the business date read from CacheZone.
 */
package sse.ngts.eztrader.plugin.core.component;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import sse.ngts.common.core.util.StringUtil;
import sse.ngts.common.plugin.view.ui.swing.date.JEzDatePicker;
import sse.ngts.common.plugin.view.ui.swing.pane.JEzPanel;
import sse.ngts.common.plugin.view.ui.swing.text.CharDocument;
import sse.ngts.common.plugin.view.ui.swing.text.SimpleDocument;
import sse.ngts.eztrader.plugin.core.cache.CacheZone;
import sse.ngts.eztrader.plugin.core.common.Status;

/**
 * DateQueryCommonPanel.java
 * 查询面板
 */
public class DateQueryCommonPanel extends JEzPanel {
    private static final org.apache.log4j.Logger log = org.apache.log4j.Logger.getLogger(DateQueryCommonPanel.class);
    private static final long serialVersionUID = 1L;
    /**
     * Built from queryAction in initComponents. Every Enter handler calls its doClick, so keyboard
     * and mouse queries both go through QueryAction.
     */
    private JButton btnOK = null;
    private JButton btnReset;
    private JLabel jLabelPbu;
    private JLabel jLabelAccount;
    private JLabel jLabelCode;
    /**
     * Declared as EzHintTextField, so callers can use its length and required-input settings; the
     * concrete classes created in initComponents set those values.
     */
    private EzHintTextField jTextFieldAccount;
    private EzHintTextField jTextFieldCode;

    private EzHintTextField jTextFieldPbu;
    /**
     * A plain JTextField; initComponentsDocment gives it a document capped at 10 characters.
     */
    private JTextField jTextFieldPreff;
    private JLabel jLabelPreff;

    private JLabel jLabelStatus;
    /**
     * Filled with the Status.OrderStatus array in initComponents; entry 0 is what btnReset
     * selects.
     */
    private JComboBox jComboBoxStatus;

    // 订单类型
    private JLabel jLabelOrderType;
    private JComboBox jComboBoxOrderType;

    /**
     * Cached yyyyMMdd text. It starts as the business date, btnReset refreshes it, and
     * getBeginDateString overwrites it with the picker's value on each call.
     */
    private String dateBeginString;
    private JLabel dateBeginLbl;
    private JEzDatePicker dateBeginPicker;
    private String dateEndString;
    private JLabel dateEndLbl;
    private JEzDatePicker dateEndPicker;

    /**
     * The callback run by QueryAction. It must not be null, because actionPerformed calls it
     * without a check.
     */
    private QueryActionInterface actionInterface;

    /**
     * QueryAction
     */
    private Action queryAction = new QueryAction();
    /**
     * ResetAction
     */
    private Action resetAction = new ResetAction();

    /**
     * The two date strings are read before initComponents because that method parses them into the
     * pickers. initComponentsDocment runs last because it replaces the document of a field that
     * must already exist.
     */
    public DateQueryCommonPanel(QueryActionInterface actionInterface) {
        this.actionInterface = actionInterface;
        dateBeginString = CacheZone.getBizDate();
        dateEndString = CacheZone.getBizDate();
        initComponents();
        initComponentsDocment();
    }

    private void initComponents() {
        // btnOK is assigned before any listener below can fire. The listeners read the field at
        // event time.
        btnOK = new JButton(queryAction);
        this.btnReset = new JButton(resetAction);

        jLabelCode = new JLabel();
        jTextFieldCode = new EzSecurityJTextField();
        // Enter in a JTextField fires its action listener, which clicks the query button, so the
        // query runs exactly as it would on a mouse click.
        jTextFieldCode.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                btnOK.doClick();
            }
        });

        jLabelPbu = new JLabel();
        jTextFieldPbu = new EzPBUJTextField();
        jTextFieldPbu.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                btnOK.doClick();
            }
        });

        jLabelAccount = new JLabel();
        jTextFieldAccount = new EzAccountJTextField();
        jTextFieldAccount.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                btnOK.doClick();
            }
        });

        jLabelPreff = new JLabel();
        jTextFieldPreff = new JTextField();
        // This field and both combo boxes catch Enter with a key listener instead of an action
        // listener. The effect is the same: the query button is clicked.
        jTextFieldPreff.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    btnOK.doClick();
                }
            }
        });

        jLabelStatus = new JLabel();
        jComboBoxStatus = new JComboBox();
        jComboBoxStatus.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    btnOK.doClick();
                }
            }
        });

        jLabelOrderType = new JLabel();
        jComboBoxOrderType = new JComboBox();
        jComboBoxOrderType.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    btnOK.doClick();
                }
            }
        });

        jLabelCode.setText("证券代码");
        jLabelPbu.setText("交易单元");
        jLabelAccount.setText("证券账户");
        jLabelPreff.setText("编号");
        jLabelStatus.setText("状态");

        // Order of the entries sets the combo indexes; index 0 is SPACE, which btnReset restores.
        Status.OrderStatus List[] = {
            Status.OrderStatus.SPACE, Status.OrderStatus.READY, Status.OrderStatus.SENDED,
            Status.OrderStatus.FAIL_FE, Status.OrderStatus.FAIL_BE, Status.OrderStatus.CANCELED,
            Status.OrderStatus.TRADED_ALL, Status.OrderStatus.TRADE_PART, Status.OrderStatus.CONFIRM,
            Status.OrderStatus.TIMEOUT, Status.OrderStatus.OPPTRADE
        };
        jComboBoxStatus.setModel(new DefaultComboBoxModel(List));

        jLabelOrderType.setText("订单类型");
        // Starts with an empty model. Items can only be added from outside, through
        // getjComboBoxOrderType or setjComboBoxOrderType.
        jComboBoxOrderType.setModel(new DefaultComboBoxModel());

        jTextFieldCode.setPreferredSize(new Dimension(80, 19));
        jTextFieldPbu.setPreferredSize(new Dimension(50, 19));
        jTextFieldAccount.setPreferredSize(new Dimension(85, 19));
        jTextFieldPreff.setPreferredSize(new Dimension(80, 19));
        jComboBoxStatus.setPreferredSize(new Dimension(80, 19));
        jComboBoxOrderType.setPreferredSize(new Dimension(80, 19));

        dateBeginLbl = new JLabel("起始日");
        dateBeginPicker = new JEzDatePicker();
        dateBeginPicker.setPreferredSize(new Dimension(90, 20));
        // If the business date is blank, the picker keeps its default. If the text does not parse
        // as yyyyMMdd, the error is logged and the default also stays.
        if (!dateBeginString.trim().equals("")) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
            try {
                dateBeginPicker.setSelectedDate(dateFormat.parse(dateBeginString));
            } catch (ParseException e) {

                log.error("EzTrader setDate error", e);
            }
        }

        dateEndLbl = new JLabel("终止日");
        dateEndPicker = new JEzDatePicker();
        dateEndPicker.setPreferredSize(new Dimension(90, 20));
        if (!dateEndString.trim().equals("")) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
            try {
                dateEndPicker.setSelectedDate(dateFormat.parse(dateEndString));
            } catch (ParseException e) {

                log.error("EzTrader setDate error", e);
            }
        }


        this.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        btnOK.setText("查询");
        btnOK.setPreferredSize(new Dimension(60, 22));

        btnReset.setText("重置");
        btnReset.setPreferredSize(new Dimension(60, 22));
       
        // Row 0 places label and field pairs in columns 0 to 11. Row 1 places the date pairs in
        // columns 0 to 3 and the buttons in columns 4 and 5. Every cell is anchored west, is not
        // stretched, and has 10 pixels of right padding.
        this.setLayout(new GridBagLayout());
        this.add(jLabelCode, new GridBagConstraints(0, 0, 1, 1, 0, 0,//Code
                java.awt.GridBagConstraints.WEST,
                java.awt.GridBagConstraints.NONE,
                new java.awt.Insets(0, 0, 0, 10), 0, 0));

        this.add(jTextFieldCode, new GridBagConstraints(1, 0, 1, 1, 0, 0,
                java.awt.GridBagConstraints.WEST,
                java.awt.GridBagConstraints.NONE,
                new java.awt.Insets(0, 0, 0, 10), 0, 0));

        this.add(jLabelAccount, new GridBagConstraints(2, 0, 1, 1, 0, 0,//Account
                java.awt.GridBagConstraints.WEST,
                java.awt.GridBagConstraints.NONE,
                new java.awt.Insets(0, 0, 0, 10), 0, 0));

        this.add(jTextFieldAccount, new GridBagConstraints(3, 0, 1, 1, 0, 0,
                java.awt.GridBagConstraints.WEST,
                java.awt.GridBagConstraints.NONE,
                new java.awt.Insets(0, 0, 0, 10), 0, 0));
        this.add(jLabelPbu, new GridBagConstraints(4, 0, 1, 1, 0, 0,//PBU
                java.awt.GridBagConstraints.WEST,
                java.awt.GridBagConstraints.NONE,
                new java.awt.Insets(0, 0, 0, 10), 0, 0));

        this.add(jTextFieldPbu, new GridBagConstraints(5, 0, 1, 1, 0, 0,
                java.awt.GridBagConstraints.WEST,
                java.awt.GridBagConstraints.NONE,
                new java.awt.Insets(0, 0, 0, 10), 0, 0));

        this.add(jLabelPreff, new GridBagConstraints(6, 0, 1, 1, 0, 0,//Order Reff
                java.awt.GridBagConstraints.WEST,
                java.awt.GridBagConstraints.NONE,
                new java.awt.Insets(0, 0, 0, 10), 0, 0));

        this.add(jTextFieldPreff, new GridBagConstraints(7, 0, 1, 1, 0, 0,
                java.awt.GridBagConstraints.WEST,
                java.awt.GridBagConstraints.NONE,
                new java.awt.Insets(0, 0, 0, 10), 0, 0));

        this.add(jLabelStatus, new GridBagConstraints(8, 0, 1, 1, 0, 0,//Status
                java.awt.GridBagConstraints.WEST,
                java.awt.GridBagConstraints.NONE,
                new java.awt.Insets(0, 0, 0, 10), 0, 0));

        this.add(jComboBoxStatus, new GridBagConstraints(9, 0, 1, 1, 0, 0,
                java.awt.GridBagConstraints.WEST,
                java.awt.GridBagConstraints.NONE,
                new java.awt.Insets(0, 0, 0, 10), 0, 0));
        this.add(jLabelOrderType, new GridBagConstraints(10, 0, 1, 1, 0, 0,//OrderType
                java.awt.GridBagConstraints.WEST,
                java.awt.GridBagConstraints.NONE,
                new java.awt.Insets(0, 0, 0, 10), 0, 0));
        this.add(jComboBoxOrderType, new GridBagConstraints(11, 0, 1, 1, 0, 0,
                java.awt.GridBagConstraints.WEST,
                java.awt.GridBagConstraints.NONE,
                new java.awt.Insets(0, 0, 0, 10), 0, 0));

        // Row 1 cells also get 5 pixels of top padding, which separates them from row 0.
        this.add(dateBeginLbl, new GridBagConstraints(0, 1, 1, 1, 0, 0,
                java.awt.GridBagConstraints.WEST,
                java.awt.GridBagConstraints.NONE,
                new java.awt.Insets(5, 0, 0, 10), 0, 0));
        this.add(dateBeginPicker, new GridBagConstraints(1, 1, 1, 1, 0, 0,
                java.awt.GridBagConstraints.WEST,
                java.awt.GridBagConstraints.NONE,
                new java.awt.Insets(5, 0, 0, 10), 0, 0));
        this.add(dateEndLbl, new GridBagConstraints(2, 1, 1, 1, 0, 0,
                java.awt.GridBagConstraints.WEST,
                java.awt.GridBagConstraints.NONE,
                new java.awt.Insets(5, 0, 0, 10), 0, 0));
        this.add(dateEndPicker, new GridBagConstraints(3, 1, 1, 1, 0, 0,
                java.awt.GridBagConstraints.WEST,
                java.awt.GridBagConstraints.NONE,
                new java.awt.Insets(5, 0, 0, 10), 0, 0));


        this.add(btnOK, new GridBagConstraints(4, 1, 1, 1, 0, 0,
                java.awt.GridBagConstraints.WEST,
                java.awt.GridBagConstraints.NONE,
                new java.awt.Insets(5, 0, 0, 10), 0, 0));
          this.add(btnReset, new GridBagConstraints(5, 1, 1, 1, 0, 0,
                java.awt.GridBagConstraints.WEST,
                java.awt.GridBagConstraints.NONE,
                new java.awt.Insets(5, 0, 0, 10), 0, 0));


        // A fixed preferred size of 950 by 80 pixels for the two-row grid; the layout computes the
        // widths of the children from their own preferred sizes.
        this.setPreferredSize(new Dimension(950, 80));
    }

    /**
     * Only jTextFieldPreff gets a new document here, which limits it to 10 characters. The code,
     * account and trading unit fields keep the documents their own classes install.
     */
    private void initComponentsDocment() {
        CharDocument charDoc = new CharDocument();
        charDoc.setMaxLength(10);

        SimpleDocument simple = new SimpleDocument();
        simple.setMaxLength(10);
        jTextFieldPreff.setDocument(simple);
    }

    /**
     * Shared by btnOK and, through doClick, by every Enter handler. It only forwards to the
     * callback, so the callback must read the criteria through the panel's getters.
     */
    public class QueryAction extends AbstractAction {
        private static final long serialVersionUID = 8982467275548874170L;

        public QueryAction() {
            super("查询");
        }

        public void actionPerformed(ActionEvent e) {

            actionInterface.perform();
        }
    }

      /**
       * Bound to btnReset and forwards to the btnReset() method.
       */
      public class ResetAction extends AbstractAction {
        private static final long serialVersionUID = 8982467275548874170L;

        public ResetAction() {
            super("重置");
        }

        public void actionPerformed(ActionEvent e) {

           btnReset();
        }
    }
    /**
 * 重置按钮
 */
public void btnReset(){
          // Only visible controls are touched, so a field hidden by the host keeps its value. Text
          // fields are emptied, each combo box goes back to index 0, and each picker gets the
          // business date re-read from CacheZone rather than the value cached at construction.
          if (jTextFieldCode.isVisible()) {
            jTextFieldCode.setText("");
        }
        if (jTextFieldAccount.isVisible()) {
            jTextFieldAccount.setText("");
        }
        if (jTextFieldPbu.isVisible()) {
            jTextFieldPbu.setText("");
        }
        if (jTextFieldPreff.isVisible()) {
            jTextFieldPreff.setText("");
        }
           if (jComboBoxStatus.isVisible()) {
           jComboBoxStatus.setSelectedIndex(0);
        }
          if (jComboBoxOrderType.isVisible()) {
           jComboBoxOrderType.setSelectedIndex(0);
        }
            if (dateBeginPicker.isVisible()) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
            try {
                // The string is assigned before parsing. On a ParseException, dateBeginString
                // holds the new text while the picker keeps its previous date.
                dateBeginString = CacheZone.getBizDate();
                dateBeginPicker.setSelectedDate(dateFormat.parse(dateBeginString));
            } catch (java.text.ParseException e) {

                log.error("EzTrader setBeginDate error", e);
            }
        }
         if (dateEndPicker.isVisible()) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
            try {
                dateEndString = CacheZone.getBizDate();
                dateEndPicker.setSelectedDate(dateFormat.parse(dateEndString));
            } catch (java.text.ParseException e) {

                log.error("EzTrader setEndDate error", e);
            }
        }
}
    /**
     * Getters return the live components, not copies of their values, so callers read the criteria
     * and can change visibility or text directly.
     */
    public JTextField getTextFieldAccount() {
        return jTextFieldAccount;
    }

    /**
     * @return the jLabelAccount
     */
    public JLabel getLabelAccount() {
        return jLabelAccount;
    }

    /**
     * @return the jLabelPbu
     */
    public JLabel getLabelPbu() {
        return jLabelPbu;
    }

    public JTextField getTextFieldCode() {
        return jTextFieldCode;
    }

    public JTextField getTextFieldPbu() {
        return jTextFieldPbu;
    }

    public JTextField getTextFieldPreff() {
        return jTextFieldPreff;
    }

    public JComboBox getComboBoxStatus() {
        return jComboBoxStatus;
    }

    /**
     * @return the jComboBoxOrderType
     */
    public JComboBox getjComboBoxOrderType() {
        return jComboBoxOrderType;
    }

    /**
     * @param jComboBoxOrderType the jComboBoxOrderType to set
     */
    public void setjComboBoxOrderType(JComboBox jComboBoxOrderType) {
        // Only replaces the field. The combo box added to the layout in initComponents stays on
        // screen, while btnReset and getjComboBoxOrderType then act on the new instance.
        this.jComboBoxOrderType = jComboBoxOrderType;
    }

    /**
     * @return the jLabelOrderType
     */
    public JLabel getjLabelOrderType() {
        return jLabelOrderType;
    }

    /**
     * @param jLabelOrderType the jLabelOrderType to set
     */
    public void setjLabelOrderType(JLabel jLabelOrderType) {
        this.jLabelOrderType = jLabelOrderType;
    }
    /**
     * A picker text equal to the placeholder "-- 请选择 --" counts as no date chosen. Any other text
     * counts as valid here, even if it cannot be parsed.
     */
    public boolean isBeginDateStringValid(){
         if (dateBeginPicker.getSelectedDateString().equals("-- 请选择 --")) {
            return false;
        }

        return true;
    }

    public String getBeginDateString(){
        // Passes the picker text and '/' to StringUtil.trimCode and caches the result in
        // dateBeginString. Nothing here rejects the placeholder, so call isBeginDateStringValid
        // first.
        dateBeginString = StringUtil.trimCode(dateBeginPicker.getSelectedDateString(), '/');
        return dateBeginString;
    }
     public boolean isEndDateStringValid(){
         if (dateEndPicker.getSelectedDateString().equals("-- 请选择 --")) {
            return false;
        }
        return true;
    }

    public String getEndDateString(){
        // Mirrors getBeginDateString for the end picker; check isEndDateStringValid first for the
        // same reason.
        dateEndString=StringUtil.trimCode(dateEndPicker.getSelectedDateString(), '/');
        return dateEndString;
    }
}
