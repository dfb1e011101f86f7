/*
 * Computes a bond's yield from its net price for an instrument held in CacheZone, returning it as
 * a percentage string truncated to four decimals, or "" when it cannot be computed. getYield
 * copies the instrument's fields into the static fields, adds accrued interest to get the full
 * price, and takes the day after the business date as the settlement date. It then branches on the
 * issue way. "A" uses a simple-interest formula in the last coupon period and otherwise bisects
 * over getFullPriceByYield; "Z" and "P" use closed forms. Dates are yyyyMMdd integers counted
 * either on a 365-day calendar or with leap days added, and all helpers read the shared static
 * fields, so they depend on getYield having loaded them first.
 */
package sse.ngts.eztrader.plugin.core.common;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import org.apache.log4j.Logger;

import sse.ngts.eztrader.plugin.core.cache.CacheZone;
import sse.ngts.eztrader.plugin.core.model.entity.Instrument;
import sse.ngts.eztrader.plugin.core.model.entity.InstrumentRate;

/**
 * 收益率计算类
 */
public class YieldCal {

	
	private static Logger log = Logger.getLogger(YieldCal.class);
	
	
	/**
	 * These static fields hold the bond most recently loaded by getInstrumentsMap; getCurInterest,
	 * getFullPriceByYield and the formulas read them directly, so they only describe the
	 * instrument of the latest getYield call.
	 */
	private static double bondParValue;//债券面额
	private static String bondIssueWay;//发行方式				A:期    Z:贴现      P:定息
	private static String interestType;//计息类
	private static double couponRate;  //票面利率
	private static int floatingRateType;//浮动利率类型
	private static double floatingInterestSpread;//浮动利差
	private static double accruedInterest;//每百元应计利息
	private static int issueBeginDate;//起息日
	private static int maturityDate;  //到期日 
	private static String couponFrequency;//付息频度
        
