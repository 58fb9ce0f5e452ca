/*
 * Runs the login screen. It checks the phone and password typed into the view, or takes a unionid
 * for the wx path, then asks AccountService to log in. The reply arrives in a Callback, which
 * saves the session id and account details in shared preferences and saves or updates the returned
 * artisan and customer records through AccountModel. The callback then posts a message with what
 * 1111 to a main-looper Handler, and receiveLoginResult shows the outcome and moves to
 * MainActivity on success. The phone, password and unionid fields carry the submitted values from
 * the click methods to the callbacks, so they are set before each request is sent.
 */
package com.valretec.artisan1.main.presenter.artisan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.ForgetPasswordAcitity;
import com.valretec.artisan1.main.activity.artisan.MainActivity;
import com.valretec.artisan1.main.activity.artisan.WelcomeActivity;
import com.valretec.artisan1.main.activity.artisan.view.ILoginView;
import com.valretec.artisan1.main.been.Artisan;
import com.valretec.artisan1.main.been.Customer;
import com.valretec.artisan1.main.been.LoginVo;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.database.MySharePreference;
import com.valretec.artisan1.main.http.AccountService;
import com.valretec.artisan1.main.model.AccountModel;
import com.valretec.artisan1.main.util.Constant;
import com.valretec.artisan1.main.util.HttpUtil;
import com.valretec.artisan1.main.util.ImageLoaderUtil;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class LoginPresenter {

    private String TAG = "LoginPresenter";

    private ILoginView iLoginView = null;
    private Activity context = null;

    private AccountService accountService = null;
    private HttpUtil httpUtil = null;
    private AccountModel accountModel = null;
    private MySharePreference mySharePreference = null;
    private ImageLoaderUtil imageLoaderUtil = null;

    /**
     * These hold the values of the latest attempt and are read back inside the callbacks, so a
     * second attempt started before the first reply arrives overwrites what the first callback
     * stores.
     */
    private String phone = null;
    private String password = null;
    private String unionid = null;

    public LoginPresenter(ILoginView iLoginView, Activity context) {
        this.iLoginView = iLoginView;
        this.context = context;

        accountService = new AccountService(context);
        accountModel = new AccountModel();
        mySharePreference = new MySharePreference(context);
        imageLoaderUtil = new ImageLoaderUtil();
    }

    public void setTitle() {
        iLoginView.setTitle(context.getString(R.string.title_activity_login));
    }

    /**
     * Finishing this activity after starting WelcomeActivity removes the login screen from the
     * back stack.
     */
    public void goBack() {
        Intent intent = new Intent(context, WelcomeActivity.class);
        context.startActivity(intent);
        context.finish();
    }

    public void goToForgetPassword() {
        Intent intent = new Intent(context, ForgetPasswordAcitity.class);
        context.startActivity(intent);
    }

    /**
     * The checks run in a fixed order and stop at the first failure with a long toast: empty
     * phone, phone not exactly 11 characters, empty password, then password outside 6 to 18
     * characters inclusive. For example, a 5-character password is rejected, while 6- and
     * 18-character ones pass. Only the length is checked, not the characters.
     */
    public void actionClickLogin() {
        phone = iLoginView.getPhone();
        if (phone.isEmpty()) {
            Toast.makeText(context, "请输入手机号码", Toast.LENGTH_LONG).show();
            return;
        }
        if (phone.length() != 11) {
            Toast.makeText(context, "请输入11位手机号码", Toast.LENGTH_LONG).show();
            return;
        }

        password = iLoginView.getPassword();
        if (password.isEmpty()) {
            Toast.makeText(context, "请输入密码", Toast.LENGTH_LONG).show();
            return;
        }
        if (password.length() < 6 || password.length() > 18) {
            Toast.makeText(context, "密码长度为6～18位", Toast.LENGTH_LONG).show();
            return;
        }

        // The image cache is cleared and the dialog shown only after validation passes, and the
        // cache stays cleared even if the login then fails.
        imageLoaderUtil.clearCache();
        iLoginView.showProgressDialog();
        accountService.login(phone, password, loginCallback);
    }

    /**
     * The unionid is not validated here. It is kept in the field so the callback can store it and
     * stamp it on the saved records.
     */
    public void actionClickWxLogin(String unionid) {
        imageLoaderUtil.clearCache();
        iLoginView.showProgressDialog();
        this.unionid = unionid;
        accountService.wxLogin(unionid, wxLoginCallback);
    }

    /**
     * On the wx path, an IOException reports failure without KEY_MSG, so receiveLoginResult falls
     * back to its generic failure toast.
     */
    Callback wxLoginCallback = new Callback() {

        @Override
        public void onFailure(Request request, IOException e) {
            e.printStackTrace();
            Message msg = Message.obtain();
            Bundle data = new Bundle();
            data.putBoolean("KEY_RESULT", false);
            msg.what = 1111;
            msg.setData(data);
            handler.sendMessage(msg);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            Message msg = Message.obtain();
            Bundle data = new Bundle();
            msg.what = 1111;

            // The session id is stored before the body is parsed, so it is kept even when the
            // server reports a non-success status.
            String sessionId = httpUtil.parseJSessionId(response.headers());
            Log.d(TAG, "sessionId received:" + (sessionId != null));
            if (sessionId != null) {
                mySharePreference.saveSessionId(sessionId);
            }
            ServerReturn serverReturn = httpUtil.parseServerReturn(
                    response.body().string());
            // A reply counts as a success only when it parses, its status passes isStatusSuccess
            // and it carries a non-null result string. That string is then parsed by Gson as a
            // LoginVo.
            if (serverReturn != null &&
                    httpUtil.isStatusSuccess(serverReturn.getStatus()) &&
                    serverReturn.getResult() != null) {
                Log.d(TAG, "服务器返回:" + serverReturn.toString());
                Gson gson = new Gson();
                LoginVo loginVo = gson.fromJson(serverReturn.getResult(), LoginVo.class);
                Log.d(TAG, "解析的数据:" + loginVo);
                Log.d(TAG, "工匠解析:" + (loginVo != null ? loginVo.getArtisan() : null));
                Log.d(TAG, "客户解析:" + (loginVo != null ? loginVo.getCustomer() : null));
                // If the LoginVo or its customer is null, nothing is stored here, yet KEY_RESULT
                // is still set to true below.
                if (loginVo != null && loginVo.getCustomer() != null) {

                    // A wx login stores the unionid and clears the saved phone and password. The
                    // password login does the reverse.
                    mySharePreference.saveAccountId(loginVo.getCustomer().getId());
                    mySharePreference.saveUnionid(unionid);
                    mySharePreference.savePhone(null);
                    mySharePreference.savePassword(null);

                    Artisan artisan = loginVo.getArtisan();
                    if( artisan != null ) {
                        /* 返回了工匠资料 */
                        /* 记录是工匠资料 */
                        mySharePreference.saveIsArtisan(true);

                        // The artisan is stamped with the unionid before it is saved, so the local
                        // record keeps the link to this login.
                        artisan.setUnionId(unionid);
                        /* 根据customerID查询本地工匠资料是否存在 */
                        Artisan tempArtisan = accountModel.queryArtisan(artisan.getCustomerId());
                        // The local artisan is looked up by the artisan's customerId. An existing
                        // row is updated through its own local id, and a new one is saved
                        // otherwise.
                        if (tempArtisan == null) {
                            /* 本地没有工匠资料，立即保存 */
                            accountModel.saveArtisan(context, artisan);
                        } else {
                            /* 本地有工匠资料，立即更新 */
                            accountModel.updateArtisan(tempArtisan.getId(), artisan);
                        }
                    }

                    // This rewrites the flag on every customer-bearing reply, so it becomes false
                    // when no artisan came back, even if an earlier login set it true.
                    mySharePreference.saveIsArtisan(artisan != null);
                    Customer customer = loginVo.getCustomer();
                    mySharePreference.saveCustomerId(String.valueOf(customer.getCustomerId()));
                    // The stored customer id comes from getCustomerId, but the local lookup uses
                    // getId, so the two keys are different fields of Customer.
                    Customer tempCustomer = accountModel.queryCustomer(customer.getId());
                    customer.setUnionId(unionid);
                    if (tempCustomer == null) {
                        accountModel.saveCustomer(customer);
                    } else {
                        accountModel.updateCustomer(tempCustomer.getId(), customer);
                    }
                }

                data.putBoolean("KEY_RESULT", true);
            } else {
                data.putBoolean("KEY_RESULT", false);
                // The server's result text is passed on as KEY_MSG, so a rejection shows the
                // server's own wording instead of the generic toast.
                if (serverReturn != null && serverReturn.getResult() != null) {
                    Log.d(TAG, "serverReturn:" + serverReturn.toString());
                    data.putString("KEY_MSG", serverReturn.getResult());
                }
            }
            msg.setData(data);
            handler.sendMessage(msg);
        }
    };

    Callback wxLoginCallSerch = new Callback() {

        @Override
        public void onFailure(Request request, IOException e) {
        }

        @Override
        public void onResponse(Response response) throws IOException {
            if (response.isSuccessful()) {
                String resultStr = response.body().string();

                Log.e(TAG, "返回成功结果1：" + resultStr);

                iLoginView.dismissProgressDialog();
            } else {
                Log.e(TAG,
                        "server code:" + response.code() + "\n"
                                + response.body().string());
            }

        }
    };

    /**
     * This follows the same flow as the wx callback, with three differences. It saves the typed
     * phone and password and clears the unionid. It does not stamp a unionid on the records. It
     * writes the artisan flag only when an artisan is returned, so an earlier true value survives
     * a login without one.
     */
    private Callback loginCallback = new Callback() {

        @Override
        public void onFailure(Request request, IOException e) {
            e.printStackTrace();
            Message msg = Message.obtain();
            Bundle data = new Bundle();
            data.putBoolean("KEY_RESULT", false);
            msg.what = 1111;
            msg.setData(data);
            handler.sendMessage(msg);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            Message msg = Message.obtain();
            Bundle data = new Bundle();
            msg.what = 1111;

            // As on the wx path, a session id in the headers is saved whatever the login outcome.
            String sessionId = httpUtil.parseJSessionId(response.headers());
            Log.e(TAG, "sessionId received:" + (sessionId != null));
            if (sessionId != null) {
                mySharePreference.saveSessionId(sessionId);
            }
            ServerReturn serverReturn = httpUtil.parseServerReturn(
                    response.body().string());
            // Success needs a parsed reply, a passing status and a non-null result. Anything else
            // falls through to the failure branch.
            if (serverReturn != null &&
                    httpUtil.isStatusSuccess(serverReturn.getStatus()) &&
                    serverReturn.getResult() != null) {
                Log.d(TAG, "服务器返回:" + serverReturn.toString());
                Gson gson = new Gson();
                LoginVo loginVo = gson.fromJson(serverReturn.getResult(), LoginVo.class);
                Log.d(TAG, "解析的数据:" + loginVo);
                Log.d(TAG, "工匠解析:" + (loginVo != null ? loginVo.getArtisan() : null));
                Log.d(TAG, "客户解析:" + (loginVo != null ? loginVo.getCustomer() : null));
                // If the customer is missing, no credentials or records are stored, though
                // KEY_RESULT is still true.
                if (loginVo != null && loginVo.getCustomer() != null) {

                    mySharePreference.saveAccountId(loginVo.getCustomer().getId());
                    mySharePreference.savePhone(phone);
                    mySharePreference.savePassword(password);
                    mySharePreference.saveUnionid(null);

                    Artisan artisan = loginVo.getArtisan();
                    if( artisan != null ) {
                        /* 返回了工匠资料 */
                        /* 记录是工匠资料 */
                        mySharePreference.saveIsArtisan(true);

                        /* 根据customerID查询本地工匠资料是否存在 */
                        Artisan tempArtisan = accountModel.queryArtisan(artisan.getCustomerId());
                        if (tempArtisan == null) {
                            /* 本地没有工匠资料，立即保存 */
                            accountModel.saveArtisan(context, artisan);
                        } else {
                            /* 本地有工匠资料，立即更新 */
                            accountModel.updateArtisan(tempArtisan.getId(), artisan);
                        }
                    }

                    Customer customer = loginVo.getCustomer();
                    mySharePreference.saveCustomerId(String.valueOf(customer.getCustomerId()));
                    Customer tempCustomer = accountModel.queryCustomer(customer.getId());
                    if (tempCustomer == null) {
                        accountModel.saveCustomer(customer);
                    } else {
                        accountModel.updateCustomer(tempCustomer.getId(), customer);
                    }
                }

                data.putBoolean("KEY_RESULT", true);
            } else {
                data.putBoolean("KEY_RESULT", false);
                // KEY_MSG is attached only when the reply parsed and has a result. Otherwise the
                // generic failure toast is used.
                if (serverReturn != null && serverReturn.getResult() != null) {
                    Log.d(TAG, "serverReturn:" + serverReturn.toString());
                    data.putString("KEY_MSG", serverReturn.getResult());
                }
            }
            msg.setData(data);
            handler.sendMessage(msg);
        }
    };

    /**
     * The Handler is bound to the main Looper, so receiveLoginResult runs on the UI thread
     * whichever thread delivered the callback. Toasts, starting activities and dismissing the
     * dialog therefore happen there. Only what 1111 is acted on, and other codes are ignored.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1111:
                    receiveLoginResult(msg);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The progress dialog shown by both click methods is dismissed in finally, so it closes on
     * success, on failure and when the toast or activity switch throws.
     */
    private void receiveLoginResult(Message msg) {
        try {
            boolean result = msg.getData().getBoolean(
                    "KEY_RESULT");
            // This is null when the callback put no KEY_MSG, which selects the generic "登录失败"
            // toast below.
            String message = msg.getData().getString("KEY_MSG");
            if (result) {
                Toast.makeText(context, "登录成功", Toast.LENGTH_LONG).show();
                mySharePreference.isArtisan();
                // On success the shared ROLE_STATUS is reset to 0 before MainActivity opens, and
                // this screen finishes so Back does not return to it.
                Constant.ROLE_STATUS = 0;
                Intent intent = new Intent(context, MainActivity.class);
                context.startActivity(intent);
                context.finish();
            } else {
                if (message != null) {
                    Toast.makeText(context, msg.getData().getString("KEY_MSG"), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "登录失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            iLoginView.dismissProgressDialog();
        }
     }
}
