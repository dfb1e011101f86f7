/*
 * Lets a user enter a post-close fixed-price order and send it. initComponents builds
 * length-capped fields in a grid, and the OK button drives the rest: isValidData checks the
 * fields, toPostFixPriceOrder builds the order, a confirmation is shown, and
 * PostFixPriceDataProcessor sends it. A null result from processOrder counts as success, so the
 * dialog fires an event, closes and logs. The Escape key, the close button and the window's close
 * box each dispose the dialog without sending anything.
 */
package sse.ngts.eztrader.plugin.postfixprice.ui;

import java.awt.Dimension;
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
import sse.ngts.common.plugin.view.ui.swing.text.SimpleDocument;
import sse.ngts.eztrader.plugin.core.cache.CacheZone;
import sse.ngts.eztrader.plugin.core.chain.EzTraderEID;
import sse.ngts.eztrader.plugin.core.common.Utils;
import sse.ngts.eztrader.plugin.core.component.EzAccountJTextField;
import sse.ngts.eztrader.plugin.core.component.EzCommentJTextAreaField;
import sse.ngts.eztrader.plugin.core.component.EzHintTextField;
import sse.ngts.eztrader.plugin.core.component.EzPBUJTextField;
import sse.ngts.eztrader.plugin.core.component.EzSecurityJTextField;
import sse.ngts.eztrader.plugin.core.component.EzSideJComBox;
import sse.ngts.eztrader.plugin.core.model.entity.UserContext;
import sse.ngts.eztrader.plugin.postfixprice.ctrl.PostFixPriceDataProcessor;
import sse.ngts.eztrader.plugin.postfixprice.entity.PostFixPriceOrder;

/**
 * 盘后固定价格申报录入: validates the fields, asks for confirmation, sends the order and fires
 * 206002906 so the manage dialog shows it.
 */
public class PostFixPriceOrderAddDlg extends JDialog {
    private static final long serialVersionUID = 786128222589667796L;

    /**
     * Used only to log an order after it has been sent.
     */
    private static Logger log = Logger.getLogger(PostFixPriceOrderAddDlg.class);

    /**
     * Declared as EzHintTextField so that isValidData can call isInputValid and getMessage on it,
     * though initComponents fills it with an EzSecurityJTextField.
     */
    private EzHintTextField jTextFieldStockCode;
    private JTextField jTextFieldPrice;
    private JTextField jTextFieldOrderQty;
    private JComboBox jComboSide;
    private EzHintTextField jTextFieldSupAccount;
    private EzHintTextField jTextFieldPbu;
    private JTextField jTextDepartmentCode;
    private JTextArea jTextAreaText;

    /**
     * The modal flag goes straight to JDialog. The Escape binding is registered with
     * WHEN_IN_FOCUSED_WINDOW, so it closes the dialog from whichever child holds focus.
     */
    public PostFixPriceOrderAddDlg(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        getRootPane().registerKeyboardAction(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    private void initComponents() {
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("盘后固定价格申报录入");
        jTextFieldStockCode = new EzSecurityJTextField(false);
        jComboSide = new EzSideJComBox();
        jTextFieldPrice = new JTextField();
        jTextFieldOrderQty = new JTextField();
        jTextFieldPbu = new EzPBUJTextField();
        jTextFieldSupAccount = new EzAccountJTextField();
        jTextDepartmentCode = new JTextField();
        jTextAreaText = new EzCommentJTextAreaField();
        // Only the three plain text fields get a fixed preferred size of 80 by 19; the other
        // fields keep their own size.
        jTextFieldPrice.setPreferredSize(new Dimension(80, 19));
        jTextFieldOrderQty.setPreferredSize(new Dimension(80, 19));
        jTextDepartmentCode.setPreferredSize(new Dimension(80, 19));

        // The quantity is capped at 10 characters, so even 9999999999 fits the Long.parseLong in
        // isValidData.
        NumberDocument doc = new NumberDocument();
        doc.setMaxLength(10);
        jTextFieldOrderQty.setDocument(doc);
        // The price is capped at 11 characters, counting the decimal point.
        PriceDocumnet pricedoc = new PriceDocumnet();
        pricedoc.setMaxLength(11);
        jTextFieldPrice.setDocument(pricedoc);
        // The department code is capped at 5 characters.
        SimpleDocument simple = new SimpleDocument();
        simple.setMaxLength(5);
        jTextDepartmentCode.setDocument(simple);
        // The remark starts with the user's stored remark, and that text is sent unless the user
        // edits it.
        jTextAreaText.setText(UserContext.getInstance().getRemark());
        // The price is reformatted each time the field loses focus, so validation and the order
        // usually see the formatted text rather than the raw input.
        jTextFieldPrice.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                jTextFieldPrice.setText(Utils.formatPrice(jTextFieldPrice.getText().trim()));
            }
        });

