/*
 * Turns one pipe-delimited reference data record into an entity: a bond instrument, dealer, PBU,
 * rate table row, global trading phase time, instrument subtype or rate type. Each parse method
 * splits the ReferData text on '|', demands an exact field count, trims every field and fills a
 * fresh entity. Numeric fields arrive as integers with an implied decimal point; they are
 * zero-padded to a fixed width and a '.' is inserted at a fixed position to build the BigDecimal.
 * Any failure inside a method, a bad number included, is rethrown as ParseReferException with a
 * Chinese or English prefix naming the record kind.
 */
package sse.ngts.eztrader.plugin.core.parser;

import java.math.BigDecimal;
import java.util.regex.Pattern;

import sse.ngts.eztrader.plugin.core.exception.ParseReferException;
import sse.ngts.eztrader.plugin.core.model.entity.Dealer;
import sse.ngts.eztrader.plugin.core.model.entity.GlobleTimes;
import sse.ngts.eztrader.plugin.core.model.entity.Instrument;
import sse.ngts.eztrader.plugin.core.model.entity.InstrumentRate;
import sse.ngts.eztrader.plugin.core.model.entity.InstrumentType;
import sse.ngts.eztrader.plugin.core.model.entity.PBU;
import sse.ngts.eztrader.plugin.core.model.entity.RateType;
import sse.ngts.eztrader.plugin.core.model.entity.ReferData;

public class ReferDataParser {
    /**
     * Matches a string made only of digits, the empty string included; parseGlobalTime then
     * rejects empty times through its length check.
     */
    private static Pattern numberPattern = Pattern.compile("[0-9]*");
    private ReferData referData = null;

    /**
     * Each parse method reads this same text, so one instance serves one record and its caller
     * chooses the method that matches the record's layout.
     */
    public ReferDataParser(ReferData referData) {
        this.referData = referData;
    }

    /* 产品解析 */
    public Instrument parseInstrument() throws ParseReferException {
        
        Instrument instrument = new Instrument();
        String text = referData.getText();
        // The limit of -1 keeps trailing empty fields, so "a|b|" splits into three elements and
        // the count check sees every separator.
        String[] array = text.split("\\|",-1);
        if (array.length != 16)
            throw new ParseReferException("产品字段长度不等于[ 16]");
        try {
            // 1,[债券代码]
            String instId = array[0].trim();
            // 2,[债券名称]
            String shortName = array[1].trim();
            // 3,[债券子类型]
            String instrSubType = array[2].trim();
            // 4,[初始面额]
            String format = "%011d";
            // Par value has three implied decimals: 100000 pads to "00000100000", and the '.'
            // after eight digits gives "00000100.000", which is 100.000.
            String temp = String.format(format, Integer.valueOf(array[3].trim()));
            int indexDot = 8;
            BigDecimal bondParValue = new BigDecimal(temp.substring(0, indexDot) + "." + temp.substring(indexDot));
            // 5,[发行方式]
            String bondIssueWay = array[4].trim();
            // 6,[计息方式]
            String interestType = array[5].trim();
            // 7,[票面利率]
            format = "%011d";
            // Coupon rate has four implied decimals: 35000 pads to "00000035000", and the '.'
            // after seven digits gives "0000003.5000", which is 3.5000.
            indexDot = 7;
            temp = String.format(format, Integer.valueOf(array[6].trim()));
            BigDecimal couponRate = new BigDecimal(temp.substring(0, indexDot) + "." + temp.substring(indexDot));
            // 8,[浮息基准]
            int floatingRateType = Integer.valueOf(array[7].trim());
            // 9,[浮息利差]
            format = "%011d";
            indexDot = 7;
            // The float spread uses the same eleven-digit, four-decimal layout as the coupon rate.
            temp = String.format(format, Integer.valueOf(array[8].trim()));
            BigDecimal floatingInterestSpread = new BigDecimal(temp.substring(0, indexDot) + "."
                    + temp.substring(indexDot));
            // 10,[应计利息额]
            format = "%011d";
            temp = String.format(format, Integer.valueOf(array[9].trim()));
            // Accrued interest has eight implied decimals: 123456789 pads to "00123456789", and
            // the '.' after three digits gives "001.23456789", which is 1.23456789.
            indexDot = 3;
            BigDecimal accruedInterest = new BigDecimal(temp.substring(0, indexDot) + "." + temp.substring(indexDot));
            // 11,[发行日期]
            String issueBeginDate = array[10].trim();
            // 12,[到期日]
            String maturityDate = array[11].trim();
            // 13,[付息频率]
            String couponFrequency = array[12].trim();
            // 14,[时间戳]
            String timeStamp = array[13].trim();
            // 15,[状态]
            String status = array[14].trim();
            // 16,[退市日期]
            String delistingDate = array[15].trim();
            instrument.setInstId(instId);
            instrument.setShortName(shortName);
            instrument.setInstrSubType(instrSubType);
            instrument.setBondParValue(bondParValue);
            instrument.setBondIssueWay(bondIssueWay);
            instrument.setInterestType(interestType);
            instrument.setCouponRate(couponRate);
            instrument.setFloatingRateType(floatingRateType);
            instrument.setFloatingInterestSpread(floatingInterestSpread);
            instrument.setAccruedInterest(accruedInterest);
            instrument.setIssueBeginDate(issueBeginDate);
            instrument.setMaturityDate(maturityDate);
            instrument.setCouponFrequency(couponFrequency);
            instrument.setTimeStamp(timeStamp);
            instrument.setStatus(status);
            instrument.setDelistingDate(delistingDate);
        } catch (Exception ex) {
            throw new ParseReferException("产品解析错误:" + ex.getMessage());
        }
        return instrument;
    }

