/*
 * Loads the wallet for a screen implementing IWalletView. checkPoint shows a progress dialog and
 * asks WalletService for the balance. The okhttp callback turns the reply into a Bundle holding
 * KEY_RESULT and KEY_MSG, and a main-looper Handler passes it to rListResult. There the JSON in
 * KEY_MSG becomes a WalletBeen pushed to the view, or an error toast is shown, and the dialog is
 * closed in a finally block.
 */
package com.valretec.artisan1.main.activity.shop;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.util.DoubleUtil;
import com.valretec.artisan1.main.util.HttpUtil;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

public class WelletPrsesenter {
    private String TAG="PointsManagementPrsesenter";
    private IWalletView iWalletView;
    private Activity context;
    private WalletService walletService;
    private Gson gson;

    public WelletPrsesenter(Activity context,IWalletView iWalletView){
        this.walletService=new WalletService();
        this.gson=new Gson();
        this.iWalletView=iWalletView;
        this.context=context;
    }

    /**
     * 查询钱包
     */
    public void checkPoint(){
        // The dialog opened here is closed only by rListResult, so each callback path has to post
        // a message with what set to 1.
        iWalletView.showProgressDialog("正在查询");
        walletService.findMyBalance(checkPointcallback);
    }


    /**
     * Runs off the main thread, so it only fills a Message and leaves all view work to mHandler.
     */
    private okhttp3.Callback checkPointcallback = new okhttp3.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            Message msg = Message.obtain();
            msg.what = 1;
            Bundle data = new Bundle();
            data.putBoolean("KEY_RESULT", false);
            msg.setData(data);
            mHandler.sendMessage(msg);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            Message msg = Message.obtain();
            msg.what = 1;
            Bundle data = new Bundle();
            // When parseServerReturn gives null, the last branch sets KEY_RESULT false and leaves
            // out KEY_MSG.
            ServerReturn serverReturn = HttpUtil.parseServerReturn(response.body().string());
            if (serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus())) {
                //请求正常
                Log.e(TAG, "serverReturn:" + serverReturn.toString());
                data.putBoolean("KEY_RESULT", true);
                data.putString("KEY_MSG", serverReturn.getResult());
            } else if (serverReturn != null && serverReturn.getResult() != null) {
                data.putBoolean("KEY_RESULT", false);
                data.putString("KEY_MSG", serverReturn.getResult());
            } else {
                data.putBoolean("KEY_RESULT", false);
            }
            msg.setData(data);
            mHandler.sendMessage(msg);
        }
    };

    /**
     * Bound to the main looper so the view and Toast calls in rListResult run on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    rListResult(msg);
                    break;
                default:
                    break;
            }
        }
    };

    private void rListResult(Message msg) {
        try {
            boolean result = msg.getData().getBoolean("KEY_RESULT");
            String message = msg.getData().getString("KEY_MSG");
            Log.e(TAG, String.valueOf(message));
            if (result) {
                // On success KEY_MSG holds the wallet JSON itself, which Gson maps straight onto
                // WalletBeen.
                WalletBeen walletBeen = gson.fromJson(message, WalletBeen.class);
                iWalletView.setWalletBeen(walletBeen);
                // When cards are absent, the view's item list is left unchanged.
                if (walletBeen.getCards()!=null) {
                    iWalletView.setItemList(walletBeen.getCards());
                }
                // Concatenating with "" turns the value from DoubleUtil.getDouble into the text
                // set on the balance view.
                iWalletView.getbalance().setText(""+ DoubleUtil.getDouble(walletBeen.getAvailableMoney()));
            } else if (message != null) {
                Log.d(TAG, message);
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, "请求失败", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // Parse or view errors are only printed, and the finally block still closes the
            // dialog.
            e.printStackTrace();
            return;
        } finally {
            iWalletView.dismissProgressDialog();
        }
    }
}
