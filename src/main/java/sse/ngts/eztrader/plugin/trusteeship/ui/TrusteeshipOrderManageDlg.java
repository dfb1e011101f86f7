/*
 * Shows trusteeship orders in a single shared, non-modal dialog on the main frame. The dialog is
 * built lazily by getInstance, which loads every stored order from the DAO into the table panel.
 * The Add button opens a modal entry dialog. The Cancel button turns the selected row into a new
 * cancel order, but only after a status check and a user confirmation, and submits it through
 * TrusteeshipDataProcessor. The constructor also registers a chain handler that, once the user is
 * logged in, refreshes, adds, updates or removes table rows depending on the event id.
 */
package sse.ngts.eztrader.plugin.trusteeship.ui;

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
import sse.ngts.common.core.framework.chain.SimpleHandler;
import sse.ngts.common.plugin.view.UIManager;
import sse.ngts.eztrader.plugin.core.cache.CacheZone;
import sse.ngts.eztrader.plugin.core.chain.EzTraderEID;
import sse.ngts.eztrader.plugin.core.common.Utils;
import sse.ngts.eztrader.plugin.core.model.entity.PBU;
import sse.ngts.eztrader.plugin.core.model.entity.UserContext;
import sse.ngts.eztrader.plugin.trusteeship.ctrl.TrusteeshipDataProcessor;
import sse.ngts.eztrader.plugin.trusteeship.database.jdbc.EzTraderJDBCTrusteeshipDAOMgr;
import sse.ngts.eztrader.plugin.trusteeship.entity.TrusteeshipOrder;

public class TrusteeshipOrderManageDlg extends JDialog{

	
	private static Logger log = Logger.getLogger(TrusteeshipOrderManageDlg.class);
	/**
	 * The one shared dialog: set on the first getInstance call and returned unchanged afterwards.
	 */
	static TrusteeshipOrderManageDlg instance;
	private static final long serialVersionUID = -6199517652296096744L;
	private JButton btnAdd;
	private JButton btnCancel;
	
	private JPanel jPanelButton;

	/**
	 * Used by the layout, both button handlers and the chain event handlers, so every view of the
	 * data goes through this panel.
	 */
	private TrusteeshipOrderManagerTablePanel trusteeshipOrderPanel;
	/**
	 * initComponents runs before rigisterEventHandler, so the table panel already exists when the
	 * first chain event arrives. Escape only hides the window, which keeps the instance and its
	 * rows.
	 */
	private TrusteeshipOrderManageDlg(Frame parent, boolean modal) {
		super(parent, modal);
		initComponents();
		rigisterEventHandler();
		getRootPane().registerKeyboardAction(new ActionListener() {
	        public void actionPerformed(ActionEvent e) {
	           setVisible(false);
	        }
	     }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}
	
	/**
	 * Data is loaded only when the dialog is first created. Later calls return the same object
	 * without reloading, and from then on the table changes only through loadData or chain events.
	 */
	public static TrusteeshipOrderManageDlg getInstance() {
		if( instance == null ){
			JFrame mainFrame = UIManager.getInstance().getFrame();
			instance = new TrusteeshipOrderManageDlg(mainFrame, false);
			instance.setLocationRelativeTo(mainFrame);
			instance.setIconImage(mainFrame.getIconImage());
			instance.loadData();
		}
		return instance;
	}

    /**
     * Lays out a button bar to the north (Add, Cancel, the table's own filter panel, then a
     * filler) and the table in the center. pack() sizes the window from the preferred sizes, such
     * as the table's 940x600, and setResizable(false) then fixes that size.
     */
    private void initComponents() {
        jPanelButton = new JPanel();
        btnAdd = new JButton();
        btnCancel = new JButton();
        trusteeshipOrderPanel = new TrusteeshipOrderManagerTablePanel();
        trusteeshipOrderPanel.setPreferredSize(new Dimension(940, 600));
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("转托管");

        jPanelButton.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));

