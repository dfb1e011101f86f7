/*
 * The default-mode controller. Loading prepares the embedded tables and restriction parameters,
 * then parses reference rows into instruments, dealers, PBUs, instrument rates, global times,
 * instrument types and rate types. The first four go both to the embedded database and to
 * CacheZone. Request, execution and public stream data are loaded after that. undock runs reset,
 * clearing the CacheZone maps, market prices and trades, before restoring the view, and disconnect
 * closes the JDBC factory connections, only logging failures.
 */
package sse.ngts.eztrader.plugin.app.ctrl.def;

import java.util.List;

import org.apache.log4j.Logger;

import sse.ngts.common.core.framework.chain.ChainServiceImpl;
import sse.ngts.common.core.framework.chain.SimpleEvent;
import sse.ngts.eztrader.plugin.app.ctrl.AbstractController;
import sse.ngts.eztrader.plugin.core.cache.CacheZone;
import sse.ngts.eztrader.plugin.core.chain.EzTraderEID;
import sse.ngts.eztrader.plugin.core.config.EzTraderConfig;
import sse.ngts.eztrader.plugin.core.config.EzTraderUserConfig;
import sse.ngts.eztrader.plugin.core.model.entity.Dealer;
import sse.ngts.eztrader.plugin.core.model.entity.GlobleTimes;
import sse.ngts.eztrader.plugin.core.model.entity.Instrument;
import sse.ngts.eztrader.plugin.core.model.entity.InstrumentRate;
import sse.ngts.eztrader.plugin.core.model.entity.InstrumentType;
import sse.ngts.eztrader.plugin.core.model.entity.PBU;
import sse.ngts.eztrader.plugin.core.model.entity.RateType;
import sse.ngts.eztrader.plugin.core.model.entity.ReferData;
import sse.ngts.eztrader.plugin.core.parser.ReferDataParser;
import sse.ngts.eztrader.plugin.database.jdbc.EzTraderJDBCDAOMgr;
import sse.ngts.eztrader.plugin.database.jdbc.EzTraderJDBCFactoryMgr;
import sse.ngts.eztrader.plugin.market.cache.MarketCacheZone;
import sse.ngts.eztrader.plugin.trade.cache.TradeCacheZone;

/**
 * 缺省业务控制类
 * <p>描述: 缺省业务控制类</p>
 * <p>主题: EzTrader</p>
 */
public class DefaulController extends AbstractController
{
	private static final Logger log = Logger.getLogger(DefaulController.class);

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
	 * 退出平台
	 */
	@Override
	public void undock()
	{
		// Caches are emptied before the view switch, so a later dock starts without stale
		// reference, market or trade entries.
		reset();
		viewController.undock(); 
		
	}
	
	/**
	 * 加载参考数据
	 */
	@Override
	public boolean loadDataFromEzSTEP() throws Throwable
	{
		boolean result = true;
		
		this.isRecordCeiling = false;
				
		// 初始化内置数据库
		this.initEmbedDB();
	
		// 加载预限制限制参数
		this.loadPreReff();
		
		try
		{
			// 加载参考数据
			this.loadReferData();
		} catch (Throwable e)
		{
			log.error(e.getMessage(), e);
			
			// Same policy as the ATP mode: rethrow when checking is on, otherwise log and keep
			// loading.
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
			return false;
		}
				
		return result;
	}
	
	/**
	 * 初始化参考数据
	 * @throws Throwable 
	 */
	private void loadReferData() throws Throwable
	{
		// Each row overwrites the cached business date, so the last row's date wins. Codes H, I,
		// J, K, C, L and M are handled, and other codes are ignored. H to K and C only set their
		// found flag when parsing returns non-null. L and M are cached without a null check and
		// set no flag, so they are never required.
		String tablIdCode = null;
		String bizDate = null;
		List<ReferData> referData = null;
		boolean hasInstrument = false;
		boolean hasDealer = false;
		boolean hasPbu = false;
		boolean hasInstrumentRate = false;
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
				
				// 产品信息表
				if (tablIdCode.equals("H"))
				{
					Instrument instrument = parseReferText.parseInstrument();
					if (instrument != null)
					{
						// The row is inserted before it is cached, so if the insert throws, the
						// instrument is not cached and the whole load ends in the caller's catch.
						EzTraderJDBCDAOMgr.getInstrumentDAO().insert(instrument);
						CacheZone.putInstrument(instrument);
						hasInstrument = true;
					}
				} 
				// 交易商信息表
				else if (tablIdCode.equals("I"))
				{
					Dealer dealer = parseReferText.parseDealer();
					if (dealer != null)
					{
						EzTraderJDBCDAOMgr.getDealerDAO().insert(dealer);
						CacheZone.putDealer(dealer);
						hasDealer = true;
					}
				}
				// 交易商与PBU关系表
				else if (tablIdCode.equals("J"))
				{
					PBU pbu = parseReferText.parsePbu();
					if (pbu != null)
					{
						EzTraderJDBCDAOMgr.getPBUDAO().insert(pbu);
						CacheZone.putPbu(pbu);
						hasPbu = true;
					}
				}
				// 产品交易代码利率表
				else if (tablIdCode.equals("K"))
				{
					InstrumentRate instrumentRate = parseReferText.parseInstrumentRate();
					if (instrumentRate != null)
					{
						EzTraderJDBCDAOMgr.getInstrumentRateDAO().insert(instrumentRate);
						CacheZone.setInstrumentRate(instrumentRate);
						hasInstrumentRate = true;
					}
				}
				// 全局时间表
				else if (tablIdCode.equals("C"))
				{
					GlobleTimes globleTimes = parseReferText.parseGlobalTime();
					if (globleTimes != null)
					{
						CacheZone.putGlobleTimesMap(globleTimes);
						hasGlobleTime = true;
					}
				}
				// 品种类型关系表
				else if (tablIdCode.equals("L"))
				{
					InstrumentType  instrumentType = parseReferText.parseInstrumentType();
					CacheZone.setInstrumentType(instrumentType);
				}
				// 利率类型表
				else if (tablIdCode.equals("M"))
				{
					RateType rateType = parseReferText.parseRateType();
					CacheZone.putRateType(rateType);
				}
			}
			
