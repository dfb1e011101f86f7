/*
 * Provides the enquiry detail query dialog: a QueryCommonPanel of filter fields above a result
 * table. The panel's status and order-type combo boxes are refilled with enquiry-specific choices,
 * and the panel receives this dialog as its QueryActionInterface. perform builds a template
 * EnquiryOrder from the trimmed text fields and the selected enum values, queries the enquiry DAO
 * with it, and replaces the table contents with the result.
 */
package sse.ngts.eztrader.plugin.enquiry.ui;

import java.awt.BorderLayout;
import java.awt.Container;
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
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

import sse.ngts.common.core.util.ValidityUtil;
import sse.ngts.eztrader.plugin.core.common.OrderType;
import sse.ngts.eztrader.plugin.core.common.Status;
import sse.ngts.eztrader.plugin.core.component.QueryActionInterface;
import sse.ngts.eztrader.plugin.core.component.QueryCommonPanel;
import sse.ngts.eztrader.plugin.enquiry.database.jdbc.EzTraderJDBCEnquiryDAOMgr;
import sse.ngts.eztrader.plugin.enquiry.entity.EnquiryOrder;

public class EnquiryOrderQueryDlg extends JDialog implements QueryActionInterface {
  
  private static Logger log = Logger.getLogger(EnquiryOrderQueryDlg.class);
  
  /**
   * Field initializers run before the constructor body, so the panel already exists when
   * initComponents refills its combo boxes.
   */
  QueryCommonPanel queryPanel = new QueryCommonPanel(this);
  
  static EnquiryOrderQueryDlg instance;
  
  private EnquiryOrderQueryTablePanel enquiryOrderPanel;
  
  private static final long serialVersionUID = -6199517652296096744L;
  
  /**
   * 构造方法，传入父界面对象。
   * 
   * @param parent 父界面
   * @param modal 父界面的模态性标志
   */
  public EnquiryOrderQueryDlg(Frame parent, boolean modal) {
    super(parent, modal);
    
    initComponents();
    
    getRootPane().registerKeyboardAction(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Escape disposes this dialog, unlike the manage dialog, which only hides itself.
        dispose();
      }
    }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
  }
  
  /**
   * 初始化组件。
   */
  @SuppressWarnings("unchecked")
  private void initComponents() {
    // SPACE is added first. Adding to an emptied DefaultComboBoxModel selects the first element,
    // so SPACE is the initial selection.
    Status.OrderStatus[] statusList = new Status.OrderStatus[] {Status.OrderStatus.SPACE, 
      Status.OrderStatus.READY, Status.OrderStatus.SENDED, Status.OrderStatus.FAIL_FE, 
      Status.OrderStatus.FAIL_BE, Status.OrderStatus.CANCELED, Status.OrderStatus.TRADED_ALL, 
      Status.OrderStatus.CONFIRM, Status.OrderStatus.TIMEOUT};
    DefaultComboBoxModel model = (DefaultComboBoxModel)queryPanel.getComboBoxStatus().getModel();
    model.removeAllElements();
    for (int i = 0; i < statusList.length; i++) {
      model.addElement(statusList[i]);
    }
    
    // Order-type choices are limited to blank, enquiry, enquiry trade and cancel, with blank
    // selected first for the same reason.
    OrderType.OrderTypeEnum[] list = new OrderType.OrderTypeEnum[] {OrderType.OrderTypeEnum.SPACE, 
        OrderType.OrderTypeEnum.ENQUIRY, OrderType.OrderTypeEnum.ENQUIRY_TRADE, OrderType.OrderTypeEnum.CANCEL};
    JComboBox jComboBox = queryPanel.getjComboBoxOrderType();
    model = (DefaultComboBoxModel)jComboBox.getModel();
    model.removeAllElements();
    for (int i = 0; i < list.length; i++) {
      model.addElement(list[i]);
    }
    
    enquiryOrderPanel = new EnquiryOrderQueryTablePanel();
    enquiryOrderPanel.setPreferredSize(new Dimension(880, 400));
    
    this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    this.setTitle("询价明细查询");
    
    Container contentPane = getContentPane();
    
    contentPane.setLayout(new BorderLayout());
    contentPane.add(queryPanel, BorderLayout.NORTH);
    contentPane.add(enquiryOrderPanel, BorderLayout.CENTER);
    this.pack();
    this.setResizable(false);
  }
  
  /** {@inheritDoc} */
  public boolean perform() {
    
    //1.初始化DB对象
    String account = queryPanel.getTextFieldAccount().getText().trim();
    String sequrity = queryPanel.getTextFieldCode().getText().trim();
    String pbu = queryPanel.getTextFieldPbu().getText().trim();
    String preff = queryPanel.getTextFieldPreff().getText().trim();
    
    // The selected enums supply the template's numeric status and order type through getValue.
    Status.OrderStatus status = (Status.OrderStatus)queryPanel.getComboBoxStatus().getSelectedItem();
    
    OrderType.OrderTypeEnum orderType = 
      (OrderType.OrderTypeEnum)queryPanel.getjComboBoxOrderType().getSelectedItem();
    
    EnquiryOrder order = new EnquiryOrder();
    order.setAccount(account);
    order.setSecurity(sequrity);
    order.setPbu(pbu);
    order.setReff(preff);
    order.setStatus(status.getValue());
    // 根据指令类型查询
    order.setOrderType(orderType.getValue());
    
    //2、查询
    try {
      // The template order carries every criterion to queryEnquiryOrder.
      List<EnquiryOrder> list = EzTraderJDBCEnquiryDAOMgr.
        getEnquiryDAO().queryEnquiryOrder(order);
      // Cleared only after the query returns. A thrown error is logged and leaves the previous
      // rows on screen.
      enquiryOrderPanel.removeAllElement();
      if (ValidityUtil.isValid(list)) {
        enquiryOrderPanel.addRows(list, true);
      }
    }
    catch (Throwable e) {
      log.info(e.getMessage(), e);
    }
    
    // Returns true whether or not the query failed.
    return true;
  }
  
}
