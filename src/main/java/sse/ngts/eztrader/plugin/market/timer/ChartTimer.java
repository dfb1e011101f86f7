/*
 * A lazily created single instance owns a named timer. Its task fires a chart-update event on the
 * shared event chain immediately and then every 5000 ms, but only while the user context reports a
 * successful login.
 */
package sse.ngts.eztrader.plugin.market.timer;

import sse.ngts.common.core.framework.chain.ChainServiceImpl;
import sse.ngts.common.core.framework.chain.SimpleEvent;
import sse.ngts.common.core.timer.SimpleTimer;
import sse.ngts.common.core.timer.SimpleTimerTask;
import sse.ngts.eztrader.plugin.core.chain.EzTraderEID;
import sse.ngts.eztrader.plugin.core.model.entity.UserContext;

public class ChartTimer
{
    private static ChartTimer instance = null;

    private SimpleTimer timer = new SimpleTimer("EzTimer-ChartTimer");

    public static ChartTimer getInstance()
    {
        if (null == instance)
        {
            instance = new ChartTimer();
        }

        return instance;
    }

    private ChartTimer()
    {
        // Scheduling runs in the constructor, so the first getInstance call is what starts the
        // periodic updates: initial delay 0, period 5000 ms.
        timer.schedule(new ChartDataUpdateTask(), 0, 5000);
    }

    private static class ChartDataUpdateTask extends SimpleTimerTask
    {
        @Override
        public void run()
        {
            // A tick before login is skipped silently, and the timer keeps running, so events
            // start flowing once login succeeds.
            if (UserContext.getInstance().getStatus() != UserContext.Status.LOGIN_OK)
            {
                return;
            }

            // request a chart data update
            SimpleEvent event = new SimpleEvent(EzTraderEID.EID_MARKET_CHART_UPDATE, null, null, null);
            ChainServiceImpl.getInstance().getChain().fireEvent(event);
        }
    }
}
