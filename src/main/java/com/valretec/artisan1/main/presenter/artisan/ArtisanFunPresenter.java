/*
 * Drives the artisan function screen: it opens several feature activities, shows today's lucky
 * artisan and handles daily sign-in. Three OkHttp callbacks given to AccountService turn replies
 * into main-thread messages, 1132 for the lucky artisan, 1137 for sign-in and 1138 for sign
 * status. Each message carries KEY_RESULT and, whenever the server sent a result, KEY_MSG,
 * including on non-success replies. The handler dispatches them to receive methods that parse with
 * Gson and update the IArtisanFunView. Sign-in state lives in the view's button text:
 * setSignStatus writes it, and signIn only sends a request while it equals the please_sign_in
 * string.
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

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.ArtisanStoreActivity;
import com.valretec.artisan1.main.activity.artisan.LuckyArtisanActivity;
import com.valretec.artisan1.main.activity.artisan.ProtectActivity;
import com.valretec.artisan1.main.activity.artisan.TechnicalExchangeActivity;
import com.valretec.artisan1.main.activity.artisan.TechnicalTrainingActivity;
import com.valretec.artisan1.main.activity.artisan.view.IArtisanFunView;
import com.valretec.artisan1.main.application.ArtisanApplication;
import com.valretec.artisan1.main.been.Artisan;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.http.AccountService;
import com.valretec.artisan1.main.util.HttpUtil;
import com.valretec.artisan1.main.util.ImageLoaderUtil;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class ArtisanFunPresenter {
    private final String TAG = "ArtisanFunPresenter";

    private IArtisanFunView iArtisanFunView = null;
    private Activity context = null;
    private ImageLoaderUtil imageLoaderUtil = null;
    private AccountService accountService = null;
    private Gson gson = null;

    /**
     * Lucky artisan parsed from the last successful 1132 reply; checkLuckyArtisan forwards it, and
     * it stays null until such a reply is parsed.
     */
    private Artisan artisan = null;

    /**
     * 今日幸运工匠请求回调
     */
    private Callback queryLuckyCallback = new Callback() {

        @Override
        public void onFailure(Request request, IOException e) {
            // A failure sends KEY_RESULT false with no KEY_MSG; receiveQueryArtisanResult then
            // only dismisses the dialog.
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
            // Success replies and non-success replies that have a result both carry it under
            // KEY_MSG, and only the KEY_RESULT flag tells them apart. A null reply or a null
            // result sends the flag alone.
            String resultStr = response.body().string();
            ServerReturn serverReturn = HttpUtil.parseServerReturn(resultStr);
            if (serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus())) {
                data.putBoolean("KEY_RESULT", true);
                data.putString("KEY_MSG", serverReturn.getResult());
            } else if (serverReturn != null && serverReturn.getResult() != null) {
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
     * 签到请求回调
     */
    private Callback signInCallback = new Callback() {

        @Override
        public void onFailure(Request request, IOException e) {
            // With KEY_MSG absent, receiveSignInResult hands null to the view's setSignStatus.
            Message msg = Message.obtain();
            msg.what = 1137;
            Bundle data = new Bundle();
            data.putBoolean("KEY_RESULT", false);
            msg.setData(data);
            handler.sendMessage(msg);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            Message msg = Message.obtain();
            msg.what = 1137;
            Bundle data = new Bundle();
            // Same parsing rule as queryLuckyCallback; a refusal keeps the server's text so the
            // receiver can put it on the status label.
            String resultStr = response.body().string();
            ServerReturn serverReturn = HttpUtil.parseServerReturn(resultStr);
            if (serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus())) {
                data.putBoolean("KEY_RESULT", true);
                data.putString("KEY_MSG", serverReturn.getResult());
            } else if (serverReturn != null && serverReturn.getResult() != null) {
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
     * 今日是否签到请求回调
     */
    private Callback querySignCallback = new Callback() {

        @Override
        public void onFailure(Request request, IOException e) {
            // A failed status query sends only false, which receiveQuerySignStatusResult ignores,
            // so the button keeps its current text.
            Message msg = Message.obtain();
            msg.what = 1138;
            Bundle data = new Bundle();
            data.putBoolean("KEY_RESULT", false);
            msg.setData(data);
            handler.sendMessage(msg);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            Message msg = Message.obtain();
            msg.what = 1138;
            Bundle data = new Bundle();
            String resultStr = response.body().string();
            ServerReturn serverReturn = HttpUtil.parseServerReturn(resultStr);
            if (serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus())) {
                data.putBoolean("KEY_RESULT", true);
                data.putString("KEY_MSG", serverReturn.getResult());
            } else if (serverReturn != null && serverReturn.getResult() != null) {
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
     * Main-looper handler, so view updates from the three callbacks run on the UI thread; codes
     * other than 1132, 1137 and 1138 are dropped.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            switch (what) {
                case 1132:
                    receiveQueryArtisanResult(msg);
                    break;
                case 1137:
                    receiveSignInResult(msg);
                    break;
                case 1138:
                    receiveQuerySignStatusResult(msg);
                    break;
            }
        }

    };

    /**
     * Takes the activity first and then the view, the reverse of ArtisanDetailPresenter's
     * constructor.
     */
    public ArtisanFunPresenter(Activity context, IArtisanFunView iArtisanFunView) {
        this.context = context;
        this.iArtisanFunView = iArtisanFunView;
        imageLoaderUtil = new ImageLoaderUtil();
        accountService = new AccountService(context);
        gson = new Gson();
    }

    /**
     * 查看今日幸运工匠
     */
    public void checkLuckyArtisan() {
        Intent intent = new Intent(context, LuckyArtisanActivity.class);
        // Passes the stored lucky artisan, which is null if no successful lucky query has been
        // parsed yet.
        intent.putExtra("KEY_ARTISAN", artisan);
        context.startActivity(intent);
    }

    /**
     * 跳转技艺交流界面
     */
    public void goToTechnicalExchange() {
        Intent intent = new Intent(context, TechnicalExchangeActivity.class);
        context.startActivity(intent);
    }

    /**
     * 跳转发现附近工匠界面
     */
    public void goToNearArtisan() {
        Intent intent = new Intent(context, ArtisanStoreActivity.class);
        intent.putExtra("KEY_TYPE", 2);
        context.startActivity(intent);
    }

    /**
     * 跳转手艺人培训界面
     */
    public void goToTechnicalTraining() {
        Intent intent = new Intent(context, TechnicalTrainingActivity.class);
        context.startActivity(intent);
    }

    /**
     * 跳转关爱保护界面
     */
    public void goToForProtect() {
        Intent intent = new Intent(context, ProtectActivity.class);
        context.startActivity(intent);
    }

    public void goBack() {
        context.finish();
    }

    /**
     * 设置标题
     */
    public void setTitle() {
        iArtisanFunView.setTitle(context.getString(R.string.title_activity_artisan_fun));
    }

    /**
     * 设置今日幸运工匠信息，为空时隐藏
     */
    public void setLuckyArtisanData(Artisan artisan) {
        // getLuck() is dereferenced without a check, so a non-null artisan must carry luck data. A
        // null artisan hides the whole lucky block instead.
        if (artisan != null) {
            iArtisanFunView.setLuckyArtisan(artisan.getRealName());
            iArtisanFunView.setLuckyMoney(artisan.getLuck().getCash());
            iArtisanFunView.showLuckyArtisanData();
        } else {
            iArtisanFunView.hideLuckyArtisanData();
        }
    }

    /**
     * A null or empty luckNum means not signed in: the button shows please_sign_in, which lets
     * signIn send again. Any other value marks today as signed, so "8" shows 今日已签到 with lucky
     * number 8. The status label then copies the button text, and luckNum is passed to setLuckyNum
     * even when it is null.
     */
    public void setSignStatus(String luckNum) {
        if (TextUtils.isEmpty(luckNum)) {
            iArtisanFunView.setSignBtnTxt(context.getString(R.string.please_sign_in));
        } else {
            iArtisanFunView.setSignBtnTxt("今日已签到");
        }
        iArtisanFunView.setSignStatus(iArtisanFunView.getSignBtnTxt());
        iArtisanFunView.setLuckyNum(luckNum);
    }

    /**
     * 查询今日幸运工匠
     */
    public void queryLuckToday() {
        // The account id is turned into a string by concatenation, so id 42 is sent as "42".
        accountService.getLuckyArtisan(ArtisanApplication.getAccountId() + "", queryLuckyCallback);
    }

    /**
     * 签到<br>
     * 1.判断按钮文字是否为请点击签到的资源文件
     * 2.发送签到请求
     */
    public void signIn() {
        // The button text acts as the signed flag: only when it equals please_sign_in is a dialog
        // shown and a request sent, so taps after signing in do nothing.
        String btnStr = iArtisanFunView.getSignBtnTxt();
        if (btnStr.equals(context.getString(R.string.please_sign_in))) {
            iArtisanFunView.showProgressDialog();
            accountService.artisanSignIn(signInCallback);
        }
    }

    /**
     * 查询是否签到
     */
    public void querySignStatus() {
        // No progress dialog is shown; the answer arrives as message 1138.
        accountService.getArtisanSignStatus(querySignCallback);
    }

    /**
     * Writes the parsed artisan into the field before showing it, so checkLuckyArtisan forwards
     * the same object. A failed reply leaves the previous artisan and the view untouched.
     */
    private void receiveQueryArtisanResult(Message msg) {
        try {
            boolean result = msg.getData().getBoolean("KEY_RESULT");
            String resultStr = null;
            if (result) {
                resultStr = msg.getData().getString("KEY_MSG");
                Log.d(TAG, "result:" + resultStr);
                artisan = gson.fromJson(resultStr, Artisan.class);
                setLuckyArtisanData(artisan);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            iArtisanFunView.dismissProgressDialog();
        }
    }

    /**
     * Runs after signIn's request, and its finally block closes the dialog signIn opened, on
     * success, failure or exception.
     */
    private void receiveSignInResult(Message msg) {
        try {
            boolean result = msg.getData().getBoolean("KEY_RESULT");
            String resultStr = null;
            if (result) {
                resultStr = msg.getData().getString("KEY_MSG");
                Log.d(TAG, "result:" + resultStr);
                // Only a successful sign-in updates the status. On failure the status shows the
                // backend's reason (今日已签到) and the button text stays as it was, so the user can
                // try again.
                setSignStatus(resultStr);
            } else {
                iArtisanFunView.setSignStatus(msg.getData().getString("KEY_MSG"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            iArtisanFunView.dismissProgressDialog();
        }
    }

    /**
     * A successful reply of "false" resets to the unsigned state. Any other result is taken as the
     * lucky number, so "15" shows 今日已签到 with number 15. A failed query changes nothing, and no
     * dialog is dismissed because querySignStatus opens none.
     */
    private void receiveQuerySignStatusResult(Message msg) {
        try {
            boolean result = msg.getData().getBoolean("KEY_RESULT");
            String resultStr = null;
            if (result) {
                resultStr = msg.getData().getString("KEY_MSG");
                Log.d(TAG, "result:" + resultStr);
                if (resultStr.equals("false")) {
                    setSignStatus(null);
                } else {
                    setSignStatus(resultStr);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
