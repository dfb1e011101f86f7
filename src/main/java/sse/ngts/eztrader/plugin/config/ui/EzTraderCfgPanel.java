/*
 * Lets the user edit the shared user profile's list of trading units (交易单元), its list of
 * securities accounts and a remark. Each list lives in a one-column table model. Add buttons
 * validate the text field, reject duplicates and append a row. Delete buttons remove the selected
 * row. parseData copies the profile from UserContext into the tables and remark area, and
 * handleApply copies them back and writes the profile to ./cfg/profile.xml. Cancel, default and
 * refresh all reload from the profile, so any unapplied table edits are discarded.
 */
package sse.ngts.eztrader.plugin.config.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import org.apache.log4j.Logger;

import sse.ngts.common.core.util.ValidityUtil;
import sse.ngts.common.plugin.config.IConfig;
import sse.ngts.common.plugin.view.ui.SmplFocusTraversalPolicy;
import sse.ngts.common.plugin.view.ui.swing.text.AccountDocument;
import sse.ngts.common.plugin.view.ui.swing.text.NumberDocument;
import sse.ngts.eztrader.plugin.core.common.Utils;
import sse.ngts.eztrader.plugin.core.component.EzCommentJTextAreaField;
import sse.ngts.eztrader.plugin.core.config.ProfileXMLParser;
import sse.ngts.eztrader.plugin.core.config.UserProfile;
import sse.ngts.eztrader.plugin.core.model.entity.UserContext;

/**
 * Implements IConfig so a host configuration dialog can call refresh, handleOk, handleApply,
 * handleCancel and handleDefault. getComponent hands it this panel.
 */
public class EzTraderCfgPanel extends JPanel implements IConfig {

	private static Logger log = Logger.getLogger(EzTraderCfgPanel.class);
	
	private static final long serialVersionUID = 2261291556779421647L;

	private JTextField jTextFieldPbu;
	
	private JButton jButtonNewPbu;
	
	private JButton jButtonDelPbu;

	private JTextField jTextFieldAccount;
	
	private JButton jButtonNewAccount;
	
	private JButton jButtonDelAccount;

	private JTextArea jTextAreaText;

	/**
	 * Holds the explicit Tab order built at the end of initComponents. Only components added to
	 * its chain take part.
	 */
	private SmplFocusTraversalPolicy simplePolicy = new SmplFocusTraversalPolicy();
	
	/**
	 * Set by each add handler just before it calls isValidData, to "pbu" or "account", so the
	 * check knows which field to inspect.
	 */
	private String newType=null;
	
    /**
     * Until handleApply runs, the rows of this model, not the profile, are the working copy of the
     * trading-unit list.
     */
    private DefaultTableModel pbuModel = new DefaultTableModel(); // 交易单元信息表格模型
    
    private String[] colNameOfPbuInfoTbl = { "交易单元" };// 交易单元信息表格列名称
    
    private int[] columnWidthOfPbuInfoTable = { 100};//交易单元信息表格列宽度
    
    private JTable pbuTable = new JTable(pbuModel); // 交易单元信息表
    
    private DefaultTableModel accountModel = new DefaultTableModel(); // 账户信息表格模型
    
    private String[] colNameOfAccountInfoTbl = { "证券账户" };// 账户信息表格列名称
    
    private int[] columnWidthOfAccountInfoTable = { 100};//账户信息表格列宽度
    
