/*
 * Provides one shared, non-modal enquiry management dialog: a button bar (add, confirm, cancel and
 * the table's filter panel) above a table of enquiry orders. The table is filled from the enquiry
 * DAO when the dialog is built and again on each data-load event. A handler appended to the global
 * event chain keeps it current by adding rows, updating quotes and updating statuses. Confirm and
 * cancel both clone the selected row, reshape the clone into a new order and pass it to
 * EnquiryDataProcessor, then show either the returned error text or a submitted notice. The
 * handler ignores every event until the user context reports a successful login.
 */
package sse.ngts.eztrader.plugin.enquiry.ui;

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
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

import sse.ngts.common.core.framework.chain.ChainServiceImpl;
import sse.ngts.common.core.framework.chain.Event;
import sse.ngts.common.core.framework.chain.SimpleEvent;
import sse.ngts.common.core.framework.chain.SimpleHandler;
import sse.ngts.common.plugin.view.UIManager;
import sse.ngts.eztrader.plugin.core.cache.CacheZone;
import sse.ngts.eztrader.plugin.core.chain.EzTraderEID;
import sse.ngts.eztrader.plugin.core.common.Utils;
import sse.ngts.eztrader.plugin.core.model.entity.PBU;
import sse.ngts.eztrader.plugin.core.model.entity.UserContext;
import sse.ngts.eztrader.plugin.enquiry.ctrl.EnquiryDataProcessor;
import sse.ngts.eztrader.plugin.enquiry.database.jdbc.EzTraderJDBCEnquiryDAOMgr;
import sse.ngts.eztrader.plugin.enquiry.entity.EnquiryOrder;

public class EnquiryOrderManageDlg extends JDialog {

  /** 记录日志 */
  private static Logger log = Logger.getLogger(EnquiryOrderManageDlg.class);

  /**
   * Created lazily by getInstance and reused afterwards, so the constructor and its chain handler
   * run once for each instance built.
   */
  static EnquiryOrderManageDlg instance;

  private static final long serialVersionUID = -6199517652296096744L;

  // Variables declaration - do not modify

  private JButton btnAdd;

  private JButton btnConfirm;

  private JButton btnCancel;

  private JPanel jPanelButton;

  private EnquiryOrderManagerTablePanel enquiryOrderPanel;

  // End of variables declaration

  /**
   * 构造方法，传入父界面对象。
   * 
   * @param parent 父界面
   * @param modal 父界面的模态性标志
   */
  private EnquiryOrderManageDlg(Frame parent, boolean modal) {
    super(parent, modal);

    // Must run before the handler is registered, because the handler writes into the table panel
    // built here.
    initComponents();

    // Registered before the first load, so table-changing events fired from here on reach this
    // dialog.
    rigisterEventHandler();

    // Escape only hides the dialog, so the cached instance and its rows survive for the next
    // getInstance call, while the window's close button disposes it.
    getRootPane().registerKeyboardAction(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        EnquiryOrderManageDlg.this.setVisible(false);
      }
    }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

