package sse.ngts.common.core.timer;

import java.util.TimerTask;

/**
 * A task that a SimpleTimer runs.
 */
public abstract class SimpleTimerTask extends TimerTask {
}
