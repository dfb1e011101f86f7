/*
 * Turns a request id or broadcast type into a processor by looking up a class name in CacheZone's
 * processor map and instantiating it reflectively through its no-argument constructor. Both
 * methods share that one map and create a new instance on every call.
 */
package sse.ngts.eztrader.plugin.app.ctrl;

import org.apache.log4j.Logger;

import sse.ngts.eztrader.plugin.core.cache.CacheZone;
import sse.ngts.eztrader.plugin.core.processor.PrivateDataProcessor;
import sse.ngts.eztrader.plugin.core.processor.PubDataProcessor;

public class BizDataProcessorFactory {
	private static final Logger log = Logger.getLogger(BizDataProcessorFactory.class);
	
	public static PrivateDataProcessor createPriDataProcessor(String reqID) {
		String className = CacheZone.getProcessorMap().get(reqID);
		// A missing or blank entry means the key is not handled locally and yields null, which
		// callers treat as skip.
		if (className == null || className.trim().isEmpty())
			return null;
		
		Class<?> app = null;
		PrivateDataProcessor ctrl= null;		
		try {
			app = Class.forName(CacheZone.getProcessorMap().get(reqID));
			// Class-loading, instantiation and cast failures are logged and also give null, so a
			// bad class name looks the same as an unmapped key.
			ctrl = (PrivateDataProcessor) app.newInstance();
			return ctrl;
		} catch (Exception e) {
			log.error(e.getMessage(),e);
		}
		return null;
	}
	public static PubDataProcessor createPubDataProcessor(String bcasttype) {
			String className = CacheZone.getProcessorMap().get(bcasttype);
		    if (className == null || className.trim().isEmpty())
		    		  return null;
			Class<?> app = null;
			PubDataProcessor ctrl = null;
			try {
					app = Class.forName(CacheZone.getProcessorMap().get(bcasttype));
					ctrl = (PubDataProcessor) app.newInstance();
					return ctrl;
			} catch (Exception e) {
					log.error(e.getMessage(), e);
			}
			return null;
	}
}
