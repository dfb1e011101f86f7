/*
 * A Swing dialog for entering a block-trade report order. It lays out three etched panels:
 * security, side, quantity and price; account, PBU, department and clearing codes; counterparty
 * PBU, confirmation ID and remark. Below them sit OK and Close buttons. The constructor builds the
 * widgets, then swaps in length-limited documents and the clearing-code listener, then sets the
 * clearing code's starting state. On OK, isValidData checks the fields, toTradingReportOrder
 * builds the entity, and after user confirmation TradingReportDataProcessor handles it. If that
 * succeeds, an EID_TRADING_UI_ADD event is fired on the chain and the dialog is disposed.
 */
package sse.ngts.eztrader.plugin.blocktradingreport.ui;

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
import sse.ngts.eztrader.plugin.blocktradingreport.ctrl.TradingReportDataProcessor;
import sse.ngts.eztrader.plugin.blocktradingreport.entity.TradingReportOrder;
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
 * 大宗交易申报界面
 */

public class TradingReportOrderAddDlg extends JDialog {
	private static final long serialVersionUID = 786128222589667796L;
	/**
	 * 日志工具
	 */
	private static Logger log = Logger.getLogger(TradingReportOrderAddDlg.class);
	private JButton jButtonConform;
    private JButton jButtonClose;
	private  JLabel jLabelPrice;
	private  JLabel jLabelQty;
	private  JLabel jLabelCode;
	private  JPanel jPanelButton;
    private  JTextField jTextFieldPrice;
    private  JTextField jTextFieldQty;
    /**
     * Declared as EzHintTextField but created as EzSecurityJTextField. A leading "9" in its text
     * makes the clearing code editable and also required.
     */
    private  EzHintTextField jTextFieldCode;
    private  JLabel jLabelAccount;
    private  EzHintTextField jTextFieldAccount;
    private  JLabel jLabelSide;
    /**
     * Index 0 is preselected but rejected by isValidData, so the user must pick index 1 or 2,
     * which become side '1' or '2'.
     */
    private  JComboBox jComboBoxSide;
    private  JLabel jLabelPbu;
    private  EzHintTextField jTextFieldPbu;
    private JTextArea  jTextAreaText;
    private JLabel jLabelAreaText;

    private JLabel jLabelDepartmentCode;
    private JTextField jTextDepartmentCode;
    
    private JLabel jLabelClearCode;
    /**
     * Read-only at start. It becomes editable only while the security code starts with "9".
     */
    private JTextField jTextClearCode;
    
    private JLabel jLabelOppPbu;
    private EzHintTextField jTextFieldOppPbu;
    
    private JLabel jLabelConfirmID;
    private JTextField jTextFieldConfirmID;
    
    /**
     * These panels are built at field initialisation, so they already exist when initComponents
     * adds children to them.
     */
    private JPanel jPanelAccount = new JPanel();
    private JPanel jPanelStock = new JPanel();
    private JPanel jPanelComments = new JPanel();
    
    /**
     * 构造方法
     * @param parent 界面父窗体
     * @param modal 模式
     */
	public TradingReportOrderAddDlg(java.awt.Frame parent, boolean modal) {
		super(parent, modal);
		// The order matters: initComponents must create the text fields before
		// initComponentsDocment replaces their documents, and initData then fixes the clearing
		// code's starting state.
		initComponents();
		initComponentsDocment();
		initData();
		// Binding at the root pane with WHEN_IN_FOCUSED_WINDOW lets Escape close the dialog
		// whichever field has focus.
		getRootPane().registerKeyboardAction(
				new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent e) {
						dispose();
					}
				}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	private void initData() {
		// The code-field listener runs only on edits, so without this line the clearing code would
		// stay editable while the security code is still empty.
		jTextClearCode.setEditable(false);	
	}

