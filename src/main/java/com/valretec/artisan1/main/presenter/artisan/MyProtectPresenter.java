/*
 * Shows the user's protect entries in a paged list and opens a detail screen for a chosen one.
 * queryMyProtectTop and queryMyProtectBottom request a page through ProtectService. The callback
 * reduces the reply to a success flag and result string and posts it to a main-looper Handler,
 * which calls receiveQueryProtectsResult. There the JSON is decoded into Protect objects that
 * either replace the shown rows or are appended to them. pageNum advances only once a page has
 * actually been received.
 */
package com.valretec.artisan1.main.presenter.artisan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.ProtectDetailActivity;
import com.valretec.artisan1.main.activity.artisan.view.IMyProtectView;
import com.valretec.artisan1.main.been.Protect;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.http.ProtectService;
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
 * 我的保障 Presenter
 */
public class MyProtectPresenter {

    private final String TAG = MyProtectPresenter.class.getSimpleName();

    private IMyProtectView iMyProtectView = null;

    private Activity context = null;

    private ProtectService protectService = null;

    private Gson gson = null;

    public MyProtectPresenter(IMyProtectView iMyProtectView, Activity context) {
        this.iMyProtectView = iMyProtectView;

        this.context = context;

        protectService = new ProtectService();

        gson = new Gson();
    }

    public void setTitle() {
        iMyProtectView.setTitle(context.getString(R.string.title_activity_my_protect));
    }

    public void goBack() {
        context.finish();
    }

    /**
     * The Protect travels to ProtectDetailActivity as an intent extra under KEY_PROTECT, so it
     * must be a type Intent.putExtra accepts, such as Serializable or Parcelable.
     */
    public void showProtectDetail(Protect protect) {
        Intent intent = new Intent(context, ProtectDetailActivity.class);
        intent.putExtra("KEY_PROTECT", protect);
        context.startActivity(intent);
    }

    /**
     * Holds the last page that arrived successfully. It moves only in the receive method, so a
     * failed Bottom leaves it where it was.
     */
    private int pageNum = 1;

    /**
     * The page of the latest request, read by the receive method to choose between replacing and
     * appending.
     */
    private int requestedPage = 1;

    /** The rows shown so far, so a further page is added after them. */
    private List<Protect> shownProtects = null;

    public void queryMyProtectTop() {
        pageNum = 1;
        requestedPage = 1;
        protectService.getMyProtects(pageNum, 20, queryCallback);
    }

    public void queryMyProtectBottom() {
        // Example: after page 1 arrives pageNum is 1, so Bottom asks for 2. If that fails, pageNum
        // stays 1 and the next Bottom asks for 2 again.
        requestedPage = pageNum + 1;
        protectService.getMyProtects(requestedPage, 20, queryCallback);
    }

    /**
     * Every outcome is posted as message 1136, with success marked in KEY_RESULT. A transport
     * failure is marked failed.
     */
    private Callback queryCallback = new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            Message msg = Message.obtain();
            msg.what = 1136;
            Bundle data = new Bundle();
            data.putBoolean("KEY_RESULT", false);
            msg.setData(data);
            handler.sendMessage(msg);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            Message msg = Message.obtain();
            msg.what = 1136;
            Bundle data = new Bundle();

            ServerReturn serverReturn = HttpUtil.parseServerReturn(response.body().string());

            // A parsed reply with a success status carries its result string. A parsed reply with
            // any other status is logged and marked failed. An unreadable body is marked failed
            // silently.
            if (serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus())) {
                data.putBoolean("KEY_RESULT", true);
                data.putString("KEY_MSG", serverReturn.getResult());
            } else if (serverReturn != null) {
                data.putBoolean("KEY_RESULT", false);
                Log.d(TAG, "result结果:" + serverReturn.getResult());
            } else {
                data.putBoolean("KEY_RESULT", false);
            }
            msg.setData(data);
            handler.sendMessage(msg);
        }
    };

    /**
     * Runs the receive step on the UI thread for message 1136 and ignores any other code.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1136:
                    receiveQueryProtectsResult(msg);
                    break;
            }
        }
    };

    /**
     * Page 1 replaces the view's items; a further page is added after them. On failure nothing
     * changes and nothing is logged. Parse exceptions are printed and swallowed, and no progress
     * dialog is touched here.
     */
    private void receiveQueryProtectsResult(Message msg) {
        try {
            if (msg.getData() != null && msg.getData().getBoolean("KEY_RESULT")) {
                String resultStr = msg.getData().getString("KEY_MSG");
                Log.d(TAG, "result:" + resultStr);

                Type type = new TypeToken<ArrayList<Protect>>() {
                }.getType();
                List<Protect> protectList = gson.fromJson(resultStr, type);
                // The new page is added onto the same list object already given to the view, and
                // that list is passed again. A null page, or no earlier rows, falls through to
                // plain replacement.
                if (requestedPage > 1 && shownProtects != null && protectList != null) {
                    shownProtects.addAll(protectList);
                    protectList = shownProtects;
                }
                shownProtects = protectList;
                iMyProtectView.setItemList(protectList);
                // Set only after the view has been updated, so a parse exception leaves pageNum on
                // the last good page.
                pageNum = requestedPage;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
