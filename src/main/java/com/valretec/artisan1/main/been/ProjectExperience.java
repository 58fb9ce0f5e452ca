/*
 * Holds one project experience entry as three strings: a name, a post and a time. The time is kept
 * as text, with no parsing or format check.
 */
package com.valretec.artisan1.main.been;

public class ProjectExperience {

    private String entryname;
    private String et_post;
    private String et_time;

    public String getEntryname() {
        return entryname;
    }

    public void setEntryname(String entryname) {
        this.entryname = entryname;
    }

    public String getEt_post() {
        return et_post;
    }

    public void setEt_post(String et_post) {
        this.et_post = et_post;
    }

    public String getEt_time() {
        return et_time;
    }

    public void setEt_time(String et_time) {
        this.et_time = et_time;
    }
}