    /**
     * 获得收益率
     * @param stockid 产品代码
     * @param netPrice 净价
     * @return 收益率
     */
    	public static synchronized String getYield(String stockid, double netPrice) {

    		//校验交易日期是否为空
    		if (CacheZone.getBizDate() == null
				|| CacheZone.getBizDate().isEmpty()) {
			// Every failure path of getYield returns the empty string rather than throwing, so
			// callers must treat "" as no result.
			log.error("交易日期为空");
	    	return "";
		}
    		//得到交易日期	
    		int calcDate = Integer.parseInt(CacheZone.getBizDate());

		double profit = 0;
		// 通过产品代码获取产品对象
		Instrument instrument = CacheZone
		.getInstrumentsMap().get(stockid);
		// The instrument is looked up here only to reject unknown codes; getInstrumentsMap looks
		// it up again and fills the static fields.
		if (instrument == null) {
			log.error("不存在该产品" + stockid);
			return "";
		}
		
		//获取产品信息，并设置到静态字段
		getInstrumentsMap(stockid);
		
		log.debug("Yield param [stockid=" + stockid
				+ ",bondParValue=" + bondParValue
				+ ",bondIssueWay=" + bondIssueWay
				+ ",interestType=" + interestType
				+ ",couponRate" + couponRate
				+ ",floatingRateType" + floatingRateType
				+ ",floatingInterestSpread" + floatingInterestSpread
				+ ",accruedInterest" + accruedInterest
				+ ",issueBeginDate" + issueBeginDate
				+ ",maturityDate=" + maturityDate
				+ ",couponFrequency" + couponFrequency  + "]");

		//计算全价
		double fullPrice = getFullPrice(netPrice, accruedInterest);

		//结算日为交易日的下一天
		calcDate = getDateAddDay(calcDate, 1);

		// Each path reads the static fields just filled in; calls are serialised so one call's
		// bond data is not overwritten by another.
		if (bondIssueWay.equals("A")) {
			// 期

			// 下一付息日已达到到期日，即处于最后一个付息周期
			if (getNextPayDate(issueBeginDate, calcDate, couponFrequency) >= maturityDate) {
				// 计算结算日到到期日剩余天数
				int restPayDays = getActualDays(calcDate, maturityDate);

				// 最后付息日
				int startPayDate = getLastPayDate(issueBeginDate, calcDate,
						couponFrequency);

				// 最近年票面求当期利息
				double curInterest = getCurInterest(startPayDate);

				// 付息频率
				int frequency = getFrequency(couponFrequency);

				// 如果剩余天数为0,则设置为1天（避免除零错误）
				if (restPayDays == 0) {
					restPayDays = 1;
				}

				// The coupon for one period is added to par, the full price is subtracted, and the
				// gain is annualised on 365 days. Example: par 100, curInterest 5, frequency 2,
				// fullPrice 101, 73 days left gives 1.5*365/(101*73) ≈ 0.074257, shown as
				// "7.4257".
				profit = (bondParValue + (curInterest / frequency)
				- fullPrice)
				* 365 / (fullPrice * restPayDays);

				return formatDouble(profit);

			} else {
				// 非最后付息周期，用二分法求收益率
				profit = getYieldBetweenLimits(-1, 100, calcDate,
						fullPrice);

				// The search runs over yields from -1 to 100 as decimal fractions and returns the
				// yield whose modelled full price matches fullPrice.
				return formatDouble(profit);
			}
			// 是贴现或者定息债券
		} else {
			// tmpDouble1 ends up as the days from settlement to the next pay date, and tmpDouble2
			// as the log of redemption over price.
			double tmpDouble1;
			double tmpDouble2;
			int dayDenominator;

			// Only "Z" and "P" have formulas in this branch; any other issue way yields "".
			if (!bondIssueWay.equals("Z") && !bondIssueWay.equals("P")) {
				return "";
			}

			// Only calendar years are compared, so issue 20200615 and maturity 20250615 give 5,
			// and so do 20201231 and 20250101.
			int totalYears = getYear(maturityDate) - getYear(issueBeginDate);

			double curInterest = 0;
			// For "P" the yearly interest is couponRate percent of par, e.g. 3.5 on par 100 gives
			// 3.5; "Z" keeps 0, so its redemption is par alone.
			if (bondIssueWay.equals("P")) {
				// 当前利息
				curInterest = couponRate * (bondParValue / 100);
			}

			// 得到结算日对应所在期的天数
			dayDenominator = 365;
			// For "Z" the denominator becomes the leap-aware length of the coupon year holding
			// settlement (365 or 366); "P" keeps 365.
			if (bondIssueWay.equals("Z")) {
				int lastPayDate = getLastPayDate(issueBeginDate, calcDate,
						couponFrequency);
				// Once the last pay date has reached maturity, the year ending at maturity is
				// measured instead of the year after the last pay date.
				if (lastPayDate >= maturityDate) {
					// 最后一期（不包括支付到期日）
					dayDenominator = getActualDaysIncludeLeap(rollYear(
							maturityDate, -1), maturityDate);
				} else {
					// 非最后一期（不包括支付到期日）
					dayDenominator = getActualDaysIncludeLeap(lastPayDate,
							rollYear(lastPayDate, 1));
				}
			}
			// 最后一期（支付日为到期日）
			if (rollYear(maturityDate, -1) <= calcDate) {
				// Within one year of maturity a simple-interest formula applies; "Z" counts leap
				// days here and "P" does not.
				int restPayDays;
				if (bondIssueWay.equals("Z")) {
					restPayDays = getActualDaysIncludeLeap(calcDate,
							maturityDate);
				} else {
					restPayDays = getActualDays(calcDate, maturityDate);
				}

				// 如果剩余天数为0,则设置为1天（避免除零错误）
				if (restPayDays == 0) {
					restPayDays = 1;
				}

				// Example: a "Z" bond with par 100, price 98, 146 days left and a 365-day
				// denominator gives 2*365/(98*146) ≈ 0.05102, shown as "5.1020".
				profit = (bondParValue + totalYears * curInterest - fullPrice)
				* dayDenominator / (fullPrice * restPayDays);

				return formatDouble(profit);
			}

			// getNextPayDate returns -1 for frequency "D", which is then replaced by the maturity
			// date.
			int nextPayDate = getNextPayDate(issueBeginDate, calcDate,
					couponFrequency);
			// 到期一次付息，下一支付日即到期日
			if (nextPayDate == -1) {
				nextPayDate = maturityDate;
			}

			if (bondIssueWay.equals("Z")) {
				tmpDouble1 = getActualDaysIncludeLeap(calcDate, nextPayDate);
			} else {
				tmpDouble1 = getActualDays(calcDate, nextPayDate);
			}

			// Whole years still left after the next pay date are added to the fractional period
			// before it.
			int restPayYears = getYear(maturityDate) - getYear(nextPayDate);

			// Solves (1+y)^t = (par + totalYears*curInterest)/price with t = days/dayDenominator +
			// restPayYears. Example: ratio 1.1 and t = 2 give exp(ln 1.1 / 2) - 1 ≈ 4.88%.
			tmpDouble2 = ((bondParValue + totalYears * curInterest) / fullPrice);

			tmpDouble2 = Math.log(tmpDouble2);

			tmpDouble1 = tmpDouble1 * 1.0;
			profit = tmpDouble2 / (tmpDouble1 / dayDenominator + restPayYears);
			profit = Math.exp(profit) - 1;

			return formatDouble(profit);
		}
    }
    
