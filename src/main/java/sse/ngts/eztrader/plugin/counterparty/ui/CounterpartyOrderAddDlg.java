/*
 * A Swing dialog for entering a quote aimed at a named counterparty. It collects the security,
 * quantity, price, confirm ID, account, own and counterparty trading units, side and a remark. The
 * constructor lays out the components and then fits digit and price documents to the fields. On
 * confirm, isValidData checks the fields in order and toCounterpartyOrder builds the entity. The
 * user approves the order's message, and CounterpartyDataProcessor submits it. A null result fires
 * EID_COUNTERPARTY_UI_ADD on the chain and closes the dialog. init can prefill the dialog from an
 * existing order, with the side reversed.
 */
package sse.ngts.eztrader.plugin.counterparty.ui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

import sse.ngts.common.core.framework.chain.ChainServiceImpl;
import sse.ngts.common.core.framework.chain.SimpleEvent;
import sse.ngts.common.core.util.ValidityUtil;
import sse.ngts.common.plugin.view.UIManager;
import sse.ngts.common.plugin.view.ui.swing.text.NumberDocument;
import sse.ngts.common.plugin.view.ui.swing.text.PriceDocumnet;
import sse.ngts.eztrader.plugin.core.cache.CacheZone;
import sse.ngts.eztrader.plugin.core.chain.EzTraderEID;
import sse.ngts.eztrader.plugin.core.common.Utils;
import sse.ngts.eztrader.plugin.core.component.EzAccountJTextField;
import sse.ngts.eztrader.plugin.core.component.EzCommentJTextAreaField;
import sse.ngts.eztrader.plugin.core.component.EzHintTextField;
import sse.ngts.eztrader.plugin.core.component.EzPBUJTextField;
import sse.ngts.eztrader.plugin.core.component.EzSecurityJTextField;
import sse.ngts.eztrader.plugin.core.component.EzSideJComBox;
import sse.ngts.eztrader.plugin.core.model.entity.Instrument;
import sse.ngts.eztrader.plugin.core.model.entity.PBU;
import sse.ngts.eztrader.plugin.core.model.entity.UserContext;
import sse.ngts.eztrader.plugin.counterparty.ctrl.CounterpartyDataProcessor;
import sse.ngts.eztrader.plugin.counterparty.entity.CounterpartyOrder;

public class CounterpartyOrderAddDlg extends JDialog
{
    private static final long   serialVersionUID = 786128222589667796L;
    /**
     * Used only after a confirmed submission, to log the order whether processing succeeded or
     * returned an error.
     */
    private static Logger       log              =
                                                     Logger.getLogger(CounterpartyOrderAddDlg.class);
    private JButton             jButtonConform;
    private JButton             jButtonClose;
    private JPanel              jPanelButton;
    private JTextField          jTextFieldPrice;
    private JTextField          jTextFieldOrderQty;        // 委托数量
    /**
     * Built around jTextFieldStockName in initComponents; isValidData relies on its isInputValid
     * and getMessage for the first check.
     */
    private EzHintTextField     jTextFieldCode;
    private JTextField          jTextFieldStockName;
    /**
     * Its document caps input at 3 characters, and isValidData also requires exactly 3, so shorter
     * IDs are rejected on confirm.
     */
    private JTextField          jTextFieldConfirmID;
    private EzHintTextField     jTextFieldPbu;
    /**
     * Counterparty trading unit; init fills it with the source order's own PBU rather than that
     * order's counterparty.
     */
    private EzHintTextField     jTextFieldooPPbu;
    private EzHintTextField     jTextFieldAccount;
    /**
     * Indexes 1 and 2 are the only accepted choices and map to side '1' and '2'; index 0 is
     * selected at start and rejected by validation.
     */
    private JComboBox           jComboBoxSide;
    private JTextArea           jTextAreaText;

