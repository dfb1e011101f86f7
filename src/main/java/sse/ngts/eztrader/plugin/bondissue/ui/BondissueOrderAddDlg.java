/*
 * A modal entry dialog for bond pre-issue orders. It lays out the order fields, checks them in a
 * fixed order when the user confirms, and builds a BondissueOrder from the field text. It asks the
 * user to confirm the order's message, then passes it to BondissueDataProcessor. On success it
 * fires an add event on the shared chain and closes; on failure it shows the error and stays open.
 * Escape, the close button and the window close all dispose the dialog without sending anything.
 */
package sse.ngts.eztrader.plugin.bondissue.ui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

import sse.ngts.common.core.framework.chain.ChainServiceImpl;
import sse.ngts.common.core.framework.chain.SimpleEvent;
import sse.ngts.common.core.util.ValidityUtil;
import sse.ngts.common.plugin.view.UIManager;
import sse.ngts.common.plugin.view.ui.swing.text.NumberDocument;
import sse.ngts.common.plugin.view.ui.swing.text.PriceDocumnet;
import sse.ngts.common.plugin.view.ui.swing.text.SimpleDocument;
import sse.ngts.eztrader.plugin.bondissue.ctrl.BondissueDataProcessor;
import sse.ngts.eztrader.plugin.bondissue.entity.BondissueOrder;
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
 * The caller chooses modality. Each instance handles one order entry and is disposed after a
 * successful submit or a close.
 */
public class BondissueOrderAddDlg extends javax.swing.JDialog {
    
    private static final long serialVersionUID = 786128222589667796L;
    
    /**
     * Records each order that processOrder accepted, after the event has been fired.
     */
    private static Logger log = Logger.getLogger(BondissueOrderAddDlg.class);  
    