    /**
     * 获得全价
     * @param netPrice 净价
     * @param accruedInterest 应计利息
     * @return 全价
     */
    public static double getFullPrice(double netPrice, double accruedInterest)
	{
		double fullPrice = 0;
		// Adding 0.0005 and then truncating to three decimals rounds half up. Example: 99.5 +
		// 1.2344 → 100.7349 → 100.734, while 99.5 + 1.2346 → 100.7351 → 100.735.
		fullPrice = netPrice + (accruedInterest + 0.0005);
		// The BigDecimal is built from the decimal text of the double, so the truncation works on
		// the printed digits rather than on the binary expansion.
		BigDecimal b = new BigDecimal(String.valueOf(fullPrice));
		
		// 保留3位小数，截断
		fullPrice = b.setScale(3, BigDecimal.ROUND_DOWN).doubleValue();
		
		return fullPrice;
	}
    
    /**
     * 获取产品信息
     * @param stockid 产品代码
     */
    private static void getInstrumentsMap(String stockid){
    	Instrument instrument = CacheZone.getInstrumentsMap().get(stockid);
    	// If the code is missing, the fields keep the previous instrument's values; getYield
    	// rejects unknown codes before calling this.
    	if(instrument != null){
    		bondParValue = instrument.getBondParValue().doubleValue();
    		bondIssueWay = instrument.getBondIssueWay();
    		interestType = instrument.getInterestType();
    		couponRate = instrument.getCouponRate().doubleValue();
    		floatingRateType = instrument.getFloatingRateType();
    		floatingInterestSpread = instrument.getFloatingInterestSpread().doubleValue();
    		accruedInterest = instrument.getAccruedInterest().doubleValue();
    		// Both dates must be numeric yyyyMMdd strings; Integer.parseInt throws
    		// NumberFormatException otherwise.
    		issueBeginDate = Integer.parseInt(instrument.getIssueBeginDate());
    		maturityDate = Integer.parseInt(instrument.getMaturityDate());
    		couponFrequency = instrument.getCouponFrequency();
    	}
    }

    //求两个日期之间的天数
	private static int getActualDays(int startDate, int endDate)
	{
		int days1, days2;
		days1 = getDays(startDate);
		days2 = getDays(endDate);
		// Both ends use the 365-day count. Example: 20230301 minus 20230228 is 1, and 20240229 and
		// 20240301 map to the same count.
		return days2 - days1;
	}

