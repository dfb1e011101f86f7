package sse.ngts.common.plugin.view.ui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

import sse.ngts.common.core.framework.RuntimeManager;
import sse.ngts.common.plugin.config.ConfigManager;

/**
 * The main window: its menu bar starts with the system menu (settings dialog, exit) and ends with the view menu (hidden
 * until shown), the toolbar is at its top. Closing it ends the application.
 */
public class MainFrame extends JFrame {
	private static final long serialVersionUID = 1L;
	private final MenuBar menubar = new MenuBar();
	private final JMenu systemMenu = new JMenu("系统");
	private final JMenu viewMenu = new JMenu("视图");
	private final JToolBar toolbar = new JToolBar();

	public MainFrame() {
		JMenuItem config = new JMenuItem("配置");
		config.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ConfigManager.getInstance().showConfigDialog();
			}
		});
		systemMenu.add(config);
		JMenuItem exit = new JMenuItem("退出");
		exit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				RuntimeManager.getInstance().exitApplication(0);
			}
		});
		systemMenu.add(exit);
		// Stays hidden until it is made visible through getViewMenu.
		viewMenu.setVisible(false);
		// The system menu must be added first, because MenuBar.setMenuEnable skips index 0 to keep
		// it usable.
		menubar.add(systemMenu);
		menubar.add(viewMenu);
		setJMenuBar(menubar);
		getContentPane().add(toolbar, BorderLayout.NORTH);
		// Swing neither hides nor disposes the frame; closing goes through exitApplication below,
		// like the exit item.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				RuntimeManager.getInstance().exitApplication(0);
			}
		});
	}

	public MenuBar getMenubar() {
		return menubar;
	}

	public JMenu getSystemMenu() {
		return systemMenu;
	}

	public JMenu getViewMenu() {
		return viewMenu;
	}

	public JToolBar getToolbar() {
		return toolbar;
	}

	public static class MenuBar extends JMenuBar {
		private static final long serialVersionUID = 1L;

		/**
		 * Enables or disables every menu but the system menu, which stays usable for login.
		 */
		public void setMenuEnable(boolean enable) {
			// Starts at 1 because index 0 is the system menu, so this depends on the add order in
			// the constructor.
			for (int i = 1; i < getMenuCount(); i++) {
				getMenu(i).setEnabled(enable);
			}
		}
	}
}
