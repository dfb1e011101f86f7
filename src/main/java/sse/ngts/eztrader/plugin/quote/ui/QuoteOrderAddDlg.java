/*
 * A Swing dialog for entering a new quote: security code, trading unit, account, buy and sell
 * quantity and price, iceberg quantity, two flags and a remark. Edits to the code or price fields
 * call calculateYield, which fills the two read-only yield fields through YieldCal. When confirm
 * is pressed, isValidData checks the inputs in a fixed order, toQuoteOrder builds a QuoteOrder,
 * and the user confirms its message. QuoteDataProcessor.processOrder then sends it, and a non-null
 * error keeps the dialog open. The constructor must run initComponents before
 * initComponentsDocment, because the second method replaces the documents of fields the first one
 * creates.
 */
package sse.ngts.eztrader.plugin.quote.ui;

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
import java.math.BigDecimal;

import javax.swing.JButton;
import javax.swing.JCheckBox;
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

import sse.ngts.common.core.util.ValidityUtil;
import sse.ngts.common.plugin.view.UIManager;
import sse.ngts.common.plugin.view.ui.swing.text.NumberDocument;
import sse.ngts.common.plugin.view.ui.swing.text.PriceDocumnet;
import sse.ngts.eztrader.plugin.core.cache.CacheZone;
import sse.ngts.eztrader.plugin.core.common.Utils;
import sse.ngts.eztrader.plugin.core.common.YieldCal;
import sse.ngts.eztrader.plugin.core.component.EzAccountJTextField;
import sse.ngts.eztrader.plugin.core.component.EzCommentJTextAreaField;
import sse.ngts.eztrader.plugin.core.component.EzHintTextField;
import sse.ngts.eztrader.plugin.core.component.EzPBUJTextField;
import sse.ngts.eztrader.plugin.core.component.EzSecurityJTextField;
import sse.ngts.eztrader.plugin.core.model.entity.Instrument;
import sse.ngts.eztrader.plugin.core.model.entity.PBU;
import sse.ngts.eztrader.plugin.core.model.entity.UserContext;
import sse.ngts.eztrader.plugin.quote.ctrl.QuoteDataProcessor;
import sse.ngts.eztrader.plugin.quote.entity.QuoteOrder;

/**
 * 新增报价对话框
 *
 */
public class QuoteOrderAddDlg extends JDialog {
	private static final long serialVersionUID = 786128222589667796L;
	private static Logger log = Logger.getLogger(QuoteOrderAddDlg.class);

	private javax.swing.JButton jButtonConform;
	private javax.swing.JButton jButtonClose;
	private javax.swing.JCheckBox jCheckBoxAnonymity;
	private javax.swing.JCheckBox jCheckBoxOrderRestrictions;
	private javax.swing.JPanel jPanelButton;
	/**
	 * Code, trading unit and account use hint fields whose isInputValid and getMessage drive the
	 * first checks in isValidData.
	 */
	private EzHintTextField jTextFieldAccount;
	private javax.swing.JTextField jTextFieldBuyPrice;
	private javax.swing.JTextField jTextFieldBuyQty;
	/**
	 * The two yield fields are disabled and are written only by calculateYield, never typed into.
	 */
	private javax.swing.JTextField jTextFieldBuyYield;
	private EzHintTextField jTextFieldCode;
	private javax.swing.JTextField jTextFieldIceQty;
	private EzHintTextField jTextFieldPbu;
	private javax.swing.JTextField jTextFieldSellPrice;
	private javax.swing.JTextField jTextFieldSellQty;
	private javax.swing.JTextField jTextFieldSellYield;
	private javax.swing.JTextArea jTextAreaText;
	private javax.swing.JTextField jTextFieldStockName;

