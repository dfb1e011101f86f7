/*
 * Dialog for entering one trusteeship transfer: it lays out fields for security code, account,
 * bank custody account, PBU, quantity and remark, and on OK runs isValidData, builds a
 * TrusteeshipOrder in toTrusteeshipOrder, asks the user to confirm its toMessage summary and
 * submits it through TrusteeshipDataProcessor. On success it fires an EID_TRUSTEESHIP_UI_ADD event
 * carrying the order on the shared chain and closes; on failure it shows the returned message and
 * stays open. The constructor must run initComponents before initComponentsDocment, because the
 * latter replaces documents on fields the former creates. Escape, the close button and the window
 * close button all dispose the dialog.
 */
package sse.ngts.eztrader.plugin.trusteeship.ui;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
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
import sse.ngts.common.plugin.view.ui.swing.text.CharDocument;
import sse.ngts.common.plugin.view.ui.swing.text.NumberDocument;
import sse.ngts.eztrader.plugin.core.cache.CacheZone;
import sse.ngts.eztrader.plugin.core.chain.EzTraderEID;
import sse.ngts.eztrader.plugin.core.common.Utils;
import sse.ngts.eztrader.plugin.core.component.EzAccountJTextField;
import sse.ngts.eztrader.plugin.core.component.EzCommentJTextAreaField;
import sse.ngts.eztrader.plugin.core.component.EzHintTextField;
import sse.ngts.eztrader.plugin.core.component.EzPBUJTextField;
import sse.ngts.eztrader.plugin.core.component.EzSecurityJTextField;
import sse.ngts.eztrader.plugin.core.model.entity.Instrument;
import sse.ngts.eztrader.plugin.core.model.entity.PBU;
import sse.ngts.eztrader.plugin.core.model.entity.UserContext;
import sse.ngts.eztrader.plugin.trusteeship.ctrl.TrusteeshipDataProcessor;
import sse.ngts.eztrader.plugin.trusteeship.entity.TrusteeshipOrder;

public class TrusteeshipOrderAddDlg extends JDialog
{
    private static final long serialVersionUID = 786128222589667796L;
    /**
     * Used only after a successful submission, to record the order.
     */
    private static Logger log = Logger.getLogger(TrusteeshipOrderAddDlg.class);
    // 确定\修改Button
    private JButton jButtonConform;
    // 关闭Button
    private JButton jButtonClose;
    // 系统确定\修改Panel
    private JPanel jPanelButton;

    // 托管数量Text
    private JTextField jTextFieldOrderQty;
    // 证券代码Text
    private EzHintTextField jTextFieldCode;
    //PBUCode
    private EzHintTextField jTextFieldPbu;

    //证券账户Text
    private EzHintTextField jTextFieldAccount;
    
    //银行间托管账户Text
    private JTextField jTextFieldBankAccount;
    
    // 证券名称Text
    private JTextField jTextFieldStockName;
    
    //备注
    private JTextArea jTextAreaText;
    