    public CounterpartyOrderAddDlg(Frame parent,
                                   boolean modal)
    {
        // initComponents must run before initComponentsDocment, because the second method sets
        // documents on fields the first one creates and would otherwise hit null fields.
        super(parent, modal);
        initComponents();
        initComponentsDocment();
        // Bound with WHEN_IN_FOCUSED_WINDOW so Escape closes the dialog whichever field has focus,
        // discarding input without validation, like the Close button.
        getRootPane().registerKeyboardAction(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                dispose();
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    // 初始化组件
    private void initComponents()
    {
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        this.setTitle("指定对手方报价录入");
        Container contentPane = getContentPane();
        contentPane.setLayout(new GridBagLayout());
        JLabel jLabelCode = new JLabel();
        JLabel jLabelStockName = new JLabel();
        jTextFieldStockName = new JTextField();
        // The name field is created first because the security field receives it in its
        // constructor; the name field is disabled and only displays text.
        jTextFieldCode = new EzSecurityJTextField(jTextFieldStockName);
        JLabel jLabelPbu = new JLabel();
        JLabel jLabelooPPbu = new JLabel();
        jTextFieldPbu = new EzPBUJTextField("交易单元");
        jTextFieldooPPbu = new EzPBUJTextField("对手方交易单元");
        jComboBoxSide = new EzSideJComBox();
        JLabel jLabelSide = new JLabel();
        jLabelCode.setText("证券代码");
        jLabelStockName.setText("证券名称");
        jLabelPbu.setText("交易单元");
        jLabelooPPbu.setText("对手方交易单元");
        jTextFieldStockName.setPreferredSize(new Dimension(80, 19));
        jTextFieldStockName.setEnabled(false);
        jTextFieldConfirmID = new JTextField();
        JLabel jLabelConfirmID = new JLabel();
        jLabelConfirmID.setText("约定号");
        jTextFieldConfirmID.setPreferredSize(new Dimension(80, 19));
        jLabelSide.setText("买卖方向");
        jTextFieldPrice = new JTextField();
        jTextFieldOrderQty = new JTextField();
        JLabel jLabelPrice = new JLabel();
        JLabel jLabelOrderQty = new JLabel();
        jLabelPrice.setText("价格");
        jTextFieldPrice.setPreferredSize(new Dimension(80, 19));
        JPanel jPanelTemp = new JPanel();
        JLabel jLabelUnit = new JLabel();
        jLabelUnit.setText("手");
        jLabelOrderQty.setText("数量");
        jTextFieldOrderQty.setPreferredSize(new Dimension(80, 19));
        // BorderLayout keeps the quantity field at its preferred width on the left with the unit
        // label right after it, so both share one grid cell.
        jPanelTemp.setLayout(new BorderLayout());
        jPanelTemp.add(jTextFieldOrderQty, BorderLayout.WEST);
        jPanelTemp.add(jLabelUnit, BorderLayout.CENTER);
        jTextFieldAccount = new EzAccountJTextField();
        JLabel jLabelSupAccount = new JLabel();
        jLabelSupAccount.setText("证券账户");
        JLabel jLabelAreaText = new JLabel("备注");
        jTextAreaText = new EzCommentJTextAreaField();
        JScrollPane jScrollPane1 = new JScrollPane();
        jScrollPane1.setViewportView(jTextAreaText);
        jPanelButton = new JPanel();
        jButtonConform = new JButton();
        jButtonClose = new JButton();
        jButtonConform.setText("确定");
        jButtonClose.setText("关闭");
        jButtonClose.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                closeDialog();
            }
        });
        jButtonConform.setText("确定");
        jButtonConform.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                btnOKActionPerformed(evt);
            }
        });
        // On focus loss the price text is rewritten through Utils.formatPrice, so the value later
        // checked and parsed into BigDecimal is the formatted text, not the raw keystrokes.
        jTextFieldPrice.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt)
            {
                jTextFieldPrice.setText(Utils.formatPrice(jTextFieldPrice.getText().trim()));
            };
        });
        // panBase is a grid of label and field pairs: columns 0 to 3 over rows 0 to 4, with code
        // and name, quantity and price, confirm ID and account, the two PBUs, then side.
        JPanel panBase = new JPanel();
        panBase.setLayout(new GridBagLayout());
        panBase.add(jLabelCode,
                    new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                           GridBagConstraints.NONE, new Insets(20, 10, 5, 10), 0,
                                           0));
        panBase.add(jTextFieldCode,
                    new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                           GridBagConstraints.NONE, new Insets(20, 5, 5, 10), 0,
                                           0));
        panBase.add(jLabelStockName,
                    new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                           GridBagConstraints.NONE, new Insets(20, 10, 5, 10), 0,
                                           0));
        panBase.add(jTextFieldStockName,
                    new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                           GridBagConstraints.NONE, new Insets(20, 5, 5, 10), 0,
                                           0));
        panBase.add(jLabelOrderQty,
                    new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                           GridBagConstraints.NONE, new Insets(20, 10, 5, 10), 0,
                                           0));
        panBase.add(jPanelTemp,
                    new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                           GridBagConstraints.NONE, new Insets(20, 5, 5, 10), 0, 0));
        panBase.add(jLabelPrice,
                    new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                           GridBagConstraints.NONE, new Insets(20, 10, 5, 10), 0,
                                           0));
        panBase.add(jTextFieldPrice,
                    new GridBagConstraints(3, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                           GridBagConstraints.NONE, new Insets(20, 5, 5, 10), 0,
                                           0));
        // Filler in column 6 with gridwidth 0 (REMAINDER) and weights 1.0, so extra width and
        // height go to it instead of spreading the fields apart.
        panBase.add(new JPanel(),
                    new GridBagConstraints(6, 1, 0, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                                           GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        panBase.add(jLabelConfirmID,
                    new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                           GridBagConstraints.NONE, new Insets(20, 10, 5, 10), 0,
                                           0));
        panBase.add(jTextFieldConfirmID,
                    new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                           GridBagConstraints.NONE, new Insets(20, 5, 5, 10), 0,
                                           0));
        panBase.add(jLabelSupAccount,
                    new GridBagConstraints(2, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                           GridBagConstraints.NONE, new Insets(20, 10, 5, 10), 0,
                                           0));
        panBase.add(jTextFieldAccount,
                    new GridBagConstraints(3, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                           GridBagConstraints.NONE, new Insets(20, 5, 5, 10), 0,
                                           0));
        panBase.add(jLabelPbu,
                    new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                           GridBagConstraints.NONE, new Insets(20, 10, 5, 10), 0,
                                           0));
        panBase.add(jTextFieldPbu,
                    new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                           GridBagConstraints.NONE, new Insets(20, 5, 5, 10), 0,
                                           0));
        panBase.add(jLabelooPPbu,
                    new GridBagConstraints(2, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                           GridBagConstraints.NONE, new Insets(20, 10, 5, 10), 0,
                                           0));
        panBase.add(jTextFieldooPPbu,
                    new GridBagConstraints(3, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                           GridBagConstraints.NONE, new Insets(20, 5, 5, 10), 0,
                                           0));
        panBase.add(jLabelSide,
                    new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                           GridBagConstraints.NONE, new Insets(20, 10, 5, 10), 0,
                                           0));
        panBase.add(jComboBoxSide,
                    new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                           GridBagConstraints.NONE, new Insets(20, 5, 5, 10), 0,
                                           0));
        // The remark row is added to the content pane itself at row 5, below panBase (row 0), and
        // its scroll pane spans 5 columns.
        contentPane.add(jLabelAreaText,
                        new GridBagConstraints(0, 5, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                               GridBagConstraints.NONE, new Insets(20, 10, 5, 10),
                                               0, 0));
        contentPane.add(jScrollPane1,
                        new GridBagConstraints(1, 5, 5, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                               GridBagConstraints.NONE, new Insets(20, 5, 5, 20), 0,
                                               0));
        // Button row: a weighted space panel of preferred width 100 on the left and a weighted
        // filler on the right push Confirm and Close between them.
        jPanelButton.setLayout(new GridBagLayout());
        JPanel spacePanel = new JPanel();
        spacePanel.setPreferredSize(new Dimension(100, 19));
        jPanelButton.add(spacePanel,
                         new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                                                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0,
                                                0));
        jPanelButton.add(jButtonConform,
                         new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                                GridBagConstraints.NONE, new Insets(20, 10, 5, 10),
                                                0, 0));
        jPanelButton.add(jButtonClose,
                         new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                                GridBagConstraints.NONE, new Insets(20, 5, 5, 10),
                                                0, 0));
        jPanelButton.add(new JPanel(),
                         new GridBagConstraints(3, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                                                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0,
                                                0));
        // Row 0 of the content pane holds the whole field grid, row 5 the remark and row 6 the
        // buttons; gridwidth 0 makes both panels end their rows.
        contentPane.add(panBase,
                        new GridBagConstraints(0, 0, 0, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                                               GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0,
                                               0));
        contentPane.add(jPanelButton,
                        new GridBagConstraints(0, 6, 0, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                                               GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0,
                                               0));

        // pack sizes the dialog to its preferred layout before resizing is locked, so that packed
        // size stays fixed.
        pack();
        setResizable(false);
    }

    // 动态初始化组件
    private void initComponentsDocment()
    {
        // Index 0 is not a valid side, so the user must choose buy or sell explicitly before
        // isValidData passes.
        jComboBoxSide.setSelectedIndex(0);
        // Confirm ID is limited to 3 characters, matching the exact-length check in isValidData.
        NumberDocument doc = new NumberDocument();
        doc.setMaxLength(3);
        jTextFieldConfirmID.setDocument(doc);
        doc = new NumberDocument();
        // Ten characters keep any all-digit quantity, at most 9999999999, far below Long.MAX_VALUE
        // (19 digits), so Long.parseLong cannot overflow on length.
        doc.setMaxLength(10);
        jTextFieldOrderQty.setDocument(doc);
        PriceDocumnet pricedoc = new PriceDocumnet();
        pricedoc.setMaxLength(11);
        jTextFieldPrice.setDocument(pricedoc);
        // The remark starts from the user's saved remark in UserContext; init later overwrites it
        // with the order's text.
        jTextAreaText.setText(UserContext.getInstance().getRemark());
    }

    // 数据正确性检查
    private boolean isValidData()
    {
        // Checks run top to bottom and stop at the first failure, which shows a message, usually
        // moves focus to that field, and returns false.
        if (!jTextFieldCode.isInputValid())
        {
            Utils.messageShow(this, jTextFieldCode.getMessage(), JOptionPane.INFORMATION_MESSAGE);
            jTextFieldCode.requestFocus();
            return false;
        }
        // The trimmed code must resolve to a cached Instrument; a miss is reported without moving
        // focus.
        Instrument instr = CacheZone.getInstrument(jTextFieldCode.getText().trim());
        if (instr == null)
        {
            Utils.messageShow(this, "证券代码不存在！", JOptionPane.INFORMATION_MESSAGE);
            return false;
        }
        // Price is read here but checked only after quantity, so a bad quantity is reported first.
        String price = jTextFieldPrice.getText().trim();
        if (!ValidityUtil.isValid(jTextFieldOrderQty.getText().trim()))
        {
            Utils.messageShow(this, "请输入数量！", JOptionPane.INFORMATION_MESSAGE);
            jTextFieldOrderQty.requestFocus();
            return false;
        }
        long qty = Long.parseLong(jTextFieldOrderQty.getText().trim());
        // Zero is rejected, and leading zeros do not help: "000" parses to 0 and fails here.
        if (0 >= qty)
        {
            Utils.messageShow(this, "数量必须大于零！", JOptionPane.INFORMATION_MESSAGE);
            jTextFieldOrderQty.requestFocus();
            return false;
        }
        if (!ValidityUtil.isValid(price))
        {
            Utils.messageShow(this, "请输入价格！", JOptionPane.INFORMATION_MESSAGE);
            jTextFieldPrice.requestFocus();
            return false;
        }
        else if (!(Double.parseDouble(price) > 0))
        {
            Utils.messageShow(this, "价格必须大于零！", JOptionPane.INFORMATION_MESSAGE);
            jTextFieldPrice.requestFocus();
            return false;
        }
   
        if (!ValidityUtil.isValid(jTextFieldConfirmID.getText().trim()))
        {
            Utils.messageShow(this, "请输入约定号！", JOptionPane.INFORMATION_MESSAGE);
            jTextFieldConfirmID.requestFocus();
            return false;
        }
        else if (!(jTextFieldConfirmID.getText().trim().length() == 3))
        {
            Utils.messageShow(this, "约定号长度必须为3位！", JOptionPane.INFORMATION_MESSAGE);
            jTextFieldConfirmID.requestFocus();
            return false;
        }
        if (!jTextFieldAccount.isInputValid())
        {
            Utils.messageShow(this, jTextFieldAccount.getMessage(), JOptionPane.INFORMATION_MESSAGE);
            jTextFieldAccount.requestFocus();
            return false;
        }
        if (!jTextFieldPbu.isInputValid())
        {
            Utils.messageShow(this, jTextFieldPbu.getMessage(), JOptionPane.INFORMATION_MESSAGE);
            jTextFieldPbu.requestFocus();
            return false;
        }
        // The own PBU must be cached and carry a dealer ID; the counterparty PBU gets the same
        // check below, each with its own message.
        PBU pbu = CacheZone.getPbu(jTextFieldPbu.getText().trim());
        if (pbu == null || pbu.getDealerId() == null)
        {
            Utils.messageShow(this, "该交易单元不存在或该交易单元对应的交易商不存在！",
                              JOptionPane.INFORMATION_MESSAGE);
            return false;

        }
        if (!jTextFieldooPPbu.isInputValid())
        {
            Utils.messageShow(this, jTextFieldooPPbu.getMessage(), JOptionPane.INFORMATION_MESSAGE);
            jTextFieldooPPbu.requestFocus();
            return false;
        }
        pbu = CacheZone.getPbu(jTextFieldooPPbu.getText().trim());
        if (pbu == null || pbu.getDealerId() == null)
        {
            Utils.messageShow(this, "该对手方交易单元不存在或该交易单元对应的交易商不存在！",
                              JOptionPane.INFORMATION_MESSAGE);
            return false;
        }
        // Index 0 is the placeholder set at start; only 1 or 2 passes, matching the mapping in
        // toCounterpartyOrder.
        if (!(jComboBoxSide.getSelectedIndex() == 1 || jComboBoxSide.getSelectedIndex() == 2))
        {
            Utils.messageShow(this, "请选择买卖方向！", JOptionPane.INFORMATION_MESSAGE);
            jComboBoxSide.requestFocus();
            return false;
        }
        return true;

    }

    private void closeDialog()
    {
        dispose();
    }

    /**
     * Confirm handler: validate, build the order, ask the user to approve order.toMessage(), then
     * submit. Declining or failing validation leaves the dialog open and unchanged.
     */
    private void btnOKActionPerformed(ActionEvent evt)
    {
        if (isValidData())
        {
            CounterpartyOrder order = toCounterpartyOrder();

            if (Utils.confirm(order.toMessage()))
            {
                // processOrder returns null on success or an error text; a fresh processor is made
                // for each submission.
                CounterpartyDataProcessor ctrl = new CounterpartyDataProcessor();
                String errMsg = ctrl.processOrder(order);

                if (errMsg != null)
                {
                    // On error the message is shown over the main frame and this dialog stays open
                    // so the user can correct and resubmit.
                    JOptionPane.showMessageDialog(UIManager.getInstance().getFrame(), errMsg,
                            "Error", JOptionPane.ERROR_MESSAGE);
                }
                else
                {
                    // The event carries the submitted order, and it is fired only after a
                    // successful submission; the dialog closes right after.
                    SimpleEvent event = new SimpleEvent(EzTraderEID.EID_COUNTERPARTY_UI_ADD, order, null,
                            null);
                    ChainServiceImpl.getInstance().getChain().fireEvent(event);
                    dispose();
                }
                log.info("counterparty order：" + order.toString());
            }
        }
    }

    /**
     * Call only after isValidData has passed: it parses price and quantity again and relies on
     * them being well formed.
     */
    private CounterpartyOrder toCounterpartyOrder()
    {
        CounterpartyOrder order = new CounterpartyOrder();
        order.setSecurity(jTextFieldCode.getText());
        order.setConfirmID(jTextFieldConfirmID.getText().trim());
        order.setPrice(new BigDecimal(jTextFieldPrice.getText().trim()));
        long qty = Long.valueOf(jTextFieldOrderQty.getText().trim()).longValue();
        order.setQty(qty);
        order.setAccount(jTextFieldAccount.getText().trim());
        order.setPbu(jTextFieldPbu.getText().trim());
        order.setOppPbu(jTextFieldooPPbu.getText().trim());
        // Index 1 gives '1'; any other index gives '2', and after validation that can only be
        // index 2.
        char side = jComboBoxSide.getSelectedIndex() == 1 ? '1' : '2';
        order.setSide(side);
        // An empty remark becomes a single space; the quote reference is always a space, order
        // type 0 and status 1.
        order.setText(jTextAreaText.getText().isEmpty() ? " " : jTextAreaText.getText());
        order.setQuoteRefID(" ");
        order.setOrderType(0);
        order.setStatus(1);
        return order;
    }

    /**
     * Prefills the dialog from an existing order; call it after construction, since the
     * constructor's defaults would otherwise replace these values.
     */
    public void init(CounterpartyOrder order)
    {
        this.jTextFieldCode.setText(order.getSecurity());
        // The name is looked up in CacheZone by the order's security code and written to the
        // read-only name field here.
        String name = CacheZone.getSecurityName(order.getSecurity());
        this.jTextFieldStockName.setText(name);
        String qty;
        // Zero quantity shows as blank so the user must type a quantity; for example qty 500 shows
        // "500".
        if (order.getQty().longValue() == 0)
        {
            qty = "";
        }
        else
        {
            qty = order.getQty().toString();
        }
        String price;
        // A price is left blank only when its string form is exactly "0.000" or "0"; any other
        // value, such as 12.500, is shown as is.
        if (order.getPrice().toString().equals("0.000") || order.getPrice().toString().equals("0"))
        {
            price = "";
        }
        else
        {
            price = order.getPrice().toString();
        }
        jTextFieldPrice.setText(price);
        jTextFieldOrderQty.setText(qty);
        char side = order.getSide();
        // 对手方方向与本方相反
        int anIndex;
        // Side '1' selects index 2, which toCounterpartyOrder maps back to '2'. Any other side,
        // including '2', selects index 1 and becomes '1'.
        if (side == '1')
        {
            anIndex = 2;
        }
        else
        {
            anIndex = 1;
        }
        jComboBoxSide.setSelectedIndex(anIndex);
        // The source order's own PBU becomes the counterparty here; own PBU, account and confirm
        // ID are not set, and the user must fill them in.
        this.jTextFieldooPPbu.setText(order.getPbu());
        // Replaces the default remark from UserContext with the source order's text.
        this.jTextAreaText.setText(order.getText());
       
       
    }

}
