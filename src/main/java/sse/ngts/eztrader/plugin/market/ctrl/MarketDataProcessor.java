/*
 * Turns each published market text into a typed STEP message with the parser registered as
 * "market", then branches on its type. A price message becomes a MarketPrice that is cached by
 * security and announced to the UI as an add when its update action is '0', otherwise as an
 * update. A trade message becomes a MarketTradeDetail that is inserted into the database before
 * its UI add event fires. Each field is copied in its own try block, so a missing field only logs
 * a warning and leaves that property unset.
 */
package sse.ngts.eztrader.plugin.market.ctrl;

import java.math.BigDecimal;
import java.util.List;

import org.apache.log4j.Logger;

import sse.ngts.common.core.framework.chain.ChainServiceImpl;
import sse.ngts.common.core.framework.chain.Event;
import sse.ngts.common.core.framework.chain.SimpleEvent;
import sse.ngts.common.plugin.step.FieldNotFound;
import sse.ngts.common.plugin.step.Group;
import sse.ngts.common.plugin.step.Message;
import sse.ngts.common.plugin.step.business.MktDataPrice;
import sse.ngts.common.plugin.step.business.MktDataTrade;
import sse.ngts.eztrader.plugin.core.chain.EzTraderEID;
import sse.ngts.eztrader.plugin.core.model.entity.PubData;
import sse.ngts.eztrader.plugin.core.parser.STEPParserFactory;
import sse.ngts.eztrader.plugin.core.processor.PubDataProcessor;
import sse.ngts.eztrader.plugin.market.cache.MarketCacheZone;
import sse.ngts.eztrader.plugin.market.database.jdbc.EzTraderJDBCMarketDAOMgr;
import sse.ngts.eztrader.plugin.market.entity.MarketPrice;
import sse.ngts.eztrader.plugin.market.entity.MarketTradeDetail;

public class MarketDataProcessor implements PubDataProcessor {
	private static final Logger log = Logger.getLogger(MarketDataProcessor.class);

