package sse.ngts.common.plugin.view;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JProgressBar;
import javax.swing.JToolBar;
import javax.swing.JWindow;

import net.infonode.docking.View;
import net.infonode.docking.util.AbstractViewMap;
import net.infonode.docking.util.DockingUtil;

import org.apache.log4j.Logger;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

import sse.ngts.common.core.framework.chain.ChainServiceImpl;
import sse.ngts.common.core.framework.chain.Event;
import sse.ngts.common.core.framework.chain.SimpleEvent;
import sse.ngts.common.core.framework.chain.SimpleHandler;
import sse.ngts.common.plugin.view.ui.EzView;
import sse.ngts.common.plugin.view.ui.EzViewport;
import sse.ngts.common.plugin.view.ui.MainFrame;
import sse.ngts.common.plugin.view.ui.swing.icon.IconFactory;

/**
 * Builds and holds the main window. As the handler of the start events it shows a progress
 * window (101000004), moves its bar (101000001, data the percent), puts the title, main panel
 * and status bar in the frame (101000003, data their map) and shows the frame (101000002).
 * Menus and toolbar buttons come from XML files (a path, else a classpath resource):
 *
 * <pre>
 * &lt;menus&gt;
 *   &lt;menu id="206001102" label="查询"&gt;
 *     &lt;item label="标的查询" event="206001103"/&gt;
 *     &lt;separator/&gt;
 *   &lt;/menu&gt;
 * &lt;/menus&gt;
 *
 * &lt;toolbar&gt;
 *   &lt;item label="托管借贷" event="206001601" icon="a/classpath/path/CurbTrade.png"/&gt;
 * &lt;/toolbar&gt;
 * </pre>
 *
 * A menu whose id is already on the menu bar takes the items, else it is added before the view
 * menu. Each item fires its event, without data, through the chain.
 */
public class UIManager extends SimpleHandler {
	private static final Logger log = Logger.getLogger(UIManager.class);
	/**
	 * Built when the class loads; the frame itself is made on first getFrame.
	 */
	private static final UIManager instance = new UIManager();
	private MainFrame frame;
	private Component mainPanel;
	private EzViewport viewport;
	private JWindow progressWindow;
	/**
	 * The range 0 to 100 matches event 101000001, whose data is a percent.
	 */
	private final JProgressBar progressBar = new JProgressBar(0, 100);
	/**
	 * Keyed by XML id, so files repeating an id add items to one menu. Only menus made here are
	 * found, not others on the bar.
	 */
	private final Map<Integer, JMenu> menus = new HashMap<Integer, JMenu>();
	/**
	 * Insertion order is kept, and putting an existing name replaces its bytes but keeps its
	 * place.
	 */
	private final Map<String, byte[]> perspectives = new LinkedHashMap<String, byte[]>();

	public static UIManager getInstance() {
		return instance;
	}

	@SuppressWarnings("rawtypes")
	public boolean processEvent(Event event) throws Exception {
		switch (event.getId()) {
		case 101000004:
			progressBar.setStringPainted(true);
			// A new window each time, holding the one shared bar.
			progressWindow = new JWindow();
			progressWindow.getContentPane().add(progressBar);
			progressWindow.setSize(400, 30);
			progressWindow.setLocationRelativeTo(null);
			progressWindow.setVisible(true);
			break;
		case 101000001:
			// Data must be an Integer; the bar's model keeps the value within 0 to 100.
			progressBar.setValue((Integer) event.getData());
			progressBar.setString(event.getTxt());
			break;
		case 101000003:
			Map map = (Map) event.getData();
			setTitle((String) map.get("app.title"));
			mainPanel = (Component) map.get("app.panel");
			getFrame().getContentPane().add(mainPanel, BorderLayout.CENTER);
			// Only Boolean.TRUE under this exact key shows the status bar; an absent key or a
			// string value leaves it hidden.
			if (Boolean.TRUE.equals(map.get("statusbar.visable"))) {
				getFrame().getContentPane().add((Component) map.get("statusbar"), BorderLayout.SOUTH);
			}
			break;
		case 101000002:
			if (progressWindow != null) {
				progressWindow.dispose();
			}
			// Setting the size before maximizing makes 1024x768 the restored size.
			getFrame().setSize(1024, 768);
			getFrame().setLocationRelativeTo(null);
			getFrame().setExtendedState(JFrame.MAXIMIZED_BOTH);
			getFrame().setVisible(true);
			break;
		default:
			break;
		}
		// Returns true for every id, handled or not.
		return true;
	}

	/**
	 * synchronized, so callers on different threads get one frame.
	 */
	public synchronized MainFrame getFrame() {
		if (frame == null) {
			frame = new MainFrame();
		}
		return frame;
	}

	public void setTitle(String title) {
		getFrame().setTitle(title);
	}

	public Component getMainPanel() {
		return mainPanel;
	}

	public EzViewport getViewport() {
		return viewport;
	}

	public void setViewport(EzViewport viewport) {
		this.viewport = viewport;
	}

	public void insertMenu(int index, JMenu menu) {
		getFrame().getMenubar().add(menu, index);
		getFrame().getMenubar().revalidate();
	}

