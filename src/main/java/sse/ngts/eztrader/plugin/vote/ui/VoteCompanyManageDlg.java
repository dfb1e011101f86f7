/*
 * Shows a single non-modal dialog that lists shareholder meetings from the cache. getInstance
 * builds it lazily on the main frame, and the constructor lays out the table, registers a handler
 * on the event chain and binds ESC to hide. loadData does not fill the table itself; it fires
 * EID_VOTE_COMPANY_UI_LOAD on the chain. The handler added at construction then clears the table
 * and refills it from CacheZone's vote company order map, but only while the user is logged in.
 * Opening a meeting is handled by the table panel's double-click.
 */
package sse.ngts.eztrader.plugin.vote.ui;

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
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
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
import sse.ngts.eztrader.plugin.core.model.entity.VoteCompanyOrder;

/**
 * 查询搜索股东大会列表对话框
 */
public class VoteCompanyManageDlg extends JDialog {
    
    private static Logger log = Logger.getLogger(VoteCompanyManageDlg.class);
    
    private static final long serialVersionUID = -6199517652296096756L;

    /**
     * Set by getInstance and never cleared here. ESC only hides the dialog, while the close button
     * disposes it; either way this reference is kept and later calls reuse the same dialog.
     */
    static VoteCompanyManageDlg instance;

    private JLabel lblInfo;
    private JPanel jPanelButton;
    
    private VoteCompanyManagerTablePanel voteOrderPanel;
    
    
    /**
     * initComponents runs before the handler is registered, so voteOrderPanel already exists when
     * the first load event can reach handleLoadOrders.
     */
    private VoteCompanyManageDlg(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        rigisterEventHandler();
        //ESC响应
        getRootPane().registerKeyboardAction(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                setVisible(false);
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0),JComponent.WHEN_IN_FOCUSED_WINDOW );
    }

    /**
     * The constructor is private and is only called here while instance is null, so the chain
     * handler is added once for each dialog created. The dialog is non-modal, centred on the main
     * frame and uses the frame's icon.
     */
    public static VoteCompanyManageDlg getInstance() {
        if (instance == null) {
            JFrame mainFrame = UIManager.getInstance().getFrame();
            instance = new VoteCompanyManageDlg(mainFrame, false);
            instance.setLocationRelativeTo(mainFrame);
            instance.setIconImage(mainFrame.getIconImage());
        }
        return instance;
    }
    
    
    
    private void initComponents() {
    	
        jPanelButton = new JPanel();
        lblInfo = new JLabel();
        
        voteOrderPanel = new VoteCompanyManagerTablePanel();
        // With resizing disabled below, this preferred size largely fixes the dialog's size once
        // pack runs.
        voteOrderPanel.setPreferredSize(new Dimension(900,500));

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("股东大会列表");

        jPanelButton.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));

        lblInfo.setText("<html><font color='blue'>提示: 双击一条股东投票大会打开议案界面</font></html>");

        //GridBagLayout
        JPanel querypanel = voteOrderPanel.getFilterPanel();
        // The tip label sits west in column 0 and the table's filter panel sits east in column 1.
        // The empty panel has gridwidth 0 (REMAINDER) and weight 1.0, so it takes up the extra
        // space.
        jPanelButton.setLayout(new GridBagLayout());
        jPanelButton.add(lblInfo, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
        jPanelButton.add(querypanel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
        jPanelButton.add(new JPanel(), new GridBagConstraints(1, 0, 0, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(jPanelButton, BorderLayout.NORTH);
        contentPane.add(voteOrderPanel, BorderLayout.CENTER);

        // pack sizes the window from the preferred sizes before resizing is locked.
        pack();
        setResizable(false);
    }
    
    /**
     * 加载数据
     */
    public void loadData() {
    	// 提交加载数据的事件
    	Event event = new SimpleEvent(EzTraderEID.EID_VOTE_COMPANY_UI_LOAD, null, null, null);
    	// The dialog's own handler, added in rigisterEventHandler, reacts to this event, so the
    	// table is filled through the chain rather than by a direct call.
    	ChainServiceImpl.getInstance().getChain().fireEvent(event);
    }

    /**
     * 注册监听
     */
    private void rigisterEventHandler() {
    	// 注册事件
    	ChainServiceImpl.getInstance().getChain().addLast(
    			"VoteCompanyManageHandler",
                new SimpleHandler() {
                    // Events are ignored unless the user context is LOGIN_OK. Only
                    // EID_VOTE_COMPANY_UI_LOAD is acted on, and every path returns true.
                    public boolean processEvent(Event event) throws Exception {
                    	
                        if (UserContext.getInstance().getStatus() != UserContext.Status.LOGIN_OK) {
                            return true;
                        }
                        int id = event.getId();
                        switch (id) {
	                        case EzTraderEID.EID_VOTE_COMPANY_UI_LOAD:
	                        	// 处理加载数据的事件
	                            handleLoadOrders(event);
	                            break;
                            default:
                                break;
                        }
                        return true;
                    }
                });
    }
    
    /**
     * 处理加载数据的事件
     * @param event
     */
    private void handleLoadOrders(Event event) {
        try {
        	// Clearing first means that an empty cache leaves an empty table rather than stale
        	// rows.
        	this.voteOrderPanel.removeAllElement();
        	
            List<VoteCompanyOrder> list = new ArrayList<VoteCompanyOrder>();
            VoteCompanyOrder order = null;
            // Rows follow the cache map's key iteration order, and each value is fetched by a
            // second lookup on its key.
            Iterator<String> iterator = CacheZone.getVoteCompanyOrderMap().keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                order = CacheZone.getVoteCompanyOrderMap().get(key);
                list.add(order);
            }
            
            // list is never null here. When the cache is empty the method returns after the clear,
            // so addRows is not called.
            if (list == null || list.isEmpty()) {
                return;
            }
            this.voteOrderPanel.addRows(list, false);
        } catch (Throwable e) {
            log.error(e.getMessage(), e);
            Utils.messageShow(this, "数据加载失败:" + e.getMessage(), JOptionPane.ERROR_MESSAGE);
        }
    }

}
