/*
 * Loads the exchange question list 20 at a time and hands each page to the view on the main
 * thread. queryAskTop and queryAskBottom set pageNum and start an ExchangeService request with a
 * callback bound to that page. The callback runs off the main thread and packs the outcome into a
 * Message for the main-looper handler, which passes it to receiveQueryAskResult. That method
 * parses the JSON into ExchangeQuestion objects and either replaces or appends the view's list, or
 * rolls pageNum back on failure. Other methods set the title, finish the activity and open the
 * detail screen for a question.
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
import com.valretec.artisan1.main.activity.artisan.ExchangeDetailActivity;
import com.valretec.artisan1.main.activity.artisan.view.IExchangeAnswerView;
import com.valretec.artisan1.main.been.ExchangeQuestion;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.http.ExchangeService;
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
 * 交流回复
 */
public class ExchangeAnswerPresenter {
    private String TAG = "ExchangeAnswerPresenter";

    private IExchangeAnswerView iExchangeAnswerView = null;
    private Activity context = null;
    private ExchangeService exchangeService = null;
    private Gson gson = null;

    //当前请求的页数
    private int pageNum = 1;

    /**
     * Each presenter builds its own ExchangeService and Gson, and the Gson is reused for every
     * page that gets parsed.
     */
    public ExchangeAnswerPresenter(IExchangeAnswerView iExchangeAnswerView, Activity context) {
        this.iExchangeAnswerView = iExchangeAnswerView;
        this.context = context;
        this.exchangeService = new ExchangeService();
        this.gson = new Gson();
    }

    public void setTitle() {
        this.iExchangeAnswerView.setTitle(this.context.getString(R.string.title_activity_exchange_answer));
    }

    public void goBack() {
        this.context.finish();
    }

    /**
     * The whole question travels in the Intent under KEY_EXCHANGE, so ExchangeQuestion must be a
     * type that putExtra accepts, such as Serializable or Parcelable.
     */
    public void showQuestDetail(ExchangeQuestion exchangeQuestion) {
        Intent intent = new Intent(this.context, ExchangeDetailActivity.class);
        intent.putExtra("KEY_EXCHANGE", exchangeQuestion);
        context.startActivity(intent);
    }

    /**
     * 查询问题 上滑
     *
     * @param category
     */
    public void queryAskTop(Integer category) {
        // Resetting to 1 tells the handler to replace the list rather than append to it. Each
        // reply carries the page it was sent for.
        pageNum = 1;
        exchangeService.queryAsks(category, pageNum, 20, newQueryCallback(pageNum));
    }

    /**
     * 查询问题 下滑
     *
     * @param category
     */
    public void queryAskBottom(Integer category) {
        // pageNum advances before the reply arrives, and receiveQueryAskResult steps it back if
        // this page fails while it is still the newest.
        pageNum = pageNum + 1;
        exchangeService.queryAsks(category, pageNum, 20, newQueryCallback(pageNum));
    }

    /**
     * The callback for one page runs on an OkHttp worker thread, so it only packs the outcome and
     * that page into a Message with what=1130. All view work happens in the main-looper handler.
     */
    private Callback newQueryCallback(final int page) {
        return new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            Message msg = Message.obtain();
            msg.what = 1130;
            msg.arg1 = page;
            Bundle data = new Bundle();
            data.putBoolean("KEY_RESULT", false);
            msg.setData(data);
            handler.sendMessage(msg);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            Message msg = Message.obtain();
            msg.what = 1130;
            msg.arg1 = page;
            Bundle data = new Bundle();

            // A null wrapper and a non-success status both end as KEY_RESULT false. Only success
            // carries the result JSON under KEY_MSG, and on failure the server's text is only
            // logged.
            ServerReturn serverReturn = HttpUtil.parseServerReturn(response.body().string());
            if (serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus())) {
                data.putBoolean("KEY_RESULT", true);
                data.putString("KEY_MSG", serverReturn.getResult());
            } else {
                if (serverReturn != null) {
                    data.putBoolean("KEY_RESULT", false);
                    Log.d(TAG, "result" + "结果:" + serverReturn.getResult());
                } else {
                    data.putBoolean("KEY_RESULT", false);
                }
            }
            msg.setData(data);
            handler.sendMessage(msg);
        }
        };
    }

    // 把获取到的返回数据显示到页面上
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1130: {
                    receiveQueryAskResult(msg);
                }
                break;
            }
        }

    };

    //接收查询问答结果
    private void receiveQueryAskResult(Message msg) {
        try {
            // A false result keeps the shown list and appends an empty page, which ends the
            // refresh or load-more.
            if (msg.getData() != null && msg.getData().getBoolean("KEY_RESULT")) {
                String resultStr = msg.getData().getString("KEY_MSG");
                Log.e(TAG, "result" + ":" + resultStr);
                Type type = new TypeToken<ArrayList<ExchangeQuestion>>() {
                }.getType();
                List<ExchangeQuestion> questionList = gson.fromJson(resultStr, type);
                // arg1 is the page that was requested, not the current pageNum. After queryAskTop
                // and two queryAskBottom calls, page 1 replaces the list and pages 2 and 3 append
                // to it.
                if (msg.arg1 == 1) {
                    iExchangeAnswerView.setItemList(questionList);
                } else {
                    iExchangeAnswerView.addItemList(questionList);
                }
            } else {
                // If page 3 fails while pageNum is still 3, pageNum becomes 2 so the next scroll
                // asks for page 3 again. If queryAskTop has since reset pageNum to 1, the stale
                // failure leaves it alone. A page 1 failure never lowers it.
                if (msg.arg1 > 1 && msg.arg1 == pageNum) {
                    pageNum = msg.arg1 - 1;
                }
                iExchangeAnswerView.addItemList(new ArrayList<ExchangeQuestion>());
            }
        } catch (Exception e) {
            // A JSON parse error ends here and is only printed, so that reply neither sets nor
            // appends anything in the view.
            e.printStackTrace();
        }
    }
}
