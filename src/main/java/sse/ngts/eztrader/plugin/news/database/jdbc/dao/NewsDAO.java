/*
 * Declares the storage operations for news records: table setup, single and batch insert, reading
 * all rows, and delete. Each may throw any Throwable.
 */
package sse.ngts.eztrader.plugin.news.database.jdbc.dao;

import java.util.List;

import sse.ngts.eztrader.plugin.database.jdbc.dao.EzTraderDAO;
import sse.ngts.eztrader.plugin.news.entity.NewsOrder;

public interface NewsDAO extends EzTraderDAO {
    void init() throws Throwable;

    void insert(NewsOrder order) throws Throwable;

    void insert(List<NewsOrder> orders) throws Throwable;

    List<NewsOrder> query() throws Throwable;

    void delete(NewsOrder order) throws Throwable;
}
