/*
 * Serializable, read-only record of a rights-protection case: an id plus title, reason and result
 * text, filled from outside since there are no setters.
 */
package com.valretec.artisan1.main.been;

import java.io.Serializable;

/**
 * 一条维权记录。
 */
public class Protect implements Serializable {
    private int id;
    private String title;
    private String reason;
    private String result;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getReason() {
        return reason;
    }

    public String getResult() {
        return result;
    }

}