        // Four rows of label and field pairs, two pairs a row.
        JPanel panBase = new JPanel(new GridBagLayout());
        // Entries alternate between a label and its field, 14 in all. Cell i goes to column i % 4
        // and row i / 4. For example, "营业部代码" at i=12 lands at column 0, row 3, and its field at
        // i=13 lands at column 1, row 3.
        Object[] cells = { "证券代码", jTextFieldStockCode, "买卖方向", jComboSide, "价格(元)", jTextFieldPrice,
                "数量", jTextFieldOrderQty, "交易单元", jTextFieldPbu, "证券账户", jTextFieldSupAccount,
                "营业部代码", jTextDepartmentCode };
        for (int i = 0; i < cells.length; i++) {
            // Strings become labels; every other entry must already be a JComponent, or the cast
            // fails.
            JComponent c = cells[i] instanceof String ? new JLabel((String) cells[i]) : (JComponent) cells[i];
            // Column 1 holds the first field of each row and gets a right inset of 35 instead of
            // 5, which sets it apart from the second pair.
            panBase.add(c, new GridBagConstraints(i % 4, i / 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.BOTH, new Insets(10, 10, 10, i % 4 == 1 ? 35 : 5), 0, 0));
        }
        // The remark gets its own row below the grid, inside a scroll pane.
        JScrollPane jScrollPane1 = new JScrollPane(jTextAreaText);

