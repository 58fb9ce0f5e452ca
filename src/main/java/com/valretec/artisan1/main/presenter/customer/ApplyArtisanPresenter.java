/*
 * Runs the apply-to-become-artisan flow with a 10-second resubmit lock. It checks the form, sends
 * the application through AccountService, and after success fetches and stores the artisan and
 * customer records. OkHttp callbacks post coded Messages to a main-looper handler, which
 * dispatches them to the receive methods on the UI thread. The same handler also receives the
 * delayed code-2 message that clears isFirst. Here, workYears defaults to "0", the notification
 * phone is optional, the stored artisan gets the unionid from MySharePreference, and success also
 * broadcasts a relogin action.
 */
package com.valretec.artisan1.main.presenter.customer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.valretec.artisan1.main.activity.customer.view.IApply2ArtisanView;
import com.valretec.artisan1.main.application.ArtisanApplication;
import com.valretec.artisan1.main.been.Artisan;
import com.valretec.artisan1.main.been.Customer;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.database.MySharePreference;
import com.valretec.artisan1.main.http.AccountService;
import com.valretec.artisan1.main.model.AccountModel;
import com.valretec.artisan1.main.util.CategoryUtil;
import com.valretec.artisan1.main.util.HttpUtil;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 申请成为工匠的presenter
 */
public class ApplyArtisanPresenter {
    /**
     * Log lines share this tag with Apply2ArtisanPresenter.
     */
    private final String TAG = "Apply2ArtisanPresenter";
    private IApply2ArtisanView apply2ArtisanView = null;
    private Activity context = null;
    private AccountService accountService = null;
    private AccountModel accountModel = null;
    private Gson gson = null;
    /**
     * Set to false when a request is sent, and reset to true only by the code-2 message the
     * handler gets 10000 ms later. The lock therefore lasts the full 10 seconds whether the
     * request succeeds or fails.
     */
    private Boolean isFirst = true;//是否是第一次申请（10秒内只能申请一次）
    private int accountId;//从缓存中获取，用于获取客户信息

    public ApplyArtisanPresenter(IApply2ArtisanView apply2ArtisanView, Activity context){
        this.apply2ArtisanView = apply2ArtisanView;
        this.context = context;
        accountService = new AccountService(context);
        gson = new Gson();
        accountModel = new AccountModel();
        ArtisanApplication artisanApplication =
                (ArtisanApplication)this.context.getApplication();
        // The cast throws ClassCastException if the Application is not an ArtisanApplication. The
        // id is fixed for this presenter's lifetime.
        accountId = artisanApplication.getAccountId();
    }
    /**
     * 退出
     */
    public void goBack(){
        this.context.finish();
    }
    /**
     *提交申请
     * @param name 姓名
     * @param gender 性别
     * @param workType 工种
     * @param workYears 工龄
     * @param xjAddress 现居地址
     * @param jgAddress 籍贯
     * @param IDNum 身份证号
     * @param description 补充描述
     * @param wages 费用，工价标准
     * @param rPhone 接收通知手机号码
     */
    public void actionClickCommit(String name,String gender,String workType,
                                  String workYears,String xjAddress,
                                  String jgAddress,String IDNum,
                                  String description,String wages,String rPhone)
    {
        Customer customer = accountModel.queryCustomer(accountId);
        // Only name, gender and workType are required, and the first empty one stops submission
        // with a toast. None of the arguments may be null.
        if(name.isEmpty()){
            Toast.makeText(context, "请输入姓名", Toast.LENGTH_LONG).show();
        }
        else if(gender.isEmpty()){
            Toast.makeText(context, "请选择性别", Toast.LENGTH_LONG).show();
        }
        else if(workType.isEmpty()){
            Toast.makeText(context, "请选择工种", Toast.LENGTH_LONG).show();
        }
        else{
            // An empty work-years value is sent as "0" instead of blocking submission.
            if(workYears.isEmpty()){
                workYears = "0";
            }
            //读取缓存中的手机号，并填入
            String cachePhone = "";
            if(customer!=null&&customer.getPhone()!=null){
                cachePhone = customer.getPhone();
            }else{
                // Without a cached phone, the 11-character placeholder is sent as the account
                // phone.
                cachePhone = "00000000000";
            }
            // rPhone is optional. Empty passes, while any other value must be exactly 11
            // characters, so a 10-character entry is rejected with a toast.
            if(!rPhone.isEmpty()&&rPhone.length()!=11){
                Toast.makeText(context,"请输入11位手机号码",Toast.LENGTH_LONG).show();
            }else{
                // This only logs the derived id set. The request below sends workType as the user
                // gave it.
                Log.d(TAG,"工种id集合:"+CategoryUtil.nameSet2IdSet(context,workType));
                // This check-and-set is not raced, because it runs on the UI thread like the
                // handler that resets it. For example, a tap at 0 s sends, a tap at 4 s gets the
                // "try in 10 seconds" toast, and the code-2 message at 10 s re-enables sending.
                if(isFirst){
                    isFirst = false;
                    handler.sendEmptyMessageDelayed(2,10000);
                    // Both numbers go out: cachePhone as the account phone and rPhone as the
                    // notification number.
                    accountService.applyToArtisan(name, cachePhone, gender, workType, workYears, xjAddress,
                            jgAddress, IDNum, description, wages, rPhone,callback);
                }else{
                    Toast.makeText(context,"请10秒后再试",Toast.LENGTH_LONG).show();
                }

            }
        }
    }

