/*
 * Switches the shared docking viewport between the view stored under key 1 in the main panel's
 * view map and an empty tab window. initDock fills key 1 with the intention view, and dock shows
 * whatever key 1 holds. dock must run before undock, because undock uses the viewport that dock
 * stored.
 */
package sse.ngts.eztrader.plugin.app.ctrl.atp;

import net.infonode.docking.TabWindow;
import net.infonode.docking.util.ViewMap;
import net.infonode.util.Direction;

import sse.ngts.common.plugin.view.UIManager;
import sse.ngts.common.plugin.view.ui.EzView;
import sse.ngts.common.plugin.view.ui.EzViewport;
import sse.ngts.eztrader.plugin.blockintention.ui.MarketIntentionOrderPanel;
import sse.ngts.eztrader.plugin.core.common.EzTraderUIConstant;
import sse.ngts.eztrader.plugin.view.ui.MainPanel;

/**
 * ATP视图控制器<p>
 * <p>描述: ATP视图控制器</p>
 * <p>主题: EzTrader</p>
 */
public class ViewController
{
	EzViewport viewport = null;
	
	EzView intensionFrame = null;
	
	public void dock()
	{
		viewport = UIManager.getInstance().getViewport();
		viewport.getWindowBar(Direction.LEFT).setEnabled(true);
		viewport.getWindowBar(Direction.RIGHT).setEnabled(true);
		viewport.getWindowBar(Direction.DOWN).setEnabled(true);
		
		ViewMap viewmap = ((MainPanel)UIManager.getInstance().getMainPanel()).getViewmap();
		
		viewport.setWindow(viewmap.getView(1));
		
		// Saves the docked layout as the "EzBond" perspective, then rebuilds the view menu items
		// so the menu includes it.
		UIManager.getInstance().addPerspective("EzBond",UIManager.getInstance().convertToPerspective(viewport));
		
		UIManager.getInstance().buildViewMenuItems();
		
		viewmap.getView(1).requestFocus();
	}
	
	/**
	 * 初始化子视图
	 */
	public void initDock()
	{
		ViewMap viewmap = ((MainPanel)UIManager.getInstance().getMainPanel()).getViewmap();
		
        // The null check keeps repeated initDock calls from creating and registering a second
        // intention view.
        if(intensionFrame == null)
        {
        	intensionFrame = UIManager.getInstance().createView("意向信息", new MarketIntentionOrderPanel(), false, true, true, true);
        	intensionFrame.getViewProperties().setIcon(EzTraderUIConstant.ICON_QUOTE);
        	viewmap.addView(1, intensionFrame);
        }
	}
	
	public void undock()
	{
		viewport.setWindow(new TabWindow());
	}
}
