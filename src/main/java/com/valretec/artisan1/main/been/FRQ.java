/*
 * Immutable question and answer pair; the constructor is the only way to set either field.
 */
package com.valretec.artisan1.main.been;

/**
 * 帮助中心的常见问题：问题与回答。
 */
public class FRQ {
    private String question;
    private String answer;

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }

    public FRQ(String question, String answer) {
        this.question = question;
        this.answer = answer;
    }

}
