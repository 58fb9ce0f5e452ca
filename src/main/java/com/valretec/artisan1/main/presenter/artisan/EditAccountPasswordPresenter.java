/*
 * Drives the account-password change screen. It checks the form fields the view supplies, requests
 * a verification code for a phone number, runs a per-second countdown that blocks resending, and
 * submits the password update through AccountService. Network callbacks run off the main thread,
 * so each one packs its outcome into a Message with a what code and posts it to a main-looper
 * Handler. The Handler sends 1122 to the update result, 1165 to the code result and 1166 to the
 * countdown label. The code the server returns is kept in valicationCode and must be present and
 * match the typed code before actionClickSubmit sends anything; on a successful update the new
 * password is saved to MySharePreference and the activity finishes.
 */
package com.valretec.artisan1.main.presenter.artisan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.EditPayPasswordActivity;
import com.valretec.artisan1.main.activity.artisan.view.IEditAccountPasswordView;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.database.MySharePreference;
import com.valretec.artisan1.main.http.AccountService;
import com.valretec.artisan1.main.model.AccountModel;
import com.valretec.artisan1.main.util.HttpUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 修改账号密码
 */

public class EditAccountPasswordPresenter {
    private String TAG="EditAccountPasswordPresenter";
    private IEditAccountPasswordView iEditAccountPasswordView=null;
    private Activity context=null;
    private AccountService accountService=null;
    private AccountModel accountModel=null;
    /**
     * New password from the latest submit, kept until the update reply arrives so
     * receiveUpdatePasswordResult can persist it.
     */
    private String newPassword=null;
    /**
     * Used only to turn the verification-code reply into a map.
     */
    private Gson gson;

    public EditAccountPasswordPresenter(IEditAccountPasswordView iEditAccountPasswordView,Activity context){
        this.iEditAccountPasswordView=iEditAccountPasswordView;
        this.context=context;
        gson=new Gson();
        this.accountService=new AccountService(context);
        this.accountModel=new AccountModel();
    }

    public void setTitle(){
        this.iEditAccountPasswordView.setTitle(this.context.getString(R.string.title_activity_edit_account_password));
    }

    public void goBack(){
        this.context.finish();
    }

    /**
     * Finishes this activity after starting the pay-password screen, so going back from there does
     * not return here.
     */
    public void goToEditPayPassword(){
        Intent intent=new Intent(this.context, EditPayPasswordActivity.class);
        this.context.startActivity(intent);
        this.context.finish();
    }

    /**
     * The checks run in a fixed order, and each failure shows a toast and returns before any
     * request: all four fields are filled, new differs from old, new equals confirm, a code was
     * fetched, and the typed code equals the fetched one. For example, with a fetched code of 4821
     * and a typed 4812, only the last check stops the submit.
     */
    public void actionClickSubmit(){
        String oldPassword=this.iEditAccountPasswordView.getOldPassword();
        String newPassword=this.iEditAccountPasswordView.getNewPassword();
        // Captured before the checks run; receiveUpdatePasswordResult saves whatever value this
        // field holds when the reply is handled.
        this.newPassword=newPassword;
        String confirmPassword=this.iEditAccountPasswordView.getConfirmPassword();
        String code=this.iEditAccountPasswordView.getCode();

        if(TextUtils.isEmpty(oldPassword)||
                TextUtils.isEmpty(newPassword)||
                TextUtils.isEmpty(confirmPassword)||
                TextUtils.isEmpty(code)){
            Toast.makeText(this.context,this.context.getString(R.string.fill_all_information),Toast.LENGTH_LONG).show();
            return;
        }

        if(newPassword.equals(oldPassword)){
            Toast.makeText(this.context,"新密码不能与旧密码相同",Toast.LENGTH_LONG).show();
            return;
        }

        if(!newPassword.equals(confirmPassword)){
            Toast.makeText(this.context,"新密码与确认密码不一致",Toast.LENGTH_LONG).show();
            return;
        }
        if(this.valicationCode==null){
            Toast.makeText(this.context,"请获取验证码",Toast.LENGTH_LONG).show();
            return;
        }
        if(this.valicationCode!=null&&!this.valicationCode.equals(this.iEditAccountPasswordView.getCode())){
            Toast.makeText(this.context,"验证码有误",Toast.LENGTH_LONG).show();
            return;
        }
        // This dialog is hidden only in the finally block of receiveUpdatePasswordResult, which
        // runs for success, server failure and network error alike.
        this.iEditAccountPasswordView.showProgressDialog();
        this.accountService.updatePassword(oldPassword,newPassword,code,this.updatePasswordCallback);
    }

