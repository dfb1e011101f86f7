/*
 * Lets the user search post-fixed-price orders over a date range and shows matches in a table. The
 * date query panel is built with this dialog as its QueryActionInterface, and perform reads its
 * filters into a PostFixPriceOrder template for the DAO's range query. Each successful query
 * replaces all table rows. Unlike the management dialog, this is an ordinary disposable dialog, so
 * Escape disposes it.
 */
package sse.ngts.eztrader.plugin.postfixprice.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

import sse.ngts.common.core.util.ValidityUtil;
import sse.ngts.common.plugin.view.ui.swing.textfield.JEzIntelliHintTextField;
import sse.ngts.eztrader.plugin.core.common.OrderType.OrderTypeEnum;
import sse.ngts.eztrader.plugin.core.common.Status.OrderStatus;
import sse.ngts.eztrader.plugin.core.common.Utils;
import sse.ngts.eztrader.plugin.core.component.DateQueryCommonPanel;
import sse.ngts.eztrader.plugin.core.component.QueryActionInterface;
import sse.ngts.eztrader.plugin.postfixprice.database.jdbc.EzTraderJDBCPostFixPriceDAOMgr;
import sse.ngts.eztrader.plugin.postfixprice.entity.PostFixPriceOrder;

public class PostFixPriceOrderQueryDlg extends JDialog implements QueryActionInterface{
	private static final long serialVersionUID = 5113334540192673580L;
	private static Logger log = Logger.getLogger(PostFixPriceOrderQueryDlg.class);
	/**
	 * Receives this dialog as its QueryActionInterface, so the query action of the panel is tied
	 * to perform below.
	 */
	DateQueryCommonPanel queryPanel = new DateQueryCommonPanel(this);
	static PostFixPriceOrderQueryDlg instance;
    private PostFixPriceOrderQueryTablePanel postFixPriceOrderPanel;


    public PostFixPriceOrderQueryDlg(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        // add listener
        getRootPane().registerKeyboardAction(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    private void initComponents() {
        // After the models are cleared, the first element added, SPACE, becomes the selection,
        // since DefaultComboBoxModel selects the first item added to an empty model.
        OrderStatus[] statusList = { OrderStatus.SPACE,
                                     OrderStatus.READY,
                                     OrderStatus.SENDED,
                                     OrderStatus.FAIL_FE,
                                     OrderStatus.FAIL_BE,
                                     OrderStatus.CANCELED,
                                     OrderStatus.TRADED_ALL,
                                     OrderStatus.TRADE_PART };
        // The cast assumes the panel's combo boxes use DefaultComboBoxModel; another model type
        // would throw ClassCastException.
        DefaultComboBoxModel model = (DefaultComboBoxModel)queryPanel.getComboBoxStatus().getModel();
        model.removeAllElements();
        for (int i = 0; i < statusList.length; i++) {
            model.addElement(statusList[i]);
        }
		OrderTypeEnum[] list = { OrderTypeEnum.SPACE,
				OrderTypeEnum.POSTFIXPRICE,
                                 OrderTypeEnum.CANCEL};
		JComboBox jComboBox = queryPanel.getjComboBoxOrderType();
		model = (DefaultComboBoxModel)jComboBox.getModel();
		model.removeAllElements();
		for (int i = 0; i < list.length; i++) {
			model.addElement(list[i]);
		}

	    ((JEzIntelliHintTextField)queryPanel.getTextFieldCode()).setErrorTips("");
        postFixPriceOrderPanel = new PostFixPriceOrderQueryTablePanel();
        postFixPriceOrderPanel.setPreferredSize(new Dimension(880, 400));
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("盘后固定价格申报订单查询");
        java.awt.Container contentPane = getContentPane();

        contentPane.setLayout(new BorderLayout());
        contentPane.add(queryPanel, BorderLayout.NORTH);
        contentPane.add(postFixPriceOrderPanel, BorderLayout.CENTER);
        pack();
        this.setResizable(false);
    }


/**
 * 查询的动作
 */
@Override
public boolean perform() {
    // Both dates must be valid; otherwise the user is told and perform returns false without
    // querying.
    if (queryPanel.isBeginDateStringValid() == false || queryPanel.isEndDateStringValid() == false) {
        Utils.messageShow(this, "起始日和终止日必须全部选择后才可查询！", JOptionPane.INFORMATION_MESSAGE);
        return false;
    }

    String account = queryPanel.getTextFieldAccount().getText().trim();
    String sequrity = queryPanel.getTextFieldCode().getText().trim();
    String pbu = queryPanel.getTextFieldPbu().getText().trim();
    String preff = queryPanel.getTextFieldPreff().getText().trim();
    // The combo boxes always hold entries after initComponents, so these casts and the getValue
    // calls below see a selected enum value.
    OrderStatus status = (OrderStatus)queryPanel.getComboBoxStatus().getSelectedItem();
    OrderTypeEnum operateType = (OrderTypeEnum)queryPanel.getjComboBoxOrderType().getSelectedItem();
    String beginDate = queryPanel.getBeginDateString();
    String endDate = queryPanel.getEndDateString();

    // A blank order serves only as a filter template: text fields are trimmed, and status and type
    // come from the enums' values.
    PostFixPriceOrder order = new PostFixPriceOrder();
    order.setAccount(account);
    order.setSecurity(sequrity);
    order.setPbu(pbu);
    order.setReff(preff);
    order.setStatus(status.getValue());
    order.setOperateType(operateType.getValue());

    List<PostFixPriceOrder> list;
    try {
        // The table is cleared only after the query returns, so a failed query leaves the previous
        // results on screen.
        list = EzTraderJDBCPostFixPriceDAOMgr.getPostFixPriceDAO().query(order, beginDate, endDate);
        postFixPriceOrderPanel.removeAllElement();
        if (ValidityUtil.isValid(list)) {
        	postFixPriceOrderPanel.addRows(list, true);
        }
    } catch (Throwable e) {
        // Query errors are logged at info level only, and perform still returns true.
        log.info(e.getMessage(), e);
    }

    return true;
}
}
