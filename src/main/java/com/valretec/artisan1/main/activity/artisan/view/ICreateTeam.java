/*
 * Contract for a team-creation form. Getters return the description, name, email, count, price,
 * needed work types, welfare names and both time labels as Strings, plus lat and lng. Dialogs pick
 * dates and work types, and success shows as a window, dialog or toast.
 */
package com.valretec.artisan1.main.activity.artisan.view;

public interface ICreateTeam {

    String getEditDescribe();

    /**
     * 招工时间左布局
     */
    void showLeftDatePickerDialog();

    /**
     * 招工时间右布局
     */
    void showRightDatePickerDialog();

    /**
     * 招工福利
     */
     String getWelfareNames();

    String getNeedArtisan();

    /**
     * 工种选择弹出层
     */
    void showMoreDialog();

    /**
     * 加工福利
     */
    void addNeedsView();

    String getTxtTimeLeft();

    String getTxtTimeRight();



    /**
     * 发布成功动画效果
     */
    void showSuccessWindow();

    /**
     * 提示信息
     */
    void showToast(String msg);
    /**
     * Returns a plain Object, so callers must cast it to whatever type the implementation holds.
     */
    Object getList();

    void showSuccessDialog();

    /**
     * 获取填写的邮箱
     */
    String getEditMail();

    /**
     *
     * 去掉后面的“-”
     */
    void setTxtCycle();

    /**
     * 设置邮箱
     */
    void setEditMail(String editMail);

    void setTxtText(String string);

    /**
     * 得到负责人姓名
     */
    String getEditName();

    String getEdit_num();

    String getEdit_price();

    Double getLng();

    Double getLat();
}