    /**
     * Runs on an OkHttp worker thread; both paths post message 1122 carrying KEY_RESULT, so the
     * main thread decides what to show.
     */
    private Callback updatePasswordCallback =new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            Message msg=Message.obtain();
            msg.what=1122;
            Bundle bundle=new Bundle();
            bundle.putBoolean("KEY_RESULT",false);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            Message msg= Message.obtain();
            msg.what=1122;
            Bundle bundle=new Bundle();
            // The body is read here, off the main thread. Success needs a parsed reply whose
            // status and result both pass HttpUtil's checks, and an unparsable body counts as
            // failure.
            ServerReturn serverReturn= HttpUtil.parseServerReturn(response.body().string());
            if(serverReturn!=null&&HttpUtil.isStatusSuccess(serverReturn.getStatus())&&HttpUtil.isResultTrue(serverReturn.getResult())){
                bundle.putBoolean("KEY_RESULT",true);
            }else{
                if(serverReturn!=null){
                    bundle.putBoolean("KEY_RESULT",false);
                    Log.d(TAG, "result结果:"+serverReturn.getResult());
                }else{
                    bundle.putBoolean("KEY_RESULT",false);
                }
            }
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    };

    /**
     * Runs on the main thread through the handler. A missing or false KEY_RESULT shows the failure
     * toast, any exception is printed and swallowed, and the progress dialog is hidden in every
     * case.
     */
    private void receiveUpdatePasswordResult(Message msg){
        try{
            if(msg.getData()!=null&&msg.getData().getBoolean("KEY_RESULT")){
                //保存新密码
                Toast.makeText(this.context,"更新密码成功",Toast.LENGTH_LONG).show();
                MySharePreference mySharePreference=new MySharePreference(this.context);
                mySharePreference.savePassword(this.newPassword);
                this.context.finish();
            }else{
                Toast.makeText(this.context,"更新密码失败",Toast.LENGTH_LONG).show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            this.iEditAccountPasswordView.hideProgressDialog();
        }

    }

    /**
     * Countdown length in seconds; second counts down from it, and canSend stays false until the
     * countdown ends.
     */
    private static final int defaultSecond=60;
    private Timer timer;
    private TimerTask timerTask;
    private int second=defaultSecond;
    private boolean canSend=true;
    /**
     * Rejects an empty phone or one not exactly 11 characters long; phone must not be null, since
     * isEmpty is called on it. canSend is cleared and the countdown started before the request
     * goes out, and only stopTimer sets it back, so a failed send still blocks resending until the
     * countdown ends.
     */
    public void actionClickSendValicationCode(String phone){
        if(phone.isEmpty()){
            Toast.makeText(this.context,"请输入手机号码",Toast.LENGTH_LONG).show();
            return;
        }
        if(phone.length()!=11){
            Toast.makeText(this.context,"请输入11位手机号码",Toast.LENGTH_LONG).show();
            return;
        }
        if(this.canSend==true){
            this.canSend=false;
            startTimer();
            this.accountService.sendValicationCode(phone,this.sendValicationCodeCallback);
        }else{
            Toast.makeText(this.context,"60秒内不能重复发送",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds a new Timer and task whenever stopTimer has cleared them, since a cancelled Timer or
     * an already scheduled TimerTask cannot be scheduled again. The task fires at once and then
     * every second. It decrements before posting, so the label first shows 59, and the tick that
     * reaches 0 posts a last update and then stops, 60 ticks in all.
     */
    private void startTimer(){
        if(this.timer==null){
            this.timer=new Timer();
        }
        if(this.timerTask==null){
            this.timerTask=new TimerTask() {
                @Override
                public void run() {
                    try{
                        second--;
                        // Posting before stopTimer lets the zero tick restore the button text.
                        sendMessage();
                        if(second<=0){
                            stopTimer();
                        }
                    }catch (Exception e){
                        Log.d(TAG,e.getMessage());
                    }
                }
            };
        }
        this.second=defaultSecond;
        this.timer.schedule(this.timerTask,0,1000);
    }

    private void sendMessage(){
        handler.sendEmptyMessage(1166);
    }

    /**
     * Runs on the main thread for message 1166 and reads second as it is at that moment. At 0 or
     * below the label goes back to the send_code string; otherwise it shows the seconds left, such
     * as (42).
     */
    private void updateSendCodeText(){
        if(second<=0){
            iEditAccountPasswordView.getBtnSendCodeCustomer().setText(R.string.send_code);
        }else{
            iEditAccountPasswordView.getBtnSendCodeCustomer().setText("("+second+")");
        }
    }

    /**
     * Cancels and drops both timer objects and re-enables sending; the null checks let it run when
     * no countdown is active.
     */
    public void stopTimer(){
        if(timer!=null){
            this.timer.cancel();
            this.timer=null;
        }
        if(this.timerTask!=null){
            this.timerTask.cancel();
            this.timerTask=null;
        }
        this.canSend=true;
    }

    /**
     * Code from the last successful send. It is null before any send and after any failed one, and
     * then actionClickSubmit refuses to submit.
     */
    private String valicationCode=null;

    private Callback sendValicationCodeCallback=new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            Message msg= Message.obtain();
            msg.what=1165;
            Bundle bundle=new Bundle();
            bundle.putBoolean("KEY_RESULT",false);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            Message msg= Message.obtain();
            msg.what=1165;
            Bundle bundle=new Bundle();
            ServerReturn serverReturn= HttpUtil.parseServerReturn(response.body().string());
            // A reply counts as sent when it parses, its status passes and its result is non-null;
            // the raw result string goes on as KEY_MSG for the main thread to decode.
            if(serverReturn!=null&&HttpUtil.isStatusSuccess(serverReturn.getStatus())&&serverReturn.getResult()!=null){
                bundle.putBoolean("KEY_RESULT",true);
                bundle.putString("KEY_MSG",serverReturn.getResult());
            }else{
                if(serverReturn!=null){
                    bundle.putBoolean("KEY_RESULT",false);
                }else{
                    bundle.putBoolean("KEY_RESULT",false);
                }
            }
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    };

    /**
     * Reads the result string as a JSON object. Boolean.valueOf on the success value's text is
     * true only for text equal to true ignoring case, so a JSON true and the string true both
     * pass. Only then is the code field stored; every other path, including a send that never got
     * a reply, clears the stored code and shows the failure toast.
     */
    private void receiveValicationCodeResult(Message msg){
        boolean isSucccess=false;
        if(msg.getData()!=null&&msg.getData().getBoolean("KEY_RESULT")){
            String result=msg.getData().getString("KEY_MSG");
            if(result!=null){
                Map map=gson.fromJson(result,HashMap.class);
                if(map.get("success")!=null){
                    Boolean success = Boolean.valueOf(map.get("success").toString());
                    if(success!=null&&success==true){
                        isSucccess=true;
                        this.valicationCode=map.get("code").toString();
                        Toast.makeText(this.context,"验证码发送成功",Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        if(!isSucccess){
            this.valicationCode=null;
            Toast.makeText(this.context,"验证码发送失败",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Bound to the main looper, so toasts and view updates from worker-thread callbacks and the
     * timer task run on the UI thread.
     */
    private Handler handler=new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1122:
                    receiveUpdatePasswordResult(msg);
                    break;
                case 1165:
                    receiveValicationCodeResult(msg);
                    break;
                case 1166:
                    updateSendCodeText();
                    break;
            }
        }
    };
}
