/*
 * Drives the ATP mode of the plugin. The docking calls pass straight to a ViewController.
 * loadDataFromEzSTEP loads restriction parameters, then reads reference rows to set the business
 * date and the global time table, and calls delBizDateData on the block trading report, bond
 * issue, intention, fixed-price, post-fixed-price and vote DAOs. After that it loads
 * request/response, execution report and public stream data. Reference failures are rethrown only
 * when the reference check setting is on; otherwise they are logged and loading continues. reset
 * zeroes the CacheZone sequence maxima and empties the global time map.
 */
package sse.ngts.eztrader.plugin.app.ctrl.atp;

import java.util.List;

import org.apache.log4j.Logger;

import sse.ngts.eztrader.plugin.app.ctrl.AbstractController;
import sse.ngts.eztrader.plugin.blockfixprice.database.jdbc.EzTraderJDBCFixPriceDAOMgr;
import sse.ngts.eztrader.plugin.blockintention.database.jdbc.EzTraderJDBCIntentionDAOMgr;
import sse.ngts.eztrader.plugin.blocktradingreport.database.jdbc.EzTraderJDBCTradingReportDAOMgr;
import sse.ngts.eztrader.plugin.bondissue.database.jdbc.EzTraderJDBCBondissueDAOMgr;
import sse.ngts.eztrader.plugin.core.cache.CacheZone;
import sse.ngts.eztrader.plugin.core.config.EzTraderConfig;
import sse.ngts.eztrader.plugin.core.config.EzTraderUserConfig;
import sse.ngts.eztrader.plugin.core.model.entity.GlobleTimes;
import sse.ngts.eztrader.plugin.core.model.entity.ReferData;
import sse.ngts.eztrader.plugin.core.parser.ReferDataParser;
import sse.ngts.eztrader.plugin.database.jdbc.EzTraderJDBCDAOMgr;
import sse.ngts.eztrader.plugin.postfixprice.database.jdbc.EzTraderJDBCPostFixPriceDAOMgr;
import sse.ngts.eztrader.plugin.vote.database.jdbc.EzTraderJDBCVoteDAOMgr;

/**
 * ATP业务控制类
 * <p>描述: ATP业务控制类</p>
 * <p>主题: EzTrader</p>
 */
public class ATPController extends AbstractController
{
	private static final Logger log = Logger.getLogger(ATPController.class);
	
	/**
	 * 视图控制类
	 */
	ViewController viewController = new ViewController();
	
	/**
	 * 显示平台
	 */
	@Override
	public void dock()
	{
		viewController.dock();
	}
	
	/**
	 * 初始化子视图
	 */
	@Override
	public void initDock()
	{
		viewController.initDock();
	}
	
	/**
	 * 退出平台
	 */
	@Override
	public void undock()
	{
		viewController.undock(); 
	}
	
	/**
	 * 加载参考数据
	 */
	@Override
	public boolean loadDataFromEzSTEP() throws Throwable
	{
		boolean result = true;
		
		// Cleared before loading so that a ceiling flag left by an earlier run does not make this
		// run return false; the check after the loaders reads it.
		this.isRecordCeiling = false;
		
		// 加载预限制限制参数
		this.loadPreReff();
		
		// delBizDateData shares this try with loadReferData, so it is skipped whenever reference
		// loading throws, and its own failures are handled like reference failures.
		try
		{
			// 加载参考数据
			this.loadReferData();
			//删除历史数据表里以前的数据
			this.delBizDateData(CacheZone.getBizDate());
		} catch (Throwable e)
		{
			log.error(e.getMessage(), e);
			
			// With the check on, the rethrow means the caller sees the exception rather than the
			// false result; with it off, the error is only logged.
			if (EzTraderConfig.getInstance().isCheckRefData())
			{
				result = false;
				throw e;
			}
		}
		
		// 加载申报数据
		this.loadReqRespData();
		
		// 加载成交回报数据
		this.loadExecReportData();
		
		// 加载公有流数据
		this.loadPubData();	
		
		//当申报数据超达最大限额时返回不在加载数据
		if (this.isRecordCeiling == true)
		{
			// A ceiling hit returns false even when reference loading succeeded.
			return false;
		}
		
		return result;
	}
	
