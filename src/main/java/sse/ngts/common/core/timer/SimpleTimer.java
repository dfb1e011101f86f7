package sse.ngts.common.core.timer;

import java.util.Timer;

/**
 * A named daemon timer, so that its tasks never keep the JVM alive.
 */
public class SimpleTimer extends Timer {
	public SimpleTimer(String name) {
		// true makes the timer thread a daemon, so pending tasks are dropped once the last user
		// thread ends.
		super(name, true);
	}
}
