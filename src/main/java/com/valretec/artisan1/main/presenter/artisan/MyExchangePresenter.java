/*
 * Backs a screen with two separately paged lists, asks and answers, plus its title, background
 * image, back navigation and the opening of a question's detail screen. Each list has its own page
 * counter and okhttp callback. Both queries call the same ExchangeService method with twenty rows
 * per page, passing 1 as the first argument for asks and 2 for answers. The callbacks turn the
 * server reply into a Bundle and send it to a single main-looper handler as message 1130 or 1133.
 * The matching receive method parses a MyExchange, replaces the list on page 1 or appends on later
 * pages, and steps the counter back on failure.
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
import com.valretec.artisan1.main.activity.artisan.view.IMyExchangeView;
import com.valretec.artisan1.main.been.ExchangeQuestion;
import com.valretec.artisan1.main.been.MyExchange;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.http.ExchangeService;
import com.valretec.artisan1.main.util.HttpUtil;
import com.valretec.artisan1.main.util.ImageLoaderUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Request;
import okhttp3.Response;

public class MyExchangePresenter {
    private final String TAG = "MyExchangePresenter";
    private IMyExchangeView iMyExchangeView = null;
    private Activity context = null;
    private ExchangeService exchangeService = null;
    private ImageLoaderUtil imageLoaderUtil = null;

    private Gson gson = null;

    public MyExchangePresenter(IMyExchangeView iMyExchangeView, Activity context) {
        this.iMyExchangeView = iMyExchangeView;
        this.context = context;
        exchangeService = new ExchangeService();
        imageLoaderUtil = new ImageLoaderUtil();
        gson = new Gson();
    }

    public void setTitle() {
        iMyExchangeView.setTitle(context.getString(R.string.title_activity_my_exchange));
    }

    public void setImageBg() {
        StringBuffer sb = new StringBuffer();
        sb.append("drawable://").append(R.drawable.bg_my_exchage);
        imageLoaderUtil.loadImg(sb.toString(), iMyExchangeView.getImageBg(), ImageLoaderUtil.optionsBig);
    }

    public void goBack() {
        context.finish();
    }

    /**
     * The question is passed whole under KEY_EXCHANGE, so ExchangeQuestion has to be a type an
     * Intent extra can carry.
     */
    public void showQuestDetail(ExchangeQuestion exchangeQuestion) {
        Intent intent = new Intent(context, ExchangeDetailActivity.class);
        intent.putExtra("KEY_EXCHANGE", exchangeQuestion);
        context.startActivity(intent);
    }

    /////begin: 问查询

    private int pageNumAsk = 1;
    /**
     * Resetting pageNumAsk to 1 before the request makes receiveQueryAskResult replace the ask
     * list rather than append; this counter is separate from pageNumAnswer, so the two lists page
     * independently.
     */
    public void queryAskTop() {
        pageNumAsk = 1;
        exchangeService.queryMyExchanges(1, pageNumAsk, 20, queryAskCallback);
    }

    /**
     * Moves to the next page before requesting, and the counter is rolled back if the request
     * fails.
     */
    public void queryAskBottom() {
        pageNumAsk++;
        exchangeService.queryMyExchanges(1, pageNumAsk, 20, queryAskCallback);
    }


    /**
     * On an unsuccessful status the server text only goes to the log and no KEY_MSG is put, so the
     * receiving side never has a message to show.
     */
    private okhttp3.Callback queryAskCallback = new okhttp3.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            Message msg = Message.obtain();
            msg.what = 1130;
            Bundle data = new Bundle();
            data.putBoolean("KEY_RESULT", false);
            msg.setData(data);
            handler.sendMessage(msg);
        }

        @Override
        public void onResponse(final Response response) throws IOException {
            Message msg = Message.obtain();
            msg.what = 1130;
            Bundle data = new Bundle();
            // The whole body is read here on the callback's thread, and only the Bundle is handed
            // across to the handler.
            String sReturn = response.body().string();
            ServerReturn serverReturn = HttpUtil.parseServerReturn(sReturn);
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



    /////end: 问查询


    /////begin: 响应列表查询
    private int pageNumAnswer = 1;
    /**
     * Same flow as queryAskTop but for the answer list: the counter is reset to 1, the first
     * argument is 2, and the reply comes back as message 1133.
     */
    public void queryAnswerTop() {
        pageNumAnswer = 1;
        exchangeService.queryMyExchanges(2, pageNumAnswer, 20, queryAnswerCallback);
    }
    public void queryAnswerBottom() {
        // Example: pageNumAnswer goes from 1 to 2 for this request; if page 2 fails,
        // receiveQueryAnswerResult steps it back to 1 and appends an empty list, so the next call
        // asks for page 2 again.
        pageNumAnswer++;
        exchangeService.queryMyExchanges(2, pageNumAnswer, 20, queryAnswerCallback);
    }
    /**
     * Packs the reply the same way as queryAskCallback; only the message code 1133 differs, and
     * that code is what routes the reply to the answer list.
     */
    private okhttp3.Callback queryAnswerCallback = new okhttp3.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            Message msg = Message.obtain();
            msg.what = 1133;
            Bundle data = new Bundle();
            data.putBoolean("KEY_RESULT", false);
            msg.setData(data);
            handler.sendMessage(msg);
        }

        @Override
        public void onResponse(final Response response) throws IOException {
            Message msg = Message.obtain();
            msg.what = 1133;
            Bundle data = new Bundle();
            String sReturn = response.body().string();
            ServerReturn serverReturn = HttpUtil.parseServerReturn(sReturn);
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

    /////end: 响应列表查询

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes 1130 and 1133 keep the two lists' replies apart even though they share this
            // handler; any other code is ignored.
            switch (msg.what) {
                case 1130:
                    receiveQueryAskResult(msg);
                    break;
                case 1133:
                    receiveQueryAnswerResult(msg);
                    break;
                default:
                    break;
            }
        }
    };

    private void receiveQueryAskResult(Message msg) {
        try {
            // A missing Bundle or a false KEY_RESULT goes to the else branches. The list is cleared
            // only when the failed request was for the first page; otherwise the page counter steps
            // back and an empty page is appended, which ends the load-more.
            if (msg.getData() != null && msg.getData().getBoolean("KEY_RESULT")) {
                String sReturn = msg.getData().getString("KEY_MSG");
                Log.d(TAG, "result:" + sReturn);
                // A success without KEY_MSG makes gson return null, so the view is not touched; a
                // body that is not a MyExchange object throws, and the exception is only printed.
                MyExchange myExchange = gson.fromJson(sReturn, MyExchange.class);
                if (myExchange != null) {
                    if (pageNumAsk == 1) {
                        iMyExchangeView.setAskItemList(myExchange.getAsks());
                    } else {
                        iMyExchangeView.addAskItemList(myExchange.getAsks());
                    }
                }
            } else if (pageNumAsk == 1) {
                iMyExchangeView.setAskItemList(new ArrayList<>());
            } else {
                pageNumAsk--;
                iMyExchangeView.addAskItemList(new ArrayList<>());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors receiveQueryAskResult for the answer list: page 1 replaces the list, later pages
     * append, and a failed later page decrements pageNumAnswer and appends an empty list.
     */
    private void receiveQueryAnswerResult(Message msg) {
        try {
            if (msg.getData() != null && msg.getData().getBoolean("KEY_RESULT")) {
                String sReturn = msg.getData().getString("KEY_MSG");
                Log.d(TAG, "result:" + sReturn);
                MyExchange myExchange = gson.fromJson(sReturn, MyExchange.class);
                if (myExchange != null) {
                    if (pageNumAnswer == 1) {
                        iMyExchangeView.setAnswerItemList(myExchange.getAnswers());
                    } else {
                        iMyExchangeView.addAnswerItemList(myExchange.getAnswers());
                    }
                }
            } else if (pageNumAnswer == 1) {
                iMyExchangeView.setAnswerItemList(new ArrayList<>());
            } else {
                pageNumAnswer--;
                iMyExchangeView.addAnswerItemList(new ArrayList<>());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




}