	public void initMenuFromXML(String path) {
		Element root = readXml(path);
		if (root == null) {
			return;
		}
		for (Object m : root.elements("menu")) {
			Element element = (Element) m;
			// id must be an integer; a missing or non-numeric id throws NumberFormatException.
			Integer id = Integer.valueOf(element.attributeValue("id"));
			JMenu menu = menus.get(id);
			if (menu == null) {
				menu = new JMenu(element.attributeValue("label"));
				menus.put(id, menu);
				// Inserting at the view menu's index puts each new menu just before it, in file
				// order. If the view menu is not on the bar, the index is -1 and the menu is
				// appended.
				insertMenu(getFrame().getMenubar().getComponentIndex(getFrame().getViewMenu()), menu);
			}
			// Every child other than separator becomes an item, whatever its name.
			for (Object i : element.elements()) {
				Element item = (Element) i;
				if (item.getName().equals("separator")) {
					menu.addSeparator();
				} else {
					menu.add(fires(new JMenuItem(item.attributeValue("label")), item));
				}
			}
		}
	}

	/**
	 * Adds the file's buttons to the toolbar, after a separator when asked and the toolbar has
	 * buttons already.
	 */
	public void initToolbarFromXML(String path, boolean separated) {
		Element root = readXml(path);
		if (root == null) {
			return;
		}
		JToolBar toolbar = getFrame().getToolbar();
		if (separated && toolbar.getComponentCount() > 0) {
			toolbar.addSeparator();
		}
		for (Object i : root.elements("item")) {
			Element item = (Element) i;
			String iconPath = item.attributeValue("icon");
			Icon icon = iconPath == null ? null : IconFactory.getImageIcon(iconPath);
			// With an icon the label shows only as the tooltip; without one the label is the
			// button text.
			JButton button = new JButton(icon == null ? item.attributeValue("label") : null, icon);
			button.setToolTipText(item.attributeValue("label"));
			// The button takes no focus, so a click leaves keyboard focus where it was.
			button.setFocusable(false);
			toolbar.add(fires(button, item));
		}
	}

	private AbstractButton fires(AbstractButton button, Element item) {
		// Parsed when the button is built, so a bad event attribute fails then, not on click.
		final int id = Integer.parseInt(item.attributeValue("event"));
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ChainServiceImpl.getInstance().getChain().fireEvent(new SimpleEvent(id, null, null, null));
			}
		});
		return button;
	}

	private Element readXml(String path) {
		try {
			// A file at the path is used ahead of a classpath resource of the same name.
			InputStream in = new File(path).isFile() ? new FileInputStream(path)
					: UIManager.class.getClassLoader().getResourceAsStream(path);
			if (in == null) {
				log.error("xml file not found: " + path);
				return null;
			}
			try {
				// The whole file is parsed before anything is added, so an unreadable file adds
				// nothing.
				return new SAXReader().read(in).getRootElement();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			log.error("xml file can not be read: " + path, e);
			return null;
		}
	}

	/**
	 * A view to dock, with the window buttons it allows.
	 */
	public EzView createView(String title, Component component, boolean closeEnabled,
			boolean minimizeEnabled, boolean maximizeEnabled, boolean restoreEnabled) {
		EzView view = new EzView(title, null, component);
		view.getWindowProperties().setCloseEnabled(closeEnabled);
		view.getWindowProperties().setMinimizeEnabled(minimizeEnabled);
		view.getWindowProperties().setMaximizeEnabled(maximizeEnabled);
		view.getWindowProperties().setRestoreEnabled(restoreEnabled);
		return view;
	}

	/**
	 * The layout of the docking area, as addPerspective keeps it.
	 */
	public byte[] convertToPerspective(EzViewport viewport) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The stream is closed, and so flushed, before toByteArray. On failure the bytes returned
		// may be partial.
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			viewport.write(out, false);
		} catch (Exception e) {
			log.error("layout can not be written", e);
		}
		return bytes.toByteArray();
	}

	public void addPerspective(String name, byte[] perspective) {
		perspectives.put(name, perspective);
	}

	public Map<String, byte[]> getPerspectives() {
		return perspectives;
	}

	/**
	 * Lays the docking area out again as the named perspective.
	 */
	public void restorePerspective(String name) {
		// An unknown name gives null bytes, which fail inside the try and are logged, not thrown.
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(perspectives.get(name)))) {
			viewport.read(in, false);
		} catch (Exception e) {
			log.error("layout " + name + " can not be read", e);
		}
	}

	/**
	 * Fills the view menu with the views of the docking area; one brings its view back.
	 */
	public void buildViewMenuItems() {
		JMenu menu = getFrame().getViewMenu();
		// Cleared first so that rebuilding does not list a view twice.
		menu.removeAll();
		// The view serializer must be an AbstractViewMap, else ClassCastException.
		AbstractViewMap views = (AbstractViewMap) viewport.getViewSerializer();
		for (int i = 0; i < views.getViewCount(); i++) {
			final View view = views.getViewAtIndex(i);
			JMenuItem item = new JMenuItem(view.getTitle(), view.getIcon());
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// A view with no root window has been closed, so it is docked back into the
					// viewport before it takes focus.
					if (view.getRootWindow() == null) {
						DockingUtil.addWindow(view, viewport);
					}
					view.restoreFocus();
				}
			});
			menu.add(item);
		}
	}

	/**
	 * Closes every view of the docking area.
	 */
	public void closeAllView() {
		AbstractViewMap views = (AbstractViewMap) viewport.getViewSerializer();
		for (int i = 0; i < views.getViewCount(); i++) {
			views.getViewAtIndex(i).close();
		}
	}
}
