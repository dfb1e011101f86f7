/*
 * Plugin entry whose init creates an AppHandlerImpl and registers it under a fixed name, but only
 * if the plugin manager already has a handler manager; start and exit do nothing.
 */
package sse.ngts.eztrader.plugin.app;

import sse.ngts.common.core.IHandlerMgr;
import sse.ngts.common.core.framework.chain.Handler;
import sse.ngts.common.core.plugin.Plugin;
import sse.ngts.common.core.plugin.PluginManager;

public class AppPlugin
  implements Plugin
{
  public void exit()
  {
  }

  public void init()
  {
    Handler handler = new AppHandlerImpl();
    IHandlerMgr handlerMgr = PluginManager.getInstance().getHandlerMgr();
    if (handlerMgr != null) {
      handlerMgr.registerHandler("EzBONDAppPlugin-Handler", handler);
    }

  }

  public void start()
  {
  }
}
