/*
 * Builds and runs a modal-capable dialog that collects an enquiry request: security code, account,
 * trading unit, quantity, side, target dealers and a remark. The constructor lays out the form,
 * then caps the quantity field and preloads the remark. Dealers come from the dealer cache: type
 * "M" dealers become checkboxes, and type "N" dealers fill a combo box. Two maps from short name
 * to dealer id link each on-screen choice back to an id. On OK, isValidData checks the fields in a
 * fixed order and rebuilds listSupp, and toEnquiryOrder copies that list into the order. After the
 * user confirms and processing succeeds, one event is fired for each selected dealer.
 */
package sse.ngts.eztrader.plugin.enquiry.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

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
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

import sse.ngts.common.core.framework.chain.ChainServiceImpl;
import sse.ngts.common.core.framework.chain.SimpleEvent;
import sse.ngts.common.core.util.ValidityUtil;
import sse.ngts.common.plugin.view.UIManager;
import sse.ngts.common.plugin.view.ui.swing.text.NumberDocument;
import sse.ngts.eztrader.plugin.core.cache.CacheZone;
import sse.ngts.eztrader.plugin.core.chain.EzTraderEID;
import sse.ngts.eztrader.plugin.core.common.Utils;
import sse.ngts.eztrader.plugin.core.component.EzCommentJTextAreaField;
import sse.ngts.eztrader.plugin.core.component.EzHintTextField;
import sse.ngts.eztrader.plugin.core.component.EzSideJComBox;
import sse.ngts.eztrader.plugin.core.model.entity.Dealer;
import sse.ngts.eztrader.plugin.core.model.entity.Instrument;
import sse.ngts.eztrader.plugin.core.model.entity.PBU;
import sse.ngts.eztrader.plugin.core.model.entity.UserContext;
import sse.ngts.eztrader.plugin.enquiry.ctrl.EnquiryDataProcessor;
import sse.ngts.eztrader.plugin.enquiry.entity.EnquiryOrder;

/**
 * 询价委托请求对话框。
 */

public class EnquiryOrderAddDlg extends JDialog {

    private static final long serialVersionUID = 786128222589667796L;

    /**
     * Records initialisation failures while loading dealers, and each enquiry order fired after a
     * successful submit.
     */
    private static Logger log = Logger.getLogger(EnquiryOrderAddDlg.class);

    private javax.swing.JButton jButtonConform;

    private javax.swing.JButton jButtonClose;

    private javax.swing.JPanel jPanelButton;

    private javax.swing.JPanel jPanelStairSupp;

    private javax.swing.JPanel jPanelWest;

    private EzHintTextField jTextFieldAccount;

    private javax.swing.JTextField jTextFieldQty;

    private EzHintTextField jTextFieldCode;

    private EzHintTextField jTextFieldPbu;

    private javax.swing.JComboBox jComboBoxSide;

    private javax.swing.JComboBox jComboBoxGenSupp;

    private javax.swing.JTextField jTextFieldStockName;

    /**
     * Maps ordinary-dealer short name to dealer id and is filled by initGenSuppData. isValidData
     * looks up the combo's selected text here. If two dealers share a short name, the later put
     * wins, so both names resolve to the last one iterated.
     */
    private Map mapCommSupp;

    /**
     * Maps first-tier short name to dealer id and is keyed by the same trimmed text shown on each
     * checkbox. Duplicate short names collapse to the last dealer iterated.
     */
    private Map mapStairSupp;
    
    /**
     * Stays null until the first validation, then is rebuilt on every isValidData call;
     * toEnquiryOrder passes this same list to the order, so validation must run immediately before
     * building it.
     */
    private java.util.List<String> listSupp = null;
    
    private JTextArea jTextAreaText;

