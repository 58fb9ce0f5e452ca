/*
 * Holds three String values, a name, a date and a phone, each stored and returned as given; the
 * date stays text, so nothing here parses or formats it.
 */
package com.valretec.artisan1.main.been;

public class HistoryLuck {
    private String topName;
    private String topDate;
    private String topPhone;

    public String getTopName() {
        return topName;
    }

    public void setTopName(String topName) {
        this.topName = topName;
    }

    public String getTopDate() {
        return topDate;
    }

    public void setTopDate(String topDate) {
        this.topDate = topDate;
    }

    public String getTopPhone() {
        return topPhone;
    }

    public void setTopPhone(String topPhone) {
        this.topPhone = topPhone;
    }
}
