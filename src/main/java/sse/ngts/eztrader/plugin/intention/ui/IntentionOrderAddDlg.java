/*
 * A Swing dialog that collects one new intention quote (security code, quantity, price, trading
 * unit, side and remark), checks it and submits it. The constructor builds the grid layout, then
 * installs the length-limited documents and the default remark, and binds Esc to dispose the
 * dialog the same way the close button does. Pressing confirm runs isValidData, which stops at the
 * first failed check. toIntentionOrder then turns the fields into an IntentionOrder, the user
 * confirms its message, and IntentionDataProcessor.processOrder submits it. Only when that call
 * returns null is an EID_INTENTION_UI_ADD event fired on the shared chain and the dialog disposed;
 * otherwise the error text is shown and the dialog stays open.
 */
package sse.ngts.eztrader.plugin.intention.ui;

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
import sse.ngts.eztrader.plugin.core.component.EzCommentJTextAreaField;
import sse.ngts.eztrader.plugin.core.component.EzHintTextField;
import sse.ngts.eztrader.plugin.core.component.EzPBUJTextField;
import sse.ngts.eztrader.plugin.core.component.EzSecurityJTextField;
import sse.ngts.eztrader.plugin.core.component.EzSideJComBox;
import sse.ngts.eztrader.plugin.core.model.entity.Instrument;
import sse.ngts.eztrader.plugin.core.model.entity.PBU;
import sse.ngts.eztrader.plugin.core.model.entity.UserContext;
import sse.ngts.eztrader.plugin.intention.ctrl.IntentionDataProcessor;
import sse.ngts.eztrader.plugin.intention.entity.IntentionOrder;

/**
 * 意向报价输入界面
 */
public class IntentionOrderAddDlg extends JDialog {
    private static final long serialVersionUID = 786128222589667796L;
    private static Logger log = Logger.getLogger(IntentionOrderAddDlg.class);

    private JButton jButtonConform;
    private JButton jButtonClose;
    private JPanel jPanelButton;
    private JTextField jTextFieldPrice;
    private JTextField jTextFieldQty;
    /**
     * Typed as EzHintTextField so isValidData can call isInputValid and getMessage; the object
     * itself is an EzSecurityJTextField built in initComponents.
     */
    private EzHintTextField jTextFieldCode;
    private JTextField jTextFieldStockName;
    /**
     * Index 0 is the initial selection and is rejected by isValidData; only indexes 1 and 2 count
     * as a chosen side.
     */
    private JComboBox jComboBoxSide;
    /**
     * Typed as EzHintTextField for the same validation calls; the object is an EzPBUJTextField.
     */
    private EzHintTextField jTextFieldPbu;
    private JTextArea jTextAreaText;

