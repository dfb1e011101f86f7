/*
 * Shows a dialog for querying bond pre-issue trades, with a filter panel on top and a
 * BondissueOrderTradeTablePanel below. The query button, or Enter in any filter field or combo
 * box, builds a BondissueTrade filter from the fields. It passes that filter, with the begin and
 * end date strings, to the bondissue trade DAO and replaces the table's rows with the result. Both
 * dates start at CacheZone's business date, parsed as yyyyMMdd, and go back to it on reset. A
 * query is refused with a message unless both pickers hold a date, and Escape or closing the
 * window disposes the dialog.
 */
package sse.ngts.eztrader.plugin.bondissue.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

import sse.ngts.common.core.util.StringUtil;
import sse.ngts.common.core.util.ValidityUtil;
import sse.ngts.common.plugin.view.ui.swing.date.JEzDatePicker;
import sse.ngts.eztrader.plugin.bondissue.database.jdbc.EzTraderJDBCBondissueDAOMgr;
import sse.ngts.eztrader.plugin.bondissue.entity.BondissueTrade;
import sse.ngts.eztrader.plugin.core.cache.CacheZone;
import sse.ngts.eztrader.plugin.core.common.Utils;
import sse.ngts.eztrader.plugin.core.component.EzAccountJTextField;
import sse.ngts.eztrader.plugin.core.component.EzHintTextField;
import sse.ngts.eztrader.plugin.core.component.EzPBUJTextField;
import sse.ngts.eztrader.plugin.core.component.EzSecurityJTextField;
import sse.ngts.eztrader.plugin.core.component.EzSideJComBox;

/**
 * Every widget is built once, in initComponents. Besides widget contents, the only state that
 * changes between queries is the two cached date strings.
 */
public class BondissueOrderTradeQueryDlg extends JDialog{
	private static Logger log = Logger.getLogger(BondissueOrderTradeQueryDlg.class);

	private static final long serialVersionUID = -6199517652296096744L;
	// 窗口布局所需变量
	private JButton btnOK;
	private JButton btnReset;
	private JPanel jPanelButton;
	private BondissueOrderTradeTablePanel tradeOrderPanel;
	private JLabel jLabelAccount;
	private JLabel jLabelCode;
	private EzHintTextField jTextFieldAccount;
	private EzHintTextField jTextFieldCode;
	private JComboBox jComboBoxBS;
	private JLabel jLabelBS;
	
	private JComboBox jComboBoxType;
	private JLabel jLabelType;
	
	private EzHintTextField jTextFieldPBU;
	private JLabel jLabelPBU;
	
	// 起始日期
	private String dateBeginString = CacheZone.getBizDate();
	private JLabel dateBeginLbl;
	private JEzDatePicker dateBeginPicker;

	// 终止日期
	private String dateEndString = CacheZone.getBizDate();
	private JLabel dateEndLbl;
	private JEzDatePicker dateEndPicker;

	/**
	 * Builds all widgets first, then binds Escape on the root pane with WHEN_IN_FOCUSED_WINDOW, so
	 * Escape closes the dialog whichever child has focus.
	 */
	public BondissueOrderTradeQueryDlg(java.awt.Frame parent, boolean modal) {
		super(parent, modal);
		initComponents();
		
		getRootPane().registerKeyboardAction(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				BondissueOrderTradeQueryDlg.this.dispose();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	/**
	 * Reads the picker's current text, runs it through StringUtil.trimCode with '/', caches the
	 * result in dateBeginString and returns it. Call isBeginDateStringValid first, because an
	 * unselected picker yields its placeholder text.
	 */
	public String getBeginDateString(){
		dateBeginString = StringUtil.trimCode(dateBeginPicker.getSelectedDateString(), '/');
		return dateBeginString;
	}
	
	/**
	 * Same as getBeginDateString, but for the end picker, caching into dateEndString.
	 */
	public String getEndDateString(){
		dateEndString = StringUtil.trimCode(dateEndPicker.getSelectedDateString(), '/');
		return dateEndString;
	}
	/**
	 * Creates and lays out every widget, called once from the constructor. Every filter input
	 * forwards Enter to btnOK.doClick(), so every query path runs through btnQueryActionPerformed.
	 */
	private void initComponents() {
		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		this.setTitle("国债预发行成交查询");
		
		jPanelButton = new JPanel();
		jPanelButton.setPreferredSize(new Dimension(900, 80));
		btnOK = new JButton();
		btnReset = new JButton();
		tradeOrderPanel = new BondissueOrderTradeTablePanel();
		tradeOrderPanel.setPreferredSize(new Dimension(900, 350));
		jLabelBS = new JLabel("买卖方向");
		jLabelType = new JLabel("成交类型");
		jLabelCode = new JLabel();
		jTextFieldCode = new EzSecurityJTextField(false);
		jTextFieldCode.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				btnOK.doClick();
			}
		});
		
