/*
 * Shows a single non-modal dialog listing the day's vote orders, with buttons that open the vote
 * and emergency-entry dialogs. The table is never filled directly. Instead, loadData and other
 * code fire chain events, and the handler this dialog appends to the chain turns them into reload,
 * add, update and delete calls on the table panel. That handler ignores all events while the user
 * is not logged in.
 */
package sse.ngts.eztrader.plugin.vote.ui;

import java.awt.BorderLayout;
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
import sse.ngts.common.core.framework.chain.SimpleEvent;
import sse.ngts.common.core.framework.chain.SimpleHandler;
import sse.ngts.common.plugin.view.UIManager;
import sse.ngts.eztrader.plugin.core.cache.CacheZone;
import sse.ngts.eztrader.plugin.core.chain.EzTraderEID;
import sse.ngts.eztrader.plugin.core.common.Utils;
import sse.ngts.eztrader.plugin.core.model.entity.UserContext;
import sse.ngts.eztrader.plugin.vote.core.VoteParser;
import sse.ngts.eztrader.plugin.vote.database.jdbc.EzTraderJDBCVoteDAOMgr;
import sse.ngts.eztrader.plugin.vote.entity.VoteOrder;

public class VoteOrderManageDlg extends JDialog {
	private static Logger log = Logger.getLogger(VoteOrderManageDlg.class);
      
    /**
     * Shared dialog, created lazily by getInstance.
     */
    static VoteOrderManageDlg instance;

    /**
     * Builds the components and appends the chain handler once per instance. Escape only hides the
     * window, so the same instance and its handler remain for the next getInstance call.
     */
    private VoteOrderManageDlg(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        rigisterEventHandler();
        getRootPane().registerKeyboardAction(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

    }

    /**
     * The first call builds the dialog over the main frame, centers it, copies the frame icon and
     * fires a load. Later calls return the same object without reloading.
     */
    public static VoteOrderManageDlg getInstance() {
        if (instance == null) {
        	JFrame mainFrame = UIManager.getInstance().getFrame();
        	instance = new VoteOrderManageDlg(mainFrame, false);
        	instance.setLocationRelativeTo(mainFrame);
        	instance.setIconImage(mainFrame.getIconImage());
        	instance.loadData();
        }
     
        return instance;
    }


    private void initComponents() {

        jPanelButton = new JPanel();
		btnAdd = new JButton();
		btnVote = new JButton();
		voteOrderPanel  = new VoteOrderManagerTablePanel();
		voteOrderPanel.setPreferredSize(new java.awt.Dimension(820, 600));

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("网络投票申报");  

		jPanelButton.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));