    /**
     * initComponents must run before initComponentsDocment, because the latter replaces the
     * document of the quantity field and writes into the remark area, and both are created in
     * initComponents.
     */
    public EnquiryOrderAddDlg(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        initComponentsDocment();
        // Escape closes the dialog from any focused component in the window, the same as the Close
        // button.
        getRootPane().registerKeyboardAction(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    /**
     * Assembles three regions: a north panel holding the form grid beside the first-tier dealer
     * box, a centre panel with the remark, and a south button row.
     */
    private void initComponents() {
        setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
        setTitle("询价请求");
         Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        javax.swing.JLabel jLabelCode = new javax.swing.JLabel();
        jTextFieldStockName = new javax.swing.JTextField();
        // The code field is constructed with the name field; the name field is disabled below, so
        // the user cannot type a name directly.
        jTextFieldCode = new sse.ngts.eztrader.plugin.core.component.EzSecurityJTextField(jTextFieldStockName);
        javax.swing.JLabel jLabelPbu = new javax.swing.JLabel();
        jTextFieldPbu = new sse.ngts.eztrader.plugin.core.component.EzPBUJTextField();
        javax.swing.JLabel jLabelAccount = new javax.swing.JLabel();
        jTextFieldAccount = new sse.ngts.eztrader.plugin.core.component.EzAccountJTextField();
        javax.swing.JLabel jLabelSide = new javax.swing.JLabel();
        jComboBoxSide = new EzSideJComBox();
        javax.swing.JLabel JLabelGenSupp = new javax.swing.JLabel();
        jComboBoxGenSupp = new javax.swing.JComboBox<>();
        javax.swing.JLabel jLabelStairSupp = new javax.swing.JLabel();
        javax.swing.JLabel jLabelQty = new javax.swing.JLabel();
        jTextFieldQty = new javax.swing.JTextField();
        // Groups the quantity field with its unit label so both occupy a single grid cell.
        JPanel jPanelTemp = new JPanel();
        JLabel jLabelUnit = new JLabel();
        jLabelUnit.setText("手");
        jLabelQty.setText("数量");
        jTextFieldQty.setPreferredSize(new java.awt.Dimension(80, 19));
        jPanelTemp.setLayout(new BorderLayout());
        jPanelTemp.add(jTextFieldQty, BorderLayout.WEST);
        jPanelTemp.add(jLabelUnit, BorderLayout.CENTER);
        javax.swing.JLabel jLabelStockName = new javax.swing.JLabel();
        jLabelCode.setText("证券代码");
        jLabelStockName.setText("证券名称");
        jLabelAccount.setText("证券账户");
        jLabelPbu.setText("交易单元");
        jLabelSide.setText("买卖方向");
        JLabelGenSupp.setText("普通交易商");
        jLabelStairSupp.setText("一级交易商");
        jLabelStairSupp.setForeground(new Color(102,102,255));
        jComboBoxGenSupp.setPreferredSize(new Dimension(80,19));
        jTextFieldStockName.setPreferredSize(new Dimension(80,19));
        jTextFieldStockName.setEnabled(false);

        JLabel jLabelAreaText = new JLabel("备注");
        jTextAreaText = new EzCommentJTextAreaField();
        JScrollPane jScrollPane1 = new JScrollPane();
        jScrollPane1.setViewportView(jTextAreaText);

        jPanelButton = new JPanel();
        jButtonConform = new JButton();
        jButtonClose = new JButton();
        jButtonConform.setText("确定");
        jButtonClose.setText("关闭");
        jButtonClose.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                closeDialog();
            }
        });
        jButtonConform.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnOKActionPerformed(evt);
            }
        });

        jPanelWest = new JPanel();
        jPanelWest.setLayout(new GridBagLayout());
        // The form grid puts labels in column 0 and inputs in column 1, in rows 0 to 6: code,
        // name, account, trading unit, quantity, side, ordinary dealer.
        jPanelWest.add(jLabelCode, new java.awt.GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, java.awt.GridBagConstraints.WEST, java.awt.GridBagConstraints.NONE, new java.awt.Insets(20, 10, 5, 10), 0, 0));
        jPanelWest.add(jTextFieldCode, new java.awt.GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, java.awt.GridBagConstraints.WEST, java.awt.GridBagConstraints.NONE, new java.awt.Insets(20, 5, 5, 10), 0, 0));
        jPanelWest.add(jLabelStockName, new java.awt.GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, java.awt.GridBagConstraints.WEST, java.awt.GridBagConstraints.NONE, new java.awt.Insets(20, 10, 5, 10), 0, 0));
        jPanelWest.add(jTextFieldStockName, new java.awt.GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, java.awt.GridBagConstraints.WEST, java.awt.GridBagConstraints.NONE, new java.awt.Insets(20, 5, 5, 10), 0, 0));
        jPanelWest.add(jLabelAccount, new java.awt.GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, java.awt.GridBagConstraints.WEST, java.awt.GridBagConstraints.NONE, new java.awt.Insets(20, 10, 5, 10), 0, 0));
        jPanelWest.add(jTextFieldAccount, new java.awt.GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, java.awt.GridBagConstraints.WEST, java.awt.GridBagConstraints.NONE, new java.awt.Insets(20, 5, 5, 10), 0, 0));
        jPanelWest.add(jLabelPbu, new java.awt.GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, java.awt.GridBagConstraints.WEST, java.awt.GridBagConstraints.NONE, new java.awt.Insets(20, 10, 5, 10), 0, 0));
        jPanelWest.add(jTextFieldPbu, new java.awt.GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, java.awt.GridBagConstraints.WEST, java.awt.GridBagConstraints.NONE, new java.awt.Insets(20, 5, 5, 10), 0, 0));
        jPanelWest.add(jLabelQty, new java.awt.GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, java.awt.GridBagConstraints.WEST, java.awt.GridBagConstraints.NONE, new java.awt.Insets(20, 10, 5, 10), 0, 0));
        jPanelWest.add(jPanelTemp, new java.awt.GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, java.awt.GridBagConstraints.WEST, java.awt.GridBagConstraints.NONE, new java.awt.Insets(20, 5, 5, 10), 0, 0));
        jPanelWest.add(jLabelSide, new java.awt.GridBagConstraints(0, 5, 1, 1, 1.0, 0.0, java.awt.GridBagConstraints.WEST, java.awt.GridBagConstraints.NONE, new java.awt.Insets(20, 10, 5, 10), 0, 0));
        jPanelWest.add(jComboBoxSide, new java.awt.GridBagConstraints(1, 5, 1, 1, 1.0, 0.0, java.awt.GridBagConstraints.WEST, java.awt.GridBagConstraints.NONE, new java.awt.Insets(20, 5, 5, 10), 0, 0));
        jPanelWest.add(JLabelGenSupp, new java.awt.GridBagConstraints(0, 6, 1, 1, 1.0, 0.0, java.awt.GridBagConstraints.WEST, java.awt.GridBagConstraints.NONE, new java.awt.Insets(20, 10, 5, 10), 0, 0));
        jPanelWest.add(jComboBoxGenSupp, new java.awt.GridBagConstraints(1, 6, 1, 1, 1.0, 0.0, java.awt.GridBagConstraints.WEST, java.awt.GridBagConstraints.NONE, new java.awt.Insets(25, 5, 5, 10), 0, 0));

        // Row 0 of this bordered panel holds the label; initStairSuppData adds checkboxes from row
        // 1 down, so the panel must exist first.
        jPanelStairSupp = new JPanel();
        jPanelStairSupp.setBorder(BorderFactory.createLineBorder(new Color(204,204,204)));
        jPanelStairSupp.setLayout(new GridBagLayout());
        jPanelStairSupp.add(jLabelStairSupp, new GridBagConstraints(0,0, 1,1, 1.0,0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(10,10,5,10),0,0));
        initStairSuppData();


        jPanelButton.setLayout(new GridBagLayout());
        JPanel spacePanel = new JPanel();
        spacePanel.setPreferredSize(new java.awt.Dimension(100, 19));
        // The blank panels at both ends have weight 1.0 and BOTH fill, so they absorb spare width
        // and keep the two buttons centred.
        jPanelButton.add(spacePanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, java.awt.GridBagConstraints.WEST, GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 0, 0), 0, 0));
        jPanelButton.add(jButtonConform, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new java.awt.Insets(10, 10, 5, 10), 0, 0));
        jPanelButton.add(jButtonClose, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new java.awt.Insets(10, 5, 5, 10), 0, 0));
        jPanelButton.add(new JPanel(), new GridBagConstraints(3, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 0, 0), 0, 0));

        JPanel jPanelNorth = new JPanel();
        jPanelNorth.setLayout(new GridBagLayout());
        jPanelNorth.add(jPanelWest, new GridBagConstraints(0,0, 1,1, 1.0,1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,new Insets(0,0,10,0),0,0));
        jPanelNorth.add(jPanelStairSupp, new GridBagConstraints(1,0, 1,1, 1.0,1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,new Insets(0,0,10,0),0,0));


        JPanel jPanelCenter = new JPanel();
        jPanelCenter.setLayout(new FlowLayout());
        jPanelCenter.add(jLabelAreaText);
        jPanelCenter.add(jScrollPane1);

        contentPane.add(jPanelNorth,BorderLayout.NORTH);
        contentPane.add(jPanelCenter,BorderLayout.CENTER);
        contentPane.add(jPanelButton,BorderLayout.SOUTH);

        // Packing before the ordinary-dealer combo is filled does not affect its size, because the
        // combo's preferred size is fixed at 80x19 above.
        pack();
        initGenSuppData();
        this.setResizable(false);
    }

    /**
     * Caps the quantity at ten characters and preloads the remark from the user context.
     */
    private void initComponentsDocment() {
        NumberDocument doc = new NumberDocument();
        doc.setMaxLength(10);
        // With a ten-character cap, the largest ten-digit value, 9,999,999,999, stays well inside
        // long range for the later parseLong.
        jTextFieldQty.setDocument(doc);
        jTextAreaText.setText(UserContext.getInstance().getRemark());
    }

    /**
     * Checks each input in order and stops at the first failure, showing a message and usually
     * moving focus to the offending field. As a side effect it rebuilds listSupp with the chosen
     * dealer ids, which toEnquiryOrder relies on.
     */
    private boolean isValidData() {
        if (!jTextFieldCode.isInputValid()) {
            Utils.messageShow(this, jTextFieldCode.getMessage(), JOptionPane.INFORMATION_MESSAGE);
            jTextFieldCode.requestFocus();
            return false;
        }
        // The trimmed code must resolve to a cached instrument; focus is not moved when it does
        // not.
        Instrument instr = CacheZone.getInstrument(jTextFieldCode.getText().trim());
        if (instr == null) {
            Utils.messageShow(this, "证券代码不存在！", JOptionPane.INFORMATION_MESSAGE);
            return false;
        }
        if (!jTextFieldAccount.isInputValid()) {
            Utils.messageShow(this, jTextFieldAccount.getMessage(), JOptionPane.INFORMATION_MESSAGE);
            jTextFieldAccount.requestFocus();
            return false;
        }
        if (!jTextFieldPbu.isInputValid()) {
            Utils.messageShow(this, jTextFieldPbu.getMessage(), JOptionPane.INFORMATION_MESSAGE);
            jTextFieldPbu.requestFocus();
            return false;
        }
        // The trading unit must exist in the cache and carry a dealer id; the self-enquiry check
        // further down depends on that id being non-null.
        PBU pbu = CacheZone.getPbu(jTextFieldPbu.getText().trim());
        if (pbu == null||pbu.getDealerId()==null) {
            Utils.messageShow(this, "该交易单元不存在或该交易单元对应的交易商不存在！", JOptionPane.INFORMATION_MESSAGE);
            return false;
        }
        String buyQty = jTextFieldQty.getText().trim();
        if (!ValidityUtil.isValid(buyQty)) {
            Utils.messageShow(this, "请输入数量！", JOptionPane.INFORMATION_MESSAGE);
            jTextFieldQty.requestFocus();
            return false;
        }
        // Rejects a zero entry such as "0", which passes the emptiness check above.
        if (Long.parseLong(buyQty) <= 0) {
            Utils.messageShow(this, "数量必须大于零！", JOptionPane.INFORMATION_MESSAGE);
            jTextFieldQty.requestFocus();
            return false;
        }
        // Only indexes 1 and 2 count as a chosen side, and index 0 is treated as unselected;
        // toEnquiryOrder maps 1 to '1' and 2 to '2'.
        if ((jComboBoxSide.getSelectedIndex() != 1) && (jComboBoxSide.getSelectedIndex() != 2)) {
            Utils.messageShow(this, "请选择买卖方向！", JOptionPane.INFORMATION_MESSAGE);
            jComboBoxSide.requestFocus();
            return false;
        }
        //获取一级交易商ID
        int ckCount = 0;
        // A fresh list on each call keeps repeated OK clicks from piling up ids from earlier
        // attempts.
        listSupp = new ArrayList<>();
        // Walks every child of the first-tier panel, and the instanceof test skips the header
        // label and the filler panel.
        for(int i=0;i<jPanelStairSupp.getComponentCount();i++) {
            if(jPanelStairSupp.getComponent(i) instanceof JCheckBox){
                JCheckBox checkbox = (JCheckBox)jPanelStairSupp.getComponent(i);
                if(checkbox.isSelected()){
                    ckCount++;
                    String suppName = checkbox.getText();
                    // Checkbox text is the key into mapStairSupp, so a ticked box yields that
                    // dealer's id.
                    String value = mapStairSupp.get(suppName).toString();
                    listSupp.add(value);
                }
            }
        }
        //获取普通交易商ID
        if(jComboBoxGenSupp.getSelectedIndex()>0){
            ckCount++;
            String suppName = jComboBoxGenSupp.getSelectedItem().toString();
            String value = mapCommSupp.get(suppName).toString();
            listSupp.add(value);
        }

        //判断所选交易商数量是否在合理区间
        if(ckCount==0){
            Utils.messageShow(this, "请选择交易商！", JOptionPane.INFORMATION_MESSAGE);
            jComboBoxGenSupp.requestFocus();
            return false;
        }

        if(ckCount>5){
            Utils.messageShow(this,"最多只能选择5家交易商！",JOptionPane.INFORMATION_MESSAGE);
            jComboBoxGenSupp.requestFocus();
            return false;
        }

        //判断询价商不能为本交易商
        pbu = CacheZone.getPbu(jTextFieldPbu.getText().trim());
        String dealerId = pbu.getDealerId();
        String dealerName = CacheZone.getDealer(dealerId).getShortName();
        for (String suppId:listSupp ) {
            if(dealerId.equals(suppId)){
                Utils.messageShow(this,"不允许询价本交易商("+dealerName+")！", JOptionPane.INFORMATION_MESSAGE);
                jComboBoxGenSupp.requestFocus();
                return false;
            }
        }

        return true;
    }

    private void closeDialog() {
        dispose();
    }

    /**
     * Validates, builds the order, asks for confirmation, then processes it once. On an error
     * message the dialog stays open so the user can correct the input. On success one event is
     * fired per selected dealer and the dialog closes.
     */
    private void btnOKActionPerformed(java.awt.event.ActionEvent evt){
        if (isValidData()) {
            EnquiryOrder order = toEnquiryOrder();
            if (confirm(order.toMessage())) {
                EnquiryDataProcessor ctrl = new EnquiryDataProcessor();
                String errMsg = ctrl.processOrder(order);
                if (errMsg != null) {
                    JOptionPane.showMessageDialog(UIManager.getInstance().getFrame(), errMsg, "Error",
                            JOptionPane.ERROR_MESSAGE);
                } else {
                    for (String dealerid:order.getListSupp() ){
                        // Each dealer gets its own clone, so setting the dealer id on one event's
                        // order does not change the order sent for another dealer.
                        EnquiryOrder enquiryOrder = order.clone();
                        enquiryOrder.setDealerId(dealerid);
                        SimpleEvent event = new SimpleEvent(EzTraderEID.EID_ENQUIRY_UI_ADD, enquiryOrder, null, null);
                        ChainServiceImpl.getInstance().getChain().fireEvent(event);
                        log.info("enquiry order："+enquiryOrder.toString());
                    }
                    dispose();
                }
            }
        }
    }

    /**
     * Shows the order summary in large red bold inside HTML. It returns true only for YES_OPTION,
     * which in JOptionPane has the same value as OK_OPTION, so OK on the OK/Cancel prompt
     * confirms.
     */
    private boolean confirm(String massage) {
        int result = JOptionPane.NO_OPTION;
        String warning = "<html><p>是否要发送询价请求<font color=RED size=5 ><b>" + massage + "</b></font>" + "？"
                + "</p></html>";
        result = Utils.messageConfirm(null, warning, "提示", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
        if (result == JOptionPane.YES_OPTION) {
            return true;
        }
        return false;
    }

    /**
     * Reads the form after a successful isValidData call, which guarantees a parseable positive
     * quantity, a side index of 1 or 2, and a filled listSupp. Fields with no input here are set
     * to a single space; order type 0 and status 1 are fixed.
     */
    private EnquiryOrder toEnquiryOrder() {
        EnquiryOrder order = new EnquiryOrder();
        order.setSecurity(jTextFieldCode.getText());
        order.setAccount(jTextFieldAccount.getText().trim());
        order.setPbu(jTextFieldPbu.getText());
        order.setOppPbu(" ");
        order.setQty(Long.parseLong(jTextFieldQty.getText()));
        char side = (jComboBoxSide.getSelectedIndex() == 1) ? '1' : '2';
        order.setSide(side);
        order.setListSupp(listSupp);
        order.setOrderType(0);
        order.setQuoteRefID(" ");
        order.setStatus(1);
        // An empty remark is sent as a single space rather than an empty string.
        order.setText(jTextAreaText.getText().isEmpty() ? " ":jTextAreaText.getText());
        return order;
    }

    /**
     * Adds one checkbox per cached dealer of type "M", two per row, starting at row 1 under the
     * header label. Tracing x,y from (0,1): the first box goes to (0,1) and x becomes 1; the
     * second goes to (1,1), i reaches 2, so y becomes 2 and x resets; the third goes to (0,2).
     */
    private void initStairSuppData() {
        int x,y,i;
        x = 0;
        y = 1;
        i = 0;
        String dealerType = "M";
        mapStairSupp = new HashMap();
        try {
            Object o;
            Dealer data = null;
            @SuppressWarnings("rawtypes")
            Iterator keyIterator = CacheZone.getDealerMap().keySet().iterator();

            while (keyIterator.hasNext()) {
                o = (String) keyIterator.next();
                String key = o.toString();
                data = CacheZone.getDealerMap().get(key);
                String type = data.getDealerType();
                // Dealers of any other type are skipped here; a null type throws, which the catch
                // below logs.
                if(!type.equals(dealerType)){
                    continue;
                }
                String shortName = data.getShortName().trim();
                String dearid = data.getDealerId();
                mapStairSupp.put(shortName,dearid);
                JCheckBox box = new JCheckBox();
                box.setPreferredSize(new Dimension(90,15));
                box.setText(shortName);

                // 每行放两个复选框
                jPanelStairSupp.add(box, new GridBagConstraints(x,y,1,1,1.0,0.0,GridBagConstraints.WEST,
                        GridBagConstraints.NONE, new Insets(2,10,5,10),0,0));
                if(++i==2){
                    y++;
                    x=0;
                    i=0;
                }
                else{
                    x++;
                }
            }
            // Adds an empty panel spanning two columns after the checkboxes.
            jPanelStairSupp.add(new JPanel(),new GridBagConstraints(0,2,2,0,1.0,0.0,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10,10,5,10),0,0));
        }
        catch (Throwable e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * Adds the placeholder first so index 0 always means no ordinary dealer, then one item per
     * cached dealer of type "N".
     */
    private void initGenSuppData(){
        String dealerType = "N";
        mapCommSupp = new HashMap();
        try {
            Object o;
            Dealer data = null;
            jComboBoxGenSupp.addItem("请选择：");
            @SuppressWarnings("rawtypes")
            Iterator keyIterator = CacheZone.getDealerMap().keySet().iterator();

            while (keyIterator.hasNext()) {
                o = (String) keyIterator.next();
                String key = o.toString();
                data = CacheZone.getDealerMap().get(key);
                String type = data.getDealerType();
                if(!type.equals(dealerType)){
                    continue;
                }
                String shortName = data.getShortName().trim();
                String dearid = data.getDealerId();
                // The item text and the map key are the same trimmed short name, which is exactly
                // what isValidData looks up on selection.
                jComboBoxGenSupp.addItem(shortName);
                mapCommSupp.put(shortName,dearid);
            }
        }
        catch (Throwable e) {
            log.error(e.getMessage(), e);
        }
    }


}
