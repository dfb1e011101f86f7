/*
 * Shows one shared, non-modal window that lists the orders returned by queryEnquiry(2) and lets
 * the user open a quote or submit a cancel for the selected row. Chain events keep the table
 * current. The table panel holds the rows and also supplies the filter panel in the top bar, and
 * both button actions read the selected row's EnquiryOrder from it. Quoting passes confirmQuote
 * before a modal BenquiryOrderAddDlg opens. Cancelling passes checkData and confirm, then rewrites
 * a clone of the row as a cancel order sent through EnquiryDataProcessor.
 */
package sse.ngts.eztrader.plugin.enquiry.ui;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;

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

/**
 * 被询价管理
 */
public class BenquiryOrderManageDlg extends JDialog {
	private static Logger log = Logger.getLogger(BenquiryOrderManageDlg.class);
	
	/**
	 * Created lazily by getInstance and never reset here, so every caller gets the same dialog and
	 * the chain handler is registered only once.
	 */
	static BenquiryOrderManageDlg instance;
	

	private static final long serialVersionUID = -6199517652296096744L;

    private JButton btnAdd;
    private JButton btnCancel;
    private JPanel jPanelButton;
    private BenquiryOrderManagerTablePanel benquiryOrderPanel;

    /**
     * Private so the dialog is built only through getInstance. The order matters:
     * rigisterEventHandler and loadData both write into benquiryOrderPanel, which initComponents
     * creates.
     */
    private BenquiryOrderManageDlg(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        rigisterEventHandler();

		// Escape only hides the window, so the instance and its chain handler stay in place for
		// the next getInstance call.
		getRootPane().registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				JComponent.WHEN_IN_FOCUSED_WINDOW);