    /**
     * Builds the layout first, then installs the length-limited documents and the default remark;
     * parent and modal pass straight to JDialog.
     */
    public TrusteeshipOrderAddDlg(Frame parent, boolean modal) 
    {
        super(parent, modal);
        initComponents();
        initComponentsDocment();

        // Registering on the root pane with WHEN_IN_FOCUSED_WINDOW lets Escape close the dialog
        // whichever child component has focus.
        this.getRootPane().registerKeyboardAction
        (new ActionListener() 
         {
				public void actionPerformed(ActionEvent e) 
				{
					TrusteeshipOrderAddDlg.this.dispose();
                }
         }, 
         KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), 
         JComponent.WHEN_IN_FOCUSED_WINDOW
        );
    }

    /**
     * Places three rows of label/field pairs in panBase, with a unit label after quantity, then a
     * remark row and a centred button row directly on the content pane.
     */
    private void initComponents() 
    {
        // 设定缺省关闭方式
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        // 设定窗口Title
        setTitle("转托管录入");

        Container contentPane = getContentPane();
        contentPane.setLayout(new GridBagLayout());
        //证券代码Text
        JLabel jLabelCode = new JLabel();
        jTextFieldStockName = new JTextField();
        // The security field is given the name field at construction, which links the two; the
        // name field is disabled below and serves only as a display.
        jTextFieldCode = new EzSecurityJTextField(jTextFieldStockName);
        JLabel jLabelPbu = new JLabel(); 
        jTextFieldPbu = new EzPBUJTextField();
        // 证券名称Text
        JLabel jLabelStockName = new JLabel();
        jLabelCode.setText("证券代码");
        jLabelStockName.setText("证券名称");
        jLabelPbu.setText("交易单元");

        jTextFieldCode.setPreferredSize(new Dimension(80, 19));
        jTextFieldPbu.setPreferredSize(new Dimension(80, 19));
        jTextFieldStockName.setPreferredSize(new Dimension(80, 19));
        // Disabled so the user cannot type a name; only the code field is validated.
        jTextFieldStockName.setEnabled(false);
        
        // 托管数量Text
        jTextFieldOrderQty = new JTextField();
        // 托管数量
        JLabel jLabelOrderQty = new JLabel();
        // 托管数量
        jLabelOrderQty.setText("托管数量");
        // Unit label placed in column 4, right after the quantity field.
        JLabel jLabelhand = new JLabel();
        jLabelhand.setText("手");

        jTextFieldOrderQty.setPreferredSize(new Dimension(80, 19));

        //银行间托管账户text
        jTextFieldBankAccount = new JTextField();
        //证券账户Text
        jTextFieldAccount = new EzAccountJTextField();
        //证券账户
        JLabel jLabelAccount = new JLabel();
        //银行间托管账户
        JLabel jLabelBankAccount = new JLabel();
        
        //证券账户
        jLabelAccount.setText("证券账户");
        //银行间托管账户
        jLabelBankAccount.setText("银行间托管账户");

        jTextFieldBankAccount.setPreferredSize(new Dimension(80, 19));
        jTextFieldAccount.setPreferredSize(new Dimension(80, 19));

        //备注text
        JLabel jLabelAreaText = new JLabel("备注");
        // The remark area sits in a scroll pane; its trimmed text becomes the order's text in
        // toTrusteeshipOrder.
        jTextAreaText = new EzCommentJTextAreaField();
        JScrollPane jScrollPane1 = new JScrollPane();
        jScrollPane1.setViewportView(jTextAreaText);
        //系统确定\修改Panel
        jPanelButton = new JPanel();
        // 确定\修改Button
        jButtonConform = new JButton();
        // 关闭Button
        jButtonClose = new JButton();
        //确定\修改Button
        jButtonConform.setText("确定");
        //关闭Button
        jButtonClose.setText("关闭");
        jButtonClose.addActionListener(new ActionListener() 
        				{
        						public void actionPerformed(ActionEvent evt) 
        						{
        							closeDialog();
        						}
        				}
        );
        
        jButtonConform.setText("确定");
        // The OK button is the only path to submission; validation, confirmation and sending all
        // happen in btnOKActionPerformed.
        jButtonConform.addActionListener(new ActionListener() 
        				{
        						public void actionPerformed(ActionEvent evt) 
        						{
        							btnOKActionPerformed(evt);
        						}
        				}
        );


        // Rows 0 to 2 hold code/name, account/bank account and PBU/quantity, each pair as a label
        // in an even column followed by its field in the next odd column.
        JPanel panBase = new JPanel();
        panBase.setLayout(new GridBagLayout());
        panBase.add(jLabelCode,
                    new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                                           GridBagConstraints.WEST, GridBagConstraints.NONE,
                                           new Insets(20, 10, 5, 10), 0, 0) );
        
        panBase.add(jTextFieldCode,
        			new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
        								   GridBagConstraints.WEST, GridBagConstraints.NONE,
        								   new Insets(20, 5, 5, 10), 0, 0) );

        panBase.add(jLabelStockName,
        			new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0,
        								   GridBagConstraints.WEST, GridBagConstraints.NONE,
        								   new Insets(20, 10, 5, 10), 0, 0) );

        panBase.add(jTextFieldStockName,
        			new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0,
        								   GridBagConstraints.WEST, GridBagConstraints.NONE,
        								   new Insets(20, 5, 5, 10), 0, 0) );

        //证券账户
        panBase.add(jLabelAccount,
        			new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
        								   GridBagConstraints.WEST, GridBagConstraints.NONE,
        								   new Insets(20, 10, 5, 10), 0, 0) );

        panBase.add(jTextFieldAccount,
        			new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
        								   GridBagConstraints.WEST, GridBagConstraints.NONE,
        								   new Insets(20, 5, 5, 10), 0, 0) );

        panBase.add(jLabelBankAccount,
        			new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0,
        								   GridBagConstraints.WEST, GridBagConstraints.NONE,
        								   new Insets(20, 10, 5, 10), 0, 0) );

        //银行间托管账户
        panBase.add(jTextFieldBankAccount,
        			new GridBagConstraints(3, 1, 1, 1, 1.0, 0.0,
        								   GridBagConstraints.WEST, GridBagConstraints.NONE,
        								   new Insets(20, 5, 5, 10), 0, 0));

        panBase.add(jLabelPbu,
        			new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
        								   GridBagConstraints.WEST, GridBagConstraints.NONE,
        								   new Insets(20, 10, 5, 10), 0, 0));

        panBase.add(jTextFieldPbu,
        			new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
        								   GridBagConstraints.WEST, GridBagConstraints.NONE,
        								   new Insets(20, 5, 5, 10), 0, 0));

        panBase.add(jLabelOrderQty,
        			new GridBagConstraints(2, 2, 1, 1, 1.0, 0.0,
        								   GridBagConstraints.WEST, GridBagConstraints.NONE,
        								   new Insets(20, 10, 5, 10), 0, 0) );

        //托管数量
        panBase.add(jTextFieldOrderQty,
        			new GridBagConstraints(3, 2, 1, 1, 1.0, 0.0,
        								   GridBagConstraints.WEST, GridBagConstraints.NONE,
        								   new Insets(20, 5, 5, 10), 0, 0) );

        panBase.add(jLabelhand,
        			new GridBagConstraints(4, 2, 1, 1, 1.0, 0.0,
        								   GridBagConstraints.WEST, GridBagConstraints.NONE,
        								   new Insets(20, 5, 5, 5), 0, 0) );
		//备注
        contentPane.add(jLabelAreaText,
        				new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0,
        									   GridBagConstraints.WEST, GridBagConstraints.NONE,
        									   new Insets(20, 10, 5, 10), 0, 0) );


        // The remark row is added to the content pane, not panBase, at row 3, with its scroll pane
        // spanning five columns.
        contentPane.add(jScrollPane1,
        				new GridBagConstraints(1, 3, 5, 1, 1.0, 0.0,
        									   GridBagConstraints.WEST, GridBagConstraints.NONE,
        									   new Insets(20, 5, 5, 20), 0, 0) );

		//系统确定\修改Panel


        jPanelButton.setLayout(new GridBagLayout());

        // This spacer and the empty panel at column 3 both take extra width with fill BOTH, which
        // pushes the two buttons toward the middle of the row.
        JPanel spacePanel = new JPanel();
        spacePanel.setPreferredSize(new Dimension(100, 19) );

        jPanelButton.add(spacePanel, new GridBagConstraints(0, 0, 1, 1, 1.0,
                1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new java.awt.Insets(0, 0, 0, 0), 0, 0));

        jPanelButton.add(jButtonConform, new GridBagConstraints(1, 0, 1, 1,
                1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(20, 10, 5, 10), 0, 0));

        jPanelButton.add(jButtonClose, new GridBagConstraints(2, 0, 1, 1, 1.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(20, 5, 5, 10), 0, 0));

        jPanelButton.add(new JPanel(), new GridBagConstraints(3, 0, 1, 1, 1.0,
                1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        //配置一览
        contentPane.add(panBase,
        				new GridBagConstraints(0, 0, 0, 1, 1.0, 1.0,
        									   GridBagConstraints.CENTER, GridBagConstraints.BOTH,
        									   new Insets(0, 0, 0, 0), 0, 0) );

        // A gridwidth of 0 equals GridBagConstraints.REMAINDER, so panBase above and this button
        // panel each take the rest of their row.
        contentPane.add(jPanelButton,
        				new GridBagConstraints(0, 4, 0, 1, 1.0, 1.0,
        									   GridBagConstraints.CENTER, GridBagConstraints.BOTH,
        									   new Insets(0, 0, 0, 0), 0, 0) );

        // pack sizes the dialog from the preferred sizes before resizing is disabled, so the
        // window stays at that packed size.
        this.pack();
        this.setResizable(false);
    }

    /**
     * Must run after initComponents because it replaces the documents of fields created there;
     * setting a new document discards any text already in the field.
     */
    private void initComponentsDocment() 
    {
        NumberDocument doc = new NumberDocument();
		// Ten characters keep an all-digit quantity below 10^10, well inside long range for the
		// later Long.parseLong.
		doc.setMaxLength(10);
		jTextFieldOrderQty.setDocument(doc);
		
		CharDocument charDoc = new CharDocument();
		// Matches the 11-byte check in isValidData; the cap counts characters, so the byte check
		// still matters for multibyte input.
		charDoc.setMaxLength(11);
		jTextFieldBankAccount.setDocument(charDoc);
		
		// Prefills the remark from the user's context; the user may edit or clear it before
		// submitting.
		jTextAreaText.setText(UserContext.getInstance().getRemark());
    }

    /**
     * Checks fields in a fixed order and stops at the first failure, showing a message and
     * returning false; most failures also move focus to the offending field, but the instrument
     * and PBU cache lookups do not. Returns true only when every check passes.
     */
    private boolean isValidData()
    {
    	if(!jTextFieldCode.isInputValid())
    	{
    		Utils.messageShow(this, jTextFieldCode.getMessage(), JOptionPane.INFORMATION_MESSAGE);
    		jTextFieldCode.requestFocus();
    		return false;
    	}
	
    	// The trimmed code must name an instrument known to CacheZone, even after the field's own
    	// check has passed.
    	Instrument instr = CacheZone.getInstrument(jTextFieldCode.getText().trim());
    	if(instr == null)
    	{
    		Utils.messageShow(this, "证券代码不存在！", JOptionPane.INFORMATION_MESSAGE);
    		return false;
    	}

    	if(!jTextFieldAccount.isInputValid())
    	{
    		Utils.messageShow(this, jTextFieldAccount.getMessage(), JOptionPane.INFORMATION_MESSAGE);
    		jTextFieldAccount.requestFocus();
    		return false;
    	}
    	
    	if(!ValidityUtil.isValid(jTextFieldBankAccount.getText().trim()))
    	{
    		Utils.messageShow(this, "请输入银行间托管账户！", JOptionPane.INFORMATION_MESSAGE);
    		jTextFieldBankAccount.requestFocus();
    		return false;
    	}
    	
    	//银行间托管账户必须为11位
    	if(jTextFieldBankAccount.getText().trim().getBytes().length!=11)
    	{
    		// The check above counts bytes from getBytes in the platform default charset, not
    		// characters: 11 ASCII digits give 11 and pass, while 10 ASCII characters plus one
    		// character that encodes to two or more bytes give 12 or more and fail.
    		Utils.messageShow(this, "银行间托管账户必须为11位！", JOptionPane.INFORMATION_MESSAGE);
    		jTextFieldBankAccount.requestFocus();
    		return false;
    	}
    	
    	if(!ValidityUtil.isValid(jTextFieldPbu.getText().trim()))
    	{
    		Utils.messageShow(this, "请输入交易单元！", JOptionPane.INFORMATION_MESSAGE);
    		jTextFieldPbu.requestFocus();
    		return false;
    	}

    	// The PBU must exist in the cache and have a dealer; this lookup runs before the field's
    	// own isInputValid check.
    	PBU pbu = CacheZone.getPbu(jTextFieldPbu.getText().trim());
    	if(pbu == null || pbu.getDealerId() == null){
    		Utils.messageShow(this, "该交易单元不存在或该交易单元对应的交易商不存在！", JOptionPane.INFORMATION_MESSAGE);
    		return false;
    	}
    	
    	if(!jTextFieldPbu.isInputValid())
    	{
    		Utils.messageShow(this, jTextFieldPbu.getMessage(), JOptionPane.INFORMATION_MESSAGE);
    		jTextFieldPbu.requestFocus();
    		return false;
    	}
    	
    	if(!ValidityUtil.isValid(jTextFieldOrderQty.getText().trim()))
    	{
    		Utils.messageShow(this, "请输入托管数量！", JOptionPane.INFORMATION_MESSAGE);
    		jTextFieldOrderQty.requestFocus();
    		return false;
    	}
    	
    	// Non-empty text is parsed as a long; an entry of "0" parses to 0 and is rejected below,
    	// so only positive quantities pass.
    	long qty = Long.parseLong(jTextFieldOrderQty.getText().trim());
    	if(0 >= qty)
    	{
    		Utils.messageShow(this, "托管数量必须大于零！", JOptionPane.INFORMATION_MESSAGE);
    		jTextFieldOrderQty.requestFocus();
    		return false;
    	}

    	return true;
    }

    private void closeDialog()
    {
        this.dispose();
    }

    /**
     * Invalid data or a declined confirmation leaves the dialog open and unchanged. A non-null
     * string from processOrder is treated as an error and shown over the main frame, again keeping
     * the dialog open for correction; null means success.
     */
    private void btnOKActionPerformed(java.awt.event.ActionEvent evt) 
    {

        if(isValidData())
        {
        	TrusteeshipOrder order = toTrusteeshipOrder();
        	if(Utils.confirm(order.toMessage()))
        	{
        		TrusteeshipDataProcessor ctrl = new TrusteeshipDataProcessor();
        		String errMsg = ctrl.processOrder(order);
				
				if(errMsg != null)
				{
					JOptionPane.showMessageDialog( UIManager.getInstance().getFrame(), 
							errMsg, 
							"Error",
							JOptionPane.ERROR_MESSAGE );
				}
				else
				{
					// The event carries the order as its payload so listeners on the chain can
					// react to the new entry; the dialog is disposed only after the event is
					// fired, and the log line follows.
					SimpleEvent event = new SimpleEvent(EzTraderEID.EID_TRUSTEESHIP_UI_ADD,order,null,null);
					ChainServiceImpl.getInstance().getChain().fireEvent(event);
					this.dispose();
					log.info("Trusteeship order："+order.toString());
				}
        	}
        }
	}

    /**
     * Called only after isValidData has passed, so the quantity parse does not meet empty text.
     * Order type is never set here, so it keeps the int default of 0.
     */
    private TrusteeshipOrder toTrusteeshipOrder() 
    {
        TrusteeshipOrder order = new TrusteeshipOrder();

		// The security code is stored as typed, without trimming, unlike the other text fields.
		order.setSecurity(this.jTextFieldCode.getText());
		long qty = Long.valueOf(this.jTextFieldOrderQty.getText().trim());
		order.setQty(qty);
		order.setAccount(this.jTextFieldAccount.getText().trim());
		order.setPbu(this.jTextFieldPbu.getText().trim());
		order.setBankAccount(this.jTextFieldBankAccount.getText().trim());
		// A single space is stored as the original reference, and an empty remark is likewise
		// replaced by a single space at the end.
		order.setOrigReff(" ");
		// Both designation codes are the same fixed values for every order built by this dialog.
		order.setDesignationInstruction('3');
		order.setDesignationTransType('1');
		
		String temp= this.jTextAreaText.getText().trim();
		
		// Example: a remark of only spaces trims to "" and is stored as " "; a remark of "abc " is
		// stored as "abc".
		order.setText(temp.equals("")?" ":temp);
        return order;
	}

}
