/*
 * Shows a Swing dialog for entering an agreement trade order: security code, quantity, price, a
 * three-digit confirm ID, one account and trading-unit pair, a side and a remark. The constructor
 * builds the layout, installs length-limited documents on the numeric fields and disables the
 * customer pair, because the dealer radio button starts selected. The two radio buttons swap which
 * account and trading-unit pair is editable and clear the other pair. On confirm, isValidData
 * checks the inputs and toAgreementOrder turns them into an AgreementOrder. After the user
 * confirms, the order goes to AgreementDataProcessor; if that returns no error, the dialog is
 * hidden and an add event carrying the order is fired on the chain.
 */
package sse.ngts.eztrader.plugin.agreement.ui;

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

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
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
import sse.ngts.eztrader.plugin.agreement.ctrl.AgreementDataProcessor;
import sse.ngts.eztrader.plugin.agreement.entity.AgreementOrder;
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

public class AgreementOrderAddDlg extends JDialog {

    private static final long serialVersionUID = 786128222589667796L;
    private static Logger log=Logger.getLogger(AgreementOrderAddDlg.class);
    
    private JButton jButtonConform;
    private JButton jButtonClose;
    /**
     * The dealer and customer radio buttons share buttonGroup, so exactly one stays selected once
     * either has been chosen; isValidData and toAgreementOrder branch on which one it is.
     */
    private JRadioButton jRadioButtonSup;
    private JRadioButton jRadioButtonCus;
    private JPanel jPanelButton;
    private JTextField jTextFieldPrice;
    private JTextField jTextFieldOrderQty;
    private EzHintTextField jTextFieldCode;
    private JTextField jTextFieldStockName;
    private JTextField jTextFieldConfirmID;
    // account start
    private EzHintTextField jTextFieldPbu;
    private EzHintTextField jTextFieldCusPbu;
    private EzHintTextField jTextFieldSupAccount;
    private EzHintTextField jTextFieldCusAccount;
    // account end

    private JTextArea jTextAreaText;
    /**
     * Only selected indexes 1 and 2 pass validation; toAgreementOrder maps them to side
     * characters, reversed in customer mode.
     */
    private JComboBox jComboBoxSide;
    
    private ButtonGroup buttonGroup;
	
