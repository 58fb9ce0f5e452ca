/*
 * Pairs two lists of ExchangeQuestion, asks and answers, with an int type; the lists are held by
 * reference and null until set, and type reads 0 until set.
 */
package com.valretec.artisan1.main.been;

import java.util.List;

public class MyExchange {
    private List<ExchangeQuestion> asks;
    private List<ExchangeQuestion> answers;
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<ExchangeQuestion> getAsks() {
        return asks;
    }

    public void setAsks(List<ExchangeQuestion> asks) {
        this.asks = asks;
    }

    public List<ExchangeQuestion> getAnswers() {
        return answers;
    }

    public void setAnswers(List<ExchangeQuestion> answers) {
        this.answers = answers;
    }
}
