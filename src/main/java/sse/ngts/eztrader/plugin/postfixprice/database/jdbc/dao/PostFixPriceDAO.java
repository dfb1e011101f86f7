package sse.ngts.eztrader.plugin.postfixprice.database.jdbc.dao;

import java.util.List;

import sse.ngts.eztrader.plugin.database.jdbc.dao.EzTraderDAO;
import sse.ngts.eztrader.plugin.postfixprice.entity.PostFixPriceOrder;

/**
 * 盘后固定价格申报 DAO层接口, orders keyed by reff, pbu and bizDate.
 */
public interface PostFixPriceDAO extends EzTraderDAO {

	/**
	 * The table is created only if it is missing, so calling init again leaves an existing table
	 * as it is.
	 */
	public void init() throws Throwable;

	public void insert(PostFixPriceOrder order) throws Throwable;

	/** 当日本用户的申报（不含撤单） */
	public List<PostFixPriceOrder> query(String bizDate) throws Throwable;

	/**
	 * Returns the one matching order, or null when there is none.
	 */
	public PostFixPriceOrder query(String reff, String pbu, String bizDate) throws Throwable;

	/** 按条件及业务日期范围查询 */
	public List<PostFixPriceOrder> query(PostFixPriceOrder order, String beginDate, String endDate) throws Throwable;

	/**
	 * Writes errorCode, status and leaveQty; returns false without touching the database when reff
	 * or pbu is missing or status is 0.
	 */
	public boolean updateStatus(PostFixPriceOrder order) throws Throwable;

	public void delBizDateData() throws Throwable;
}
