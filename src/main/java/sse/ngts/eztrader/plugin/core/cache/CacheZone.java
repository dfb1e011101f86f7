/*
 * Holds the plugin's shared reference data and counters in static fields, so any code in the
 * process reads and writes the same copies without passing objects around. Reference entities live
 * in ConcurrentSkipListMap caches. Each put method keys an entity by its own identifier, so
 * loading the same id again keeps the later object. Lookups return null when a key is absent,
 * except getSecurityName, which returns an empty string. The business date is held as a yyyyMMdd
 * string and parsed on each request. The serial-number maxima and counts are plain longs that
 * callers overwrite through setters. Vote entities are grouped into per-meeting lists in a
 * HashMap.
 */
package sse.ngts.eztrader.plugin.core.cache;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListMap;

import org.apache.log4j.Logger;

import sse.ngts.common.core.model.Model;
import sse.ngts.eztrader.plugin.core.model.entity.Dealer;
import sse.ngts.eztrader.plugin.core.model.entity.GlobleTimes;
import sse.ngts.eztrader.plugin.core.model.entity.Instrument;
import sse.ngts.eztrader.plugin.core.model.entity.InstrumentRate;
import sse.ngts.eztrader.plugin.core.model.entity.InstrumentType;
import sse.ngts.eztrader.plugin.core.model.entity.PBU;
import sse.ngts.eztrader.plugin.core.model.entity.RateType;
import sse.ngts.eztrader.plugin.core.model.entity.VoteCompanyOrder;
import sse.ngts.eztrader.plugin.core.model.entity.VoteEntity;

/**
 * 系统缓存区
 */

public class CacheZone {
    private static final Logger log = Logger.getLogger( CacheZone.class );

    /**
     * Skip-list maps keep keys sorted, so iteration runs in ascending key order. They reject null
     * keys and values, so putting an entity whose id is null throws NullPointerException.
     */
    public static Map<String, Instrument>  instrumentsMap = new ConcurrentSkipListMap<String, Instrument>();//标的信息
    public static Map<String, PBU> pbuMap = new ConcurrentSkipListMap<String, PBU>();//PBU信息
    public static Map<String, InstrumentRate> instrumentRateMap = new ConcurrentSkipListMap<String, InstrumentRate>();//利率信息
    public static Map<String, Dealer> dealerMap =  new ConcurrentSkipListMap<String, Dealer>();//交易员信息
    public static Map<String, GlobleTimes> globleTimeMap =  new ConcurrentSkipListMap<String, GlobleTimes>();//时间区间信息
    public static Map<String, InstrumentType> instrumentTypeMap = new ConcurrentSkipListMap<String, InstrumentType>();//标的类型信息
    /**
     * Keyed by the boxed rate-type number; getRateTypeName autoboxes its int argument to look it
     * up.
     */
    public static Map<Integer, RateType> rateTypeMap = new ConcurrentSkipListMap<Integer, RateType>();//利率计算规则信息

    /**
     * Null until setBizDate is called; getBizDateInDate expects the yyyyMMdd form.
     */
    public static String bizDate;//系统业务日期
    /**
     * These maxima are only stored and returned here; nothing in this class raises them, so
     * callers must keep them current.
     */
    public static long maxReqNum=0;  //最大请求流水号
    public static long maxPubNum=0;  //最大发布流水号
    public static long maxExecNum=0; //最大成交流水号
    public static long maxLocalRespNum=0; //最大本地响应流水号

    /**
     * Unlike the public counters below, these three are private and reachable only through their
     * getters and setters.
     */
    private static long enquiryCount = 0;//当前内存中询价流水数量
    private static long benquiryCount = 0;//当前内存中被询价流水数量
    private static long newsCount = 0;//当前内存中通知流水数量
    public static long reqNumCount=0;  //请求流水数量
    public static long pubNumCount=0;  //发布流水数量
    public static long execNumCount=0; //成交流水数量



    /**
     * Exposed only through getProcessorMap, which returns this live map itself, so callers' puts
     * land directly in the cache.
     */
    private static Map<String, String> processorMap = new ConcurrentSkipListMap<String, String>();//存储所在Processor名称

