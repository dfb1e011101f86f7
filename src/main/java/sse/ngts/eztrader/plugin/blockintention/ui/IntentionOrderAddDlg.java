/*
 * Shows a modal-capable dialog where the user enters an intention quote: security code, side,
 * quantity, price, account, trading unit, department code, clearing code and a remark. The
 * constructor builds the panels, then installs input documents and listeners, then disables the
 * clearing-code field. On OK, isValidData checks the fields in a fixed order and stops at the
 * first failure. toIntentionOrder then copies the fields into an IntentionOrder, which goes to
 * IntentionDataProcessor.processOrder after the user confirms. On success the dialog fires an
 * EID_INTENTION_UI_ADD event on the chain service and disposes itself.
 */
package sse.ngts.eztrader.plugin.blockintention.ui;

import java.awt.Color;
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

import javax.swing.BorderFactory;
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
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.log4j.Logger;

import sse.ngts.common.core.framework.chain.ChainServiceImpl;
import sse.ngts.common.core.framework.chain.SimpleEvent;
import sse.ngts.common.core.util.ValidityUtil;
import sse.ngts.common.plugin.view.UIManager;
import sse.ngts.common.plugin.view.ui.swing.text.NumberDocument;
import sse.ngts.common.plugin.view.ui.swing.text.PriceDocumnet;
import sse.ngts.common.plugin.view.ui.swing.text.SimpleDocument;
import sse.ngts.eztrader.plugin.blockintention.ctrl.IntentionDataProcessor;
import sse.ngts.eztrader.plugin.blockintention.entity.IntentionOrder;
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

/**
 * <h3>功能：大宗意向报价录入对话框</h3>
 */
public class IntentionOrderAddDlg extends JDialog {

    private static final long serialVersionUID = 786128222589667796L;

    /**
     * Shared by all dialog instances; used only to record each order after it has been sent.
     */
    private static Logger log = Logger.getLogger(IntentionOrderAddDlg.class);

    private JButton jButtonConform;

    private JButton jButtonClose;

    private JPanel jPanelButton;

    private JTextField jTextFieldPrice;

    private JTextField jTextFieldQty;

    /**
     * Declared as EzHintTextField, but created as an EzSecurityJTextField; its own isInputValid
     * and getMessage drive the first validation step.
     */
    private EzHintTextField jTextFieldCode;

    private EzHintTextField jTextFieldAccount;

    private JComboBox jComboBoxSide;

    private EzHintTextField jTextFieldPbu;

    /**
     * Created as an EzCommentJTextAreaField and prefilled from the user context's remark; its
     * trimmed text becomes the order's text.
     */
    private JTextArea jTextAreaText;
    
    private JTextField jTextDepartmentCode;
    
    /**
     * Starts disabled and is enabled only while the security code begins with "9", under the
     * document listener set up in initComponentsDocment.
     */
    private JTextField jTextClearCode;

    /**
     * These three panels are created at field initialisation, so they already exist when
     * initComponents adds components to them.
     */
    private JPanel jPanelAccount = new JPanel();

    private JPanel jPanelStock = new JPanel();

    private JPanel jPanelComments = new JPanel();
    

    /**
     * 构造函数
     * 
     * @param parent
     * @param modal
     */
    public IntentionOrderAddDlg(Frame parent, boolean modal) {
        // The order matters: initComponents creates every field, initComponentsDocment then
        // replaces their documents and hooks listeners onto them, and initData runs last so the
        // clearing-code field ends up disabled.
        super(parent, modal);
        initComponents();
        initComponentsDocment();
        initData();
        // Escape anywhere in the focused window disposes the dialog, just like the Close button.
        getRootPane().registerKeyboardAction(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);
    }
    
    private void initData(){
        // The security code is empty at start, so the clearing code is locked until the document
        // listener sees a code beginning with "9".
        jTextClearCode.setEnabled(false);
    }

