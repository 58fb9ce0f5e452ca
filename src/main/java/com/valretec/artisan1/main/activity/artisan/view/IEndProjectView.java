/*
 * Contract for a project-end screen with a toast, a progress dialog, a popup anchored to a View,
 * and zan and cai counts passed as Strings.
 */
package com.valretec.artisan1.main.activity.artisan.view;

import android.view.View;

import com.valretec.artisan1.main.been.ReturnTeam;

import java.util.ArrayList;

public interface IEndProjectView {

    void showToast(String msg);

    void showProgressDialog();

    void dismissProgressDialog();

    /**
     * The size comes separately from the list, so it need not equal the list's own size.
     */
    void setAdapterList(ArrayList<ReturnTeam> returnTeamArrayList,int size);

    void showPoupWindow(View view);

    void onZan(String num);
    void onCai(String num);

}
