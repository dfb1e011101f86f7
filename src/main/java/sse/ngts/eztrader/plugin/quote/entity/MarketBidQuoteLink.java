/*
 * Groups market quotes by security for each side, then lines up each security's buy and sell lists
 * as side-by-side MarketBidQuote rows. Callers first pass each side's list to
 * parseMarketQuoteList, which fills the shared map keyed by security. toMarketBidQuote then walks
 * that map in sorted key order. Quotes at the same index on the two sides share a row, and the
 * surplus of the longer list gets rows whose other side is null.
 */
package sse.ngts.eztrader.plugin.quote.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

public class MarketBidQuoteLink {
	/**
	 * The skip-list map keeps keys sorted, so the rows come out ordered by security string; one
	 * entry holds both sides for a security.
	 */
	Map<String, TwoQuoteLink> map = new ConcurrentSkipListMap<String, MarketBidQuoteLink.TwoQuoteLink>();
	
	class TwoQuoteLink{
		String security ="";
		List<MarketQuote> buyQuote =  new ArrayList<MarketQuote>();
		List<MarketQuote> sellQuote = new ArrayList<MarketQuote>();
		public List<MarketQuote> getBuyQuote() {
			return buyQuote;
		}
		public void setBuyQuote(List<MarketQuote> buyQuote) {
			this.buyQuote = buyQuote;
		}
		public List<MarketQuote> getSellQuote() {
			return sellQuote;
		}
		public void setSellQuote(List<MarketQuote> sellQuote) {
			this.sellQuote = sellQuote;
		}
		public String getSecurity() {
			return security;
		}
		public void setSecurity(String security) {
			this.security = security;
		}
	}
	
	public List<MarketBidQuote> toMarketBidQuote(){
		List<MarketBidQuote> bidQuoteList = new ArrayList<MarketBidQuote>();
		for( TwoQuoteLink link:map.values()){
			List<MarketQuote> buyQuote = link.getBuyQuote();
			List<MarketQuote> sellQuote = link.getSellQuote();
			
			// The paired section stops at the shorter list. For example, 3 buys and 1 sell give
			// one paired row, then two buy-only rows.
			int minSize = buyQuote.size();
			
			if(minSize>sellQuote.size())
				minSize = sellQuote.size();
			
			//将证券相同的买卖报价合并到同一行
			for(int i = 0;i<minSize;i++){
				// Security and name come from the buy quote only; the sell quote at the same index
				// is assumed to share them.
				MarketBidQuote bidQuote = new MarketBidQuote();
				bidQuote.setSecurity(buyQuote.get(i).getSecurity());
				bidQuote.setSecurityName(buyQuote.get(i).getSymbol());
				bidQuote.setBuyQuote(buyQuote.get(i));
				bidQuote.setSellQuote(sellQuote.get(i));
				//与上一条证券代码相同时，不再显示代码
				if(i>0 && buyQuote.get(i).getSecurity().equals(buyQuote.get(i-1).getSecurity())){
					bidQuote.setShowSecurity(false);
				}
				bidQuoteList.add(bidQuote);
			}
			//没有对应卖方报价的买方报价，顺序向下放
			for(int i = minSize;i<buyQuote.size();i++){
				MarketBidQuote bidQuote = new MarketBidQuote();
				//与上一条证券代码相同时，不再显示代码
				if(i>0 && buyQuote.get(i).getSecurity().equals(buyQuote.get(i-1).getSecurity())){
					bidQuote.setShowSecurity(false);
				}
				bidQuote.setSecurity(buyQuote.get(i).getSecurity());
				bidQuote.setSecurityName(buyQuote.get(i).getSymbol());
				bidQuote.setBuyQuote(buyQuote.get(i));
				bidQuote.setSellQuote(null);
				
				bidQuoteList.add(bidQuote);
			}
			
			// Sell-only rows for the surplus. For example, 1 buy and 3 sells give one paired row,
			// then rows for sells 1 and 2 with the buy side null.
			for(int i = minSize;i<sellQuote.size();i++){
				MarketBidQuote bidQuote = new MarketBidQuote();
				bidQuote.setBuyQuote(null);
				bidQuote.setSellQuote(sellQuote.get(i));
				bidQuote.setSecurity(sellQuote.get(i).getSecurity());
				bidQuote.setSecurityName(sellQuote.get(i).getSymbol());
				//与上一条证券代码相同时，不再显示代码
				if(i>0&&sellQuote.get(i).getSecurity().equals(sellQuote.get(i-1).getSecurity())){
					bidQuote.setShowSecurity(false);
				}
				
				bidQuoteList.add(bidQuote);
			}
		}
		
		return bidQuoteList;
	} 
	
	/**
	 * Cuts the list into runs of consecutive equal security values and hands each run to put. A
	 * null or empty list changes nothing. Only adjacency counts, so a security that returns after
	 * another one replaces its earlier run: A,A,B,A leaves A holding just the last single quote.
	 */
	public void parseMarketQuoteList(List<MarketQuote> list,char side){
		if(list==null || list.isEmpty())
			return ;
		
		List<MarketQuote> temp = new ArrayList<MarketQuote>();
		
		// Seeding from the first element makes the first record match and start the first run.
		String lstSecurity = list.get(0).getSecurity();
		
		for(MarketQuote rec:list){
			if(lstSecurity.equals(rec.getSecurity())){
				temp.add(rec);
			}else{
				// A change of security closes the current run; a fresh list is started so the
				// stored run is not modified afterwards.
				put(lstSecurity, temp, side);
				
				temp = new ArrayList<MarketQuote>();
				temp.add(rec);
			}
			
			lstSecurity= rec.getSecurity();
		}
		
		// Flushes the final run, which the loop never stores because no later record closes it.
		put(lstSecurity,temp,side);
		
	}
	

	// side: '1' 买入, '2' 卖出
	private void put(String security,List<MarketQuote> list,char side){
		
		// Any side other than '1' or '2' is dropped without creating a map entry.
		if(side!='1' && side!='2'){
			return ;
		}
		
		// Creates the entry on first sight, so the buy and sell calls for one security land in the
		// same TwoQuoteLink.
		if(!map.containsKey(security)){
			TwoQuoteLink two = new TwoQuoteLink();
			two.setSecurity(security);
			
			map.put(security, two);
		}
		
		
		TwoQuoteLink two = map.get(security);
		
		// Replaces the list for that side instead of appending to it, so a repeat call for the
		// same security and side discards the earlier quotes.
		if(side =='1')
			two.setBuyQuote(list);
		else if(side =='2'){
			two.setSellQuote(list);
		}
	}
}