        JButton jButtonConform = new JButton("确定");
        jButtonConform.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnOKActionPerformed();
            }
        });
        // Closing throws away everything typed; nothing is sent.
        JButton jButtonClose = new JButton("关闭");
        jButtonClose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });
        JPanel jPanelButton = new JPanel();
        jPanelButton.add(jButtonConform);
        jPanelButton.add(jButtonClose);

        java.awt.Container contentPane = getContentPane();
        contentPane.setLayout(new GridBagLayout());
        // Row 0 holds the field grid, row 1 the remark label and its scroll pane, and row 2 the
        // buttons.
        contentPane.add(panBase, new GridBagConstraints(0, 0, GridBagConstraints.REMAINDER, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 5, 10), 0, 0));
        contentPane.add(new JLabel("备注"), new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(8, 15, 5, 10), 0, 0));
        contentPane.add(jScrollPane1, new GridBagConstraints(1, 1, 5, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(8, 5, 5, 10), 0, 0));
        contentPane.add(jPanelButton, new GridBagConstraints(0, 2, GridBagConstraints.REMAINDER, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        // The window is packed to its preferred size and then locked at that size.
        pack();
        setResizable(false);
    }

    /**
     * Checks run in screen order and stop at the first failure, showing its message and moving
     * focus to that field.
     */
    private boolean isValidData() {
        if (!jTextFieldStockCode.isInputValid()) {
            return refuse(jTextFieldStockCode, jTextFieldStockCode.getMessage());
        }
        // Only indexes 1 and 2 are accepted, and toPostFixPriceOrder turns them into sides '1' and
        // '2'. Any other index is refused, including 0 and -1.
        if (jComboSide.getSelectedIndex() != 1 && jComboSide.getSelectedIndex() != 2) {
            return refuse(jComboSide, "请选择买卖方向！");
        }
        String price = jTextFieldPrice.getText().trim();
        // The || short-circuits, so text that ValidityUtil rejects never reaches Float.valueOf. A
        // value such as "0.000" parses to 0 and is refused.
        if (!ValidityUtil.isValid(price) || Float.valueOf(price) <= 0) {
            return refuse(jTextFieldPrice, "价格必输且大于零！");
        }
        String qty = jTextFieldOrderQty.getText().trim();
        // Same pattern as the price check: "0" or "00" parses to 0 and is refused.
        if (!ValidityUtil.isValid(qty) || Long.parseLong(qty) <= 0) {
            return refuse(jTextFieldOrderQty, "数量必输且大于零！");
        }
        if (!jTextFieldPbu.isInputValid()) {
            return refuse(jTextFieldPbu, jTextFieldPbu.getMessage());
        }
        if (!jTextFieldSupAccount.isInputValid()) {
            return refuse(jTextFieldSupAccount, jTextFieldSupAccount.getMessage());
        }
        return true;
    }

    /**
     * Always returns false, so each check can return its result directly.
     */
    private boolean refuse(JComponent field, String message) {
        Utils.messageShow(this, message, JOptionPane.INFORMATION_MESSAGE);
        field.requestFocus();
        return false;
    }

    /**
     * If validation fails, refuse has already shown the message and moved focus, so there is
     * nothing more to do here.
     */
    private void btnOKActionPerformed() {
        if (!isValidData()) {
            return;
        }
        PostFixPriceOrder order = toPostFixPriceOrder();
        // If the user declines the confirmation, nothing is sent and the dialog stays open for
        // further edits.
        if (Utils.confirm(order.toMessage())) {
            // processOrder returns null on success and an error text otherwise. On an error, the
            // dialog stays open with its input intact.
            String errMsg = new PostFixPriceDataProcessor().processOrder(order);
            if (errMsg != null) {
                JOptionPane.showMessageDialog(UIManager.getInstance().getFrame(), errMsg, "Error", JOptionPane.ERROR_MESSAGE);
            } else {
                // The event is fired with the new order as its payload, and only after
                // processOrder has succeeded.
                ChainServiceImpl.getInstance().getChain().fireEvent(new SimpleEvent(EzTraderEID.EID_POSTFIXPRICE_UI_ADD, order, null, null));
                dispose();
                log.info("postfixprice order：" + order.toString());
            }
        }
    }

    /**
     * Assumes isValidData has passed. An empty remark or department code is sent as one space.
     */
    private PostFixPriceOrder toPostFixPriceOrder() {
        PostFixPriceOrder order = new PostFixPriceOrder();
        order.setSide(jComboSide.getSelectedIndex() == 1 ? '1' : '2');
        // The security code is taken as typed; every other text field is trimmed.
        order.setSecurity(jTextFieldStockCode.getText());
        // BigDecimal keeps the scale of the text, so "10.500" stays at three decimal places.
        order.setPrice(new BigDecimal(jTextFieldPrice.getText().trim()));
        order.setQty(Long.valueOf(jTextFieldOrderQty.getText().trim()));
        order.setAccount(jTextFieldSupAccount.getText().trim());
        order.setPbu(jTextFieldPbu.getText().trim());
        String temp = jTextAreaText.getText().trim();
        // A remark that is empty after trimming goes out as a single space.
        order.setText(temp.equals("") ? " " : temp);
        temp = jTextDepartmentCode.getText().trim();
        order.setDepartmentCode(temp.equals("") ? " " : temp);
        order.setOperateType(0);
        order.setStatus(1);
        // A new order starts with its remaining quantity equal to its full quantity, so a quantity
        // of 1000 gives a remaining quantity of 1000.
        order.setLeaveQty(order.getQty());
        // The business date comes from the cache, not from the system clock.
        order.setBizDate(CacheZone.getBizDate());
        return order;
    }
}
