/*
 * One answer to a question, read through getters only; its strings may be null.
 */
package com.valretec.artisan1.main.been;

/**
 * 技术交流问题的一条回答。
 */
public class ExchangeReply {
    private String realName;
    private String headImg;
    private String answerContent;
    /**
     * Primitive, so a missing answer time reads as 0.
     */
    private long answerDate;

    public String getRealName() {
        return realName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getAnswerContent() {
        return answerContent;
    }

    public long getAnswerDate() {
        return answerDate;
    }

}