    /**
     * 初始化页面
     */
    private void initComponents() {
        
        

        // Closing from the title bar disposes the dialog rather than hiding it, so each entry
        // needs a new instance.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("大宗意向报价录入");
        Container contentPane = getContentPane();
        // The content pane stacks four rows in one column: stock panel at gridy 0, account panel
        // at 1, comments at 2, buttons at 3.
        contentPane.setLayout(new GridBagLayout());

        // 账户信息面板
        JLabel jLabelAccount = new JLabel();
        jTextFieldAccount = new EzAccountJTextField();
        jLabelAccount.setText("账户 ");
        JLabel jLabelPbu = new JLabel();
        jTextFieldPbu = new EzPBUJTextField();
        jLabelPbu.setText("交易单元  ");
        JLabel jLabelDepartmentCode = new JLabel();
        jLabelDepartmentCode.setText("营业部代码");
        jTextDepartmentCode = new JTextField();
        jTextDepartmentCode.setPreferredSize(new Dimension(80,19));
        jTextFieldAccount.setPreferredSize(new Dimension(80,19));
        JLabel jLabelClearCode = new JLabel();
        jLabelClearCode.setText("结算代码");
        jTextClearCode = new JTextField();
        jTextClearCode.setPreferredSize(new Dimension(80,19));
        jPanelAccount.setBorder(BorderFactory.createEtchedBorder());
        jPanelAccount.setPreferredSize(new Dimension(440, 95));
        jPanelAccount.setLayout(new GridBagLayout());
        // The account panel is a two-by-four grid: labels sit in columns 0 and 2, and their fields
        // in columns 1 and 3; the extra right inset of 30 on column 1 separates the two pairs.
        jPanelAccount.add(jLabelAccount, new GridBagConstraints(0, 0, 1, 1,
                1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(20, 5, 5, 10), 0, 0));
        jPanelAccount.add(jTextFieldAccount, new GridBagConstraints(1, 0, 1, 1,
                1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(20, 5, 5, 30), 0, 0));
        jPanelAccount.add(jLabelPbu, new GridBagConstraints(2, 0, 1, 1, 1.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets(20, 5, 5, 10), 0, 0));
        jPanelAccount.add(jTextFieldPbu, new GridBagConstraints(3, 0, 1, 1, 1.0,
                1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets(20, 5, 5, 10), 0, 0));
        
        jPanelAccount.add(jLabelDepartmentCode, new GridBagConstraints(0, 1, 1, 1,
                1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(20, 5, 5, 10), 0, 0));
        jPanelAccount.add(jTextDepartmentCode, new GridBagConstraints(1, 1, 1, 1,
                1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(20, 5, 5, 30), 0, 0));
        jPanelAccount.add(jLabelClearCode, new GridBagConstraints(2, 1, 1, 1,
                1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(20, 5, 5, 10), 0, 0));
        jPanelAccount.add(jTextClearCode, new GridBagConstraints(3, 1, 1, 1,
                1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(20, 5, 5, 10), 0, 0));

        JLabel jLabelCode = new JLabel();
        // Passes false to the security field's constructor; its meaning lies inside
        // EzSecurityJTextField.
        jTextFieldCode = new EzSecurityJTextField(false);
        JLabel jLabelSide = new JLabel();
        jComboBoxSide = new EzSideJComBox();
        jLabelCode.setText("证券代码  ");
        jLabelSide.setText("买卖方向");
        jTextFieldPrice = new JTextField();
        jTextFieldQty = new JTextField();

        JLabel jLabelPrice = new JLabel();
        JLabel jLabelQty = new JLabel();
        jLabelPrice.setText("价格");
        jLabelQty.setText("数量");
        jTextFieldPrice.setPreferredSize(new Dimension(80,19));
        jTextFieldQty.setPreferredSize(new Dimension(80,19));
        jPanelStock.setBorder(BorderFactory.createEtchedBorder());
        jPanelStock.setPreferredSize(new Dimension(440, 140));
        JLabel jLabelQtyComments = new JLabel();
        jLabelQtyComments.setText("注： 股票:股 债券:手 基金:份");
        jLabelQtyComments.setForeground(Color.RED);
        jPanelStock.setLayout(new GridBagLayout());
        jPanelStock.add(jLabelCode, new GridBagConstraints(0, 0, 1, 1, 1.0,
                1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets(20, 5, 5, 10), 0, 0));
        jPanelStock.add(jTextFieldCode, new GridBagConstraints(1, 0, 1, 1, 1.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets(20, 5, 5, 30), 0, 0));
        jPanelStock.add(jLabelSide, new GridBagConstraints(2, 0, 1, 1, 1.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets(20, 5, 5, 10), 0, 0));
        jPanelStock.add(jComboBoxSide, new GridBagConstraints(3, 0, 1, 1, 1.0,
                1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets(20, 5, 5, 10), 0, 0));
        jPanelStock.add(jLabelQty, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets(20, 5, 5, 10), 0, 0));
        jPanelStock.add(jTextFieldQty, new GridBagConstraints(1, 1, 1, 1, 1.0,
                1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets(20, 5, 5, 30), 0, 0));
        jPanelStock.add(jLabelPrice, new GridBagConstraints(2, 1, 1, 1, 1.0,
                1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets(20, 5, 5, 10), 0, 0));
        jPanelStock.add(jTextFieldPrice, new GridBagConstraints(3, 1, 1, 1, 1.0,
                1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets(20, 5, 5, 10), 0, 0));
        // A gridwidth of 0 is GridBagConstraints.REMAINDER, so the red unit hint spans the whole
        // third row of the stock panel.
        jPanelStock.add(jLabelQtyComments, new GridBagConstraints(0, 2, 0, 1,
                1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(20, 5, 5, 10), 0, 0));