    /**
     * 申请的返回处理
     */
    okhttp3.Callback callback = new okhttp3.Callback() {
        // A transport failure reports code 1157 with KEY_RESULT false, so the user sees the
        // failure toast.
        @Override
        public void onFailure(Request request, IOException e) {
            Message msg = Message.obtain();
            msg.what = 1157;

            Bundle data = new Bundle();
            data.putBoolean("KEY_RESULT", false);
            msg.setData(data);
            handler.sendMessage(msg);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            Message msg = Message.obtain();
            msg.what = 1157;

            Bundle data = new Bundle();
            ServerReturn serverReturn = HttpUtil.parseServerReturn(response
                    .body().string());
            if (serverReturn != null && serverReturn.getResult() != null) {
                Log.d("===", new String(serverReturn.getResult()));
            }
            // On success, KEY_MSG holds the server result. On a failure status with a result, it
            // holds that result. An unparseable reply or no result gives only false.
            if (serverReturn != null
                    && HttpUtil.isStatusSuccess(serverReturn.getStatus())) {
                data.putBoolean("KEY_RESULT", true);
                //申请成功后把id和申请状态传回
                data.putString("KEY_MSG", serverReturn.getResult());
            } else if (serverReturn != null &&serverReturn.getResult() != null) {
                //申请返回结果
                data.putBoolean("KEY_RESULT", false);
                data.putString("KEY_MSG", serverReturn.getResult());
            } else {
                data.putBoolean("KEY_RESULT", false);
            }
            msg.setData(data);
            handler.sendMessage(msg);
        }
    };

    /**
     * 接收申请结果，成功后再去查询工匠和客户的详细信息
     * @param msg
     */
    public void receiveApplyResult(Message msg){
        // Bundle.getBoolean defaults to false, so a missing flag is treated as failure.
        if(msg.getData()!=null&&msg.getData().getBoolean("KEY_RESULT")){
            Toast.makeText(context, "申请成功", Toast.LENGTH_LONG).show();
            // The two detail queries run in parallel. Their replies still reach this presenter's
            // handler after the activity finishes below.
            accountService.getArtisanDetail(accountId,queryCallback);
            accountService.getCustomerDetail(accountId,queryCustomerCallback);
            // The relogin action is broadcast right away, before the detail queries have stored
            // anything.
            context.sendBroadcast(new Intent("ARTISAN.ACTION_RELOGIN"));
            context.finish();
        }else{
            Toast.makeText(context,"申请失败",Toast.LENGTH_SHORT).show();
        }
        // The dialog is dismissed on both outcomes. After a success, each query receiver dismisses
        // it again.
        apply2ArtisanView.dismissProgressDialog();
    }

    /**
     * Bound to the main looper, so all dispatch and the isFirst reset happen on the UI thread.
     * Unlisted codes are ignored.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // This is the delayed message sent in actionClickCommit, and it ends the 10-second
                // lock.
                case 2:
                    isFirst = true;//10秒后允许再次申请
                    break;
                case 1157:
                    receiveApplyResult(msg);//申请结果返回
                    break;
                case 1132:
                    receiveQueryArtisanResult(msg);//接收查询的工匠数据
                    break;
                case 1158:
                    receiveQueryCustomerResult(msg);//接收查询的客户数据
                    break;
            }

        };
    };

    /**
     * 查询工匠信息的回调
     */
    private okhttp3.Callback queryCallback = new okhttp3.Callback() {
        // A failed artisan query reports false, so receiveQueryArtisanResult only dismisses the
        // dialog.
        @Override
        public void onFailure(Request request, IOException e) {
            Message msg = Message.obtain();
            msg.what = 1132;

            Bundle data = new Bundle();
            data.putBoolean("KEY_RESULT", false);
            msg.setData(data);
            handler.sendMessage(msg);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            Message msg = Message.obtain();
            msg.what = 1132;

            Bundle data = new Bundle();
            ServerReturn serverReturn = HttpUtil.parseServerReturn(response.body().string());
            // On success, the JSON result is passed on for parsing. On a failure status, it is
            // only logged.
            if (serverReturn != null  && HttpUtil.isStatusSuccess(serverReturn.getStatus())) {
                data.putBoolean("KEY_RESULT", true);
                data.putString("KEY_MSG", serverReturn.getResult());
            } else if (serverReturn != null) {
                data.putBoolean("KEY_RESULT", false);
                Log.d(TAG, "result结果:" + serverReturn.getResult());
            } else {
                data.putBoolean("KEY_RESULT", false);
            }
            msg.setData(data);
            handler.sendMessage(msg);
        }
    };

