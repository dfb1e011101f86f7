/*
 * Provides a Swing dialog for keying in one online voting declaration by hand and submitting it.
 * The constructor builds three bordered panels (voting attributes, account details, remark) and a
 * button row. It then attaches length-limited documents to the text fields and a listener that
 * switches between a vote-count field and a vote-intention combo box according to the proposal
 * type. On confirm, isValidData checks the fields in a fixed order, and toVoteOrder turns them
 * into a VoteOrder. After the user confirms again, the order goes to
 * VoteDataProcessor.processOrder, and only a null error result leads to an EID_VOTE_UI_ADD event
 * on the chain and closing the dialog.
 */
package sse.ngts.eztrader.plugin.vote.ui;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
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
import sse.ngts.common.plugin.view.ui.swing.text.SimpleDocument;
import sse.ngts.eztrader.plugin.core.cache.CacheZone;
import sse.ngts.eztrader.plugin.core.chain.EzTraderEID;
import sse.ngts.eztrader.plugin.core.common.Utils;
import sse.ngts.eztrader.plugin.core.common.VoteType;
import sse.ngts.eztrader.plugin.core.common.VotingPreferenceType;
import sse.ngts.eztrader.plugin.core.component.EzAccountJTextField;
import sse.ngts.eztrader.plugin.core.component.EzCommentJTextAreaField;
import sse.ngts.eztrader.plugin.core.component.EzHintTextField;
import sse.ngts.eztrader.plugin.core.component.EzPBUJTextField;
import sse.ngts.eztrader.plugin.core.component.EzSecurityJTextField;
import sse.ngts.eztrader.plugin.core.config.EzTraderUserConfig;
import sse.ngts.eztrader.plugin.core.model.entity.UserContext;
import sse.ngts.eztrader.plugin.vote.core.ComboBoxRenderer;
import sse.ngts.eztrader.plugin.vote.core.VoteParser;
import sse.ngts.eztrader.plugin.vote.ctrl.VoteDataProcessor;
import sse.ngts.eztrader.plugin.vote.entity.VoteOrder;

/**
 * Keeps every input widget in a field so that validation and order building can read the values
 * after construction has finished.
 */
public class VoteOrderAddDlg extends JDialog {

	private static final long serialVersionUID = 786128222589667796L;
	
	/**
	 * Used only to log an order after it has been processed without error and the add event has
	 * been fired.
	 */
	private static Logger log= Logger.getLogger(VoteOrderAddDlg.class);
	
	private JButton jButtonConform;
    private JButton jButtonClose;
    private JLabel jLabelQty;
    private JLabel jLabelCode;
    private JPanel jPanelButton;
    private JTextField jTextFieldQty;
    private EzHintTextField jTextFieldCode;
    private JLabel jLabelAccount;
    private EzHintTextField jTextFieldAccount;
    private JLabel jLabelVoteType;
    private JComboBox jComboBoxVoteType;
    /**
     * Shares grid cell (3,1) with jTextVotingPreference; the proposal-type listener shows only one
     * of the two, and proposal type "P" reads this box.
     */
    private JComboBox voteintentionBox;//投票意向
    private JLabel jLabelPbu;
    private EzHintTextField jTextFieldPbu;
    private JTextArea jTextAreaText;
    private JLabel jLabelAreaText;
    private JLabel jLabelDepartmentCode;
    private JTextField jTextDepartmentCode;
    private JLabel jLabelGeneralMeetingSeq;
    private JTextField jTextFieldGeneralMeetingSeq;
    private JLabel jLabelVotingProposal;
    private JTextField jTextVotingProposal;
    private JLabel jLabelVotingPreference;
    private JTextField jTextVotingPreference;
    private JLabel jLabelVotingSegment;
    /**
     * Editable combo box, so its selected item may be free text. It is laid out only on a Hong
     * Kong exchange configuration, but validation and order building read it in every case.
     */
    private JComboBox jComboBoxVotingSegment;
    //账户信息
    private JPanel jPanelAccount=new JPanel();
  //投票属性
    private JPanel jPanelStock=new JPanel();
    //备注
    private JPanel jPanelComments=new JPanel();
    
