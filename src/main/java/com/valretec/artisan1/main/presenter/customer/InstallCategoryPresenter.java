/*
 * Drives the install-category screen: it loads a background image, fetches parent and hot
 * categories from the server, and opens follow-up screens when a category is tapped. Each query
 * passes a callback to the category service. The callback packs a success flag and the raw result
 * string into a Message and sends it to a main-looper Handler. The Handler routes by the message's
 * what code to a receive method, which parses the JSON list with Gson and hands it to the view.
 * The view and activity given to the constructor are used for all UI work and navigation.
 */
package com.valretec.artisan1.main.presenter.customer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.ArtisanStoreActivity;
import com.valretec.artisan1.main.activity.customer.SonCategoryActivity;
import com.valretec.artisan1.main.activity.customer.SubmitOrderActivity;
import com.valretec.artisan1.main.activity.customer.view.IInstallCategoryView;
import com.valretec.artisan1.main.been.InstallRepairCategory;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.http.CategoryService;
import com.valretec.artisan1.main.http.impl.ICategoryService;
import com.valretec.artisan1.main.util.HttpUtil;
import com.valretec.artisan1.main.util.ImageLoaderUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class InstallCategoryPresenter {

    private final String TAG = "InstallCategoryPre";

    private IInstallCategoryView iInstallCategoryView = null;
    private Activity context = null;
    private ICategoryService iCategoryService = null;
    private Gson gson = null;
    private ImageLoaderUtil imageLoaderUtil = null;

    /**
     * Builds its own category service, Gson and image loader, so each presenter instance owns
     * separate helpers. The view and activity must be non-null, since later calls dereference them
     * without checks.
     */
    public InstallCategoryPresenter(IInstallCategoryView iInstallCategoryView, Activity context){
        this.iInstallCategoryView = iInstallCategoryView;
        this.context = context;
        iCategoryService = new CategoryService();
        gson = new Gson();
        imageLoaderUtil = new ImageLoaderUtil();
    }

    public void setImageBG(){
        StringBuffer buffer = new StringBuffer();
        String url = buffer.append("drawable://")
                .append(R.drawable.bg_install).toString();
        imageLoaderUtil.loadImg(url, iInstallCategoryView.getImageBG(), ImageLoaderUtil.optionsBig);
    }

    public void goBack(){
        context.finish();
    }

    public void go2ArtisanStore(){
        Intent intent = new Intent(context, ArtisanStoreActivity.class);
        intent.putExtra("KEY_TYPE", 1);
        context.startActivity(intent);
    }

    //点击父分类，跳转子分类
    public void actionClickParentCategory(InstallRepairCategory installRepairCategory){
        Log.d(TAG, "父分类：" + installRepairCategory);
        Intent intent = new Intent(context, SonCategoryActivity.class);
        intent.putExtra("KEY_CATEGORY", installRepairCategory);
        intent.putExtra("KEY_ORDER_TYPE", 2);
        // Both tap handlers pass the category and order type 2 with request code 1113, so the
        // request code alone does not tell the caller which of the two screens returned.
        context.startActivityForResult(intent, 1113);
    }

    //点击热门分类，直接跳转提交订单
    public void actionClickHotCategory(InstallRepairCategory installRepairCategory){
        Log.d(TAG, "热门分类：" + installRepairCategory);
        Intent intent = new Intent(context, SubmitOrderActivity.class);
        intent.putExtra("KEY_CATEGORY", installRepairCategory);
        intent.putExtra("KEY_ORDER_TYPE", 2);
        context.startActivityForResult(intent, 1113);
    }

    /**
     * 查询安装分类
     */
    public void queryInstallCategory(){
        // The dialog shown here is dismissed in the finally block of
        // receiveQueryParentCategoryResult, which runs on success, server failure and parse errors
        // alike.
        iInstallCategoryView.showProgressDialog();
        iCategoryService.getParentCategory(2, queryParentCallback);
    }
    /**
     * OkHttp callbacks run off the UI thread, so neither branch touches the view. Both send a
     * Message with what 1144 and a KEY_RESULT flag for the handler to act on.
     */
    private Callback queryParentCallback = new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            Message msg = Message.obtain();
            msg.what = 1144;
            Bundle b = new Bundle();
            b.putBoolean("KEY_RESULT", false);
            msg.setData(b);
            handler.sendMessage(msg);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            Message msg = Message.obtain();
            msg.what = 1144;
            Bundle b = new Bundle();

            // Reading the body consumes it. A null ServerReturn, a non-success status and a
            // success each end in exactly one message.
            ServerReturn serverReturn =
                    HttpUtil.parseServerReturn(response.body().string());
            if(serverReturn!=null && HttpUtil.isStatusSuccess(serverReturn.getStatus())){
                //成功，返回安装分类
                b.putBoolean("KEY_RESULT", true);
                // Only the success branch stores KEY_MSG; failure bundles carry just the false
                // flag.
                b.putString("KEY_MSG", serverReturn.getResult());
            }else if(serverReturn!=null){
                //失败，记录返回结果
                b.putBoolean("KEY_RESULT", false);
                Log.d(TAG, "result结果:" + serverReturn.getResult());
            }else{
                b.putBoolean("KEY_RESULT", false);
            }
            msg.setData(b);
            handler.sendMessage(msg);
        }
    };

    /*
    查询热门安装分类
     */
    public void queryInstallHotCategory(){
        // Unlike queryInstallCategory, this shows no progress dialog before requesting; its result
        // arrives under what 1146.
        iCategoryService.getHotSonCategory(2, queryHotCallback);
    }
    /**
     * Mirrors queryParentCallback but tags messages with 1146, so the handler routes them to
     * receiveQueryHotCategoryResult.
     */
    private Callback queryHotCallback = new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            Message msg = Message.obtain();
            msg.what = 1146;
            Bundle b = new Bundle();
            b.putBoolean("KEY_RESULT", false);
            msg.setData(b);
            handler.sendMessage(msg);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            Message msg = Message.obtain();
            msg.what = 1146;
            Bundle b = new Bundle();

            ServerReturn serverReturn =
                    HttpUtil.parseServerReturn(response.body().string());
            if(serverReturn!=null && HttpUtil.isStatusSuccess(serverReturn.getStatus())){
                //成功，返回热门安装分类
                b.putBoolean("KEY_RESULT", true);
                b.putString("KEY_MSG", serverReturn.getResult());
            }else if(serverReturn!=null){
                //失败，记录返回结果
                b.putBoolean("KEY_RESULT", false);
                Log.d(TAG, "result结果:" + serverReturn.getResult());
            }else{
                b.putBoolean("KEY_RESULT", false);
            }
            msg.setData(b);
            handler.sendMessage(msg);
        }
    };

    /**
     * 接收查询安装分类结果
     */
    private void receiveQueryParentCategoryResult(Message msg) {
        try {
            // Runs on the main thread via the handler. A false or missing KEY_RESULT skips the
            // view update, and malformed JSON makes Gson throw, which is caught and printed. In
            // every case the finally block dismisses the progress dialog.
            if (msg.getData() != null && msg.getData().getBoolean("KEY_RESULT")) {
                String resultStr = msg.getData().getString("KEY_MSG");
                Log.d(TAG, "result:"+resultStr);
                // The anonymous TypeToken subclass captures the generic
                // ArrayList<InstallRepairCategory> type, so Gson builds elements of that class
                // rather than untyped maps.
                Type collectiontype = new TypeToken<ArrayList<InstallRepairCategory>>() {
                }.getType();
                List<InstallRepairCategory> categoriesList = gson.fromJson(resultStr, collectiontype);
                iInstallCategoryView.setInstallCategory(categoriesList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            iInstallCategoryView.dismissProgressDialog();
        }
    }

    /**
     * 接收查询热门安装分类结果
     */
    private void receiveQueryHotCategoryResult(Message msg) {
        try {
            // Same flow as the parent-category receiver, but the parsed list goes to the
            // hot-category setter.
            if (msg.getData() != null && msg.getData().getBoolean("KEY_RESULT")) {
                String resultStr = msg.getData().getString("KEY_MSG");
                Log.d(TAG, "result:"+resultStr);
                Type collectiontype = new TypeToken<ArrayList<InstallRepairCategory>>() {
                }.getType();
                List<InstallRepairCategory> categoriesList = gson.fromJson(resultStr, collectiontype);
                iInstallCategoryView.setHotInstallCategory(categoriesList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            iInstallCategoryView.dismissProgressDialog();
        }
    }

    /**
     * Bound to the main looper, so view updates happen on the UI thread whichever thread sends the
     * message. Codes other than 1144 and 1146 are ignored.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                //接受查询安装父分类
                case 1144:
                    receiveQueryParentCategoryResult(msg);
                    break;
                //接受查询安装热门分类
                case 1146:
                    receiveQueryHotCategoryResult(msg);
                    break;
            }
        }
    };
}