    /* 经销商信息解析 */
    public Dealer parseDealer() throws ParseReferException {
        
        Dealer dealer = new Dealer();
        String text = referData.getText();
        String[] array = text.split("\\|",-1);
        // The dealer record must have exactly three fields: dealer ID, dealer type and short name.
        if (array.length != 3)
            throw new ParseReferException("经销商字段长度不等于[ 3]");
        try {
            String dealerId = array[0].trim();
            String dealerType = array[1].trim();
            String shortName = array[2].trim();
            dealer.setDealerId(dealerId);
            dealer.setDealerType(dealerType);
            dealer.setShortName(shortName);
        } catch (Exception ex) {
            throw new ParseReferException("Dealer parse error：" + ex.getMessage());
        }
        return dealer;
    }

    /* PBU信息解析 */
    public PBU parsePbu() throws ParseReferException {
        
        PBU pbu = new PBU();
        String text = referData.getText();
        String[] array = text.split("\\|",-1);
        // Exactly two fields: the dealer ID and the PBU code that belongs to it.
        if (array.length != 2)
            throw new ParseReferException("PBU字段长度 不等于[ 2]");
        try {
            String dealerId = array[0].trim();
            String spbu = array[1].trim();
            pbu.setDealerId(dealerId);
            pbu.setPbu(spbu);
        } catch (Exception ex) {
            throw new ParseReferException("PBU parse error：" + ex.getMessage());
        }
        return pbu;
    }

    /* 利率表解析 */
    public InstrumentRate parseInstrumentRate() throws ParseReferException {
        
        InstrumentRate instrumentRate = new InstrumentRate();
        String text = referData.getText();
        String[] array = text.split("\\|",-1);
        if (array.length != 4)
            throw new ParseReferException("利率表字段长度不等于[ 4]");
        try {
            int rateType = Integer.valueOf(array[0].trim());
            String beginDate = array[1].trim();
            String endDate = array[2].trim();
            // The rate value has five implied decimals on a ten-digit width: 250000 pads to
            // "0000250000", and the '.' after five digits gives "00002.50000", which is 2.50000.
            String format = "%010d";
            String temp = String.format(format, Integer.valueOf(array[3].trim()));
            int indexDot = 5;
            BigDecimal rateValue = new BigDecimal(temp.substring(0, indexDot) + "." + temp.substring(indexDot));
            instrumentRate.setRateType(rateType);
            instrumentRate.setBeginDate(beginDate);
            instrumentRate.setEndDate(endDate);
            instrumentRate.setRateValue(rateValue);
        } catch (Exception ex) {
            throw new ParseReferException("利率表解析错误：" + ex.getMessage());
        }
        return instrumentRate;
    }

    /* 全局时间表解析 */
    public GlobleTimes parseGlobalTime() throws ParseReferException {
        
        GlobleTimes globleTimes = new GlobleTimes();
        String text = referData.getText();
        String[] array = text.split("\\|",-1);
        if (array.length != 3)
            throw new ParseReferException("全局时间表字段长度 不等于[ 3]");
        try {
            String phaseId = array[0].trim();
            String beginTime = array[1].trim();
            String endTime = array[2].trim();
            // Checks run in order: digits only, then begin not after end, then at least six digits
            // each; a failure thrown here is caught below and rethrown with the "全局时间表解析失败："
            // prefix.
            if (!numberPattern.matcher(beginTime).matches() || !numberPattern.matcher(endTime).matches())
                throw new ParseReferException("非数字类型的时间格式");
            // A string comparison, so it orders the times as numbers only when both have the same
            // number of digits: "093000" against "113000" passes.
            if (beginTime.compareTo(endTime) > 0)
                throw new ParseReferException("非正确的时间段");
            if (beginTime.length() < 6 || endTime.length() < 6)
                throw new ParseReferException("非正确的时间格式");
            globleTimes.setPhaseId(phaseId);
            globleTimes.setBeginTime(beginTime);
            globleTimes.setEndTime(endTime);
        } catch (Exception ex) {
            throw new ParseReferException("全局时间表解析失败：" + ex.getMessage());
        }
        return globleTimes;
    }

    /* 产品子类型解析 */
    public InstrumentType parseInstrumentType() throws ParseReferException {
        
        InstrumentType instrumentType = new InstrumentType();
        String text = referData.getText();
        String[] array = text.split("\\|",-1);
        // Exactly two fields, the subtype code and its name, both kept as strings.
        if (array.length != 2)
            throw new ParseReferException("产品子类型表字段长度不等于[ 2]");
        try {
            String subType = array[0].trim();
            String subTypeName = array[1].trim();
            instrumentType.setInstrSubType(subType);
            instrumentType.setInstrSubTypeName(subTypeName);
        } catch (Exception ex) {
            throw new ParseReferException("产品子类型表解析错误：" + ex.getMessage());
        }
        return instrumentType;
    }

    /* 利率类型解析 */
    public RateType parseRateType() throws ParseReferException {
        
        RateType rateType = new RateType();
        String text = referData.getText();
        String[] array = text.split("\\|",-1);
        if (array.length != 2)
            throw new ParseReferException("利率类型表字段长度不等于[ 2]");
        try {
            // The rate type code must parse as an int; anything else fails through the catch
            // below.
            int irateType = Integer.valueOf(array[0].trim());
            String rateTypeName = array[1].trim();
            rateType.setRateType(irateType);
            rateType.setRateTypeName(rateTypeName);
        } catch (Exception ex) {
            throw new ParseReferException("利率类型表解析错误：" + ex.getMessage());
        }
        return rateType;
    }
}
