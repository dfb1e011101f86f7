/*
 * Shows a modal or modeless input dialog for an off-exchange two-sided order. It collects a
 * security code, quantity, price, a trade-type checkbox, buyer and seller trading units and
 * accounts, and a remark. The constructor must call initComponents before initComponentsDocment,
 * because the second method swaps documents on fields the first one creates. Pressing OK runs
 * btnOKActionPerformed, which calls isValidData and then toExigenttradingOrder, asks for
 * confirmation, and submits through ExigenttradingDataProcessor. On success it fires a chain event
 * carrying the order and closes the dialog; on failure it stays open with the error shown.
 */
package sse.ngts.eztrader.plugin.exigenttrading.ui;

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
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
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
import sse.ngts.eztrader.plugin.core.model.entity.Instrument;
import sse.ngts.eztrader.plugin.core.model.entity.PBU;
import sse.ngts.eztrader.plugin.core.model.entity.UserContext;
import sse.ngts.eztrader.plugin.exigenttrading.ctrl.ExigenttradingDataProcessor;
import sse.ngts.eztrader.plugin.exigenttrading.entity.ExigenttradingOrder;

/**
 * 非公开转让委托录入对话框
 */
public class ExigenttradingOrderAddDlg extends JDialog{

	private static final long serialVersionUID = 786128222589667796L;

	/**
	 * Used once, to log each order that was submitted without error.
	 */
	static private Logger   log = Logger.getLogger(ExigenttradingOrderAddDlg.class);

	private JButton     jButtonConform;
	private JButton		jButtonClose;
	private JPanel      jPanelButton;
	private JCheckBox orderRestrictions;
	/**
	 * Declared as EzHintTextField but built as an EzSecurityJTextField; isValidData relies only on
	 * its isInputValid and getMessage.
	 */
	private EzHintTextField jTextFieldStockCode;
	private JTextField  jTextFieldStockName;
	private JTextField  jTextFieldOrderQty;
	private JTextField	jTextFieldPrice;
	private JTextField  jTextFieldCompName; //买方交易商名称
	private JTextField  jTextFieldOppCompName; //卖方交易商名称
	private EzHintTextField jTextFieldPbu;  //买方交易单元
	private EzHintTextField jTextFieldOppPbu; //卖方交易单元
	private EzHintTextField jTextFieldSupAccount;  //买方账户
	private EzHintTextField jTextFieldOppAccount;  //卖方账户
	private JTextArea	jTextAreaText;