        // 备注区
        JLabel jLabelAreaText = new JLabel("备注");
        jTextAreaText = new EzCommentJTextAreaField();
        JScrollPane jScrollPane1 = new JScrollPane();
        jScrollPane1.setViewportView(jTextAreaText);

        jPanelComments.setLayout(new GridBagLayout());
        jPanelComments.add(jLabelAreaText, new GridBagConstraints(0, 0, 1, 1,
                1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(0, 5, 5, 10), 0, 0));
        // Fill NONE keeps the scroll pane at the text area's preferred size instead of stretching
        // it across the cell.
        jPanelComments.add(jScrollPane1, new GridBagConstraints(1, 0, 1, 1,
                1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 5, 5, 10), 0, 0));

        // 按钮区域
        jPanelButton = new JPanel();
        jButtonConform = new JButton();
        jButtonClose = new JButton();
        jButtonConform.setText("确定");
        jButtonClose.setText("关闭");

        // Close and Escape both reach dispose; nothing entered is kept.
        jButtonClose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                closeDialog();
            }
        });
        jButtonConform.setText("确定");
        // All validation, confirmation and sending happen in btnOKActionPerformed; this listener
        // only forwards the event.
        jButtonConform.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnOKActionPerformed(evt);
            }
        });

        // 添加价格失去焦点监听
        jTextFieldPrice.addFocusListener(new FocusAdapter() {
            // Leaving the price field rewrites its trimmed text through Utils.formatPrice, so the
            // value parsed later is the formatted one.
            public void focusLost(FocusEvent evt) {
                jTextFieldPrice.setText(Utils.formatPrice(jTextFieldPrice
                        .getText().trim()));
            }
        });

        // Fill NONE with weightx 1.0 keeps each panel at its preferred 440-pixel width, anchored
        // left, whatever the dialog's width.
        contentPane.add(jPanelStock, new GridBagConstraints(0, 0, 1, 1, 1.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(20, 10, 5, 10), 0, 0));
        contentPane.add(jPanelAccount, new GridBagConstraints(0, 1, 1, 1, 1.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(20, 10, 5, 10), 0, 0));
        contentPane.add(jPanelComments, new GridBagConstraints(0, 2, 1, 1, 1.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(20, 10, 5, 10), 0, 0));

        jPanelButton.setLayout(new GridBagLayout());
        JPanel spacePanel = new JPanel();
        spacePanel.setPreferredSize(new Dimension(100, 19));
        // Empty panels in columns 0 and 3 both have weightx 1.0 and fill BOTH, so they share the
        // free width and keep the two buttons centred.
        jPanelButton.add(spacePanel, new GridBagConstraints(0, 0, 1, 1, 1.0,
                1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));
        jPanelButton.add(jButtonConform, new GridBagConstraints(1, 0, 1, 1, 1.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(20, 10, 5, 10), 0, 0));
        jPanelButton.add(jButtonClose, new GridBagConstraints(2, 0, 1, 1, 1.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(20, 5, 5, 10), 0, 0));
        jPanelButton.add(new JPanel(), new GridBagConstraints(3, 0, 1, 1, 1.0,
                1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));
        // gridwidth 0 (REMAINDER) makes the button row span the whole width of the content pane.
        contentPane.add(jPanelButton, new GridBagConstraints(0, 3, 0, 1, 1.0,
                1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));

        // pack sizes the dialog from the preferred sizes set above; it must follow all add calls,
        // and resizing is then turned off so that layout stays fixed.
        pack();
        setResizable(false);
    }

    /**
     * 初始化各个组建的类型控制，参数设定
     */
    private void initComponentsDocment() {
        // Index 0 counts as "no side chosen": isValidData accepts only indices 1 and 2, so the
        // user must actively pick a side.
        jComboBoxSide.setSelectedIndex(0);

        // 数量输入框是否只允许数字
        NumberDocument doc = new NumberDocument();
        // Setting a document replaces the field's content model; a cap of 10 digits keeps the
        // largest entry, 9999999999, well within the long range used by the parse calls.
        doc.setMaxLength(10);
        jTextFieldQty.setDocument(doc);

        // The price document is limited to 11 characters; the class name is spelled PriceDocumnet
        // as declared.
        PriceDocumnet pricedoc = new PriceDocumnet();
        pricedoc.setMaxLength(11);
        jTextFieldPrice.setDocument(pricedoc);

        // Prefills the remark after the text area exists; the user may overwrite it before
        // sending.
        jTextAreaText.setText(UserContext.getInstance().getRemark());
        
        // A separate SimpleDocument is created for each field: one shared document would make both
        // fields show and edit the same text.
        SimpleDocument simpleDoc = new SimpleDocument();
        simpleDoc.setMaxLength(5);
        jTextDepartmentCode.setDocument(simpleDoc);
        
        simpleDoc = new SimpleDocument();
        simpleDoc.setMaxLength(5);
        jTextClearCode.setDocument(simpleDoc);
        
        // 证券代码以9开头时才允许输入结算代码
        jTextFieldCode.getDocument().addDocumentListener(new DocumentListener(){

            // All three callbacks route here, so every insert, remove or attribute change
            // re-checks the leading "9". For example, typing "900901" enables the clearing code,
            // and deleting back to "" disables it again.
            public void changedUpdate(DocumentEvent e) {
               if(jTextFieldCode.getText().startsWith("9")){
                   jTextClearCode.setEnabled(true);
               }else{
                jTextClearCode.setEnabled(false);   
               }                
            }

            public void insertUpdate(DocumentEvent e) {
               changedUpdate(e);
            }

            public void removeUpdate(DocumentEvent e) {
               changedUpdate(e);
            }            
        });   
        
    }

    /**
     * 判断输入的基本信息是否合法
     */
    private boolean isValidData() {


        // Checks run in on-screen order: security, side, quantity, price, account, trading unit,
        // department code, clearing code. Each failure shows a message, focuses the offending
        // field and returns false, so only one problem is reported per click.
        if (!jTextFieldCode.isInputValid()) {
            Utils.messageShow(this, jTextFieldCode.getMessage(), JOptionPane.INFORMATION_MESSAGE);
            jTextFieldCode.requestFocus();
            return false;
        }

        // Only indices 1 and 2 pass; toIntentionOrder relies on this, since it maps index 1 to '1'
        // and treats anything else as '2'.
        if (jComboBoxSide.getSelectedIndex() != 1
                && jComboBoxSide.getSelectedIndex() != 2) {
            Utils.messageShow(this, "请选择买卖方向！", JOptionPane.INFORMATION_MESSAGE);
            jComboBoxSide.requestFocus();
            return false;
        }
        String number = jTextFieldQty.getText().trim();
        String price = jTextFieldPrice.getText().trim();
        // An empty quantity is allowed and skips this check, so the order may carry no quantity; a
        // typed value must be positive, so "0" is rejected.
        if (ValidityUtil.isValid(number)) {
            if (Long.parseLong(number) <= 0) {
                Utils.messageShow(this, "数量必须大于零！", JOptionPane.INFORMATION_MESSAGE);
                jTextFieldQty.requestFocus();
                return false;
            }
        }
        if (ValidityUtil.isValid(price)) {
            // An empty price is also allowed; a non-empty one is parsed as a float only for the
            // sign test, while the order later uses an exact BigDecimal.
            if (Float.valueOf(price) <= 0) {
                Utils.messageShow(this, "价格必须大于零！", JOptionPane.INFORMATION_MESSAGE);
                jTextFieldPrice.requestFocus();
                return false;
            }
        }
        if (!jTextFieldAccount.isInputValid()) {
            Utils.messageShow(this, jTextFieldAccount.getMessage(), JOptionPane.INFORMATION_MESSAGE);
            jTextFieldAccount.requestFocus();
            return false;
        }
        if (!jTextFieldPbu.isInputValid()) {
            Utils.messageShow(this, jTextFieldPbu.getMessage(), JOptionPane.INFORMATION_MESSAGE);
            jTextFieldPbu.requestFocus();
            return false;
        }
        // The department code is mandatory, unlike quantity and price; the document already limits
        // it to five characters.
        if(!ValidityUtil.isValid(jTextDepartmentCode.getText().trim())){
            Utils.messageShow(this, "营业部代码必输！", JOptionPane.INFORMATION_MESSAGE);
            jTextDepartmentCode.requestFocus();
            return false;
        }
        
        // B股必须输入结算代码
        if(jTextFieldCode.getText().trim().startsWith("9") && jTextClearCode.getText().trim().equals("")){
            // This mirrors the document listener: a code beginning with "9" enables the
            // clearing-code field, and this check then requires it to be filled.
            Utils.messageShow(this, "B股产品必须输入结算代码！", JOptionPane.INFORMATION_MESSAGE);
            jTextClearCode.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * 关闭
     */
    private void closeDialog() {
        dispose();
    }

    /**
     * 发送报价订单
     * 
     * @param evt
     */
    private void btnOKActionPerformed(ActionEvent evt) {
        // Nothing is built or sent unless every check passes; a failed check leaves the dialog
        // open with focus on the bad field.
        if (isValidData()){
            IntentionOrder order = toIntentionOrder();
            // The user sees the order's own toMessage text and may cancel here; cancelling sends
            // nothing and keeps the dialog open.
            if (Utils.confirm(order.toMessage())) {
                IntentionDataProcessor ctrl  = new IntentionDataProcessor();
                // A new processor is created per click; a null return means success, and any other
                // string is an error text to show.
                String errMsg = ctrl.processOrder(order);
                // On error the message is parented to the application's main frame, and the method
                // returns without firing the event or disposing, so the user can correct and
                // retry.
                if (errMsg != null) {
                    JOptionPane.showMessageDialog(UIManager.getInstance().getFrame(),
                            errMsg, "Error", JOptionPane.ERROR_MESSAGE);
                    return;
                } 
                
                // The event is fired only after processOrder succeeds, carrying the order as its
                // payload so listeners on the chain learn of the new quote.
                SimpleEvent event = new SimpleEvent(EzTraderEID.EID_INTENTION_UI_ADD, order, null,
                            null);
                ChainServiceImpl.getInstance().getChain().fireEvent(event);
                
                dispose();
                log.info("Intention order："+order.toString());

                dispose();
            }
        }
    }

    /**
     * Reads the current widgets into a new IntentionOrder; it assumes isValidData has just passed,
     * so the side index is 1 or 2 and any numbers are well formed.
     */
    private IntentionOrder toIntentionOrder() {
        
        IntentionOrder order = new IntentionOrder();
        // Account, security and trading unit are copied untrimmed, while the remark and both codes
        // are trimmed.
        order.setAccount(jTextFieldAccount.getText());
        order.setSecurity(jTextFieldCode.getText());
        order.setPbu(jTextFieldPbu.getText());
        order.setText(jTextAreaText.getText().trim());
        // Quantity and price are set only when present, so an empty field leaves that property at
        // whatever IntentionOrder's default is.
        if (ValidityUtil.isValid(jTextFieldQty.getText().trim())) {
            long qty = Long.valueOf(jTextFieldQty.getText().trim());
            order.setQty(qty);
        }
        BigDecimal price = null;
        if (ValidityUtil.isValid(jTextFieldPrice.getText().trim())) {
            // BigDecimal keeps the formatted price text exactly; for example, "12.50" stays 12.50
            // with scale 2, with no float rounding.
            price = new BigDecimal(jTextFieldPrice.getText().trim());
            order.setPrice(price);
        }
        order.setDepartmentCode(jTextDepartmentCode.getText().trim());
        order.setClearCode(jTextClearCode.getText().trim());
        // Index 1 gives side '1' and index 2 gives side '2', matching the positions accepted in
        // isValidData.
        char side = jComboBoxSide.getSelectedIndex() == 1 ? '1' : '2';
        order.setSide(side);
        
        // Status and order type are fixed at 1 and 0 for every order this dialog builds.
        order.setStatus(1);
        order.setOrderType(0);
        // The business date comes from the shared cache at build time, not from the user's input.
        order.setBizDate(CacheZone.getBizDate());
        return order;
    }   
}
