/*
 * Dialog for querying block trading report trades. The user filters by security code, account,
 * trading unit, side, counterparty trading unit, counterparty account and a begin/end date, and
 * the matching rows are shown in a table below. initComponents builds the controls, sets both date
 * pickers to the cached business date, and wires Enter in every filter field and in the side combo
 * to btnOK.doClick. That way the keyboard and mouse share one path through
 * btnQueryActionPerformed. The query reads the dates through getBeginDateString/getEndDateString,
 * which also overwrite the shared dateBeginString/dateEndString fields, and reset restores the
 * empty filters and the business date.
 */
package sse.ngts.eztrader.plugin.blocktradingreport.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

import sse.ngts.common.core.util.StringUtil;
import sse.ngts.common.core.util.ValidityUtil;
import sse.ngts.common.plugin.view.ui.swing.date.JEzDatePicker;
import sse.ngts.eztrader.plugin.blocktradingreport.database.jdbc.EzTraderJDBCTradingReportDAOMgr;
import sse.ngts.eztrader.plugin.blocktradingreport.entity.TradingReportTrade;
import sse.ngts.eztrader.plugin.core.cache.CacheZone;
import sse.ngts.eztrader.plugin.core.common.Utils;
import sse.ngts.eztrader.plugin.core.component.EzAccountJTextField;
import sse.ngts.eztrader.plugin.core.component.EzHintTextField;
import sse.ngts.eztrader.plugin.core.component.EzPBUJTextField;
import sse.ngts.eztrader.plugin.core.component.EzSecurityJTextField;
import sse.ngts.eztrader.plugin.core.component.EzSideJComBox;

/**
 * 大宗成交申报成交Dialog
 * 
 */
public class TradingReportTradeQueryDlg extends javax.swing.JDialog {

    /**
     * Shared by all instances; records date-parse failures as errors and query failures at info
     * level.
     */
    private static Logger log = Logger.getLogger(TradingReportTradeQueryDlg.class);

    private static final long serialVersionUID = -6199517652296096744L;

    private JButton btnOK;

    private JButton btnReset;

    private JPanel jPanelButton;

    private TradingReportTradeTablePanel tradeOrderPanel;

    private JLabel jLabelAccount;

    private JLabel jLabelCode;

    private EzHintTextField jTextFieldAccount;

    private EzHintTextField jTextFieldCode;

    private JComboBox jComboBoxBS;

    private JLabel jLabelBS;

    private EzHintTextField jTextFieldOppAccount;

    private JLabel jLabelOppAccount;

    private EzHintTextField jTextFieldOppPBU;

    private JLabel jLabelOppPBU;

    private EzHintTextField jTextFieldPBU;

    private JLabel jLabelPBU;

    // 查询起始日
    private String dateBeginString = CacheZone.getBizDate();

    private JLabel dateBeginLbl;

    /**
     * Its selected string is read again on each query, and the placeholder "-- 请选择 --" means no
     * date is chosen.
     */
    private JEzDatePicker dateBeginPicker;

    // 查询终止日
    private String dateEndString = CacheZone.getBizDate();

    private JLabel dateEndLbl;

    private JEzDatePicker dateEndPicker;

