/*
 * Contract for a bid and contact screen. Text fields come in getter and setter pairs, a progress
 * dialog is shown and dismissed around work, and three dialogs cover the already-bid, can-bid and
 * success states.
 */
package com.valretec.artisan1.main.activity.artisan.view;

public interface IArtisanContactView {
    void finshPay();

    void showProgressDialog();
    void dismissProgressDialog();

    /**
     * 得到竞标状态
     */
    String getBugStatus();

    /**
     * 设置立单状态
     */
    void setBuyStatus(String buyStatus);

    void setTxtTitle(String txtTitle);

    /**
     * Every form field is a String except price, which is read and written as an int.
     */
    String getTxtName();


    String getTxtDetail();


    String getTxtAddress();


    String getTxtCategory();


    String getTxtPhone();

    String getTxtServiceType();

    void setTxtName(String txtName);

    void setTxtDetail(String txtDetail);

    void setTxtAddress(String txtAddress);

    void setTxtCategory(String txtCategory);

    void setTxtPhone(String txtPhone);

    void setTxtServiceType(String txtServiceType);

    int getPrice();

    void setPrice(int price);

    /**
     * 显示已经竞标弹出层
     */
    void showHadBoughtDialog();

    /**
     * 显示可以竞标弹出层
     */
    void showYouCanBuyDialog();
    /**
     * 更新竞标成功提示
     */
    void showSuccessWindow();


}
