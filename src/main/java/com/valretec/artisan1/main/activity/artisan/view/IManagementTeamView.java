/*
 * Drives a team-management screen. It takes ReturnTeam lists together with an int count, reads and
 * writes an int price, and starts paid calls. It accepts or refuses joins by string id, shows
 * dialogs and toasts, and hands out the FightTeamVo it holds.
 */
package com.valretec.artisan1.main.activity.artisan.view;

import com.valretec.artisan1.main.been.FightTeamVo;
import com.valretec.artisan1.main.been.ReturnTeam;

import java.util.ArrayList;

public interface IManagementTeamView {
    void showProgressDialog();
    void dismissProgressDialog();
    void setAdapterList(ArrayList<ReturnTeam> adapterList,int uestNum);
    void addAdapterList(ArrayList<ReturnTeam> adapterList,int uestNum);
    void refresh();
    void setShowFeel();
    void setPrice(int price);
    int getPrice();
    void buyCallPhone();
    void buyCallPhoneId(int id);
    /**
     * Price and count arrive here as Strings, whereas setPrice and getPrice use int.
     */
    void setCallData(String price,String num);
    void addCustomerIdList(int customerId);
    void successDialog(String title,String content,String botton);
    void agreeJoin(String id);
    void refuseJoin(String id);
    void showProgressDialog1();
    void showToast(String message);
    void finshPay();
    void showSuccessWindow();
    FightTeamVo getFightTeamVo();
}