	/**
	 * The order matters: initComponents creates the fields, then initComponentsDocment replaces
	 * their documents and attaches the type listener, which would fail on null fields if run
	 * first.
	 */
	public VoteOrderAddDlg(Frame parent, boolean modal) {
		super(parent, modal);
		initComponents();
		initComponentsDocment();
		initData();
		
		
		// WHEN_IN_FOCUSED_WINDOW lets Escape dispose the dialog whichever child component has
		// focus.
		getRootPane().registerKeyboardAction(new ActionListener(){  
		    public void actionPerformed(ActionEvent e ){  
		    	dispose();
		    }  
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0),JComponent.WHEN_IN_FOCUSED_WINDOW); 
	}
	//初始化数据
	private void initData(){
		
	}

	/**
	 * Builds every widget and the grid layout, then packs to the preferred sizes and fixes the
	 * size; disposing on close means every exit path releases the dialog.
	 */
	private void initComponents() {
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		this.setTitle("网络投票申报手工录入");
		Container contentPane = getContentPane();
		contentPane.setLayout(new GridBagLayout());
		jLabelAccount = new JLabel();
		jTextFieldAccount = new EzAccountJTextField();
		jLabelAccount.setText("证券账户 ");
		jLabelPbu = new JLabel();
		jTextFieldPbu = new EzPBUJTextField();
		jLabelPbu.setText("交易单元  ");
		jLabelDepartmentCode=new JLabel();
		jLabelDepartmentCode.setText("营业部代码");
		jTextDepartmentCode=new JTextField();
		jTextDepartmentCode.setPreferredSize(new Dimension(80, 19));
		jTextFieldAccount.setPreferredSize(new Dimension(80, 19));
		jTextFieldPbu.setPreferredSize(new Dimension(80, 19));
		this.jPanelAccount.setBorder(BorderFactory
				.createEtchedBorder());
		jPanelAccount.setPreferredSize(new Dimension(414, 95));
		jPanelAccount.setLayout(new GridBagLayout());
		jPanelAccount.add(jLabelAccount, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0 , GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(20, 5, 5, 5), 0, 0));
		jPanelAccount.add(jTextFieldAccount, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(20, 5, 5, 10), 0, 0));
		jPanelAccount.add(jLabelPbu, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(20, 5, 5, 5), 0, 0));
		jPanelAccount.add(jTextFieldPbu, new GridBagConstraints(3, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(20, 5, 5, 10), 0, 0));
		jPanelAccount.add(jLabelDepartmentCode, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0 , GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(20, 5, 5, 5), 0, 0));
		jPanelAccount.add(jTextDepartmentCode, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(20, 5, 5, 10), 0, 0));
		jLabelCode = new JLabel();
		jTextFieldCode = new EzSecurityJTextField(false);
		jLabelVoteType=new JLabel();
		jComboBoxVoteType=new JComboBox();
		jComboBoxVoteType.setRenderer(new ComboBoxRenderer());
		// SELECT sits at index 0 as a placeholder, which isValidData rejects; the "L" or "P" value
		// of the other two entries decides which preference input is used.
		VotingPreferenceType.VotingPreferenceTypeEnum[] listVoteType = { 
				VotingPreferenceType.VotingPreferenceTypeEnum.SELECT,
				VotingPreferenceType.VotingPreferenceTypeEnum.TYPEL,    
				VotingPreferenceType.VotingPreferenceTypeEnum.TYPEP};   
		DefaultComboBoxModel modelVoteType = (DefaultComboBoxModel)jComboBoxVoteType.getModel(); 
		// Leaves the model holding exactly these three entries in this order, so index 0 is the
		// placeholder.
		modelVoteType.removeAllElements();
		for (int i = 0; i < listVoteType.length; i++) {
			modelVoteType.addElement(listVoteType[i]);
		}
		jComboBoxVoteType.setSelectedIndex(0);
		jLabelCode.setText("证券代码  ");
		jLabelVoteType.setText("投票议案类型");
		jTextFieldQty = new JTextField();
		jLabelQty = new JLabel();
		jLabelQty.setText("总股份数量(仅港结算有效)");
		jTextFieldGeneralMeetingSeq=new JTextField();
		jLabelGeneralMeetingSeq=new JLabel();
		jLabelGeneralMeetingSeq.setText("股东大会编码");
		jTextVotingProposal=new JTextField();
		jLabelVotingProposal=new JLabel();
		jLabelVotingProposal.setText("投票议案编号");
		jTextVotingPreference=new JTextField();
		jLabelVotingPreference=new JLabel();
		jLabelVotingPreference.setText("投票票数");
		voteintentionBox=new JComboBox();
		voteintentionBox.setRenderer(new ComboBoxRenderer());
		// Index 0 (SELECT) is a placeholder that is rejected when the proposal type is "P"; the
		// other entries supply the value sent as the voting preference.
		VoteType.VoteTypeEnum[] listType = { 
				VoteType.VoteTypeEnum.SELECT,
				VoteType.VoteTypeEnum.AGREE,    
				VoteType.VoteTypeEnum.REJECT,  
				VoteType.VoteTypeEnum.DROP};   
		DefaultComboBoxModel modelType = (DefaultComboBoxModel)voteintentionBox.getModel(); 
		modelType.removeAllElements();
		for (int i = 0; i < listType.length; i++) {
			modelType.addElement(listType[i]);
		}
		voteintentionBox.setSelectedIndex(0);
		// The empty first entry is the default. toVoteOrder sends a blank choice as a single
		// space, and because the box is editable, isValidData caps typed input at 2 characters.
		String[] values = new String[] {
				"", 
				"A", 
				"B",
				"C",
				"D",
				"E",
				"Z"};
		
		jComboBoxVotingSegment=new JComboBox(values);
		jComboBoxVotingSegment.setEditable(true);
		jComboBoxVotingSegment.setRenderer(new ComboBoxRenderer());
		jLabelVotingSegment=new JLabel();
		jLabelVotingSegment.setText("分段统计段号(仅港结算有效)");
		//设置控件尺寸
		jTextFieldCode.setPreferredSize(new Dimension(80, 19));
		jTextFieldQty.setPreferredSize(new Dimension(80, 19));
		jTextFieldGeneralMeetingSeq.setPreferredSize(new Dimension(80, 19));
		jTextVotingPreference.setPreferredSize(new Dimension(80, 19));
		jTextVotingProposal.setPreferredSize(new Dimension(80, 19));
		jComboBoxVotingSegment.setPreferredSize(new Dimension(80, 19));
		voteintentionBox.setPreferredSize(new Dimension(80, 19));
		jComboBoxVoteType.setPreferredSize(new Dimension(80, 19));
		///排列槽
		this.jPanelStock.setBorder(BorderFactory
				.createEtchedBorder());
		jPanelStock.setPreferredSize(new Dimension(414, 150));
		jPanelStock.setLayout(new GridBagLayout());
		jPanelStock.add(jLabelCode, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(20, 5, 5, 5), 0, 0));
		jPanelStock.add(jTextFieldCode, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(20, 5, 5, 10), 0, 0));
		jPanelStock.add(jLabelVoteType, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(20, 5, 5, 5), 0, 0));
		jPanelStock.add(jComboBoxVoteType, new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(20, 5, 5, 10), 0, 0));
		jPanelStock.add(jLabelVotingProposal, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(20, 5, 5, 5), 0, 0));
		jPanelStock.add(jTextVotingProposal, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(20, 5, 5, 10), 0, 0));
		 
		jPanelStock.add(jLabelVotingPreference, new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(20, 5, 5, 5), 0, 0));
		jPanelStock.add(jTextVotingPreference, new GridBagConstraints(3, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(20, 5, 5, 10), 0, 0));
		// Placed in the same cell as the vote-count field on purpose; the item listener toggles
		// their visibility.
		jPanelStock.add(voteintentionBox, new GridBagConstraints(3, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(20, 5, 5, 10), 0, 0));
		
		jPanelStock.add(jLabelGeneralMeetingSeq, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(20, 5, 5, 5), 0, 0));
		jPanelStock.add(jTextFieldGeneralMeetingSeq, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(20, 5, 5, 10), 0, 0));
		// Only a Hong Kong exchange configuration adds the share-quantity and segment rows, and it
		// grows the panel height from 150 to 250 to fit them.
		if(EzTraderUserConfig.getInstance().isHKStockExchange()){
			jPanelStock.add(jLabelQty, new GridBagConstraints(0, 3, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(20, 5, 5, 5), 0, 0));
			jPanelStock.add(jTextFieldQty, new GridBagConstraints(2, 3, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(20, 5, 5, 10), 0, 0));
			jPanelStock.add(jLabelVotingSegment, new GridBagConstraints(0, 4, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(20, 5, 5, 5), 0, 0));
			jPanelStock.add(jComboBoxVotingSegment, new GridBagConstraints(2, 4, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(20, 5, 5, 10), 0, 0));
			jPanelStock.setPreferredSize(new Dimension(414, 250));
		}
		//备注板块
		jLabelAreaText = new JLabel("备注");
		jTextAreaText = new EzCommentJTextAreaField();
		JScrollPane jScrollPane1 = new JScrollPane();
        jScrollPane1.setViewportView(jTextAreaText);
		jPanelComments.setLayout(new GridBagLayout());
		jPanelComments.setBorder(BorderFactory.createEtchedBorder());
		jPanelComments.setPreferredSize(new Dimension(414, 130));
		jTextAreaText.setColumns(25);
		jPanelComments.add(jLabelAreaText, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(0, 5, 5, 10), 0, 0));
		// A gridwidth of 0 equals GridBagConstraints.REMAINDER, so the scroll pane fills the rest
		// of the row.
		jPanelComments.add(jScrollPane1, new GridBagConstraints(1, 1, 0, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(15, 5, 5, 10), 0, 0));
		jPanelButton = new JPanel();
		
		jButtonConform = new JButton();
		jButtonClose = new JButton();

		jButtonConform.setText("确定");
    	  	
        jButtonClose.setText("关闭");
        jButtonClose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
            	closeDialog();
            }
        });
        
        jButtonConform.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnOKActionPerformed(evt);
            }
        });
        
        // Stacks the voting, account and remark panels as rows 0 to 2 with the button row at 3;
        // NONE keeps each panel at its preferred size.
        contentPane.add(jPanelStock, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20, 10, 5, 10), 0, 0));
		contentPane.add(jPanelAccount, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,  GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20, 10, 5, 10), 0, 0));
        contentPane.add(jPanelComments,new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE , new Insets(20 , 10, 5, 10), 0, 0));
        
        jPanelButton.setLayout(new GridBagLayout());
        
        // 占满一行
        JPanel spacePanel = new JPanel();
        spacePanel.setPreferredSize(new Dimension(100, 19));
        // This spacer and the empty panel at column 3 both have weightx 1.0 and take up the spare
        // width equally, which centres the two buttons between them.
        jPanelButton.add(spacePanel,new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        jPanelButton.add(jButtonConform, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20, 10, 5, 10), 0, 0));
        jPanelButton.add(jButtonClose, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20, 5, 5, 10), 0, 0));
        
        jPanelButton.add(new JPanel(),new GridBagConstraints(3 , 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));
        
        // A gridwidth of REMAINDER lets the button row span the full width of the content pane.
        contentPane.add(jPanelButton, new GridBagConstraints(0, 3, 0, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));
        
        pack();
        this.setResizable(false);
	}
	
	/**
	 * Gives each field its own document instance, because a document shared between two fields
	 * would make them show the same text.
	 */
	private void initComponentsDocment(){
		//设置部分文本框的输入限制
		NumberDocument doc =new NumberDocument();
		//投票股数数量
		doc.setMaxLength(16);
		jTextFieldQty.setDocument(doc);
		//股东大会编码
		doc =new NumberDocument();
		// Allows at most 10 characters, while isValidData requires exactly 10, so shorter entries
		// are only caught on confirm.
		doc.setMaxLength(10);
		jTextFieldGeneralMeetingSeq.setDocument(doc);
		//投票票数
		doc =new NumberDocument();
		doc.setMaxLength(16);
		jTextVotingPreference.setDocument(doc);
		//获取备注
		jTextAreaText.setText(UserContext.getInstance().getRemark());
		
		SimpleDocument	simpleDoc =new SimpleDocument();
		// 营业部代码
		simpleDoc.setMaxLength(5);
		jTextDepartmentCode.setDocument(simpleDoc);
		
		simpleDoc =new SimpleDocument();
		// 投票议案编号
		simpleDoc.setMaxLength(10);
		// Allows at most 10 characters here; the format itself is checked later by
		// VoteParser.matchVidPat.
		jTextVotingProposal.setDocument(simpleDoc);
		//投票议案类型
		jComboBoxVoteType.addItemListener(new ItemListener(){
			//根据投票议案类型切换投票票数/投票意向的输入控件
			public void itemStateChanged(ItemEvent e) {
				VotingPreferenceType.VotingPreferenceTypeEnum orderType = (VotingPreferenceType.VotingPreferenceTypeEnum)jComboBoxVoteType.getSelectedItem();
				if("L".equals(orderType.getValue())){//投票票数
					jLabelVotingPreference.setText("投票票数");
					voteintentionBox.setVisible(false);
					jTextVotingPreference.setVisible(true);
				}else if("P".equals(orderType.getValue())){//投票意向
					jLabelVotingPreference.setText("投票意向 ");
					voteintentionBox.setVisible(true);
					jTextVotingPreference.setVisible(false);
				}
				
			}
		});
	}
	
	
	/**
	 * Checks run in screen-meaning order: security, proposal type, proposal number, count or
	 * intention, meeting code, account, trading unit, department, segment, then remark. The first
	 * failure shows a message, moves focus to that field and returns false, so later checks never
	 * run.
	 */
	private boolean isValidData(){
		//判断代码是否合法
		if(!jTextFieldCode.isInputValid())
		{
			Utils.messageShow(this, jTextFieldCode.getMessage(), JOptionPane.INFORMATION_MESSAGE);
			jTextFieldCode.requestFocus();
			return false;
		}
		//判断投票议案类型是否选择
		if(jComboBoxVoteType.getSelectedIndex() == 0)
		{
			Utils.messageShow(this, "请选择投票议案类型！", JOptionPane.INFORMATION_MESSAGE);
			jComboBoxVoteType.requestFocus();
			return false;
		}
		//判断投票议案编号是否已经填入
		String votingProposalStr = jTextVotingProposal.getText().trim();
		if(!ValidityUtil.isValid(votingProposalStr))
		{
			Utils.messageShow(this, "投票议案编号必输！", JOptionPane.INFORMATION_MESSAGE);
			jTextVotingProposal.requestFocus();
			return false;
		}
		if(ValidityUtil.isValid(votingProposalStr)) {
			//判断格式
			if (!VoteParser.matchVidPat(votingProposalStr)){
				Utils.messageShow(this, "投票议案编号格式不正确！", JOptionPane.INFORMATION_MESSAGE);
				jTextVotingProposal.requestFocus();
				return false;
			}
		}
		//判断 投票票数/意向 是否已经填入
		VotingPreferenceType.VotingPreferenceTypeEnum orderType = (VotingPreferenceType.VotingPreferenceTypeEnum)jComboBoxVoteType.getSelectedItem();
		if("L".equals(orderType.getValue())){//投票票数
			//判断投票票数是否已经填入
			String qty = jTextVotingPreference.getText().trim();
			// The blank check short-circuits first, so parseLong never sees an empty string. For
			// example, "0" is rejected and "5" passes.
			if(!ValidityUtil.isValid(qty) || Long.parseLong(qty) <= 0)
			{
				Utils.messageShow(this, "投票票数必输且大于零！", JOptionPane.INFORMATION_MESSAGE);
				jTextVotingPreference.requestFocus();
				return false;
			}
		}else if("P".equals(orderType.getValue())){//投票意向
			if(voteintentionBox.getSelectedIndex() == 0)
			{
				Utils.messageShow(this, "请选择投票意向！", JOptionPane.INFORMATION_MESSAGE);
				voteintentionBox.requestFocus();
				return false;
			}
		}
		//判断股东大会编码是否已经填入
		String meetingSeq = jTextFieldGeneralMeetingSeq.getText().trim();
		if(!ValidityUtil.isValid(meetingSeq))
		{
			Utils.messageShow(this, "股东大会编码必输！", JOptionPane.INFORMATION_MESSAGE);
			jTextFieldGeneralMeetingSeq.requestFocus();
			return false;
		}
		//判断股东大会编码是否是10位
		if(meetingSeq.length() != 10)
		{
			Utils.messageShow(this, "股东大会编码必须为10位！", JOptionPane.INFORMATION_MESSAGE);
			jTextFieldGeneralMeetingSeq.requestFocus();
			return false;
		}
		if(!jTextFieldAccount.isInputValid())
		{
			Utils.messageShow(this, jTextFieldAccount.getMessage(), JOptionPane.INFORMATION_MESSAGE);
			jTextFieldAccount.requestFocus();
			return false;
		}
		if(!jTextFieldPbu.isInputValid())
		{
			Utils.messageShow(this, jTextFieldPbu.getMessage(), JOptionPane.INFORMATION_MESSAGE);
			jTextFieldPbu.requestFocus();
			return false;
		}
		//判断营业部代码是否填入
		if(!ValidityUtil.isValid(jTextDepartmentCode.getText().trim()))
		{
			Utils.messageShow(this, "营业部代码必输！", JOptionPane.INFORMATION_MESSAGE);
			jTextDepartmentCode.requestFocus();
			return false;
		}
		//验证分段统计段号长度不能大于2
		String votingSegment = jComboBoxVotingSegment.getSelectedItem().toString().trim();
		if(votingSegment.length() > 2)
		{
			Utils.messageShow(this, "分段统计段号长度不得超过2！", JOptionPane.INFORMATION_MESSAGE);
			jComboBoxVotingSegment.requestFocus();
			return false;
		}
		// text长度不能大于50个字节
		if(jTextAreaText.getText().trim().getBytes().length > 50){
			Utils.messageShow(this, "备注长度不能大于50个字节！", JOptionPane.INFORMATION_MESSAGE);
			jTextAreaText.requestFocus();
			return false;
		}
		return true;
	}
	
	private void closeDialog(){
		this.dispose();
	}
	
	/**
	 * Builds the order only after validation passes, then asks for a second confirmation showing
	 * the order summary. A non-null error from processOrder is shown over the main frame and
	 * returns early, keeping the dialog open for correction; otherwise the add event is fired, the
	 * dialog is disposed and the order is logged.
	 */
	private void btnOKActionPerformed(java.awt.event.ActionEvent evt){
		if(isValidData())
		{
			VoteOrder order=toVoteOrder();
			//确定投票申报格式正确后，要进行二次确认
			if(Utils.confirm(order.toMessageConfirmForSingleVote()))
			{	
				VoteDataProcessor ctrl=new VoteDataProcessor();
						
				String errMsg = ctrl.processOrder(order);
				if(errMsg != null)
				{
					JOptionPane.showMessageDialog(UIManager.getInstance().getFrame(), 
							errMsg, "Error",JOptionPane.ERROR_MESSAGE);
					return;
					
				}
				
				
				SimpleEvent event = new SimpleEvent(EzTraderEID.EID_VOTE_UI_ADD, order, null, null);
				
				ChainServiceImpl.getInstance().getChain().fireEvent(event);
				this.dispose();
				log.info("Trading report order："+order.toString());
			}
		}	
	}
	
	/**
	 * Assumes isValidData has passed, so the proposal type is "L" or "P" and the numeric fields
	 * parse as long values.
	 */
	private VoteOrder toVoteOrder(){
		VoteOrder order=new VoteOrder();
		order.setAccount(this.jTextFieldAccount.getText());
		order.setSecurity(this.jTextFieldCode.getText());

		order.setPbu(this.jTextFieldPbu.getText());
		// Only text that is exactly empty is replaced by a single space; text made only of
		// whitespace is kept as typed.
		order.setText(jTextAreaText.getText().isEmpty()?" ":jTextAreaText.getText());

		//设置投票股数数量
		if(ValidityUtil.isValid(this.jTextFieldQty.getText().trim())){
			// When the field is blank, as it always is when the Hong Kong rows are not shown, the
			// quantity is set to 0 instead.
			long qty=Long.valueOf(this.jTextFieldQty.getText().trim());
			order.setQty(qty);
		}else{
			order.setQty(0L);
		}
		//设置营业部代码
		order.setDepartmentCode(this.jTextDepartmentCode.getText().trim());
		//设置投票议案编号
		order.setVotingProposal(this.jTextVotingProposal.getText().trim());
		//设置"分段统计段号"索引
		String votingSegment = jComboBoxVotingSegment.getSelectedItem().toString();
		// Any blank segment, typed or chosen, is sent as a single space instead of an empty
		// string.
		if("".equals(votingSegment.trim()))
			votingSegment = " ";
		order.setVotingSegment(votingSegment);
		//设置股东大会编码
		if(ValidityUtil.isValid(this.jTextFieldGeneralMeetingSeq.getText().trim())){
			// Parsing to long drops leading zeros, so "0000012345" is stored as 12345.
			long generalMeetingSeq=Long.valueOf(this.jTextFieldGeneralMeetingSeq.getText().trim());
			order.setGeneralMeetingSeq(generalMeetingSeq);
		}				

		//设置 投票票数/意向
		VotingPreferenceType.VotingPreferenceTypeEnum orderType = (VotingPreferenceType.VotingPreferenceTypeEnum)jComboBoxVoteType.getSelectedItem();
		// For "L" the preference is the parsed vote count; for "P" it is the value of the chosen
		// intention enum.
		if("L".equals(orderType.getValue())){//投票票数
			//设置投票票数
			if(ValidityUtil.isValid(this.jTextVotingPreference.getText().trim())){
				long votingPreference=Long.valueOf(this.jTextVotingPreference.getText().trim());
				order.setVotingPreference(votingPreference);
			}
		}else if("P".equals(orderType.getValue())){//投票意向
			VoteType.VoteTypeEnum voteType = (VoteType.VoteTypeEnum)this.voteintentionBox.getSelectedItem();
			order.setVotingPreference(voteType.getValue());
		}
		//设置数据类型
		order.setType(orderType.getValue());
		//设置状态
		order.setStatus(1);
		//设置订单类型
		order.setOrderType(2);
		//设置业务日期
		order.setBizDate(CacheZone.getBizDate());

		return order;
	}

}
