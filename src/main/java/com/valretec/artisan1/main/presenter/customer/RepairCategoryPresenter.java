/*
 * Drives the install and repair category screen: it shows a bundled background image, loads
 * top-level and hot sub-categories, and opens the next screen when one is picked. Both category
 * requests go through CategoryService with type 1. Their OkHttp callbacks post a success flag and
 * result string under codes 1144 and 1146 to a main-looper Handler. The receive methods parse the
 * JSON list with Gson and hand it to the matching view setter. Category clicks start
 * SonCategoryActivity or SubmitOrderActivity for result with request code 1113 and order type 1,
 * so the hosting Activity gets their result.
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
import com.valretec.artisan1.main.activity.customer.view.IRepairCategoryView;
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

public class RepairCategoryPresenter {
    private final String TAG = "RepairCategoryPresenter";
    private IRepairCategoryView iRepairCategoryView = null;
    private Activity context = null;
    private ICategoryService iCategoryService = null;
    private Gson gson = null;
    private ImageLoaderUtil imageLoaderUtil = null;

    public RepairCategoryPresenter(IRepairCategoryView iRepairCategoryView, Activity activity){
        this.iRepairCategoryView = iRepairCategoryView;
        this.context = activity;
        this.iCategoryService = new CategoryService();
        this.gson = new Gson();
        this.imageLoaderUtil = new ImageLoaderUtil();
    }

    //设置安装维修的背景
    public void setImageBG(){
        String imageUrl = new StringBuffer().append("drawable://").append(R.drawable.bg_install).toString();
        this.imageLoaderUtil.loadImg(imageUrl, this.iRepairCategoryView.getImageBG(), ImageLoaderUtil.optionsBig);
    }

    public void goBack(){
        this.context.finish();
    }

    public void go2ArtisanStore(){
        Intent intent = new Intent(this.context, ArtisanStoreActivity.class);
        // KEY_TYPE is 1, the same value this presenter sends as the category type and the order
        // type.
        intent.putExtra("KEY_TYPE", 1);
        this.context.startActivity(intent);
    }

    /**
     * 执行点击顶部类型操作
     * @param category
     */
    public void actionClickParentCategory(InstallRepairCategory category){
        // 执行点击操作
        Intent intent = new Intent(this.context, SonCategoryActivity.class);
        // Parent and hot clicks share request code 1113 and KEY_ORDER_TYPE 1, so the host's result
        // handling cannot tell them apart by code; they differ only in the screen they open.
        intent.putExtra("KEY_CATEGORY", category);
        intent.putExtra("KEY_ORDER_TYPE", 1);
        this.context.startActivityForResult(intent, 1113);
    }

    /**
     * 点击子项目
     * @param category 子项目
     */
    public void actionClickHotCategory(InstallRepairCategory category){
        Intent intent = new Intent(this.context, SubmitOrderActivity.class);
        intent.putExtra("KEY_CATEGORY", category);
        intent.putExtra("KEY_ORDER_TYPE", 1);
        this.context.startActivityForResult(intent, 1113);
    }

    /**
     * 获取分类
     */
    public void queryRepairCategory(){
        // The dialog opened here is dismissed by whichever category reply is handled first, since
        // the hot-category handler also dismisses it in its finally block.
        this.iRepairCategoryView.showProgressDialog();
        this.iCategoryService.getParentCategory(1, queryParentCallback);
    }

    /**
     * Opens no progress dialog of its own, yet its reply still calls dismissProgressDialog.
     */
    public void queryRepairHotCategory(){
        //查询热门安装维修
        this.iCategoryService.getHotSonCategory(1, queryHotCallback);
    }

    /**
     * 查询顶部类型回调
     */
    private Callback queryParentCallback = new Callback() {
        // Both methods post 1144, with KEY_RESULT true and the raw JSON under KEY_MSG only when
        // the body parses and the status is a success. A network error, an unparsable body or a
        // failed status all send false.
        @Override
        public void onFailure(Request request, IOException e) {
            Message msg = Message.obtain();
            msg.what = 1144;
            Bundle data = new Bundle();
            data.putBoolean("KEY_RESULT", false);
            msg.setData(data);
            handler.sendMessage(msg);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            Message msg = Message.obtain();
            msg.what = 1144;

            Bundle data = new Bundle();
            // The body is consumed once as a single string and handed to
            // HttpUtil.parseServerReturn.
            ServerReturn serverReturn = HttpUtil.parseServerReturn(response.body().string());
            if(serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus())){
                data.putBoolean("KEY_RESULT", true);
                data.putString("KEY_MSG", serverReturn.getResult());
            }else if(serverReturn!=null){
                data.putBoolean("KEY_RESULT", false);
                Log.d(TAG,"result结果:"+serverReturn.getResult());
            }else {
                data.putBoolean("KEY_RESULT", false);
            }
            msg.setData(data);
            handler.sendMessage(msg);
        }
    };

    /**
     * 查询热门维修回调
     */
    private Callback queryHotCallback = new Callback() {
        // Same shape as the parent callback but posted under 1146, so the handler routes it to the
        // hot-category method.
        @Override
        public void onFailure(Request request, IOException e) {
            Message msg = Message.obtain();
            msg.what = 1146;
            Bundle data = new Bundle();
            data.putBoolean("KEY_RESULT", false);
            msg.setData(data);
            handler.sendMessage(msg);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            Message msg = Message.obtain();
            msg.what = 1146;

            Bundle data = new Bundle();
            ServerReturn serverReturn = HttpUtil.parseServerReturn(response.body().string());
            if(serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus())){
                data.putBoolean("KEY_RESULT", true);
                data.putString("KEY_MSG", serverReturn.getResult());
            }else if(serverReturn!=null){
                data.putBoolean("KEY_RESULT", false);
                Log.d(TAG,"result结果:"+serverReturn.getResult());
            }else {
                data.putBoolean("KEY_RESULT", false);
            }
            msg.setData(data);
            handler.sendMessage(msg);
        }
    };

    /**
     * 处理消息
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only 1144 and 1146 are handled; any other code is ignored.
            switch(msg.what)
            {
                case 1144:      //查询父级分类
                    receiveQueryParentCategoryResult(msg);
                    break;
                case 1146:      //查询热门安装维修
                    receiveQueryHotCategoryResult(msg);
                    break;
            }
        }
    };

    /**
     * 接收到查询顶部分类结果
     * @param msg
     */
    private void receiveQueryParentCategoryResult(Message msg){
        try {
            if (msg.getData() != null && msg.getData().getBoolean("KEY_RESULT")) {
                String resultStr = msg.getData().getString("KEY_MSG");
                Log.d(TAG, "result:" + resultStr);
                Type type = new TypeToken<ArrayList<InstallRepairCategory>>() {}.getType();
                // On a false result the view is not updated and keeps whatever list it had; a JSON
                // parse error is caught and only printed.
                List<InstallRepairCategory> categoriesList = this.gson.fromJson(resultStr, type);
                this.iRepairCategoryView.setRepairCategory(categoriesList);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }finally {
            // Runs on every outcome, so the dialog from queryRepairCategory closes even when
            // parsing throws.
            this.iRepairCategoryView.dismissProgressDialog();
        }
    }

    /**
     * 接收到查询热门安装维修分类
     * @param msg
     */
    private void receiveQueryHotCategoryResult(Message msg){
        try {
            if (msg.getData() != null && msg.getData().getBoolean("KEY_RESULT")) {
                String resultStr = msg.getData().getString("KEY_MSG");
                Log.d(TAG, "result:" + resultStr);
                Type type = new TypeToken<ArrayList<InstallRepairCategory>>() {}.getType();
                // Parsed into the same InstallRepairCategory list type as the parent reply, but
                // handed to setHotRepairCategory; a false result leaves the hot list unchanged.
                List<InstallRepairCategory> categoriesList = this.gson.fromJson(resultStr, type);
                this.iRepairCategoryView.setHotRepairCategory(categoriesList);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }finally {
            this.iRepairCategoryView.dismissProgressDialog();
        }
    }
}
