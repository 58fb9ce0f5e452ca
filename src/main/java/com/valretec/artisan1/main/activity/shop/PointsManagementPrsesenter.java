/*
 * Asks the wallet service for the user's points and sends point exchanges, then turns each
 * asynchronous HTTP reply into a Handler message so that the view is updated on the main thread.
 * Both OkHttp callbacks parse the body with HttpUtil and pack a Bundle with KEY_RESULT. They add
 * KEY_MSG when the server supplied text, and post the message with what=1 for the balance query or
 * what=2 for the exchange. The Handler dispatches on that code to rListResult or
 * exchangePoint(Message), and each of these shows the outcome and dismisses the progress dialog in
 * its finally block. checkPoint opens the dialog before its request.
 */
package com.valretec.artisan1.main.activity.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.util.HttpUtil;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class PointsManagementPrsesenter {
    private IPointsManagementView iPointsManagementView;
    private Activity context;
    private String TAG = "PointsManagementPrsesenter";
    /**
     * Runs on an OkHttp thread, so it only builds a message and leaves all UI work to mHandler;
     * what=2 routes the reply to exchangePoint(Message).
     */
    private Callback exchangePointcallback = new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            // A network failure carries KEY_RESULT false and no KEY_MSG, so the handler falls back
            // to its generic failure toast.
            Message msg = Message.obtain();
            msg.what = 2;
            Bundle bundle = new Bundle();
            bundle.putBoolean("KEY_RESULT", false);
            msg.setData(bundle);
            mHandler.sendMessage(msg);//给handler
        }

        @Override
        public void onResponse(Response response) throws IOException {
            Message msg = Message.obtain();
            msg.what = 2;
            Bundle bundle = new Bundle();
            // An OkHttp body can be read only once, so it is kept in responseData before parsing.
            String responseData = response.body().string();
            ServerReturn serverReturn = HttpUtil.
                    parseServerReturn(responseData);
            // Success needs both a parsed reply and a status that HttpUtil accepts; the server's
            // result string then travels to the handler as KEY_MSG.
            if (serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus())) {
                Log.e(TAG, "serverReturn:" + serverReturn.toString());
                bundle.putBoolean("KEY_RESULT", true);
                bundle.putString("KEY_MSG", serverReturn.getResult());
            } else {
                // On failure the server's result text becomes the toast when present; otherwise
                // KEY_MSG is left out and the handler shows its generic text.
                if (serverReturn != null && serverReturn.getResult() != null) {
                    bundle.putBoolean("KEY_RESULT", false);
                    bundle.putString("KEY_MSG", serverReturn.getResult());
                } else {
                    bundle.putBoolean("KEY_RESULT", false);
                }
            }
            msg.setData(bundle);
            mHandler.sendMessage(msg);
        }
    };

    /**
     * Same packing as the exchange callback but with what=1, so the reply reaches rListResult; on
     * success KEY_MSG holds the wallet as JSON.
     */
    private Callback checkPointcallback = new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            Message msg = Message.obtain();
            msg.what = 1;
            Bundle bundle = new Bundle();
            bundle.putBoolean("KEY_RESULT", false);
            msg.setData(bundle);
            mHandler.sendMessage(msg);//给handler
        }

        @Override
        public void onResponse(Response response) throws IOException {
            Message msg = Message.obtain();
            msg.what = 1;
            Bundle bundle = new Bundle();
            String responseData = response.body().string();
            ServerReturn serverReturn = HttpUtil.
                    parseServerReturn(responseData);
            if (serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus())) {
                Log.e(TAG, "serverReturn:" + serverReturn.toString());
                bundle.putBoolean("KEY_RESULT", true);
                bundle.putString("KEY_MSG", serverReturn.getResult());
            } else {
                if (serverReturn != null && serverReturn.getResult() != null) {
                    bundle.putBoolean("KEY_RESULT", false);
                    bundle.putString("KEY_MSG", serverReturn.getResult());
                } else {
                    bundle.putBoolean("KEY_RESULT", false);
                }
            }
            msg.setData(bundle);
            mHandler.sendMessage(msg);
        }
    };


    /**
     * Bound to the main looper so the view and toasts are touched only on the UI thread, whatever
     * thread the callbacks run on.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what=1 is the balance reply and what=2 the exchange reply; other codes are ignored.
            switch (msg.what) {
                case 1:
                    rListResult(msg);
                    break;
                case 2:
                    exchangePoint(msg);
                default:
                    break;
            }
        }
    };
    private WalletService walletService = new WalletService();
    private Gson gson = new Gson();

    public PointsManagementPrsesenter(Activity context, com.valretec.artisan1.main.activity.shop.IPointsManagementView IPointsManagementView) {
        this.iPointsManagementView = IPointsManagementView;
        this.context = context;
    }

    public void checkPoint() {
        // The dialog opened here is closed by rListResult's finally, whether the reply succeeds,
        // fails or throws while being handled.
        iPointsManagementView.showProgressDialog("正在查询");
        walletService.findMyWallet(checkPointcallback);
    }

    public void exchangePoint(double useIngral) {
        // useIngral is passed on to WalletService unchanged, and the reply comes back through
        // exchangePointcallback.
        walletService.exchangePoint(useIngral, exchangePointcallback);
    }

    private void rListResult(Message msg) {
        try {
            boolean result = msg.getData().getBoolean("KEY_RESULT");
            String message = msg.getData().getString("KEY_MSG");
            Log.e(TAG, String.valueOf(message));
            if (result) {
                // KEY_MSG is parsed as a WalletBeen JSON object; a parse error lands in the catch,
                // and then only the dialog is dismissed.
                WalletBeen walletBeen = gson.fromJson(message, WalletBeen.class);
                // The screen keeps the wallet for its exchange check, even with no points.
                iPointsManagementView.getTxtPoint(walletBeen);
                // A zero balance leaves the points text as it was; any other balance is written as
                // its string form.
                if (walletBeen.getIntegral() != 0) {
                    iPointsManagementView.getTxtPoint(walletBeen).setText(walletBeen.getIntegral() + "");
                }

            } else {
                // The server's own failure text is preferred over the generic message.
                if (message != null) {
                    Log.d(TAG, message);
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, "请求失败", Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            iPointsManagementView.dismissProgressDialog();
        }
    }

    private void exchangePoint(Message msg) {
        try {
            boolean result = msg.getData().getBoolean("KEY_RESULT");
            String message = msg.getData().getString("KEY_MSG");
            Log.e(TAG, String.valueOf(message));
            if (result) {
                // The user must confirm the success dialog before the activity finishes, so the
                // screen is left only after acknowledgement.
                final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("兑换成功");
                builder.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                context.finish();
                            }


                        }).show();

            } else {
                if (message != null) {
                    Log.d(TAG, message);
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, "请求失败", Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            iPointsManagementView.dismissProgressDialog();
        }


    }


}