    /**
     * Creates the trade query dialog; ESC closes it.
     */
    public TradingReportTradeQueryDlg(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        // Controls must exist before the dialog is shown, so they are built here before the ESC
        // binding is added.
        initComponents();

        // WHEN_IN_FOCUSED_WINDOW makes ESC dispose the dialog whichever child component has focus.
        getRootPane().registerKeyboardAction(new ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                dispose();
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    /**
     * 查询起始日
     */
    public String getBeginDateString() {

        // Passes the picker's string through StringUtil.trimCode with '/' and caches the result in
        // dateBeginString, so the field holds the last value read rather than the initial business
        // date.
        this.dateBeginString = StringUtil.trimCode(this.dateBeginPicker.getSelectedDateString(), '/');
        return dateBeginString;
    }

    /**
     * 查询终止日
     */
    public String getEndDateString() {
        // Same conversion as getBeginDateString, applied to the end picker and cached in
        // dateEndString.
        this.dateEndString = StringUtil.trimCode(this.dateEndPicker.getSelectedDateString(), '/');
        return dateEndString;
    }

    /**
     * Builds the query fields, buttons and result table and lays them out.
     */
    private void initComponents() {

        // Closing the window releases it the same way ESC does, so each open creates a fresh
        // dialog with reset filters.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("大宗成交申报成交查询");

        jPanelButton = new javax.swing.JPanel();
        // These preferred sizes, together with pack() and setResizable(false) at the end, fix the
        // dialog at roughly 1000 wide by 430 high.
        jPanelButton.setPreferredSize(new Dimension(1000, 80));

        btnOK = new javax.swing.JButton();
        btnReset = new javax.swing.JButton();

        tradeOrderPanel = new TradingReportTradeTablePanel();
        tradeOrderPanel.setPreferredSize(new Dimension(1000, 350));

        jLabelBS = new JLabel("买卖方向");
        jLabelCode = new JLabel();
        jTextFieldCode = new EzSecurityJTextField();
        // Enter in the code field clicks the query button, so the date-selection check runs
        // exactly as for a mouse click.
        jTextFieldCode.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnOK.doClick();
            }
        });
        jLabelAccount = new JLabel();
        jTextFieldAccount = new EzAccountJTextField("证券账户");
        jTextFieldAccount.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnOK.doClick();
            }
        });
        jComboBoxBS = new EzSideJComBox();
        // The side combo gets a key listener for Enter instead of an ActionListener, giving it the
        // same Enter-to-query behaviour as the text fields.
        jComboBoxBS.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
                    btnOK.doClick();
                }
            }
        });
        jComboBoxBS.setPreferredSize(new Dimension(60, 19));
        jLabelCode.setText("证券代码");
        jLabelAccount.setText("证券账户");
        jTextFieldPBU = new EzPBUJTextField("交易单元");
        jTextFieldPBU.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnOK.doClick();
            }
        });
        jLabelPBU = new JLabel("交易单元");

        jTextFieldPBU.setPreferredSize(new Dimension(50, 19));
        jTextFieldCode.setPreferredSize(new Dimension(80, 19));
        jTextFieldAccount.setPreferredSize(new Dimension(80, 19));

        jTextFieldOppAccount = new EzAccountJTextField("对手方账户");
        jTextFieldOppAccount.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnOK.doClick();
            }
        });
        jLabelOppAccount = new JLabel("对手方账户");
        jTextFieldOppPBU = new EzPBUJTextField("对手方交易单元");
        jTextFieldOppPBU.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnOK.doClick();
            }
        });
        jLabelOppPBU = new JLabel("对手方交易单元");
        jTextFieldOppPBU.setPreferredSize(new Dimension(50, 19));
        jTextFieldOppAccount.setPreferredSize(new Dimension(90, 19));

        this.dateBeginLbl = new javax.swing.JLabel("起始日");
        this.dateBeginPicker = new JEzDatePicker();
        this.dateBeginPicker.setPreferredSize(new Dimension(90, 20));
        // The pickers are pre-set only when the business date is non-blank; it is parsed as
        // yyyyMMdd, and on a parse error the failure is logged and the picker keeps its own
        // default.
        if (!dateBeginString.trim().equals("")) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

            try {
                this.dateBeginPicker.setSelectedDate(dateFormat.parse(dateBeginString));
            } catch (ParseException e) {
                log.error("EzTrader setDate error", e);
            }
        }

        this.dateEndLbl = new javax.swing.JLabel("终止日");
        this.dateEndPicker = new JEzDatePicker();
        this.dateEndPicker.setPreferredSize(new Dimension(90, 20));
        // Same pre-selection as the begin picker, using the business date captured in
        // dateEndString.
        if (!dateEndString.trim().equals("")) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

            try {
                this.dateEndPicker.setSelectedDate(dateFormat.parse(dateEndString));
            } catch (ParseException e) {
                log.error("EzTrader setDate error", e);
            }
        }

        this.jPanelButton.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));

        this.btnOK.setText("查询");
        this.btnReset.setText("重置");

        this.btnOK.setPreferredSize(new Dimension(60, 22));
        this.btnReset.setPreferredSize(new Dimension(60, 22));
        // Both buttons delegate to private handlers, so the Enter bindings above reach the query
        // through btnOK.doClick.
        this.btnOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnQueryActionPerformed();
            }
        });

        this.btnReset.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnResetActionPerformed();
            }
        });

        // Row 0 holds six label/field pairs in columns 0–11, and row 1 holds the two date pairs
        // and the two buttons in columns 0–5 with a 5-pixel top inset; no weights are set, so
        // cells keep their preferred sizes.
        jPanelButton.setLayout(new GridBagLayout());

        // 第一行
        jPanelButton.add(jLabelCode, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
        jPanelButton.add(jTextFieldCode, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
        jPanelButton.add(jLabelAccount, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
        jPanelButton.add(jTextFieldAccount, new GridBagConstraints(3, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
        jPanelButton.add(jLabelPBU, new GridBagConstraints(4, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
        jPanelButton.add(jTextFieldPBU, new GridBagConstraints(5, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
        jPanelButton.add(jLabelBS, new GridBagConstraints(6, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
        jPanelButton.add(jComboBoxBS, new GridBagConstraints(7, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
        jPanelButton.add(jLabelOppPBU, new GridBagConstraints(8, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
        jPanelButton.add(jTextFieldOppPBU, new GridBagConstraints(9, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
        jPanelButton.add(jLabelOppAccount, new GridBagConstraints(10, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
        jPanelButton.add(jTextFieldOppAccount, new GridBagConstraints(11, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));

        // 第二行
        jPanelButton.add(dateBeginLbl, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 0, 0, 10), 0, 0));
        jPanelButton.add(dateBeginPicker, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 0, 0, 10), 0, 0));
        jPanelButton.add(dateEndLbl, new GridBagConstraints(2, 1, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 0, 0, 10), 0, 0));
        jPanelButton.add(dateEndPicker, new GridBagConstraints(3, 1, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 0, 0, 10), 0, 0));
        jPanelButton.add(btnOK, new GridBagConstraints(4, 1, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 0, 0, 10), 0, 0));
        jPanelButton.add(btnReset, new GridBagConstraints(5, 1, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 0, 0, 10), 0, 0));

        // 主框架配置布局
        java.awt.Container contentPane = getContentPane();
        // Filters sit at the top (NORTH) and the result table fills the rest (CENTER).
        contentPane.setLayout(new BorderLayout());
        contentPane.add(jPanelButton, BorderLayout.NORTH);
        contentPane.add(tradeOrderPanel, BorderLayout.CENTER);

        this.pack();
        this.setResizable(false);
    }

    /**
     * Any string other than the placeholder counts as valid; the date format is not checked here.
     */
    public boolean isBeginDateStringValid() {
        if (this.dateBeginPicker.getSelectedDateString().equals("-- 请选择 --")) {
            return false;
        }
        return true;
    }

    public boolean isEndDateStringValid() {
        if (this.dateEndPicker.getSelectedDateString().equals("-- 请选择 --")) {
            return false;
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    private void btnQueryActionPerformed() {
        // Both dates must be chosen; otherwise a message is shown and neither the query runs nor
        // the table is cleared.
        if (!isBeginDateStringValid() || !isEndDateStringValid()) {
            Utils.messageShow(this, "起始日和终止日必须全部选择后才可查询！", JOptionPane.INFORMATION_MESSAGE);
        } else {
            // The getters already assign these fields, so these assignments only repeat that.
            this.dateBeginString = this.getBeginDateString();
            this.dateEndString = this.getEndDateString();

            // Text is trimmed, and empty filters are passed to the entity as empty strings.
            String account = jTextFieldAccount.getText().trim();
            String sequrity = jTextFieldCode.getText().trim();

            TradingReportTrade trade = new TradingReportTrade();
            trade.setAccount(account);
            trade.setSecurity(sequrity);
            // Maps the combo position to a side code: index 1 gives '1', index 2 gives '2', and
            // index 0 or any other index gives '0'. For example, choosing the third entry (index
            // 2) sends '2'.
            int index = jComboBoxBS.getSelectedIndex();
            if (index == 1) {
                trade.setSide('1');
            } else if (index == 2) {
                trade.setSide('2');
            } else {
                trade.setSide('0');
            }
            trade.setOppAccount(jTextFieldOppAccount.getText().trim());
            trade.setOppPbu(jTextFieldOppPBU.getText().trim());
            trade.setPbu(jTextFieldPBU.getText().trim());

            try {
                // The entity acts as the filter template, and the trimmed date strings bound the
                // range.
                List<TradingReportTrade> list = EzTraderJDBCTradingReportDAOMgr.getTradingReportTradeDAO().query(
                        trade, dateBeginString, dateEndString);

                // The table is cleared only after the query returns, so an empty or invalid result
                // leaves it empty.
                tradeOrderPanel.removeAllElement();
                if (ValidityUtil.isValid(list)) {
                    tradeOrderPanel.addRows(list, true);
                }
            } catch (Throwable e) {
                log.info(e.getMessage(), e);
            }
        }
    }

    /**
     * Restores every filter to its initial state: empty text, side index 0 and the business date
     * in both pickers.
     */
    private void btnResetActionPerformed() {
        this.jTextFieldCode.setText("");
        this.jTextFieldAccount.setText("");
        this.jTextFieldOppAccount.setText("");
        this.jTextFieldOppPBU.setText("");
        this.jTextFieldPBU.setText("");
        this.jComboBoxBS.setSelectedIndex(0);

        // The business date is read again from CacheZone rather than from the cached field, so a
        // change made since the dialog opened is applied.
        if (this.dateBeginPicker.isVisible()) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

            try {
                dateBeginString = CacheZone.getBizDate();
                this.dateBeginPicker.setSelectedDate(dateFormat.parse(dateBeginString));
            } catch (ParseException e) {
                log.error("EzTrader setBeginDate error", e);
            }
        }
        if (this.dateEndPicker.isVisible()) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

            try {
                dateEndString = CacheZone.getBizDate();
                this.dateEndPicker.setSelectedDate(dateFormat.parse(dateEndString));
            } catch (ParseException e) {
                log.error("EzTrader setEndDate error", e);
            }
        }
    }

}