    private JTable accountTable = new JTable(accountModel); // 账户信息表
    
	
	/**
	 * The tables start empty; they are filled only when parseData runs through refresh,
	 * handleDefault or handleCancel.
	 */
	public EzTraderCfgPanel() {

		initComponents();
		
		init();
	}
	
	
	private void init() {
		
		setName("常用信息配置");
	}
	
	
	private void initComponents() {

		//交易单元信息
		JPanel pane1 = new JPanel();
		pane1.setBorder(BorderFactory.createTitledBorder("交易单元信息"));
		pane1.setLayout(new GridBagLayout());
		
		JLabel jLabelPbu = new JLabel("交易单元:");
		jLabelPbu.setPreferredSize(new Dimension(80, 22));
		
		jTextFieldPbu = new JTextField();
		jTextFieldPbu.setPreferredSize(new Dimension(80, 22));
		
		jButtonNewPbu = new JButton("新增");
		jButtonNewPbu.setPreferredSize(new Dimension(60, 22));
		jButtonNewPbu.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				btnNewPbu();
			}
			// Validates the field, then compares the trimmed text with every existing row; for
			// example, adding "12345" when a row already holds "12345" shows a message and adds
			// nothing. On success it clears the field and refocuses it for the next entry.
			private void btnNewPbu() {
				newType="pbu";
				if(!isValidData(newType))
					return;
				Object[] obj = new Object[colNameOfPbuInfoTbl.length];
				obj[0] = jTextFieldPbu.getText().trim();
				for(int i=0;i<pbuModel.getRowCount();i++)
				{
					// Rows hold Strings from this handler or from the profile, so equals compares
					// the values exactly.
					if(pbuModel.getValueAt(i, 0).equals(obj[0]))
					{
						Utils.messageShow(pbuTable, "新增的交易单元已存在！", JOptionPane.INFORMATION_MESSAGE);
						return;
					}
				}
				pbuModel.addRow(obj);
				jTextFieldPbu.setText(null);
				jTextFieldPbu.requestFocus();
			}
		});
		
		jButtonDelPbu = new JButton("删除");
		jButtonDelPbu.setPreferredSize(new Dimension(60, 22));
		jButtonDelPbu.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				btnDelPbu();
			}
			private void btnDelPbu()
			{
				// getSelectedRow gives the first selected row, or -1 when nothing is selected.
				int rowNum = pbuTable.getSelectedRow();
				if(rowNum < 0)
				{
					Utils.messageShow(pbuTable, "请选择要删除的交易单元！", JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				// No row sorter is set on pbuTable, so the selected view index is used directly as
				// the model index.
				pbuModel.removeRow(rowNum);
			}
		});
		
		jButtonDelPbu.setPreferredSize(new Dimension(60, 22));
		
        // Columns must be added to the model first: the JTable then creates its column model, and
        // only after that can getColumn(i) be sized below.
        for (int i = 0; i < colNameOfPbuInfoTbl.length; i++) {
            // 增加列名称
        	pbuModel.addColumn(colNameOfPbuInfoTbl[i]);
        }
		
        for (int i = 0; i < colNameOfPbuInfoTbl.length; i++) {
            // 设置各列宽度
        	pbuTable.getColumnModel().getColumn(i).setPreferredWidth(
        			columnWidthOfPbuInfoTable[i]);
            pbuTable.getColumnModel().getColumn(i).setResizable(true);
        }
        
		JPanel panePbu = new JPanel();
		panePbu.setLayout(new FlowLayout(FlowLayout.LEFT));
		panePbu.add(jLabelPbu);
		panePbu.add(jTextFieldPbu);
		panePbu.add(jButtonNewPbu);
		panePbu.add(jButtonDelPbu);
		
		// Row 0 holds the input bar, stretched horizontally. Row 1 holds the scrolled table, which
		// fills both directions and gets 30 pixels of internal padding.
		pane1.add(panePbu, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
					GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					new Insets(0, 5, 0, 5), 0, 0));
        	
		pane1.add(new JScrollPane(pbuTable), new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
					GridBagConstraints.WEST, GridBagConstraints.BOTH,
					new Insets(0, 5, 0, 5), 30, 30));
        	
		//账户信息
		JPanel pane2 = new JPanel();
		pane2.setBorder(BorderFactory.createTitledBorder("账户信息"));
		pane2.setLayout(new GridBagLayout());
		
		JLabel jLabelAccount = new JLabel("  账户:");
		jLabelAccount.setPreferredSize(new Dimension(80, 22));
		
		jTextFieldAccount = new JTextField();
		jTextFieldAccount.setPreferredSize(new Dimension(80, 22));
		
		jButtonNewAccount = new JButton("新增");
		jButtonNewAccount.setPreferredSize(new Dimension(60, 22));
		jButtonNewAccount.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				btnNewAccount();
			}
			private void btnNewAccount() {
				newType="account";
				if(!isValidData(newType))
					return;
				Object[] obj = new Object[colNameOfAccountInfoTbl.length];
				obj[0] = jTextFieldAccount.getText().trim();
				for(int i=0;i<accountModel.getRowCount();i++)
				{
					if(accountModel.getValueAt(i, 0).equals(obj[0]))
					{
						Utils.messageShow(pbuTable, "新增的账户已存在！", JOptionPane.INFORMATION_MESSAGE);
						return;
					}
				}
				accountModel.addRow(obj);
				jTextFieldAccount.setText(null);
				jTextFieldAccount.requestFocus();
			}
		});

		jButtonDelAccount = new JButton("删除");
		jButtonDelAccount.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				btnDelAccount();
			}
			// Same as the trading-unit delete: it acts only on the single selected row and does
			// nothing but warn when none is selected.
			private void btnDelAccount() {
				int rowNum = accountTable.getSelectedRow();
				if(rowNum < 0)
				{
					Utils.messageShow(accountTable, "请选择要删除的账户！", JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				accountModel.removeRow(rowNum);
			}
		});
		jButtonDelAccount.setPreferredSize(new Dimension(60, 22));
		
        for (int i = 0; i < colNameOfAccountInfoTbl.length; i++) {
            // 增加列名称
        	accountModel.addColumn(colNameOfAccountInfoTbl[i]);
        }
		
        for (int i = 0; i < colNameOfAccountInfoTbl.length; i++) {
            // 设置各列宽度
        	accountTable.getColumnModel().getColumn(i).setPreferredWidth(
        			columnWidthOfAccountInfoTable[i]);
            accountTable.getColumnModel().getColumn(i).setResizable(true);
        }
        
		JPanel paneAccount = new JPanel();
		paneAccount.setLayout(new FlowLayout(FlowLayout.LEFT));
		paneAccount.add(jLabelAccount);
		paneAccount.add(jTextFieldAccount);
		paneAccount.add(jButtonNewAccount);
		paneAccount.add(jButtonDelAccount);
		
		pane2.add(paneAccount, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
					GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					new Insets(0, 5, 0, 5), 0, 0));
        	
		pane2.add(new JScrollPane(accountTable), new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
					GridBagConstraints.WEST, GridBagConstraints.BOTH,
					new Insets(0, 5, 0, 5), 30, 30));
		
		
		//备注信息
		JPanel pane3 = new JPanel();
		pane3.setBorder(BorderFactory.createTitledBorder("备注信息"));
		pane3.setLayout( new GridBagLayout());
		
		jTextAreaText = new EzCommentJTextAreaField();
		JScrollPane jScrollPane1 = new JScrollPane();
		jScrollPane1.setViewportView(jTextAreaText);
		pane3.add(jScrollPane1, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, 
				GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(0, 5, 0, 5), 30, 30));
		
		JLabel jLabelInfo = new JLabel("注意：最多可输入50个字节并且不支持|和换行符");
		pane3.add(jLabelInfo, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, 
				GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(0, 5, 0, 5), 0, 0));
		

		//总体布局
		this.setLayout(new GridBagLayout());
		
		// The three titled panes are stacked in grid rows 1 to 3 with equal weights, so extra
		// height is shared among them.
		this.add(pane1, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(5, 5, 5, 5), 0, 0));
		
		this.add(pane2, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(5, 5, 5, 5), 0, 0));
		
		this.add(pane3, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(5, 5, 5, 5), 0, 0));
		
		
		//焦点切换顺序
		simplePolicy.addComponentToFocusChain(jTextFieldPbu);
		simplePolicy.addComponentToFocusChain(jButtonNewPbu);
		simplePolicy.addComponentToFocusChain(jButtonDelPbu);
		simplePolicy.addComponentToFocusChain(jTextFieldAccount);
		simplePolicy.addComponentToFocusChain(jButtonNewAccount);
		simplePolicy.addComponentToFocusChain(jButtonDelAccount);
		simplePolicy.addComponentToFocusChain(jTextAreaText);
		// The chain runs: trading-unit field and its two buttons, then account field and its two
		// buttons, then the remark. The tables are left out of Tab order.
		this.setFocusTraversalPolicy(simplePolicy);

		// Must run after the text fields exist, because it replaces their documents.
		initComponentsDocment();
	}

	/**
	 * Checks the trimmed text with ValidityUtil first, then requires an exact length of 5 for a
	 * trading unit or 10 for an account. For example, "1234" passes the first check but fails the
	 * length check. Each failure shows a message and refocuses the field. Any other type value
	 * falls through and returns true.
	 */
	private boolean isValidData(String newType) {
		if(newType=="pbu"){
			if(!ValidityUtil.isValid(jTextFieldPbu.getText().trim())){
				Utils.messageShow(pbuTable, "请输入交易单元！", JOptionPane.INFORMATION_MESSAGE);
				jTextFieldPbu.requestFocus();
				return false;
			}
			else if(jTextFieldPbu.getText().length()!=5){
				Utils.messageShow(pbuTable, "请检查交易单元，位数不对！", JOptionPane.INFORMATION_MESSAGE);
				jTextFieldPbu.requestFocus();
				return false;
			}
		}else if(newType=="account"){
			if(!ValidityUtil.isValid(jTextFieldAccount.getText().trim())){
				Utils.messageShow(accountTable, "请输入账户！", JOptionPane.INFORMATION_MESSAGE);
				jTextFieldAccount.requestFocus();
				return false;
			}
			else if(jTextFieldAccount.getText().length()!=10){
				Utils.messageShow(pbuTable, "请检查账户，位数不对！", JOptionPane.INFORMATION_MESSAGE);
				jTextFieldAccount.requestFocus();
				return false;
			}
		}
		return true;
	}


	/**
	 * Returning null for getChildren and getIcon means this page has no sub-pages and no icon.
	 */
	public List<IConfig> getChildren() {
		return null;
	}

	public Component getComponent() {
		return this;
	}

	public Icon getIcon() {
		return null;
	}

	/**
	 * Rebuilds the profile's lists in place by clearing them and adding every table row in display
	 * order. It stores the trimmed remark, then writes the profile file. It returns true in every
	 * case.
	 */
	public boolean handleApply() {
		
		UserProfile p = UserContext.getInstance().getProfile();
		p.getPbus().clear();
		for(int rowNum = 0; rowNum < pbuModel.getRowCount(); rowNum++)
		{
			String pbu = pbuModel.getValueAt(rowNum, 0).toString();
			p.getPbus().add(pbu);
		}

		p.getAccounts().clear();
		for(int rowNum = 0; rowNum < accountModel.getRowCount(); rowNum++)
		{
			String account = accountModel.getValueAt(rowNum, 0).toString();
			p.getAccounts().add(account);
		}
		p.setRemark(this.jTextAreaText.getText().trim());
		
		ProfileXMLParser parser = new ProfileXMLParser();
		// A relative path, so the file lands under the process working directory.
		parser.dump("./cfg/profile.xml");
		
		return true;
	}


	/**
	 * Makes the tables and remark mirror the profile. Each table is emptied, then every profile
	 * entry is appended in list order.
	 */
	public void parseData() {
		
		UserProfile p = UserContext.getInstance().getProfile();
		
		// 先全部删除交易单元表中的数据再添加配置中的数据
		int size=pbuModel.getRowCount();
		// Removing from the last row down keeps the remaining indexes valid. With 3 rows it
		// removes 2, then 1, then 0.
		for (int rowNum = size-1; rowNum >= 0; rowNum--) {
			pbuModel.removeRow(rowNum);
		}
		
		for(int i = 0; i < p.getPbus().size(); i++)
		{
			Object[] obj = new Object[colNameOfPbuInfoTbl.length];
			obj[0] = p.getPbus().get(i);
			pbuModel.addRow(obj);
		}

		// 先全部删除账户表中的数据再添加配置中的数据
		size=accountModel.getRowCount();
		for (int rowNum = size-1; rowNum >= 0; rowNum--) {
			accountModel.removeRow(rowNum);
		}
		
		for(int i = 0; i < p.getAccounts().size(); i++)
		{
			Object[] obj = new Object[colNameOfAccountInfoTbl.length];
			obj[0] = p.getAccounts().get(i);
			accountModel.addRow(obj);
		}

		this.jTextAreaText.setText(p.getRemark());
		
	}

	/**
	 * Cancelling reloads from the profile, throwing away rows added or deleted since the last
	 * apply.
	 */
	public void handleCancel() {
		
		handleDefault();
		
	}

	public void handleDefault() {
		
		parseData();
		
	}

	/**
	 * OK performs the same save as Apply and passes on its result.
	 */
	public boolean handleOk() {
		
		return handleApply();
	}

	public void refresh() {
		
		parseData();
	}
	
	/**
	 * Sets a 5-character maximum on the trading-unit field and a 10-character maximum on the
	 * account field, matching the exact lengths isValidData requires.
	 */
	private void initComponentsDocment() {
		
		NumberDocument nd = new NumberDocument();
		nd.setMaxLength(5);
		this.jTextFieldPbu.setDocument(nd);
		
		AccountDocument ad = new AccountDocument();
		ad.setMaxLength(10);
		this.jTextFieldAccount.setDocument(ad);
		
	}

}
