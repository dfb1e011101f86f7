/*
 * Builds and runs the voting dialog for one shareholder meeting. The dialog lists that meeting's
 * proposals in two tabs: non-cumulative ("P") and cumulative ("L"). The constructor fills the
 * shareholder-type combo from CacheZone. Picking a type loads the matching proposals into both
 * tables and rebuilds the filter combo. Each submit button first validates the shared form fields
 * (account, PBU, department code, segment, remark). It then turns table rows into VoteOrder
 * objects, sorts them and asks for confirmation. Finally it passes each order to VoteDataProcessor
 * and fires an EID_VOTE_UI_ADD event for each accepted order. The isHKStockExchange flag picks the
 * non-cumulative panel class, shows the segment field, and lets one proposal produce up to three
 * orders.
 */
package sse.ngts.eztrader.plugin.vote.ui;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

import sse.ngts.common.core.framework.chain.ChainServiceImpl;
import sse.ngts.common.core.framework.chain.Event;
import sse.ngts.common.core.framework.chain.SimpleEvent;
import sse.ngts.common.core.util.ValidityUtil;
import sse.ngts.common.plugin.view.UIManager;
import sse.ngts.common.plugin.view.ui.swing.text.SimpleDocument;
import sse.ngts.eztrader.plugin.core.cache.CacheZone;
import sse.ngts.eztrader.plugin.core.chain.EzTraderEID;
import sse.ngts.eztrader.plugin.core.common.Stype;
import sse.ngts.eztrader.plugin.core.common.Utils;
import sse.ngts.eztrader.plugin.core.common.VoteType;
import sse.ngts.eztrader.plugin.core.common.VoteTypeMulti;
import sse.ngts.eztrader.plugin.core.component.EzAccountJTextField;
import sse.ngts.eztrader.plugin.core.component.EzCommentJTextAreaField;
import sse.ngts.eztrader.plugin.core.component.EzHintTextField;
import sse.ngts.eztrader.plugin.core.component.EzPBUJTextField;
import sse.ngts.eztrader.plugin.core.config.EzTraderUserConfig;
import sse.ngts.eztrader.plugin.core.model.entity.UserContext;
import sse.ngts.eztrader.plugin.core.model.entity.VoteCompanyOrder;
import sse.ngts.eztrader.plugin.core.model.entity.VoteEntity;
import sse.ngts.eztrader.plugin.vote.core.ComboBoxRenderer;
import sse.ngts.eztrader.plugin.vote.core.VoteParser;
import sse.ngts.eztrader.plugin.vote.ctrl.VoteDataProcessor;
import sse.ngts.eztrader.plugin.vote.entity.VoteOrder;

/**
 * 查询投票主界面
 */

public class VoteManageDlg extends JDialog {

    private static final long serialVersionUID = 5235789925078448439L;

    private static Logger log = Logger.getLogger(VoteManageDlg.class);

    /**
     * The meeting this dialog is bound to for its whole life. Its meeting sequence keys every
     * CacheZone lookup and also appears in the title and the confirmation text.
     */
    private VoteCompanyOrder companyMeeting; // 股东大会

    private JLabel jLblCompanyMeeting; // 公司，股东大会

    private JLabel jLabelVoteType; // 股东类型
    private JComboBox jBoxVoteType; // 股东类型
    /**
     * Filter combo for the select-all buttons. It stays empty until a shareholder type is chosen.
     * It is then rebuilt with an all-proposals entry at index 0, followed by "vid:vinfo" strings
     * for title proposals.
     */
    private JComboBox jBoxVoteTitle; // 投票筛选条件

    private JLabel jLabelPbu; // 交易单元
    private EzHintTextField jTextFieldPbu; // 交易单元     PBU

    private JTextArea jTextAreaText; // 备注
    private JLabel jLabelAreaText; // 备注

    private JLabel jLabelAccount; // 账户
    private EzHintTextField jTextFieldAccount; // 账户

    private JLabel jLabelDepartmentCode; // 营业部
    private JTextField jTextDepartmentCode; // 营业部

    private JLabel jLabelVotingSegment; // 分段统计段号
    /**
     * Editable, so the selected item can be any typed text, not only the listed values. Its
     * trimmed text must be at most two characters, and blank text is sent as a single space.
     */
    private JComboBox jComboBoxVotingSegment; // 分段统计段号

    private JPanel jPanelMain;

    // pnl up
    private AbstractDownTablePanel voteDownPanel; // 非累积投票panel
    private VoteUpTablePanel voteUpPanel; // 累积投票panel
    private JTabbedPane boqTabbed; // tab 累积/非累积投票
    // pnl button
    private JPanel jPanelButtonUp;
    private JPanel jPanelButtonDown;
    private JButton jButtonConformUp; // 确定，累积投票提交
    private JButton jButtonConformDown; // 确定，非累积投票提交
    private JButton jButtonAgree; // 全部同意
    private JButton jButtonReject; // 全部反对
    private JButton jButtonDrop; // 全部弃权


