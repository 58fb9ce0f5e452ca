/*
 * Loads the first page of saved customer contacts and deletes contacts, reporting progress and
 * results to an IAddressManagementView. Each request goes through AddressService with one of two
 * callbacks. Each callback reduces the server reply to a Bundle (a KEY_RESULT flag and optional
 * KEY_MSG text) and posts it to a main-looper Handler as message 1 (list) or 2 (delete). The
 * handler hands these to rListResult or deleteResult, which close the progress dialog and toast
 * failures. On success rListResult passes the parsed list to the view, and deleteResult calls
 * getHistory again so the list is refreshed.
 */
package com.valretec.artisan1.main.activity.shop;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.valretec.artisan1.main.been.CustomerContacts;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.util.HttpUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 业务逻辑层
 */

public class AddressManagementPresenter {


    private IAddressManagementView iAddressManagementView;

    private static String TAG = AddressManagementPresenter.class
            .getSimpleName();


    private Activity context;

    public AddressManagementPresenter(Activity context, IAddressManagementView iAddressManagementView) {
        this.iAddressManagementView = iAddressManagementView;
        this.context = context;
    }

    /**
     * Always asks for page "1" with "10" rows, so only the first ten contacts are requested; the
     * progress dialog opened here is closed in rListResult.
     */
    public void getHistory() {
        iAddressManagementView.showProgressDialog("正在刷新");
        addressService.getHistoryAddress("1", "10", getHistorycallback);
    }

    /**
     * The dialog opened here is closed by deleteResult; a successful delete then runs getHistory,
     * which opens a new one.
     */
    public void deleteAddress(String id) {
        iAddressManagementView.showProgressDialog("正在刷新");
        addressService.deleteAddress(id, deleteAddresscallback);
    }

    /**
     * Turns the delete reply into a message with what=2. KEY_RESULT is true only when the reply
     * parses and its status counts as success, and KEY_MSG carries the server's result text
     * whenever there is one.
     */
    private Callback deleteAddresscallback = new Callback() {

        @Override
        public void onResponse(Response response) throws IOException {
            Message msg = Message.obtain();
            msg.what = 2;

            Bundle bundle = new Bundle();

            // 获得服务器返回值
            ServerReturn serverReturn = HttpUtil.parseServerReturn(response
                    .body().string());
            if (serverReturn != null
                    && HttpUtil.isStatusSuccess(serverReturn.getStatus())) {
                Log.e(TAG, "serverReturn:" + serverReturn.toString());
                bundle.putBoolean("KEY_RESULT", true);
                bundle.putString("KEY_MSG", serverReturn.getResult());
            } else {
                // On a failing status the server's result text, if present, becomes the toast
                // message; with no parsable reply only the false flag is sent, and deleteResult
                // falls back to a generic text.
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

        // A network failure is reported like an unsuccessful reply without a message, so the user
        // sees the generic failure toast.
        @Override
        public void onFailure(Request request, IOException e) {
            Message msg = Message.obtain();
            msg.what = 2;

            Bundle bundle = new Bundle();
            bundle.putBoolean("KEY_RESULT", false);
            msg.setData(bundle);

            mHandler.sendMessage(msg);

        }

    };

    /**
     * Handles the reply like the delete callback but tags it what=1, so the handler routes it to
     * rListResult; on success KEY_MSG holds the JSON array of contacts.
     */
    private Callback getHistorycallback = new Callback() {
        @Override
        public void onResponse(Response response) throws IOException {
            Message msg = Message.obtain();
            msg.what = 1;

            Bundle bundle = new Bundle();

            // 获得服务器返回值
            ServerReturn serverReturn = HttpUtil.parseServerReturn(response
                    .body().string());
            if (serverReturn != null
                    && HttpUtil.isStatusSuccess(serverReturn.getStatus())) {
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

        @Override
        public void onFailure(Request request, IOException e) {
            Message msg = Message.obtain();
            msg.what = 1;

            Bundle bundle = new Bundle();
            bundle.putBoolean("KEY_RESULT", false);
            msg.setData(bundle);

            mHandler.sendMessage(msg);

        }

    };

    /**
     * Bound to the main looper so the toasts and view calls in the result methods run on the UI
     * thread, whatever thread the HTTP callbacks arrive on; unknown what values are ignored.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    rListResult(msg);
                    break;
                case 2:
                    deleteResult(msg);
                    break;
                default:
                    break;
            }
        }
    };

    private void deleteResult(Message msg) {
        boolean reload = false;
        // 获得服务器返回值
        try {
            boolean result = msg.getData().getBoolean("KEY_RESULT");
            String message = msg.getData().getString("KEY_MSG");
            Log.e(TAG, String.valueOf(message));
            if (result) {
                reload = true;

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
            iAddressManagementView.dismissProgressDialog();
        }
        // The reload runs after the finally block, so the delete's dialog is dismissed before
        // getHistory opens the next one.
        if (reload) {
            getHistory();
        }
    }

    private void rListResult(Message msg) {
        // 获得服务器返回值
        try {
            boolean result = msg.getData().getBoolean("KEY_RESULT");
            String message = msg.getData().getString("KEY_MSG");

            Log.e(TAG, String.valueOf(message));
            if (result) {

                // The anonymous TypeToken subclass keeps the generic ArrayList<CustomerContacts>
                // type, which Gson needs to build CustomerContacts elements rather than plain
                // maps.
                Type type = new TypeToken<ArrayList<CustomerContacts>>() {
                }.getType();
                // Any exception while parsing or handing over the list is caught below and only
                // printed; the finally block still dismisses the dialog.
                List<CustomerContacts> mCustomerContacts = gson.fromJson(message, type);
                Log.e(TAG, mCustomerContacts.size() + "");
                iAddressManagementView.setItemList(mCustomerContacts);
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
            iAddressManagementView.dismissProgressDialog();
        }
    }


    private AddressService addressService = new AddressService();
    private Gson gson = new Gson();
}