	/**
	 * Zeroes the four maximum sequence counters and clears only the global time map; other
	 * CacheZone maps are left as they are in this mode.
	 */
	@Override
	public void reset()
	{
		CacheZone.setMaxExecNum(0l);
		CacheZone.setMaxLocalRespNum(0l);
		CacheZone.setMaxPubNum(0l);
		CacheZone.setMaxReqNum(0l);
		
		CacheZone.getGlobleTimesMap().clear();
	}
	
	/**
	 * 初始化参考数据
	 * @throws Throwable 
	 */
	private void loadReferData() throws Throwable
	{
		// Every row overwrites the cached business date, so the last row's date is the one kept
		// and checked. Only table code "C" is parsed here, into GlobleTimes, and other codes are
		// ignored. The method throws when the query returns nothing, when the final date is blank,
		// or when no global time row parsed to a non-null value.
		String tablIdCode = null;
		String bizDate = null;
		List<ReferData> referData = null;
		boolean hasGlobleTime = false;
		
		// 查询参考数据
		referData = EzTraderJDBCDAOMgr.getParseReferDataDAO().query();
		
		if (referData != null && !referData.isEmpty())
		{
			
			for (ReferData data : referData)
			{
				tablIdCode = data.getTablIdCod();
				bizDate = data.getBizdate();
				
				CacheZone.setBizDate(bizDate);
				
				ReferDataParser parseReferText = new ReferDataParser(data);
				
				// 全局时间表
				if (tablIdCode.equals("C"))
				{
					GlobleTimes globleTimes = parseReferText.parseGlobalTime();
					if (globleTimes != null)
					{
						CacheZone.putGlobleTimesMap(globleTimes);
						hasGlobleTime = true;
					}
					
				} 

			}
			// For example, if the first row carries a date and the last row a blank one, CacheZone
			// ends up holding the blank and this throws.
			if (bizDate == null || bizDate.trim().isEmpty())
			{
				throw new Exception("交易日期为空");
			}
			
			if (!hasGlobleTime)
			{
				log.error("hasGlobleTime="+ hasGlobleTime);
				StringBuffer buf = new StringBuffer();
				buf.append("[");
				buf.append("全局时间表");
				buf.append("]不存在，请检查！如不需校验请修改EzTrader.ini文件中的ref.check为true");
				throw new Exception("参考数据不完整" + buf.toString());
			}
		} else
		{
			// The message names the configured reference table so the empty source can be found.
			throw new Exception(EzTraderUserConfig.getInstance().getDbConfig().getPubTableDb().getTableName("ReferenceTable") + "表中参考数据为空");
		}
	}
	
	
	private void delBizDateData(String bizDate) throws Throwable
	{
		// A null date skips all deletions. The date itself is not passed to the DAOs; it only
		// decides whether they are called.
		if (bizDate == null){
			return;
		}
		EzTraderJDBCTradingReportDAOMgr.getTradingReportOrderDAO().delBizDateData();
		EzTraderJDBCTradingReportDAOMgr.getTradingReportTradeDAO().delBizDateData();
		
		EzTraderJDBCBondissueDAOMgr.getBondissueDAO().delBizDateData();
		EzTraderJDBCBondissueDAOMgr.getBondissueTradeDAO().delBizDateData();
		
		EzTraderJDBCIntentionDAOMgr.getIntentionDAO().delBizDateData();
		
		EzTraderJDBCFixPriceDAOMgr.getFixPriceOrderDAO().delBizDateData();
		EzTraderJDBCFixPriceDAOMgr.getFixPriceTradeDAO().delBizDateData();
		
		EzTraderJDBCPostFixPriceDAOMgr.getPostFixPriceDAO().delBizDateData();
		EzTraderJDBCPostFixPriceDAOMgr.getPostFixPriceTradeDAO().delBizDateData();

		EzTraderJDBCVoteDAOMgr.getVoteOrderDAO().delBizDateData();
	}
}
