/*
 * Requests a location-based, paged list of MateriaNearShop entries and cancels single entries,
 * handling every reply on the main thread before touching the view. Both service calls take okhttp
 * callbacks that pack a success flag and the server's result text into a Bundle and send it to
 * mHandler as message 1 (list) or message 2 (cancel). The handler hands list pages to rListResult,
 * which replaces or appends rows according to the shared page counter num. A successful cancel
 * reloads the list from page 1 with the lat and lon saved by the last top call.
 */
package com.valretec.artisan1.main.presenter.artisan;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.valretec.artisan1.main.activity.artisan.view.MyCollectionView;
import com.valretec.artisan1.main.been.MateriaNearShop;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.http.MyCollectionService;
import com.valretec.artisan1.main.util.HttpUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

public class MyCollectionPresenter {
    private MyCollectionView myCollectionView;
    private Activity context;
    private MyCollectionService myCollectionService;
    private Gson gson;
    /**
     * Page counter shared by the top and bottom loads and read again when a reply is handled; it
     * starts at 1, so a bottom load made before any top load asks for page 2.
     */
    private int num = 1;
    /**
     * lat and lon are written only by getCollectionListTop and are reused when a cancel succeeds.
     */
    private String lat;
    private String lon;
    private String TAG = "MyCollectionPresenter";
    public MyCollectionPresenter(Activity context, MyCollectionView myCollectionView){
        this.context = context;
        this.myCollectionView = myCollectionView;
        myCollectionService = new MyCollectionService();
        gson = new Gson();
    }

    /**
     * Starts a fresh load at page 1 with ten rows per page and keeps the location for later
     * reloads.
     */
    public void getCollectionListTop(String lat, String lon){
        num = 1;
        this.lat = lat;
        this.lon = lon;
        myCollectionService.getCollectionList(lat, lon, num, 10, rListCallback);
    }
    /**
     * Moves to the next page before requesting, and the counter is rolled back if it fails.
     * lat and lon are not saved here, so a reload after a cancel still uses the ones from the last
     * top call, and they are null before any top call.
     */
    public void getCollectionListBotton(String lat, String lon){
        // Example: after a top load num is 1, and two bottom loads ask for pages 2 and 3; if page
        // 3 fails, rListResult sets num back to 2, so the next bottom load asks for page 3 again.
        num++;
        myCollectionService.getCollectionList(lat, lon, num, 10, rListCallback);
    }

    /**
     * 获取我的收藏列表回调函数
     */
    private okhttp3.Callback rListCallback = new okhttp3.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            // A network failure carries only KEY_RESULT false, so rListResult falls back to its
            // generic failure toast.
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
            String result = response.body().string();
            ServerReturn serverReturn = HttpUtil.parseServerReturn(result);
            // A reply counts as success only when it parses and its status passes
            // HttpUtil.isStatusSuccess; otherwise the server's result text, if there is any, is
            // passed on as the message to show.
            if (serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus())) {
                Log.e(TAG, "serverReturn:" + serverReturn.toString());
                data.putBoolean("KEY_RESULT", true);
                data.putString("KEY_MSG", serverReturn.getResult());
            } else {
                if (serverReturn != null && serverReturn.getResult() != null) {
                    data.putBoolean("KEY_RESULT", false);
                    data.putString("KEY_MSG", serverReturn.getResult());
                } else {
                    data.putBoolean("KEY_RESULT", false);
                }
            }
            msg.setData(data);
            mHandler.sendMessage(msg);
        }
    };

    /**
     * The reply arrives as message 2 and is handled by the private cancelCollection(Message)
     * overload, not by this method.
     */
    public void cancelCollection(int id){
        myCollectionService.cancelCollection(id, cancelCollectionCallback);
    }


    /***
     * 取消按钮回调函数
     */
    private okhttp3.Callback cancelCollectionCallback = new okhttp3.Callback() {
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
            String result = response.body().string();
            ServerReturn serverReturn = HttpUtil.parseServerReturn(result);
            if (serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus())) {
                Log.d(TAG, "serverReturn:" + serverReturn.toString());
                data.putBoolean("KEY_RESULT", true);
                data.putString("KEY_MSG", serverReturn.getResult());
            } else {
                if (serverReturn != null && serverReturn.getResult() != null) {
                    data.putBoolean("KEY_RESULT", false);
                    data.putString("KEY_MSG", serverReturn.getResult());
                } else {
                    data.putBoolean("KEY_RESULT", false);
                }
            }
            msg.setData(data);
            mHandler.sendMessage(msg);
        }
    };

    /**
     * Bound to the main looper, so view updates and toasts run on the UI thread whatever thread
     * okhttp calls back on.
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
                    // Resolves to the private Message overload because the argument is a Message.
                    cancelCollection(msg);
                    break;
            }
        }

    };

    /**
     * num is read when the reply is handled, not when it was requested, and it decides between
     * replacing the list (page 1) and appending to it.
     */
    private void rListResult(Message msg){
        try {
            boolean result = msg.getData().getBoolean("KEY_RESULT");
            String message = msg.getData().getString("KEY_MSG");
            Log.e(TAG, String.valueOf(message));
            if (result){
                Type type = new TypeToken<ArrayList<MateriaNearShop>>(){}.getType();
                // The result text must be a JSON array of MateriaNearShop; if it is missing or
                // does not parse, the exception is caught and the list is left as it was.
                List<MateriaNearShop> list = gson.fromJson(message, type);
                Log.e(TAG, list.size() + "");
                if (num == 1){
                    myCollectionView.setItemList(list, num);
                } else {
                    myCollectionView.addItemList(list, num);
                }
            } else {
                if (message != null){
                    Log.d(TAG, message);
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                }else {
                    Toast.makeText(context, "请求失败", Toast.LENGTH_LONG).show();
                }
                // An empty page ends the refresh or load-more; a failed later page is asked again.
                myCollectionView.addItemList(new ArrayList<MateriaNearShop>(), num);
                if (num > 1) {
                    num--;
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            // The finally block closes the progress dialog on every path, parse errors included.
            myCollectionView.dismissProgressDialog();
        }
    }

    /**
     * Only a successful cancel triggers a reload; a failure shows the server text or the fallback
     * toast and leaves the list unchanged.
     */
    private void cancelCollection(Message msg){
        try {
            boolean result = msg.getData().getBoolean("KEY_RESULT");
            String message = msg.getData().getString("KEY_MSG");
            if (result){
                // After a successful cancel, the list is reloaded from page 1 with the saved lat
                // and lon. Its result comes back as message 1 and goes through rListResult.
                getCollectionListTop(lat, lon);
            } else {
                if (message != null){
                    Log.d(TAG, message);
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, "请求失败", Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            myCollectionView.dismissProgressDialog();
        }
    }
}
