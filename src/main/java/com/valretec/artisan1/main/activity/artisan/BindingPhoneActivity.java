/*
 * Binds a phone number to the current account through an SMS code. Tapping send checks the number,
 * starts a 60-second countdown and asks AccountService for a code. The reply is passed from the
 * network callback to a main-thread handler, which keeps the code the server returned. Confirm
 * compares the typed code with that kept code, then calls setPhone. On success it broadcasts a
 * relogin and "success", writes the phone into the local Customer record found by the stored
 * unionid, and finishes. The countdown fields are shared by the Timer thread, the handler and the
 * click code; cancel and back broadcast "finish".
 */
package com.valretec.artisan1.main.activity.artisan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IActivity;
import com.valretec.artisan1.main.been.Customer;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.database.MySharePreference;
import com.valretec.artisan1.main.http.AccountService;
import com.valretec.artisan1.main.model.AccountModel;
import com.valretec.artisan1.main.util.HttpUtil;
import com.valretec.artisan1.main.util.KeyBoardUtil;
import com.valretec.artisan1.main.util.SystemBarTintManagerUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class BindingPhoneActivity extends Activity implements IActivity {

    /**
     * Countdown length in seconds. The first tick runs at once and subtracts one, so the button
     * shows (59) down to (1), then the send label again.
     */
    private static final int defaultSecond = 60;
    private int second = defaultSecond;
    /**
     * False from a successful send tap until stopTimer runs, either at zero or in onDestroy, so a
     * second code can't be requested during the countdown.
     */
    private boolean canSend = true;
    private Timer timer;
    private TimerTask timerTask;

    private Button btnSendCodeCustomer = null;
    private EditText txtPhoneCustomer = null;
    private EditText txtCodeCustomer = null;

    private Gson gson = new Gson();

    /**
     * Code taken from the server's reply to the last send request; null before any send and after
     * a failed one, and BindingPhone won't go on while it is null.
     */
    private String valicationCode = null;

    private AccountService accountService = null;


    private Button btnRight = null;
    private ImageView btnCancel = null;

    private MySharePreference mySharePreference = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bindingphone_layout);
        mySharePreference = new MySharePreference(this);

        initView();
        initData();

        //改变状态栏
        SystemBarTintManagerUtil systemBarTintManagerUtil = new SystemBarTintManagerUtil(this);
        systemBarTintManagerUtil.setSystemBarTin();
    }

    @Override
    protected void onDestroy() {
        // Stops the timer before teardown so its thread no longer posts ticks to the handler once
        // the activity is gone.
        stopTimer();
        super.onDestroy();
    }

    //倒计时
    private void startTimer() {
        // Timer and task are built lazily; stopTimer nulls both, so each start after a stop gets
        // new ones, because a cancelled Timer or TimerTask can't be scheduled again.
        if (this.timer == null) {
            this.timer = new Timer();
        }

        if (this.timerTask == null) {
            this.timerTask = new TimerTask() {
                @Override
                public void run() {
                    try {
                        // Runs on the Timer's thread, so it only changes the counter and posts a
                        // message; the handler changes the button text on the main thread.
                        second--;
                        sendMessage();
                        // At zero the task cancels its own timer, and stopTimer sets canSend back
                        // to true so sending works again.
                        if (second <= 0) {
                            stopTimer();
                        }
                    } catch (Exception e) {
                        Log.d("", e.getMessage());
                    }
                }
            };
        }
        // Reset to 60 before each schedule; with zero delay the first run happens at once.
        second = defaultSecond;

        this.timer.schedule(this.timerTask, 0, 1000);
    }

    //停止计时
    private void stopTimer() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }

        if (this.timerTask != null) {
            this.timerTask.cancel();
            this.timerTask = null;
        }

        this.canSend = true;
    }

    //发送消息
    private void sendMessage() {
        // 计时线程不能直接刷新UI，交给handler处理
        handler.sendEmptyMessage(1166);
    }

    //更新发送验证码文字
    private void updateSendCodeText() {
        // Zero brings back the send label; any other value is shown in brackets, e.g. 42 gives
        // "(42)".
        if (second <= 0) {
            btnSendCodeCustomer.setText(R.string.send_code);
        }
        else {
            btnSendCodeCustomer.setText("(" + second + ")");
        }
    }

    //接收验证码
    private void receiveValicationCodeResult(Message msg) {
        // Success needs KEY_RESULT true, a non-null KEY_MSG JSON string and a "success" field
        // reading true; in every other case the kept code is cleared and the failure toast is
        // shown.
        boolean isSucccess = false;

        if ((msg.getData() != null) && (msg.getData().getBoolean("KEY_RESULT"))) {
            String result = msg.getData().getString("KEY_MSG");
            if (result != null) {
                @SuppressWarnings("unchecked")
                Map<String, Object> map = gson.fromJson(result, HashMap.class);
                if (map.get("success") != null) {
                    Boolean success = Boolean.valueOf(map.get("success").toString());
                    if ((success != null) && success) {
                        isSucccess = true;

                        // Kept only in memory; BindingPhone later compares the typed code with
                        // this value.
                        valicationCode = map.get("code").toString();
                        Toast.makeText(this, "验证码发送成功", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        if (!isSucccess) {
            valicationCode = null;
            Toast.makeText(this, "验证码发送失败", Toast.LENGTH_SHORT).show();
        }
    }

    //事务处理
    private Handler handler = new Handler(Looper.getMainLooper()){

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);

            switch (message.what) {
                case 1166: //更新发送验证码按钮文字
                    updateSendCodeText();
                    break;
                case 1165: //接收发送验证码状态
                    receiveValicationCodeResult(message);
                    break;
                case 1167: //绑定失败提示
                    Toast.makeText(BindingPhoneActivity.this, (String) message.obj, Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    //点击事件
    private View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnSendCodeCustomer:
                    actionClickSendValicationCode(txtPhoneCustomer.getText().toString());
                    break;
                case R.id.btnCancel:
                    //用于关闭软键盘
                    KeyBoardUtil.hideKeyboard(BindingPhoneActivity.this);
                    //发送关闭广播
                    Intent intent = new Intent("finish");
                    sendBroadcast(intent);
                    finish();
                    break;
                case R.id.btnRight:
                    BindingPhone();
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Does what cancel does, except hiding the keyboard, and returns true so the default back
        // handling is skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //发送关闭广播
            Intent intent = new Intent("finish");
            sendBroadcast(intent);
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /*****************************************************************
     ******** Implement of IActivity
     *****************************************************************/
    // 初始化组件
    @Override
    public void initView() {
        btnSendCodeCustomer = (Button)findViewById(R.id.btnSendCodeCustomer);
        btnSendCodeCustomer.setOnClickListener(myOnClickListener);

        txtPhoneCustomer = (EditText)findViewById(R.id.txtPhoneCustomer);

        txtCodeCustomer = (EditText)findViewById(R.id.txtCodeCustomer);

        btnRight= (Button) findViewById(R.id.btnRight);
        btnRight.setOnClickListener(myOnClickListener);

        btnCancel = (ImageView) findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(myOnClickListener);
    }

    // 初始化数据
    @Override
    public void initData() {
        accountService = new AccountService(this);
    }

    /*****************************************************************
     ******** 点击事件
     *****************************************************************/
    //获取验证码
    private void actionClickSendValicationCode(String phone) {
        // Checks in order: empty, exactly 11 characters, then canSend. The countdown starts before
        // the request, so a failed request still locks sending until the countdown ends.
        if (phone.isEmpty()) {
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_LONG).show();
        }
        else {
            if (phone.length() != 11) {
                Toast.makeText(this, "请输入11位手机号码", Toast.LENGTH_LONG).show();
            }
            else {
                if (this.canSend) {
                    this.canSend = false;
                    this.startTimer();
                    this.accountService.sendValicationCode(phone, sendValicationCodeCallback);
                } else {
                    Toast.makeText(this, "60秒内不能重复发送", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Runs off the main thread, so it only builds a what 1165 message for the handler and never
     * touches views; a network failure just sets KEY_RESULT false.
     */
    private Callback sendValicationCodeCallback = new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            Message msg = Message.obtain();
            msg.what = 1165;
            Bundle data = new Bundle();
            data.putBoolean("KEY_RESULT", false);
            msg.setData(data);
            handler.sendMessage(msg);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            Message msg = Message.obtain();
            msg.what = 1165;
            Bundle data = new Bundle();

            ServerReturn serverReturn = HttpUtil.parseServerReturn(response.body().string());
            // KEY_RESULT is true only when the reply parses, HttpUtil counts its status as
            // success, and it has a result; that result is the JSON that
            // receiveValicationCodeResult decodes. Both else branches store false.
            if ((serverReturn != null)
                    && (HttpUtil.isStatusSuccess(serverReturn.getStatus()))
                    && (serverReturn.getResult() != null)) {
                data.putBoolean("KEY_RESULT", true);
                data.putString("KEY_MSG", serverReturn.getResult());
            }
            else {
                if (serverReturn != null) {
                    data.putBoolean("KEY_RESULT", false);
                }
                else {
                    data.putBoolean("KEY_RESULT", false);
                }
            }

            msg.setData(data);
            handler.sendMessage(msg);
        }
    };

    /**
     * The local valicationCode is the typed text and shadows the field, which holds the server's
     * code. Checks run in order: code fetched, typed code equal, phone not empty, phone 11
     * characters after trim.
     */
    private void BindingPhone() {
        String phone = txtPhoneCustomer.getText().toString().trim();
        String valicationCode = txtCodeCustomer.getText().toString();
        if (this.valicationCode == null)
        {
            Toast.makeText(getApplicationContext(), "请获取验证码", Toast.LENGTH_LONG).show();
        }
        else {
            if (valicationCode.isEmpty()
                    || (!valicationCode.equals(this.valicationCode))) {
                Toast.makeText(getApplicationContext(), "验证码不正确", Toast.LENGTH_LONG).show();
            } else {
                if (phone.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "请输入手机号码", Toast.LENGTH_LONG).show();
                } else {
                    if (phone.length() != 11) {
                        Toast.makeText(getApplicationContext(), "请输入11位手机号码", Toast.LENGTH_LONG).show();
                    } else {
                        this.accountService.setPhone(phone, valicationCode, setBindingPhone);
                    }
                }
            }
        }
    }
    /**
     * Network failure and any exception in onResponse, a null parse result among them, end in the
     * same "try later" toast through what 1167.
     */
    private Callback setBindingPhone = new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            handler.obtainMessage(1167, "绑定失败请稍后再试").sendToTarget();
        }

        @Override
        public void onResponse(Response response) throws IOException {
            try {
                ServerReturn serverReturn = HttpUtil.parseServerReturn(response.body().string());
                Log.e("验证码：", serverReturn.toString());
                // Counts as bound only when the message equalsIgnoreCase "success"; then relogin
                // broadcast, local update, "success" broadcast and finish run in that order.
                if (serverReturn.getMessage().equalsIgnoreCase("success")) {
                    sendBroadcast(new Intent("ARTISAN.ACTION_RELOGIN"));
                    //保存手机号码
                    AccountModel accountModel = new AccountModel();
                    // The local record is looked up by the unionid kept in MySharePreference, and
                    // the phone is read again from the input field.
                    String unionid = mySharePreference.getUnionid();
                    Customer tempCustomer = accountModel.queryWXId(unionid);
                    String phone = txtPhoneCustomer.getText().toString().trim();
                    tempCustomer.setPhone(phone);
                    tempCustomer.update(tempCustomer.getId());
                    Intent intent = new Intent("success");
                    sendBroadcast(intent);
                    finish();

                } else {
                    handler.obtainMessage(1167, "绑定失败请重新绑定").sendToTarget();
                }
            }catch (Exception e)
            {
                Log.e("Exception", e.toString());
                handler.obtainMessage(1167, "绑定失败请稍后再试").sendToTarget();
            }
        }
    };
}
