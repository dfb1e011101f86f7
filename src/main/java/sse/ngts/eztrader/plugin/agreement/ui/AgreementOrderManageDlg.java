/*
 * Shows one shared, non-modal agreement-order dialog with a table, an add button, a cancel button
 * and the table's filter panel. getInstance builds it once under the main frame and fills the
 * table from the DAO query. The constructor appends a handler to the shared event chain, so load,
 * add, update and delete events rebuild or patch the table while the user is logged in. Cancelling
 * runs in this order: check the selected row's status, ask for confirmation, look up its PBU in
 * the cache, then build a cancel order that points at the original reff and hand it to
 * AgreementDataProcessor.
 */
package sse.ngts.eztrader.plugin.agreement.ui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

import sse.ngts.common.core.framework.chain.ChainServiceImpl;
import sse.ngts.common.core.framework.chain.Event;
import sse.ngts.common.core.framework.chain.SimpleHandler;
import sse.ngts.common.plugin.view.UIManager;
import sse.ngts.eztrader.plugin.agreement.ctrl.AgreementDataProcessor;
import sse.ngts.eztrader.plugin.agreement.database.jdbc.EzTraderJDBCAgreementDAOMgr;
import sse.ngts.eztrader.plugin.agreement.entity.AgreementOrder;
import sse.ngts.eztrader.plugin.core.cache.CacheZone;
import sse.ngts.eztrader.plugin.core.chain.EzTraderEID;
import sse.ngts.eztrader.plugin.core.common.Utils;
import sse.ngts.eztrader.plugin.core.model.entity.PBU;
import sse.ngts.eztrader.plugin.core.model.entity.UserContext;

/**
 * 协议交易管理的窗口（新增、撤销）
 *
 */
public class AgreementOrderManageDlg extends javax.swing.JDialog{
	  private static Logger log = Logger.getLogger(AgreementOrderManageDlg.class);
      /**
       * The shared dialog, created by the first getInstance call and returned by every later call.
       */
      static AgreementOrderManageDlg instance;
      private static final long serialVersionUID = -6199517652296096744L;
      private javax.swing.JButton btnAdd;      // 新增
      private javax.swing.JButton btnCancel;  // 撤销
       private javax.swing.JPanel jPanelButton;
       private AgreementOrderManagerTablePanel agreemntOrderPanel;
       
       /**
        * initComponents must run before the handler is registered, because the handler writes to
        * agreemntOrderPanel, which is null until initComponents creates it.
        */
       private AgreementOrderManageDlg(java.awt.Frame parent, boolean modal) {
    	        super(parent, modal);
    	        initComponents();
    	        rigisterEventHandler();
    	        // Bound with WHEN_IN_FOCUSED_WINDOW so Escape works whichever child has focus; it
    	        // hides the dialog rather than disposing it, so the instance and its rows stay in
    	        // place.
    	        this.getRootPane().registerKeyboardAction(new ActionListener() {
    	            public void actionPerformed(ActionEvent e) {
    	            	AgreementOrderManageDlg.this.setVisible(false);
    	            }
    	        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
    	        JComponent.WHEN_IN_FOCUSED_WINDOW);
       }
       
       /**
        * The first call creates the dialog as non-modal, with the main frame as parent, centres it
        * on that frame and loads the table. Later calls return the same object without reloading,
        * so fresh rows depend on the chain events or an explicit loadData call.
        */
       public static AgreementOrderManageDlg getInstance(){
    	        if(instance == null){
    	        	JFrame mainFrame = UIManager.getInstance().getFrame();
    	        	instance = new AgreementOrderManageDlg(mainFrame, false);
    	              instance.setLocationRelativeTo(mainFrame);
    	              instance.setIconImage(mainFrame.getIconImage());   
    	              instance.loadData();
    	        }
    	        return instance;
      }
      
      /**
       * 初始化界面
       */
      private void initComponents() {

    	  jPanelButton = new javax.swing.JPanel();
    	  btnAdd = new javax.swing.JButton();
    	  btnCancel = new javax.swing.JButton();
    	  agreemntOrderPanel = new AgreementOrderManagerTablePanel();
    	  // Sets the table area to 880x600; pack below sizes the window from this, and
    	  // setResizable(false) then fixes that size.
    	  agreemntOrderPanel.setPreferredSize(new java.awt.Dimension(880, 600));
    	  setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    	  setTitle("协议交易");

    	  jPanelButton.setBorder(javax.swing.BorderFactory
    	          .createLineBorder(new java.awt.Color(0, 0, 0)));
    	  
    	  btnAdd.setText("新增");
    	  btnAdd.setPreferredSize(new java.awt.Dimension(60, 35));
    	  btnAdd.addActionListener(new java.awt.event.ActionListener() {
    		              public void actionPerformed(
    		                      java.awt.event.ActionEvent evt) {
    		                  btnAddActionPerformed(evt);
    		              }
    		          });
    	  
    	  btnCancel.setText("撤销");
    	  btnCancel.setPreferredSize(new java.awt.Dimension(60, 35));
    	  btnCancel.addActionListener(new java.awt.event.ActionListener() {
    		              public void actionPerformed(
    		                      java.awt.event.ActionEvent evt) {
    		            	  btnCancelActionPerformed(evt);
    		              }
    		          });
    	  
    	  // The filter panel belongs to the table panel; here it is placed in column 2 of the
    	  // button bar, to the right of the two buttons.
    	  JPanel querypanel = agreemntOrderPanel.getFilterPanel();
    	  jPanelButton.setLayout(new java.awt.GridBagLayout());
    	  
    	  jPanelButton.add(btnAdd, new java.awt.GridBagConstraints(0, 0, 1, 1,
   	            0.0, 0.0, java.awt.GridBagConstraints.WEST,
   	            java.awt.GridBagConstraints.NONE, new java.awt.Insets(8, 10, 8, 0),
   	            0, 0));
    	  jPanelButton.add(btnCancel, new java.awt.GridBagConstraints(1, 0, 1, 1,
     	            0.0, 0.0, java.awt.GridBagConstraints.WEST,
     	            java.awt.GridBagConstraints.NONE, new java.awt.Insets(8, 10, 8, 0),
     	            0, 0));
    	  jPanelButton.add(querypanel, new java.awt.GridBagConstraints(2, 0, 1, 1,
      	            0.0, 0.0, java.awt.GridBagConstraints.EAST,
      	            java.awt.GridBagConstraints.NONE, new java.awt.Insets(0, 0, 0, 10),
      	            0, 0));
    	  // An empty filler in column 2 with gridwidth 0 (REMAINDER) and weights 1.0 with fill
    	  // BOTH takes the bar's spare space, so the buttons keep their 60x35 size on the left.
    	  jPanelButton.add(new JPanel(), new java.awt.GridBagConstraints(2, 0, 0, 1,
     	            1.0, 1.0, java.awt.GridBagConstraints.CENTER,
     	            java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 0, 0),
     	            0, 0));
    	        
    	  Container contentPane = getContentPane();
    	  contentPane.setLayout(new BorderLayout());
    	  contentPane.add(jPanelButton, BorderLayout.NORTH);
    	  contentPane.add(agreemntOrderPanel, BorderLayout.CENTER);
    	  pack();
    	  setResizable(false);
    }

