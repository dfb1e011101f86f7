/*
 * Collects settings pages in one shared root and shows them as the tabs of a single modal dialog.
 * Each page is refreshed before it is shown. OK asks each page in turn and closes only when all of
 * them accept. Apply does the same without closing. Cancel, or closing the window, tells every
 * page to cancel.
 */
package sse.ngts.common.plugin.config;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog.ModalityType;
import java.awt.FlowLayout;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;

/**
 * Holds the settings pages the plugins add and shows them in one modal dialog, a tab a page,
 * with OK, Apply and Cancel working on every page.
 */
public class ConfigManager {
	/**
	 * Built once at class load, so every caller adds pages to the same root and shows the same
	 * set.
	 */
	private static final ConfigManager instance = new ConfigManager();
	private final RootConfig root = new RootConfig();

	public static ConfigManager getInstance() {
		return instance;
	}

	public void add(IConfig config) {
		root.children.add(config);
	}

	public IConfig getRootConfig() {
		return root;
	}

	public void showConfigDialog() {
		// The dialog is owned by, and centred on, the window that has focus; when there is none,
		// setLocationRelativeTo(null) centres it on the screen.
		Window owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
		final JDialog dlg = new JDialog(owner, "系统配置", ModalityType.APPLICATION_MODAL);
		JTabbedPane tabs = new JTabbedPane();
		for (IConfig config : root.children) {
			// Refreshing before the tab is added makes each page open on its stored values.
			config.refresh();
			tabs.addTab(config.getComponent().getName(), config.getIcon(), config.getComponent());
		}
		JButton ok = new JButton("确定");
		JButton apply = new JButton("应用");
		JButton cancel = new JButton("取消");
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// When a page refuses, the later pages are not asked and the dialog stays open.
				if (root.handleOk()) {
					dlg.dispose();
				}
			}
		});
		apply.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				root.handleApply();
			}
		});
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// dispose does not fire windowClosing, so handleCancel runs only once on this
				// path.
				root.handleCancel();
				dlg.dispose();
			}
		});
		dlg.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		dlg.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				root.handleCancel();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(apply);
		buttons.add(cancel);
		dlg.getContentPane().add(tabs, BorderLayout.CENTER);
		dlg.getContentPane().add(buttons, BorderLayout.SOUTH);
		dlg.setSize(640, 700);
		dlg.setLocationRelativeTo(owner);
		// The dialog is application-modal, so this call blocks until the dialog is disposed.
		dlg.setVisible(true);
	}

	/** The pages added, each handled in turn; OK and Apply stop at the first page that refuses. */
	private static class RootConfig implements IConfig {
		private final List<IConfig> children = new ArrayList<IConfig>();

		public List<IConfig> getChildren() {
			return children;
		}

		public Component getComponent() {
			return null;
		}

		public Icon getIcon() {
			return null;
		}

		/**
		 * Pages before the refusing one have already applied their values, and nothing here undoes
		 * them.
		 */
		public boolean handleApply() {
			for (IConfig config : children) {
				if (!config.handleApply()) {
					return false;
				}
			}
			return true;
		}

		public void handleCancel() {
			for (IConfig config : children) {
				config.handleCancel();
			}
		}

		public void handleDefault() {
		}

		public boolean handleOk() {
			for (IConfig config : children) {
				if (!config.handleOk()) {
					return false;
				}
			}
			return true;
		}

		public void refresh() {
			for (IConfig config : children) {
				config.refresh();
			}
		}
	}
}