    public static  Map<String,VoteCompanyOrder> voteCompanyOrderMap =new ConcurrentSkipListMap<String,VoteCompanyOrder>();//议题内容
    /**
     * A plain HashMap nesting a map of string sets under each key; it is public with no accessor
     * in this class, so callers work on it directly.
     */
    public static  Map<String,Map<String,Set<String>>> voteCode2refcodeMap =new HashMap<String,Map<String,Set<String>>>();
    /**
     * Lists are grouped by meeting sequence through putVoteEntity. As a HashMap it accepts a null
     * key and gives no iteration order.
     */
    public static  Map<String, List<VoteEntity>> voteEntitiesMap = new HashMap<String, List<VoteEntity>>();//投票对象的集合

    public static  Map<String,String> getProcessorMap() {
        return processorMap;
    }
    public static Map<String, Instrument> getInstrumentsMap() {
        return instrumentsMap;
    }
    /**
     * 获取所有的合约代码
     * @return
     */
    public static List<String> getInstruments() {
        // Copies the keys into a new list in ascending key order, so a caller can change the list
        // without touching the cache.
        List<String> result = new ArrayList<String>();
        Iterator<String> iterator = instrumentsMap.keySet().iterator();
        while (iterator.hasNext()) {
            String next =  iterator.next();
            result.add(next);
        }
        return result;
    }
    public static Model[] getObjInstruments( ) {
        // The array is sized from size() before iterating. Each slot gets an anonymous Model whose
        // toString returns its name, which is set to the instrument key, so a list or combo box
        // shows the bare instrument id.
        Model[] models = new Model[instrumentsMap.size()];
        int i = 0;
        Iterator<String> iterator = instrumentsMap.keySet().iterator();
        while (iterator.hasNext()) {
            final String next = iterator.next();
            models[i]= new Model() {
                @Override
                public String toString() {
                    return getName();
                }
            };
            models[i].setName(next);
            i++;
        }
        return models;
    }

    /**
     * 获取Instrument
     * @param instrID
     * @return
     * */
    public static Instrument getInstrument(String instrID){
        // containsKey guards the get. On the skip-list map a null instrID throws
        // NullPointerException here rather than returning null.
        if(instrumentsMap.containsKey(instrID)){
            return instrumentsMap.get(instrID);
        }
        return null;
    }

    public static void putInstrument(Instrument instrument){
        // Keyed by getInstId, so a second instrument with the same id replaces the first.
        instrumentsMap.put(instrument.getInstId(),instrument);
    }

    public static String getSecurityName(String security) {
        Instrument instrument = getInstrument(security);
        if (instrument == null) {
            // An unknown code yields an empty string rather than null, so callers can display the
            // result directly.
            return "";
        }

        return instrument.getShortName();
    }