    // First fill from the database, by the same path the EID_UI_DATA_LOAD event takes.
    loadData();
  }

  /**
   * 获取实例
   * 
   * @return 实例
   */
  public static EnquiryOrderManageDlg getInstance() {

    // Builds the dialog only on the first call: non-modal, centered over the main frame and using
    // its icon. Later calls return the same object.
    if (EnquiryOrderManageDlg.instance == null) {
      JFrame mainFrame = UIManager.getInstance().getFrame();
      EnquiryOrderManageDlg.instance = new EnquiryOrderManageDlg(mainFrame, false);
      EnquiryOrderManageDlg.instance.setLocationRelativeTo(mainFrame);
      EnquiryOrderManageDlg.instance.setIconImage(mainFrame.getIconImage());
    }

    return EnquiryOrderManageDlg.instance;
  }

  /**
   * 初始化组件。
   */
  private void initComponents() {

    jPanelButton = new javax.swing.JPanel();
    btnAdd = new javax.swing.JButton();
    btnConfirm = new javax.swing.JButton();
    btnCancel = new javax.swing.JButton();
    enquiryOrderPanel = new sse.ngts.eztrader.plugin.enquiry.ui.EnquiryOrderManagerTablePanel();

    enquiryOrderPanel.setPreferredSize(new Dimension(880, 600));

    this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    this.setTitle("询价");

    jPanelButton.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));

    btnAdd.setText("新增");
    btnAdd.setPreferredSize(new java.awt.Dimension(60, 60));
    btnAdd.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        btnAddActionPerformed(evt);
      }
    });

    btnConfirm.setText("确认");
    btnConfirm.setPreferredSize(new java.awt.Dimension(60, 60));
    btnConfirm.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        btnConfirmActionPerformed(evt);
      }
    });

    btnCancel.setText("撤销");
    btnCancel.setPreferredSize(new java.awt.Dimension(60, 60));
    btnCancel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        btnCancelActionPerformed(evt);
      }
    });

    // The table's own filter panel sits in the button bar, in the column to the right of the three
    // buttons.
    JPanel querypanel = enquiryOrderPanel.getFilterPanel();

    jPanelButton.setLayout(new GridBagLayout());

    jPanelButton.add(
        btnAdd,
        new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
            0, 10, 0, 10), 0, 0));

    jPanelButton.add(
        btnConfirm,
        new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
            0, 0, 0, 10), 0, 0));

    jPanelButton.add(
        btnCancel,
        new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
            0, 0, 0, 20), 0, 0));

    jPanelButton.add(
        querypanel,
        new GridBagConstraints(3, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(
            0, 0, 0, 10), 0, 0));

    // An empty panel in column 3 with gridwidth 0 (REMAINDER) and weight 1 in both directions
    // takes the spare space, so the buttons and the filter keep their preferred sizes.
    jPanelButton.add(
        new javax.swing.JPanel(),
        new GridBagConstraints(3, 0, 0, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(0, 0, 0, 0), 0, 0));

    Container contentPane = getContentPane();

    contentPane.setLayout(new BorderLayout());
    contentPane.add(jPanelButton, BorderLayout.NORTH);
    contentPane.add(enquiryOrderPanel, BorderLayout.CENTER);
    // Sizes the dialog to the 880x600 table plus the button bar, then locks that size.
    this.pack();
    setResizable(false);
  }

  /**
   * 新增动作。
   * 
   * @param evt 动作事件对象
   */
  private void btnAddActionPerformed(java.awt.event.ActionEvent evt) {
    // Modal, so setVisible blocks until the add dialog is closed.
    EnquiryOrderAddDlg dlg = new EnquiryOrderAddDlg(UIManager.getInstance().getFrame(), true);
    dlg.setLocationRelativeTo(this);
    dlg.setIconImage(UIManager.getInstance().getFrame().getIconImage());
    dlg.setVisible(true);
  }

  /**
   * 确认动作。
   * 
   * @param evt 动作事件对象
   */
  private void btnConfirmActionPerformed(java.awt.event.ActionEvent evt) {

    // -1 means no row is selected, which leads to the prompt at the end.
    int selectedRow = enquiryOrderPanel.getTable().getSelectedRow();
    if (selectedRow != -1) {

      EnquiryOrder order = enquiryOrderPanel.getRowObjectModel(selectedRow);
      // 确认确认成交
      if (confirmTrade(order)) {

        EnquiryDataProcessor ctrl = new EnquiryDataProcessor();
        // Only the clone gets order type 1 and status 1, so the object shown in the table keeps
        // its current values.
        EnquiryOrder enquiryOrder = order.clone();
        enquiryOrder.setOrderType(1);
        enquiryOrder.setStatus(1);

        // A null return means success; any other value is an error text shown over the main frame.
        String errMsg = ctrl.processOrder(enquiryOrder);
        if (errMsg != null) {
          JOptionPane.showMessageDialog(UIManager.getInstance().getFrame(), errMsg, "Error",
              JOptionPane.ERROR_MESSAGE);
        }
        else {

          log.info("成交：" + order.toString());
          Utils.messageShow(this, "确认成交已递交！", JOptionPane.INFORMATION_MESSAGE);
        }

      }
    }
    else {
      Utils.messageShow(this, "请选择询价记录！", JOptionPane.INFORMATION_MESSAGE);
    }

  }

  /**
   * 检查是否合法订单，并获取用户确认。
   * 
   * @param order 询价对象
   * @return 如果合法且用户确认，返回true；否则返回false
   */
  private boolean confirmTrade(EnquiryOrder order) {
    // Stays NO_OPTION on both early returns, so those paths yield false without asking the user.
    int result = JOptionPane.NO_OPTION;

    int status = order.getStatus();
    // 仅状态 1、2、8 的单据可确认，且必须为 8（已响应）
    if (status == 1 || status == 2 || status == 8) {
      // Status 1 or 2 means the enquiry has no response yet, so the user is warned and nothing is
      // sent.
      if (status != 8) {
        Utils.messageShow(this, "询价未得到响应！", JOptionPane.WARNING_MESSAGE);
        return result == JOptionPane.YES_OPTION;
      }

    }
    else {
      // Any status other than 1, 2 or 8 is refused, and the message starts with that status's
      // description.
      Utils.messageShow(this, order.getStatusDesc() + "单据,不能确认！", JOptionPane.WARNING_MESSAGE);
      return result == JOptionPane.YES_OPTION;
    }

    String warning = new StringBuilder().append("<html><p>").append("是否要交易编号为")
        .append("<font color=RED size=5 ><b>").append(order.toMessage()).append("</b></font>")
        .append("的订单？").append("</p></html>").toString();

    // The dialog offers OK and Cancel. OK_OPTION and YES_OPTION are both 0 in JOptionPane, so
    // pressing OK returns true.
    result = Utils.messageConfirm(null, warning, "确认", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
    return result == JOptionPane.YES_OPTION;
  }

  /**
   * 撤销动作。
   * 
   * @param evt 动作事件对象
   */
  private void btnCancelActionPerformed(java.awt.event.ActionEvent evt) {

    int selectedRow = enquiryOrderPanel.getTable().getSelectedRow();
    if (selectedRow != -1) {

      EnquiryOrder order = enquiryOrderPanel.getRowObjectModel(selectedRow);
      // Cloned before validation. The status check runs on the clone, which still carries the
      // row's status.
      EnquiryOrder cancelOrder = order.clone();

      if (!checkData(cancelOrder)) {
        return;
      }

      // The prompt shows the original order's toMessage text in red.
      if (confirm(order.toMessage())) {

        // The order's PBU must be cached and have a dealer id, otherwise the cancel is not sent.
        PBU pbu = CacheZone.getPbu(order.getPbu());
        if (pbu == null || pbu.getDealerId() == null) {
          Utils.messageShow(this, "撤销订单的交易单元不存在或交易商不存在！", JOptionPane.WARNING_MESSAGE);
          return;
        }

        // The clone becomes a type-4 order that refers to the original through origReff. Its
        // supplier list is emptied and its account is set to a single space.
        cancelOrder.setOrderType(4);
        cancelOrder.setOrigReff(order.getReff());
        cancelOrder.setListSupp(new ArrayList<>());
        cancelOrder.setAccount(" ");

        // Status is reset to 1, and reff and dealer id are cleared, so the original's reference
        // remains only in origReff.
        cancelOrder.setStatus(1);
        cancelOrder.setReff(null);
        cancelOrder.setDealerId(null);

        EnquiryDataProcessor ctrl = new EnquiryDataProcessor();
        String errMsg = ctrl.processOrder(cancelOrder);
        if (errMsg != null) {
          JOptionPane.showMessageDialog(UIManager.getInstance().getFrame(), errMsg, "Error",
              JOptionPane.ERROR_MESSAGE);
        }
        else {
          log.info("撤单：" + cancelOrder.toString());
          Utils.messageShow(this, "撤单已递交！", JOptionPane.INFORMATION_MESSAGE);
        }
      }
    }
    else {
      Utils.messageShow(this, "请选择询价记录！", JOptionPane.INFORMATION_MESSAGE);
    }
  }

  /**
   * 校验数据。
   * 
   * @param order 询价订单
   */
  private boolean checkData(EnquiryOrder order) {
    boolean result = true;

    int status = order.getStatus();
    // Statuses 1, 2 and 8 may be cancelled. Unlike confirmTrade, an unanswered status 1 or 2 is
    // accepted here.
    if (status != 1 && status != 2 && status != 8) {
      Utils.messageShow(this, order.getStatusDesc() + "单据, 不能撤单！", JOptionPane.INFORMATION_MESSAGE);
      result = false;
    }

    return result;
  }

  /**
   * 获取用户确认。
   * 
   * @param massage 信息
   * @return 如果用户确认，返回true，否则返回false
   */
  private boolean confirm(String massage) {
    int result = JOptionPane.NO_OPTION;

    String warning = new StringBuilder().append("<html><p>").append("确认撤销：")
        .append("<font color=RED size=5 ><b>").append(massage).append("</b></font>").append("这笔询价？")
        .append("</p></html>").toString();

    // As in confirmTrade, OK maps to YES_OPTION (0), so OK returns true and Cancel or closing the
    // dialog returns false.
    result = Utils.messageConfirm(null, warning, "撤单确认", JOptionPane.OK_CANCEL_OPTION,
        JOptionPane.QUESTION_MESSAGE);
    return result == JOptionPane.YES_OPTION;

  }

  /**
   * 加载数据。
   */
  private void loadData() {
    handleShowEnquiryOrder();
  }

  private void rigisterEventHandler() {
    // Appended to the end of the shared chain under a fixed name. The handler returns true for
    // every event, whether or not it handled it.
    ChainServiceImpl.getInstance().getChain().addLast("EnquiryOrderManageHandler", new SimpleHandler() {

      public boolean processEvent(Event event) throws Exception {

        // Before a successful login every event is passed over untouched.
        if (UserContext.getInstance().getStatus() != UserContext.Status.LOGIN_OK) {
          return true;
        }
        switch (event.getId()) {
        // 显示询价
        case EzTraderEID.EID_UI_DATA_LOAD: {
          handleShowEnquiryOrder();
          break;
        }
        // 新增询价
        case EzTraderEID.EID_ENQUIRY_UI_ADD: {
          handleAddEnquiryOrder(event);
          break;
        }
        // 更新询价
        case EzTraderEID.EID_ENQUIRY_UI_UPDATE: {
          handleUpdateEnquiryOrder(event);
          break;
        }
        // 更新表格状态
        case EzTraderEID.EID_ENQUIRY_STATUS_UI_UPDATE: {
          handleTableStatusUpdate(event);
          break;
        }
        default:
          break;
        }
        return true;
      }
    });
  }

  /**
   * 处理显示询价
   */
  private void handleShowEnquiryOrder() {
    // A failed query is only logged and leaves list null, and the table is still cleared below.
    List<EnquiryOrder> list = null;
    try {
      list = EzTraderJDBCEnquiryDAOMgr.getEnquiryDAO().queryEnquiry(0);
    } catch (Throwable e) {
      log.error(e.getMessage(), e);
    }

    try {
      // Cleared before the empty check, so an empty or failed result leaves the table with no
      // rows.
      this.enquiryOrderPanel.removeAllElement();

      if (list == null || list.isEmpty()) {
        return;
      }

      this.enquiryOrderPanel.addRows(list, true);
    } catch (Throwable e) {
      log.error(e.getMessage(), e);
    }
  }

  private void handleAddEnquiryOrder(Event event) {
    // A data object of another type makes this cast throw before the try block, so the exception
    // goes back to the chain.
    EnquiryOrder order = (EnquiryOrder) event.getData();
    try {

      if (order == null) {
        return;
      }

      // Appended with false, where the bulk load passes true to addRows. A data-less
      // EID_ENQUIRY_FLASH event is then fired on the same chain.
      this.enquiryOrderPanel.addRow(order, false);

      Event event2 = new SimpleEvent(EzTraderEID.EID_ENQUIRY_FLASH, null, null, null);
      ChainServiceImpl.getInstance().getChain().fireEvent(event2);

    } catch (Throwable e) {
      log.error(e.getMessage(), e);
    }
  }

  private void handleTableStatusUpdate(Event event) {
    EnquiryOrder order = (EnquiryOrder) event.getData();
    try {
      if (order == null) {
        return;
      }

      // Walks every row from last to first and updates each row whose PBU and reff both match, so
      // duplicate rows all receive the new status, dealer status and error code. A row with a null
      // PBU or reff throws, which ends the loop and is logged below.
      for (int i = this.enquiryOrderPanel.getTableModel().getRowCount() - 1; i >= 0; i--) {
        EnquiryOrder tmpModel = this.enquiryOrderPanel.getTableModel().getRowObjectModel(i);
        if (tmpModel.getPbu().equals(order.getPbu()) && tmpModel.getReff().equals(order.getReff())) {
          tmpModel.setStatus(order.getStatus());
          tmpModel.setDealerStatus(order.getDealerStatus());
          tmpModel.setErrorCode(order.getErrorCode());

          // The row object has already been changed in place, so a false return is only logged.
          boolean isSucc = this.enquiryOrderPanel.updateRow(tmpModel);
          if (!isSucc) {
            log.info("界面更新失败 ,reff=" + tmpModel.getReff());
          }
        }
      }

    } catch (Throwable e) {
      log.error(e.getMessage(), e);
    }
  }

  @SuppressWarnings("deprecation")
  private void handleUpdateEnquiryOrder(Event event) {
    EnquiryOrder order = (EnquiryOrder) event.getData();

    try {
      if (order == null) {
        return;
      }

      BigDecimal price = order.getPrice();
      // 获取此订单在Table中的位置
      int index = this.enquiryOrderPanel.getTableModel().getRowIndex(order);
      // An order not found in the table is logged and dropped. It is not added as a new row.
      if (index == -1) {
        log.info("not found model" + order.toString());
        return;
      }
      // Only status, dealer status, price, counterparty PBU, quote reference and counterparty text
      // are copied onto the row's existing object. Its other fields keep their table values.
      EnquiryOrder tmpModel = this.enquiryOrderPanel.getTableModel().getRowObjectModel(index);
      tmpModel.setStatus(order.getStatus());
      tmpModel.setDealerStatus(order.getDealerStatus());
      tmpModel.setPrice(price);
      tmpModel.setOppPbu(order.getOppPbu());
      tmpModel.setQuoteRefID(order.getQuoteRefID());
      tmpModel.setOppText(order.getOppText());
      log.info("handleUpdateEnquiryOrder() :status["
          + order.getStatus() + "] oppPbu["+ order.getOppPbu() +"] Price["
          + price + "] quoteRefId[" + order.getQuoteRefID() + "] oppText["+order.getOppText()+"]");
      enquiryOrderPanel.updateRow(tmpModel);
    }
    catch (Throwable e) {
      log.error(e.getMessage(), e);

    }
  }

}