    /**
     * 查询客户信息的返回处理
     */
    private okhttp3.Callback queryCustomerCallback = new okhttp3.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            Message msg = Message.obtain();
            msg.what = 1158;

            Bundle data = new Bundle();
            data.putBoolean("KEY_RESULT", false);
            msg.setData(data);
            handler.sendMessage(msg);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            Message msg = Message.obtain();
            msg.what = 1158;

            Bundle data = new Bundle();
            ServerReturn serverReturn = HttpUtil.parseServerReturn(response.body().string());
            // Same handling as the artisan query, for the customer JSON.
            if (serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus())){
                data.putBoolean("KEY_RESULT", true);
                data.putString("KEY_MSG", serverReturn.getResult());
            } else if (serverReturn != null) {
                data.putBoolean("KEY_RESULT", false);
                Log.d(TAG, "result结果:" + serverReturn.getResult());
            } else {
                data.putBoolean("KEY_RESULT", false);
            }
            msg.setData(data);
            handler.sendMessage(msg);
        }
    };

    /**
     * 处理查询工匠信息的返回结果
     * @param msg
     */
    private void receiveQueryArtisanResult(Message msg){
        try{
            // A success with no KEY_MSG makes Gson return null, so artisan.toString throws. The
            // catch below handles it.
            if(msg.getData()!=null&&msg.getData().getBoolean("KEY_RESULT")){
                String result = msg.getData().getString("KEY_MSG");
                Log.d(TAG, "result:"+result);
                Artisan artisan = gson.fromJson(result,Artisan.class);
                Log.d(TAG, "解析的工匠数据:"+artisan.toString());
                // The local row is looked up by the server's artisan id before deciding whether to
                // save or update.
                Artisan tempArtisan = accountModel.queryArtisan(artisan.getId());
                MySharePreference mySharePreference = new MySharePreference(context);
                String unionid = mySharePreference.getUnionid();
                // The unionid from MySharePreference is written onto the parsed artisan before
                // storage, so the stored record carries it whatever the server returned.
                artisan.setUnionId(unionid);
                // Inserts when no local row exists. Otherwise the existing row's id is used for
                // the update.
                if(tempArtisan==null){
                    accountModel.saveArtisan(artisan);
                }else{
                    accountModel.updateArtisan(tempArtisan.getId(),artisan);
                }
                //将是否是匠人的标志置为true
                ArtisanApplication.saveIsArtisan(true);
                // Broadcast after storage so profile screens reload the written data.
                context.sendBroadcast(new Intent("artisan.ACTION_UPDATE_PROFILE"));
            }
        }catch(Exception e){
            // Errors are printed and dropped, and no toast reports them.
            e.printStackTrace();
        }finally {
            // Runs on every outcome, including exceptions.
            apply2ArtisanView.dismissProgressDialog();
        }
    }

    /**
     * 处理查询客户信息的返回结果
     * @param msg
     */
    private void receiveQueryCustomerResult(Message msg){
        try{
            if(msg.getData()!=null&&msg.getData().getBoolean("KEY_RESULT")){
                String result = msg.getData().getString("KEY_MSG");
                Log.d(TAG, "result:"+result);
                Customer customer = gson.fromJson(result,Customer.class);
                Log.d(TAG, "解析的客户数据:"+customer.toString());
                // This is an upsert keyed on the server's customer id, mirroring the artisan path.
                Customer tempCustomer = accountModel.queryCustomer(customer.getId());
                if(tempCustomer==null){
                    accountModel.saveCustomer(customer);
                }else{
                    accountModel.updateCustomer(tempCustomer.getId(),customer);
                }
                // Sends the same action as the artisan path, so one successful application yields
                // two profile-update broadcasts.
                context.sendBroadcast(new Intent("artisan.ACTION_UPDATE_PROFILE"));
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally {
            // Dismisses the dialog even when parsing or storage threw.
            apply2ArtisanView.dismissProgressDialog();
        }
    }


}
