package sse.ngts.eztrader.plugin.view.ui.menu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import sse.ngts.common.plugin.view.UIManager;

/**
 * 工作区菜单: lists the saved layouts of the docking area each time it opens; choosing one lays
 * the views out as it again.
 */
public class PerspectiveMenu extends JMenu {
	private static final long serialVersionUID = 1L;

	/**
	 * @param type the kind of workspace menu; there is only one, so it is not read
	 */
	public PerspectiveMenu(int type) {
		super("工作区");
		addMenuListener(new MenuListener() {
			public void menuSelected(MenuEvent e) {
				// Rebuilt from the current perspectives each time the menu opens; without
				// removeAll the items of earlier openings would pile up.
				removeAll();
				for (final String name : UIManager.getInstance().getPerspectives().keySet()) {
					JMenuItem item = new JMenuItem(name);
					item.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							// Each item captures its own name, so choosing it restores exactly
							// that layout.
							UIManager.getInstance().restorePerspective(name);
						}
					});
					add(item);
				}
			}

			public void menuDeselected(MenuEvent e) {
			}

			public void menuCanceled(MenuEvent e) {
			}
		});
	}
}
