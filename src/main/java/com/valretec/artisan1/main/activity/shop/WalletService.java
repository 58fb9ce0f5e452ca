/*
 * Wraps the wallet and bank-card endpoints. Each method joins Constant1.BASE_URL with a fixed path
 * and builds a string-keyed form map from its arguments. It then hands the URL, the map and the
 * caller's okhttp Callback to HttpUtil.postData. Apart from the single HttpUtil instance nothing
 * is kept between calls, so results reach callers only through the supplied callback.
 */
package com.valretec.artisan1.main.activity.shop;

import android.util.Log;

import com.valretec.artisan1.main.util.Constant1;
import com.valretec.artisan1.main.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Callback;

public class WalletService {
    /**
     * Relative paths appended after BASE_URL; all but ExchangePoint end with '?'.
     */
    private static String FindMyBalance="/front/wallet/findMyBalance.do?";
    private static String FindMyWallet="/front/wallet/findMyWallet.do?";
    private static String Bind="/front/bandcard/bind.do?";
    private static String Apply="/front/withdrawRecord/apply.do?";
    private static String Cancel="/front/bandcard/cancel.do?";
    private static String ExchangePoint="/front/wallet/exchangeToIntegral.do";

    /**
     * One HttpUtil serves every request this instance sends.
     */
    private HttpUtil httpUtil=new HttpUtil();

    public WalletService(){

    }

    /**
     * 查询我的余额
     * @param callback
     */
    public void findMyBalance(Callback callback){
        // Sends a null parameter map; the request carries only the URL.
        httpUtil.postData(new StringBuffer().append(Constant1.BASE_URL).append(FindMyBalance).toString(),null,callback);
    }

    /**
     * 查看钱包详情
     * @param callback
     */
    public void findMyWallet(Callback callback){
        httpUtil.postData(new StringBuffer().append(Constant1.BASE_URL).append(FindMyWallet).toString(),null,callback);
    }

    /**
     * 取消绑定银行卡
     * @param callback
     */
    public void cancel(String id,Callback callback){
        // The card id is sent as the single "id" form field.
        Map<String,String> map=new HashMap<>();
        map.put("id",id);
        httpUtil.postData(new StringBuffer().append(Constant1.BASE_URL).append(Cancel).toString(),map,callback);
    }

    /**
     * 提现申请
     * @param money
     * @param callback
     */
    public void apply(String id,String money,Callback callback){
        // Both values are passed on as given; apply does no checking of the amount, which the
        // withdrawal screen does before calling it.
        Map<String,String> map=new HashMap<>();
        map.put("id",id);
        map.put("money",money);
        Log.e("money","money:"+money+":  id:"+id);
        httpUtil.postData(new StringBuffer().append(Constant1.BASE_URL).append(Apply).toString(),map,callback);
    }

    /**
     * 绑定银行卡
     * @param account
     * @param customerName
     * @param bankName
     * @param callback
     */
    public void bind(String account,String customerName,String bankName,Callback callback){
        Map<String,String> map=new HashMap<>();
        map.put("account",account);
        map.put("customerName",customerName);
        map.put("bankName",bankName);
        httpUtil.postData(new StringBuffer().append(Constant1.BASE_URL).append(Bind).toString(),map,callback);
    }

    /**
     * 兑换积分
     * @param useIngral
     * @param callback
     */
    public void exchangePoint(double useIngral,Callback callback){
        Map<String,String> map=new HashMap<>();
        // The double becomes text through String.valueOf, so 5 is sent as "5.0" and 0.1 as "0.1",
        // under the key "useIngral" as written.
        map.put("useIngral",String.valueOf(useIngral));
        httpUtil.postData(new StringBuffer().append(Constant1.BASE_URL).append(ExchangePoint).toString(),map,callback);
    }

}