		btnAdd.setText("应急");
		btnAdd.setPreferredSize(new java.awt.Dimension(60, 35));
		btnAdd.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnAddActionPerformed(evt);
			}
		});

		btnVote.setText("投票");
		btnVote.setPreferredSize(new java.awt.Dimension(60, 35));
		btnVote.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnVoteActionPerformed(evt);
			}
		});
		// The table panel supplies its own filter panel, which sits in the button bar to the right
		// of the buttons.
		JPanel querypanel = voteOrderPanel.getFilterPanel();
		jPanelButton.setLayout(new java.awt.GridBagLayout());
		jPanelButton.add(btnVote, new java.awt.GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.WEST, java.awt.GridBagConstraints.NONE, 
				new java.awt.Insets(8, 10, 8, 0), 0, 0));
		jPanelButton.add(btnAdd, new java.awt.GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.WEST, java.awt.GridBagConstraints.NONE, 
				new java.awt.Insets(8, 10, 8, 0), 0, 0));
		jPanelButton.add(querypanel, new java.awt.GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.EAST, java.awt.GridBagConstraints.NONE, 
				new java.awt.Insets(0, 10, 0, 0), 0, 0));
		// An empty panel with weight 1.0 and fill BOTH takes up the spare width of the bar.
		jPanelButton.add(new JPanel(),new java.awt.GridBagConstraints(1, 0, 0, 1, 1.0, 1.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, 
				new java.awt.Insets(0, 0, 0, 0), 0, 0));

		java.awt.Container contentPane = getContentPane();
		contentPane.setLayout(new java.awt.BorderLayout());
		
        contentPane.add(jPanelButton, BorderLayout.NORTH);
		contentPane.add(voteOrderPanel, BorderLayout.CENTER);  
		// pack sizes the dialog around the table's preferred 820x600 plus the bar, after which
		// resizing is turned off.
		pack();
		setResizable(false);
       

    }


	/**
	 * Each click opens a new modal add dialog, and setVisible blocks until it closes.
	 */
	private void btnAddActionPerformed(java.awt.event.ActionEvent evt) {
		VoteOrderAddDlg dlg = new VoteOrderAddDlg(UIManager.getInstance()
				.getFrame(), true);
		dlg.setLocationRelativeTo(this);
		dlg.setIconImage(UIManager.getInstance().getFrame().getIconImage());
		dlg.setVisible(true);
	}

	private void btnVoteActionPerformed(java.awt.event.ActionEvent evt) {
		// The company dialog is reloaded and shown only when VoteParser loads its XML file
		// successfully; otherwise nothing opens.
		if(VoteParser.getInstance().loadXmlFile()) {
			VoteCompanyManageDlg dlg = VoteCompanyManageDlg.getInstance();
			dlg.loadData();
			dlg.setVisible(true);
		}	
	}




	private javax.swing.JButton btnAdd;
	private javax.swing.JButton btnVote;
	private javax.swing.JPanel jPanelButton;
	private VoteOrderManagerTablePanel voteOrderPanel;

	private static final long serialVersionUID = -6199517652296096744L;
	/**
	 * Fires EID_VOTE_UI_LOAD on the chain; the handler from rigisterEventHandler does the actual
	 * reload.
	 */
	public void loadData() {
		Event event = new SimpleEvent(
				EzTraderEID.EID_VOTE_UI_LOAD, null, null,
				null);
		ChainServiceImpl.getInstance().getChain().fireEvent(event);
	}
	private void rigisterEventHandler() {
		// The handler returns true on every path, including the not-logged-in early exit.
		ChainServiceImpl.getInstance().getChain().addLast("VoteOrderManageHandler", new SimpleHandler() {
			@Override
			public boolean processEvent(Event event) throws Exception {
				// 如果没有登录，则不处理下面的事件
				if (UserContext.getInstance().getStatus() != UserContext.Status.LOGIN_OK) {
					return true;
				}
				// Event ids with no case are ignored.
				switch (event.getId()) {
				case EzTraderEID.EID_VOTE_UI_LOAD: // 查询订单
					handleLoadOrders(event);
					break;
				case EzTraderEID.EID_VOTE_UI_ADD: // 添加订单
					handleAddOrder(event);
					break;
				case EzTraderEID.EID_VOTE_UI_UPDATE: // 更新订单
					handleUpdateOrder(event);
					break;
				case EzTraderEID.EID_VOTE_UI_DELETE: // 删除订单
					handleDeleteOrder(event);
					break;
				case EzTraderEID.EID_VOTE_ORDER_ADD_DLG: // 打开应急申报窗口
					handleVoteOrderDlg();
					break;
				default:
					break;
				}
				return true;
			}

		});
	}
	/**
	 * Lets other code open the emergency-entry dialog through the chain, the same way btnAdd does.
	 */
	private void handleVoteOrderDlg() {
		VoteOrderAddDlg dlg = new VoteOrderAddDlg(UIManager
				.getInstance().getFrame(), true);
		dlg.setLocationRelativeTo(this);
		dlg.setIconImage(UIManager.getInstance().getFrame()
				.getIconImage());
		dlg.setVisible(true);
	}

	/**
	 * 添加订单
	 * 
	 * @param event
	 */
	private void handleAddOrder(Event event) {
		VoteOrder order = (VoteOrder) event.getData();
		try {
	        // Null event data is ignored, and failures inside the try are only logged.
	        if (order == null) {
	            return;
	        }
	        voteOrderPanel.addRow(order,false);
		} catch (Throwable e) {
			log.error(e.getMessage(), e);
		}
	}

	/**
	 * 更新订单
	 * 
	 * @param event
	 */
	private void handleUpdateOrder(Event event) {
		VoteOrder order = (VoteOrder) event.getData();
		try {
			if (order == null) {
				return;
			}
			// A false result from updateRow is logged at info level with the order's text and is
			// not shown to the user.
			boolean isSucc = voteOrderPanel.updateRow(order);
			if (!isSucc)
				log.info("界面更新失败 ,order=" + order.toString());
		} catch (Throwable e) {
			log.error(e.getMessage(), e);
		}
	}

	/**
	 * 删除订单
	 * 
	 * @param event
	 */
	private void handleDeleteOrder(Event event) {

		VoteOrder order = (VoteOrder) event.getData();
		try {
			if (order == null) {
				return;
			}
			// Removes the order's row from the table panel.
			voteOrderPanel.removeRow(order);
		} catch (Throwable e) {
			log.error(e.getMessage(), e);
		}
	}

	/**
	 * 当界面加载时候，清空输入重新加载
	 * 
	 * @param event
	 */
	private void handleLoadOrders(Event event) {
		try {
			// Clearing first makes each load replace the table rather than append to it. A null or
			// empty result leaves the table empty.
			voteOrderPanel.removeAllElement();
			// Orders are queried for the business date held in CacheZone.
			List<VoteOrder> list =  EzTraderJDBCVoteDAOMgr
					.getVoteOrderDAO().query(CacheZone.getBizDate());

			if (list == null || list.isEmpty())
				return;
			voteOrderPanel.addRows(list,false);
		} catch (Throwable e) {
			log.error(e.getMessage(), e);
			// Load failures are both logged and shown to the user as an error message with the
			// exception text.
			Utils.messageShow( this, "数据加载失败:"+e.getMessage(), JOptionPane.ERROR_MESSAGE);
		}
	}

    
    



}