		loadData();
	}
    
    /**
     * The first call builds a non-modal dialog centred on the main frame and using its icon. Later
     * calls return that same object whether or not it is showing.
     */
    public static BenquiryOrderManageDlg getInstance() {
    	if( instance == null ) {
    		JFrame mainFrame = UIManager.getInstance().getFrame();

			instance = new BenquiryOrderManageDlg(mainFrame, false);
			instance.setLocationRelativeTo(mainFrame);
			instance.setIconImage(mainFrame.getIconImage());
		}
    	return instance;
    }
    
    private void initComponents() {

        jPanelButton = new JPanel();
        btnAdd = new JButton();
        btnCancel = new JButton();


        benquiryOrderPanel = new BenquiryOrderManagerTablePanel();


        benquiryOrderPanel.setPreferredSize(new java.awt.Dimension(910, 600));
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("被询价");


        jPanelButton.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));

        btnAdd.setText("报价");
        btnAdd.setPreferredSize(new java.awt.Dimension(60, 60));
        btnAdd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnAddActionPerformed(evt);
            }
        });

        btnCancel.setText("撤销");
        btnCancel.setPreferredSize(new java.awt.Dimension(60, 60));
        btnCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelActionPerformed(evt);
            }
        });

        // The filter panel belongs to the table panel but sits in the top bar, to the right of the
        // two buttons.
        JPanel querypanel = benquiryOrderPanel.getFilterPanel();
        
        jPanelButton.setLayout( new java.awt.GridBagLayout());
        jPanelButton.add(btnAdd, new java.awt.GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                java.awt.GridBagConstraints.WEST, java.awt.GridBagConstraints.NONE, new java.awt.Insets(0, 10, 0, 10), 0, 0));
        jPanelButton.add(btnCancel, new java.awt.GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                java.awt.GridBagConstraints.WEST, java.awt.GridBagConstraints.NONE, new java.awt.Insets(0, 0, 0, 20), 0, 0));

        jPanelButton.add(querypanel, new java.awt.GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                java.awt.GridBagConstraints.EAST, java.awt.GridBagConstraints.NONE, new java.awt.Insets(0, 0, 0, 10), 0, 0));
        //补空缺，以便控件尽量靠右
        jPanelButton.add(new JPanel(), new java.awt.GridBagConstraints(2, 0, 0, 1, 1.0, 1.0,
                java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 0, 0), 0, 0));


        java.awt.Container contentPane = getContentPane();
        contentPane.setLayout(new java.awt.BorderLayout());

        contentPane.add(jPanelButton, java.awt.BorderLayout.NORTH);
        contentPane.add(benquiryOrderPanel, java.awt.BorderLayout.CENTER);

        // pack sizes the window from the table's 910x600 preferred size plus the bar, and resizing
        // is then disabled so that layout stays fixed.
        pack();
        setResizable(false);
    }

    /**
     * When no row is selected, getSelectedRow returns -1 and only a prompt is shown. Otherwise the
     * selected order goes to a new modal add dialog once confirmQuote approves it, and this call
     * blocks until that dialog closes.
     */
    private void btnAddActionPerformed(java.awt.event.ActionEvent evt) {
        final int selectedRow = benquiryOrderPanel.getTable().getSelectedRow();
        if (selectedRow != -1) { 
        	final EnquiryOrder order = benquiryOrderPanel.getRowObjectModel(selectedRow);
        	
        	if(confirmQuote(order)) {
				BenquiryOrderAddDlg dlg = new BenquiryOrderAddDlg(
						UIManager.getInstance().getFrame(), true);
				dlg.setBenquiryOrder(order);
				dlg.initData();
				dlg.setLocationRelativeTo(this);
				dlg.setIconImage(UIManager.getInstance().getFrame()
						.getIconImage());
				dlg.setVisible(true);
			}

        } else {
        	 Utils.messageShow(this, "请选择被询价记录！", JOptionPane.INFORMATION_MESSAGE);
        }
    }
    
    /**
     * Only status 8 allows a quote. Statuses 1 and 2 get a prompt to cancel first, and any other
     * status gets a message built from its status description. Example: status 2 passes the first
     * test, fails the second and returns false.
     */
    private boolean confirmQuote(EnquiryOrder order) {    
    	int status = order.getStatus();
    	if(status != 1
    			&& status != 2
    			&& status != 8) {
    	
			Utils.messageShow(this, order.getStatusDesc() +"单据,不能报价！",
					JOptionPane.WARNING_MESSAGE);
				return false;
		}
		if (status != 8 ) {
			Utils.messageShow(this, "请先撤单再报价！",
					JOptionPane.WARNING_MESSAGE);
			return false;
		}
		
		return true ;
    }

    /**
     * Works on a clone so the table's row object keeps its values while the copy is rewritten as a
     * cancel. The steps run in order: status check, confirmation, PBU lookup in the cache, field
     * rewrite, submission. Any failed step stops with a message and nothing is sent.
     */
    private void btnCancelActionPerformed(java.awt.event.ActionEvent evt) {
    	
        final int selectedRow = benquiryOrderPanel.getTable().getSelectedRow();
        if (selectedRow != -1) { 
        	
        	final EnquiryOrder order = benquiryOrderPanel.getRowObjectModel(selectedRow);
        	final EnquiryOrder cancelOrder = order.clone();
        	if(!checkData(cancelOrder)) {
        		return ;
        	}
            if(confirm(cancelOrder)) {
				// 获取order单元
				final PBU pbu = CacheZone.getPbu(order.getPbu());
				if (pbu == null || pbu.getDealerId() == null) {
					Utils.messageShow(this, "撤销订单的交易单元不存在或交易商不存在！",
							JOptionPane.WARNING_MESSAGE);
					return;
				}
				// 将原始订单转换为撤单
				// 设置order买卖方式为反向
				cancelOrder.setSide((order.getSide() == '1') ? '2' : '1');

				// 设置订单类型为询价撤单
				cancelOrder.setOrderType(5);
				// 原始参考编号
				cancelOrder.setOrigReff(order.getReff());

				// The side was reversed above, so '1' becomes '2' and any other value becomes '1'.
				// Order type is 5 and OrigReff is set. Resetting the status to 1 and clearing reff
				// here makes the copy a new order linked to the original only through OrigReff.
				cancelOrder.setStatus(1);

				cancelOrder.setReff(null);

				EnquiryDataProcessor ctrl = new EnquiryDataProcessor();

				// processOrder returns null on success. Any non-null result is an error text shown
				// over the main frame, and only the success path is logged.
				final String errMsg = ctrl.processOrder(cancelOrder);
				if (errMsg != null) {
					JOptionPane.showMessageDialog(UIManager.getInstance()
							.getFrame(), errMsg, "Error", JOptionPane.ERROR_MESSAGE);
				} else {
					log.info("撤单：" + cancelOrder.toString());
					Utils.messageShow(this, "撤单已递交！",
							JOptionPane.INFORMATION_MESSAGE);
				}
			}
        } else {
       	 Utils.messageShow(this, "请选择被询价记录！", JOptionPane.INFORMATION_MESSAGE);
       }
        

    }
    
    /**
     * Accepts only statuses 1, 2 and 8. Any other status shows a message and the cancel stops
     * before confirmation.
     */
    private boolean checkData(EnquiryOrder order) {
    	
    	boolean result = true;
    	
    	int status = order.getStatus();
		// 询价申请单,已撤单、废单、已成交
		if (status != 1
				&& status != 2
				&& status != 8) {
			Utils.messageShow(this, order.getStatusDesc() + "单据, 不能撤单！",
					JOptionPane.INFORMATION_MESSAGE);
			result = false;
		}
		
		return result ;
    }
    
    /**
     * Runs only after checkData, so the status here is 1, 2 or 8. For status 8 it shows a warning
     * and returns false, because result is still 1 and YES_OPTION is 0. For statuses 1 and 2 it
     * asks the user; OK has the same value 0 as YES_OPTION, so OK yields true.
     */
    private boolean confirm(EnquiryOrder order) {
    	
    	int result = 1;
    	
		int status = order.getStatus();

		String massage = order.toMessage();
		if (status == 8) {
			Utils.messageShow(this, "尚未针对该询价进行报价！",
					JOptionPane.WARNING_MESSAGE);
			return result == JOptionPane.YES_OPTION;
		} else {
			
			String warning = "<html><p>确认撤销：<font color=RED size=5 ><b>" +massage + "</b></font>"+"这笔询价回复？"+"</p></html>";

			result = Utils.messageConfirm(null, warning, "撤单确认", 
					JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);

		}
		
		return result == JOptionPane.YES_OPTION;
    }

    private void loadData() {
    	handleShowBenquiryOrder() ;	
    }

    /**
     * Appends a named handler to the end of the shared chain. The handler returns true for every
     * event and does nothing while the user status is not LOGIN_OK. Event ids not listed in the
     * switch are ignored.
     */
    private void rigisterEventHandler() {

        ChainServiceImpl.getInstance().getChain()
            .addLast("BenquiryOrderManageHandler",
                new SimpleHandler() {
                    public boolean processEvent(Event event)
                        throws Exception {
                        
                    	if(UserContext.getInstance().getStatus() != UserContext.Status.LOGIN_OK) {
							return true ;
						}
                    
                        final int type = event.getId();
                        switch (type) {
                        case EzTraderEID.EID_UI_DATA_LOAD:
                        	handleShowBenquiryOrder();
                            break;
                        case EzTraderEID.EID_BENQUIRY_UI_ADD:
                        	handleAddBenquiryOrder(event);
                        	break;
                        case EzTraderEID.EID_BENQUIRY_UI_UPDATE:
                        	handleUpdateBenquiryOrder(event);
                        	break;
                        case EzTraderEID.EID_BENQUIRY_STATUS_UI_UPDATE:
                        	handleTableStatusUpdate(event);
                        	break;
                        }
                        return true;
                    }

                   
                });

    }

    /**
     * The table is cleared even when the query throws and list stays null. A failed or empty load
     * therefore leaves an empty table rather than stale rows.
     */
    private void handleShowBenquiryOrder() {
    	List<EnquiryOrder> list = null;
    	try {
    		list = EzTraderJDBCEnquiryDAOMgr.getEnquiryDAO().queryEnquiry(2);
		} catch (Throwable e) {
			log.error(e.getMessage(), e);
		}
     
		try {
			// 清除原有数据
			benquiryOrderPanel.removeAllElement();

			if (list == null || list.isEmpty()) {
				return;
			}
			// 设置数据到
			// 显示列表
			benquiryOrderPanel.addRows(list,true);
		} catch (Throwable e) {
			log.error(e.getMessage(), e);
		}
	}

    
    /**
     * Appends one row per event that carries an order and ignores events without data. The second
     * argument to addRow is false here, while the full reload passes true.
     */
    private void handleAddBenquiryOrder(Event event) {
    	EnquiryOrder order = (EnquiryOrder)event.getData();

    	try {
			if( order == null) {
				return ;
			}
			benquiryOrderPanel.addRow(order , false) ;
				
		} catch (Throwable e) {
			log.error(e.getMessage(), e);
		}
   }
    
    /**
     * Walks every row from last to first and copies only the status onto each row whose QuoteRefID
     * equals the event's. Several rows sharing that id are all updated, and a failed updateRow is
     * only logged.
     */
    private void handleTableStatusUpdate(Event event) {
    	EnquiryOrder order = (EnquiryOrder)event.getData();

    	try {
			if( order == null) {
				return ;
			}
			for (int i = benquiryOrderPanel.getTableModel().getRowCount() - 1; i >= 0; i--) {
				EnquiryOrder tmpModel = benquiryOrderPanel.getRowObjectModel(i);				
				if(tmpModel.getQuoteRefID().equals(order.getQuoteRefID())) {
					tmpModel.setStatus(order.getStatus());
					boolean isSucc = benquiryOrderPanel.updateRow(tmpModel);
					if(!isSucc) {
						log.info("界面更新失败 ,reff=" + tmpModel.getQuoteRefID());
					}
				}
			}

		} catch (Throwable e) {
			log.error(e.getMessage(), e);
		}
   }

    /**
     * Looks up the event's order in the table model, and if no row matches the event is logged and
     * dropped. Otherwise six fields are copied onto the existing row object before updateRow, so
     * the row keeps its other fields and its identity.
     */
    private void handleUpdateBenquiryOrder(Event event) {

    	EnquiryOrder order = (EnquiryOrder)event.getData();

    	try {
			if( order == null) {
				return ;
			}
			
			int index = benquiryOrderPanel.getTableModel().getRowIndex (order);
			if (index == -1) {
				log.info("not found model" + order.toString());
				return;
			}
			EnquiryOrder tmpModel = benquiryOrderPanel.getRowObjectModel(index);
			tmpModel.setReff(order.getReff());
			tmpModel.setStatus(order.getStatus());
			tmpModel.setPrice(order.getPrice());
			tmpModel.setPbu(order.getPbu());
			tmpModel.setAccount(order.getAccount());
			tmpModel.setText(order.getText());
			
			benquiryOrderPanel.updateRow(tmpModel);
		} catch (Throwable e) {
			log.info(order.toString());
			log.error(e.getMessage(), e);
		}
 }
}
