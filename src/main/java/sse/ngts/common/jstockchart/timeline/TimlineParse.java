/*
 * Reads trading-phase time ticks from an XML resource and turns them into the minute counts that a
 * segmented timeline needs. parse produces DateTick objects in document order. getTicksByFlag
 * picks out the START or END time strings. getIncludeMinute, getExcludeMinute and getStartMinute
 * then convert "HH:mm" strings into minutes of the day through getMinute. Every calculation
 * reports an invalid or empty setup as -1 rather than throwing.
 */
package sse.ngts.common.jstockchart.timeline;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 解析timeline.xml
 */
public class TimlineParse {
    private static final Logger log = Logger.getLogger(TimlineParse.class);

    /**
     * 解析配置文件
     * @param xmlFile 配置文件
     * @return 返回DateTick
     */
    public static List<DateTick> parse(String xmlFile) {
        List<DateTick> dateTickList = new ArrayList<DateTick>();

        DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
        domfac.setValidating(false);
        domfac.setExpandEntityReferences(false);

        // External general and parameter entities are switched off, so the XML cannot pull in
        // outside content while it is parsed.
        try {
            // 不解析外部实体
            domfac.setFeature("http://xml.org/sax/features/external-general-entities", false);
            domfac.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            DocumentBuilder dombuilder = domfac.newDocumentBuilder();
            // The path is resolved against the classpath, not the file system, so the XML must be
            // packaged with the classes.
            InputStream is = TimlineParse.class.getClassLoader().getResourceAsStream(xmlFile);
            Document doc = dombuilder.parse(is);
            Element plugin = doc.getDocumentElement();
            NodeList nodes = plugin.getChildNodes();
            if (nodes != null) {
                for (int i = 0; i < nodes.getLength(); i++) {
                    Node n = nodes.item(i);
                    // Only direct children of the root element named "dataticket" are read. Nested
                    // elements, text and comment nodes are skipped.
                    if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals("dataticket")) {
                        String time = n.getAttributes().getNamedItem("value").getNodeValue();
                        String flag = n.getAttributes().getNamedItem("flag").getNodeValue();
                        DateTick dateTick = new DateTick(time, flag);
                        dateTickList.add(dateTick);
                    }
                }
            } else {
                log.warn("no dateticket");
            }

        } catch (ParserConfigurationException e) {
            log.warn("", e);
        } catch (FileNotFoundException e) {
            log.warn("", e);
        } catch (SAXException e) {
            log.warn("", e);
        } catch (IOException e) {
            log.warn("", e);
        }

        // Parse failures are logged, and the ticks gathered so far are still returned. This may be
        // an empty list, which the callers later turn into -1 results.
        return dateTickList;
    }

    /**
     * 从List中取出标志为flag的时间节点（不区分大小写）
     * @param list
     * @param flag
     * @return
     */
    public static List<String> getTicksByFlag(List<DateTick> list, String flag) {
        List<String> segmentTicks = new ArrayList<String>();

        for (DateTick rec : list) {
            // The match ignores case, so flag="start" counts the same as DateTick.FLAG_START.
            if (rec.getFlag().equalsIgnoreCase(flag)) {
                segmentTicks.add(rec.getTimeTick());
            }
        }
        return segmentTicks;
    }

    /**
     * expect: include minute + exclude minute  = 60*24 = 1440
     * @param startList
     * @param endtList
     * @return exclude minute
     */
    public static int getExcludeMinute(List<String> startList, List<String> endtList) {
        int includeMinute = getIncludeMinute(startList, endtList);

        if (includeMinute == -1) {
            return -1;
        } else {
            // This is the complement within a 1440-minute day, so include + exclude always equals
            // 1440 when both are valid.
            return 1440 - includeMinute;
        }
    }

    /**
     * 精确到分钟，参数格式为HH:mm
     * first format to date type.
     * @param dateStr
     * @return
     */
    public static int getMinute(String dateStr) {
        Date date=null;
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        try {
            // The result is a minute of the day, for example "09:20" gives 9*60 + 20 = 560. A
            // parse failure gives -1, which the callers treat as invalid.
            date = format.parse(dateStr);
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.setTime(date);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            int startMinute = hour * 60 + minute;
            return startMinute;
        } catch (ParseException e) {
           log.error("invalide time ticket:"+e.getMessage());
           return -1;
        }
    }

    /**
     * 计算第一个起始时间点到最后一个结束时间点之间的分钟数（含两端），无效时返回-1
     * @param startList
     * @param endtList
     * @return include minute
     */
    public static int getIncludeMinute(List<String> startList, List<String> endtList) {
        // Each START needs an END. Unequal counts, such as two starts and one end, are rejected at
        // once.
        if (startList.size() != endtList.size()) {
            log.info("invalide timeline of starttime not pair endtime!") ;

            return -1;
        } else {
            if (startList.size() > 0){
                // Only the first start and the last end are used, so gaps between phases are
                // counted as included. For example, 09:20–11:30 plus 13:00–15:00 gives 900 - 560 +
                // 1 = 341 minutes, lunch break included.
                String startTime = startList.get(0);
                String endTime = endtList.get(endtList.size() - 1);
                int startMinute = getMinute(startTime);
                int endMinute = getMinute(endTime);

                if (endMinute-startMinute<0||startMinute<0||endMinute<0){
                    log.info("invalide timeline");

                    return -1;
                }else{
                    // The +1 counts both end minutes, so 09:20 to 09:20 yields 1 minute.
                    return endMinute-startMinute+1;
                }
            }else{
                return -1;
            }

        }
    }

       /**
        * Returns the minute of the day of the first START tick, for example 560 for "09:20". It
        * returns -1 when there is no START tick or the tick cannot be parsed.
        */
       public static int getStartMinute(List<String> startList) {
        if (startList.size() > 0){
            return getMinute(startList.get(0));
        }else{
            return -1;
        }
    }
}
