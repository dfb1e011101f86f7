/*
 * A single shared, non-modal dialog for logging the client in with two database passwords and for
 * logging it out again. Login stores both passwords in the user database config and fires a login
 * event on the shared chain in the job's background step. When the reply succeeds, done() fires
 * the UI initialisation events in a fixed order and appends the business date to the main frame
 * title. Logout fires the disconnect and close events in the background, then resets data, clears
 * the password fields and strips the date from the title. setStatus keeps the user context status,
 * the buttons, the fields and the status label in step with each phase. A chain handler registered
 * at construction lets a logout event from elsewhere take the same path as the logout button.
 */
package sse.ngts.eztrader.plugin.view.ui;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;

import sse.ngts.common.core.framework.chain.ChainServiceImpl;
import sse.ngts.common.core.framework.chain.Event;
import sse.ngts.common.core.framework.chain.SimpleEvent;
import sse.ngts.common.core.framework.chain.SimpleHandler;
import sse.ngts.common.plugin.view.UIManager;
import sse.ngts.common.plugin.view.ui.swing.SwingCommon;
import sse.ngts.common.plugin.view.ui.swing.thread.TimeConsumeJob;
import sse.ngts.common.plugin.view.ui.swing.thread.WaitDialogProgress;
import sse.ngts.eztrader.plugin.core.cache.CacheZone;
import sse.ngts.eztrader.plugin.core.chain.EzTraderEID;
import sse.ngts.eztrader.plugin.core.config.EzTraderUserConfig;
import sse.ngts.eztrader.plugin.core.model.entity.UserContext;

/**
 * 登录注销对话框
 */
public class LoginDlg extends JDialog {
	private static final long serialVersionUID = 1L;
	private static final Logger log = Logger.getLogger(LoginDlg.class);

	/**
	 * Stays null until the first getInstance call; after that, every call returns this same
	 * dialog, so its fields and state persist between showings.
	 */
	private static LoginDlg instance = null;

	/**
	 * 构造方法
	 * @param owner
	 * @param modal
	 */
	private LoginDlg(Frame owner, boolean modal) {
		// initComponents builds and packs the dialog before init centers it. The chain handler is
		// registered last, once the fields that the logout path touches exist.
		super(owner, modal);
		initComponents();
		init();
		rigisterEventHandler();
	}
	
