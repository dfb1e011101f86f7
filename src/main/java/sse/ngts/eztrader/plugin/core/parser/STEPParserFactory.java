/*
 * Keeps one process-wide registry of STEPParser objects, keyed by request ID. register builds a
 * parser from an XML file the first time an ID is seen, and getParser hands that parser back. The
 * map is a ConcurrentHashMap, so lookups and inserts may come from more than one thread.
 */
package sse.ngts.eztrader.plugin.core.parser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import sse.ngts.common.plugin.step.STEPParser;

public class STEPParserFactory {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static STEPParserFactory instance = new STEPParserFactory();
    private Map<String, STEPParser> parserMap = new ConcurrentHashMap<String, STEPParser>();
    
    private STEPParserFactory() {
    }
    
    public static STEPParserFactory getInstance() {
        return instance;
    }
    
    
    public void register(String reqid, String xmlFile) throws Exception {
        
        String key = reqid;
        if(key == null || key.isEmpty())
            throw new Exception("reqid is null");
        // The first registration for an ID wins: a later call with the same reqid returns without
        // reading its xmlFile.
        if(parserMap.containsKey(key))
            return;
        
        STEPParser parser = new STEPParser(xmlFile);
        parserMap.put(key, parser);
    }
    
    /**
     * Returns null for an ID that was never registered.
     */
    public STEPParser getParser(String reqid) {
        return parserMap.get(reqid);
    }
    
}