    /**
     * 根据标的代码获取标的品种类型
     *
     * @param security
     * @return
     */
    public static String getInstrSubTypeName(String security) {
        Instrument instrument = getInstrument(security);
        if (instrument == null) {
            return null;
        }

        // Two lookups: the instrument by code, then its sub-type in instrumentTypeMap. The result
        // is null if either lookup misses.
        return getInstrumentTypeName(instrument.getInstrSubType());
    }
    /**
     * 获取全部的标的类型
     * @return
     * */
    public static  Map<String,InstrumentType> getInstrumentTypeMap(){
        return  instrumentTypeMap ;
    }
    /**
     * 设置当前的标的类型
     * @param instrumentType
     * */
    public static void setInstrumentType(InstrumentType instrumentType){
        // Keyed by sub-type code, the same key getInstrSubTypeName later passes to
        // getInstrumentTypeName.
        instrumentTypeMap.put(instrumentType.getInstrSubType(),instrumentType);
    }
    /**
     * 根据标的类型 获取标的类型名称
     */
    public static String getInstrumentTypeName(String instrumentType) {
        if (instrumentTypeMap.containsKey(instrumentType)) {
            return  instrumentTypeMap.get(instrumentType).getInstrSubTypeName();
        }
        return null;
    }
    /**
     *获取全部的利率默认计算规则
     * @return
     * */
    public static Map<Integer, RateType> getRateTypeMap(){
        return rateTypeMap;
    }
    /**
     * 默认利率类型
     * @param rateType
     * */
    public static void putRateType(RateType rateType){
        rateTypeMap.put(rateType.getRateType() ,rateType);
    }
    /**
     * 利率类型
     * */
    public static String getRateTypeName(int rateType){
        if(rateTypeMap.containsKey(rateType)){
            return  rateTypeMap.get(rateType).getRateTypeName();
        }
        return null;
    }
    /**
     * 获取PBU map对象
     * */
    public static Map<String, PBU> getPbuMap() {
        return pbuMap;
    }
    /**
     * 获取指定的PBU对象
     * @param pbu
     * @return
     * */
    public static PBU getPbu(String pbu){
        // Null is checked first because containsKey on the skip-list map throws
        // NullPointerException for a null key.
        if(pbu==null){
            return null;
        }
        if(pbuMap.containsKey(pbu)){
            return  pbuMap.get(pbu);
        }
        return null;
    }
    /**
     * 添加PBU
     * @param pbu
     * */
    public static  void putPbu(PBU pbu){
        pbuMap.put(pbu.getPbu(),pbu);
    }
    /**
     * 获取全部的利率信息
     * @return
     * */
    public static Map<String, InstrumentRate> getInstrumentRateMap(){
        return instrumentRateMap;
    }

    /**
     *设置利率信息
     * @param instrumentRate
     * */
    public static void setInstrumentRate(InstrumentRate instrumentRate){
        // The key is the three values joined by + with no separator. getInstrumentRate finds the
        // entry only when given the same key built the same way.
        String key = instrumentRate.getRateType()+instrumentRate.getBeginDate()+instrumentRate.getEndDate();
        instrumentRateMap.put(key,instrumentRate);
    }
    /**
     *根据类型和时间段 获取对应利率信息
     * @param key 方案号+开始日+结束日
     * @return
     * */
    public static InstrumentRate getInstrumentRate(String key){
        if(instrumentRateMap.containsKey(key)){
            return  instrumentRateMap.get(key);
        }
        return null;
    }

    /**
     * 获取全部的交易员信息
     * @return
     * */
    public static Map<String, Dealer> getDealerMap() {
        return dealerMap;
    }
    /**
     *设置交易员信息
     * @param dealer
     * */
    public static void putDealer(Dealer dealer){
        // Keyed by dealer id; loading a dealer again overwrites the cached entry.
        dealerMap.put(dealer.getDealerId(),dealer);
    }
    /**
     * 获取交易员信息
     * @param key
     * @return
     * */
    public static Dealer getDealer(String key){
        if(dealerMap.containsKey(key)){
            return  dealerMap.get(key);
        }
        return null;
    }

    /**
     * 获取全部的时间范围信息
     * @return
     * */
    public static Map<String, GlobleTimes> getGlobleTimesMap(){
        return globleTimeMap;
    }
    /**
     * 设置时间范围信息
     * @param globleTimes
     * */
    public static void putGlobleTimesMap(GlobleTimes globleTimes){
        // Keyed by phase id, so each phase keeps one time range and a later one replaces it.
        globleTimeMap.put(globleTimes.getPhaseId(),globleTimes);
    }
    public static String getBizDate() {
        return bizDate;
    }

    public static void setBizDate(String bizDate) {
        CacheZone.bizDate = bizDate;
    }

