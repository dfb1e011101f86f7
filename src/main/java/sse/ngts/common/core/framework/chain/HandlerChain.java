package sse.ngts.common.core.framework.chain;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * The named handlers, in the order they were added. An event is handed to each of them in turn;
 * one that fails is logged and the next still runs. Adding a name again replaces its handler and
 * moves it to the end.
 */
public class HandlerChain {
	private static final Logger log = Logger.getLogger(HandlerChain.class);
	private final Map<String, Handler> handlers = new LinkedHashMap<String, Handler>();

	public synchronized void addLast(String name, Handler handler) {
		// Removing first is what moves a re-added name to the end, because put alone keeps a
		// LinkedHashMap key in its old place.
		handlers.remove(name);
		handlers.put(name, handler);
	}

	public synchronized List<String> getNames() {
		return new ArrayList<String>(handlers.keySet());
	}

	public void fireEvent(Event event) {
		List<Handler> list;
		// Handlers run on a copy taken under the lock. A handler may then add to the chain without
		// a ConcurrentModificationException, but additions made meanwhile miss this event.
		synchronized (this) {
			list = new ArrayList<Handler>(handlers.values());
		}
		for (Handler handler : list) {
			try {
				handler.processEvent(event);
			} catch (Exception e) {
				log.error("event " + event.getId() + " failed in " + handler, e);
			}
		}
	}
}
