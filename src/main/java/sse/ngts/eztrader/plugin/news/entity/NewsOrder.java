/*
 * Plain bean for one news item: title, author, content, keyword, time text and a numeric category,
 * with getters and setters and no checks. The news table panel's column codes match four of these
 * property names, and the query dialog shows content.
 */
package sse.ngts.eztrader.plugin.news.entity;

import sse.ngts.common.core.model.Entity;

/**
 * 公告消息实体, one row of the news_order table; the id is the news id.
 */
public class NewsOrder extends Entity {

    private static final long serialVersionUID = 1L;

    private String title;

    private String author;

    private String content;

    private String keyword;

    /**
     * time is kept as text, so its format is whatever the writer stored.
     */
    private String time;

    /**
     * Stays 0 until set.
     */
    private int newsCategory;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getNewsCategory() {
        return newsCategory;
    }

    public void setNewsCategory(int newsCategory) {
        this.newsCategory = newsCategory;
    }
}