	private void init() {
		// Escape only hides the dialog, like Cancel, so the singleton keeps its entered state.
		SwingCommon.centerWindow(this);
		// esc对话框消失
		getRootPane().registerKeyboardAction(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		}, 
		KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), 
		JComponent.WHEN_IN_FOCUSED_WINDOW); 
	}
	
	
	/**
	 * 事件处理
	 */
	private void rigisterEventHandler() {
		// Added once, because the singleton constructor runs once, at the end of the shared chain
		// under the name LoginHandler. It sees every event but acts only on EID_APP_LOGOUT, and it
		// returns true whatever the event.
		ChainServiceImpl.getInstance().getChain().addLast("LoginHandler", new SimpleHandler() {
			@Override
			public boolean processEvent(Event event) throws Exception {
				switch(event.getId()) 
				{
				// 登出请求
				case EzTraderEID.EID_APP_LOGOUT:
					handleLogout();
					break;
					
				default:
					;
				}
				return true;
			}
		});
	}
	
	/**
	 * 处理登出事件
	 * a) 与正常点击登出按钮等同
	 */
	private void handleLogout() {
		// A logout event fired elsewhere goes through exactly the button path, including the wait
		// dialog and the status changes.
		jLogoutButtonActionPerformed();
	}
	
	public static LoginDlg getInstance() {
		// Created non-modal and owned by the main frame, so the frame stays usable while the
		// dialog is open.
		if (instance == null)
			instance = new LoginDlg(UIManager.getInstance().getFrame(), false);
		return instance;
	}
	/**
	 * These field initialisers run before the constructor body, so the labels already exist when
	 * initComponents places them.
	 */
	JLabel userLabel = new JLabel("用户："); // 当前用户标签
	JLabel userTextLabel = new JLabel();	// 当前用户

	private void initComponents() {
		jLoginButton = new JButton();
		jLogoutButton = new JButton();
		jCancelButton = new JButton();
		
		statusLabel = new JLabel();
		
		jLoginPanel = new JPanel();
		jPubDataPwdLabel = new JLabel();
		jPubDataPwdTextField = new JPasswordField();
		// Pressing Enter in either password field submits the login exactly as the login button
		// does.
		jPubDataPwdTextField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
					jLoginButtonActionPerformed();
			}
		});
		jPriDataPwdTextField = new JPasswordField();
		jPriDataPwdTextField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
					jLoginButtonActionPerformed();
			}
		});
		jPriDataPwdLabel = new JLabel();
		statusTextLabel = new JLabel();

		// Closing the window disposes the dialog, while Escape and Cancel only hide it.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("登录注销");
		jLoginButton.setText("登录");
		jLoginButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				jLoginButtonActionPerformed();
			}
		});

		jLogoutButton.setText("注销");
		// Logout starts disabled; setStatus(LOGIN_OK) enables it after a successful login.
		jLogoutButton.setEnabled(false);
		jLogoutButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				jLogoutButtonActionPerformed();
			}
		});

		jCancelButton.setText("取消");
		jLogoutButton.setEnabled(false);
		jCancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				jCancelButtonActionPerformed(e);
			}
		});
		
		// Each time the dialog is activated, focus moves to the public-data password field.
		// invokeLater defers the request until activation handling has finished.
		addWindowListener(new WindowAdapter() {
			public void windowActivated(WindowEvent event) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						jPubDataPwdTextField.requestFocusInWindow();
					}
				});
			}
		});

		statusLabel.setText("状态：");

		statusTextLabel.setText("未登录");

		jLoginPanel.setBorder(BorderFactory.createTitledBorder(
				BorderFactory.createLineBorder(new Color(153, 153, 153)),
				"请输入数据库密码", TitledBorder.DEFAULT_JUSTIFICATION,
				TitledBorder.DEFAULT_POSITION, new Font("宋体", 0, 12),
				new Color(0, 0, 0)));

		jPubDataPwdLabel.setText("公共数据数据库密码");

		jPubDataPwdTextField.setText("");
		jPriDataPwdTextField.setText("");

		jPriDataPwdLabel.setText("私有数据数据库密码");
		jPubDataPwdTextField.setPreferredSize(new Dimension(130, 19));
		jPriDataPwdTextField.setPreferredSize(new Dimension(130, 19));
		
		jLoginPanel.setLayout(new GridBagLayout());
		// Row 0 holds the public-data label and field, row 1 the private-data pair, with a larger
		// top inset (20 instead of 10) above the second row.
		jLoginPanel.add(jPubDataPwdLabel, new GridBagConstraints(0, 0, 1, 1,
				1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(10, 10, 5, 10), 0, 0));
		jLoginPanel.add(jPubDataPwdTextField, new GridBagConstraints(1, 0, 1, 1,
				1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(10, 10, 5, 10), 0, 0));
		jLoginPanel.add(jPriDataPwdLabel, new GridBagConstraints(0, 1, 1, 1,
				1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(20, 10, 5, 10), 0, 0));
		jLoginPanel.add(jPriDataPwdTextField, new GridBagConstraints(1, 1, 1, 1,
				1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(20, 10, 5, 10), 0, 0));
		
		jLoginPanel.setPreferredSize(new Dimension(300, 120));
		
		// 设置当前用户
		userTextLabel.setText(UserContext.getInstance().getUserName());
		
		JPanel jButtonPanel = new JPanel();
		jButtonPanel.setLayout(new GridBagLayout());
		jButtonPanel.add(jLoginButton, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, 
				GridBagConstraints.NONE, new Insets(20, 30, 5, 10), 0, 0));
		jButtonPanel.add(jLogoutButton, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(20,30, 5, 10), 0, 0));
		jButtonPanel.add(jCancelButton, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, 
				GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(20, 30, 5, 10), 0, 0));

		// 显示用户名的面板
		JPanel jLabelPanel = new JPanel();
		jLabelPanel.setBorder(BorderFactory.createEtchedBorder());
		jLabelPanel.setLayout(new GridBagLayout());
		jLabelPanel.add(userLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, 
				GridBagConstraints.NONE, new Insets(20, 10, 5, 10), 0, 0));
		jLabelPanel.add(userTextLabel, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(20, 0, 5, 10), 0, 0));
		jLabelPanel.add(statusLabel, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, 
				GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(20, 10, 5, 10), 0, 0));
		jLabelPanel.add(statusTextLabel, new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(20, 0, 5, 10), 0, 0));
		jLabelPanel.setPreferredSize(new Dimension(300, 40));
		
		// The content pane stacks three rows, each spanning four columns: the user and status
		// panel, the password panel, then the button panel.
		this.setLayout(new GridBagLayout());
		Container contentPane = this.getContentPane();
		contentPane.add(jLabelPanel, new GridBagConstraints(0, 0, 4, 1, 1.0, 0.0,
				GridBagConstraints.WEST, 
				GridBagConstraints.NONE, new Insets(0, 10, 5, 10), 0, 0));
		contentPane.add(jLoginPanel, new GridBagConstraints(0, 1, 4, 1, 1.0, 0.0,
				GridBagConstraints.WEST, 
				GridBagConstraints.NONE, new Insets(0, 10, 5, 10), 0, 0));
		contentPane.add(jButtonPanel, new GridBagConstraints(0, 2, 4, 1, 1.0, 0.0,
				GridBagConstraints.WEST, 
				GridBagConstraints.NONE, new Insets(0, 10, 5, 10), 0, 0));

		// Sizes the dialog from the preferred sizes (two 300-wide panels, 120 and 40 high, plus
		// the buttons) before resizing is locked.
		pack();
		setResizable(false);
	}

	protected void jCancelButtonActionPerformed(java.awt.event.ActionEvent e) {
		// Cancel only hides the dialog; the login state and the typed passwords stay as they are.
		setVisible(false);
	}

	private void jLoginButtonActionPerformed() {
		WaitDialogProgress progress = new WaitDialogProgress(
				UIManager.getInstance().getFrame(), "登录", "正在登录及数据初始化，请稍后...");

		// 登录消息回复保存
		final Map eventMap = new HashMap();
		progress.startJob(new TimeConsumeJob() {
			public Object doInBackground() {
				// Both passwords are copied out of the fields and stored in the user config before
				// the login event fires, so they are in place when that event is handled.
				String pswPrivate = new String(jPriDataPwdTextField.getPassword());
				String pswPubData = new String(jPubDataPwdTextField.getPassword());
				// 记录内存
				EzTraderUserConfig.getInstance().getDbConfig().getPrivateDataDb().setPassword(pswPrivate);
				EzTraderUserConfig.getInstance().getDbConfig().getPubTableDb().setPassword(pswPubData);
				// LOGINING disables all three buttons and both fields while the background step
				// runs.
				setStatus(UserContext.Status.LOGINING);
				// 登录请求
				Event evt = new SimpleEvent(EzTraderEID.EID_APP_LOGIN, null, null, null);
				// The return data is read straight after fireEvent. done() expects the map to hold
				// a Boolean under "result" and, on failure, a text under "message".
				ChainServiceImpl.getInstance().getChain().fireEvent(evt);
				
				eventMap.putAll((Map)evt.getReturnData());
				return null;
			}
			
			public void done() {
				// A reply of {result=true} takes the success path; {result=false, message=M} shows
				// the warning 登录失败：M and keeps the dialog open.
				boolean result = (Boolean)eventMap.get("result");
				if (result) {
					setStatus(UserContext.Status.LOGIN_OK);
					
					// 请求数据初化
					Event event = new SimpleEvent(EzTraderEID.EID_UI_DOCK_INIT, null, null, null);
					ChainServiceImpl.getInstance().getChain().fireEvent(event);
					// 页面数据相关初始化
					event = new SimpleEvent(EzTraderEID.EID_UI_DATA_LOAD, null, null, null);
					ChainServiceImpl.getInstance().getChain().fireEvent(event);
					// 起动定时查询
					event = new SimpleEvent(EzTraderEID.EID_UI_LIGHT_INIT, null, null, null);
					ChainServiceImpl.getInstance().getChain().fireEvent(event);
					
					// login ok, not show loginDlg
					setVisible(false);
					log.info("finish login !");
					
					// 取交易状态查询和接收
		            SimpleEvent evt = new SimpleEvent(EzTraderEID.EID_UI_DOCK, null, null, null);
		            ChainServiceImpl.getInstance().getChain().fireEvent(evt);
		            evt = new SimpleEvent(EzTraderEID.EID_START_TIMER, null, null, null);
		            ChainServiceImpl.getInstance().getChain().fireEvent(evt);
		            // 检查本地系统日期与交易日期是否相同
		            evt = new SimpleEvent(EzTraderEID.EID_APP_CHECK_DATE, null, null, null);
		            ChainServiceImpl.getInstance().getChain().fireEvent(evt);
		            // The date-check handler passes its answer back as the event's data, a
		            // Boolean. When it is false, the business date from CacheZone is shown in a
		            // message box.
		            Boolean isEqual = (Boolean)evt.getData();
		            if (!isEqual) {
		            	String message = "本地系统日期与交易日期不一致！交易日期为：" + CacheZone.getBizDate();
		            	JOptionPane.showMessageDialog(null, message);
		            }
		            
					String title = UIManager.getInstance().getFrame().getTitle();
					// Appends " (交易日期: D)" to the frame title; logout later cuts the title at the
					// first " (" to remove it.
					UIManager.getInstance().setTitle(title + " (交易日期: " + CacheZone.getBizDate() + ")");
					
				} else {
					// LOGIN_FAILED re-enables login and both fields and moves focus back, ready
					// for another attempt.
					setStatus(UserContext.Status.LOGIN_FAILED);
					
					String message = "登录失败：" + (String)eventMap.get("message");
					// 登录失败时弹出提示对话框
					JOptionPane.showConfirmDialog(null, message, 
							"警告", JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE);
				}
				
				// 清除消息面板
				SimpleEvent evt = new SimpleEvent(EzTraderEID.EID_APP_SHOW_USER_STATUS, null, null, null);
				ChainServiceImpl.getInstance().getChain().fireEvent(evt);
				// 请求浏览区面板刷新
				evt = new SimpleEvent(EzTraderEID.EID_CONFIG_STATUS, null, null, null);
				ChainServiceImpl.getInstance().getChain().fireEvent(evt);
			}
		});
	}

	private void jLogoutButtonActionPerformed() {
		
		WaitDialogProgress progress = new WaitDialogProgress(
				UIManager.getInstance().getFrame(), "注销", "正在注销，请稍后...");
		progress.startJob(new TimeConsumeJob() {
			public Object doInBackground() {
				// LOGOUTING disables every button and field for the duration of the background
				// step.
				setStatus(UserContext.Status.LOGOUTING);
				
				// 关闭所有页面
				SimpleEvent evt = new SimpleEvent(EzTraderEID.EID_DATABASE_DISCONNECT, null, null, null);
				ChainServiceImpl.getInstance().getChain().fireEvent(evt);
				// 所有终端退出
				evt = new SimpleEvent(EzTraderEID.EID_APP_CLOSE_WINDOWNS, null, null, null);
				ChainServiceImpl.getInstance().getChain().fireEvent(evt);
				
				// 停止查询交易状态
	            evt = new SimpleEvent(EzTraderEID.EID_CANCEL_FLASH, null, null, null);
	            ChainServiceImpl.getInstance().getChain().fireEvent(evt);
				return null;
			}
			public void done() {
				// 停止定时器
				SimpleEvent event = new SimpleEvent(EzTraderEID.EID_UI_UNDOCK, new Boolean(false), null, null);
				ChainServiceImpl.getInstance().getChain().fireEvent(event);
				// 释放定时器
				event = new SimpleEvent(EzTraderEID.EID_APP_DATA_RESET, null, null, null);
				ChainServiceImpl.getInstance().getChain().fireEvent(event);
				// 清除表面上密码
				jPubDataPwdTextField.setText("");
				jPriDataPwdTextField.setText("");
				
				// 去掉主窗口标题中的交易日期
				String title = UIManager.getInstance().getFrame().getTitle();
				// A title "T (交易日期: D)" becomes "T". If " (" is absent, or found only at position
				// 0, the title is left unchanged.
				int poi = title.indexOf(" (");
				if (poi > 0) {
					title = title.substring(0, poi);
				}
				UIManager.getInstance().getFrame().setTitle(title);
				
				// 设置为注销OK
				setStatus(UserContext.Status.LOGOUT_OK);
				
				// 清除消息面板
				SimpleEvent evt = new SimpleEvent(EzTraderEID.EID_APP_SHOW_USER_STATUS, null, null, null);
				ChainServiceImpl.getInstance().getChain().fireEvent(evt);
				// 请求浏览区面板刷新
				evt = new SimpleEvent(EzTraderEID.EID_CONFIG_STATUS, null, null, null);
				ChainServiceImpl.getInstance().getChain().fireEvent(evt);
			}
		});
	}
	
	/**
     * 设置登录状态的变化
     * @param stauts 登录的状态
     */
    public void setStatus(UserContext.Status stauts) {
    	// The user context status is set in every case. A status outside the listed branches
    	// changes only the context and leaves the controls as they are.
    	UserContext.getInstance().setStatus(stauts);
    	// LOGIN_OK and LOGOUT_FAILED both leave the dialog in its logged-in layout: only logout
    	// and cancel are enabled, and the label reads 已登录.
    	if (stauts == UserContext.Status.LOGIN_OK 
    			|| stauts == UserContext.Status.LOGOUT_FAILED) {
    		jLoginButton.setEnabled(false);
    		jLogoutButton.setEnabled(true);
    		jCancelButton.setEnabled(true);
    		setTextFieldEnabled(false);
    		setStatusTextField(true);
    	} else if (stauts == UserContext.Status.LOGOUT_OK) {
    		jLoginButton.setEnabled(true);
    		jLogoutButton.setEnabled(false);
    		jCancelButton.setEnabled(true);
    		setTextFieldEnabled(true);
    		setStatusTextField(false);
    		jPubDataPwdTextField.requestFocusInWindow();
    	} else if (stauts == UserContext.Status.LOGINING 
    			|| stauts == UserContext.Status.LOGOUTING) {
    		// The in-progress states lock every control but leave the status label unchanged.
    		jLoginButton.setEnabled(false);
    		jLogoutButton.setEnabled(false);
    		jCancelButton.setEnabled(false);
    		setTextFieldEnabled(false);
    	} else if (stauts == UserContext.Status.LOGIN_FAILED) {
    		jLoginButton.setEnabled(true);
    		jLogoutButton.setEnabled(false);
    		jCancelButton.setEnabled(true);
    		setTextFieldEnabled(true);
    		setStatusTextField(false);
    		jPubDataPwdTextField.requestFocusInWindow();
    	}
    }

    /**
     * enable状态设置
     * @param flag
     */
	private void setTextFieldEnabled(boolean flag) {
		// Both password fields are always enabled or disabled together.
		jPubDataPwdTextField.setEnabled(flag);
		jPriDataPwdTextField.setEnabled(flag);
	}
	
	/**
	 * true shows 已登录 and false shows 未登录; setStatus is the only caller here.
	 */
	public void setStatusTextField(boolean status) {
		if (status) {
			statusTextLabel.setText("已登录");
		} else {
			statusTextLabel.setText("未登录");
		}
	}

	JButton jLoginButton;
	JButton jLogoutButton;
	JButton jCancelButton;

	JPanel jLoginPanel;
	JLabel jPriDataPwdLabel;
	JPasswordField jPriDataPwdTextField;
	JLabel jPubDataPwdLabel;
	JPasswordField jPubDataPwdTextField;

	JLabel statusLabel;
	JLabel statusTextLabel;

	JPanel buttonPnl;
}
