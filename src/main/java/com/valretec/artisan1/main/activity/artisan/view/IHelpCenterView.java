package com.valretec.artisan1.main.activity.artisan.view;

/**
 * Declares only a title setter and nothing else.
 */
public interface IHelpCenterView {
    void setTitle(String title);


}