	/**
	 * Component creation must come first, since initComponentsDocment dereferences
	 * jTextFieldOrderQty, jTextFieldPrice and jTextAreaText, which would still be null otherwise.
	 */
	public ExigenttradingOrderAddDlg(Frame parent, boolean modal) {
		super(parent, modal);
		initComponents();
		initComponentsDocment();
		//点击ESC键关闭窗口
		getRootPane().registerKeyboardAction(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// The ESC binding uses WHEN_IN_FOCUSED_WINDOW, so it fires whichever child holds
				// focus and disposes the dialog just as the Close button does.
				ExigenttradingOrderAddDlg.this.dispose();
			}}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0),JComponent.WHEN_IN_FOCUSED_WINDOW);
	}
	/**
	 * 初始化界面控件
	 */
	private void initComponents() {
		//打开窗口需要进行的初始化
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("场务报价录入");
		Container contentPane = getContentPane();
		contentPane.setLayout(new GridBagLayout());

		//界面元素的设置

		JLabel jLabelStockCode = new javax.swing.JLabel();
		jLabelStockCode.setText("证券代码");

		jTextFieldStockName = new JTextField();
		// The name field is handed to the security field here; this class never writes a value
		// into the name field itself.
		jTextFieldStockCode = new EzSecurityJTextField(jTextFieldStockName);

		JLabel jLabelStockName = new javax.swing.JLabel();
		jLabelStockName.setText("证券名称");

		jTextFieldStockName.setPreferredSize( new java.awt.Dimension(80, 19));

		// The quantity field goes WEST and the lot unit label CENTER in a small BorderLayout
		// panel, so the unit sits directly right of the field inside one grid cell.
		JPanel jPanelTemp = new JPanel();
		JLabel jLabelUnit = new javax.swing.JLabel();
		JLabel jLabelOrderQty = new javax.swing.JLabel();
		jTextFieldOrderQty= new JTextField();
		jLabelUnit.setText("手");
		jLabelOrderQty.setText("成交数量");
		jTextFieldOrderQty.setPreferredSize( new java.awt.Dimension(80, 19));
		jPanelTemp.setLayout(new BorderLayout());
		jPanelTemp.add(jTextFieldOrderQty, BorderLayout.WEST);
		jPanelTemp.add(jLabelUnit, BorderLayout.CENTER);

		JLabel jLabelPrice = new javax.swing.JLabel();
		jLabelPrice.setText("成交价格");

		jTextFieldPrice= new JTextField();
		jTextFieldPrice.setPreferredSize( new java.awt.Dimension(80, 19));

		// Only read in toExigenttradingOrder: checked gives biz type "FAT", unchecked gives "FPT".
		orderRestrictions = new JCheckBox();
		orderRestrictions.setText("协议交易");

		//买方交易商简称
		JLabel jLabelCompName = new JLabel();
		jLabelCompName.setText("买方交易商名称");
		jTextFieldCompName= new JTextField();
		jTextFieldCompName.setPreferredSize( new java.awt.Dimension(80, 19));

		//卖方交易商简称
		JLabel jLabelOppCompName = new JLabel();
		jLabelOppCompName.setText("卖方交易商名称");
		jTextFieldOppCompName= new JTextField();
		jTextFieldOppCompName.setPreferredSize( new java.awt.Dimension(80, 19));

		//买方账户
		JLabel jLabelSupAccount = new JLabel();
		jLabelSupAccount.setText("买方账户");
		jTextFieldSupAccount= new EzAccountJTextField("买方账户");

		//卖方账户
		JLabel jLabelOppAccount = new JLabel();
		jLabelOppAccount.setText("卖方账户");
		jTextFieldOppAccount= new EzAccountJTextField("卖方账户");

		JLabel jLabelPbu = new JLabel();
		jLabelPbu.setText("买方交易单元");
		jTextFieldPbu = new EzPBUJTextField("买方交易单元");

		JLabel jLabelOppPbu = new JLabel();
		jLabelOppPbu.setText("卖方交易单元");
		jTextFieldOppPbu= new EzPBUJTextField("卖方交易单元");

		//证券名称及交易商简称设置不可编辑
		jTextFieldStockName.setEnabled(false);
		jTextFieldCompName.setEnabled(false);
		jTextFieldOppCompName.setEnabled(false);

		jButtonClose = new JButton();;

		//备注
		JLabel jLabelAreaText = new javax.swing.JLabel("备注");
		// Only the scroll pane is added to the layout; the 45 columns set the area's preferred
		// width inside it.
		jTextAreaText = new EzCommentJTextAreaField();
		jTextAreaText.setColumns(45);
		JScrollPane  jScrollPane1 = new javax.swing.JScrollPane();
		jScrollPane1.setViewportView(jTextAreaText);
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
		//失去焦点时格式化价格
		jTextFieldPrice.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusLost(java.awt.event.FocusEvent evt) {
				// Runs on every focus loss, including when the field is empty, and replaces the
				// text with Utils.formatPrice of the trimmed input before validation reads it.
				jTextFieldPrice.setText(Utils.formatPrice(jTextFieldPrice.getText().trim()));
			}
		});

		//根据买方交易单元显示交易商简称
		jTextFieldPbu.addKeyListener(new KeyAdapter() {
			// On each key release, looks up the untrimmed text as a PBU in CacheZone, then its
			// dealer by dealerId, then the dealer's short name. If any link is missing, it falls
			// through and clears the name. For example, typing a full cached unit code shows its
			// dealer's short name, and deleting one character blanks it again. A value entered
			// without a key release does not refresh the name.
			public void keyReleased(KeyEvent e) {
				if (CacheZone.getPbu(jTextFieldPbu.getText()) != null
						&& CacheZone.getDealer(CacheZone.getPbu(jTextFieldPbu.getText()).getDealerId()) != null
						&& CacheZone.getDealer(CacheZone.getPbu(jTextFieldPbu.getText()).getDealerId()).getShortName() != null)
				{
					jTextFieldCompName.setText(CacheZone.getDealer(CacheZone.getPbu(jTextFieldPbu.getText()).getDealerId()).getShortName());
					return;
				}
				jTextFieldCompName.setText("");
			}
		});

		//根据卖方交易单元显示交易商简称
		jTextFieldOppPbu.addKeyListener(new KeyAdapter() {
			// Same lookup chain as the buyer listener, applied to the seller trading unit and
			// seller name field.
			public void keyReleased(KeyEvent e) {
				if (CacheZone.getPbu(jTextFieldOppPbu.getText()) != null
						&& CacheZone.getDealer(CacheZone.getPbu(jTextFieldOppPbu.getText()).getDealerId()) != null
						&& CacheZone.getDealer(CacheZone.getPbu(jTextFieldOppPbu.getText()).getDealerId()).getShortName() != null)
				{
					jTextFieldOppCompName.setText(CacheZone.getDealer(CacheZone.getPbu(jTextFieldOppPbu.getText()).getDealerId()).getShortName());
					return;
				}
				jTextFieldOppCompName.setText("");
			}
		});

		//界面元素布局
		//构造基本信息界面
		JPanel panBase = new JPanel();
		// Row 0 holds code, name and quantity, each as a label in an even column and an input in
		// the next odd column. Row 1 holds price and the checkbox, with a larger top inset
		// separating the rows.
		panBase.setLayout(new GridBagLayout());
		panBase.setBorder(BorderFactory.createTitledBorder(""));
		panBase.add(jLabelStockCode, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
				java.awt.GridBagConstraints.WEST, java.awt.GridBagConstraints.NONE,
				new java.awt.Insets(10, 10, 5, 10), 0, 0));
		panBase.add(jTextFieldStockCode, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
				java.awt.GridBagConstraints.WEST, java.awt.GridBagConstraints.NONE,
				new java.awt.Insets(10, 5, 5, 10), 0, 0));
		panBase.add(jLabelStockName, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0,
				java.awt.GridBagConstraints.WEST, java.awt.GridBagConstraints.NONE,
				new java.awt.Insets(10, 10, 5, 10), 0, 0));
		panBase.add(jTextFieldStockName, new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0,
				java.awt.GridBagConstraints.WEST, java.awt.GridBagConstraints.NONE,
				new java.awt.Insets(10, 5, 5, 10), 0, 0));
		panBase.add(jLabelOrderQty, new GridBagConstraints(4, 0, 1, 1, 1.0, 0.0,
				java.awt.GridBagConstraints.WEST, java.awt.GridBagConstraints.NONE,
				new java.awt.Insets(10, 10, 5, 10), 0, 0));
		panBase.add(jPanelTemp, new GridBagConstraints(5, 0, 1, 1, 1.0, 0.0,
				java.awt.GridBagConstraints.WEST, java.awt.GridBagConstraints.NONE,
				new java.awt.Insets(10, 5, 5, 10), 0, 0));

		panBase.add(jLabelPrice, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
				java.awt.GridBagConstraints.WEST, java.awt.GridBagConstraints.NONE,
				new java.awt.Insets(20, 10, 5, 10), 0, 0));
		panBase.add(jTextFieldPrice, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
				java.awt.GridBagConstraints.WEST, java.awt.GridBagConstraints.NONE,
				new java.awt.Insets(20, 5, 5, 10), 0, 0));
		panBase.add(orderRestrictions, new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0,
				java.awt.GridBagConstraints.WEST, java.awt.GridBagConstraints.NONE,
				new java.awt.Insets(20, 5, 5, 10), 0, 0));

		//构造交易单元及账户界面
		JPanel panBase1 = new JPanel();
		// Buyer unit, company name and account fill row 0, and the seller equivalents fill row 1,
		// so each column lines up a buyer value above its seller counterpart.
		panBase1.setLayout(new GridBagLayout());
		panBase1.setBorder(BorderFactory.createTitledBorder(""));

		panBase1.add(jLabelPbu, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
				java.awt.GridBagConstraints.WEST,java.awt.GridBagConstraints.NONE,
				new java.awt.Insets(10, 10, 5, 10), 0, 0));
		panBase1.add(jTextFieldPbu, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
				java.awt.GridBagConstraints.WEST,java.awt.GridBagConstraints.NONE,
				new java.awt.Insets(10, 5, 5, 10), 0, 0));
		panBase1.add(jLabelCompName, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0,
				java.awt.GridBagConstraints.WEST,java.awt.GridBagConstraints.NONE,
				new java.awt.Insets(10, 10, 5, 10), 0, 0));
		panBase1.add(jTextFieldCompName, new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0,
				java.awt.GridBagConstraints.WEST,java.awt.GridBagConstraints.NONE,
				new java.awt.Insets(10, 5, 5, 10), 0, 0));
		panBase1.add(jLabelSupAccount, new GridBagConstraints(4, 0, 1, 1, 1.0, 0.0,
				java.awt.GridBagConstraints.WEST, java.awt.GridBagConstraints.NONE,
				new java.awt.Insets(10, 10, 5, 10), 0, 0));
		panBase1.add(jTextFieldSupAccount, new GridBagConstraints(5, 0, 1, 1, 1.0, 0.0,
				java.awt.GridBagConstraints.WEST, java.awt.GridBagConstraints.NONE,
				new java.awt.Insets(10, 5, 5, 10), 0, 0));

		panBase1.add(jLabelOppPbu, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
				java.awt.GridBagConstraints.WEST,java.awt.GridBagConstraints.NONE,
				new java.awt.Insets(20, 10, 5, 10), 0, 0));
		panBase1.add(jTextFieldOppPbu, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
				java.awt.GridBagConstraints.WEST,java.awt.GridBagConstraints.NONE,
				new java.awt.Insets(20, 5, 5, 10), 0, 0));
		panBase1.add(jLabelOppCompName, new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0,
				java.awt.GridBagConstraints.WEST,java.awt.GridBagConstraints.NONE,
				new java.awt.Insets(20, 10, 5, 10), 0, 0));
		panBase1.add(jTextFieldOppCompName, new GridBagConstraints(3, 1, 1, 1, 1.0, 0.0,
				java.awt.GridBagConstraints.WEST,java.awt.GridBagConstraints.NONE,
				new java.awt.Insets(20, 5, 5, 10), 0, 0));
		panBase1.add(jLabelOppAccount, new GridBagConstraints(4, 1, 1, 1, 1.0, 0.0,
				java.awt.GridBagConstraints.WEST, java.awt.GridBagConstraints.NONE,
				new java.awt.Insets(20, 10, 5, 10), 0, 0));
		panBase1.add(jTextFieldOppAccount, new GridBagConstraints(5, 1, 1, 1, 1.0, 0.0,
				java.awt.GridBagConstraints.WEST, java.awt.GridBagConstraints.NONE,
				new java.awt.Insets(20, 5, 5, 10), 0, 0));


		//构造按钮面板
		jPanelButton = new JPanel();
		jPanelButton.setLayout(new GridBagLayout());
		// Empty panels in columns 0 and 3 have weight and BOTH fill, so they absorb spare width
		// and keep the two buttons grouped between them.
		JPanel spacePanel = new JPanel();
		spacePanel.setPreferredSize( new java.awt.Dimension(80,19));
		jPanelButton.add(spacePanel, new GridBagConstraints(0,0,1,1,1.0, 1.0,
				GridBagConstraints.WEST, java.awt.GridBagConstraints.BOTH,
				new java.awt.Insets(0,0,0,0), 0,0));
		jPanelButton.add(jButtonConform, new java.awt.GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
				java.awt.GridBagConstraints.WEST,java.awt.GridBagConstraints.NONE,
				new java.awt.Insets(10,10,10,10), 0,0));
		jPanelButton.add(jButtonClose,new GridBagConstraints(2,0,1,1,1.0,1.0,
				java.awt.GridBagConstraints.WEST,java.awt.GridBagConstraints.NONE,
				new java.awt.Insets(10,10,10,10), 0,0));
		jPanelButton.add(new JPanel(),new java.awt.GridBagConstraints(3,0,1,1,1.0,1.0,
				java.awt.GridBagConstraints.CENTER,java.awt.GridBagConstraints.BOTH,
				new java.awt.Insets(0,0,0,0),0,0));

		//加入自定义面板
		contentPane.add(panBase, new java.awt.GridBagConstraints(0, 0, 0, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new java.awt.Insets(
						10, 10, 5, 10), 0, 0));
		// A gridwidth of 0 equals GridBagConstraints.REMAINDER, so this panel and panBase above
		// each span the rest of their row. Rows 1 and 3 stay empty and take no height.
		contentPane.add(panBase1, new java.awt.GridBagConstraints(0, 2, 0, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new java.awt.Insets(
						5, 10, 5, 10), 0, 0));


		contentPane.add(jLabelAreaText, new java.awt.GridBagConstraints(0, 4, 1, 1, 1.0,
				0.0, java.awt.GridBagConstraints.WEST,java.awt.GridBagConstraints.CENTER,
				new java.awt.Insets(8, 30, 5, 0), 0, 0));
		contentPane.add(jScrollPane1, new java.awt.GridBagConstraints(1, 4, 5, 1, 1.0,
				0.0, java.awt.GridBagConstraints.WEST, java.awt.GridBagConstraints.CENTER,
				new java.awt.Insets(8, 5, 5, 10), 0, 0));

		contentPane.add(jPanelButton, new java.awt.GridBagConstraints(0, 5, 0, 1, 1.0, 1.0,
				java.awt.GridBagConstraints.CENTER,java.awt.GridBagConstraints.BOTH,
				new java.awt.Insets(0,0,0,0), 0,0));
		// pack sizes the dialog from the preferred sizes set above; the size is then fixed by
		// disabling resizing.
		pack();
		setResizable(false);
	}
	/**
	 * 设置界面控件的document
	 */
	private void initComponentsDocment(){
		// setDocument replaces the fields' documents after creation; any text typed earlier would
		// be lost, but none exists yet. Quantity is limited to 10 characters and price to 11.
		NumberDocument doc = new NumberDocument();
		doc.setMaxLength(10);
		jTextFieldOrderQty.setDocument(doc);
		PriceDocumnet pricedoc = new PriceDocumnet();
		pricedoc.setMaxLength(11);
		jTextFieldPrice.setDocument(pricedoc);
		//设置备注
		jTextAreaText.setText(UserContext.getInstance().getRemark());
	}


	/********************************* 界面输入校验合法性开始 ************************************/
	/**
	 * 输入校验合法性
	 * @return 合法则返回true
	 */
	private boolean isValidData(){
		// Checks run in a fixed order and stop at the first failure, showing a message. Most
		// failures also move focus to the offending field; unknown security and unknown trading
		// unit do not move focus.
		if (!jTextFieldStockCode.isInputValid())
		{
			Utils.messageShow(this, jTextFieldStockCode.getMessage(), JOptionPane.INFORMATION_MESSAGE);
			jTextFieldStockCode.requestFocus();
			return false;
		}
		//查询证券缓存
		Instrument instr = CacheZone.getInstrument(jTextFieldStockCode.getText().trim());
		if (instr == null)
		{
			Utils.messageShow(this, "证券代码不存在！", JOptionPane.INFORMATION_MESSAGE);
			return false;
		}

		String price = jTextFieldPrice.getText().trim();
		if (!ValidityUtil.isValid(jTextFieldOrderQty.getText().trim())){
			Utils.messageShow(this, "请输入成交数量！", JOptionPane.INFORMATION_MESSAGE);
			jTextFieldOrderQty.requestFocus();
			return false;
		}
		// parseLong throws NumberFormatException on text that is not a plain integer, and nothing
		// here catches it. Ten digits cannot overflow: 9,999,999,999 fits in a long.
		long qty = Long.parseLong(jTextFieldOrderQty.getText().trim());
		// Zero or negative is rejected; for example, "0" parses to 0 and shows the message.
		if (0 >= qty)
		{
			Utils.messageShow(this, "成交数量必须大于零！！", JOptionPane.INFORMATION_MESSAGE);
			jTextFieldOrderQty.requestFocus();
			return false;
		}

		if (!ValidityUtil.isValid(price)){
			Utils.messageShow(this, "请输入成交价格！", JOptionPane.INFORMATION_MESSAGE);
			jTextFieldPrice.requestFocus();
			return false;
		}
		// Written as !(x > 0) so NaN is rejected along with zero and negatives; for example,
		// "0.00" parses to 0.0 and fails.
		if (!(Double.parseDouble(price) > 0)){
			Utils.messageShow(this, "成交价格必须大于零！", JOptionPane.INFORMATION_MESSAGE);
			jTextFieldPrice.requestFocus();
			return false;
		}
		//买方交易单元
		if (!jTextFieldPbu.isInputValid())
		{
			Utils.messageShow(this, jTextFieldPbu.getMessage(), JOptionPane.INFORMATION_MESSAGE);
			jTextFieldPbu.requestFocus();
			return false;
		}
		// The PBU must exist in the cache with a non-null dealerId, because toExigenttradingOrder
		// calls getDealerId on it without further checks. Only the id is checked here; the dealer
		// record itself is not looked up.
		PBU supPbu = CacheZone.getPbu(jTextFieldPbu.getText().trim());
		if (supPbu == null || supPbu.getDealerId() == null)
		{
			Utils.messageShow(this, "买方交易单元不存在或该交易单元对应的交易商不存在！", JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
		//买方账户
		if (!jTextFieldSupAccount.isInputValid())
		{
			Utils.messageShow(this, jTextFieldSupAccount.getMessage(), JOptionPane.INFORMATION_MESSAGE);
			jTextFieldSupAccount.requestFocus();
			return false;
		}
		//卖方交易单元
		if (!jTextFieldOppPbu.isInputValid())
		{
			Utils.messageShow(this, jTextFieldOppPbu.getMessage(), JOptionPane.INFORMATION_MESSAGE);
			jTextFieldOppPbu.requestFocus();
			return false;
		}
		// Same existence and dealerId rule for the seller unit, again with no focus change on
		// failure.
		PBU oppPbu = CacheZone.getPbu(jTextFieldOppPbu.getText().trim());
		if (oppPbu == null || oppPbu.getDealerId() == null)
		{
			Utils.messageShow(this, "卖方交易单元不存在或该交易单元对应的交易商不存在！", JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
		//卖方账户
		if (!jTextFieldOppAccount.isInputValid())
		{
			Utils.messageShow(this, jTextFieldOppAccount.getMessage(), JOptionPane.INFORMATION_MESSAGE);
			jTextFieldOppAccount.requestFocus();
			return false;
		}

		return true;
	}

	/**
	 * 关闭窗口
	 */
	private void closeDialog(){
		dispose();
	}

	/**
	 * 按下确定键监听
	 * @param evt
	 */
	private void btnOKActionPerformed(java.awt.event.ActionEvent evt){
		// Nothing happens if validation fails or the user declines the confirmation built from
		// order.toMessage.
		if (isValidData())
		{
			ExigenttradingOrder order = toExigenttradingOrder();
			//弹出确认窗口
			if (Utils.confirm(order.toMessage()))
			{
				ExigenttradingDataProcessor ctrl = new ExigenttradingDataProcessor();
				// A null return is treated as success; any other string is shown as an error with
				// the main frame as parent. In that case the dialog stays open so the input can be
				// corrected.
				String errMsg = ctrl.processOrder(order);
				if (errMsg != null)
				{
					JOptionPane.showMessageDialog(UIManager.getInstance().getFrame(), errMsg, "Error", JOptionPane.ERROR_MESSAGE);
				}
				else
				{
					//提交成功以后发送订单更新事件
					SimpleEvent event = new SimpleEvent(EzTraderEID.EID_EXIGENTTRADING_UI_ADD, order, null, null);
					ChainServiceImpl.getInstance().getChain().fireEvent(event);
					this.dispose();
					log.info("exigenttrading order："+order.toString());
				}
			}
		}
	}
	/********************************* 界面输入校验合法性结束 ************************************/
	/********************************* 非公开转让委托录入开始 ************************************/

	/**
	 * 非公开转让委托录入
	 * @return ExigenttradingOrder
	 */
	private ExigenttradingOrder toExigenttradingOrder(){
		// Assumes isValidData has just passed, since the BigDecimal, Long.valueOf and getDealerId
		// calls below have no guards of their own. Side is always '1', order type 0, and status 1.
		ExigenttradingOrder order = new ExigenttradingOrder();
		order.setSide('1');
		// Stored as typed, without trimming, unlike the other text fields below.
		order.setSecurity(jTextFieldStockCode.getText());
		// BigDecimal keeps the decimal text exactly, so "10.50" keeps scale 2, unlike the double
		// used only for the sign check in validation.
		order.setPrice(new BigDecimal(jTextFieldPrice.getText().trim()));
		long qty = Long.valueOf(jTextFieldOrderQty.getText().trim());
		order.setQty(qty);
		if(orderRestrictions.isSelected())
			order.setBizType("FAT");//协议交易
		else
			order.setBizType("FPT");//驻场报价

		PBU pbu = CacheZone.getPbu(jTextFieldPbu.getText().trim());
		// The company ids come from each unit's cached dealerId, so the dealer ids follow from the
		// trading units, not from the displayed name fields.
		order.setCompanyid(pbu.getDealerId());

		PBU opppbu = CacheZone.getPbu(jTextFieldOppPbu.getText().trim());
		order.setOppcompanyid(opppbu.getDealerId());

		order.setAccount(jTextFieldSupAccount.getText().trim());
		order.setOppaccount(jTextFieldOppAccount.getText().trim());

		order.setPbu(jTextFieldPbu.getText().trim());
		order.setOppPbu(jTextFieldOppPbu.getText().trim());

		String temp = jTextAreaText.getText().trim();
		// An empty or all-blank remark is sent as a single space instead of an empty string.
		order.setText( temp.equals("") ? " " : temp);

		order.setOrderType(0);
		// Every order built here starts with status 1, as the trailing comment marks.
		order.setStatus(1);//1,已报
		return order;
	}
	/********************************* 非公开转让委托录入结束 ************************************/

}