    private javax.swing.JButton jButtonConform;
    private javax.swing.JButton jButtonClose;
    private javax.swing.JPanel jPanelButton;
    private javax.swing.JLabel jLabelPrice;
    private EzHintTextField jTextFieldStockCode;
    private javax.swing.JComboBox jComboApplID;
    private javax.swing.JTextField jTextFieldPrice;
    private javax.swing.JTextField jTextFieldOrderQty;
    private javax.swing.JComboBox jComboSide;
    private EzHintTextField jTextFieldSupAccount;
    private EzHintTextField jTextFieldPbu;
    private javax.swing.JTextField jTextDepartmentCode;
    private javax.swing.JTextArea jTextAreaText;
    
    
    /**
     * initComponents must run before initComponentsDocment, because the second method replaces
     * documents and adds listeners on fields that the first one creates.
     */
    public BondissueOrderAddDlg(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        initComponentsDocment();

        // Escape is bound on the root pane with WHEN_IN_FOCUSED_WINDOW, so it closes the dialog
        // whichever field has focus, just like the close button.
        getRootPane().registerKeyboardAction(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                BondissueOrderAddDlg.this.dispose();
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }
    
    /**
     * Builds every field and places them in two nested grid layouts. Field references kept as
     * members are read later by validation and by toBondissueOrder; labels and panels that are
     * only used here stay local.
     */
    private void initComponents() {
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("国债预发行申报录入");
        java.awt.Container contentPane = getContentPane();
        contentPane.setLayout(new java.awt.GridBagLayout());
        
        JLabel jLabelStockCode = new javax.swing.JLabel();
        jLabelStockCode.setText("证券代码");
        
        jTextFieldStockCode = new EzSecurityJTextField(false);
        
        JLabel jLabelApplID = new javax.swing.JLabel();
        jLabelApplID.setText("申报类型");
        
        jComboApplID = new javax.swing.JComboBox();
        // The item text is also used as data. The price label listener and the ApplID mapping in
        // toBondissueOrder compare against these exact strings, so renaming an item here means
        // changing those comparisons too.
        jComboApplID.setModel(new javax.swing.DefaultComboBoxModel(new String[] {"价格申报", "利率申报"}));
        jComboApplID.setPreferredSize(new java.awt.Dimension(80, 19));
        
        jLabelPrice = new javax.swing.JLabel();
        jLabelPrice.setText("价格");
        
        jTextFieldPrice = new javax.swing.JTextField();
        jTextFieldPrice.setPreferredSize(new java.awt.Dimension(80, 19));

        JLabel jLabelOrderQty = new javax.swing.JLabel();
        jLabelOrderQty.setText("数量");
        
        jTextFieldOrderQty = new javax.swing.JTextField();
        jTextFieldOrderQty.setPreferredSize(new java.awt.Dimension(80, 19));
        
        JLabel jLabelSide = new javax.swing.JLabel();
        jLabelSide.setText("买卖方向");
        
        jComboSide = new EzSideJComBox();
        
        JLabel jLabelSupAccount = new javax.swing.JLabel();
        jLabelSupAccount.setText("证券账户");
        
        jTextFieldSupAccount = new EzAccountJTextField();
        
        JLabel jLabelPbu = new javax.swing.JLabel();
        jLabelPbu.setText("交易单元");
        
        jTextFieldPbu = new EzPBUJTextField();
        
        JLabel jLabelDepartmentCode = new javax.swing.JLabel();
        jLabelDepartmentCode.setText("营业部代码");
        
        jTextDepartmentCode = new javax.swing.JTextField();
        jTextDepartmentCode.setPreferredSize(new java.awt.Dimension(80, 19));
        
        JLabel jLabelAreaText = new JLabel("备注");
        jTextAreaText = new EzCommentJTextAreaField();
        JScrollPane jScrollPane1 = new JScrollPane(); 
        jScrollPane1.setViewportView(jTextAreaText);
        
        jButtonClose = new javax.swing.JButton();
        jButtonClose.setText("关闭");
        jButtonClose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                closeDialog();
            }
        });
        
        jButtonConform = new javax.swing.JButton();
        jButtonConform.setText("确定");
        jButtonConform.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnOKActionPerformed(evt);
            }
        });
        
        // Reformats the price text through Utils.formatPrice each time the field loses focus, so
        // the value shown is the one that validation and BigDecimal parsing later read.
        jTextFieldPrice.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                jTextFieldPrice.setText(Utils.formatPrice(jTextFieldPrice.getText().trim()));
            }
        });
        
        // A 4-column by 4-row grid of label and field pairs. The 35-pixel right inset on column 1
        // separates the left pair from the right pair in each row.
        JPanel panBase = new JPanel();
        panBase.setLayout(new GridBagLayout());
        panBase.add(jLabelStockCode, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new java.awt.Insets(10, 10, 10, 5), 0, 0));
        panBase.add(jTextFieldStockCode, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new java.awt.Insets(10, 10, 10, 35), 0, 0));
        panBase.add(jLabelSide, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new java.awt.Insets(10, 10, 10, 5), 0, 0));
        panBase.add(jComboSide, new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new java.awt.Insets(10, 10, 10, 5), 0, 0));
        
        panBase.add(jLabelApplID, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new java.awt.Insets(10, 10, 10, 5), 0, 0));
        panBase.add(jComboApplID, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new java.awt.Insets(10, 10, 10, 35), 0, 0));
        panBase.add(jLabelPrice, new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new java.awt.Insets(10, 10, 10, 5), 0, 0));
        panBase.add(jTextFieldPrice, new GridBagConstraints(3, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new java.awt.Insets(10, 10, 10, 5), 0, 0));
        
        panBase.add(jLabelOrderQty, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new java.awt.Insets(10, 10, 10, 5), 0, 0));
        panBase.add(jTextFieldOrderQty, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new java.awt.Insets(10, 10, 10, 35), 0, 0));
        panBase.add(jLabelPbu, new GridBagConstraints(2, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new java.awt.Insets(10, 10, 10, 5), 0, 0));
        panBase.add(jTextFieldPbu, new GridBagConstraints(3, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new java.awt.Insets(10, 10, 10, 5), 0, 0));
        
        panBase.add(jLabelSupAccount, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new java.awt.Insets(10, 10, 10, 5), 0, 0));
        panBase.add(jTextFieldSupAccount, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new java.awt.Insets(10, 10, 10, 35), 0, 0));
        panBase.add(jLabelDepartmentCode, new GridBagConstraints(2, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new java.awt.Insets(10, 10, 10, 5), 0, 0));
        panBase.add(jTextDepartmentCode, new GridBagConstraints(3, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new java.awt.Insets(10, 10, 10, 5), 0, 0));
 
       
        // Buttons sit in their own row with empty panels before and after them that take part of
        // the spare width.
        jPanelButton = new javax.swing.JPanel();
        jPanelButton.setLayout(new GridBagLayout());
        JPanel spacePanel = new JPanel();
        spacePanel.setPreferredSize(new Dimension(80, 19));
        jPanelButton.add(spacePanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 0, 0), 0, 0));
        jPanelButton.add(jButtonConform, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new java.awt.Insets(10, 10, 10, 10), 0, 0));
        jPanelButton.add(jButtonClose, new GridBagConstraints(2, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new java.awt.Insets(10, 10, 10, 10), 0, 0));
        jPanelButton.add(new JPanel(), new GridBagConstraints(3, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 0, 0), 0, 0));
        
        // The base grid takes row 0 of the content pane across all columns. The remark row is
        // placed at row 4 and the buttons at row 5, below it.
        contentPane.add(panBase, new GridBagConstraints(0, 0, GridBagConstraints.REMAINDER, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new java.awt.Insets(10, 10, 5, 10), 0, 0));
        
        contentPane.add(jLabelAreaText, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                10, new java.awt.Insets(8, 15, 5, 10), 0, 0));
        contentPane.add(jScrollPane1, new GridBagConstraints(1, 4, 5, 1, 1.0, 0.0, GridBagConstraints.WEST,
                10, new java.awt.Insets(8, 5, 5, 10), 0, 0));
       
        
        contentPane.add(jPanelButton, new GridBagConstraints(0, 5, GridBagConstraints.REMAINDER, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 0, 0), 0, 0));

        // pack sizes the dialog to the preferred sizes above, and setResizable(false) then fixes
        // that size.
        pack();
        setResizable(false);
    }
    
    /**
     * Replaces the default documents on the quantity, price and department code fields with
     * length-limited ones. It also preloads the remark and starts in price-declaration mode with a
     * yuan price label.
     */
    private void initComponentsDocment() {
        jComboApplID.setSelectedItem("价格申报");
        jLabelPrice.setText("价格(元)");
        NumberDocument doc = new NumberDocument();
        doc.setMaxLength(10);
        // Ten characters keeps any all-digit quantity at or below 9,999,999,999, which fits in a
        // long for the parse in validation.
        jTextFieldOrderQty.setDocument(doc);
        
        PriceDocumnet pricedoc=new PriceDocumnet();
        pricedoc.setMaxLength( 11);
        jTextFieldPrice.setDocument(pricedoc);
        
        SimpleDocument simple=new SimpleDocument();
        simple.setMaxLength(5);
        jTextDepartmentCode.setDocument(simple);

        // The remark starts from the user's stored remark, so it can be sent without typing
        // anything.
        jTextAreaText.setText(UserContext.getInstance().getRemark());
        
        // Item events arrive for both deselection and selection. Both read the current selection,
        // so the label ends up matching the chosen declaration type: yuan for price, percent for
        // rate.
        jComboApplID.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if(jComboApplID.getSelectedItem()=="价格申报"){
                    jLabelPrice.setText("价格(元)");
                }else if(jComboApplID.getSelectedItem()=="利率申报"){
                    jLabelPrice.setText("价格(%)");
                }
            }
        });
    }
    
    /**
     * Checks the fields in a fixed order. At the first failure it shows a message, moves focus to
     * that field and returns false, so the user sees only one problem at a time.
     */
    private boolean isValidData() {
        if (!jTextFieldStockCode.isInputValid()) {
            Utils.messageShow(this, jTextFieldStockCode.getMessage(), JOptionPane.INFORMATION_MESSAGE);
            jTextFieldStockCode.requestFocus();
            return false;
        }
        // Only combo indexes 1 and 2 pass. toBondissueOrder relies on this when it maps index 1 to
        // '1' and everything else to '2'.
        if (jComboSide.getSelectedIndex()!=1 && jComboSide.getSelectedIndex()!=2) {
            Utils.messageShow(this, "请选择买卖方向！", JOptionPane.INFORMATION_MESSAGE);
            jComboSide.requestFocus();
            return false;
        }
        String price = jTextFieldPrice.getText().trim();
        // The || short-circuits, so Float.valueOf runs only when isValid accepts the text. A price
        // such as "0.00" parses to 0.0 and is rejected.
        if(!ValidityUtil.isValid(price) || (Float.valueOf(price)<= 0)){
            Utils.messageShow(this, "价格必输且大于零！", JOptionPane.INFORMATION_MESSAGE);
            jTextFieldPrice.requestFocus();
            return false;
        }
        
        String qty = jTextFieldOrderQty.getText().trim();
        // Same pattern as price, for example "0" is rejected while "500" passes. The quantity
        // document limits this field to ten characters.
        if(!ValidityUtil.isValid(qty) || (Long.parseLong(qty)<= 0)){
            Utils.messageShow(this, "数量必输且大于零！", JOptionPane.INFORMATION_MESSAGE);
            jTextFieldOrderQty.requestFocus();
            return false;
        }
        
        // The trading unit is checked before the account, so when both are wrong the trading unit
        // is reported first.
        if (!jTextFieldPbu.isInputValid()) {
            Utils.messageShow(this, jTextFieldPbu.getMessage(), JOptionPane.INFORMATION_MESSAGE);
            jTextFieldPbu.requestFocus();
            return false;
        }
        
        if (!jTextFieldSupAccount.isInputValid()) {
            Utils.messageShow(this, jTextFieldSupAccount.getMessage(), JOptionPane.INFORMATION_MESSAGE);
            jTextFieldSupAccount.requestFocus();
            return false;
        }
       
        return true;
    }
 
    private void closeDialog() {
        this.dispose();
    }
    
    /**
     * Flow: validate, build the order, ask for confirmation, then process. A non-null string from
     * processOrder is an error message. In that case the dialog stays open so the user can correct
     * the input and press OK again.
     */
    private void btnOKActionPerformed(java.awt.event.ActionEvent evt) {
        if(isValidData()){
            BondissueOrder order = toBondissueOrder();
            // Declining the confirmation leaves the dialog open and sends nothing.
            if(Utils.confirm(order.toMessage())){
                BondissueDataProcessor ctrl = new BondissueDataProcessor();
                String errMsg = ctrl.processOrder(order);
                if(errMsg!=null){
                    // The error box is parented to the main application frame, not to this dialog.
                    JOptionPane.showMessageDialog(UIManager.getInstance().getFrame(), errMsg, "Error",
                            JOptionPane.ERROR_MESSAGE);
                }else{
                    // Listeners on the chain receive the accepted order through
                    // EID_BONDISSUE_UI_ADD. The event is fired before dispose.
                    SimpleEvent event = new SimpleEvent(EzTraderEID.EID_BONDISSUE_UI_ADD, order, null, null);
                    ChainServiceImpl.getInstance().getChain().fireEvent(event);
                    
                    dispose();
                    log.info("bondissue order："+order.toString());
                }
            }
        }
    }
    
    /**
     * Copies the field text into a new order. It assumes isValidData has passed, since the price
     * and quantity parses here have no checks of their own.
     */
    private BondissueOrder toBondissueOrder() {
        BondissueOrder order = new BondissueOrder();
        
        //买卖方向
        char side = jComboSide.getSelectedIndex() == 1 ? '1' : '2';
        // Side '1' comes from combo index 1 and '2' from any other index; after validation that
        // other index can only be 2.
        order.setSide(side);
        
        //证券代码
        order.setSecurity(jTextFieldStockCode.getText());
        
        //价格
        order.setPrice(new BigDecimal(jTextFieldPrice.getText().trim()));
        
        //数量
        long qty = Long.valueOf(jTextFieldOrderQty.getText().trim());
        // The price is stored as a BigDecimal built from the trimmed text, so its scale is kept,
        // for example "99.50" stays 99.50. The quantity set here is copied into the leave quantity
        // at the end.
        order.setQty(qty);
        
        //证券账户
        order.setAccount(jTextFieldSupAccount.getText().trim());
        
        //交易单元
        order.setPbu(jTextFieldPbu.getText().trim());
        
        //备注
        String temp = jTextAreaText.getText().trim();
        // An empty remark is sent as a single space, not an empty string. The department code
        // below follows the same rule.
        order.setText(temp.equals("")?" ":temp);
        
        // Order type, status and price type are fixed values for every order built by this dialog;
        // none of them depends on the fields.
        order.setOrderType(0);
        
        order.setStatus(1);
        
        order.setPriceType('2');
        
        //营业部代码
        temp = jTextDepartmentCode.getText().trim();
        order.setDepartmentCode(temp.equals("")?" ":temp);
        
        //申报类型
        temp = jComboApplID.getSelectedItem().toString();
        // "价格申报" maps to BIP and "利率申报" maps to BIY. Any other item text leaves the single-space
        // default.
        String applid=" ";
        if(temp.equals("价格申报")){
            applid = "BIP";
        }else if(temp.equals("利率申报")){
            applid = "BIY";
        }
        order.setApplID(applid);
         
        //未成交数量
        order.setLeaveQty(order.getQty());
        
        //业务日期
        order.setBizDate(CacheZone.getBizDate());
        
        // A new order has nothing filled yet, so leave quantity equals quantity, for example 500
        // and 500. The business date comes from CacheZone rather than from the local clock.
        return order;
    }
}
