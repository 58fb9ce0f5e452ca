/*
 * Immutable article of title and body, set only through the constructor, as TechnicalExchangeModel
 * does for its fixed topics.
 */
package com.valretec.artisan1.main.been;

/**
 * 技术交流的一篇介绍：标题与正文。
 */
public class TechnicalIntroduction {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public TechnicalIntroduction(String title, String content) {
        this.title = title;
        this.content = content;
    }

}