    /**
     * initComponents must run first, because initComponentsDocment replaces the documents of
     * fields that initComponents creates. The Esc binding uses WHEN_IN_FOCUSED_WINDOW, so it fires
     * whichever child has focus.
     */
    public IntentionOrderAddDlg(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        initComponentsDocment();
        // 关闭键盘事件
        getRootPane().registerKeyboardAction(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                IntentionOrderAddDlg.this.dispose();
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    private void initComponents() {
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("意向报价录入");
        Container contentPane = getContentPane();
        contentPane.setLayout(new GridBagLayout());

        JLabel jLabelStockName = new JLabel();
        jTextFieldStockName = new JTextField();
        JLabel jLabelCode = new JLabel();
        // Receives the name field at construction; that name field is disabled below, so the user
        // cannot type into it.
        jTextFieldCode = new EzSecurityJTextField(jTextFieldStockName);

        JLabel jLabelPbu = new JLabel();
        jTextFieldPbu = new EzPBUJTextField();
        JLabel jLabelSide = new JLabel();
        jComboBoxSide = new EzSideJComBox();

        jLabelCode.setText("证券代码");
        jLabelStockName.setText("证券名称");
        jLabelSide.setText("买卖方向");
        jLabelPbu.setText("交易单元");
        jTextFieldStockName.setPreferredSize(new Dimension(80, 19));
        jTextFieldStockName.setEnabled(false);

        jTextFieldPrice = new JTextField();
        jTextFieldQty = new JTextField();

        JLabel jLabelPrice = new JLabel();
        JLabel jLabelQty = new JLabel();
        jLabelPrice.setText("意向价格");
        jTextFieldPrice.setPreferredSize(new Dimension(80, 19));

        // Holds the quantity field with the unit label to its right, so both take up a single grid
        // cell.
        JPanel jPanelTemp = new JPanel();
        JLabel jLabelUnit = new JLabel();
        jLabelUnit.setText("手");
        jLabelQty.setText("意向数量");
        jTextFieldQty.setPreferredSize(new Dimension(80, 19));
        jPanelTemp.setLayout(new BorderLayout());
        jPanelTemp.add(jTextFieldQty, BorderLayout.WEST);
        jPanelTemp.add(jLabelUnit, BorderLayout.CENTER);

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
            public void actionPerformed(ActionEvent evt) {
                closeDialog();
            }
        });
        jButtonConform.setText("确定");
        jButtonConform.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnOKActionPerformed(evt);
            }
        });
        // 意向价格失去焦点时格式化价格
        jTextFieldPrice.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                // The text is trimmed before formatting, and the formatted text replaces what the
                // user typed, so isValidData and toIntentionOrder read the formatted form.
                jTextFieldPrice.setText(Utils.formatPrice(jTextFieldPrice.getText()
                        .trim()));
            }
        });

        // Four-column grid, with labels in columns 0 and 2 and inputs in columns 1 and 3. Row 0
        // holds code and name, row 1 quantity and price, row 2 trading unit and side, row 3 the
        // remark and row 4 the buttons. Every cell anchors WEST with no fill, so components keep
        // their preferred sizes.
        contentPane.add(jLabelCode, new GridBagConstraints(0, 0, 1, 1, 1.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(20, 10, 5, 10), 0, 0));
        contentPane.add(jTextFieldCode, new GridBagConstraints(1, 0, 1, 1, 1.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(20, 5, 5, 10), 0, 0));
        contentPane.add(jLabelStockName, new GridBagConstraints(2, 0, 1, 1,
                1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(20, 10, 5, 10), 0, 0));
        contentPane.add(jTextFieldStockName, new GridBagConstraints(3, 0, 1, 1,
                1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(20, 5, 5, 10), 0, 0));

        contentPane.add(jLabelQty, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
                        20, 10, 5, 10), 0, 0));
        contentPane.add(jPanelTemp, new GridBagConstraints(1, 1, 1, 1, 1.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(20, 5, 5, 10), 0, 0));

        contentPane.add(jLabelPrice, new GridBagConstraints(2, 1, 1, 1, 1.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(20, 10, 5, 10), 0, 0));

        contentPane.add(jTextFieldPrice, new GridBagConstraints(3, 1, 1, 1,
                1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(20, 5, 5, 10), 0, 0));
        contentPane.add(jLabelPbu, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
                        20, 10, 5, 10), 0, 0));
        contentPane.add(jTextFieldPbu, new GridBagConstraints(1, 2, 1, 1, 1.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(20, 5, 5, 10), 0, 0));
        contentPane.add(jLabelSide, new GridBagConstraints(2, 2, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
                        20, 10, 5, 10), 0, 0));
        contentPane.add(jComboBoxSide, new GridBagConstraints(3, 2, 1, 1, 1.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(20, 5, 5, 10), 0, 0));

        contentPane.add(jLabelAreaText, new GridBagConstraints(0, 3, 1, 1, 1.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(20, 10, 5, 10), 0, 0));
        // The remark pane starts at column 1 and spans five columns, covering both input columns
        // and the second label column.
        contentPane.add(jScrollPane1, new GridBagConstraints(1, 3, 5, 1, 1.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(20, 5, 5, 30), 0, 0));
        // Empty panels in columns 0 and 3 have weight 1 and BOTH fill, so they take the spare
        // width on both sides of the two buttons.
        jPanelButton.setLayout(new GridBagLayout());
        JPanel spacePanel = new JPanel();
        spacePanel.setPreferredSize(new Dimension(100, 19));
        jPanelButton.add(spacePanel, new GridBagConstraints(0, 0, 1, 1, 1.0,
                1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));
        jPanelButton.add(jButtonConform, new GridBagConstraints(1, 0, 1, 1,
                1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(20, 10, 5, 10), 0, 0));
        jPanelButton.add(jButtonClose, new GridBagConstraints(2, 0, 1, 1, 1.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(20, 5, 5, 10), 0, 0));
        jPanelButton.add(new JPanel(), new GridBagConstraints(3, 0, 1, 1, 1.0,
                1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        // A gridwidth of 0 is GridBagConstraints.REMAINDER, so the button panel spans to the end
        // of row 4.
        contentPane.add(jPanelButton, new GridBagConstraints(0, 4, 0, 1, 1.0,
                1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        // pack sizes the dialog from the preferred sizes set above, and resizing is then turned
        // off so that layout stays fixed.
        pack();
        setResizable(false);
    }

    private void initComponentsDocment() {
        // Starting on index 0 forces the user to pick a side, since isValidData accepts only 1 or
        // 2.
        jComboBoxSide.setSelectedIndex(0);
        NumberDocument doc = new NumberDocument();
        doc.setMaxLength(10);// 最大长度为10
        // Ten characters at most keeps any all-digit quantity, such as 9999999999, far below
        // Long.MAX_VALUE, so the long parsing in isValidData and toIntentionOrder cannot overflow
        // on digits.
        jTextFieldQty.setDocument(doc);

        PriceDocumnet pricedoc = new PriceDocumnet();
        pricedoc.setMaxLength(11);
        jTextFieldPrice.setDocument(pricedoc);

        // Each new dialog starts with the remark stored in the shared UserContext.
        jTextAreaText.setText(UserContext.getInstance().getRemark());
    }

    /**
     * 数据合法性和完整性校验函数
     */
    private boolean isValidData() {
        // Checks run in a fixed order: code format, code present in CacheZone, quantity, price,
        // trading unit format, trading unit present with a dealer id, then side. Most failures
        // move focus to the field at fault, but the two cache misses only show the message.
        if (!jTextFieldCode.isInputValid()) {
            Utils.messageShow(this, jTextFieldCode.getMessage(),
                    JOptionPane.INFORMATION_MESSAGE);
            jTextFieldCode.requestFocus();
            return false;
        }
        // A well-formed code that CacheZone does not hold still fails here.
        Instrument instr = CacheZone.getInstrument(jTextFieldCode.getText()
                .trim());
        if (instr == null) {
            Utils.messageShow(this, "证券代码不存在！",
                    JOptionPane.INFORMATION_MESSAGE);
            return false;
        }

        // An empty quantity skips this check and passes; toIntentionOrder then sends 0. A quantity
        // of "0" parses to 0, the test 0 >= 0 holds, and the dialog refuses it.
        if (ValidityUtil.isValid(jTextFieldQty.getText().trim())) {
            if (0L >= Long.parseLong(jTextFieldQty.getText().trim())) {
                Utils.messageShow(this, "意向数量必须大于零！",
                        JOptionPane.INFORMATION_MESSAGE);
                jTextFieldQty.requestFocus();
                return false;
            }
        }

        String price = jTextFieldPrice.getText().trim();
        // Price follows the same rule. Empty text passes and later becomes BigDecimal 0, while
        // "0.00" gives 0.0 <= 0 and is refused.
        if (ValidityUtil.isValid(price)) {
            if (Float.valueOf(price) <= 0) {
                Utils.messageShow(this, "意向价格必须大于零！",
                        JOptionPane.INFORMATION_MESSAGE);
                jTextFieldPrice.requestFocus();
                return false;
            }
        }

        if (!jTextFieldPbu.isInputValid()) {
            Utils.messageShow(this, jTextFieldPbu.getMessage(),
                    JOptionPane.INFORMATION_MESSAGE);
            jTextFieldPbu.requestFocus();
            return false;
        }

        PBU pbu = CacheZone.getPbu(jTextFieldPbu.getText().trim());
        // A missing PBU and a PBU whose dealer id is null both produce this same message.
        if (pbu == null || (null == pbu.getDealerId())) {
            Utils.messageShow(this, "该交易单元不存在或该PBU对应的交易商不存在！",
                    JOptionPane.INFORMATION_MESSAGE);
            return false;
        }

        // Index 0, or any index other than 1 or 2, is reported as no side chosen.
        if (!(jComboBoxSide.getSelectedIndex() == 1 || jComboBoxSide
                .getSelectedIndex() == 2)) {
            Utils.messageShow(this, "请选择买卖方向！", JOptionPane.INFORMATION_MESSAGE);
            jComboBoxSide.requestFocus();
            return false;
        }

        return true;
    }

    /** 关闭对话框 */
    private void closeDialog() {
        dispose();
    }

    /**
     * 录入意向报价的响应函数
     * 
     * @param evt
     */
    private void btnOKActionPerformed(ActionEvent evt) {
        // Nothing is built or sent unless every check passes; the user then sees order.toMessage()
        // and can still back out.
        if (isValidData()) {
            IntentionOrder order = toIntentionOrder();
            if (Utils.confirm(order.toMessage())) {
                IntentionDataProcessor ctrl = new IntentionDataProcessor();
                // A non-null return is the error text to show; the dialog stays open so the user
                // can correct the input and retry.
                String errMsg = ctrl.processOrder(order);
                if (errMsg != null) {
                    JOptionPane.showMessageDialog(UIManager.getInstance()
                            .getFrame(), errMsg, "Error",
                            JOptionPane.ERROR_MESSAGE);
                } else {
                    // 触发意向报价新增事件
                    SimpleEvent event = new SimpleEvent(
                            EzTraderEID.EID_INTENTION_UI_ADD, order, null,
                            null);
                    // The manage dialog's chain handler adds the order carried by this event as a
                    // table row, so firing it only after a successful submit keeps the table to
                    // orders that were sent.
                    ChainServiceImpl.getInstance().getChain().fireEvent(event);
                    log.info("Intention order：" + order.toString());
                    // Disposing comes last, so any earlier failure leaves the dialog open with its
                    // input intact.
                    dispose();
                }
            }
        }
    }

    /**
     * 从界面参数创建意向报价对象
     */
    private IntentionOrder toIntentionOrder() {
        IntentionOrder order = new IntentionOrder();
        order.setSecurity(jTextFieldCode.getText());
        order.setPbu(jTextFieldPbu.getText());
        // An empty remark is sent as a single space. isEmpty looks at the untrimmed text, so a
        // remark of only spaces is sent as typed.
        order.setText(jTextAreaText.getText().isEmpty() ? " " : jTextAreaText
                .getText());

        if (ValidityUtil.isValid(jTextFieldQty.getText().trim())) {
            order.setQty(Long.valueOf(jTextFieldQty.getText().trim()));
        } else {
            order.setQty(0L);
        }

        if (ValidityUtil.isValid(jTextFieldPrice.getText().trim())) {
            order.setPrice(new BigDecimal(jTextFieldPrice.getText().trim()));
        } else {
            order.setPrice(new BigDecimal(0));
        }

        // Index 1 maps to '1' and every other index maps to '2'; after validation that other index
        // can only be 2.
        char side = jComboBoxSide.getSelectedIndex() == 1 ? '1' : '2';
        order.setSide(side);
        // New quotes always carry status 1 and order type 0; the cancel path in the manage dialog
        // keeps status 1 but sets order type 4.
        order.setStatus(1);
        order.setOrderType(0);
        return order;
    }
}
