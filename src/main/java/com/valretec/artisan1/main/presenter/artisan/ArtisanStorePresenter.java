package com.valretec.artisan1.main.presenter.artisan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.ArtisanDetailActivity;
import com.valretec.artisan1.main.activity.artisan.view.IArtisanStoreView;
import com.valretec.artisan1.main.been.Artisan;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.http.AccountService;
import com.valretec.artisan1.main.util.HttpUtil;
import com.valretec.artisan1.main.util.ImageLoaderUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 达人列表 - 按分类或名称分页查询
 */
public class ArtisanStorePresenter {
    private static final String TAG = "ArtisanStorePresenter";

    /**
     * Gson and the page counter are static and shared by every instance. Each presenter delivers
     * results to its own view, and name searches and category queries advance one
     * common counter.
     */
    private IArtisanStoreView iArtisanStoreView = null;
    private Activity context = null;
    private AccountService accountService = null;
    private ImageLoaderUtil imageLoaderUtil = null;
    private static Gson gson = null;
    private static int pageNum = 1;
    /** Counts this presenter's new queries; a reply tagged with an older count is dropped. */
    private int querySerial = 0;

    public ArtisanStorePresenter(IArtisanStoreView iArtisanStoreView, Activity context) {
        this.iArtisanStoreView = iArtisanStoreView;
        this.context = context;
        accountService = new AccountService(context);
        gson = new Gson();
        imageLoaderUtil = new ImageLoaderUtil();
    }

    /**
     * present 设置title 名字
     */
    public void setTitle() {
        iArtisanStoreView.setTitle(context.getString(R.string.title_activity_artisan_store));
    }
    /**
     * present 后退
     */
    public void goBack() {
        context.finish();
    }
    /**
     *present 加载达人头像，url 为空时使用默认头像
     * @param imgHead  头像控件
     * @param url      头像url路径
     */
    public void loadArtisanPortrait(ImageView imgHead, String url) {
        // Does nothing without a view. A null url loads the bundled default portrait, while an
        // empty url is still appended to the portrait base URL.
        if (imgHead != null) {
            if (url != null) {
                imageLoaderUtil.loadImg(new StringBuffer().append(AccountService.URL_GET_PORTRAIT).append(url).toString(),
                        imgHead, ImageLoaderUtil.optionsBig);
            } else {
                imageLoaderUtil.loadImg(new StringBuffer().append("drawable://").append(R.drawable.x_img_profile).toString(),
                        imgHead, ImageLoaderUtil.optionsBig);
            }
        }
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
     * present 达人查询 【搜索】 - [名字 + 坐标] 从第一页重新查询
     * @param stName      达人名称
     * @param location 坐标
     */
    public void queryArtisan(String stName, BDLocation location) {
        // Starts a name search from page 1, so the handler replaces the list.
        pageNum = 1;
        querySerial++;
        // Without a location, 0 is sent for both latitude and longitude.
        double lat = 0;
        double lng = 0;
        if (location != null) {
            lat = location.getLatitude();
            lng = location.getLongitude();
        }
        Log.d(TAG, "searchArtisan: " + stName);

        // Name search uses getArtisanList1 and category browsing uses getArtisanList, but both
        // deliver through the same callback logic and page counter.
        accountService.getArtisanList1(stName, pageNum, 20,
                lng, lat,
                newQueryCallback(pageNum, querySerial));
    }

    /**
     * present 达人查询 【搜索】 - [名字 + 坐标] 查询下一页
     * @param stName      达人名称
     * @param location 坐标
     */
    public void queryArtisanB(String stName, BDLocation location) {
        // Advanced before the request and stepped back if the request fails.
        pageNum++;
        double lat = 0;
        double lng = 0;
        if (location != null) {
            lat = location.getLatitude();
            lng = location.getLongitude();
        }
        Log.d(TAG, "searchArtisan: " + stName);

        accountService.getArtisanList1(stName, pageNum, 20,
                lng, lat,
                newQueryCallback(pageNum, querySerial));
    }


    /**
     * present 达人页面 【分页】 - [上] 条件：lat  lng
     * @param categoryId 分类id
     * @param location 坐标位置
     */
    public void queryArtisanTop(Integer categoryId, BDLocation location) {
        // Resetting here also resets the paging of any name search, since the counter is shared.
        pageNum = 1;
        querySerial++;
        double lat = 0;
        double lng = 0;
        if (location != null) {
            lat = location.getLatitude();
            lng = location.getLongitude();
        }
        Log.d(TAG, "categoryId: " + categoryId);

        accountService.getArtisanList(categoryId, pageNum, 20,
                lng, lat,
                newQueryCallback(pageNum, querySerial));
    }

    /**
     * present 达人页面 【分页】 - [下] 条件：lat  lng
     * @param categoryId 分类id
     * @param location 坐标位置
     */
    public void queryArtisanBottom(Integer categoryId, BDLocation location) {
        pageNum++;
        double lat = 0;
        double lng = 0;
        if (location != null) {
            lat = location.getLatitude();
            lng = location.getLongitude();
        }
        accountService.getArtisanList(categoryId, pageNum, 20,
                lng, lat,
                newQueryCallback(pageNum, querySerial));
    }

    /**
     * present 回调 列表
     */
    private okhttp3.Callback newQueryCallback(final int page, final int serial) {
        return new okhttp3.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                //刷新ui
                Message msg = Message.obtain();
                msg.what = 1131;
                msg.arg1 = page;
                msg.arg2 = serial;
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
                msg.arg2 = serial;
                Bundle data = new Bundle();

                ServerReturn serverReturn = HttpUtil.parseServerReturn(response.body().string());
                if (serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus())) {
                    data.putBoolean("KEY_RESULT", true);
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

    /**
     * Bound to the main looper, so results are applied on the UI thread through this
     * presenter's view.
     */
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
            if (msg.arg2 != querySerial) {
                return;
            }
            if (msg.getData() != null && msg.getData().getBoolean("KEY_RESULT")) {
                String resultStr = msg.getData().getString("KEY_MSG");
                Log.d(TAG, "result:" + resultStr);
                Type type = new TypeToken<ArrayList<Artisan>>(){}.getType();
                List<Artisan> artisanList = gson.fromJson(resultStr, type);
                // The page of each request travels with its message; results of a superseded
                // query are dropped.
                if (msg.arg1 == 1) {
                    iArtisanStoreView.setItemList(artisanList);
                }else {
                    iArtisanStoreView.addItemList(artisanList);
                }
            } else {
                if (msg.arg1 == pageNum && pageNum > 1) {
                    pageNum--;
                }
                iArtisanStoreView.addItemList(new ArrayList<Artisan>());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs for every result, including failures and parse errors, so the progress dialog
            // is always closed.
            iArtisanStoreView.dismissProgressDialog();
        }
    }
}
