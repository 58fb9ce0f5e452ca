/*
 * Loads the artisan's projects with status 3 and shows them in the view's list. queryProject and
 * queryListviewBottom send the same request through AccountService and differ only in num, which
 * setProject reads to decide whether to replace or append. The callback runs off the main thread
 * and posts either the raw body or an error marker to a main-looper handler. Only the bodies of
 * successful requests reach setProject.
 */
package com.valretec.artisan1.main.presenter.artisan;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.valretec.artisan1.main.activity.artisan.view.ILaunchTeamView;
import com.valretec.artisan1.main.application.ArtisanApplication;
import com.valretec.artisan1.main.been.ArtisanProject;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.http.AccountService;
import com.valretec.artisan1.main.util.HttpUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 历史订单
 */
public class HistoricalorderPresenter {
    private Activity activity = null;
    private AccountService accountService = null;
    private ILaunchTeamView iLaunchTeamView = null;
    private String customerId;
    /**
     * A value of 0 means the next list replaces the shown one, and higher values append. num is
     * never sent to the server.
     */
    private int num = 0;

    public HistoricalorderPresenter(Activity activity, ILaunchTeamView iLaunchTeamView) {
        this.activity = activity;
        this.accountService = new AccountService(activity);
        this.iLaunchTeamView = iLaunchTeamView;
    }

    /**
     * 查询项目
     */
    public void queryProject() {
        num = 0;
        // The account id is fetched once and cached, so later calls reuse the first value.
        if (customerId == null) {
            customerId = String.valueOf(ArtisanApplication.getAccountId());
        }
        accountService.queryStatuProject(customerId, String.valueOf(3), queryCallback);
    }

    /**
     * 滑到底部
     */
    public void queryListviewBottom() {
        num = num + 1;
        if (customerId == null) {
            customerId = String.valueOf(ArtisanApplication.getAccountId());
        }
        // This sends the same request as queryProject; only the incremented num changes how the
        // result is shown.
        accountService.queryStatuProject(customerId, String.valueOf(3), queryCallback);
    }

    private Callback queryCallback = new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            Message msg = Message.obtain();
            // The handler has no case for what 0, so a failed request changes nothing on screen.
            msg.what = 0;
            Bundle date = new Bundle();
            date.putString("key", "错误");
            msg.setData(date);
            handler.sendMessage(msg);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            Message msg = Message.obtain();
            msg.what = 1;
            Bundle date = new Bundle();
            // The body is passed on unparsed, and setProject decides how to read it.
            date.putString("key", response.body().string());
            msg.setData(date);
            handler.sendMessage(msg);
        }
    };

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 1:
                    setProject(msg);
                    break;

            }

        }


    };

    /**
     * 解析返回的项目列表并显示到页面上
     *
     * @param msg
     */
    public void setProject(Message msg) {
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<ArtisanProject>>() {
        }.getType();
        Log.e("data", msg.getData().getString("key") + "*");
        // A body that lacks the text "address" is ignored, so an empty list never clears the view.
        if (msg.getData().getString("key").contains("address")) {
            ArrayList<ArtisanProject> list;
            // A body containing "result" is treated as the ServerReturn wrapper, and its result
            // field is parsed. Otherwise the body itself is parsed as the project array.
            if (msg.getData().getString("key").contains("result")) {
                ServerReturn serverReturn = HttpUtil.parseServerReturn(msg.getData().getString("key"));
                list = gson.fromJson(serverReturn.getResult(), type);
            } else {
                list = gson.fromJson(msg.getData().getString("key"), type);
            }
            Log.e("a1", list.size() + "*");
            Log.e("a1", gson.toJson(list));
            if (num == 0) {
                iLaunchTeamView.setAdapterList(list);
            } else {
                iLaunchTeamView.addAdapterList(list);
            }

        }

    }
}