        btnAdd.setText("新增");
        btnAdd.setPreferredSize(new Dimension(60, 60));
        btnAdd.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnAddActionPerformed(evt);
            }
        });

        btnCancel.setText("撤销");
        btnCancel.setPreferredSize(new Dimension(60, 60));
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelActionPerformed(evt);
            }
        });
        
        // The filter panel belongs to the table panel but is placed in this dialog's button bar.
        JPanel querypanel = trusteeshipOrderPanel.getFilterPanel();

        jPanelButton.setLayout(new GridBagLayout());
        jPanelButton.add(
                btnAdd,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
        jPanelButton.add(
                btnCancel,
                new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
        jPanelButton.add(
                querypanel,
                new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                        GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));

        // Because of its weights of 1.0 and BOTH fill, this empty panel takes up the bar's spare
        // space so the buttons stay packed to the left.
        jPanelButton.add(
                new JPanel(),
                new GridBagConstraints(2, 0, 0, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                        GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(jPanelButton, BorderLayout.NORTH);
        contentPane.add(trusteeshipOrderPanel, BorderLayout.CENTER);
        
        pack();
        setResizable(false);
    }

    /**
     * The modal dialog blocks here until it closes. Its parent is the main frame, but it is
     * centred on this dialog. This method does not refresh the table itself.
     */
    private void btnAddActionPerformed(ActionEvent evt) {
        TrusteeshipOrderAddDlg dlg = new TrusteeshipOrderAddDlg(UIManager
                .getInstance().getFrame(), true);
        dlg.setLocationRelativeTo(this);
        dlg.setIconImage(UIManager.getInstance().getFrame().getIconImage());
        dlg.setVisible(true);
    }
    
    /**
     * A getSelectedRow result of -1 means no row is selected. The steps run in order: status
     * check, confirmation, trading-unit lookup in CacheZone (which needs a dealer id), then
     * building and submitting the cancel order. The table is not changed here; only the submission
     * result is reported.
     */
    private void btnCancelActionPerformed(ActionEvent evt) {
        int selectedRow = trusteeshipOrderPanel.getTable().getSelectedRow();
        if (selectedRow != -1) {
            TrusteeshipOrder order = trusteeshipOrderPanel
                    .getRowObjectModel(selectedRow);
            if (!checkData(order)) {
                return;
            }
            if (confirm(order.toMessage())) {
                PBU pbu = CacheZone.getPbu(order.getPbu());
                if (pbu == null || pbu.getDealerId() == null) {
                    Utils.messageShow(this, "撤销订单的交易单元不存在或交易商不存在！",
                            JOptionPane.WARNING_MESSAGE);
                    return;
                }
                
                // A fresh order is built so the selected row object is left untouched. It carries
                // the original's quantity, unit, security, account and bank account, and points
                // back to it through origReff.
                TrusteeshipOrder cancelOrder = new TrusteeshipOrder();
                // 委托数量
                cancelOrder.setQty(order.getQty());
                cancelOrder.setPbu(order.getPbu());
                // 撤销单
                cancelOrder.setOrigReff(order.getReff());
                cancelOrder.setSecurity(order.getSecurity());
                // 转托管交易类型标识
                cancelOrder.setDesignationTransType('3');
                // 转托管类型标识
                cancelOrder.setDesignationInstruction('3');
                // 备注
                cancelOrder.setText(" ");
                cancelOrder.setAccount(order.getAccount());

                cancelOrder.setBankAccount(order.getBankAccount());

                TrusteeshipDataProcessor ctrl = new TrusteeshipDataProcessor();
                // A null result counts as success and anything else is shown as an error text;
                // either way the dialog stays open.
                String errMsg = ctrl.processOrder(cancelOrder);

                if (errMsg != null) {
                    JOptionPane.showMessageDialog(UIManager.getInstance()
                            .getFrame(), errMsg, "Error",
                            JOptionPane.ERROR_MESSAGE);
                } else {
                    log.info("撤单：" + cancelOrder.toString());
                    Utils.messageShow(this, "撤单已递交！",
                            JOptionPane.INFORMATION_MESSAGE);
                }

            }

        } else {
            Utils.messageShow(this, "请选择一笔数据！", JOptionPane.INFORMATION_MESSAGE);
        }

    }

	/**
	 * For example, an order with status 3 gets its status description shown in a message and false
	 * returned, so the caller stops before asking for confirmation.
	 */
	private boolean checkData(TrusteeshipOrder order) {
		boolean result = true;
		int status = order.getStatus();
		// 只有状态为 1 或 2 的单据可以撤单
		if (status != 1
				&& status != 2) {
			Utils.messageShow(this, order.getStatusDesc() + "单据, 不能撤单！",
					JOptionPane.INFORMATION_MESSAGE);
			result = false;
		}
		return result;
	}

    /**
     * The order text is wrapped in HTML so it shows large, red and bold. The prompt has a null
     * parent, and this returns true only when the result equals OK_OPTION, so Cancel or any other
     * answer aborts.
     */
    private boolean confirm(String massage) {
        int result = JOptionPane.NO_OPTION;
        String warning = "<html><p>" + "确认撤销这笔转托管：" + "<font color=RED size=5 ><b>"
                + massage + "</b></font>" + "？" + "</p></html>";
        result = Utils.messageConfirm(null, warning, "撤单确认",
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
        return (result == JOptionPane.OK_OPTION);
    }

    /**
     * Public entry that fully reloads the table from the database.
     */
    public void loadData() {
		handleShowTrusteeshipOrder();
	}
	
	/**
	 * The handler is appended at the end of the shared chain under a fixed name, and it returns
	 * true whether or not it acted on the event.
	 */
	private void rigisterEventHandler() {
		ChainServiceImpl.getInstance().getChain()
				.addLast("TrusteeshipOrderManageHandler", new SimpleHandler() {

					public boolean processEvent(Event event) throws Exception {
						// 如果还没登录成功，则不处理任何消息。
						if (UserContext.getInstance().getStatus() != UserContext.Status.LOGIN_OK) {
							return true;
						}
						// 按事件编号分发：刷新列表、新增、更新、删除
						switch (event.getId()) {
						case EzTraderEID.EID_UI_DATA_LOAD:
							handleShowTrusteeshipOrder();
							break;
						case EzTraderEID.EID_TRUSTEESHIP_UI_ADD:
							handleAddTrusteeshipOrder(event);
							break;
						case EzTraderEID.EID_TRUSTEESHIP_UI_UPDATE:
							handleUpdateTrusteeshipOrder(event);
							break;
						case EzTraderEID.EID_TRUSTEESHIP_UI_DELETE:
							handleDeleteTrusteeshipOrder(event);
							break;
						default:
							break;
						}
						return true;
					}
				});
	}

	/**
	 * The table is cleared first, so a null or empty query leaves it empty. Any Throwable is
	 * logged rather than thrown, which can leave the table cleared but not refilled.
	 */
	private void handleShowTrusteeshipOrder() {
		try {
			trusteeshipOrderPanel.removeAllElement();
			List<TrusteeshipOrder> list = EzTraderJDBCTrusteeshipDAOMgr.getTrusteeshipDAO()
					.query();
			if (list == null || list.isEmpty()) {
				return;
			}
			trusteeshipOrderPanel.addRows(list, false);
		} catch (Throwable e) {
			log.error(e.getMessage(), e);
		}
	}

	/**
	 * Null event data is ignored. The false flag matches the one used for the full reload.
	 */
	private void handleAddTrusteeshipOrder(Event event) {
		TrusteeshipOrder order = (TrusteeshipOrder) event.getData();
		try {
			if (order == null) {
				return;
			}
			trusteeshipOrderPanel.addRow(order, false);
		} catch (Throwable e) {
			log.error(e.getMessage(), e);
		}
	}

	private void handleUpdateTrusteeshipOrder(Event event) {
		TrusteeshipOrder order = (TrusteeshipOrder) event.getData();
		try {
			if (order == null) {
				return;
			}
			// A false result is only logged together with the order's reff; the row is not added
			// in its place.
			boolean isSucc = trusteeshipOrderPanel.updateRow(order);
			if (!isSucc) {
				log.info("界面更新失败 ,reff=" + order.getReff());
			}
		} catch (Throwable e) {
			log.error(e.getMessage(), e);
		}
	}

	/**
	 * Null event data is ignored, and the row to remove is found by the panel from the order
	 * object.
	 */
	private void handleDeleteTrusteeshipOrder(Event event) {
		TrusteeshipOrder order = (TrusteeshipOrder) event.getData();
		try {
			if (order == null) {
				return;
			}
			trusteeshipOrderPanel.removeRow(order);
		} catch (Throwable e) {
			log.error(e.getMessage(), e);
		}
	}
}