	/**
     * 创建界面组件
     */
    private void initComponents() {
        // The title-bar close button then disposes the dialog, the same as Close and Escape.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        
        setTitle("大宗成交申报录入");
        
        Container contentPane = getContentPane();
        // Rows on the content pane: stock panel at gridy 0, account panel at 1, comments panel at
        // 2, buttons at 3.
        contentPane.setLayout(new GridBagLayout());

        jLabelAccount = new JLabel();
        jTextFieldAccount = new EzAccountJTextField();
        
        jLabelAccount.setText("账号 ");
        
        jLabelPbu = new JLabel();
        jTextFieldPbu = new EzPBUJTextField();
        
        jLabelPbu.setText("交易单元  ");
        
        
        jLabelDepartmentCode = new JLabel();
        jLabelDepartmentCode.setText("营业部代码");
        jTextDepartmentCode = new JTextField();    
        jTextDepartmentCode.setPreferredSize(new Dimension(80,19));


        // All single-line inputs share an 80x19 preferred size, so the label/field columns line up
        // across panels.
        jTextFieldAccount.setPreferredSize(new Dimension(80,19));        
        jTextFieldPbu.setPreferredSize(new Dimension(80,19));
        
        jLabelClearCode = new JLabel();
        jLabelClearCode.setText("结算代码");
        jTextClearCode = new JTextField();  
        jTextClearCode.setPreferredSize(new Dimension(80,19));
        
        jPanelAccount.setBorder(BorderFactory.createEtchedBorder());
        jPanelAccount.setPreferredSize(new Dimension(414,95));
        jPanelAccount.setLayout(new GridBagLayout());

        // Arguments are gridx, gridy, gridwidth, gridheight, weightx, weighty, anchor, fill,
        // insets, ipadx, ipady. They give two rows of four cells, each a label followed by its
        // field.
        jPanelAccount.add(jLabelAccount, new GridBagConstraints(0,0,1,1,1,1,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(20,5,5,5),0,0));
        jPanelAccount.add(jTextFieldAccount, new GridBagConstraints(1,0,1,1,1,0,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(20,5,5,10),0,0));
        jPanelAccount.add(jLabelPbu, new GridBagConstraints(2,0,1,1,1,0,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(20,5,5,5),0,0));
        jPanelAccount.add(jTextFieldPbu, new GridBagConstraints(3,0,1,1,1,1,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(20,5,5,10),0,0));
        
        jPanelAccount.add(jLabelDepartmentCode, new GridBagConstraints(0,1,1,1,1,1,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(20,5,5,5),0,0));
        jPanelAccount.add(jTextDepartmentCode, new GridBagConstraints(1,1,1,1,1,1,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(20,5,5,10),0,0));
       
        
        jPanelAccount.add(jLabelClearCode, new GridBagConstraints(2,1,1,1,1,1,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(20,5,5,5),0,0));
        jPanelAccount.add(jTextClearCode, new GridBagConstraints(3,1,1,1,1,1,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(20,5,5,10),0,0));
        
        
        jLabelCode = new JLabel();
        jTextFieldCode = new EzSecurityJTextField(false);
        jLabelSide = new JLabel();
        jComboBoxSide = new EzSideJComBox();
        
        jLabelCode.setText("证券代码  ");
        jLabelSide.setText("买卖方向");
        
        jTextFieldCode.setPreferredSize(new Dimension(80,19));
        
        jTextFieldPrice = new javax.swing.JTextField();
        jTextFieldQty = new javax.swing.JTextField();
        jLabelPrice = new javax.swing.JLabel();
        jLabelQty = new javax.swing.JLabel();
        jLabelPrice.setText("价格");
        jLabelQty.setText("数量");
        
        jTextFieldPrice.setPreferredSize(new Dimension(80,19));
        jTextFieldQty.setPreferredSize(new Dimension(80,19));
        
        jPanelStock.setBorder(BorderFactory.createEtchedBorder());
        jPanelStock.setPreferredSize(new Dimension(414,140));
        JLabel jLabelQtyComments = new JLabel();
        jLabelQtyComments.setText("注： 股票:股 债券:手 基金:份");
        jLabelQtyComments.setForeground(Color.RED);
        jPanelStock.setLayout(new GridBagLayout());

        jPanelStock.add(jLabelCode, new GridBagConstraints(0,0,1,1,1,1,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(20,5,5,5),0,0));
        jPanelStock.add(jTextFieldCode, new GridBagConstraints(1,0,1,1,1,0,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(20,5,5,10),0,0));
        jPanelStock.add(jLabelSide, new GridBagConstraints(2,0,1,1,1,0,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(20,5,5,5),0,0));
        jPanelStock.add(jComboBoxSide, new GridBagConstraints(3,0,1,1,1,1,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(20,5,5,10),0,0));
        jPanelStock.add(jLabelQty, new GridBagConstraints(0,1,1,1,1,1,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(20,5,5,5),0,0));
        jPanelStock.add(jTextFieldQty, new GridBagConstraints(1,1,1,1,1,1,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(20,5,5,10),0,0));
        jPanelStock.add(jLabelPrice, new GridBagConstraints(2,1,1,1,1,1,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(20,5,5,5),0,0));
        jPanelStock.add(jTextFieldPrice, new GridBagConstraints(3,1,1,1,1,1,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(20,5,5,10),0,0));
        // A gridwidth of 0 is GridBagConstraints.REMAINDER, so the red unit hint spans the whole
        // third row.
        jPanelStock.add(jLabelQtyComments, new GridBagConstraints(0,2,0,1,1,1,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(20,5,5,10),0,0));
        
        
        jLabelOppPbu = new JLabel();
        jLabelOppPbu.setText("对手方交易单元  ");
        jTextFieldOppPbu = new EzPBUJTextField("对手方交易单元");
        
        jLabelConfirmID = new JLabel();
        jLabelConfirmID.setText("约定号  ");
        jTextFieldConfirmID = new JTextField();      
        jTextFieldConfirmID.setPreferredSize(new Dimension(80,19));
      
        jLabelAreaText = new JLabel("备注");
        jTextAreaText = new EzCommentJTextAreaField();
        JScrollPane jScrollPane1 = new JScrollPane();
        jScrollPane1.setViewportView(jTextAreaText);
        
        jPanelComments.setLayout(new GridBagLayout());
        jPanelComments.setBorder(BorderFactory.createEtchedBorder());
        jPanelComments.setPreferredSize(new Dimension(414,130));
        
        jTextAreaText.setColumns(25);
        // Fill NONE keeps the counterparty PBU and confirmation ID fields at their preferred sizes
        // instead of stretching.
        jPanelComments.add(jLabelOppPbu,new GridBagConstraints(0,0,1,1,1,1,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(20,5,5,10),0,0));
        jPanelComments.add(jTextFieldOppPbu,new GridBagConstraints(1,0,1,1,1,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(20,5,5,10),0,0));
        jPanelComments.add(jLabelConfirmID,new GridBagConstraints(2,0,1,1,1,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(20,5,5,10),0,0));
        jPanelComments.add(jTextFieldConfirmID,new GridBagConstraints(3,0,1,1,1,1,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(20,5,5,10),0,0));
        jPanelComments.add(jLabelAreaText,new GridBagConstraints(0,1,1,1,1,1,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(0,5,5,10),0,0));
        // gridwidth 0 (REMAINDER) lets the remark's scroll pane run from column 1 to the end of
        // the row.
        jPanelComments.add(jScrollPane1,new GridBagConstraints(1,1,0,1,1,0,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(15,5,5,10),0,0));
        
        
        jPanelButton = new JPanel();
        jButtonConform = new JButton();
        jButtonClose = new JButton();

        jButtonConform.setText("确定");
        jButtonClose.setText("关闭");
        
        jButtonClose.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				closeDialog();
			}
		});
        jButtonConform.setText("确定");
        jButtonConform.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnOKActionPerformed(evt);
			}
		});
         // Whenever the price field loses focus, its trimmed text is rewritten through
         // Utils.formatPrice, so later reads see the formatted value.
         jTextFieldPrice.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                jTextFieldPrice.setText(Utils.formatPrice(jTextFieldPrice.getText().trim()));
            }
        });
        
        // The three panels are stacked vertically, anchored west and left unfilled, so each keeps
        // its 414-pixel preferred width.
        contentPane.add(jPanelStock, new GridBagConstraints(0,0,1,1,1,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(20,10,5,10),0,0));
        contentPane.add(jPanelAccount, new GridBagConstraints(0,1,1,1,1,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(20,10,5,10),0,0));
        contentPane.add(jPanelComments, new GridBagConstraints(0,2,1,1,1,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(20,10,5,10),0,0));
        
        jPanelButton.setLayout(new GridBagLayout());
        JPanel spacePanel=new JPanel();
        spacePanel.setPreferredSize(new Dimension(100,19));
        
        // Empty panels in columns 0 and 3 carry weightx 1 and absorb the spare width, which keeps
        // OK and Close together in the middle.
        jPanelButton.add(spacePanel,new GridBagConstraints(0,0,1,1,1,1,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
        jPanelButton.add(jButtonConform, new GridBagConstraints(1,0,1,1,1,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(20,10,5,10),0,0));
        jPanelButton.add(jButtonClose, new GridBagConstraints(2,0,1,1,1,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(20,5,5,10),0,0));
        jPanelButton.add(new JPanel(), new GridBagConstraints(3,0,1,1,1,1,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
        
        contentPane.add(jPanelButton, new GridBagConstraints(0,3,0,1,1,1,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));

        // pack sizes the dialog from the preferred sizes set above; making it non-resizable keeps
        // that fixed layout.
        pack();
        setResizable(false);
    }
    

    /**
     * 初始化数据
     */
	private void initComponentsDocment() {
		// Selecting index 0 is deliberate: isValidData rejects it, so a side is never chosen
		// silently.
		jComboBoxSide.setSelectedIndex(0);
		
		NumberDocument doc = new NumberDocument();
		// Ten characters at most, so an all-digit quantity stays far below the 19 digits of
		// Long.MAX_VALUE and Long.parseLong cannot overflow on it.
		doc.setMaxLength(10);
		jTextFieldQty.setDocument(doc);
		
		PriceDocumnet pricedoc = new PriceDocumnet();
		pricedoc.setMaxLength(11);
		jTextFieldPrice.setDocument(pricedoc);
		
		//默认备注内容
        String s = UserContext.getInstance().getRemark();
        jTextAreaText.setText(s);
        
        // Each field gets its own SimpleDocument because a Swing document holds the text itself.
        // Sharing one would make the fields mirror each other.
        SimpleDocument simpleDoc = new SimpleDocument();
        simpleDoc.setMaxLength(5);
        jTextDepartmentCode.setDocument(simpleDoc);
        simpleDoc = new SimpleDocument();
        simpleDoc.setMaxLength(5);
        jTextClearCode.setDocument(simpleDoc);
        simpleDoc = new SimpleDocument();
        simpleDoc.setMaxLength(6);
        jTextFieldConfirmID.setDocument(simpleDoc);
        //证券代码以9开头时结算代码可编辑
        jTextFieldCode.getDocument().addDocumentListener( new DocumentListener() {
        	public void changedUpdate(DocumentEvent e) {
        		if(jTextFieldCode.getText().startsWith("9")) {
        			jTextClearCode.setEditable(true);
        		}
        		else {
        			jTextClearCode.setEditable(false);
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
	 * 数据校验
	 * 
	 * @return 校验结果
	 */
	private boolean isValidData() {
		//验证证券代码
		if(!jTextFieldCode.isInputValid()){
			// Each check follows one pattern: show a message, focus the offending field and return
			// false. The first failure stops validation.
			Utils.messageShow(this, jTextFieldCode.getMessage(), JOptionPane.INFORMATION_MESSAGE);
			jTextFieldCode.requestFocus();
			return false;
		}
		// Only indexes 1 and 2 count as a chosen side; index 0, or -1 with nothing selected, is
		// refused.
		if(jComboBoxSide.getSelectedIndex() != 1 && jComboBoxSide.getSelectedIndex() != 2) {
			Utils.messageShow(this, "请选择买卖方向！", JOptionPane.INFORMATION_MESSAGE);
			jComboBoxSide.requestFocus();
			return false;
		}
		String qty = jTextFieldQty.getText().trim();
		String price = jTextFieldPrice.getText().trim();
		// Because of the short-circuit ||, Long.parseLong runs only when ValidityUtil.isValid
		// passes. "0" parses and is then rejected by the <= 0 test.
		if(!ValidityUtil.isValid(qty) || Long.parseLong(qty) <= 0) {
			Utils.messageShow(this, "数量必输且大于零！", JOptionPane.INFORMATION_MESSAGE);
			jTextFieldQty.requestFocus();
			return false;
		}
		// Float is used only for the positivity test, so "0.00" becomes 0.0 and is rejected. The
		// order itself gets a BigDecimal built from the same text.
		if(!ValidityUtil.isValid(price) || Float.valueOf(price) <= 0) {
			Utils.messageShow(this, "价格必输且大于零！", JOptionPane.INFORMATION_MESSAGE);
			jTextFieldPrice.requestFocus();
			return false;
		}
		//验证客户代码
		if(!jTextFieldAccount.isInputValid()){
			Utils.messageShow(this,jTextFieldAccount.getMessage(),JOptionPane.INFORMATION_MESSAGE);
			jTextFieldAccount.requestFocus();
			return false;
		}
        //验证交易单元
		if(!jTextFieldPbu.isInputValid()){
			Utils.messageShow(this,jTextFieldPbu.getMessage(),JOptionPane.INFORMATION_MESSAGE);
			jTextFieldPbu.requestFocus();
			return false;
		}
		// The department code is required, and its document limits it to five characters.
		if(!ValidityUtil.isValid(jTextDepartmentCode.getText().trim())){
			Utils.messageShow(this,"营业部代码必输！",JOptionPane.INFORMATION_MESSAGE);
			jTextDepartmentCode.requestFocus();
			return false;
		}
		// Both values are trimmed here. For example, code "900001" with a blank clearing code
		// fails, while any code not starting with "9" skips this check.
		if(jTextFieldCode.getText().trim().startsWith("9") && jTextClearCode.getText().trim().equals("")){
			Utils.messageShow(this,"B股产品必须输入结算代码！",JOptionPane.INFORMATION_MESSAGE);		
			jTextClearCode.requestFocus();
			return false;
		}
		if(!jTextFieldOppPbu.isInputValid()){
			Utils.messageShow(this, jTextFieldOppPbu.getMessage(),JOptionPane.INFORMATION_MESSAGE);
			jTextFieldOppPbu.requestFocus();
			return false;
		}
		// The confirmation ID is required and limited to six characters by its document.
		if(!ValidityUtil.isValid(jTextFieldConfirmID.getText())){
			Utils.messageShow(this,"请输入约定号！",JOptionPane.INFORMATION_MESSAGE);		
			jTextFieldConfirmID.requestFocus();
			return false;
		}
		// Reaching this line means all ten checks passed, in the order the fields are checked
		// above.
		return true;
	}

	/**
	 * 关闭对话框
	 */
	private void closeDialog(){
        // Same effect as Escape and the window close button: the dialog is disposed without
        // building or sending an order.
        dispose();
	}
	
	/**
	 * 申报
	 * 
	 * @param evt 事件
	 */
    private void btnOKActionPerformed(java.awt.event.ActionEvent evt) {
        	  // Invalid input leaves the dialog open with the focus already moved to the field
        	  // that failed.
        	  if (isValidData()) {
        		  //大宗交易申报
                  TradingReportOrder order = toTradingReportOrder();
                  // Utils.confirm shows the order's toMessage text. Declining leaves the dialog
                  // open with all input intact.
                  if (Utils.confirm(order.toMessage())) {
                	  TradingReportDataProcessor ctrl = new TradingReportDataProcessor();
                      // A non-null errMsg means processing failed. It is shown over the main
                      // frame, and the return keeps this dialog open for correction.
                      String errMsg = ctrl.processOrder(order);
                      if (errMsg != null) {
                          JOptionPane.showMessageDialog(UIManager.getInstance().getFrame(), errMsg, "Error", JOptionPane.ERROR_MESSAGE);
                          return;
                      }
                      // The event is fired only after successful processing, with the order as its
                      // payload, so listeners on the chain never see a rejected order.
                      SimpleEvent event = new SimpleEvent(EzTraderEID.EID_TRADING_UI_ADD, order, null, null);
                      ChainServiceImpl.getInstance().getChain().fireEvent(event);
                      dispose();
                      // The log line runs after dispose and uses order.toString, not the
                      // confirmation message.
                      log.info("Trading report order：" + order.toString());
                  }
              }       
    }

    /**
     * Builds a TradingReportOrder from the current field values. It assumes isValidData has
     * passed, but still guards quantity and price so empty text leaves them unset rather than
     * throwing.
     */
    private TradingReportOrder toTradingReportOrder(){
    	TradingReportOrder order = new TradingReportOrder();
    	
    	// Account, security and PBU are copied as typed; the other text fields are trimmed first.
    	order.setAccount(jTextFieldAccount.getText());
    	order.setSecurity(jTextFieldCode.getText());
    	order.setPbu(jTextFieldPbu.getText());
    	order.setText(jTextAreaText.getText().trim());

    	if(ValidityUtil.isValid(jTextFieldQty.getText().trim())) {
    		long qty = Long.valueOf(jTextFieldQty.getText().trim());
    		order.setQty(qty);
    	}
    	BigDecimal price = null;
    	if(ValidityUtil.isValid(jTextFieldPrice.getText().trim())) {
    		// A BigDecimal keeps the decimal text exactly as entered, unlike the Float used during
    		// validation.
    		price = new BigDecimal(jTextFieldPrice.getText().trim());
    		order.setPrice(price);
    	}

    	order.setDepartmentCode(jTextDepartmentCode.getText().trim());
    	// The clearing code is always copied, even when the field was read-only, so it may be
    	// empty or hold an earlier value.
    	order.setClearCode(jTextClearCode.getText().trim());
    	
    	order.setConfirmID(jTextFieldConfirmID.getText().trim());
    	order.setOppPbu(jTextFieldOppPbu.getText().trim());
    	
		// Index 1 maps to '1' and any other index to '2'. After validation only index 2 can reach
		// the else branch.
		char side = jComboBoxSide.getSelectedIndex() == 1 ? '1' : '2';
    	order.setSide(side);

		// Status and order type are fixed at 1 and 0 for every order built here.
		order.setStatus(1);
    	order.setOrderType(0);
    	// The leave quantity is copied from the quantity just set on the order.
    	order.setLeaveQty(order.getQty());
    	// The business date comes from CacheZone at build time, not from any field in the dialog.
    	order.setBizDate(CacheZone.getBizDate());
        
        return order;
    }
}