			if (bizDate == null || bizDate.trim().isEmpty())
			{
				throw new Exception("交易日期为空");
			}
			
			// All five of H, I, J, K and C are required. For example, rows with only codes H and C
			// produce a message listing the dealer, PBU and instrument rate tables.
			if (!hasInstrument || !hasDealer || !hasPbu || !hasInstrumentRate || !hasGlobleTime)
			{
				log.error("Instrument=" + hasInstrument + ",hasDealer=" + hasDealer + ",hasPbu=" + hasPbu + ",hasInstrumentRate=" + hasInstrumentRate + ",hasGlobleTime=" + hasGlobleTime);
				StringBuffer buf = new StringBuffer();
				buf.append("[");
				if (!hasInstrument)
				{
					buf.append("产品信息表,");
				}
				if (!hasDealer)
				{
					buf.append("交易商信息表,");
				}
				if (!hasPbu)
				{
					buf.append("交易商与PBU关系表,");
				}
				if (!hasInstrumentRate)
				{
					buf.append("产品利率表,");
				}
				if (!hasGlobleTime)
				{
					buf.append("全局时间表");
				}
				buf.append("]不存在，请检查！如不需校验请修改EzTrader.ini文件中的ref.check为true");
				throw new Exception("参考数据不完整" + buf.toString());
			}
		} else
		{
			throw new Exception(EzTraderUserConfig.getInstance().getDbConfig().getPubTableDb().getTableName("ReferenceTable") + "表中参考数据为空");
		}
	}
	
	/**
	 * 初始化内嵌数据库
	 * @throws Throwable
	 */
	private void initEmbedDB() throws Exception, Throwable
	{
		// Initialises the four DAOs that loadReferData writes to, then fires EID_APP_DB_INIT so
		// chain listeners run after the tables are ready. An Exception is logged and rewrapped
		// with the same message, while other Throwables pass through unlogged.
		try
		{
			EzTraderJDBCDAOMgr.getInstrumentDAO().init();
			EzTraderJDBCDAOMgr.getDealerDAO().init();
			EzTraderJDBCDAOMgr.getPBUDAO().init();
			EzTraderJDBCDAOMgr.getInstrumentRateDAO().init();
			
			SimpleEvent event = new SimpleEvent(EzTraderEID.EID_APP_DB_INIT, null, null, null);
			ChainServiceImpl.getInstance().getChain().fireEvent(event);
		} catch (Exception ex)
		{
			log.error(ex.getMessage(), ex);
			throw new Exception(ex.getMessage(), ex);
		}
	}
	
	@Override
	public void disconnect()
	{
		// Disconnect failures are logged at info level and never reach the caller.
		try
		{
			EzTraderJDBCFactoryMgr.disconnect();
		} catch (Exception e)
		{
			log.info(e.getMessage(), e);
		}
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
	 * 清空交易系统
	 */
	@Override
	public void reset()
	{
		// Resets the four sequence maxima, clears seven CacheZone maps plus the market price and
		// trade maps; rows in the embedded tables are not touched here.
		CacheZone.setMaxExecNum(0l);
		CacheZone.setMaxLocalRespNum(0l);
		CacheZone.setMaxPubNum(0l);
		CacheZone.setMaxReqNum(0l);
		
		CacheZone.getPbuMap().clear();
		CacheZone.getInstrumentTypeMap().clear();
		CacheZone.getInstrumentRateMap().clear();
		CacheZone.getInstrumentsMap().clear();
		CacheZone.getDealerMap().clear();
		CacheZone.getRateTypeMap().clear();
		CacheZone.getGlobleTimesMap().clear();
		
		MarketCacheZone.getMarketPriceMap().clear();
		
		TradeCacheZone.tradeMap.clear();
	}
}
