/*
 * Runs the three server calls behind the shelf screen (loading its product list, flipping a
 * product's sale status, renaming the shelf) and reports each outcome to an IShelfProductView.
 * Each public method opens the progress dialog and starts a ShelfManagementService request with
 * its own okhttp callback. Each callback turns the reply into a Bundle holding KEY_RESULT and,
 * when present, KEY_MSG, tags it with what 1, 2 or 3, and posts it to mHandler. mHandler runs on
 * the main looper, so the matching result method can touch views and show toasts whatever thread
 * the callback ran on. getProductListTop must run before setStatu, because a successful status
 * change reloads the list with the shelf id stored there.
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
import com.valretec.artisan1.main.util.HttpUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

public class ShelfProductPresenter {

    private ShelfManagementService shelfManagementService = null;
    private Gson gson;
    private IShelfProductView iShelfProductView;
    private Activity context;
    /**
     * Shelf id from the last getProductListTop call; statuResult reuses it for the reload.
     */
    private int id;
    private String TAG="ShelfProductPresenter";

    public ShelfProductPresenter(Activity activity, IShelfProductView iShelfProductView) {
        this.context = activity;
        this.iShelfProductView = iShelfProductView;
        shelfManagementService = new ShelfManagementService();
        gson = new Gson();
    }

    public void getProductListTop(int id) {
        this.id=id;
        iShelfProductView.showProgressDialog("正在刷新");
        // Page "1" with a page size of "10", both sent as strings; only the first page is ever
        // requested from this class.
        shelfManagementService.getProductList(String.valueOf(id), "1", "10", callback);
    }

    public void setStatu(int ststus,int productId){
        iShelfProductView.showProgressDialog("正在刷新");
        // Note the argument order: the product id comes first, then the new status, both as
        // strings.
        shelfManagementService.getUpdateNoSale(String.valueOf(productId),String.valueOf(ststus),statuscallback);
    }

    public void setName(String name,String id){
        iShelfProductView.showProgressDialog("正在修改");
        // The service takes the shelf id first and the new name second, the reverse of this
        // method's parameters.
        shelfManagementService.getUpdateType(id,name,updateTypecallback);
    }

    /**
     * Handles the list request. Its messages carry what = 1 and end in rListResult.
     */
    private okhttp3.Callback callback = new okhttp3.Callback() {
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
            // There are three outcomes. A success status gives true plus the result text. A failed
            // status that still has a result text gives false plus that text, which is shown as a
            // toast. An unparsable reply, or one with no result, gives false with no message.
            ServerReturn serverReturn = HttpUtil.parseServerReturn(response.body().string());
            if (serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus())) {
                Log.e(TAG,"serverReturn:"+serverReturn.toString());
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
     * Same parsing as the list callback, tagged what = 2 for statuResult.
     */
    private okhttp3.Callback statuscallback = new okhttp3.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            Message msg = Message.obtain();
            msg.what = 2;
            Bundle data = new Bundle();
            data.putBoolean("KEY_RESULT", false);
            msg.setData(data);
            mHandler.sendMessage(msg);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            Message msg = Message.obtain();
            msg.what = 2;
            Bundle data = new Bundle();
            ServerReturn serverReturn = HttpUtil.parseServerReturn(response.body().string());
            if (serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus())) {
                Log.e(TAG,"serverReturn:"+serverReturn.toString());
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
     * Same parsing again, tagged what = 3 for updateTypeResult.
     */
    private okhttp3.Callback updateTypecallback = new okhttp3.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            Message msg = Message.obtain();
            msg.what = 3;
            Bundle data = new Bundle();
            data.putBoolean("KEY_RESULT", false);
            msg.setData(data);
            mHandler.sendMessage(msg);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            Message msg = Message.obtain();
            msg.what = 3;
            Bundle data = new Bundle();
            ServerReturn serverReturn = HttpUtil.parseServerReturn(response.body().string());
            if (serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus())) {
                Log.e(TAG,"serverReturn:"+serverReturn.toString());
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
     * Bound to the main looper so all result handling runs on the UI thread; any what value other
     * than 1, 2 or 3 is ignored.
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
                    statuResult(msg);
                    break;

                case 3:
                    updateTypeResult(msg);
                    break;

            }
        }
    };


    private void rListResult(Message msg) {
        try {
            boolean result = msg.getData().getBoolean("KEY_RESULT");
            String message = msg.getData().getString("KEY_MSG");
            Log.e(TAG,String.valueOf(message));
            if (result) {
                // A TypeToken is needed because the element type of a generic list is erased at
                // runtime. The result text is parsed as a JSON array of ProductModel, so "[]"
                // yields an empty list and clears the screen.
                Type type = new TypeToken<ArrayList<ProductModel>>() {}.getType();
                // If the message is null, fromJson returns null and list.size() throws. The catch
                // then swallows it, leaving the shown list unchanged.
                List<ProductModel> list = gson.fromJson(message, type);
                Log.e(TAG, list.size() + "");
                iShelfProductView.setItemList(list);
            } else if (message != null) {
                Log.d(TAG, message);
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, "请求失败", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the dialog even when parsing throws.
            iShelfProductView.dismissProgressDialog();
        }

    }

    private void updateTypeResult(Message msg) {
        try {
            boolean result = msg.getData().getBoolean("KEY_RESULT");
            String message = msg.getData().getString("KEY_MSG");
            Log.e(TAG,String.valueOf(message));
            if (result) {
                // Boolean.valueOf is true only for "true" in any letter case. Any other text, or
                // null, leaves the screen unchanged with no toast.
                Boolean isSuccess = Boolean.valueOf(message);
                if (isSuccess) {
                    iShelfProductView.updataUi();
                }
            } else if (message != null) {
                Log.d(TAG, message);
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, "请求失败", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            iShelfProductView.dismissProgressDialog();
        }
    }

    private void statuResult(Message msg) {
        try {
            boolean result = msg.getData().getBoolean("KEY_RESULT");
            String message = msg.getData().getString("KEY_MSG");
            Log.e(TAG,String.valueOf(message));
            if (result) {
                Boolean isSuccess = Boolean.valueOf(message);
                if (isSuccess) {
                    // The reload opens the progress dialog again, and the finally block below then
                    // dismisses it straight away.
                    getProductListTop(id);
                }
            } else if (message != null) {
                Log.d(TAG, message);
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, "请求失败", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            iShelfProductView.dismissProgressDialog();
        }
    }
}
