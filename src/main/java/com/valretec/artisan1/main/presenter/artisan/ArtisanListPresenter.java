package com.valretec.artisan1.main.presenter.artisan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.ArtisanDetailActivity;
import com.valretec.artisan1.main.activity.artisan.view.IArtisanListView;
import com.valretec.artisan1.main.been.Artisan;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.http.AccountService;
import com.valretec.artisan1.main.util.HttpUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 分类达人列表 - 分页查询
 */
public class ArtisanListPresenter {
    private String TAG = "ArtisanListPresenter";

    private IArtisanListView iArtisanListView = null;
    private Activity context = null;
    private AccountService accountService = null;
    private Gson gson = null;
    /**
     * Last page loaded into the list; a next-page request asks for the page after it, and page 1
     * replaces the list.
     */
    private int pageNum = 1;

    public ArtisanListPresenter(IArtisanListView iArtisanListView, Activity context) {
        this.iArtisanListView = iArtisanListView;
        this.context = context;
        accountService = new AccountService(context);
        gson = new Gson();
    }

    /**
     * present 设置title 名字
     */
    public void setTitle() {
        iArtisanListView.setTitle(context.getString(R.string.title_activity_artisan_list));
    }
    /**
     * present 后退
     */
    public void goBack() {
        context.finish();
    }
    /**
     * present 查看达人详情
     * @param artisan 达人包含的对象 （达人）
     */
    public void actionShowArtisanDetail(Artisan artisan) {
        Intent intent = new Intent(context, ArtisanDetailActivity.class);
        intent.putExtra("KEY_ARTISAN", artisan);
        context.startActivity(intent);
    }
    /**
     * present 达人页面 【分页】 - [上] 从第一页重新查询
     * @param categoryId 分类id
     */
    public void queryArtisanTop(Integer categoryId) {
        // Reset before the request; each response carries the page it answers, which chooses
        // between replacing and appending.
        pageNum = 1;
        Log.d(TAG, "categoryId: " + categoryId);
        // Pages hold 20 artisans, and the coordinates are read from the view at request time.
        accountService.getArtisanList(categoryId, pageNum, 20,
                iArtisanListView.getLng(), iArtisanListView.getLat(),
                queryCallback(1));
    }

    /**
     * present 达人页面 【分页】 - [下] 查询下一页
     * @param categoryId 分类id
     */
    public void queryArtisanBottom(Integer categoryId) {
        // The counter advances only when the page arrives, so a failed load is requested again.
        accountService.getArtisanList(categoryId, pageNum + 1, 20,
                iArtisanListView.getLng(), iArtisanListView.getLat(),
                queryCallback(pageNum + 1));
    }
    /**
     * present 回调 列表
     */
    private okhttp3.Callback queryCallback(final int page) {
        return new okhttp3.Callback() {
        // OkHttp calls both methods on a background thread, so results go to the main-looper
        // handler instead of touching the view here.
        @Override
        public void onFailure(Request request, IOException e) {
            //刷新ui
            Message msg = Message.obtain();
            msg.what = 1131;
            msg.arg1 = page;
            Bundle data = new Bundle();
            data.putBoolean("KEY_RESULT", false);
            msg.setData(data);

            handler.sendMessage(msg);
        }
        @Override
        public void onResponse(Response response) throws IOException {
            //刷新ui
            Message msg = Message.obtain();
            msg.what = 1131;
            msg.arg1 = page;
            Bundle data = new Bundle();

            // The body can be read only once, and a null parse result counts as failure.
            ServerReturn serverReturn = HttpUtil.parseServerReturn(response.body().string());
            if (serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus())) {
                data.putBoolean("KEY_RESULT", true);
                // Only the success path carries KEY_MSG, the raw result string that is parsed as a
                // JSON array of artisans.
                data.putString("KEY_MSG", serverReturn.getResult());
            }else if (serverReturn != null) {
                data.putBoolean("KEY_RESULT", false);
                Log.d(TAG, "result结果:" + serverReturn.getResult());
            } else {
                data.putBoolean("KEY_RESULT", false);
            }

            msg.setData(data);
            handler.sendMessage(msg);
        }
    };
    }

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1131:
                    receiveQueryArtisansResult(msg);
                    break;
            }
        }
    };

    private void receiveQueryArtisansResult(Message msg) {
        try {
            // A failure appends an empty page, which ends the refresh or load-more; parse errors
            // are caught and logged below.
            if (msg.getData() != null && msg.getData().getBoolean("KEY_RESULT")) {
                String resultStr = msg.getData().getString("KEY_MSG");
                Log.d(TAG, "result:" + resultStr);
                Type type = new TypeToken<ArrayList<Artisan>>(){}.getType();
                List<Artisan> artisanList = gson.fromJson(resultStr, type);
                // arg1 is the page this response answers; only page 1 or the page after the last
                // one loaded is shown.
                if (msg.arg1 == 1) {
                    pageNum = 1;
                    iArtisanListView.setItemList(artisanList);
                }else if (msg.arg1 == pageNum + 1) {
                    pageNum = msg.arg1;
                    iArtisanListView.addItemList(artisanList);
                }
            } else {
                iArtisanListView.addItemList(new ArrayList<Artisan>());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
