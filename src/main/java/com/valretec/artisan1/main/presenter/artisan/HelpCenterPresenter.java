/*
 * Sets the help-center screen's title from its string resource through the view, and closes the
 * activity on back.
 */
package com.valretec.artisan1.main.presenter.artisan;

import android.app.Activity;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IHelpCenterView;

/**
 * 帮助中心
 */
public class HelpCenterPresenter {
    private Activity context = null;
    /**
     * The view only receives the title; finishing is left to the activity.
     */
    private IHelpCenterView mHelpeCenterView = null;

    public HelpCenterPresenter(Activity context, IHelpCenterView iHelpCenterView) {
        this.context = context;
        this.mHelpeCenterView = iHelpCenterView;
    }

    public void goBack() {
        this.context.finish();
    }

    public void setTitle() {
        this.mHelpeCenterView.setTitle(this.context.getString(R.string.title_activity_help_center));
    }
}