    /** Creates new form VoteManageDlg */
    public VoteManageDlg(Frame parent, boolean modal, VoteCompanyOrder companyOrder) {
        super(parent, modal);
        companyMeeting = companyOrder;

        initComponents();
        initComponentsDocment();
        // Escape disposes the dialog from any focused child component. This matches the
        // DISPOSE_ON_CLOSE behaviour set for the window close button.
        getRootPane().registerKeyboardAction(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    /**
     * Creates every component and lays out three stacked rows on the content pane: the meeting
     * label, the form panel, and the tabbed tables. It also loads the shareholder-type choices for
     * this meeting. The tables stay empty until a type is selected.
     */
    private void initComponents() {


        String companyMeetingInfo = "<html><font color='blue'>" + companyMeeting.getCompanyName() + " " + companyMeeting.getMeetingDesc()
                + "</html>";
        jLblCompanyMeeting = new JLabel(companyMeetingInfo);

        boqTabbed = new JTabbedPane();
        voteUpPanel = new VoteUpTablePanel(); // 累积投票panel
        // The same flag is read again below when laying out the segment field and when building
        // orders. The panel class and those code paths therefore always agree.
        if(EzTraderUserConfig.getInstance().isHKStockExchange()) {
            voteDownPanel = new VoteDownHKExTablePanel(); // 非累积投票panel
        } else {
            voteDownPanel = new VoteDownTablePanel(); // 非累积投票panel
        }
        jButtonAgree = new JButton();
        jButtonAgree.setText("全部同意");
        jButtonReject = new JButton();
        jButtonReject.setText("全部反对");
        jButtonDrop = new JButton();
        jButtonDrop.setText("全部弃权");
        jBoxVoteTitle = new JComboBox();
        // The filter combo starts empty. While it is empty its selected item is null, so the three
        // select-all handlers return without acting.
        jBoxVoteTitle.setRenderer(new ComboBoxRenderer());
        jBoxVoteTitle.setPreferredSize(new java.awt.Dimension(250, 19));

        jButtonAgree.setPreferredSize(new java.awt.Dimension(40, 23));
        jButtonReject.setPreferredSize(new java.awt.Dimension(40, 23));
        jButtonDrop.setPreferredSize(new java.awt.Dimension(40, 23));
        jButtonAgree.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectAllAgreeActionPerformed(evt);
            }
        });
        jButtonReject.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectAllRejectActionPerformed(evt);
            }
        });
        jButtonDrop.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectAllDropActionPerformed(evt);
            }
        });

        JPanel panTab1Up = new JPanel();
        panTab1Up.setLayout(new GridBagLayout());
        // Top row of the non-cumulative tab. The filter combo spans grid columns 0–2, and the
        // agree, reject and drop buttons take columns 3, 4 and 5.
        panTab1Up.add(jBoxVoteTitle,
                new GridBagConstraints(0, 0, 3, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
        panTab1Up.add(jButtonAgree,
                new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
        panTab1Up.add(jButtonReject,
                new GridBagConstraints(4, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
        panTab1Up.add(jButtonDrop,
                new GridBagConstraints(5, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));

        jPanelButtonDown = new JPanel();
        jButtonConformDown = new JButton();
        jButtonConformDown.setText("提交非累积投票");
        jButtonConformDown.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnDownOKActionPerformed(evt);
            }
        });
        jPanelButtonDown.setLayout(new GridBagLayout());
        // This is the only component in its panel, so gridy 3 places it in the first row. The
        // 250-pixel left inset shifts the button to the right.
        jPanelButtonDown.add(jButtonConformDown,
                new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 250, 5, 10), 0, 0));

        JPanel panTab1 = new JPanel();
        panTab1.setLayout(new BorderLayout());
        panTab1.add(panTab1Up, BorderLayout.NORTH);
        panTab1.add(voteDownPanel, BorderLayout.CENTER);
        panTab1.add(jPanelButtonDown, BorderLayout.SOUTH);

        JPanel panTab2Up = new JPanel();
        JLabel lblTipInfo = new JLabel("<html><font color='blue'>提示: 双击\"投票票数\"列填写投票票数</font></html>");
        lblTipInfo.setPreferredSize(new java.awt.Dimension(200, 30));
        panTab2Up.add(lblTipInfo);

        jPanelButtonUp = new JPanel();
        jButtonConformUp = new JButton();
        jButtonConformUp.setText("提交累积投票");
        jButtonConformUp.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnUpOKActionPerformed(evt);
            }
        });
        jPanelButtonUp.setLayout(new GridBagLayout());
        jPanelButtonUp.add(jButtonConformUp,
                new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 250, 5, 10), 0, 0));

        JPanel panTab2 = new JPanel();
        panTab2.setLayout(new BorderLayout());
        panTab2.add(panTab2Up, BorderLayout.NORTH);
        panTab2.add(voteUpPanel, BorderLayout.CENTER);
        panTab2.add(jPanelButtonUp, BorderLayout.SOUTH);

        // The non-cumulative tab is added first, so it is tab index 0 and shown by default. The
        // cumulative tab is index 1.
        boqTabbed.addTab("非累积投票", panTab1);
        boqTabbed.addTab("累积投票", panTab2);



        java.awt.Container contentPane = getContentPane();
        contentPane.setLayout(new java.awt.GridBagLayout());

        jPanelMain = new JPanel(); // main panel
        voteUpPanel.setPreferredSize(new java.awt.Dimension(500, 300));
        voteDownPanel.setPreferredSize(new java.awt.Dimension(650, 300));
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        setTitle("投票详情(股东大会序号 " + companyMeeting.getMeetingSeq() + ")");

        jLabelVoteType = new javax.swing.JLabel();
        jLabelVoteType.setText("股东类型");

        jBoxVoteType = new JComboBox();
        jBoxVoteType.setRenderer(new ComboBoxRenderer());
        jBoxVoteType.setPreferredSize(new java.awt.Dimension(100, 19));

        // 股东类别选项中，按照 VoteCode2refcodeMap 中对应的代码进行加载
        String meetingSeq = companyMeeting.getMeetingSeq();
        // The keys of this meeting's map are the shareholder-type codes, sorted here into natural
        // order for the combo. The map must hold an entry for this meeting, or get returns null
        // and the constructor throws NullPointerException.
        Object[] voteTypes = CacheZone.voteCode2refcodeMap.get(meetingSeq).keySet().toArray();
        Arrays.sort(voteTypes);

        DefaultComboBoxModel modelVoteType = (DefaultComboBoxModel) jBoxVoteType.getModel();
        modelVoteType.removeAllElements(); // 首先删除缺省的元素
        // The placeholder always sits at index 0. isValidData treats index 0 as "no type chosen",
        // and performVoteTypeSelectionChanged compares against this same text.
        modelVoteType.addElement(Stype.StypeEnum.PLEASE_SEL.getText());

        for (int i = 0; i < voteTypes.length; i++) {
            modelVoteType.addElement(voteTypes[i].toString());
        }

        // 加载完下拉框数据项之后，再设置listener，防止下拉框数据项加载导致触发该listener问题
        jBoxVoteType.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                performVoteTypeSelectionChanged();
            }
        });

        // 账户
        jLabelAccount = new JLabel();
        jTextFieldAccount = new EzAccountJTextField();
        jLabelAccount.setText("证券账户");
        // 交易单元
        jLabelPbu = new JLabel();
        jTextFieldPbu = new EzPBUJTextField();
        jLabelPbu.setText("交易单元  ");
        // 营业部代码
        jLabelDepartmentCode = new JLabel();
        jLabelDepartmentCode.setText("营业部代码");
        jTextDepartmentCode = new JTextField();
        jTextDepartmentCode.setPreferredSize(new java.awt.Dimension(100, 19));

        jTextFieldAccount.setPreferredSize(new java.awt.Dimension(100, 19));
        jTextFieldPbu.setPreferredSize(new java.awt.Dimension(100, 19));

        // The first entry is blank, so a fresh combo yields "" and the order-building code turns
        // it into a single space.
        String[] values = {"", "A", "B", "C", "D", "E", "Z"};
        jComboBoxVotingSegment = new JComboBox<>(values);
        jComboBoxVotingSegment.setRenderer(new ComboBoxRenderer());
        // Typed values such as "AB" are accepted here. Length is only checked later, in
        // isValidData.
        jComboBoxVotingSegment.setEditable(true);
        jLabelVotingSegment = new javax.swing.JLabel();
        jLabelVotingSegment.setText("分段统计段号");
        jComboBoxVotingSegment.setPreferredSize(new java.awt.Dimension(100, 19));

        // 备注 组件
        jLabelAreaText = new JLabel("备注");
        // The remark is initialised from UserContext in initComponentsDocment. Every order copies
        // this text, or a single space when it is empty.
        jTextAreaText = new EzCommentJTextAreaField();
        JScrollPane jScrollPane1 = new JScrollPane();
        jScrollPane1.setViewportView(jTextAreaText);
        jTextAreaText.setColumns(40);

        // start layout main panel, tab panel

        // 设置主面板
        jPanelMain.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        jPanelMain.setLayout(new java.awt.GridBagLayout());
        jPanelMain.add(jLabelVoteType, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new java.awt.Insets(20, 5, 5, 5), 0, 0));
        jPanelMain.add(jBoxVoteType, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new java.awt.Insets(20, 5, 5, 10), 0, 0));

        // The segment label and combo are placed in row 1, columns 2–3, only under this flag.
        // Without the flag the combo is never shown, stays at its blank first entry, and every
        // order gets a segment of " ".
        if(EzTraderUserConfig.getInstance().isHKStockExchange()) {
            jPanelMain.add(jLabelVotingSegment, new GridBagConstraints(2, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                    new java.awt.Insets(20, 5, 5, 5), 0, 0));
            jPanelMain.add(jComboBoxVotingSegment, new GridBagConstraints(3, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                    new java.awt.Insets(20, 5, 5, 10), 0, 0));
        }

        // Row 0 holds the type, account and PBU pairs in columns 0–5. Row 1 holds the department
        // code, plus the segment when shown. Row 2 holds the remark across columns 1–5.
        jPanelMain.add(jLabelAccount, new GridBagConstraints(2, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new java.awt.Insets(20, 5, 5, 5), 0, 0));
        jPanelMain.add(jTextFieldAccount, new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new java.awt.Insets(20, 5, 5, 10), 0, 0));
        jPanelMain.add(jLabelPbu, new GridBagConstraints(4, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new java.awt.Insets(20, 5, 5, 5), 0, 0));
        jPanelMain.add(jTextFieldPbu, new GridBagConstraints(5, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new java.awt.Insets(20, 5, 5, 10), 0, 0));





        jPanelMain.add(jLabelDepartmentCode, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new java.awt.Insets(20, 5, 5, 5), 0, 0));
        jPanelMain.add(jTextDepartmentCode, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new java.awt.Insets(20, 5, 5, 10), 0, 0));
        jPanelMain.add(jLabelAreaText, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new java.awt.Insets(20, 5, 5, 5), 0, 0));
        jPanelMain.add(jTextAreaText, new GridBagConstraints(1, 2, 5, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new java.awt.Insets(20, 5, 5, 10), 0, 0));

        // 放入主面板
        contentPane.add(jLblCompanyMeeting, new java.awt.GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new java.awt.Insets(20, 10, 5, 10), 0, 0));
        contentPane.add(jPanelMain, new java.awt.GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new java.awt.Insets(20, 10, 5, 10), 0, 0));
        contentPane.add(boqTabbed, new java.awt.GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new java.awt.Insets(20, 10, 5, 10), 0, 0));


        // pack sizes the dialog from the preferred sizes set above. Since resizing is then
        // disabled, those sizes fix the final dialog size.
        pack();

        setResizable(false); // 不能改变大小

    }

    /**
     * Sends the selected filter text to the panel, which marks matching rows as agree. Nothing
     * happens when the filter combo is empty, for example before any type is chosen or when the
     * chosen type has no non-cumulative proposals.
     */
    private void selectAllAgreeActionPerformed(java.awt.event.ActionEvent evt) {
        Object selected = jBoxVoteTitle.getSelectedItem();
        if (selected == null)
            return;

        String vidName = selected.toString();
        voteDownPanel.selectAllAgreeBox(vidName); // jboxVoteTitle的第一项为列表所有项，其他为VID+Name
    }

    /**
     * Same flow as the agree handler, but the panel marks the matching rows as reject.
     */
    private void selectAllRejectActionPerformed(java.awt.event.ActionEvent evt) {
        Object selected = jBoxVoteTitle.getSelectedItem();
        if (selected == null)
            return;

        String vidName = selected.toString();
        voteDownPanel.selectAllRejectBox(vidName);
    }

    /**
     * Same flow as the agree handler, but the panel marks the matching rows as abstain (drop).
     */
    private void selectAllDropActionPerformed(java.awt.event.ActionEvent evt) {
        Object selected = jBoxVoteTitle.getSelectedItem();
        if (selected == null)
            return;

        String vidName = selected.toString();
        voteDownPanel.selectAllDropBox(vidName);
    }

    /**
     * 累积投票委托提交按钮 动作响应
     *
     * @param evt
     */
    private void btnUpOKActionPerformed(java.awt.event.ActionEvent evt) {

        // 存在值未提交，先停止编辑
        if (voteUpPanel.getTable().isEditing())
        {
            // Commits the cell edit that is still in progress, so the validation and the
            // getValueAt reads below see the count just typed rather than the old value.
            voteUpPanel.getTable().getCellEditor().stopCellEditing();
        }

        // 根据股东类型校验账户，交易单元，营业部代码等参数
        if (!isValidData("L"))
        {
            return;
        }

        // 从股东面板获取所有投票提案，并进行填补，然后保存提交
        List<VoteOrder> orderList = new ArrayList<VoteOrder>();
        // The iteration direction has little effect on the result. The two stable sorts below fix
        // the final order, and only rows with equal security and vid keep their reversed relative
        // order.
        for (int i = voteUpPanel.getTableModel().getRowCount() - 1; i >= 0; i--) { // 反向遍历
            VoteEntity tmpModel = voteUpPanel.getTableModel().getRowObjectModel(i);

            // Column 4 holds the typed vote count. Its string form must parse as a long, or
            // Long.valueOf throws NumberFormatException, which is not caught in this method.
            long value = Long.valueOf(voteUpPanel.getTable().getValueAt(i, 4).toString());

            // 投票票数为0或为标题类议案的话抛弃
            if ((value == 0) || (VoteParser.matchTitleZeroTail(tmpModel.getVid()))) {
                continue;
            }
            // For cumulative votes the vote count itself is the voting preference. It is stored on
            // the entity first and then copied to the order below.
            tmpModel.setVotingPreference(value);

            VoteOrder order = new VoteOrder();
            order.setAccount(jTextFieldAccount.getText());
            order.setPbu(jTextFieldPbu.getText());

            order.setDepartmentCode(jTextDepartmentCode.getText().trim()); // 营业部代码
            // Only an exactly empty remark becomes a single space. A remark made of spaces is sent
            // as typed.
            order.setText(jTextAreaText.getText().isEmpty() ? " " : jTextAreaText.getText());

            order.setQty(tmpModel.getLongQty());

            // Because the combo is editable, this returns whatever text is shown, whether typed or
            // picked.
            String votingSegment = jComboBoxVotingSegment.getSelectedItem().toString();
            if("".equals(votingSegment.trim())) {
                votingSegment = " ";// 空格
            }
            order.setVotingSegment(votingSegment);
            order.setStatus(1);

            order.setOrderType(1);

            order.setBizDate(CacheZone.getBizDate());
            order.setType(tmpModel.getVtype());
            order.setSecurity(tmpModel.getSecurity());

            // The meeting sequence is held as a string on the entity and must parse as a long
            // here.
            order.setGeneralMeetingSeq(Long.valueOf(tmpModel.getMeetingSeq()));
            order.setVotingProposal(tmpModel.getVid());
            order.setVotingPreference(tmpModel.getVotingPreference());

            orderList.add(order);

        }

        boolean result = false;
        // 提交申报
        VoteDataProcessor ctrl = new VoteDataProcessor();

        // Collections.sort is stable, so sorting by proposal and then by security gives
        // security-major, proposal-minor order. For example, (600001,2), (600000,3), (600000,1)
        // become (600000,1), (600000,3), (600001,2).
        Collections.sort(orderList, new VidComparatorVOrder());
        Collections.sort(orderList, new SecurityIDComparatorVOrder());
        String ordersMsg = toScrollPaneOrdersMsg(orderList);
        // The confirmation is shown even when the list is empty, in which case it reports a count
        // of zero. Cancel submits nothing.
        int confirm = Utils.showScrollPaneConfirmDialog(ordersMsg, 0, JOptionPane.OK_CANCEL_OPTION);
        if (confirm == JOptionPane.OK_OPTION) {

            // Orders are sent one at a time. A null message means accepted, and the add event then
            // carries the order. The first error message stops the loop: earlier orders stay
            // submitted, later ones are never sent, and no success message appears.
            for (VoteOrder rec : orderList) {
                String errMsg = ctrl.processOrder(rec);
                if (errMsg == null) {
                    Event event = new SimpleEvent(EzTraderEID.EID_VOTE_UI_ADD, rec, null, null);
                    ChainServiceImpl.getInstance().getChain().fireEvent(event);
                } else {
                    JOptionPane.showMessageDialog(UIManager.getInstance().getFrame(), errMsg, "Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                // Set after each accepted order, so the success message needs at least one
                // accepted order. An empty list never shows it.
                result = true;
            }

            if (result) // 委托申报成功
            {
                JOptionPane.showMessageDialog(UIManager.getInstance().getFrame(), "本次投票操作成功完成", "", JOptionPane.INFORMATION_MESSAGE);
            }
        }
    }

    /**
     * 把orderlist中的数据，处理为scrollpane中的字符串
     *
     * @param orderList
     * @return
     */
    private String toScrollPaneOrdersMsg(List<VoteOrder> orderList) {

        StringBuffer sb = new StringBuffer("<html>");
        sb.append("<br><font color='blue'>股东大会编号：" + companyMeeting.getMeetingSeq() + "</font>");
        int count = orderList.size();
        sb.append("<br>确认提交以下" + count + "条投票申报：");

        if (count > 0) {
            for (VoteOrder odr : orderList) {
                String s1 = odr.toMessageConfirm();
                sb.append("<p><font color=RED size=5 ><b>" + s1 + "</b></font></p>");
            }
        }
        sb.append("</html>");
        return sb.toString();
    }

    /**
     * 确认 非累积投票委托提交按钮 动作响应
     *
     * @param evt
     */
    private void btnDownOKActionPerformed(java.awt.event.ActionEvent evt) {
        // 存在值未提交，先停止编辑
        if (voteDownPanel.getTable().isEditing()) {
            // Same reason as in the cumulative handler: the in-progress edit must be committed
            // before the rows are read.
            voteDownPanel.getTable().getCellEditor().stopCellEditing();
        }

        // 根据股东类型校验账户，交易单元，营业部，段号等参数
        if (!isValidData("P")) {
            return;
        }

        // 获取所有投票提案，并进行填补，然后保存提交
        List<VoteOrder> orderList = new ArrayList<VoteOrder>();
        for (int i = voteDownPanel.getTableModel().getRowCount() - 1; i >= 0; i--) { // 反向遍历
            VoteEntity tmpModel = voteDownPanel.getTableModel().getRowObjectModel(i);

            // 标题类议案跳过
            if (VoteParser.matchTitleZeroTail(tmpModel.getVid())) {
                continue;
            }

            // Under this flag one proposal can produce up to three orders, one per ticked
            // intention, each with that intention's own quantity. For example, agree ticked with
            // 1000 and drop ticked with 500 give two orders: 1000 as AGREE and 500 as DROP.
            if (EzTraderUserConfig.getInstance().isHKStockExchange()) {
                VoteTypeMulti vtMulti = tmpModel.getVoteStatusMulti();
                if (vtMulti == null) {
                    // A row without multi-status data is logged and skipped, not treated as an
                    // error.
                    log.warn("vote entity get VoteStatusMulti null!");
                    continue;
                }

                // 根据界面选择的投票意向分别生成本次的投票订单
                if (vtMulti.isAgreeSel()) {
                    VoteOrder order = genVoteOrderByVtMulti(tmpModel);
                    order.setQty(vtMulti.getAgreeLQty());
                    order.setVotingPreference(VoteType.VoteTypeEnum.AGREE.getValue());
                    orderList.add(order);
                }

                if (vtMulti.isRejectSel()) {
                    VoteOrder order = genVoteOrderByVtMulti(tmpModel);
                    order.setQty(vtMulti.getRejectLQty());
                    order.setVotingPreference(VoteType.VoteTypeEnum.REJECT.getValue());
                    orderList.add(order);
                }

                if (vtMulti.isDropSel()) {
                    VoteOrder order = genVoteOrderByVtMulti(tmpModel);
                    order.setQty(vtMulti.getDropLQty());
                    order.setVotingPreference(VoteType.VoteTypeEnum.DROP.getValue());
                    orderList.add(order);
                }

            } else {
                // 如果表格是同意\反对\弃权三项。未在表格中选择,则直接忽略,进入下次循环
                if ((tmpModel.getVoteStatus() == null) || (tmpModel.getVoteStatus().getValue() == 0)) {
                    continue;
                }

                // Despite its name, this builder is shared by both branches. It fills only the
                // common fields, so the caller must set qty and voting preference afterwards.
                VoteOrder order = genVoteOrderByVtMulti(tmpModel);
                order.setQty(tmpModel.getLongQty());
                order.setVotingPreference(tmpModel.getVoteStatus().getValue());
                orderList.add(order);
            }
        }

        boolean result = false;
        // 提交申报
        VoteDataProcessor ctrl = new VoteDataProcessor();

        // Same stable two-pass sort as in the cumulative handler: security first, then proposal
        // within each security.
        Collections.sort(orderList, new VidComparatorVOrder());
        Collections.sort(orderList, new SecurityIDComparatorVOrder());
        String ordersMsg = toScrollPaneOrdersMsg(orderList);
        int confirm = Utils.showScrollPaneConfirmDialog(ordersMsg, 0, JOptionPane.OK_CANCEL_OPTION);
        if (confirm == JOptionPane.OK_OPTION) {
            // Same sequential submission as in the cumulative handler. The first error message
            // shows an error dialog and aborts the remaining orders.
            for (VoteOrder rec : orderList) {
                String errMsg = ctrl.processOrder(rec);
                if (errMsg == null) {
                    Event event = new SimpleEvent(EzTraderEID.EID_VOTE_UI_ADD, rec, null, null);
                    ChainServiceImpl.getInstance().getChain().fireEvent(event);
                } else {
                    JOptionPane.showMessageDialog(UIManager.getInstance().getFrame(), errMsg, "Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                result = true;
            }

            if (result) // 委托申报成功
            {
                JOptionPane.showMessageDialog(UIManager.getInstance().getFrame(), "本次投票操作成功完成", "", JOptionPane.INFORMATION_MESSAGE);
            }
        }
    }

    /**
     * 通过multivt构造生成订单
     * @param tmpModel
     * @return
     */
    private VoteOrder genVoteOrderByVtMulti(VoteEntity tmpModel) {
        VoteOrder order = new VoteOrder();
        order.setAccount(jTextFieldAccount.getText());
        order.setPbu(jTextFieldPbu.getText());

        order.setDepartmentCode(jTextDepartmentCode.getText().trim()); // 营业部代码
        // An empty remark is replaced with a single space, matching the cumulative path.
        order.setText(jTextAreaText.getText().isEmpty() ? " " : jTextAreaText.getText());

        // A blank segment, including the hidden combo's default "", is sent as a single space.
        String votingSegment = jComboBoxVotingSegment.getSelectedItem().toString();
        if("".equals(votingSegment.trim())) {
            votingSegment = " ";// 空格
        }
        order.setVotingSegment(votingSegment);

        order.setStatus(1);
        order.setOrderType(1);

        order.setBizDate(CacheZone.getBizDate());
        order.setType(tmpModel.getVtype());
        order.setSecurity(tmpModel.getSecurity());

        order.setGeneralMeetingSeq(Long.valueOf(tmpModel.getMeetingSeq()));
        order.setVotingProposal(tmpModel.getVid());
        return order;
    }

    /**
     * 股东面板选择项改变动作响应，该方法中加载投票主面板数据
     */
    private void performVoteTypeSelectionChanged() {
        try {
            this.voteUpPanel.removeAllElement();
            this.voteDownPanel.removeAllElement();

            String meetingSeq = companyMeeting.getMeetingSeq();
            String selectedRole = (String) jBoxVoteType.getSelectedItem();

            // 在投票主面板数据重新加载的时候，同时重新加载“投票筛选条件”下拉框
            DefaultComboBoxModel modelVoteTile = (DefaultComboBoxModel) jBoxVoteTitle.getModel();
            modelVoteTile.removeAllElements(); // 首先删除缺省的元素

            // The index check comes first because selectedRole is null when nothing is selected,
            // and calling equals on it would then fail.
            if ((jBoxVoteType.getSelectedIndex() != -1) && !(selectedRole.equals(Stype.StypeEnum.PLEASE_SEL.getText()))) {
                List<VoteEntity> listup = new ArrayList<VoteEntity>(); // 累积投票提案
                List<VoteEntity> listdown = new ArrayList<VoteEntity>(); // 非累积投票提案

                // 1. 检索投票提案列表、股东类型对应的公司标识列表
                // 2. 获取股东类型对应的公司标识列表，防止出现“匹配代码”在提案列表中不存在，导致异常
                List<VoteEntity> voteEntitiesOfMeeting = CacheZone.getVoteEntities(meetingSeq);
                // For this meeting, maps each shareholder-type code to the set of securities that
                // type may vote on.
                Map<String, Set<String>> voteCodeList = CacheZone.voteCode2refcodeMap.get(meetingSeq);

                // The all-proposals entry is always inserted at index 0. It is removed again below
                // when no non-cumulative proposals are loaded.
                modelVoteTile.addElement("下表中所有议案");

                List<String> titleList = new ArrayList<String>();

                for (VoteEntity entity : voteEntitiesOfMeeting) {
                    // The trimmed combo text is used as the map key. The combo entries came from
                    // these same keys, so a lookup succeeds when the key text matches exactly.
                    String voType = selectedRole.trim();
                    Set<String> refcodes = voteCodeList.get(voType);

                    // 股东类型没有对应的公司列表时跳过，否则只保留列表中代码对应的提案
                    if (refcodes != null) {
                        if (refcodes == null || refcodes.contains(entity.getSecurity())) {
                            // Vote type "L" goes to the cumulative table and "P" to the
                            // non-cumulative table. Any other vote type is shown in neither table.
                            if ("L".equals(entity.getVtype())) {
                                listup.add(entity);
                            } else if ("P".equals(entity.getVtype())) {
                                listdown.add(entity);
                            }

                            // 议案序号与议案名称列表，后续在设置“票筛选条件”下拉框过程中使用
                            if (VoteParser.isVoteTitle(entity.getVid()) && (entity.getVtype().trim().equalsIgnoreCase("P"))) {
                                String titleValue = entity.getVid() + ":" + entity.getVinfo();
                                titleList.add(titleValue);
                            }

                        }
                    }
                }

                // 投票面板在筛选后，存在议案列表为空的情况，此时不需要加载筛选条件框数据项
                // 加载投票筛选框选择项
                if (titleList.size() > 0) {
                    // removeDuplicate changes titleList in place, so its return value is not
                    // needed. For example, ["2:b", "1:a", "2:b"] becomes ["1:a", "2:b"] before the
                    // entries are added.
                    removeDuplicate(titleList);
                    for (int i = 0; i < titleList.size(); i++) {
                        String value = titleList.get(i);
                        modelVoteTile.addElement(value);
                    }
                }

                // 加载投票面板数据
                if (listup != null || !listup.isEmpty()) {

                    // Same stable two-pass sort as for orders, so rows appear grouped by security
                    // and ordered by proposal within each group.
                    Collections.sort(listup, new VidComparatorVEntity());
                    Collections.sort(listup, new SecurityIDComparatorVEntity());
                    voteUpPanel.addRows(listup, false);
                }
                if (listdown != null || !listdown.isEmpty()) {

                    Collections.sort(listdown, new VidComparatorVEntity());
                    Collections.sort(listdown, new SecurityIDComparatorVEntity());
                    voteDownPanel.addRows(listdown, false);
                }

                // 如果非累积投票面板中的数据为空时，“全部”的下拉框选择项也应相应删除
                if (listdown.size() == 0)
                    jBoxVoteTitle.removeItemAt(0); // 删除“全部”下拉选择项
            }
        } catch (Throwable e) {
            log.error(e.getMessage(), e);
            Utils.messageShow(VoteManageDlg.this, "数据加载失败:" + e.getMessage(), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * 分别根据提案编码和证券代码对列表进行排序
     */
    private class SecurityIDComparatorVEntity implements Comparator<VoteEntity> {
        public int compare(VoteEntity o1, VoteEntity o2) {
            return (o1.getSecurity().compareTo(o2.getSecurity()));
        }
    }

    /**
     * Used as the first sort pass, so proposal id ends up as the secondary key.
     */
    private class VidComparatorVEntity implements Comparator<VoteEntity> {
        public int compare(VoteEntity o1, VoteEntity o2) {
            return (o1.getVid().compareTo(o2.getVid()));
        }
    }

    /**
     * Order counterpart of the entity security comparator, applied second so that security is the
     * primary key.
     */
    private class SecurityIDComparatorVOrder implements Comparator<VoteOrder> {
        public int compare(VoteOrder o1, VoteOrder o2) {
            return (o1.getSecurity().compareTo(o2.getSecurity()));
        }
    }

    /**
     * Orders keep the proposal id in votingProposal, so that field is compared here. This
     * comparator is applied first.
     */
    private class VidComparatorVOrder implements Comparator<VoteOrder> {
        public int compare(VoteOrder o1, VoteOrder o2) {
            return (o1.getVotingProposal().compareTo(o2.getVotingProposal()));
        }
    }

    /**
     * 去除列表中重复内容
     * @param list 原始列表
     * @return 被去除重复值后的列表
     */
    private List<String> removeDuplicate(List<String> list) {
        HashSet<String> hashSet = new HashSet(list);
        list.clear();
        list.addAll(hashSet);
        Collections.sort(list);
        return list;
    }

    /**
     * 设置备注初始内容，为营业部代码设置长度限制
     */
    private void initComponentsDocment() {
        // Prefills the remark with the user's stored default, so every order carries it unless the
        // user edits it.
        jTextAreaText.setText(UserContext.getInstance().getRemark());

        SimpleDocument simpleDoc;

        simpleDoc = new SimpleDocument();
        // Replacing the document also discards any text already in the field. This is harmless
        // here because the method only runs once, inside the constructor, before the user can
        // type.
        simpleDoc.setMaxLength(5);
        jTextDepartmentCode.setDocument(simpleDoc);
    }

    /**
     * Runs the checks in a fixed order. At the first failure it shows a message, moves focus to
     * the offending field (except for the table checks) and returns false. Any type other than "P"
     * or "L" runs only the shared field checks.
     */
    private boolean isValidData(String type) {
        // Index 0 is the placeholder added in initComponents, so this catches the case where no
        // shareholder type has been chosen.
        if (jBoxVoteType.getSelectedIndex() == 0) {
            Utils.messageShow(VoteManageDlg.this, "请选择股东类型！", JOptionPane.INFORMATION_MESSAGE);
            jBoxVoteType.requestFocus();
            return false;
        }
        if (!jTextFieldAccount.isInputValid()) {
            Utils.messageShow(VoteManageDlg.this, jTextFieldAccount.getMessage(), JOptionPane.INFORMATION_MESSAGE);
            jTextFieldAccount.requestFocus();
            return false;
        }
        if (!jTextFieldPbu.isInputValid()) {
            Utils.messageShow(VoteManageDlg.this, jTextFieldPbu.getMessage(), JOptionPane.INFORMATION_MESSAGE);
            jTextFieldPbu.requestFocus();
            return false;
        }
        if (!ValidityUtil.isValid(jTextDepartmentCode.getText().trim())) {
            Utils.messageShow(VoteManageDlg.this, "营业部代码必输！", JOptionPane.INFORMATION_MESSAGE);
            jTextDepartmentCode.requestFocus();
            return false;
        }

        // The trimmed typed text must be at most two characters. For example, "AB" passes and
        // "ABC" is rejected.
        String votingSegment = jComboBoxVotingSegment.getSelectedItem().toString().trim();
        if (votingSegment.length() > 2) {
            Utils.messageShow(VoteManageDlg.this, "分段统计段号长度不得超过2！", JOptionPane.INFORMATION_MESSAGE);
            jComboBoxVotingSegment.requestFocus();
            return false;
        }

        // This counts bytes in the platform default charset, not characters. Under UTF-8 a Chinese
        // character is 3 bytes, so about 16 such characters already exceed the limit of 50.
        if (jTextAreaText.getText().trim().getBytes().length > 50) {
            Utils.messageShow(VoteManageDlg.this, "备注长度不能大于50个字符！", JOptionPane.INFORMATION_MESSAGE);
            jTextAreaText.requestFocus();
            return false;
        }

        // 在提交之前，需要判断股东屏面板是否存在记录
        if (type.equals("P")) // 非累积投票委托提交
        {
            // 非累积投票面板中没有任何记录，不提交
            if (voteDownPanel.getTableModel().getRowCount() == 0 ) {
                Utils.messageShow(VoteManageDlg.this, "提交非累积投票必须有一条投票记录！", JOptionPane.INFORMATION_MESSAGE);
                return false;
            } else if(EzTraderUserConfig.getInstance().isHKStockExchange()) {
                // 非累积投票,若在行中没有选择任一意向，则不允许提交
                int selCount = 0;
                // A row counts when it has multi-status data with at least one intention ticked.
                // Rows whose multi-status is null are ignored.
                for (int i = voteDownPanel.getTableModel().getRowCount() - 1; i >= 0; i--) {
                    VoteEntity tmpModel = voteDownPanel.getTableModel().getRowObjectModel(i);

                    VoteTypeMulti vtMulti = tmpModel.getVoteStatusMulti();
                    if (vtMulti != null) {
                        if (!isVoteStatusMultiSelected(vtMulti)) { // 未在表格中选择,则直接忽略,进入下次循环,若选中，则开始计数
                            continue;
                        }
                        selCount++;
                    }
                }

                if(selCount == 0) {
                    Utils.messageShow(VoteManageDlg.this, "<html>提交非累积投票必须至少勾选一条投票记录中的投票意向！<br><font color='blue'>投票意向列中的输入框为该意向合计总股份数</font></html>", JOptionPane.INFORMATION_MESSAGE);
                    return false;
                }
            } else {
                // 非累积投票,若在行中没有选择任一意向，则不允许提交
                int selCount = 0;
                // Without the exchange flag, any row whose status object is non-null counts as a
                // selection.
                for (int i = voteDownPanel.getTableModel().getRowCount() - 1; i >= 0; i--) {
                    VoteEntity tmpModel = voteDownPanel.getTableModel().getRowObjectModel(i);

                    if (tmpModel.getVoteStatus() != null) {
                        selCount++;
                    }
                }

                if(selCount == 0) {
                    Utils.messageShow(VoteManageDlg.this, "提交非累积投票必须对一条投票记录选择投票意向！", JOptionPane.INFORMATION_MESSAGE);
                    return false;
                }
            }

        } else if (type.equals("L")) // 数据校验需要注意根据投票类型进行区别
        {
            // 累积投票面板中没有任何记录，不提交
            if (voteUpPanel.getTableModel().getRowCount() == 0) {
                Utils.messageShow(VoteManageDlg.this, "提交累积投票必须有一条投票记录！", JOptionPane.INFORMATION_MESSAGE);
                return false;
            }

            // 累积投票，至少一条记录需填写投票票数
            int selCount = 0;
            for (int i = voteUpPanel.getTableModel().getRowCount() - 1; i >= 0; i--) {
                VoteEntity tmpModel = voteUpPanel.getTableModel().getRowObjectModel(i);

                // The count is taken from each entity's stored voting preference, not from the
                // table cell that the submit loop reads later.
                if (tmpModel.getVotingPreference() > 0)
                    selCount++;

            }

            // 行中没有填写投票票数，不允许提交
            if (selCount == 0) {
                Utils.messageShow(VoteManageDlg.this, "提交累积投票必须对一条投票记录填写投票票数！", JOptionPane.INFORMATION_MESSAGE);
                return false;
            }
        }

        return true;
    }

    /**
     * True when at least one of the agree, reject or drop intentions is ticked on the row.
     */
    private boolean isVoteStatusMultiSelected(VoteTypeMulti vtMulti) {
        return vtMulti.isAgreeSel() || vtMulti.isRejectSel() || vtMulti.isDropSel();
    }

}
