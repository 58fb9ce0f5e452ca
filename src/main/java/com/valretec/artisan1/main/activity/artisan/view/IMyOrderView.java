/*
 * Splits orders into repairs and installs, each with to-do and complete Order lists that have a
 * set and an add method. Two methods check the repair or install button, and the screen has title
 * and progress dialog control.
 */
package com.valretec.artisan1.main.activity.artisan.view;

import com.valretec.artisan1.main.been.Order;

import java.util.List;

public interface IMyOrderView {
    void showProgressDialog();
    void dismissProgressDialog();
    void setTitle(String title);
    void setRepairs2do(List<Order> repairs2do);
    void addRepairs2do(List<Order> repairs2do);
    void setRepairsComplete(List<Order> repairsComplete);
    void addRepairsComplete(List<Order> repairsComplete);
    void setInstalls2do(List<Order> installs2do);
    void addInstalls2do(List<Order> installs2do);
    void setInstallsComplete(List<Order> installsComplete);
    void addInstallsComplete(List<Order> installsComplete);
    /**
     * Pairs with setBtnRepairChecked to select one of the two order groups.
     */
    void setBtnRepairChecked();
    void setBtnInstallChecked();
}
