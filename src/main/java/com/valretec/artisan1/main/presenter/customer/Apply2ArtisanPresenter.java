/*
 * Drives the apply-to-become-artisan screen. It checks the form fields, sends the application
 * through AccountService, and, if the server accepts it, fetches the artisan and customer details
 * and stores them locally. The three OkHttp callbacks run off the UI thread, so each one packs its
 * outcome into a Bundle (KEY_RESULT, plus KEY_MSG when there is one). It posts that Bundle to the
 * main-looper handler under its own message code. The handler routes each code to its receive
 * method. The flow is actionClickCommit, then callback, then receiveApplyResult, then both detail
 * queries, then receiveQueryArtisanResult and receiveQueryCustomerResult. These all share
 * accountId, gson and accountModel.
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
import com.valretec.artisan1.main.http.AccountService;
import com.valretec.artisan1.main.http.impl.IAccountService;
import com.valretec.artisan1.main.model.AccountModel;
import com.valretec.artisan1.main.model.impl.IAccountModel;
import com.valretec.artisan1.main.util.CategoryUtil;
import com.valretec.artisan1.main.util.HttpUtil;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

public class Apply2ArtisanPresenter {
    private final String TAG = "Apply2ArtisanPresenter";
    private IApply2ArtisanView apply2ArtisanView = null;
    private Activity context = null;
    private IAccountService accountService = null;
    private IAccountModel accountModel = null;
    private Gson gson = null;
    /**
     * Read once in the constructor. It is used both to look up the cached customer's phone and as
     * the id for both detail queries after a successful application.
     */
    private int accountId;//从缓存中获取，用于获取客户信息

    /**
     * The cast to ArtisanApplication throws ClassCastException if the activity's Application is
     * any other class.
     */
    public Apply2ArtisanPresenter(IApply2ArtisanView apply2ArtisanView,Activity context){
        this.apply2ArtisanView = apply2ArtisanView;
        this.context = context;
        accountService = new AccountService(context);
        gson = new Gson();
        accountModel = new AccountModel();
        ArtisanApplication artisanApplication =
                (ArtisanApplication)this.context.getApplication();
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
     * @param phone 手机号码
     */
    public void actionClickCommit(String name,String gender,String workType,
                                  String workYears,String xjAddress,
                                  String jgAddress,String IDNum,
                                  String description,String wages,String phone)
    {
        // The customer is looked up before validation but is only needed in the final branch, to
        // supply the phone number that is sent.
        Customer customer = accountModel.queryCustomer(accountId);
        // The checks run in order and stop at the first empty field, so the user sees one toast
        // and no request is sent. Each field must be non-null, because isEmpty on null throws.
        if(name.isEmpty()){
            Toast.makeText(context, "请输入姓名", Toast.LENGTH_LONG).show();
        }
        else if(gender.isEmpty()){
            Toast.makeText(context, "请选择性别", Toast.LENGTH_LONG).show();
        }
        else if(workType.isEmpty()){
            Toast.makeText(context, "请选择工种", Toast.LENGTH_LONG).show();
        }
        else if(workYears.isEmpty()){
            Toast.makeText(context, "请选择工龄", Toast.LENGTH_LONG).show();
        }
        else{
            //读取缓存中的手机号，并填入
            String cachePhone = "";
            // The number sent comes from the cached customer record, not from the phone parameter.
            if(customer!=null&&customer.getPhone()!=null){
                cachePhone = customer.getPhone();
            }else{
                // The fallback has exactly 11 characters, so it passes the length check below. For
                // example, with no cached customer, "00000000000" has length 11 and the request
                // goes out.
                cachePhone = "00000000000";
            }
            // This branch is reached only when the cached customer's phone is an empty string.
            if(cachePhone.isEmpty()){
                Toast.makeText(context,"请输入手机号码",Toast.LENGTH_LONG).show();
            }else if(cachePhone.length()!=11){
                Toast.makeText(context,"请输入11位手机号码",Toast.LENGTH_LONG).show();
            }else{
                // The request carries the value CategoryUtil.nameSet2IdSet derives from workType,
                // not workType itself. The conversion runs twice, once for this log and once for
                // the call.
                Log.d(TAG,"工种id集合:"+CategoryUtil.nameSet2IdSet(context,workType));
                // The reply arrives asynchronously in callback. The empty string fills the
                // notification-phone slot that ApplyArtisanPresenter fills with rPhone.
                accountService.applyToArtisan(name, cachePhone, gender, CategoryUtil.nameSet2IdSet(context,workType), workYears, xjAddress,
                        jgAddress, IDNum, description, wages, "",callback);
            }

        }
    }

    /**
     * 申请的返回处理
     */
    okhttp3.Callback callback = new okhttp3.Callback() {
        // A transport failure produces message code 1157 with KEY_RESULT false and no KEY_MSG.
        @Override
        public void onFailure(Request request, IOException e) {
            // Message.obtain takes a message from the framework's pool instead of allocating a new
            // one.
            Message msg = Message.obtain();
            msg.what = 1157;

            Bundle data = new Bundle();
            data.putBoolean("KEY_RESULT", false);
            msg.setData(data);
            // Handing off to the main-looper handler is needed because Toast and view calls in the
            // receive methods must run on the UI thread.
            handler.sendMessage(msg);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            Message msg = Message.obtain();
            msg.what = 1157;

            Bundle data = new Bundle();
            // body().string() reads the whole body into memory, and an OkHttp body can be read
            // only once.
            ServerReturn serverReturn = HttpUtil.parseServerReturn(response
                    .body().string());
            if (serverReturn != null && serverReturn.getResult() != null) {
                Log.d("===", new String(serverReturn.getResult()));
            }
            // There are three outcomes. A success status gives true plus the result string. A
            // failure status with a result gives false plus that result. An unparseable reply, or
            // one with no result, gives false only.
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
        // Bundle.getBoolean returns false when the key is absent, so a missing flag counts as
        // failure.
        if(msg.getData()!=null&&msg.getData().getBoolean("KEY_RESULT")){
            Toast.makeText(context, "申请成功", Toast.LENGTH_LONG).show();
            // Both detail queries start in parallel. Their replies come back as codes 1132 and
            // 1158 in any order.
            accountService.getArtisanDetail(accountId,queryCallback);
            accountService.getCustomerDetail(accountId,queryCustomerCallback);
            // The activity finishes before the queries return. Their results are still processed,
            // because the handler and callbacks reference this presenter.
            context.finish();
        }else{
            Toast.makeText(context,"申请失败",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread whichever thread sends.
     * Codes without a case are ignored.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each code pairs one callback with its receiver. A new request type needs its own
            // code here and in its callback.
            switch (msg.what) {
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
        // A failed artisan query reports false. receiveQueryArtisanResult then only dismisses the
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
            // On success, KEY_MSG carries the JSON that is parsed into an Artisan. On a failure
            // status, the result is only logged.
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
            // Mirrors the artisan query. The result JSON is later parsed into a Customer.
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
            // Gson.fromJson returns null for a null string, so a success with no KEY_MSG makes
            // artisan.toString throw. The catch below absorbs that.
            if(msg.getData()!=null&&msg.getData().getBoolean("KEY_RESULT")){
                String result = msg.getData().getString("KEY_MSG");
                Log.d(TAG, "result:"+result);
                Artisan artisan = gson.fromJson(result,Artisan.class);
                Log.d(TAG, "解析的工匠数据:"+artisan.toString());
                // This is an upsert keyed on the server's id: save when no local row exists,
                // otherwise update the existing row.
                Artisan tempArtisan = accountModel.queryArtisan(artisan.getId());
                if(tempArtisan==null){
                    accountModel.saveArtisan(artisan);
                }else{
                    accountModel.updateArtisan(tempArtisan.getId(),artisan);
                }
                //将是否是匠人的标志置为true
                ArtisanApplication.saveIsArtisan(true);
                // The broadcast is sent after the local store and the flag are written, so
                // receivers reloading the profile see the new data.
                context.sendBroadcast(new Intent("artisan.ACTION_UPDATE_PROFILE"));
            }
        }catch(Exception e){
            // Any parse or storage error is printed and dropped, so the user gets no failure
            // message here.
            e.printStackTrace();
        }finally {
            // Runs on every outcome. The customer receiver does the same, so the dialog is
            // dismissed twice after a successful application.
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
                // Same upsert as the artisan path, matched on the id from the server's customer
                // JSON.
                Customer tempCustomer = accountModel.queryCustomer(customer.getId());
                if(tempCustomer==null){
                    accountModel.saveCustomer(customer);
                }else{
                    accountModel.updateCustomer(tempCustomer.getId(),customer);
                }
                // Uses the same action as the artisan path, so a successful application triggers
                // two profile-update broadcasts.
                context.sendBroadcast(new Intent("artisan.ACTION_UPDATE_PROFILE"));
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally {
            // Dismisses the dialog even when parsing or storage failed above.
            apply2ArtisanView.dismissProgressDialog();
        }
    }


}
