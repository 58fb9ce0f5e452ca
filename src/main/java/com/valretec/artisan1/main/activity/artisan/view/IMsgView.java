/*
 * A simple message screen that receives a title and a content string.
 */
package com.valretec.artisan1.main.activity.artisan.view;

public interface IMsgView {
    void setTitle(String title);
    void setContent(String content);
}