    /**
     * Opens a modal add dialog that blocks until it closes; this method does not refresh the table
     * itself.
     */
    private void btnAddActionPerformed(ActionEvent evt) {
    	AgreementOrderAddDlg dlg = new AgreementOrderAddDlg(UIManager.getInstance().getFrame(), true);
    	dlg.setLocationRelativeTo(this);
    	dlg.setIconImage(UIManager.getInstance().getFrame().getIconImage());
        dlg.setVisible(true);
    }
    
    /**
     * With no selection, getSelectedRow returns -1 and the user is asked to pick a row. Otherwise
     * the row's order must pass checkData and the confirmation, and its PBU must have a dealer,
     * before anything is submitted.
     */
    private void btnCancelActionPerformed(ActionEvent evt) {
    	  int selectedRow = agreemntOrderPanel.getTable().getSelectedRow();
    	  if(selectedRow != -1){
    	        AgreementOrder order = agreemntOrderPanel.getRowObjectModel(selectedRow);
    	        if(!checkData(order)){
    	              return;
    	        }
    	        if (confirm(order.toMessage())) {
    			// Looks up the PBU in the cache by the order's PBU code; a missing entry or a null
    			// dealer id stops the cancel with a warning.
    			PBU pbu = CacheZone.getPbu(order.getPbu());

    			AgreementOrder cancelOrder = null;
    			// 交易单元或交易商不存在时不予撤单
    			if (pbu == null || pbu.getDealerId() == null) {
    				Utils.messageShow(AgreementOrderManageDlg.this, "撤销订单的交易单元不存在或交易商不存在！",
    						JOptionPane.WARNING_MESSAGE);
    			} else {
    				// The cancel order is a new object: qty, PBU, side and security are copied
    				// from the selected order, and the selected order's reff becomes origReff.
    				// Text is a single space, and status and order type get the fixed values 1 and
    				// 4.
    				cancelOrder = new AgreementOrder();
    				cancelOrder.setQty(order.getQty());
    				cancelOrder.setPbu(order.getPbu());
    				cancelOrder.setOrigReff(order.getReff());
    				cancelOrder.setSide(order.getSide());
    				cancelOrder.setSecurity(order.getSecurity());
    			      cancelOrder.setText(" ");
    				cancelOrder.setStatus(1);
    				cancelOrder.setOrderType(4);
    				
    				AgreementDataProcessor ctrl = new AgreementDataProcessor();
    				// A null result is treated as success and logged with an info notice; any
    				// other string is shown as an error dialog.
    				String errMsg = ctrl.processOrder(cancelOrder);
    				if(errMsg != null){
    				        JOptionPane.showMessageDialog(UIManager.getInstance().getFrame(), errMsg,
    				                "Error", JOptionPane.ERROR_MESSAGE);
    				}else{
    				        log.info("撤单：" + cancelOrder.toString());
    				        Utils.messageShow(this, "撤单已递交！", JOptionPane.INFORMATION_MESSAGE);
    				}
    			}
    	  }
    	  }else{
    	        Utils.messageShow(this, "请选择一笔数据！", JOptionPane.INFORMATION_MESSAGE);
    	  }
   }    
    