		jLabelAccount = new JLabel();
		jTextFieldAccount = new EzAccountJTextField();
		jTextFieldAccount.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				btnOK.doClick();
			}
		});
		jComboBoxBS = new EzSideJComBox();
		// A key listener means only Enter starts a query; choosing an item with the mouse, which
		// fires a combo box's action listeners, does not.
		jComboBoxBS.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					btnOK.doClick();
				}
			}
		});
		jComboBoxType = new JComboBox();
		jComboBoxType.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					btnOK.doClick();
				}
			}
		});
		
		// Index order matters: btnQueryActionPerformed maps index 1 to applID BIP, index 2 to BIY
		// and the blank index 0 to an empty applID, and reset selects index 0.
		DefaultComboBoxModel model = (DefaultComboBoxModel)jComboBoxType.getModel();
		model.addElement("");
		model.addElement("价格申报");
		model.addElement("利率申报");
		
		jComboBoxBS.setPreferredSize(new Dimension(70, 19));
		jComboBoxType.setPreferredSize(new Dimension(90, 19));
		jLabelCode.setText("证券代码");
		jLabelAccount.setText("证券账户");
		
		jTextFieldPBU = new EzPBUJTextField();
		jTextFieldPBU.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				btnOK.doClick();
			}
		});
		jLabelPBU = new JLabel("交易单元");
		jTextFieldPBU.setPreferredSize(new Dimension(50, 19));
		jTextFieldCode.setPreferredSize(new Dimension(80, 19));
		jTextFieldAccount.setPreferredSize(new Dimension(80, 19));

		// 日期控件初始化
		dateBeginLbl = new JLabel("起始日");
		dateBeginPicker = new JEzDatePicker();
		dateBeginPicker.setPreferredSize(new Dimension(90, 20));
		// dateBeginString already holds the business date here, because field initializers run
		// before the constructor calls initComponents. A blank date leaves the picker at its
		// default, and a value that is not yyyyMMdd is logged and also leaves it unset.
		if (!dateBeginString.trim().equals("")){
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
			try {
				dateBeginPicker.setSelectedDate(dateFormat.parse(dateBeginString));
			} catch (ParseException e) {
				log.error("EzTrader setDate error", e);
			}
		}	
		
		dateEndLbl = new JLabel("终止日");
		dateEndPicker = new JEzDatePicker();
		dateEndPicker.setPreferredSize(new Dimension(90, 20));
		// Same seeding for the end picker, from its own copy of the business date.
		if (!dateEndString.trim().equals("")){
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
			try {
				dateEndPicker.setSelectedDate(dateFormat.parse(dateEndString));
			} catch (ParseException e) {
				log.error("EzTrader setDate error", e);
			}
		}
		

		
		jPanelButton.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));

		btnOK.setText("查询");
		btnReset.setText("重置");
		btnOK.setPreferredSize(new Dimension(60, 22));
		btnReset.setPreferredSize(new Dimension(60, 22));

		btnOK.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				btnQueryActionPerformed();
			}
		});

		btnReset.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent evt){
				btnResetActionPerformed();
			}
		});
		
		
		// Two-row grid. Row 0 holds the code, account, trading unit, side and type label/field
		// pairs in columns 0 to 9. Row 1 holds the two date pickers and both buttons in columns 0
		// to 5, with a 5-pixel top inset to space the rows. All cells keep their preferred size
		// (weights 0, fill NONE) and are anchored west.
		jPanelButton.setLayout(new GridBagLayout());
		jPanelButton.add(jLabelCode, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
		jPanelButton.add(jTextFieldCode, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
		jPanelButton.add(jLabelAccount, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
		jPanelButton.add(jTextFieldAccount, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
		
		jPanelButton.add(jLabelPBU, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
		jPanelButton.add(jTextFieldPBU, new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
		
		jPanelButton.add(jLabelBS, new GridBagConstraints(6, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
		jPanelButton.add(jComboBoxBS, new GridBagConstraints(7, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
		
		jPanelButton.add(jLabelType, new GridBagConstraints(8, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
		jPanelButton.add(jComboBoxType, new GridBagConstraints(9, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
		
		//行间空
		jPanelButton.add(dateBeginLbl, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 10), 0, 0));
		jPanelButton.add(dateBeginPicker, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 10), 0, 0));
		jPanelButton.add(dateEndLbl, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 10), 0, 0));
		jPanelButton.add(dateEndPicker, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 10), 0, 0));
		
		jPanelButton.add(btnOK, new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 10), 0, 0));
		jPanelButton.add(btnReset, new GridBagConstraints(5, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 10), 0, 0));

		// Filters sit NORTH and the table fills CENTER. pack sizes the dialog from the preferred
		// sizes set above, both panels being 900 wide, and the size is then fixed.
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		contentPane.add(jPanelButton, BorderLayout.NORTH);
		contentPane.add(tradeOrderPanel, BorderLayout.CENTER);
		
		pack();
		setResizable(false);
	}

	/**
	 * A picker counts as holding a date unless its text equals the placeholder '-- 请选择 --'.
	 */
	public boolean isBeginDateStringValid(){
		if ( dateBeginPicker.getSelectedDateString().equals("-- 请选择 --") )
			return false;
		return true;
	}
	
	public boolean isEndDateStringValid(){
		if ( dateEndPicker.getSelectedDateString().equals("-- 请选择 --") )
			return false;
		return true;
	}
	// 执行查询
	private void btnQueryActionPerformed() {
		// Both pickers must hold a date. Otherwise nothing is queried and the table keeps its
		// current rows.
		if ( isBeginDateStringValid() && isEndDateStringValid() )
		{
			dateBeginString = getBeginDateString();
			dateEndString = getEndDateString();
			
			BondissueTrade trade = new BondissueTrade();
			// Text filters are trimmed, so a field holding only spaces sends an empty string.
			trade.setAccount(jTextFieldAccount.getText().trim());
			trade.setSecurity(jTextFieldCode.getText().trim());
			trade.setPbu(jTextFieldPBU.getText().trim());
			// Side combo: index 1 sends '1', index 2 sends '2', and index 0 or no selection (-1)
			// sends '0'.
			int index = jComboBoxBS.getSelectedIndex();
			if ( index == 1 )
				trade.setSide('1');
			else if ( index == 2 )
				trade.setSide('2');
			else
				trade.setSide('0');
			
			// Type combo: index 1 (价格申报) sends applID BIP, index 2 (利率申报) sends BIY, and any other
			// index sends an empty applID.
			int index1 = jComboBoxType.getSelectedIndex();
			if ( index1 == 1 )
				trade.setApplID("BIP");
			else if ( index1 == 2 )
				trade.setApplID("BIY");
			else
				trade.setApplID("");
			
			
			// The table is cleared only after the DAO call returns. If the query throws, the old
			// rows stay and the error is only logged at info level, with no message shown. A
			// result that ValidityUtil.isValid rejects leaves the table empty.
			try {
				List<BondissueTrade> list = EzTraderJDBCBondissueDAOMgr.getBondissueTradeDAO().query(trade, dateBeginString, dateEndString);
				tradeOrderPanel.removeAllElement();
				if ( ValidityUtil.isValid(list) )
					tradeOrderPanel.addRows(list, true);
			} catch (Throwable e) {
				log.info(e.getMessage(), e);
			}
		} 
		else 
		{
			Utils.messageShow(this, "起始日和终止日必须全部选择后才可查询！", JOptionPane.INFORMATION_MESSAGE);
		}
	}
	
	/**
	 * Restores every filter to its starting state: blank text, index 0 in both combos, and both
	 * dates reloaded from a fresh CacheZone.getBizDate() call. The result table is left as it is.
	 */
	private void btnResetActionPerformed() {
		jTextFieldCode.setText("");
		jTextFieldAccount.setText("");
		jTextFieldPBU.setText("");
		jComboBoxBS.setSelectedIndex(0);
		jComboBoxType.setSelectedIndex(0);
		// Each picker is reset only while visible. A parse failure is logged and leaves that
		// picker unchanged, though its cached string has already been replaced.
		if (dateBeginPicker.isVisible()){
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
			try { 
				dateBeginString = CacheZone.getBizDate();
				dateBeginPicker.setSelectedDate(dateFormat.parse(dateBeginString));
			} catch (ParseException e) {
				log.error("EzTrader setBeginDate error", e);
			}
		}
		if (dateEndPicker.isVisible()){
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
			try { 
				dateEndString = CacheZone.getBizDate();
				dateEndPicker.setSelectedDate(dateFormat.parse(dateEndString));
			} catch (ParseException e) {
				log.error("EzTrader setEndDate error", e);
			}
		}
	}
}