	@Override
	public void processPubData(PubData pubdata) throws Throwable {
		String messageData = pubdata.getMDText();
		// Exceptions from parsing, caching, the DAO or event dispatch are logged here and not
		// rethrown to the caller.
		try {
			//解析收到的 message
			Message msg = STEPParserFactory.getInstance().getParser("market").parseMessage(messageData);
			//同时将更新后的数据交给缓存区域
			if (msg instanceof MktDataPrice) {
				MktDataPrice marketData = (MktDataPrice) msg;
				MarketPrice quote = toMarketPriceEntity(marketData);
				// The cache is written before the event fires, so a handler reading
				// MarketCacheZone for this event finds the new quote already there.
				MarketCacheZone.put(quote);
				//根据类型触发不同的事件
				if (quote.getActionType() == '0'){
					Event event = new SimpleEvent(EzTraderEID.EID_MARKET_PRICE_UI_ADD, quote, null, null);
					ChainServiceImpl.getInstance().getChain().fireEvent(event);
				} else {
					Event event = new SimpleEvent(EzTraderEID.EID_MARKET_PRICE_UI_UPDATE, quote, null, null);
					ChainServiceImpl.getInstance().getChain().fireEvent(event);
				}
			} else if (msg instanceof MktDataTrade) {
				MktDataTrade marketData = (MktDataTrade) msg;
				MarketTradeDetail trade = toMktDataTradeEntity(marketData);
				//将trade对象存入数据库
				EzTraderJDBCMarketDAOMgr.getMarketTradeDetailDAO().insert(trade);
				Event event = new SimpleEvent(EzTraderEID.EID_MARKET_TRADER_UI_ADD, trade, null, null);
				ChainServiceImpl.getInstance().getChain().fireEvent(event);
			} else {
				// Messages of any other type are only logged; nothing is cached, stored or fired.
				log.error("Invalid message type  " + msg + ", pubdata id="
						+ pubdata.getId());
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
	}
	
	/**
	 * Builds the quote field by field; each getter throws FieldNotFound when its field is absent,
	 * which is logged so the remaining fields still copy.
	 */
	private MarketPrice toMarketPriceEntity(MktDataPrice marketData){
		
		MarketPrice marketPrice = new MarketPrice();
		try {
			marketPrice.setSecurity(marketData.getSecurityID().getValue());
			// The id is the security string's hashCode, so one security always maps to the same
			// id, e.g. security "A" gets id 65.
			marketPrice.setId(marketData.getSecurityID().getValue().hashCode());
		} catch (FieldNotFound e) {
			log.warn(e.getMessage());
		}
		try {
			marketPrice.setSymbol(marketData.getSymbol().getValue());
		} catch (FieldNotFound e) {
			log.warn(e.getMessage());
		}
		try {
			marketPrice.setTradeDate(marketData.getTradeDate().getValue());
		} catch (FieldNotFound e) {
			log.warn(e.getMessage());
		}

		try {
			marketPrice.setTradeNumber(marketData.getNumTrades().getValue());
		} catch (FieldNotFound e) {
			log.warn(e.getMessage());
		}

		try {
			marketPrice.setActionType(marketData.getMDUpdateAction().getValue());
		} catch (FieldNotFound e) {
			log.warn(e.getMessage());
		}

		try {
			marketPrice.setTradeAmount(marketData.getTotalValueTraded().getValue());
		} catch (FieldNotFound e) {
			log.warn(e.getMessage());
		}

		try {
			// The cast to long truncates any fractional part, e.g. 1500.7 becomes 1500.
			marketPrice.setTradeQty((long)marketData.getTotalVolumeTraded().getValue());
		} catch (FieldNotFound e) {
			log.warn(e.getMessage());
		}

		try {
			// Each paired value is written twice with a slot index, the price variant into
			// PRICE_POSITION and the yield variant into YIELD_POSITION, so one MarketPrice carries
			// both views.
			marketPrice.setLstPrice(marketData.getPreAvgPx().getValue(), MarketCacheZone.PRICE_POSITION);
		} catch (FieldNotFound e) {
			log.warn(e.getMessage());
		}
		try {
			marketPrice.setLstPrice(marketData.getPreAvgYield().getValue(), MarketCacheZone.YIELD_POSITION);
		} catch (FieldNotFound e) {
			log.warn(e.getMessage());
		}

		try {
			marketPrice.setPreClosePrice(marketData.getPreClosePx().getValue(), MarketCacheZone.PRICE_POSITION);
		} catch (FieldNotFound e) {
			log.warn(e.getMessage());
		}
		try {
			marketPrice.setPreClosePrice(marketData.getPreCloseYield().getValue(), MarketCacheZone.YIELD_POSITION);
		} catch (FieldNotFound e) {
			log.warn(e.getMessage());
		}
		
		try {
			marketPrice.setAvagePrice(marketData.getAvgPx().getValue(), MarketCacheZone.PRICE_POSITION);
		} catch (FieldNotFound e) {
			log.warn(e.getMessage());
		}
		try {
			marketPrice.setAvagePrice(marketData.getAvgYield().getValue(), MarketCacheZone.YIELD_POSITION);
		} catch (FieldNotFound e) {
			log.warn(e.getMessage());
		}
		
		try {
			marketPrice.setTimeStamp(marketData.getTransactTime().getValue());
		} catch (FieldNotFound e) {
			log.warn(e.getMessage());
		}
		
		// Repeating group 268 holds the entries; field 269 gives each entry's kind, and each
		// handled kind stores field 270 into the price slot and field 271 into the yield slot.
		List<Group> groups = marketData.getGroups(268);
		for (Group g : groups) {
			// A missing field aborts only the current entry; a setter that already ran keeps its
			// value, so a missing 271 leaves the price slot set and the yield slot untouched.
			try {
				char type = g.getChar(269);
				switch (type) {
				case '0':
					// new BigDecimal throws NumberFormatException on a non-numeric string; that is
					// not FieldNotFound, so it leaves this method and processPubData's catch drops
					// the whole message.
					marketPrice.setBuyPrice(new BigDecimal(g.getString(270)), MarketCacheZone.PRICE_POSITION);
					marketPrice.setBuyPrice(new BigDecimal(g.getString(271)), MarketCacheZone.YIELD_POSITION);
					break;
				case '1':
					marketPrice.setSellPrice(new BigDecimal(g.getString(270)), MarketCacheZone.PRICE_POSITION);
					marketPrice.setSellPrice(new BigDecimal(g.getString(271)), MarketCacheZone.YIELD_POSITION);
					break;
				case '2':
					marketPrice.setNewPrice(new BigDecimal(g.getString(270)), MarketCacheZone.PRICE_POSITION);
					marketPrice.setNewPrice(new BigDecimal(g.getString(271)), MarketCacheZone.YIELD_POSITION);
					break;
				case '4':
					marketPrice.setOpenPrice(new BigDecimal(g.getString(270)), MarketCacheZone.PRICE_POSITION);
					marketPrice.setOpenPrice(new BigDecimal(g.getString(271)), MarketCacheZone.YIELD_POSITION);
					break;
				case '7':
					marketPrice.setHighPrice(new BigDecimal(g.getString(270)), MarketCacheZone.PRICE_POSITION);
					marketPrice.setHighPrice(new BigDecimal(g.getString(271)), MarketCacheZone.YIELD_POSITION);
					break;
				case '8':
					marketPrice.setLowPrice(new BigDecimal(g.getString(270)), MarketCacheZone.PRICE_POSITION);
					marketPrice.setLowPrice(new BigDecimal(g.getString(271)), MarketCacheZone.YIELD_POSITION);
					break;
				// Entry kinds other than 0, 1, 2, 4, 7 and 8 are skipped without a warning.
				default:
					break;
				}
			} catch (FieldNotFound fn) {
				log.warn(fn.getMessage());
			}
		}
		
		return marketPrice;
	}
	
	/**
	 * Same per-field pattern as the price conversion; trades read no repeating groups.
	 */
	private MarketTradeDetail toMktDataTradeEntity(MktDataTrade marketData){
		MarketTradeDetail marketTrade = new MarketTradeDetail();

		try {
			marketTrade.setSecurity(marketData.getSecurityID().getValue());
		} catch (FieldNotFound e) {
			log.warn(e.getMessage());
		}

		try {
			marketTrade.setTimeStamp(marketData.getTransactTime().getValue());
		} catch (FieldNotFound e) {
			log.warn(e.getMessage());
		}

		try {
			marketTrade.setAmount(marketData.getTotalValueTraded().getValue());
		} catch (FieldNotFound e) {
			log.warn(e.getMessage());
		}

		try {
			// The cast to long truncates any fractional part of the last quantity.
			marketTrade.setQty((long)marketData.getLastQty().getValue());
		} catch (FieldNotFound e) {
			log.warn(e.getMessage());
		}

		try {
			marketTrade.setPrice(marketData.getLastPx().getValue());
		} catch (FieldNotFound e) {
			log.warn(e.getMessage());
		}

		try {
			marketTrade.setUnderlyingDirtyPrice(marketData.getUnderlyingDirtyPrice().getValue());
		} catch (FieldNotFound e) {
			log.warn(e.getMessage());
		}

		try {
			marketTrade.setYield(marketData.getYield().getValue());
		} catch (FieldNotFound e) {
			log.warn(e.getMessage());
		}
		
		try {
			marketTrade.setApplID(marketData.getApplID().getValue());
		} catch (FieldNotFound e) {
			log.warn(e.getMessage());
		}	
		return marketTrade;
	}
}