	//检查是否为闰年
	public static int leap(int year)
	{
		// Returns 1 for Gregorian leap years and -1 otherwise, e.g. 2000 gives 1 and 1900 gives
		// -1.
		return ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) ? 1 : -1;
	}

	//计算自1970年起的天数（不计闰年）
	private static int getDays(int iDate)
	{
		int days;
		int iYear  = iDate / 10000;
		iYear      = iYear - 1970;

		days = iYear * 365;

		int iMonth = iDate / 100 % 100;

		// The cases fall through, so entering at month n adds the lengths of every earlier month,
		// with February always 28. Example: May adds 30+31+28+31 = 120, and January hits default
		// and adds 0.
		switch (iMonth)
		{
			case 12:
				days+=30;
			case 11:
				days+=31;
			case 10:
				days+=30;
			case 9:
				days+=31;
			case 8:
				days+=31;
			case 7:
				days+=30;
			case 6:
				days+=31;
			case 5:
				days+=30;
			case 4:
				days+=31;
			case 3:
				days+=28;
			case 2:
				days+=31;
				break;

			default:
				break;
		}

		// The day of the month is added on top, so 19700101 counts as 1.
		int iDay   = iDate % 100;
		days      += iDay;
		return days;
	}
	//判断两个日期间的天数，计入闰年
	private static int getActualDaysIncludeLeap(int startDate, int endDate)
	{
		int days1, days2;
		days1 = getDaysIncludeLeap(startDate);
		days2 = getDaysIncludeLeap(endDate);
		return days2 - days1;
	}
	//得到日期中包含闰年的天数
	private static int getDaysIncludeLeap(int iDate)
	{
		log.debug("getDaysIncludeLeap Date is " + iDate);
		int days = getDays(iDate);
		     //以1968年（闰年）为基准累加闰日
		     int years = iDate /10000 -1968;
		     int daysInYear = iDate - (iDate /10000 *10000);
		     int addDays = years /4;
		     //闰年中2月28日及之前尚未经过闰日
		     if( years % 4 == 0 && daysInYear<=228 ) addDays--;
		     if(addDays>=8) addDays--;
		     return days+addDays;
	}

	//得到两个日期间的天数
	public static int getDayTimes(int istartDate, int iendDate)
				throws ParseException {
			String startDate = String.valueOf(istartDate);
			String endDate = String.valueOf(iendDate);

			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			// SimpleDateFormat parses in the default time zone and throws ParseException on
			// unparseable text; the division keeps only whole 24-hour spans.
			long from = sdf.parse(startDate).getTime();
			long to = sdf.parse(endDate).getTime();
			int days = (int) ((to - from) / (1000 * 60 * 60 * 24));
			return days;
	}

	//计算当期利息（票面利率*百元面值）
	private static double getCurInterest(int calcDate)
	{
		double tmpRate=0.0;
		SimpleDateFormat   sdf   =   new   SimpleDateFormat( "yyyyMMdd");
		Date date=new Date();
		// Today's date is read from the system clock on each call.
		int dateToday=Integer.parseInt( sdf.format(date));
		//当前利息
		if (interestType.equals("X"))
			return (couponRate * (bondParValue / 100));

		//当前浮动利率
		if (interestType.equals("F"))
		{
		
			// For floating rates a calcDate later than today is capped to today, so the rate entry
			// is looked up for today.
			if(calcDate>dateToday)
				calcDate=dateToday;
			//获取当前基准利率表
			Iterator<?> i = CacheZone.getInstrumentRateMap().values().iterator();
			//获取对应的计算日期、利率类型的基准利率
			while(i. hasNext()){
				InstrumentRate instrumentRate = (InstrumentRate)i.next();
				// Begin and end dates are inclusive, and the first entry in the map's iteration
				// order that matches type and date wins.
				if(floatingRateType == instrumentRate.getRateType() && calcDate>= Integer.parseInt(instrumentRate.getBeginDate())&& calcDate<= Integer.parseInt(instrumentRate.getEndDate())){
					tmpRate = instrumentRate.getRateValue().doubleValue() +  floatingInterestSpread;
					// The coupon rate acts as a floor on the base rate plus spread, and the result
					// is scaled to par the same way as for fixed interest.
					if(couponRate > tmpRate){
						tmpRate = couponRate;
					}
					return (tmpRate * (bondParValue / 100));
				}
			}
			// A floating bond with no matching rate entry gets 0.0 interest; any interest type
			// other than "X" or "F" gets -1.
			return 0.0;
		}

		return (-1);
	}

	//得到频次（次数）。
	private static int getFrequency(String interestPaymentMethod)
	{
		//每次到期
		if (interestPaymentMethod.equals("D"))
			return -1;

		//每年支付
		if (interestPaymentMethod.equals("Y"))
		{
			// Yields payments per year: Y 1, H 2, Q 4, M 12 and D -1, and unknown codes fall back
			// to 1; a null code throws NullPointerException.
			return 1;
		}
		else
		{
			//半年支付
			if (interestPaymentMethod.equals("H"))
			{
				return 2;
			}
			else
			{
				//按季支付
				if (interestPaymentMethod.equals("Q"))
				{
					return 4;
				}
				else
				{
					//每月支付
					if (interestPaymentMethod.equals("M"))
					{
						return 12;
					}
					else
					{
						//默认每年支付一次
						return 1;
					}
				}
			}
		}
	}

	//得到付息间隔月数
	private static int getInterestPaymentMonths(String interestPaymentMethod)
	{
		//每次到期
		if (interestPaymentMethod.equals("D"))
			return -1;

		//每年支付
		if (interestPaymentMethod.equals("Y"))
		{
			// Yields months between payments, mirroring getFrequency: Y 12, H 6, Q 3, M 1 and D
			// -1, with unknown codes treated as 12.
			return 12;
		}
		else
		{
			//半年支付
			if (interestPaymentMethod.equals("H"))
			{
				return 6;
			}
			else
			{
				//按季支付
				if (interestPaymentMethod.equals("Q"))
				{
					return 3;
				}
				else
				{
					//每月支付
					if (interestPaymentMethod.equals("M"))
					{
						return 1;
					}
					else
					{
						//默认每年支付一次
						return 12;
					}
				}
			}
		}
	}
	
	//日期加上一个天数得到另一个日期
	private static int getDateAddDay(int iDate, int iDays){
		// 0 is returned when the date cannot be parsed, after the exception is logged.
		int tt = 0;
		String sDate = String.valueOf(iDate);
		Date date = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		try {

			// SimpleDateFormat is lenient by default, so an impossible date such as 20230230 rolls
			// over to 20230302 rather than failing.
			date = sdf.parse(sDate);
			tt = addDate(date, iDays);
		} catch (ParseException e) {
			log.info(e.getMessage(), e);
		}
		return tt;
	}
	
	
	//返回一个日期（date）加上day天后的一个日期
	private static int addDate(Date date, long day) {
		long time = date.getTime(); // 得到指定日期的毫秒数
		// day is a long, so the millisecond product does not overflow; the shift is in the default
		// time zone, e.g. 20231231 plus 1 gives 20240101.
		day = day * 24 * 60 * 60 * 1000; // 要加上的天数转换成毫秒数
		time += day; // 相加得到新的毫秒数
		Date newDate = new Date(time);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		String snewDate = sdf.format(newDate);
		int inewDate = Integer.parseInt(snewDate);
		return inewDate;

	}
	
	//日期加上月数
	private static int getDateAddMonth(int iDate, int iMonthsAdd)
	{
		int iYear = iDate / 10000;
		int iMonth = iDate / 100 % 100;
		int iDay   = iDate % 100;
		iMonth += iMonthsAdd;
		// Months are renormalised into 1..12 and the year is carried. Example: month 14 becomes
		// February of the next year, 0 becomes December of the previous year, and -1 becomes
		// (-13)/12 = -1 year with month 11.
		if (iMonth > 0)
		{
			iYear += (iMonth - 1) / 12;
			iMonth = ((iMonth - 1) % 12) + 1;
		}
		else
		{
			iYear += (iMonth - 12) / 12;
			iMonth = (iMonth % 12) + 12;
		}
		//日向下调整
		switch(iMonth)
		{
			// The day is clamped to the target month's length, so 20240131 plus one month gives
			// 20240228 even in a leap year.
			case 2: iDay = iDay > 28 ? 28 : iDay; break;//不考虑闰年
			case 4:
			case 6:
			case 9:
			case 11: iDay = iDay > 30 ? 30 : iDay; break;//小月调整到30号
			default: break;
		}
		return (iYear * 10000 + iMonth * 100 + iDay) ;
	} 
	/**
	 * Only the year changes and MMdd is kept as is, e.g. 20250615 rolled by -1 gives 20240615.
	 */
	private static int rollYear(int iDate,int iYears)
	{
		int year = iDate / 10000;
		year+=iYears;
		return (year * 10000 + iDate % 10000) ;
	}
	
	//得到年份
	private static int getYear(int iDate){
		return iDate / 10000;
	}
	
	//得到月份
	private static int getMonth(int iDate){
		return iDate % 10000 / 100;
	}
	
	
	//根据日期、频度、起息日得到下一支付日
	private static int getNextPayDate(int startPayDate, int calcDate, String interestPaymentMethod)
	{
		int months = getInterestPaymentMonths(interestPaymentMethod);
		if (months == -1)
			return (-1);
		
		// The pay count is estimated from the month difference, and one is subtracted so the first
		// candidate is at or before calcDate. Example: start 20200315, H, calcDate 20230401 gives
		// 37/6 - 1 = 5, so 20220915, then 20230315, then 20230915, which is returned. The result
		// is always strictly after calcDate.
		int payTimes = ((getYear(calcDate) * 12 + getMonth(calcDate)) - (getYear(startPayDate) * 12 + getMonth(startPayDate))) / months - 1;
		int nextPayDate = getDateAddMonth(startPayDate , payTimes * months);
		while (nextPayDate <= calcDate)
		{
			payTimes++;
			nextPayDate = getDateAddMonth(startPayDate , payTimes * months);
		}
		return nextPayDate;
	}

    //根据日期、频度、起息日得到上一支付日
	private static int getLastPayDate(int startPayDate, int calcDate, String interestPaymentMethod)
	{
		int months = getInterestPaymentMonths(interestPaymentMethod);
		if (months == -1)
			return (-1);
		
		// The loop starts one period beyond the estimate and steps back to the last pay date on or
		// before calcDate; in the same example it tries 20230915 and then returns 20230315.
		int payTimes = ((getYear(calcDate) * 12 + getMonth(calcDate)) - (getYear(startPayDate) * 12 + getMonth(startPayDate))) / months + 1;
		int lastPayDate = getDateAddMonth(startPayDate , payTimes * months);		
		while (lastPayDate > calcDate)
		{
			payTimes--;
			lastPayDate = getDateAddMonth(startPayDate , payTimes * months);
		}
		return lastPayDate;
	}
	
	//根据日期、频度、起息日、到期日得到剩余付息期数
	private static int getRestPayTimes(int startPayDate, int firstPayDate, int calcDate, String issueType)
	{
	    // Remaining periods equal all periods up to maturity minus those already paid by calcDate.
	    return getAllTimes(startPayDate, firstPayDate, issueType)
        - getPayTimes(startPayDate, calcDate, issueType);
	}
	
	//根据日期、频度、起息日、到期日得到总共付息期数
	private static int getAllTimes(int startPayDate, int firstPayDate, String interestPaymentMethod)
	{
		int payTimes;
		int months = getInterestPaymentMonths(interestPaymentMethod);
		if (months == -1)
			return (-1);
		// Only months are compared and days are ignored, e.g. 20200315 to 20250315 at H gives 60/6
		// = 10 periods.
		int payMonths = (getYear(firstPayDate) * 12 + getMonth(firstPayDate)) - (getYear(startPayDate) * 12 + getMonth(startPayDate));
		payTimes = payMonths / months;
		return payTimes;
	}
	
	//根据日期、频度、起息日得到已付息期数
	private static int getPayTimes(int startPayDate, int calcDate, String interestPaymentMethod)
	{
		int payTimes;
		int months = getInterestPaymentMonths(interestPaymentMethod);
		if (months == -1)
	            return (-1);
	    // Uses the same estimate-and-step-back scheme as getLastPayDate but returns the count,
	    // which is 6 in the example above.
	    payTimes = ((getYear(calcDate) * 12 + getMonth(calcDate)) - (getYear(startPayDate) * 12 + getMonth(startPayDate))) / months + 1;
	    
	    //超过计算日的付息日回退到前一期
	    int lastPayDate = getDateAddMonth(startPayDate, payTimes * months);
	            
	    while (lastPayDate > calcDate){
	    	payTimes--;
	    	lastPayDate = getDateAddMonth(startPayDate, payTimes * months);
	    }
	    return payTimes;
	}
	
	//在指定的 Bottom 与 Top 之间用二分法计算合适的收益率
	private static double getYieldBetweenLimits(double iBottom, double iTop, int calcDate,double fullPrice)
	{
		// The tolerance applies to the price difference, not to the yield.
		double precision = 0.000001;
		double bottom = iBottom;
		double top = iTop;
		double middle = (bottom + top) / 2;
		double topFullPrice = getFullPriceByYield(calcDate, top);
		double middleFullPrice = getFullPriceByYield(calcDate, middle);
		double bottomFullPrice;
		while (Math.abs(middleFullPrice - fullPrice) > precision)
		{
			// If the middle and top prices lie on opposite sides of the target, the root is in the
			// upper half and bottom moves up; otherwise top moves down and keeps its price.
			if ((middleFullPrice - fullPrice) * (topFullPrice - fullPrice) < 0)
			{
				bottom = middle;
				middle = (bottom + top) / 2;
				// The loop stops once the interval can no longer be halved in double precision.
				if ((middle == bottom) || (middle == top))
					break;
				middleFullPrice = getFullPriceByYield(calcDate, middle);
			}
			else
			{
				top = middle;
				topFullPrice = middleFullPrice;
				middle = (bottom + top) / 2;
				if ((middle == bottom) || (middle == top))
					break;
				
				middleFullPrice = getFullPriceByYield(calcDate, middle);
			}
		}
		// After such a stop the bound whose price lies closer to the target is returned; bottom's
		// price is only computed here.
		if ((middle == bottom) || (middle == top))
		{
			bottomFullPrice = getFullPriceByYield(calcDate, bottom);
			if (Math.abs(bottomFullPrice - fullPrice) < Math.abs(topFullPrice - fullPrice))
				middle = bottom;
			else
				middle = top;
		}
		return middle;		
	}	
	
	//根据收益率计算全价
	public static double getFullPriceByYield(int calcDate, double yield)
	{
		double fullPrice = 0;
		double tmpValue1 = 0;
		double tmpValue2 = 0;
		double nextInterest = 0;
		double curInterest = 0;
		
		int nextPayDate;
		int restPayDays;
		int restPayTimes;
		int lastPayDate;

		// Only "A" bonds are priced; any other issue way returns 0.
		if (bondIssueWay.equals("A"))
		{
			if (getNextPayDate(issueBeginDate, calcDate, couponFrequency) != maturityDate)
			{
				nextPayDate = getNextPayDate(issueBeginDate, calcDate, couponFrequency);
				restPayDays = getActualDays(calcDate, nextPayDate);
				restPayTimes = getRestPayTimes(issueBeginDate, maturityDate, calcDate, couponFrequency);
				// The exponent is the fraction of a period until the next payment, and the
				// per-period rate is yield/frequency. Example: 73 days at H gives 0.4, and yield
				// 0.05 gives base 1.025.
				tmpValue1 = restPayDays * (getFrequency(couponFrequency) * 1.0) / 365;
				tmpValue2 = 1 + yield / (getFrequency(couponFrequency) * 1.0);
				nextInterest = getCurInterest(calcDate);
				// Coupons priced at calcDate's rate are discounted at exponents t, t+1 and so on
				// for restPayTimes-1 periods; the final flow of par plus the coupon at the last
				// pay date's rate is discounted at t+restPayTimes-1.
				for (int i = 0; i < restPayTimes - 1; i++)
					fullPrice += (nextInterest / (getFrequency(couponFrequency) * 1.0)) / Math.pow(tmpValue2, tmpValue1 + i);
				lastPayDate = getLastPayDate(issueBeginDate, calcDate, couponFrequency);
				
				curInterest = getCurInterest(lastPayDate);
				
				fullPrice += (bondParValue + curInterest / (getFrequency(couponFrequency) * 1.0)) / Math.pow(tmpValue2, tmpValue1 + restPayTimes - 1);
			}
			else
			{
				fullPrice =0.0;
			}
		}
		
		return fullPrice;
	}
	
	//  保留4位小数，截断(非科学计数法)
	private static String formatDouble(double d) {
		// The value is scaled to a percentage and truncated toward zero to four places, so
		// -1.23456 becomes "-1.2345"; toPlainString avoids exponent notation.
		BigDecimal b = new BigDecimal(d*100);
		String db = b.setScale(4, BigDecimal.ROUND_DOWN).toPlainString();	
		return db;
	}

}
