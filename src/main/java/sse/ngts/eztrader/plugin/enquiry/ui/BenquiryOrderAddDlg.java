/*
 * Swing dialog for answering an existing enquiry order with a quote. The caller passes the
 * original order to setBenquiryOrder and then calls initData, which copies its security, quantity,
 * reversed side and counterparty remark into read-only fields. The user fills in the trading unit,
 * account, price and an own remark. The OK button then runs isValidData and builds a new
 * EnquiryOrder in toBenquiryOrder, mixing the form values with the dealer, counterparty unit and
 * references of the original. After a confirmation prompt the order goes to EnquiryDataProcessor.
 * setBenquiryOrder must come before initData and before OK, because both read the stored order.
 */
package sse.ngts.eztrader.plugin.enquiry.ui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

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

import sse.ngts.common.core.util.ValidityUtil;
import sse.ngts.common.plugin.view.UIManager;
import sse.ngts.common.plugin.view.ui.swing.text.NumberDocument;
import sse.ngts.common.plugin.view.ui.swing.text.PriceDocumnet;
import sse.ngts.eztrader.plugin.core.cache.CacheZone;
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
import sse.ngts.eztrader.plugin.enquiry.ctrl.EnquiryDataProcessor;
import sse.ngts.eztrader.plugin.enquiry.entity.EnquiryOrder;

/**
 * 报价内容UI
 */
public class BenquiryOrderAddDlg extends JDialog {

    private static final long serialVersionUID = 786128222589667796L;
    /**
     * Used only after a successful submission, to log the order that was sent.
     */
    static private Logger log = Logger.getLogger(BenquiryOrderAddDlg.class);

    // 窗口控件
    private JButton jButtonConform;
    private JButton jButtonClose;
    private JPanel jPanelButton;
    private EzHintTextField jTextFieldAccount;
    private JTextField jTextFieldQty;
    private EzHintTextField jTextFieldCode;
    private EzHintTextField jTextFieldPbu;
    private JTextField jTextFieldPrice;
    /**
     * The selected index encodes the side: toBenquiryOrder turns index 1 into '1' and any other
     * index into '2'.
     */
    private JComboBox jComboBoxSide;
    // 原始一笔多报报价内容
    private EnquiryOrder order;
    // 报价备注
    private JTextArea jTextAreaText;
    // 对手方备注
    private JTextArea jTextAreaOppText;

    /**
     * 创建报价对话框，按 ESC 关闭
     *
     * @param parent
     * @param modal
     */
    public BenquiryOrderAddDlg(java.awt.Frame parent, boolean modal) {
        // In a modal dialog, input to the parent is blocked until dispose is called by ESC, the
        // Close button, the window close or a successful submit.
        super(parent,modal);
        initComponents();
        // Must run after initComponents, because it replaces documents on, and disables, fields
        // that initComponents creates.
        initComponentsDocment();
        // Registered on the root pane with WHEN_IN_FOCUSED_WINDOW, so ESC disposes the dialog
        // whichever child has focus.
        getRootPane().registerKeyboardAction(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                BenquiryOrderAddDlg.this.dispose();
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    private void initComponents() {

        // Closing the window disposes it, the same as the Close button and ESC, so closing never
        // submits anything.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("报价");
        Container contentPane = getContentPane();
        contentPane.setLayout(new GridBagLayout());

        JLabel jLabelCode = new JLabel();
        // The code, unit and account fields are EzHintTextField subtypes, whose isInputValid and
        // getMessage drive the first checks in isValidData.
        jTextFieldCode = new EzSecurityJTextField();
        JLabel jLabelPbu = new JLabel();
        jTextFieldPbu = new EzPBUJTextField();
        JLabel jLabelAccount = new JLabel();
        jTextFieldAccount = new EzAccountJTextField();
        JLabel jLabelSide = new JLabel();
        jComboBoxSide = new EzSideJComBox();
        JLabel jLabelQty = new JLabel();
        jTextFieldQty = new JTextField();
        JLabel jLabelPrice = new JLabel();
        jTextFieldPrice = new JTextField();

      
        jLabelCode.setText("证券代码");
        jLabelAccount.setText("证券账户");
        jLabelPbu.setText("交易单元");
        jLabelSide.setText("买卖方向");
        jLabelPrice.setText("价格");
        JPanel jPanelTemp = new JPanel();
        JLabel jLabelUnit = new JLabel();
        jLabelUnit.setText("手");
        jLabelQty.setText("数量");
        // The quantity field is fixed at 80x19 and pinned WEST, with the "手" unit label filling
        // the rest of the panel to its right.
        jTextFieldQty.setPreferredSize(new Dimension(80, 19));
        jPanelTemp.setLayout(new BorderLayout());
        jPanelTemp.add(jTextFieldQty, BorderLayout.WEST);
        jPanelTemp.add(jLabelUnit,BorderLayout.CENTER);
        jTextFieldPrice.setPreferredSize(new Dimension(80, 19));
        JLabel jLabelAreaText = new JLabel("备注");

        jTextAreaText = new EzCommentJTextAreaField();
        JScrollPane jScrollPane1 = new JScrollPane();
       
        jScrollPane1.setViewportView(jTextAreaText);
        JLabel jLabelAreaOppText = new JLabel("对手方备注");

        jTextAreaOppText = new EzCommentJTextAreaField();
        JScrollPane jScrollPane2 = new JScrollPane();
        
        jScrollPane2.setViewportView(jTextAreaOppText);

        jPanelButton = new JPanel();
        jButtonConform = new JButton();
        jButtonClose = new JButton();

        jButtonConform.setText("确定");
        jButtonClose.setText("关闭");

        jButtonClose.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                BenquiryOrderAddDlg.this.closeDialog();
            }
        });

