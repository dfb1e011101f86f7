/*
 * Turns published market-data text into news records. processPubData parses the text with the
 * "news" STEP parser and maps a News message to a NewsOrder through toNewsEntity. Depending on the
 * update action, it then either stores the record and fires a UI add event, or deletes it and
 * fires a UI delete event. The event is fired only after the database call returns, so a failed
 * write leaves the UI untouched. Messages of any other type are ignored.
 */
package sse.ngts.eztrader.plugin.news.ctrl;

import java.util.List;

import org.apache.log4j.Logger;

import sse.ngts.common.core.framework.chain.ChainServiceImpl;
import sse.ngts.common.core.framework.chain.Event;
import sse.ngts.common.core.framework.chain.SimpleEvent;
import sse.ngts.common.plugin.step.FieldNotFound;
import sse.ngts.common.plugin.step.Group;
import sse.ngts.common.plugin.step.Message;
import sse.ngts.common.plugin.step.business.News;
import sse.ngts.eztrader.plugin.core.chain.EzTraderEID;
import sse.ngts.eztrader.plugin.core.model.entity.PubData;
import sse.ngts.eztrader.plugin.core.parser.STEPParserFactory;
import sse.ngts.eztrader.plugin.core.processor.PubDataProcessor;
import sse.ngts.eztrader.plugin.news.database.jdbc.EzTraderJDBCNewsDAOMgr;
import sse.ngts.eztrader.plugin.news.entity.NewsOrder;

public class NewsDataProcessor implements PubDataProcessor {

    private static final Logger log = Logger.getLogger(NewsDataProcessor.class);

    @Override
    public void processPubData(PubData data)
            throws Throwable {
        String messageData = data.getMDText();
        // Only Exception subclasses are caught and logged here; other Throwables from the DAO
        // propagate to the caller, which the throws clause allows.
        try {
            Message msg = null;
            msg = STEPParserFactory.getInstance().getParser("news").parseMessage(messageData);
            if (msg instanceof News) {
                News news = (News) msg;
                char update = news.getMDUpdateAction().getValue();
                NewsOrder order = toNewsEntity(news);
                switch (update) {
                // new
                case '0':

                    EzTraderJDBCNewsDAOMgr.getNewsDAO().insert(order);
                    Event event = new SimpleEvent(EzTraderEID.EID_NEWS_UI_ADD, order, null,
                        null);
                    ChainServiceImpl.getInstance().getChain().fireEvent(event);
                    break;
                // change: ignored
                case '1':

                    break;
                // delete
                case '2':
                    // Only the id of the parsed entity is used to pick the row to delete.
                    EzTraderJDBCNewsDAOMgr.getNewsDAO().delete(order);
                    event = new SimpleEvent(EzTraderEID.EID_NEWS_UI_DELETE, order, null, null);
                    ChainServiceImpl.getInstance().getChain().fireEvent(event);
                    break;
                default:
                    log.error("Invalid MDUpdateAction type");
                    break;
                }
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }

    }

    /**
     * Each field is read in its own try block, so a missing field leaves that property at its
     * default and the other properties are still filled. A news ID that is not a decimal number
     * throws NumberFormatException, which is not caught here and drops the whole message in
     * processPubData.
     */
    private NewsOrder toNewsEntity(News marketData) {
        NewsOrder order = new NewsOrder();
        try {
            order.setTitle(marketData.getHeadline().getValue());

        } catch (FieldNotFound e) {
            log.warn(e.getMessage());
        }
        try {
            order.setNewsCategory(marketData.getNewsCategory().getValue());

        } catch (FieldNotFound e) {
            log.warn(e.getMessage());
        }
        try {
            order.setId(Long.valueOf(marketData.getNewsID().getValue()));

        } catch (FieldNotFound e) {
            log.warn(e.getMessage());
        }

        // text groups: type 8545, text 58; 1 = content, 2 = author, 3 = keyword
        List<Group> groups = marketData.getGroups(33);
        // A group without a type field is skipped, and types other than 1, 2 and 3 are ignored. If
        // a type repeats, the later group's value overwrites the earlier one.
        for (Group g : groups) {
            try {
                int type = g.getInt(8545);
                if (type == 2) {
                    order.setAuthor(g.getString(58));
                }
                if (type == 3) {
                    order.setKeyword(g.getString(58));
                }
                if (type == 1) {
                    order.setContent(g.getString(58));
                }
            } catch (FieldNotFound e) {
                log.warn(e.getMessage());
            }
        }

        try {
            order.setTime(marketData.getOrigTime().getValue());
        } catch (FieldNotFound e) {
            log.warn(e.getMessage());
        }
        return order;
    }
}
