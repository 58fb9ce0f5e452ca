/*
 * Groups message text, a message count, a time string and a status number as private fields.
 */
package com.valretec.artisan1.main.been;

public class OnlineMessage {
    private String msg;
    private int msgNum;
    private String time;
    private int typeStatu;
}
