package sse.ngts.common.jstockchart.timeline;

/**
 * 日期刻度类，此类主要用于解析timeline.xml文件。
 * 文件格式为
 *  <!--3000<dataticket flag="START" value="09:20"/>例如：默认早盘和午盘为两个时间段-->
 *  <!--所以分别在第一个星时点处写上ticket=flag_start，最后一个时间点写上flag_end-->
 *  <!--此处展示需要着重注意的一点是，最后一个时间点写上flag_end并且可以同时写上下一个时间段的flag_start-->
 *  <!--3000<dataticket flag="END" value="15:00"/>-->
 *  <!--3000<dataticket flag="START" value="13:20"/>-->
 *  <!--3000<dataticket flag="END" value="15:30"/>-->
 */

public class DateTick {

    /**
     * 交易阶段起始时间点的标志位，不能修改
     */
    public static String FLAG_START = "START";

    /**
     * 交易阶段结束时间点的标志位，不能修改
     */
    public static String FLAG_END = "END";
    /**
     * Holds the time exactly as read from the value attribute, expected as HH:mm; it is kept as a
     * string and only converted to minutes by TimlineParse.getMinute.
     */
    String timeTick;
    /**
     * Compared to FLAG_START and FLAG_END ignoring case, so "start" and "START" both count; any
     * other value is simply never selected.
     */
    String flag;

     /**
     * 构造函数
     * @param timeTick 时间节点
     * @param flag 起始或者结束的标记
     */
    public DateTick(String timeTick, String flag) {
        this.timeTick = timeTick;
        this.flag = flag;
    }

    public String getTimeTick() {
        return timeTick;
    }

    public void setTimeTick(String timeTick) {
        this.timeTick = timeTick;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

}