	/** Creates new form QuoteOrderAddDlg */
	public QuoteOrderAddDlg(java.awt.Frame parent, boolean modal) {
		// initComponents creates every field, so it must run first; initComponentsDocment then
		// swaps documents on those fields and attaches the price listeners.
		super(parent, modal);
		initComponents();
		initComponentsDocment();

		// Escape disposes the dialog while focus is anywhere in its window, the same effect as the
		// close button, without sending anything.
		this.getRootPane().registerKeyboardAction(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				QuoteOrderAddDlg.this.dispose();
			}
		}, KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ESCAPE, 0),
				javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	@SuppressWarnings("unused")
	private void initComponents() {
		this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		this.setTitle("新增报价");
		Container contentPane = getContentPane();
		contentPane.setLayout(new GridBagLayout()); // 初始化布局管理器

		// GridBagLayout 布局行 0
		/* 证券代码变化时调用计算收益率函数 */
		javax.swing.JLabel jLabelStockName = new javax.swing.JLabel();
		jTextFieldStockName = new javax.swing.JTextField();
		javax.swing.JLabel jLabelCode = new javax.swing.JLabel();
		// The security field is given the stock-name field, which is disabled below so the user
		// cannot edit the name directly.
		jTextFieldCode = new EzSecurityJTextField(jTextFieldStockName);
		// Passing '0' makes calculateYield recompute both yields, so typing or deleting a code
		// character refreshes or clears both sides.
		jTextFieldCode.getDocument().addDocumentListener(new DocumentListener() { // 证券代码的文本监听事件
			@Override
			public void changedUpdate(DocumentEvent e) {
				// For plain text, Swing sends insertUpdate and removeUpdate, so those two delegate
				// here to share one handler.
				calculateYield('0');
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				changedUpdate(e);
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				changedUpdate(e);
			}
		});
		javax.swing.JLabel jLabelPbu = new javax.swing.JLabel();
		jTextFieldPbu = new EzPBUJTextField();
		javax.swing.JLabel jLabelAccount = new javax.swing.JLabel();
		jTextFieldAccount = new EzAccountJTextField();
		jLabelCode.setText("证券代码");
		jLabelStockName.setText("证券名称");
		jLabelPbu.setText("交易单元");
		jLabelAccount.setText("证券账户");
		jTextFieldStockName.setPreferredSize(new java.awt.Dimension(80, 19));
		jTextFieldStockName.setEnabled(false);
		// 添加 0 行的组件 及 相应的约束
		contentPane.add(jLabelCode, new GridBagConstraints(0, 0, 1, 1, 1.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(20, 10, 5, 10), 0, 0));
		contentPane.add(jTextFieldCode, new GridBagConstraints(1, 0, 1, 1, 1.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(20, 5, 5, 10), 0, 0));
		contentPane.add(jLabelStockName, new GridBagConstraints(2, 0, 1, 1, 1.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(20, 10, 5, 10), 0, 0));
		contentPane.add(jTextFieldStockName, new GridBagConstraints(3, 0, 1, 1,
				1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(20, 5, 5, 10), 0, 0));

		// 添加 1 行的组件 及 相应的约束
		contentPane.add(jLabelPbu, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(20, 10, 5, 10), 0, 0));
		contentPane.add(jTextFieldPbu, new GridBagConstraints(1, 1, 1, 1, 1.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(20, 5, 5, 10), 0, 0));
		contentPane.add(jLabelAccount, new GridBagConstraints(2, 1, 1, 1, 1.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(20, 10, 5, 10), 0, 0));
		contentPane.add(jTextFieldAccount, new GridBagConstraints(3, 1, 1, 1,
				1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(20, 5, 5, 10), 0, 0));
		// gridwidth 0 is GridBagConstraints.REMAINDER, and weights of 1.0 with BOTH fill make this
		// empty panel absorb spare space at the end of the row.
		contentPane.add(new JPanel(), new GridBagConstraints(6, 0, 0, 1, 1.0 , 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));

		// 添加 2 行的组件 及 相应的约束
	    javax.swing.JLabel jLabelBuyQty = new javax.swing.JLabel();
        javax.swing.JPanel jPanelTemp1 = new javax.swing.JPanel();
        javax.swing.JLabel jLabelUnit1 = new javax.swing.JLabel();

		javax.swing.JLabel jLabelBuyPrice = new javax.swing.JLabel();
		javax.swing.JLabel jLabelBuyYield = new javax.swing.JLabel();

		javax.swing.JLabel jLabelSellQty = new javax.swing.JLabel();
	    javax.swing.JPanel jPanelTemp2 = new javax.swing.JPanel();
	    javax.swing.JLabel jLabelUnit2 = new javax.swing.JLabel();

        javax.swing.JLabel jLabelSellPrice = new javax.swing.JLabel();
        javax.swing.JLabel jLabelSellYield = new javax.swing.JLabel();

        jTextFieldBuyPrice = new javax.swing.JTextField(); //买入价
        jTextFieldBuyQty = new javax.swing.JTextField();   //买入数量
        jTextFieldBuyYield = new javax.swing.JTextField(); // 收益率

        jTextFieldSellPrice = new javax.swing.JTextField();
        jTextFieldSellYield = new javax.swing.JTextField(); //设置显示 收益率Y
        jTextFieldSellQty = new javax.swing.JTextField();  //卖出数量

        jLabelBuyYield.setText("收益率");
        jLabelBuyPrice.setText("买入价");
        jTextFieldBuyYield.setEnabled(false);

        jLabelUnit1.setText("手");
        jLabelBuyQty.setText("买入数量");
        jTextFieldBuyQty.setPreferredSize(new java.awt.Dimension(80,19)); //设置显示框的大小

        // BorderLayout puts the quantity field at the left with the lot unit label beside it, so
        // the pair occupies a single grid cell.
        jPanelTemp1.setLayout(new BorderLayout());
        jPanelTemp1.add(jTextFieldBuyQty, BorderLayout.WEST);	//在其左侧设置文本框
        jPanelTemp1.add(jLabelUnit1, BorderLayout.CENTER); //设置居中 中控的位置
        jTextFieldBuyPrice.setPreferredSize(new java.awt.Dimension(80,19));
        jTextFieldBuyYield.setPreferredSize(new java.awt.Dimension(80,19));
        //添加组件控件
        contentPane.add(jLabelBuyQty, new GridBagConstraints(0, 2, 1, 1, 1.0,
        			0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
        			new Insets(20, 10, 5, 10), 0, 0));
        contentPane.add(jPanelTemp1, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
    		    		GridBagConstraints.WEST, GridBagConstraints.NONE,
    		    		new Insets(20, 5, 5, 10), 0, 0));
		contentPane.add(jLabelBuyPrice, new GridBagConstraints(2, 2, 1, 1, 1.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(20, 10, 5, 10), 0, 0));
		contentPane.add(jTextFieldBuyPrice, new GridBagConstraints(3, 2, 1, 1,
				1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(20, 5, 5, 10), 0, 0));
		contentPane.add(jLabelBuyYield, new GridBagConstraints(4, 2, 1, 1, 1.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(20, 10, 5, 10), 0, 0));
		contentPane.add(jTextFieldBuyYield, new GridBagConstraints(5, 2, 1, 1,
				1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(20, 5, 5, 10), 0, 0));
		contentPane.add(new JPanel(), new GridBagConstraints(6, 1, 0, 1, 1, 1.0,
    		    		GridBagConstraints.CENTER, GridBagConstraints.BOTH,
    		    		new Insets(0, 0, 0, 0), 0, 0));
		// 添加 3 行的组件 及 相应的约束
		jLabelUnit2.setText("手");
        jLabelSellQty.setText("卖出数量");
        jTextFieldSellQty.setPreferredSize(new java.awt.Dimension(80,19)); //设置显示框的大小
        jPanelTemp2.setLayout(new BorderLayout());
        jPanelTemp2.add(jTextFieldSellQty, BorderLayout.WEST);	//在其左侧设置文本框
        jPanelTemp2.add(jLabelUnit2, BorderLayout.CENTER); //设置居中 中控的位置
        //添加组件控件
        contentPane.add(jLabelSellQty, new GridBagConstraints(0, 3, 1, 1, 1.0,
    			0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
    			new Insets(20, 10, 5, 10), 0, 0));
        contentPane.add(jPanelTemp2, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0,
        				GridBagConstraints.WEST, GridBagConstraints.NONE,
        				new Insets(20, 5, 5, 10), 0, 0));
		jLabelSellPrice.setText("卖出价");
		contentPane.add(jLabelSellPrice, new GridBagConstraints(2, 3, 1, 1, 1.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(20, 10, 5, 10), 0, 0));

        jTextFieldSellPrice.setPreferredSize(new java.awt.Dimension(80,19)); //设置显示框的大小
        contentPane.add(jTextFieldSellPrice, new GridBagConstraints(3, 3, 1, 1,
    			1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
    			new Insets(20, 5, 5, 10), 0, 0));
        jLabelSellYield.setText("收益率");
        contentPane.add(jLabelSellYield, new GridBagConstraints(4, 3, 1, 1, 1.0,
    			0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
    			new Insets(20, 10, 5, 10), 0, 0));
		jTextFieldSellYield.setEnabled(false);
		jTextFieldSellYield.setPreferredSize(new java.awt.Dimension(80, 19));
		contentPane.add(jTextFieldSellYield, new GridBagConstraints(5, 3, 1, 1,
				1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(20, 5, 5, 10), 0, 0));
		contentPane.add(new JPanel(), new GridBagConstraints(6, 2, 0, 1, 1.0, 1.0,
        				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
        				new Insets(0, 0, 0, 0), 0, 0));

		// 添加 4 行的组件 及 相应的约束
		javax.swing.JLabel jLabelIceQty = new javax.swing.JLabel();
		javax.swing.JPanel jPanelTemp = new javax.swing.JPanel();
		javax.swing.JLabel jLabelUnit = new javax.swing.JLabel();

		jCheckBoxOrderRestrictions = new javax.swing.JCheckBox();
		jCheckBoxAnonymity = new javax.swing.JCheckBox();
		jTextFieldIceQty = new javax.swing.JTextField();

		jCheckBoxOrderRestrictions.setText("做市报价");
		jCheckBoxAnonymity.setText("匿名报价");

		jLabelUnit.setText("手");
		jLabelIceQty.setText("冰山订单");
		jTextFieldIceQty.setPreferredSize(new java.awt.Dimension(80, 19));

		jPanelTemp.setLayout(new BorderLayout());
		jPanelTemp.add(jTextFieldIceQty, BorderLayout.WEST);
		jPanelTemp.add(jLabelUnit, BorderLayout.CENTER); //设置居中中控的位置
		
		contentPane.add(jLabelIceQty, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(20, 10, 5, 10), 0, 0));
		contentPane.add(jPanelTemp, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(20, 5, 5, 10), 0, 0));
		// Each check box spans two grid columns, so the pair lines up under the price and yield
		// columns above.
		contentPane.add(jCheckBoxOrderRestrictions, new GridBagConstraints(2, 4,
				2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(20, 10, 5, 10), 0, 0));
		contentPane.add(jCheckBoxAnonymity, new GridBagConstraints(4, 4, 2, 1,
				1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(20, 10, 5, 10), 0, 0));
		contentPane.add(new JPanel(), new GridBagConstraints(6, 3, 0, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));

		// 添加 5 行的组件 及 相应的约束
		javax.swing.JLabel jLabelAreaText = new javax.swing.JLabel("备注");
		jTextAreaText = new EzCommentJTextAreaField();
		javax.swing.JScrollPane jScrollPane1 = new javax.swing.JScrollPane();
		jScrollPane1.setViewportView(jTextAreaText);

		contentPane.add(jLabelAreaText, new GridBagConstraints(0, 5, 1, 1, 1.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(20, 10, 5, 10), 0, 0));
		// The remark scroll pane spans five columns, from column 1 through column 5.
		contentPane.add(jScrollPane1, new GridBagConstraints(1, 5, 5, 1, 1.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(20, 5, 5, 10), 0, 0));

		// 添加 6 行的组件 及 相应的约束
		jPanelButton = new javax.swing.JPanel();
		jPanelButton.setLayout(new GridBagLayout());
		JPanel spacePanel = new JPanel();
		// A fixed 100-pixel spacer in column 0 of the button panel offsets the buttons from the
		// left edge.
		spacePanel.setPreferredSize(new java.awt.Dimension(100, 19));

		jButtonConform = new javax.swing.JButton();
		jButtonClose = new javax.swing.JButton();

		jButtonConform.setText("确定");
		jButtonClose.setText("关闭");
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

		// 价格输入框失去焦点时格式化价格
		jTextFieldBuyPrice.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent evt) {
				jTextFieldBuyPrice.setText(Utils.formatPrice(jTextFieldBuyPrice.getText().trim()));
			}
		});
		jTextFieldSellPrice.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent evt) {
				jTextFieldSellPrice.setText(Utils.formatPrice(jTextFieldSellPrice.getText().trim()));
			}
		});

		jPanelButton.add(spacePanel, new GridBagConstraints(0, 0, 1, 1, 1.0 , 1.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
		jPanelButton.add(jButtonConform, new GridBagConstraints(1, 0, 1, 1, 1.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(20, 10, 5, 10), 0, 0));
		jPanelButton.add(jButtonClose, new GridBagConstraints(2, 0, 1, 1, 1.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(20, 5, 5, 10), 0, 0));
		jPanelButton.add(new JPanel(), new GridBagConstraints(3, 0, 1, 1, 1.0 , 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));

		// The button panel takes the whole of row 6, because gridwidth 0 means REMAINDER.
		contentPane.add(jPanelButton, new GridBagConstraints(0, 6, 0, 1, 1.0 , 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));

		// pack sizes the window from the preferred sizes set above; resizing is then disabled, so
		// the fixed 80x19 fields keep their layout.
		this.pack(); // 大小自适应
		this.setResizable(false); // 禁止大小改变。
	}

	/**
	 * Replaces the documents of the quantity and price fields with NumberDocument and
	 * PriceDocumnet to limit length. Ten characters of digits always fit in a long for the later
	 * Long.parseLong and Long.valueOf calls.
	 */
	private void initComponentsDocment() {
		NumberDocument doc = new NumberDocument();
		doc.setMaxLength(10);
		jTextFieldBuyQty.setDocument(doc);

		doc = new NumberDocument();
		doc.setMaxLength(10);
		jTextFieldSellQty.setDocument(doc);

		doc = new NumberDocument();
		doc.setMaxLength(10);
		jTextFieldIceQty.setDocument(doc);

		PriceDocumnet pricedoc = new PriceDocumnet();
		pricedoc.setMaxLength(11);
		jTextFieldBuyPrice.setDocument(pricedoc);

		pricedoc = new PriceDocumnet();
		pricedoc.setMaxLength(11);
		jTextFieldSellPrice.setDocument(pricedoc);

		// The remark is pre-filled from the user context, so a stored default remark appears each
		// time the dialog opens.
		jTextAreaText.setText(UserContext.getInstance().getRemark());

		// Must come after the setDocument calls. A listener added earlier would sit on the
		// discarded documents and never fire.
		setDocumentListener();
	}

	// 设置监听状态函数 ,针对买卖价格 进行监听
	private void setDocumentListener() {
		// 为买入价设置监听事件
		jTextFieldBuyPrice.getDocument().addDocumentListener(
				new DocumentListener() {
					@Override
					public void changedUpdate(DocumentEvent e) {
						calculateYield('1');
					}

					@Override
					public void insertUpdate(DocumentEvent e) {
						changedUpdate(e);
					}

					@Override
					public void removeUpdate(DocumentEvent e) {
						changedUpdate(e);
					}
				});
		// 为卖出价格设置监听事件
		jTextFieldSellPrice.getDocument().addDocumentListener(
				new DocumentListener() {
					@Override
					public void changedUpdate(DocumentEvent e) {
						calculateYield('2');
					}

					@Override
					public void insertUpdate(DocumentEvent e) {
						changedUpdate(e);
					}

					@Override
					public void removeUpdate(DocumentEvent e) {
						changedUpdate(e);
					}
				});
	}

	/**
	 * Checks stop at the first failure, show a message and usually focus the offending field. The
	 * order is code, instrument in cache, trading unit, unit with a dealer, account, iceberg, then
	 * the buy and sell legs. Each leg needs both quantity and price, each greater than zero; a leg
	 * left fully empty is skipped.
	 */
	private boolean isValidData() { //对数据进行合理性验证
		if (!jTextFieldCode.isInputValid()) {//确认证券代码
			Utils.messageShow(this, jTextFieldCode.getMessage(), JOptionPane.INFORMATION_MESSAGE);
			jTextFieldCode.requestFocus();
			return false;
		}

		Instrument instr = CacheZone.getInstrument(jTextFieldCode.getText()
				.trim());
		// The cache lookup uses the trimmed code. A missing instrument or trading unit shows a
		// message but does not move focus.
		if (instr == null) { // 如果数据没有查到 则报错 返回
			Utils.messageShow(this, "证券代码不存在！",
					JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
		if (!jTextFieldPbu.isInputValid()) {//确认交易单元
			Utils.messageShow(this, jTextFieldPbu.getMessage(), JOptionPane.INFORMATION_MESSAGE);
			jTextFieldPbu.requestFocus();
			return false;
		}
		PBU pbu = CacheZone.getPbu(jTextFieldPbu.getText().trim());
		if (pbu == null || pbu.getDealerId() == null) {
			Utils.messageShow(this, "该交易单元不存在或该交易单元对应的交易商不存在！",
					JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
		if (!jTextFieldAccount.isInputValid()) {// 确认账户
			Utils.messageShow(this, jTextFieldAccount.getMessage(), JOptionPane.INFORMATION_MESSAGE);
			jTextFieldAccount.requestFocus();
			return false;
		}
		// The iceberg quantity is optional; when entered, zero is rejected, so "0" fails here
		// while an empty field passes.
		if (ValidityUtil.isValid(jTextFieldIceQty.getText().trim())) { //任何不为空则 为true
			if (Long.parseLong(jTextFieldIceQty.getText()) <= 0) { //处理非法字符以外的错误数据
				Utils.messageShow(this, "冰山订单必须大于零！",
						JOptionPane.INFORMATION_MESSAGE);
				jTextFieldIceQty.requestFocus();
				return false;
			}
		}
		String sureBuyNumber = jTextFieldBuyQty.getText().trim();
		String sureBuyPrice = jTextFieldBuyPrice.getText().trim();
		String sureSellNumber = jTextFieldSellQty.getText().trim();
		String sureSellPrice = jTextFieldSellPrice.getText().trim();
		
		// At least one of the four leg fields must be filled. For example, all four empty shows
		// "请输入报价数据" and focuses buy quantity.
		if (!(ValidityUtil.isValid(sureBuyNumber)||ValidityUtil.isValid(sureBuyPrice)
				||ValidityUtil.isValid(sureSellNumber)||ValidityUtil.isValid(sureSellPrice))) {
			Utils.messageShow(this, "请输入报价数据！", JOptionPane.INFORMATION_MESSAGE);
			jTextFieldBuyQty.requestFocus();
			return false;
		} else if(ValidityUtil.isValid(sureBuyNumber)) {
			if (!ValidityUtil.isValid(sureBuyPrice)) {
				Utils.messageShow(this, "请输入买入报价！", JOptionPane.INFORMATION_MESSAGE);
				jTextFieldBuyPrice.requestFocus();
				return false;
			} else {
				// Prices are compared as floats only for the sign test; the exact value later goes
				// into a BigDecimal.
				if ( Float.valueOf(sureBuyPrice) <= 0) { //买入价格
					Utils.messageShow(this, "买入价格必须大于零！", JOptionPane.INFORMATION_MESSAGE);
					jTextFieldBuyPrice.requestFocus();
					return false;
				}
			}
		}
		if (ValidityUtil.isValid(sureBuyPrice)) {
			if (!(ValidityUtil.isValid(sureBuyNumber))) {
				Utils.messageShow(this, "请输入买入数量！", JOptionPane.INFORMATION_MESSAGE);
				jTextFieldBuyQty.requestFocus();
				return false;
			} else {
				if ( Long.parseLong(sureBuyNumber) <= 0) {
					Utils.messageShow(this, "买入数量必须大于零！", JOptionPane.INFORMATION_MESSAGE);
					jTextFieldBuyQty.requestFocus();
					return false;
				}
			}
		}
		// The sell leg gets the same two-way check as the buy leg, so a half-filled sell side is
		// rejected whatever the buy side holds.
		if (ValidityUtil.isValid(sureSellNumber)) {
			if (!ValidityUtil.isValid(sureSellPrice)) {
				Utils.messageShow(this, "请输入卖出报价！", JOptionPane.INFORMATION_MESSAGE);
				jTextFieldSellPrice.requestFocus();
				return false;
			} else {
				if ( Float.valueOf(sureSellPrice) <= 0) { //卖出价格
					Utils.messageShow(this, "卖出价格必须大于零！", JOptionPane.INFORMATION_MESSAGE);
					jTextFieldSellPrice.requestFocus();
					return false;
				}
			}
		}
		if (ValidityUtil.isValid(sureSellPrice)) {
			if (!(ValidityUtil.isValid(sureSellNumber))) {
				Utils.messageShow(this, "请输入卖出数量！", JOptionPane.INFORMATION_MESSAGE);
				jTextFieldSellQty.requestFocus();
				return false;
			} else {
				if ( Long.parseLong(sureSellNumber) <= 0) { //卖出数量
					Utils.messageShow(this, "卖出数量必须大于零！", JOptionPane.INFORMATION_MESSAGE);
					jTextFieldSellQty.requestFocus();
					return false;
				}
			}
		}

		return true;
	}

	private void closeDialog() {// 取消对话框
		this.dispose();
	}

	/**
	 * Runs validation, then builds the order and asks the user to confirm its message. If the user
	 * declines, nothing is sent and the dialog stays open.
	 */
	private void btnOKActionPerformed(java.awt.event.ActionEvent evt) {//处理录入数据
		if (isValidData()) {//确认数据
			QuoteOrder order = toQuoteOrder();//将显示域的数据转化为QuotOrder对象
			if (Utils.confirm(order.toMessage())) {
				QuoteDataProcessor ctrl = new QuoteDataProcessor();
				// A null return means success and closes the dialog. Any other string is shown in
				// an error box parented on the main frame, and the dialog stays open for
				// correction.
				String errMsg = ctrl.processOrder(order);
				if (errMsg != null) {
					JOptionPane.showMessageDialog(UIManager.getInstance().getFrame(), errMsg, "Error",
							JOptionPane.ERROR_MESSAGE);
				} else {
					this.dispose();
				}

				// Logged after processing whether it succeeded or failed, but only when the user
				// confirmed.
				log.info("quote order：" + order.toString());
			}
		}
	}

	/**
	 * Assumes isValidData has passed, so every quantity paired with a price parses. The leave
	 * quantity always starts equal to the entered quantity.
	 */
	private QuoteOrder toQuoteOrder() {
		QuoteOrder order = new QuoteOrder();
		order.setSecurity(jTextFieldCode.getText());
		order.setAccount(jTextFieldAccount.getText().trim());
		// An empty remark is replaced by a single space; a whitespace-only remark is kept as
		// typed.
		order.setText(jTextAreaText.getText().isEmpty() ? " " : jTextAreaText
				.getText());

		// With both prices filled, the order is two-sided with side '0'. The buy leg goes into
		// price/qty and the sell leg into price2/qty2.
		if (ValidityUtil.isValid(jTextFieldBuyPrice.getText()) &&
				ValidityUtil.isValid(jTextFieldSellPrice.getText())) {
			long qty;
			qty = Long.valueOf(jTextFieldBuyQty.getText().trim());
			order.setSide('0');
			order.setPrice(new BigDecimal(jTextFieldBuyPrice.getText().trim()));
			order.setQty(qty);
			order.setLeaveQty(qty);

			qty = Long.valueOf(jTextFieldSellQty.getText().trim());
			order.setPrice2(new BigDecimal(jTextFieldSellPrice.getText().trim()));
			order.setQty2(qty);
			order.setLeaveQty2(qty);
		} else {
			// One-sided case: side '1' carries the buy leg and side '2' the sell leg in the single
			// price/qty slot. For example, buy price 100.25 and qty 5 with the sell side empty
			// gives side '1', price 100.25, qty 5 and leave 5.
			long qty = 0;
			BigDecimal price = null;
			char side = '1';
			if (ValidityUtil.isValid(jTextFieldBuyPrice.getText())) {
				price = new BigDecimal(jTextFieldBuyPrice.getText().trim());
				qty = Long.valueOf(jTextFieldBuyQty.getText().trim());
				side = '1';
			} else {
				price = new BigDecimal(jTextFieldSellPrice.getText().trim());
				qty = Long.valueOf(jTextFieldSellQty.getText().trim());
				side = '2';
			}
			order.setPrice(price);
			order.setSide(side);
			order.setQty(qty);
			order.setLeaveQty(qty);

		}

		order.setPbu(jTextFieldPbu.getText());

		// Display quantity is set only when an iceberg size was entered; otherwise the order keeps
		// its default.
		if (ValidityUtil.isValid(jTextFieldIceQty.getText())) {
			order.setDisplayQty(Long.valueOf(jTextFieldIceQty.getText()));
		}

		// Checking the market-making box sets restriction '5', otherwise '0'. Anonymity maps to 1
		// or 0 in the same way.
		if (jCheckBoxOrderRestrictions.isSelected()) {
			order.setOrderRestrictions(String.valueOf('5'));
		} else {
			order.setOrderRestrictions(String.valueOf('0'));
		}
		if (jCheckBoxAnonymity.isSelected()) {
			order.setPreTradeAnonymity(1);
		} else {
			order.setPreTradeAnonymity(0);
		}
		// Status 1 and order type 0 are fixed for every quote built by this dialog.
		order.setStatus(1);
		order.setOrderType(0);
		return order;
	}

	// 收益计算函数
	private void calculateYield(char bs) {
		String yield;
		double price;
		if (jTextFieldCode.getText().length() < 6) { // 证券代码不合法
			jTextFieldBuyYield.setText("");
			jTextFieldSellYield.setText("");
			return;
		}
		if (bs == '1') { // 买入收益率
			if (!ValidityUtil.isValid(jTextFieldBuyPrice.getText())) {
				jTextFieldBuyYield.setText("");
				return;
			} else {
				// The trimmed price is parsed as a double and passed with the trimmed code to
				// YieldCal.getYield. Its result is shown as text with String.valueOf.
				price = Double.valueOf(jTextFieldBuyPrice.getText().trim());
				yield = String.valueOf(YieldCal.getYield(jTextFieldCode.getText()
						.trim(), price));
				jTextFieldBuyYield.setText(yield);
			}
		} else if (bs == '2') { // 卖出收益率
			if (!ValidityUtil.isValid(jTextFieldSellPrice.getText())) {
				jTextFieldSellYield.setText("");
				return;
			} else {
				price = Double.valueOf(jTextFieldSellPrice.getText().trim());
				yield = String.valueOf(YieldCal.getYield(jTextFieldCode.getText()
						.trim(), price));
				jTextFieldSellYield.setText(yield);
			}
		} else {
			// Each recursive call rechecks the code length, then handles one leg, so an empty
			// price on either side just clears that side's yield.
			calculateYield('1');
			calculateYield('2');
		}
	}
}