    public static Date getBizDateInDate() {
        if (bizDate == null) {
            return null;
        }
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe and
        // this static method can run on many threads.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        try {
            // Parsing is lenient by default, so an out-of-range day or month rolls over instead of
            // failing. Characters after the parsed digits are ignored.
            return sdf.parse(bizDate);
        } catch (ParseException e) {
            log.error(e.getMessage(), e);
            return null;
        }
    }

    public static  long getMaxReqNum() {
        return maxReqNum;
    }

    public static  void setMaxReqNum(long reqnum) {
        maxReqNum  = reqnum;
    }

    public static  long getMaxPubNum() {
        return maxPubNum;
    }
    public static  void setMaxPubNum(long maxPubNum) {
        CacheZone.maxPubNum = maxPubNum;
    }
    public static  long getMaxExecNum() {
        return maxExecNum;
    }
    public static  void setMaxExecNum(long maxExecNum) {
        CacheZone.maxExecNum = maxExecNum;
    }
    public static  long getMaxLocalRespNum() {
        return maxLocalRespNum;
    }
    public static  void setMaxLocalRespNum(long maxLocalRespNum) {
        CacheZone.maxLocalRespNum = maxLocalRespNum;
    }

    public static  long getEnquiryCount() {
        return enquiryCount;
    }

    public static  void setEnquiryCount(long enquiryCount) {
        CacheZone.enquiryCount = enquiryCount;
    }

    public static  long getBenquiryCount() {
        return benquiryCount;
    }

    public static  void setBenquiryCount(long benquiryCount) {
        CacheZone.benquiryCount = benquiryCount;
    }

    public static long getNewsCount() {
        return newsCount;
    }

    public static void setNewsCount(long newsCount) {
        CacheZone.newsCount = newsCount;
    }

    public static  long getReqNumCount() {
        return reqNumCount;
    }

    public static  void setReqNumCount(long reqNumCount) {
        CacheZone.reqNumCount = reqNumCount;
    }

    public static  long getPubNumCount() {
        return pubNumCount;
    }

    public static  void setPubNumCount(long pubNumCount) {
        CacheZone.pubNumCount = pubNumCount;
    }

    public static  long getExecNumCount() {
        return execNumCount;
    }

    public static  void setExecNumCount(long execNumCount) {
        CacheZone.execNumCount = execNumCount;
    }

    /**
     * 获取全部的投票议题
     * @return
     */
    public static  Map<String, VoteCompanyOrder> getVoteCompanyOrderMap(){return voteCompanyOrderMap;};

    /**
     * 向voteCompanyOrderMap中添加元素
     * @param voteCompanyOrder
     */
    public static void putVoteCompanyOrder(VoteCompanyOrder voteCompanyOrder){
        // Keyed by meeting sequence, the same key putVoteEntity uses to group vote entities.
        voteCompanyOrderMap.put(voteCompanyOrder.getMeetingSeq(),voteCompanyOrder);
    }

    /**
     * 获取投票议题
     * @param key
     * @return
     * */
    public static VoteCompanyOrder getVoteCompanyOrder(String key){
        if(voteCompanyOrderMap.containsKey(key)){
            return voteCompanyOrderMap.get(key);
        }
        return null;
    }

    /**
     * 获取所有的议题回应本
     * @return
     */
    public static Map<String, List<VoteEntity>> getVoteEntityMap(){return voteEntitiesMap;};

    /**
     * 向voteEntitiesMap中添加元素
     * @param voteEntity
     */
    public static void putVoteEntity(VoteEntity voteEntity){
        // A null entity is ignored rather than stored.
        if (voteEntity == null){
            return;
        }
        String meetingSeqAsKey=voteEntity.getMeetingSeq();
        List<VoteEntity> voteEntities=voteEntitiesMap.get(meetingSeqAsKey);
        // The first entity for a meeting starts a new list; later ones are appended to the
        // existing list in arrival order.
        if(voteEntities == null){
            voteEntities=new ArrayList<VoteEntity>();
        }
        voteEntities.add(voteEntity);
        // The put is needed only for a new list. For an existing list it stores the same reference
        // again.
        voteEntitiesMap.put(meetingSeqAsKey,voteEntities);
    }

    /**
     * 获取VoteEntity列表
     * @param key
     * @return
     * */
    public static List<VoteEntity> getVoteEntities(String key){
        // Returns the live list held in the map, so changes made by the caller show up in the
        // cache.
        if(voteEntitiesMap.containsKey(key)){
            return voteEntitiesMap.get(key);
        }
        return null;
    }


}
