/*
 * Runs a two-step password reset screen. First the user enters a phone number and asks for a
 * verification code. The OK button then reveals the new-password panel, and a later tap submits
 * the phone, the new password and the code. OkHttp replies arrive off the UI thread, are reduced
 * to a Bundle holding a KEY_RESULT flag and an optional KEY_MSG, and are posted to a main-looper
 * Handler that dispatches by message code. A Timer drives the resend lockout and shares the second
 * and canSend fields with the click handler, posting one tick per second.
 */
package com.valretec.artisan1.main.activity.artisan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IActivity;
import com.valretec.artisan1.main.activity.artisan.view.IForgetPasswordView;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.http.AccountService;
import com.valretec.artisan1.main.presenter.artisan.ForgetPasswordPresenter;
import com.valretec.artisan1.main.util.HttpUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Request;
import okhttp3.Response;

public class ForgetPasswordAcitity extends Activity implements IActivity,IForgetPasswordView {

    private EditText txtPhoneCustomer,txtCodeCustomer,txtPasswordCustomer = null;
    private Button btnSendCodeCustomer,btnOk ,btnBack= null;
    private TextView txtTitle = null;
    private View layoutNewMm,viewPhone;
    private ForgetPasswordPresenter forgetPasswordPresenter = null;
    /**
     * Holds the code the server reports on a successful send. Null means there is no usable code,
     * and then the reset step always shows the error toast.
     */
    private String valicationCode = null;
    /**
     * Remaining countdown seconds. It is decremented on the Timer thread and read on the UI thread
     * by updateSendCodeText.
     */
    private int second = 60;//倒计时(秒)
    private Timer timer = null;
    private TimerTask timerTask;
    /**
     * False while a countdown runs. actionClickSendValicationCode clears it and stopTimer sets it
     * back to true.
     */
    private boolean canSend = true;
    /**
     * Switches the OK button from revealing the password panel to submitting the reset.
     */
    private Boolean isModifyPassword = false;
    private Gson gson;
    /**
     * 60秒内不能重复发送验证码
     */
    private final static int defaultSecond = 60;
    private AccountService accountService;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitity_forget_password);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown and clears the handler's queued messages, so queued ticks and
        // results are not delivered to this destroyed screen.
        stopTimer();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void initView() {
        txtPhoneCustomer = (EditText)findViewById(R.id.txtPhoneCustomer);
        txtCodeCustomer = (EditText)findViewById(R.id.txtCodeCustomer);
        txtPasswordCustomer = (EditText)findViewById(R.id.txtPasswordCustomer);
        btnSendCodeCustomer = (Button)findViewById(R.id.btnSendCodeCustomer);
        btnSendCodeCustomer.setOnClickListener(myOnClickListener);
        btnOk = (Button)findViewById(R.id.btnOk);
        btnOk.setOnClickListener(myOnClickListener);
        btnBack = (Button)findViewById(R.id.btnBack);
        btnBack.setOnClickListener(myOnClickListener);
        txtTitle = (TextView)findViewById(R.id.txtTitle);
        viewPhone = findViewById(R.id.viewPhone);
        layoutNewMm = findViewById(R.id.layoutNewMm);
    }

    @Override
    public void initData() {
        forgetPasswordPresenter = new ForgetPasswordPresenter(this,this);
        accountService = new AccountService(this);
        gson = new Gson();
        // The new-password panel starts hidden and only goToModifyPassword reveals it.
        layoutNewMm.setVisibility(View.GONE);
        txtTitle.setText("忘记密码");
    }

    private View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.btnSendCodeCustomer:
                    actionClickSendValicationCode(txtPhoneCustomer.getText().toString());
                    break;
                case R.id.btnOk:
                    // The first OK tap only switches panels. Later taps submit only when the typed
                    // code equals the stored one: a stored "1234" with "1234" typed proceeds,
                    // while a null stored code never does.
                    if(isModifyPassword){
                        if(valicationCode != null && valicationCode.equals(txtCodeCustomer.getText().toString())){
                            modifyPassword();
                        }else{
                            Toast.makeText(ForgetPasswordAcitity.this,"验证码错误",Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        goToModifyPassword();
                    }
                    break;
                case R.id.btnBack:
                    finish();
                    break;
            }
        }
    };
    /**
     *检测收到的密码参数是否符合规定
     */
    public void modifyPassword(){
        // Needs more than 5 characters, so a 6-character password is sent and a 5-character one
        // gets the toast. The request carries the phone, the new password and the typed code, and
        // its reply goes to cb.
        if(txtPasswordCustomer.getText() != null && txtPasswordCustomer.getText().toString().length() >5){
            accountService.modifyPassword(txtPhoneCustomer.getText().toString(),txtPasswordCustomer.getText().toString(),txtCodeCustomer.getText().toString(),cb);
        }else{
            Toast.makeText(ForgetPasswordAcitity.this,"没有输入密码或密码长度不足6位",Toast.LENGTH_SHORT).show();
            return;
        }
    }
    /**
     * 跳转到密码修改
     */
    public void goToModifyPassword(){
        // Only changes state and visibility; no request is made until the next OK tap.
        isModifyPassword = true;
        viewPhone.setVisibility(View.GONE);
        layoutNewMm.setVisibility(View.VISIBLE);
        btnOk.setText("确认修改");
    }
    /**
     * 修改密码请求的回调
     */
    private okhttp3.Callback cb = new okhttp3.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            // A transport failure posts the same message code, 1169, as a reply does, with
            // KEY_RESULT false, so updatePassword handles both paths.
            Message msg = Message.obtain();
            msg.what = 1169;
            Bundle data = new Bundle();
            data.putBoolean("KEY_RESULT",false);
            msg.setData(data);
            handler.sendMessage(msg);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            Message msg = Message.obtain();
            msg.what = 1169;
            Bundle data = new Bundle();
            // The body is read here on the callback thread. Only a parsed reply with a success
            // status and a non-null result is passed on as KEY_MSG; every other case becomes
            // false.
            ServerReturn serverReturn = HttpUtil.parseServerReturn(response.body().string());
            if(serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus()) && serverReturn.getResult() != null){
                data.putBoolean("KEY_RESULT",true);
                data.putString("KEY_MSG",serverReturn.getResult());
            }else if(serverReturn != null){
                data.putBoolean("KEY_RESULT",false);
            }else{
                data.putBoolean("KEY_RESULT",false);
            }
            msg.setData(data);
            handler.sendMessage(msg);
        }
    };

    /**
     * 实际是发送验证码
     */
    private void actionClickSendValicationCode(String phone){
        // Checks for an empty entry first, then for exactly 11 characters. A 10-digit entry gets
        // the 11-digit toast and nothing is sent.
        if(phone.isEmpty()){
            Toast.makeText(this,"请输入手机号码",Toast.LENGTH_LONG).show();
        }else if(phone.length() != 11){
            Toast.makeText(this,"请输入11位手机号码",Toast.LENGTH_LONG).show();
        } else {
            if(canSend){
                // The lock is taken before the request, so a failed send still waits out the
                // countdown before a retry is allowed.
                canSend = false;
                startTimer();
                accountService.sendValicationCode(phone,sendValicationCodeCallback);
            }else{
                Toast.makeText(this,"60秒内不能重复发送",Toast.LENGTH_LONG).show();
            }
        }
    }
    private void startTimer(){
        // Reuses the timer and task if they exist. stopTimer nulls both, so a new countdown after
        // a stop builds fresh ones, which is needed because a cancelled Timer cannot schedule
        // again.
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                public void run() {
                    try {
                        // Starting from 60, the first tick runs immediately and posts 59. On the
                        // 60th tick second reaches 0, that tick is still posted, and stopTimer
                        // ends the countdown and re-enables sending.
                        second--;
                        sendMessage();
                        if(second<= 0){
                            stopTimer();
                        }
                    }catch (Exception e) {
                        Log.d("FogerPassword",e.getMessage());
                    }
                }
            };
        }
        // Reset on every start, so each countdown begins at defaultSecond whether or not the timer
        // objects were reused.
        second = defaultSecond;
        timer.schedule(timerTask, 0, 1000);
    }
    private void stopTimer(){

        // Called from the timer thread when the count reaches zero and from onDestroy. Nulling the
        // references lets startTimer rebuild them.
        if(timer != null){
            timer.cancel();
            timer = null;
        }
        if(timerTask != null){
            timerTask.cancel();
            timerTask = null;
        }
        canSend = true;
    }
    private void sendMessage(){
        // Only signals a tick; the handler reads whatever value second holds when it runs.
        handler.sendEmptyMessage(1166);
    }
    private okhttp3.Callback sendValicationCodeCallback = new okhttp3.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            Message msg = Message.obtain();
            msg.what = 1165;
            Bundle data = new Bundle();
            data.putBoolean("KEY_RESULT",false);
            msg.setData(data);
            handler.sendMessage(msg);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            Message msg = Message.obtain();
            msg.what = 1165;
            Bundle data = new Bundle();
            // Same reduction as in cb, but posted under 1165 so that receiveValicationCodeResult
            // processes it.
            ServerReturn serverReturn = HttpUtil.parseServerReturn(response.body().string());
            if(serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus()) && serverReturn.getResult() != null){
                data.putBoolean("KEY_RESULT",true);
                data.putString("KEY_MSG",serverReturn.getResult());
            }else if(serverReturn != null){
                data.putBoolean("KEY_RESULT",false);
            }else{
                data.putBoolean("KEY_RESULT",false);
            }
            msg.setData(data);
            handler.sendMessage(msg);
        }
    };
    /**
     * Bound to the main looper, so view updates coming from the timer and network threads run on
     * the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1166:
                    updateSendCodeText();
                    break;
                case 1165:
                    receiveValicationCodeResult(msg);
                    break;
                case 1169:
                    updatePassword(msg);
                    break;
            }
        }
    };
    private void updateSendCodeText(){
        // At zero the button shows the default send label again; otherwise it shows the seconds in
        // parentheses, for example "(42)".
        if(second<=0){
            btnSendCodeCustomer.setText(R.string.send_code);
        }else{
            btnSendCodeCustomer.setText("("+second+")");
        }
    }
    private void receiveValicationCodeResult(Message msg){
        boolean isSucccess = false;
        // KEY_MSG is parsed as a JSON object. A send counts as successful only when its success
        // field reads as "true", and then the code field becomes the stored code.
        if(msg.getData() != null && msg.getData().getBoolean("KEY_RESULT")){
            String result = msg.getData().getString("KEY_MSG");
            if(result != null){
                Map map = gson.fromJson(result,HashMap.class);
                if(map.get("success") != null){
                    Boolean success = Boolean.valueOf(map.get("success").toString());
                    if(success != null && success == true){
                        isSucccess = true;
                        valicationCode = map.get("code").toString();
                        Log.e("valicationCode","验证码发送成功");
                        Toast.makeText(ForgetPasswordAcitity.this,"验证码发送成功",Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        // Any other outcome clears the stored code, so an earlier code cannot pass the OK check
        // after a failed resend.
        if(!isSucccess){
            valicationCode = null;
            Toast.makeText(ForgetPasswordAcitity.this,"验证码发送失败",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 解析修改密码的返回值：result 为布尔值，或为"这个手机号码没有注册。"
     */
    private void updatePassword(Message msg){
        // Only replies with KEY_RESULT true are handled; a failure shows nothing here.
        if(msg.getData() != null && msg.getData().getBoolean("KEY_RESULT")){
            String result = msg.getData().getString("KEY_MSG");
            Log.e("updatePassword",result);
            if(result != null) {
                // A result equal to the unregistered-number text opens a dialog that closes this
                // screen. Otherwise the result is read as a JSON boolean, and only true shows the
                // success dialog that finishes the activity.
                if(result.equals("这个手机号码没有注册。")){
                    new AlertDialog.Builder(this).setTitle("该手机号码没有注册")
                            .setMessage("点击确定返回登录注册界面")
                            .setNegativeButton("确定", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).show();
                }else{
                    Boolean isSuccess = gson.fromJson(result,Boolean.class);
                    if(isSuccess){
                        //AlertDialog.Builder 修改密码成功
                        new AlertDialog.Builder(this).setTitle("成功找回密码")
                                .setMessage("点击确定返回登录界面")
                                .setNegativeButton("确定", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                }).show();
                    }
                }

            }
        }
    }
}
