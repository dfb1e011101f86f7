/*
 * Builds a JFreeChart SegmentedTimeline for trading minutes from a list of DateTick entries, read
 * from the classpath XML when none is given. The constructor does all the work once: it splits the
 * ticks into START and END time strings, asks TimlineParse for the included minutes, the excluded
 * minutes and the first start minute, and then builds the timeline. The getters return these
 * results as computed. The setters only replace stored values and never rebuild the timeline.
 */
package sse.ngts.common.jstockchart.timeline;

import java.util.List;

import org.apache.log4j.Logger;
import org.jfree.chart.axis.SegmentedTimeline;

/**
 * 此类主要做了三件事，（1）利用TimlineParse.parse解析timeline.xml，（2）利用得到的Datetick计算时间跨度（3）得到SegmentedTimeline
 *
 */
public class EzSegmentedTimeline {
    private static final Logger log = Logger.getLogger(EzSegmentedTimeline.class);
    
    /**
     * 配置文件
     */
    public static final String XMLFILE="sse/ngts/common/jstockchart/timeline/timeline.xml";

    private List<DateTick> dateTickList = null;

    /**
     * 默认正常交易日的播出时间
     */
    private final int DEFULTINCLUDEMINUTE = 1350;

    /**
     * 默认正常交易日不需要播出的时间
     */
    private final int DEFULTEXCLUDEMINUTE = 90;

    /**
     * 需要播出时间密度
     */
    private int includeMinute = 0;

    /**
     *  不需要播出时间密度
     */
    private int excludeMinute = 0;

    /**
     * 开始时间
     */
    private int startMinute = 0;

    /**
     * 时间轴
     */
    private SegmentedTimeline timeline = null;

    /**
     * 记录开始交易阶段时间节点
     */
    private List<String> startTaderPhaseDate = null;

    /**
     * 记录结束交易阶段时间节点
     */
    private List<String> endTaderPhaseDate = null;

    public int getIncludeMinute() {
        return includeMinute;
    }

    public void setIncludeMinute(int includeMinute) {
        this.includeMinute = includeMinute;
    }

    public int getExcludeMinute() {
        return excludeMinute;
    }

    public void setExcludeMinute(int excludeMinute) {
        this.excludeMinute = excludeMinute;
    }

    public int getStartMinute() {
        return startMinute;
    }

    public void setStartMinute(int startMinute) {
        this.startMinute = startMinute;
    }

    public List<DateTick> getDateTickList() {
        return dateTickList;
    }

    public void setDateTickList(List<DateTick> dateTickList) {
        this.dateTickList = dateTickList;
    }

    /**
     * 构造函数
     * @param tickList 时间轴
     */
    public EzSegmentedTimeline(List<DateTick> tickList) {

        // A null list means "use the bundled config". An empty but non-null list is kept as is, so
        // it yields no ticks and ends in the default timeline below.
        if (tickList == null) {
            log.info("load timeline form xml ...");
            dateTickList = TimlineParse.parse(XMLFILE);
        } else {
            setDateTickList(tickList);
        }

        // Order within each list follows the tick order in the source list. Only the first START
        // and the last END are used later.
        startTaderPhaseDate = TimlineParse.getTicksByFlag(dateTickList, DateTick.FLAG_START);
        endTaderPhaseDate = TimlineParse.getTicksByFlag(dateTickList, DateTick.FLAG_END);
        // For example, START 09:20 and END 15:30 give 930 - 560 + 1 = 371 included minutes and
        // 1440 - 371 = 1069 excluded minutes.
        includeMinute = TimlineParse.getIncludeMinute(startTaderPhaseDate, endTaderPhaseDate);
        excludeMinute = TimlineParse.getExcludeMinute(startTaderPhaseDate, endTaderPhaseDate);
        startMinute = TimlineParse.getStartMinute(startTaderPhaseDate);

        // Both values are -1 together when the ticks are unpaired, empty or unparseable. Any valid
        // include lies in 1..1440, so exclude is then never negative. The fallback 1350 + 90 also
        // sums to a 1440-minute day.
        if (includeMinute >= 0 && excludeMinute >= 0) {
            timeline = new SegmentedTimeline(SegmentedTimeline.MINUTE_SEGMENT_SIZE, includeMinute, excludeMinute);
        } else {
            timeline = new SegmentedTimeline(SegmentedTimeline.MINUTE_SEGMENT_SIZE, DEFULTINCLUDEMINUTE, DEFULTEXCLUDEMINUTE);
        }
    }

    /**
     * 返回SegmentedTimeline
     * @return
     */
    public SegmentedTimeline getSegmentedTimeline() {
        return timeline;
    }

    public List<String> getStartTaderPhaseDate() {
        return startTaderPhaseDate;
    }

    public List<String> getEndTaderPhaseDate() {
        return endTaderPhaseDate;
    }
    
}
