/*
 * Shows a confirmation form for one QuoteMatchOrder. The constructor builds the grid of fields and
 * wires the quantity listener. initData must then copy the order's prices, accrued interest,
 * yield, security, side and counterparty into read-only fields before the user types anything. The
 * user enters a trading unit, account, quantity and remark, and each quantity edit recomputes the
 * reference settlement amount from the order's full price. Confirming validates the inputs, asks a
 * yes/no question, writes the inputs back into the same order object and passes it to
 * QuoteDataProcessor.processOrder; the dialog closes only when that returns null.
 */
package sse.ngts.eztrader.plugin.quote.ui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import sse.ngts.common.core.util.ValidityUtil;
import sse.ngts.common.plugin.view.UIManager;
import sse.ngts.common.plugin.view.ui.swing.text.NumberDocument;
import sse.ngts.eztrader.plugin.core.cache.CacheZone;
import sse.ngts.eztrader.plugin.core.common.Utils;
import sse.ngts.eztrader.plugin.core.component.EzAccountJTextField;
import sse.ngts.eztrader.plugin.core.component.EzCommentJTextAreaField;
import sse.ngts.eztrader.plugin.core.component.EzHintTextField;
import sse.ngts.eztrader.plugin.core.component.EzPBUJTextField;
import sse.ngts.eztrader.plugin.core.model.entity.PBU;
import sse.ngts.eztrader.plugin.core.model.entity.UserContext;
import sse.ngts.eztrader.plugin.quote.ctrl.QuoteDataProcessor;
import sse.ngts.eztrader.plugin.quote.entity.QuoteMatchOrder;

/**
 * @Description Quote trade confirmation dialog
 *
 */
public class QuoteMatchDlg extends javax.swing.JDialog
{

    private static final long serialVersionUID = 786128222589667796L;
    private javax.swing.JButton jButtonConform;
    private javax.swing.JButton jButtonClose;
    private javax.swing.JPanel jPanelButton;
    /**
     * Declared as EzHintTextField but built as EzAccountJTextField; isValidData relies on its
     * isInputValid and getMessage.
     */
    private EzHintTextField jTextFieldAccount;
    private javax.swing.JTextField jTextFieldPrice;
    private javax.swing.JTextField jTextFieldFullPrice;
    /**
     * The only input that drives a calculation; initComponentsDocment replaces its document with a
     * length-limited NumberDocument.
     */
    private javax.swing.JTextField jTextFieldQty;
    private javax.swing.JTextField jTextFieldYield;
    private javax.swing.JTextField jTextFieldSecurity;
    private javax.swing.JTextField jTextFieldSecurityName;
    /**
     * Built as EzPBUJTextField; its text is both format-checked and looked up in CacheZone before
     * confirming.
     */
    private EzHintTextField jTextFieldPbu;
    private javax.swing.JTextField jTextFieldBS;
    private javax.swing.JTextField jTextFieldAccruedInterestAmt;
    /**
     * Read-only output filled by calculateAmt from the order's full price and the entered
     * quantity.
     */
    private javax.swing.JTextField jTextFieldAmount;
    private javax.swing.JTextField jTextFieldOppPbu;
    private javax.swing.JTextArea jTextAreaText;

    /**
     * The order being confirmed, set by initData. calculateAmt reads it and the confirm button
     * mutates it, so initData must run before the user edits the quantity.
     */
    private QuoteMatchOrder orderData;


