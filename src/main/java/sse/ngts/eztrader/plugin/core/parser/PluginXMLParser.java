/*
 * Reads a plugin XML configuration file and registers, in CacheZone's processor map, the processor
 * that handles each business type ID. The root element's "processor" attribute names the
 * processor, and every BizTypeItem child contributes one id that is mapped to it. A file that
 * fails to load, or that has no BizTypeItem, raises an Exception with the file path in its
 * message.
 */
package sse.ngts.eztrader.plugin.core.parser;

import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;

import sse.ngts.common.core.util.XmlUtil;
import sse.ngts.eztrader.plugin.core.cache.CacheZone;

public class PluginXMLParser {

    /**
     * Static, so it is shared by every parser instance, and each parse call overwrites it with the
     * last file read.
     */
    private static Document doc = null;
    
    /**
     * 
    * Title: parse
    * Description:解析配置文件,将各业务类型对应的处理器登记到缓存 
    * @param cfgFile
    * @throws Exception 
     */
    public void parse(String cfgFile) throws Exception {
        doc = XmlUtil.xml2Doc(cfgFile);
        if(null != doc) {
            Element e = doc.getRootElement();
            // One processor value per file: every id in this file maps to the same processor, and
            // an id already in the map, from an earlier file, is replaced.
            String processor = e.attributeValue("processor");
            List<Element> bizTypeList = e.elements("BizTypeItem");
            String id;
            // A root with no BizTypeItem children counts as empty content and throws rather than
            // registering nothing.
            if (bizTypeList.size() > 0) {
                for (int i = 0; i < bizTypeList.size(); i++) {
                    Element ele = bizTypeList.get(i);
                    id = ele.attributeValue("id");
                    CacheZone.getProcessorMap().put(id, processor);
                }
            } else {
                String errMsg = "配置文件" + cfgFile + "有效内容为空";
                throw new Exception(errMsg);
            }
        }else{
            // Reached when XmlUtil.xml2Doc returns null for the path.
            String errMsg = "配置文件" + cfgFile + "不存在或格式错误";
            throw new Exception(errMsg);
        }
    }
}