    /**
     * The order matters: initComponents creates every field, initComponentsDocment then swaps the
     * documents of fields that already exist, and initEnabled reads the default radio selection
     * made in initComponents.
     */
    public AgreementOrderAddDlg(Frame parent, boolean modal){
    	super(parent, modal);
    	initComponents();
    	initComponentsDocment();
        initEnabled();
        
        // Escape only hides the dialog with setVisible(false), while the close button and the
        // window's close box dispose it.
        getRootPane().registerKeyboardAction(new ActionListener(){
            public void actionPerformed(ActionEvent e){
            	setVisible(false);
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }
    
    private void initComponents() {
    	// Closing through the window frame disposes the dialog, the same as closeDialog does.
    	setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("协议交易录入" );
		
        Container contentPane = getContentPane();
        contentPane.setLayout(new GridBagLayout());

        JLabel jLabelCode = new JLabel();

        JLabel jLabelStockName = new JLabel();
        jTextFieldStockName = new JTextField();
        // The security-code field is constructed with a reference to the name field. The name
        // field is disabled below, so the user cannot type into it.
        jTextFieldCode = new EzSecurityJTextField(jTextFieldStockName);

        JLabel jLabelPbu = new JLabel();
        JLabel jLabelCusPbu = new JLabel();
        // account start
        jTextFieldPbu = new EzPBUJTextField("自营交易单元");
        jTextFieldCusPbu = new EzPBUJTextField("客户交易单元");
        jComboBoxSide = new EzSideJComBox();
        JLabel jLabelSide = new JLabel();
        buttonGroup = new ButtonGroup();
        // account end

        jLabelCode.setText("证券代码");
        jLabelStockName.setText("证券名称");
        jLabelPbu.setText("自营交易单元");
        jLabelCusPbu.setText("客户交易单元");
        jTextFieldStockName.setPreferredSize(new Dimension(80, 19));
        jTextFieldStockName.setEnabled(false);

        jRadioButtonCus = new JRadioButton();
        jRadioButtonSup = new JRadioButton();
        // The dealer mode is the default, and initEnabled depends on that to disable the customer
        // pair at start.
        jRadioButtonSup.setSelected(true);
        jTextFieldConfirmID = new JTextField();
        JLabel jLabelConfirmID = new JLabel();

        jRadioButtonSup.setText("交易商录入");
        jRadioButtonSup.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt){
                jRadioButtonSupActionPerformed(evt);
            }
        });
        jRadioButtonCus.setText("客户录入");
        jRadioButtonCus.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt){
                jRadioButtonCusActionPerformed(evt);
            }
        });

        jLabelConfirmID.setText("约定号");
        jTextFieldConfirmID.setPreferredSize(new Dimension(80, 19));
        jLabelSide.setText("交易商买卖方向");

        jTextFieldPrice = new JTextField();
        jTextFieldOrderQty = new JTextField();
        JLabel jLabelPrice = new JLabel();
        JLabel jLabelOrderQty = new JLabel();
        jLabelPrice.setText("价格");
        jTextFieldPrice.setPreferredSize(new Dimension(80, 19));

        // The quantity field and its unit label share one BorderLayout panel, so the label sits
        // right beside the field inside a single grid cell.
        JPanel jPanelTemp = new JPanel();
        JLabel jLabelUnit = new JLabel();
        jLabelUnit.setText("手");
        jLabelOrderQty.setText("数量");
        jTextFieldOrderQty.setPreferredSize(new Dimension(80, 19));
        jPanelTemp.setLayout(new BorderLayout());
        jPanelTemp.add(jTextFieldOrderQty, BorderLayout.WEST);
        jPanelTemp.add(jLabelUnit, BorderLayout.CENTER);

        // account start
        jTextFieldCusAccount = new EzAccountJTextField("客户账户");
        jTextFieldSupAccount = new EzAccountJTextField("交易商账户");
        JLabel jLabelSupAccount = new JLabel();
        JLabel jLabelCusAccount = new JLabel();
        jLabelSupAccount.setText("交易商账户");
        jLabelCusAccount.setText("客户账户");
        // account end

        JLabel jLabelAreaText = new JLabel("备注");
        jTextAreaText = new EzCommentJTextAreaField();
        JScrollPane jScrollPane1 = new JScrollPane();
        jScrollPane1.setViewportView(jTextAreaText);

        jPanelButton = new JPanel();
        jButtonConform = new JButton();
        jButtonClose = new JButton();
        jButtonConform.setText("确定");
        jButtonClose.setText("关闭");
        jButtonClose.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt){
                closeDialog();
            }
        });

        jButtonConform.setText("确定");
        jButtonConform.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt){
                btnOKActionPerformed(evt);
            }
        });

        // Whenever the price field loses focus, its text is replaced with the result of
        // Utils.formatPrice. The text that isValidData and toAgreementOrder later parse may
        // therefore be that formatted form, not what was typed.
        jTextFieldPrice.addFocusListener(new FocusAdapter(){
            public void focusLost(FocusEvent evt){
                jTextFieldPrice.setText(Utils.formatPrice(jTextFieldPrice.getText().trim()));
            }
        });

        JPanel panBase = new JPanel();
        panBase.setLayout(new GridBagLayout());
        // panBase is a four-column grid of label/field pairs: code and name on row 0, quantity and
        // price on row 1, confirm ID on row 2. Labels get a left inset of 10 and fields 5.
        panBase.add(jLabelCode, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(20, 10, 5, 10), 0, 0));
        panBase.add(jTextFieldCode, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(20, 5, 5, 10), 0, 0));
        panBase.add(jLabelStockName, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(20, 10, 5, 10), 0, 0));
        panBase.add(jTextFieldStockName, new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(20, 5, 5, 10), 0, 0));

        panBase.add(jLabelOrderQty, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(20, 10, 5, 10), 0, 0));
        panBase.add(jPanelTemp, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(20, 5, 5, 10), 0, 0));
        panBase.add(jLabelPrice, new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(20, 10, 5, 10), 0, 0));
        panBase.add(jTextFieldPrice, new GridBagConstraints(3, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(20, 5, 5, 10), 0, 0));
        // A gridwidth of 0 is GridBagConstraints.REMAINDER. With weights 1.0 and fill BOTH, this
        // empty panel takes up the spare space, so the pairs stay packed to the left.
        panBase.add(new JPanel(), new GridBagConstraints(6, 1, 0, 1, 1.0, 1.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        panBase.add(jLabelConfirmID, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(20, 10, 5, 10), 0, 0));
        panBase.add(jTextFieldConfirmID, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(20, 5, 5, 10), 0, 0));

        JPanel panType = new JPanel();
        panType.setLayout(new GridBagLayout());
        // Each radio button spans two grid columns, which spreads the two choices across the row.
        panType.add(jRadioButtonSup, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(20, 10, 5, 10), 0, 0));
        panType.add(jRadioButtonCus, new GridBagConstraints(2, 0, 2, 1, 1.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(20, 10, 5, 10), 0, 0));

        // Grouping makes the buttons mutually exclusive. Their ActionListeners run only on user
        // clicks, so programmatic selection would not toggle the field enablement.
        buttonGroup.add(jRadioButtonSup);
        buttonGroup.add(jRadioButtonCus);

        JPanel jLabelPanel = new JPanel();
        // The etched border visually groups the account, trading-unit and side inputs, which
        // depend on the selected mode.
        jLabelPanel.setBorder(BorderFactory.createEtchedBorder());
        jLabelPanel.setLayout(new GridBagLayout());

        // account start
        jLabelPanel.add(jLabelSupAccount, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(20, 10, 5, 10), 0, 0));
        jLabelPanel.add(jTextFieldSupAccount, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(20, 5, 5, 10), 0, 0));
        jLabelPanel.add(jLabelCusAccount, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(20, 10, 5, 10), 0, 0));
        jLabelPanel.add(jTextFieldCusAccount, new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(20, 5, 5, 10), 0, 0));

        jLabelPanel.add(jLabelPbu, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(20, 10, 5, 10), 0, 0));
        jLabelPanel.add(jTextFieldPbu, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(20, 5, 5, 10), 0, 0));
        jLabelPanel.add(jLabelCusPbu, new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(20, 10, 5, 10), 0, 0));
        jLabelPanel.add(jTextFieldCusPbu, new GridBagConstraints(3, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(20, 5, 5, 10), 0, 0));
        // account end

        jLabelPanel.add(jLabelSide, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(20, 10, 5, 10), 0, 0));
        jLabelPanel.add(jComboBoxSide, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(20, 5, 5, 10), 0, 0));

        JPanel panMemo = new JPanel();
        panMemo.setLayout(new GridBagLayout());
        panMemo.add(jLabelAreaText, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(20, 10, 5, 10), 0, 0));
        // The remark's scroll pane spans five columns to the right of its label.
        panMemo.add(jScrollPane1, new GridBagConstraints(1, 0, 5, 1, 1.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(20, 5, 5, 10), 0, 0));

        jPanelButton.setLayout(new GridBagLayout());
        JPanel spacePanel = new JPanel();
        spacePanel.setPreferredSize(new Dimension(100, 19));
        // The 100-pixel spacer on the left and the weighted filler at column 3 share the extra
        // width, so the two buttons stay between them.
        jPanelButton.add(spacePanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        jPanelButton.add(jButtonConform, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(20, 10, 5, 10), 0, 0));
        jPanelButton.add(jButtonClose, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(20, 5, 5, 10), 0, 0));
        jPanelButton.add(new JPanel(), new GridBagConstraints(3, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        // Each section spans the full width (REMAINDER) and takes its own row, 0 to 4, stacking
        // top to bottom.
        contentPane.add(panBase, new GridBagConstraints(0, 0, 0, 1, 1.0, 1.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        contentPane.add(panType, new GridBagConstraints(0, 1, 0, 1, 1.0, 1.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        contentPane.add(jLabelPanel, new GridBagConstraints(0, 2, 0, 1, 1.0, 1.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        contentPane.add(panMemo, new GridBagConstraints(0, 3, 0, 1, 1.0, 1.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        contentPane.add(jPanelButton, new GridBagConstraints(0, 4, 0, 1, 1.0, 1.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        // pack sizes the dialog to its components' preferred sizes, and the size is then fixed by
        // disabling resizing.
        pack();
        setResizable(false);
    }
    
    /**
     * Replaces the plain documents of the numeric fields with length-limited ones and pre-fills
     * the remark. It runs after initComponents because the fields must already exist.
     */
    private void initComponentsDocment() {
    	NumberDocument doc=new NumberDocument();
        // A three-character limit matches the exact-length rule in isValidData: the field can hold
        // at most 3 characters, and fewer are rejected on confirm.
        doc.setMaxLength(3);
        jTextFieldConfirmID.setDocument(doc);
        
        doc=new NumberDocument();
        // Ten characters at most: even 9999999999 fits in a long, so Long.parseLong in isValidData
        // cannot overflow on a ten-digit value.
        doc.setMaxLength(10);
        jTextFieldOrderQty.setDocument(doc);
        
        PriceDocumnet pricedoc=new PriceDocumnet();
        // The price document limits the text to 11 characters.
        pricedoc.setMaxLength(11);
        jTextFieldPrice.setDocument(pricedoc);
        
        // The remark starts with the text from UserContext's getRemark, and the user can edit it
        // before confirming.
        jTextAreaText.setText(UserContext.getInstance().getRemark());
        
    }

    /**
     * Disables the customer pair when the dealer mode is selected. At construction it always is,
     * so the customer fields start disabled.
     */
    private void initEnabled() {
        if(jRadioButtonSup.isSelected()) {
            jTextFieldCusAccount.setEnabled(false);
            jTextFieldCusPbu.setEnabled(false);
        }
    }
	
    /**
     * Switches to dealer mode: the customer pair is disabled and cleared, and the dealer pair is
     * enabled.
     */
    private void jRadioButtonSupActionPerformed(ActionEvent evt) {
        jTextFieldCusAccount.setEnabled(false);
        //account start
        jTextFieldCusPbu.setEnabled(false);

        jTextFieldSupAccount.setEnabled(true);
        jTextFieldPbu.setEnabled(true);

        // Clearing the now inactive pair keeps stale values from showing, even though
        // toAgreementOrder reads only the active pair.
        jTextFieldCusAccount.setText("");
        jTextFieldCusPbu.setText("");
        // account end
    }

    /**
     * Mirror of the dealer handler: the dealer pair is disabled and cleared, and the customer pair
     * is enabled.
     */
    private void jRadioButtonCusActionPerformed(ActionEvent evt) {
        jTextFieldSupAccount.setEnabled(false);
        //account start
        jTextFieldPbu.setEnabled(false);

        jTextFieldCusAccount.setEnabled(true);
        jTextFieldCusPbu.setEnabled(true);

        jTextFieldSupAccount.setText("");
        jTextFieldPbu.setText("");
        // account end
    }
	    
    /**
     * Checks the inputs in a fixed order and stops at the first failure. It shows an information
     * message, usually moves focus to the offending field and returns false. It returns true only
     * when every check passes, which toAgreementOrder relies on for its parsing.
     */
    private boolean isValidData() {
       //证券代码校验
       if( !jTextFieldCode.isInputValid() ){
    	   Utils.messageShow(this, jTextFieldCode.getMessage(), JOptionPane.INFORMATION_MESSAGE);
           jTextFieldCode.requestFocus();
           return false;
       }
       
       // The trimmed code must match an Instrument in CacheZone. A miss only shows a message and
       // does not request focus.
       Instrument instr = CacheZone.getInstrument( jTextFieldCode.getText().trim() );
       if( instr == null ){
           Utils.messageShow(this, "证券代码不存在！", JOptionPane.INFORMATION_MESSAGE);
           return false;
       }
       
        String number = jTextFieldOrderQty.getText().trim();
        String price = jTextFieldPrice.getText().trim();
        // The blank check comes before Long.parseLong, so empty quantity text gets the prompt
        // message instead of reaching the parse.
        if(!ValidityUtil.isValid(number)){
            Utils.messageShow(this,"请输入数量！", JOptionPane.INFORMATION_MESSAGE);
            jTextFieldOrderQty.requestFocus();
            return false;
        }
        
        // Zero is rejected here, for example "0" or "0000". Long.parseLong throws
        // NumberFormatException on text that is not an integer, and that exception is not caught
        // in this method.
        long qty = Long.parseLong(jTextFieldOrderQty.getText().trim());
        if(0 >= qty) {
            Utils.messageShow(this,"数量必须大于零！", JOptionPane.INFORMATION_MESSAGE);
            jTextFieldOrderQty.requestFocus();
            return false;
        }
        
        if(!ValidityUtil.isValid(price)){
            Utils.messageShow(this,"请输入价格！", JOptionPane.INFORMATION_MESSAGE);
            jTextFieldPrice.requestFocus();
            return false;
        }
        
        // The negated comparison rejects zero and negative values. For example, "0.00" parses to
        // 0.0, the comparison is false and the message is shown.
        if(!(Double.parseDouble(price) > 0)) {
            Utils.messageShow(this,"价格必须大于零！", JOptionPane.INFORMATION_MESSAGE);
            jTextFieldPrice.requestFocus();
            return false;
        }
        if(!ValidityUtil.isValid(jTextFieldConfirmID.getText().trim())){
            Utils.messageShow(this,"请输入约定号！", JOptionPane.INFORMATION_MESSAGE);
            jTextFieldConfirmID.requestFocus();
            return false;
        }

        // The length is checked after trimming, so "12" fails while "012" passes.
        if(jTextFieldConfirmID.getText().trim().length() != 3) {
            Utils.messageShow(this,"约定号长度必须为3位！", JOptionPane.INFORMATION_MESSAGE);
            jTextFieldConfirmID.requestFocus();
            return false;
        }
        // account start
        if (jRadioButtonSup.isSelected()){
            
            if(!jTextFieldSupAccount.isInputValid()){
                Utils.messageShow(this, jTextFieldSupAccount.getMessage(), JOptionPane.INFORMATION_MESSAGE);
                jTextFieldSupAccount.requestFocus();
                return false;
            }
            
            if(!jTextFieldPbu.isInputValid()){
                Utils.messageShow(this, jTextFieldPbu.getMessage(), JOptionPane.INFORMATION_MESSAGE);
                jTextFieldPbu.requestFocus();
                return false;
            }
            
            // The trading unit must exist in CacheZone and carry a dealer ID. If the PBU is
            // missing or its dealer ID is null, the check fails without requesting focus.
            PBU pbu = CacheZone.getPbu(jTextFieldPbu.getText().trim());
            if(pbu == null || pbu.getDealerId() == null) {
                Utils.messageShow(this, "该交易单元不存在或该交易单元对应的交易商不存在！", 
                        JOptionPane.INFORMATION_MESSAGE);
                return false;
            }
        }else{ 
            
            if(!jTextFieldCusAccount.isInputValid()){
                Utils.messageShow(this, jTextFieldCusAccount.getMessage(), JOptionPane.INFORMATION_MESSAGE);
                jTextFieldCusAccount.requestFocus();
                return false;
            }
                
            if(!jTextFieldCusPbu.isInputValid()){
                Utils.messageShow(this, jTextFieldCusPbu.getMessage(), JOptionPane.INFORMATION_MESSAGE);
                jTextFieldCusPbu.requestFocus();
                return false;
            }
            
            // Same cache lookup as in dealer mode, applied to the customer trading unit.
            PBU pbu = CacheZone.getPbu(jTextFieldCusPbu.getText().trim());
            if( pbu == null || pbu.getDealerId() == null) {
                Utils.messageShow(this, "该交易单元不存在或该交易单元对应的交易商不存在！", 
                        JOptionPane.INFORMATION_MESSAGE);
                return false;
            }
        }
        
        // The then-branch is empty on purpose: indexes 1 and 2 fall through, and any other index,
        // such as 0 or -1 when nothing is selected, shows the side prompt.
        if( jComboBoxSide.getSelectedIndex() == 1 
        		|| jComboBoxSide.getSelectedIndex() == 2){
        }else{
        	Utils.messageShow(this, "请选择买卖方向！", JOptionPane.INFORMATION_MESSAGE);
        	jComboBoxSide.requestFocus();
        	return false;
        }

        // account end
        return true;

    }
    
    /**
     * Disposes the dialog and frees its window resources, unlike the Escape key, which only hides
     * it.
     */
    private void closeDialog(){
        dispose();
    }
	
    /**
     * Runs validation, builds the order, asks the user to confirm its summary and submits it. A
     * failed check or a declined confirmation returns without changes and leaves the dialog open
     * with the inputs intact.
     */
    private void btnOKActionPerformed(ActionEvent evt){
        if( isValidData() ){
            AgreementOrder order = toAgreementOrder();            
            // Utils.confirm is shown the text from order.toMessage. Declining skips processing
            // entirely.
            if( Utils.confirm( order.toMessage() ) ) {
            	AgreementDataProcessor ctrl = new AgreementDataProcessor();
				// A null result means success; any non-null string is an error message to show.
				String errMsg = ctrl.processOrder(order);
				if (errMsg != null) {
					// The error is shown with the main frame as parent, and the early return
					// leaves the dialog as it is so the user can correct the input.
					JOptionPane.showMessageDialog(UIManager.getInstance().getFrame(), errMsg,
							"Error", JOptionPane.ERROR_MESSAGE);
					return;
				} else {
					setVisible(false);
				}
                // The event is fired only after processing returned no error message.
                SimpleEvent event = new SimpleEvent(EzTraderEID.EID_AGREEMENT_UI_ADD, order, null, null);
				// The event carries the order as its payload, so chain listeners receive the same
				// instance that was processed.
				ChainServiceImpl.getInstance().getChain().fireEvent(event);
            	
				setVisible(false);
				// Logs the submitted order through its toString.
				log.info("agreement order："+order.toString());
            }
        }
    }
    
    /**
     * Copies the dialog's fields into a new AgreementOrder. It assumes isValidData has passed,
     * because it parses the quantity and price without checks.
     */
    private AgreementOrder  toAgreementOrder() {
        AgreementOrder order = new AgreementOrder();
        
        order.setSecurity( jTextFieldCode.getText() );//证券代码
        order.setConfirmID( jTextFieldConfirmID.getText().trim() );//约定号
        // BigDecimal is built from the trimmed text, so the decimal digits are kept exactly as
        // entered; for example "10.50" keeps its scale of 2.
        order.setPrice( new BigDecimal(jTextFieldPrice.getText().trim()) );//价格
        long qty = Long.valueOf(jTextFieldOrderQty.getText().trim());
		order.setQty(qty);//数量
		//account start
        if( jRadioButtonSup.isSelected()){
             order.setAccount( jTextFieldSupAccount.getText().trim());
             order.setPbu( jTextFieldPbu.getText().trim());
             // In dealer mode the side follows the combo directly: index 1 gives '1' and index 2
             // gives '2'. Account type 2 marks the dealer account.
             char side = (jComboBoxSide.getSelectedIndex()==1 ? '1':'2');
             order.setSide(side);
             order.setAccountType(2);
        }else if(jRadioButtonCus.isSelected()) {
          //客户的话  设置相反的买卖方向Side,Buy Sell 转换
             order.setAccount( jTextFieldCusAccount.getText().trim());
             order.setPbu( jTextFieldCusPbu.getText().trim());
             // In customer mode the mapping is reversed: index 1 gives '2' and index 2 gives '1',
             // so choosing index 1 stores side '2'. Account type 1 marks the customer account.
             char side = (jComboBoxSide.getSelectedIndex()==1 ? '2':'1');
             order.setSide(side);
             order.setAccountType(1);
        }else{
            // If neither radio button is selected, blank single-space placeholders, account type 0
            // and no side are set.
            order.setAccount( " ");
            order.setPbu( " ");
            order.setAccountType(0);
        }
        // An empty remark is sent as a single space, and a non-empty one is sent untrimmed,
        // exactly as typed.
        order.setText(jTextAreaText.getText().isEmpty() ? " " : jTextAreaText.getText());//备注
        //account end
        order.setQuoteRefID(" ");
        order.setOrderType(0);

        return order;
    }
}