        jButtonConform.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnOKActionPerformed(evt);
            }
        });

        // When focus leaves the price field, its trimmed text is rewritten through
        // Utils.formatPrice, so later reads in isValidData and toBenquiryOrder see the formatted
        // value.
        jTextFieldPrice.addFocusListener(new FocusAdapter() {

            @Override
            public void focusLost(FocusEvent evt) {
                jTextFieldPrice.setText(Utils.formatPrice(jTextFieldPrice.getText().trim()));
            }
        });


        // Label/field pairs sit in four columns on rows 0, 1 and 3, with row 2 left empty. Fill 0
        // is NONE, so components keep their preferred size.
        contentPane.add(jLabelCode, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,GridBagConstraints.WEST, 0, new Insets(20, 10, 5, 10), 0, 0));
        contentPane.add(jTextFieldCode, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,GridBagConstraints.WEST, 0, new Insets(20, 5, 5, 10), 0, 0));
        contentPane.add(jLabelPbu, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0,GridBagConstraints.WEST, 0, new Insets(20, 10, 5, 10), 0, 0));
        contentPane.add(jTextFieldPbu, new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0,GridBagConstraints.WEST, 0, new Insets(20, 5, 5, 10), 0, 0));

        contentPane.add(jLabelSide, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,GridBagConstraints.WEST, 0, new Insets(20, 10, 5, 10), 0, 0));
        contentPane.add(jComboBoxSide, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,GridBagConstraints.WEST, 0, new Insets(20, 5, 5, 10), 0, 0));
        contentPane.add(jLabelAccount, new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0,GridBagConstraints.WEST, 0, new Insets(20, 10, 5, 10), 0, 0));
        contentPane.add(jTextFieldAccount, new GridBagConstraints(3, 1, 1, 1, 1.0, 0.0,GridBagConstraints.WEST, 0, new Insets(20, 5, 5, 10), 0, 0));
        contentPane.add(jLabelQty, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, 0, new Insets(20, 10, 5, 10), 0, 0));
        contentPane.add(jPanelTemp, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, 0, new Insets(20, 5, 5, 10), 0, 0));
        contentPane.add(jLabelPrice, new GridBagConstraints(2, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, 0, new Insets(20, 10, 5, 10), 0, 0));
        contentPane.add(jTextFieldPrice, new GridBagConstraints(3, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, 0, new Insets(20, 5, 5, 10), 0, 0));

        contentPane.add(jLabelAreaText, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, 0, new Insets(20, 10, 5, 10), 0, 0));
        // Both remark scroll panes span five columns starting at column 1, covering both field
        // columns of the rows above.
        contentPane.add(jScrollPane1, new GridBagConstraints(1, 4, 5, 1, 1.0, 0.0, GridBagConstraints.WEST, 0, new Insets(20, 5, 5, 10), 0, 0));     
        contentPane.add(jLabelAreaOppText,new GridBagConstraints(0, 5, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, 0, new Insets(10, 10, 5, 0), 0, 0));
        contentPane.add(jScrollPane2, new GridBagConstraints(1, 5, 5, 1, 1.0, 0.0, GridBagConstraints.WEST, 0, new Insets(10, 5, 5, 0), 0, 0));
           
        
        jPanelButton.setLayout(new GridBagLayout());
        
        JPanel spacePanel = new JPanel();
        spacePanel.setPreferredSize(new Dimension(100,19));
        // Weighted, horizontally filling spacer panels on both sides of the buttons absorb extra
        // width, which keeps the two buttons centred.
        jPanelButton.add(spacePanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        jPanelButton.add(jButtonConform, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, 0, new Insets(20, 10, 5, 10), 0, 0));
        jPanelButton.add(jButtonClose, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, 0, new Insets(20, 5, 5, 10), 0, 0));
        jPanelButton.add(new JPanel(), new GridBagConstraints(3, 0, 1,
                1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));

        // A gridwidth of 0 equals GridBagConstraints.REMAINDER, so the button panel spans the
        // whole of row 6.
        contentPane.add(jPanelButton, new GridBagConstraints(0, 6, 0, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        // pack sizes the dialog from the preferred sizes set above, and it is then locked against
        // resizing.
        pack();
        this.setResizable(false);
    }

    
    private void initComponentsDocment() {

        // Quantity text is capped at ten characters, which keeps the later Long.parseLong well
        // inside the range of a long.
        NumberDocument doc = new NumberDocument();
        doc.setMaxLength(10);
        jTextFieldQty.setDocument(doc);
        
        PriceDocumnet priceDocumnet = new PriceDocumnet();
        jTextFieldPrice.setDocument(priceDocumnet);

        // These four fields only show data copied from the original order in initData, so the user
        // edits just the unit, account, price and own remark.
        jTextFieldCode.setEnabled(false);
        jTextFieldQty.setEnabled(false);
        jComboBoxSide.setEnabled(false);
        jTextAreaOppText.setEnabled(false);
        // The own remark starts from the user's stored default; initData sets it again from the
        // same source.
        jTextAreaText.setText(UserContext.getInstance().getRemark());
        
    }

    /**
     * Holds the original order until OK. A null or unset order makes initData and toBenquiryOrder
     * throw a NullPointerException.
     */
    public void setBenquiryOrder(EnquiryOrder order) {

        this.order = order;
    }

    /**
     * The quote takes the opposite side. For example, original side '1' selects index 2, which
     * toBenquiryOrder turns into '2', and any other side selects index 1, which gives '1'.
     */
    public void initData() {
        
        String security = order.getSecurity();
        long qty  = order.getQty();
        char side = order.getSide();
        int anIndex = (side == '1')? 2: 1;
        String oppText = order.getOppText();

        jTextFieldCode.setText(security);
        jTextFieldQty.setText(String.valueOf(qty));
        jComboBoxSide.setSelectedIndex(anIndex);
        jTextAreaOppText.setText(oppText);
        jTextAreaText.setText(UserContext.getInstance().getRemark());
    }

    /**
     * Checks run in a fixed order and stop at the first failure, showing a message. Failed lookups
     * of the instrument and the unit do not move focus. The instrument and unit lookups use
     * trimmed text that has already passed the field's own format check.
     */
    private boolean isValidData() {

        if (!jTextFieldCode.isInputValid()) {
            Utils.messageShow(this, jTextFieldCode.getMessage(), JOptionPane.INFORMATION_MESSAGE);
            jTextFieldCode.requestFocus();
            return false;
        }

        Instrument instr = CacheZone.getInstrument(jTextFieldCode.getText().trim());
        if (instr == null) {
            Utils.messageShow(this, "证券代码不存在！", JOptionPane.INFORMATION_MESSAGE);
            return false;

        }

        if (!jTextFieldPbu.isInputValid()) {
            Utils.messageShow(this, jTextFieldPbu.getMessage(), JOptionPane.INFORMATION_MESSAGE);
            jTextFieldPbu.requestFocus();
            return false;
        }

        PBU pbu = CacheZone.getPbu(jTextFieldPbu.getText().trim());
        // The unit must be in the cache and must also have a dealer id; a cached unit with a null
        // dealer id is rejected.
        if (pbu == null|| pbu.getDealerId() == null) {
            Utils.messageShow(this, "该交易单元不存在或该交易单元对应的交易商不存在！", JOptionPane.INFORMATION_MESSAGE);
            return false;

        }
        if (!jTextFieldAccount.isInputValid()) {
            Utils.messageShow(this, jTextFieldAccount.getMessage(), JOptionPane.INFORMATION_MESSAGE);
            jTextFieldAccount.requestFocus();
            return false;
        }
      
        // The quantity field is disabled but still checked, so an original order with quantity 0
        // stops submission with "数量必须大于零！".
        String buyQty = jTextFieldQty.getText().trim();
        if (!ValidityUtil.isValid(buyQty)) {
            Utils.messageShow(this, "请输入数量！", JOptionPane.INFORMATION_MESSAGE);
            jTextFieldQty.requestFocus();
            return false;
        }
        if (Long.parseLong(buyQty) <= 0) {
            Utils.messageShow(this, "数量必须大于零！",JOptionPane.INFORMATION_MESSAGE);
            jTextFieldQty.requestFocus();
            return false;
        }
        String price = jTextFieldPrice.getText().trim();
        if (!ValidityUtil.isValid(price)) {
            Utils.messageShow(this, "请输入价格！", JOptionPane.INFORMATION_MESSAGE);
            jTextFieldPrice.requestFocus();
            return false;
        }
        // The price is parsed as a double only for the sign test, so "0.00" is rejected. The exact
        // value is built later as a BigDecimal.
        if (Double.parseDouble(price) <= 0) {
            Utils.messageShow(this, "价格必须大于零！", JOptionPane.INFORMATION_MESSAGE);
            jTextFieldPrice.requestFocus();
            return false;
        }
        
        return true;
    }

    private void closeDialog() {

        this.dispose();
    }

    /**
     * The order is validate, build, confirm, then submit. A non-null error from processOrder is
     * shown over the main frame and the dialog stays open for correction. Only a null result logs
     * the order, tells the user and disposes the dialog.
     */
    private void btnOKActionPerformed(ActionEvent evt) {

        if(isValidData()) {
            //数据封装
        	EnquiryOrder order = toBenquiryOrder();
            // If the user cancels, the built order is discarded and nothing is sent.
            if(confirm(order.toMessage())) {
            	EnquiryDataProcessor ctrl = new EnquiryDataProcessor();
            	String errMsg = ctrl.processOrder(order);
            	if(errMsg != null) {
            		JOptionPane.showMessageDialog(UIManager.getInstance().getFrame(),errMsg,"Error",JOptionPane.ERROR_MESSAGE);
            	}else {           	
            		log.info(order.toString());
            		Utils.messageShow(this,  "报价已递交！", JOptionPane.INFORMATION_MESSAGE);
            		dispose();
            	}
            }
        }
    }

    /*
     * 发送前弹出确认窗口
     * 
     */
    private boolean confirm(String message) {
        int result = 1;
        // The prompt is HTML so the order summary from toMessage appears in large, bold red text
        // inside the question.
        String warning = new StringBuilder()
                .append("<html><p>").append("是否要发送该笔报价")
                .append("<font color=RED size=5 ><b>").append(message)
                .append("</b></font>").append("？").append("</p></html>")
                .toString();
        result = Utils.messageConfirm(null, warning, "提示",
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
        // Only OK returns true; Cancel or closing the prompt returns false, which skips
        // submission.
        return result == JOptionPane.OK_OPTION;
    }

    
    /**
     * Builds a new order each time, so the original stored order is read but never changed.
     */
    private EnquiryOrder toBenquiryOrder() {

        List<String> listSupp = null;
        listSupp = new ArrayList<String>();
        EnquiryOrder order = new EnquiryOrder();

        order.setSecurity(jTextFieldCode.getText());
        order.setAccount(jTextFieldAccount.getText().trim());
        order.setPbu(jTextFieldPbu.getText());
        order.setPrice(new BigDecimal(jTextFieldPrice.getText().trim()));
        order.setQty(Long.parseLong(jTextFieldQty.getText()));
        // Reverses the index mapping from initData: index 1 gives '1' and any other selection
        // gives '2'.
        char side = (jComboBoxSide.getSelectedIndex() == 1)? '1':'2';
        order.setSide(side);
        // An empty remark is sent as a single space instead of an empty string; the same applies
        // to the counterparty remark.
        order.setText(jTextAreaText.getText().isEmpty() ? " " : jTextAreaText.getText());
        order.setOppText(jTextAreaOppText.getText().isEmpty() ? " " : jTextAreaOppText.getText());
        // The dealer, counterparty unit, references and quote reference come from the original
        // order, not from the form.
        order.setDealerId(this.order.getDealerId());
        order.setOppPbu(this.order.getOppPbu());
        // Status 1 and order type 3 are fixed for every order this dialog builds.
        order.setStatus(1);
        order.setReff(this.order.getReff());
        order.setOrderType(3);
        order.setQuoteRefID(this.order.getQuoteRefID());
        // The supplier list holds exactly one entry, the original order's dealer id.
        listSupp.add(this.order.getDealerId());
        order.setListSupp(listSupp);
        // The id is derived from the quote reference's hashCode, so quotes built for the same
        // reference get the same id. A null quote reference throws here.
        order.setId(this.order.getQuoteRefID().hashCode());

        return order;
    }

}