    /**
     * Order matters here: initComponents creates jTextFieldQty and jTextAreaText, which
     * initComponentsDocment then configures.
     */
    public QuoteMatchDlg(java.awt.Frame parent, boolean modal)
    {
    	super(parent, modal);
        initComponents();
        initComponentsDocment();

        // Escape anywhere in the window disposes the dialog, with the same effect as the close
        // button.
        getRootPane().registerKeyboardAction( new ActionListener()
            {
                @Override
				public void actionPerformed(ActionEvent e)
                {
                    dispose();

                }
            }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    /**
     * Clears the account and amount fields and shows each nullable BigDecimal of the order as
     * plain text, or as an empty string when it is null. The quantity, trading-unit and remark
     * fields are left as they are.
     */
    public void initData(QuoteMatchOrder order )
    {
        orderData = order;
        jTextFieldAccount.setText("");
        jTextFieldPrice.setText(order.getPrice()==null ? "" : order.getPrice().toPlainString());
        jTextFieldFullPrice.setText(order.getUnderlyingDirtyprice()==null ? "" : order.getUnderlyingDirtyprice().toPlainString());
        jTextFieldSecurity.setText(order.getSecurity());
        // The security name comes from the CacheZone lookup rather than from the order itself.
        jTextFieldSecurityName.setText(CacheZone.getSecurityName(order.getSecurity()));
        jTextFieldBS.setText(order.getSideName());
        jTextFieldAccruedInterestAmt.setText(order.getAccruedInterestamt()==null ? "" : order.getAccruedInterestamt().toPlainString());
        jTextFieldYield.setText(order.getYield()==null ? "" : order.getYield().toPlainString());
        jTextFieldAmount.setText("");

        // Disabling every order-derived field leaves only the trading unit, account, quantity and
        // remark editable.
        jTextFieldPrice.setEnabled(false);
        jTextFieldFullPrice.setEnabled(false);
        jTextFieldSecurity.setEnabled(false);
        jTextFieldSecurityName.setEnabled(false);
        jTextFieldAccruedInterestAmt.setEnabled(false);
        jTextFieldAmount.setEnabled(false);
        jTextFieldYield.setEnabled(false);
        jTextFieldBS.setEnabled(false);

        // The counterparty field shows the order's dealer name.
        String dearlName=order.getOppDearName();
        jTextFieldOppPbu.setText(dearlName);
        jTextFieldOppPbu.setEnabled(false);


    }



    /**
     * Lays out a four-column GridBagLayout. Rows 0 to 5 hold label/field pairs, with labels in
     * columns 0 and 2 and fields in columns 1 and 3. Row 6 holds the remark and row 7 the buttons.
     * pack sizes the dialog from these preferred sizes.
     */
    private void initComponents()
    {

        setDefaultCloseOperation((WindowConstants.DISPOSE_ON_CLOSE));
        setTitle("成交确认");
        Container contentPane  = getContentPane();
        contentPane.setLayout(new GridBagLayout());

        javax.swing.JLabel jLabelSecurity = new javax.swing.JLabel();
        javax.swing.JLabel jLabelSecurityName = new javax.swing.JLabel();
        javax.swing.JLabel jLabelBS = new javax.swing.JLabel();
        javax.swing.JLabel jLabelOppPbu = new javax.swing.JLabel();
        // Fields are created here rather than in initData, so initData can be called repeatedly on
        // the same dialog.
        jTextFieldSecurity = new javax.swing.JTextField();
        jTextFieldSecurityName = new javax.swing.JTextField();
        jTextFieldBS = new javax.swing.JTextField();

        javax.swing.JLabel jLabelPbu = new javax.swing.JLabel();
        jTextFieldPbu = new EzPBUJTextField();
        javax.swing.JLabel jLabelAccount = new javax.swing.JLabel();
        jTextFieldAccount = new EzAccountJTextField();

        jLabelSecurity.setText("证券代码");
        jLabelSecurityName.setText("证券名称");
        jLabelPbu.setText("交易单元");
        jLabelAccount.setText("证券账户");
        jLabelBS.setText("买卖方向");
        jLabelOppPbu.setText("对手方");

        javax.swing.JLabel jLabelYield = new javax.swing.JLabel();
        jTextFieldPrice = new javax.swing.JTextField();
        jTextFieldFullPrice = new javax.swing.JTextField();
        jTextFieldQty = new javax.swing.JTextField();
        javax.swing.JLabel jLabelPrice = new javax.swing.JLabel();
        javax.swing.JLabel jLabelFullPrice = new javax.swing.JLabel();
        jTextFieldYield = new javax.swing.JTextField();

        jTextFieldOppPbu =new javax.swing.JTextField();
        javax.swing.JLabel jLabelQty = new javax.swing.JLabel();

        jLabelYield.setText("到期收益率");
        jLabelPrice.setText("净价");
        jLabelFullPrice.setText("全价");
        jLabelQty.setText("数量");

        javax.swing.JLabel jLabelAccruedInterestAmt = new javax.swing.JLabel();
        jLabelAccruedInterestAmt.setText("应计利息");

        javax.swing.JLabel jLabelAmount = new javax.swing.JLabel();
        jLabelAmount.setText("参考结算金额");

        javax.swing.JLabel jLabelAreaText = new javax.swing.JLabel("备注");
        jTextAreaText = new EzCommentJTextAreaField();
        javax.swing.JScrollPane jScrollPane1 = new javax.swing.JScrollPane();
        jScrollPane1.setViewportView(jTextAreaText);

        jTextFieldAccruedInterestAmt = new javax.swing.JTextField();
        jTextFieldAmount = new javax.swing.JTextField();

        // Every text field gets the same 90x19 preferred size so the columns line up; the unit
        // panels below depend on it, because BorderLayout.WEST keeps the field at this width.
        jTextFieldSecurity.setPreferredSize(new Dimension(90, 19));
        jTextFieldSecurityName.setPreferredSize(new Dimension(90, 19));
        jTextFieldPbu.setPreferredSize(new Dimension(90, 19));
        jTextFieldAccount.setPreferredSize(new Dimension(90, 19));
        jTextFieldPrice.setPreferredSize(new Dimension(90, 19));
        jTextFieldFullPrice.setPreferredSize(new Dimension(90, 19));
        jTextFieldQty.setPreferredSize(new Dimension(90, 19));
        jTextFieldYield.setPreferredSize(new Dimension(90, 19));
        jTextFieldAccruedInterestAmt.setPreferredSize(new Dimension(90, 19));
        jTextFieldAmount.setPreferredSize(new Dimension(90, 19));
        jTextFieldOppPbu.setPreferredSize(new Dimension(90, 19));
        jTextFieldBS.setPreferredSize(new Dimension(90, 19));

        // Label constraints use a left inset of 10 and field constraints a left inset of 5, with
        // 20 pixels above each row.
        contentPane.add(jLabelSecurity, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                        GridBagConstraints.NONE, new Insets(20, 10, 5, 10), 0, 0));
        contentPane.add(jTextFieldSecurity, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                        GridBagConstraints.NONE, new Insets(20, 5, 5, 10), 0, 0));

        contentPane.add(jLabelSecurityName, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                        GridBagConstraints.NONE, new Insets(20, 10, 5, 10), 0, 0));
        contentPane.add(jTextFieldSecurityName, new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                        GridBagConstraints.NONE, new Insets(20, 5, 5, 10), 0, 0));

        contentPane.add(jLabelPbu, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                        GridBagConstraints.NONE, new Insets(20, 10, 5, 10), 0, 0));
        contentPane.add(jTextFieldPbu, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                        GridBagConstraints.NONE, new Insets(20, 5, 5, 10), 0, 0));

        contentPane.add(jLabelAccount, new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                        GridBagConstraints.NONE, new Insets(20, 10, 5, 10), 0, 0));
        contentPane.add(jTextFieldAccount, new GridBagConstraints(3, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                        GridBagConstraints.NONE, new Insets(20, 5, 5, 10), 0, 0));

        contentPane.add(jLabelBS, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                        GridBagConstraints.NONE, new Insets(20, 10, 5, 10), 0, 0));
        contentPane.add(jTextFieldBS, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                        GridBagConstraints.NONE, new Insets(20, 5, 5, 10), 0, 0));

        contentPane.add(jLabelOppPbu, new GridBagConstraints(2, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                        GridBagConstraints.NONE, new Insets(20, 10, 5, 10), 0, 0));
        contentPane.add(jTextFieldOppPbu, new GridBagConstraints(3, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                        GridBagConstraints.NONE, new Insets(20, 5, 5, 10), 0, 0));

        // The quantity field sits WEST in a small panel with the unit label in CENTER, so the unit
        // text appears just to its right; the panel, not the field, goes into the grid.
        javax.swing.JPanel jPanelTemp = new javax.swing.JPanel();
        javax.swing.JLabel jLabelUnit = new javax.swing.JLabel();
        jLabelUnit.setText("手");
        jPanelTemp.setLayout(new BorderLayout());
        jPanelTemp.add(jTextFieldQty, BorderLayout.WEST);
        jPanelTemp.add(jLabelUnit, BorderLayout.CENTER);

        contentPane.add(jLabelPrice, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                        GridBagConstraints.NONE, new Insets(20, 10, 5, 10), 0, 0));
        contentPane.add(jTextFieldPrice, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                        GridBagConstraints.NONE, new Insets(20, 5, 5, 10), 0, 0));

        contentPane.add(jLabelQty, new GridBagConstraints(2, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                        GridBagConstraints.NONE, new Insets(20, 10, 5, 10), 0, 0));
        contentPane.add(jPanelTemp, new GridBagConstraints(3, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                        GridBagConstraints.NONE, new Insets(20, 5, 5, 10), 0, 0));

        contentPane.add(jLabelFullPrice, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                        GridBagConstraints.NONE, new Insets(20, 10, 5, 10), 0, 0));
        contentPane.add(jTextFieldFullPrice, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                        GridBagConstraints.NONE, new Insets(20, 5, 5, 10), 0, 0));

        contentPane.add(jLabelAccruedInterestAmt, new GridBagConstraints(2, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                        GridBagConstraints.NONE, new Insets(20, 10, 5, 10), 0, 0));
        contentPane.add(jTextFieldAccruedInterestAmt, new GridBagConstraints(3, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                        GridBagConstraints.NONE, new Insets(20, 5, 5, 10), 0, 0));

        // The local panel and label variables are reused for the yield row's "%" unit; the earlier
        // panel is already added, so reassigning does not affect it.
        jPanelTemp = new javax.swing.JPanel();
        jLabelUnit = new javax.swing.JLabel();
        jLabelUnit.setText("%");
        jPanelTemp.setLayout(new BorderLayout());
        jPanelTemp.add(jTextFieldYield, BorderLayout.WEST);
        jPanelTemp.add(jLabelUnit, BorderLayout.CENTER);

        contentPane.add(jLabelYield, new GridBagConstraints(0, 5, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                        GridBagConstraints.NONE, new Insets(20, 10, 5, 10), 0, 0));
        contentPane.add(jPanelTemp, new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                        GridBagConstraints.NONE, new Insets(20, 5, 5, 10), 0, 0));

        contentPane.add(jLabelAmount, new GridBagConstraints(2, 5, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                        GridBagConstraints.NONE, new Insets(20, 10, 5, 10), 0, 0));
        // Same wrapper pattern for the amount field and its unit label.
        jPanelTemp = new javax.swing.JPanel();
        jLabelUnit = new javax.swing.JLabel();
        jLabelUnit.setText("万元");
        jPanelTemp.setLayout(new BorderLayout());
        jPanelTemp.add(jTextFieldAmount, BorderLayout.WEST);
        jPanelTemp.add(jLabelUnit, BorderLayout.CENTER);

        contentPane.add(jPanelTemp, new GridBagConstraints(3, 5, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                        GridBagConstraints.NONE, new Insets(20, 5, 5, 10), 0, 0));

        contentPane.add(jLabelAreaText, new GridBagConstraints(0, 6, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                        GridBagConstraints.NONE, new Insets(20, 10, 5, 10), 0, 0));
        // The remark's scroll pane spans five columns and has a 40-pixel right inset, so it
        // extends under both field columns.
        contentPane.add(jScrollPane1, new GridBagConstraints(1, 6, 5, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                        GridBagConstraints.NONE, new Insets(20, 5, 5, 40), 0, 0));

        jPanelButton = new javax.swing.JPanel();
        jButtonConform = new javax.swing.JButton();
        jButtonClose = new javax.swing.JButton();
        jButtonConform.setText("确定");
        jButtonClose.setText("关闭");

        // The close button goes through closeDialog, which only disposes; nothing is written to
        // the order.
        jButtonClose.addActionListener(new java.awt.event.ActionListener() {
            @Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
                closeDialog();
            }
        });
        jButtonConform.setText("确定");
        jButtonConform.addActionListener(new java.awt.event.ActionListener() {
            @Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnOKActionPerformed(evt);
            }
        });


        jPanelButton.setLayout(new GridBagLayout());
        jPanelButton.add(jButtonConform, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                     GridBagConstraints.NONE, new Insets(20, 100, 5, 10), 0, 0));
        jPanelButton.add(jButtonClose, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                     GridBagConstraints.NONE, new Insets(20, 5, 5, 10), 0, 0));

        // A gridwidth of 0 is GridBagConstraints.REMAINDER. This empty filler panel takes the rest
        // of the row with weight 1 and absorbs the extra width, so the two buttons stay on the
        // left.
        jPanelButton.add(new JPanel(), new GridBagConstraints(2, 0, 0, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                                     GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        // The button panel also uses REMAINDER width and full weight, so it spans every column of
        // row 7.
        contentPane.add(jPanelButton, new GridBagConstraints(0, 7, 0, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                                     GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        // pack runs after all components are added, and setResizable(false) then fixes the packed
        // size.
        pack();
        setResizable(false);
    }

    /**
     * Replaces the quantity field's document with a NumberDocument limited to 10 characters and
     * then attaches the listener. The listener must be added after setDocument; otherwise it would
     * sit on the discarded document and never fire.
     */
    private void initComponentsDocment()
    {
        NumberDocument doc = new NumberDocument();
        doc.setMaxLength(10);
        jTextFieldQty.setDocument(doc);

        jTextFieldQty.getDocument().addDocumentListener(new DocumentListener()
        {
            @Override
			public void insertUpdate(DocumentEvent e)
            {
                // Insertions and removals both delegate to changedUpdate, so typing or deleting a
                // digit recalculates the amount.
                changedUpdate(e);
            }

            @Override
			public void removeUpdate(DocumentEvent e)
            {
                changedUpdate(e);
            }

            @Override
			public void changedUpdate(DocumentEvent e)
            {
                calculateAmt();
            }
        });

        // Pre-fills the remark with the session-wide remark from UserContext.
        jTextAreaText.setText(UserContext.getInstance().getRemark());

    }

    /**
     * Checks run in a fixed order and stop at the first failure, each with its own message:
     * trading-unit format, then a cached PBU with a dealer id, then account format, then a
     * positive quantity. Focus moves to the offending field except for the cache check.
     */
    private boolean isValidData()
    {
        if (!jTextFieldPbu.isInputValid())
        {
            Utils.messageShow(QuoteMatchDlg.this, jTextFieldPbu.getMessage(), JOptionPane.INFORMATION_MESSAGE);
            jTextFieldPbu.requestFocus();
            return false;
        }
        // The trimmed trading-unit text is the cache key, so surrounding spaces do not affect the
        // lookup.
        PBU pbu = CacheZone.getPbu(jTextFieldPbu.getText().trim());
        if(pbu==null || pbu.getDealerId()==null)
        {
            Utils.messageShow(QuoteMatchDlg.this, "该交易单元不存在或该交易单元对应的交易商不存在！", JOptionPane.INFORMATION_MESSAGE);
            return false;
        }

        if (! jTextFieldAccount.isInputValid())
        {
            Utils.messageShow(QuoteMatchDlg.this, jTextFieldAccount.getMessage(), JOptionPane.INFORMATION_MESSAGE);
            jTextFieldAccount.requestFocus();
            return false;
        }
        // ValidityUtil.isValid is checked before parseLong. Because the document caps input at 10
        // characters, a digit string of that length fits in a long. The <= 0 test rejects a
        // quantity of 0.
        if (!ValidityUtil.isValid(jTextFieldQty.getText().trim()) || Long.parseLong(jTextFieldQty.getText().trim()) <= 0)
        {
            Utils.messageShow(QuoteMatchDlg.this, "请输入数量！", JOptionPane.INFORMATION_MESSAGE);
            jTextFieldQty.requestFocus();
            return false;
        }

        return true;
    }

    /** Closes the dialog */
    private void closeDialog()
    {
        dispose();
    }


    /**
     * Empty quantity text clears the amount. Otherwise the amount is full price × quantity / 1000,
     * rounded half-up to three decimals. Example: full price 100.5 and quantity 20 give 2010 /
     * 1000 = 2.010. The full price is read from orderData without a null check.
     */
    private void calculateAmt()
    {
        if (jTextFieldQty.getText().trim().isEmpty())
        {
            jTextFieldAmount.setText("");
            return;
        }

        BigDecimal value = orderData.getUnderlyingDirtyprice().multiply(new BigDecimal(jTextFieldQty.getText().trim()))
                                    .divide(new BigDecimal("1000"), 3, BigDecimal.ROUND_HALF_UP);

        jTextFieldAmount.setText(value.toPlainString());
    }

    /**
     * Nothing is submitted unless validation passes and the user answers yes; answering no leaves
     * the dialog open with the inputs intact.
     */
    private void btnOKActionPerformed(java.awt.event.ActionEvent evt)
    {

        if (!isValidData())
        {
            return;
        }


        // The question is parented to the application frame from UIManager rather than to this
        // dialog.
        int n = JOptionPane.showConfirmDialog(UIManager.getInstance().getFrame(), 
        		"确认要成交？", "提示", JOptionPane.YES_NO_OPTION);
        if (n == JOptionPane.YES_OPTION) {
               
            // Inputs are written into the same QuoteMatchOrder instance passed to initData, so the
            // caller's object reflects them even if submission fails.
            orderData.setAccount(jTextFieldAccount.getText().trim());
            orderData.setPbu(jTextFieldPbu.getText().trim());
            orderData.setQty(Long.valueOf(jTextFieldQty.getText().trim()));
            // The leaving quantity starts equal to the entered quantity.
            orderData.setLeaveQty(Long.valueOf(jTextFieldQty.getText().trim()));

            orderData.setStatus(1);


            // An empty remark is replaced by a single space, so the order's text is never an empty
            // string; any other remark is stored untrimmed.
            orderData.setText(jTextAreaText.getText().isEmpty() ? " ": jTextAreaText.getText());

            QuoteDataProcessor ctrl = new QuoteDataProcessor();
            // processOrder returns an error message on failure and null on success.
            String  errMsg = ctrl.processOrder(orderData);


            // On failure the message is shown and the dialog stays open, so the user can correct
            // the inputs and confirm again.
            if (errMsg != null)
            {
                JOptionPane.showMessageDialog(UIManager.getInstance().getFrame(), errMsg, "Error",
                    JOptionPane.ERROR_MESSAGE);
            }
            else
            {
                JOptionPane.showMessageDialog(UIManager.getInstance().getFrame(), "成交确认已递交！", "提示", JOptionPane.INFORMATION_MESSAGE);
                dispose();

            }
        }
    }
}