    /**
     * Only statuses 1 and 2 can be cancelled. For example, status 3 shows its description followed
     * by the "cannot cancel" text and returns false.
     */
    private boolean checkData(AgreementOrder order) {
        boolean result = true;
        int status = order.getStatus();
        if (status != 1 && status != 2){
                Utils.messageShow(AgreementOrderManageDlg.this, order.getStatusDesc() + "单据, 不能撤单！", JOptionPane.INFORMATION_MESSAGE);
                result = false;
        }
        
        return result;
    }
    
    /**
     * Shows the order summary in large red bold inside an HTML prompt. The dialog uses
     * OK_CANCEL_OPTION, and OK_OPTION and YES_OPTION are both 0, so pressing OK makes the
     * comparison true.
     */
    private boolean confirm(String massage) {
        int result = JOptionPane.NO_OPTION;
        String warning = "<html><p>确认撤销这笔协议交易：" + "<font color=RED size=5 >"
                + "<b>" + massage + "</b></font>" + "？" + "</p></html>";
        result = Utils.messageConfirm(null, warning, "撤单确认", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE );
        return result == JOptionPane.YES_OPTION ;
  }
      /**
       * Public entry point that rebuilds the table from the database. getInstance calls it on
       * first creation.
       */
      public void loadData(){
    	      handleShowAgreementOrder();
      }
      /**
       * Appends a handler named AgreementOrderManageHandler at the end of the chain. Events are
       * ignored unless the user status is LOGIN_OK, and the handler returns true in every case.
       */
      private void rigisterEventHandler() {
    	  ChainServiceImpl.getInstance().getChain()
    	  .addLast("AgreementOrderManageHandler", new SimpleHandler() {
    		              @Override
    		              public boolean processEvent(Event event) throws Exception {
    		            	  if(UserContext.getInstance().getStatus() != UserContext.Status.LOGIN_OK){
    		            		  return true;
    		            	  }
    		            	  switch(event.getId()){
    		                      case EzTraderEID.EID_UI_DATA_LOAD:
    		                    	  handleShowAgreementOrder();    
    		                        break;
    		                      case EzTraderEID.EID_AGREEMENT_UI_ADD:
    		                    	  handleAddAgreementOrder(event);    
    		                        break;
    		                      case EzTraderEID.EID_AGREEMENT_UI_UPDATE:
    		                    	  handleUpdateAgreementOrder(event);    
    		                        break;
    		                      case EzTraderEID.EID_AGREEMENT_UI_DELETE:
    		                    	  handleDeleteAgreementOrder(event);    
    		                        break;
    		                      default:
    		                        break;
    		                      }
							return true;
    		              }
    		          });
      }
      
      /**
       * The table is cleared before the query runs, so an empty or null result leaves it empty. A
       * thrown error is logged only, again leaving an empty table.
       */
      private void handleShowAgreementOrder() {
    	  try {
    		        agreemntOrderPanel.removeAllElement();
    		        List<AgreementOrder> list = EzTraderJDBCAgreementDAOMgr.getAgreementDAO().query();
    		        if(list == null || list.isEmpty()){
    		              return;
    		        }
    		        agreemntOrderPanel.addRows(list, true);   
    		  } catch (Throwable e) {
    		        log.error(e.getMessage(), e);
    		  }
      }
      
      /**
       * A null payload is ignored. Any other exception from adding the row is logged and not shown
       * to the user.
       */
      private void handleAddAgreementOrder(Event event) {
    	  AgreementOrder order = (AgreementOrder)event.getData();
    	  try {
    		        if(order == null){
    		        	return;
    		        }
    	            agreemntOrderPanel.addRow(order, false);   
    		  } catch (Throwable e) {
    		        log.error(e.getMessage(), e);
    		  }
      }
      
      /**
       * A false result from updateRow is only logged with the order's reff; the user sees nothing.
       */
      private void handleUpdateAgreementOrder(Event event) {
    	  AgreementOrder order = (AgreementOrder)event.getData();
    	  try {
    		        if(order == null){
    		        	return;
    		        }
    	            boolean isSucc = agreemntOrderPanel.updateRow(order);   
    	            if(!isSucc){
    	                  log.info("界面更新失败 ,reff=" + order.getReff());
    	            }
    		  } catch (Throwable e) {
    		        log.error(e.getMessage(), e);
    		  }
      }
      /**
       * Removes the row matching the event's order; a null payload is ignored and errors are
       * logged.
       */
      private void handleDeleteAgreementOrder(Event event) {
    	  AgreementOrder order = (AgreementOrder)event.getData();
    	  try {
    		        if(order == null){
    		        	return;
    		        }
    	            agreemntOrderPanel.removeRow(order);   
    		  } catch (Throwable e) {
    		        log.error(e.getMessage(), e);
    		  }
      }
}
