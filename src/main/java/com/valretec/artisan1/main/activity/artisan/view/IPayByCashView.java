/*
 * Steps a cash payment screen through amounts before and after commit and the cash received, all
 * passed as doubles.
 */
package com.valretec.artisan1.main.activity.artisan.view;

public interface IPayByCashView {
    void setTitle(String title);
    void setCashBeforeCommit(double cash);
    void hideViewBeforeCommit();
    void setCashAfterCommit(double cash);
    void showViewAfterCommit();
    void setCashGot(double cash);
}
