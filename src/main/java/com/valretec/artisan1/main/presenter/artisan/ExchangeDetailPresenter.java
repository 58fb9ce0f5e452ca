/*
 * Fills the question detail screen and manages its paged reply list and the posting of new
 * replies. setQuestData and setQuestionImgs push a question's fields and images into the
 * activity's setters, using blanks for missing values. Reply pages of 20 come from ExchangeService
 * through queryCallback, and new replies go through addCallback. Both callbacks run off the main
 * thread and post Messages 1167 and 1168 to a main-looper handler. receiveQueryReplysResult
 * replaces or appends replies according to the shared pageNum. After a successful post,
 * receiveAddReplyResult reloads from page 1 and keeps the progress dialog up until that reload
 * returns.
 */
package com.valretec.artisan1.main.presenter.artisan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.ExchangeDetailActivity;
import com.valretec.artisan1.main.activity.customer.PicActivity;
import com.valretec.artisan1.main.been.ExchangeQuestion;
import com.valretec.artisan1.main.been.ExchangeReply;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.http.AccountService;
import com.valretec.artisan1.main.http.ExchangeService;
import com.valretec.artisan1.main.util.DateUtil;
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

/**
 * 交流详情
 */
public class ExchangeDetailPresenter {
    private String TAG = "ExchangeDetailPresenter";

    /**
     * Typed as the concrete ExchangeDetailActivity because the presenter calls its setters, its
     * dialog methods and getPortrait directly.
     */
    private ExchangeDetailActivity context = null;
    private ImageLoaderUtil imageLoaderUtil = null;

    //当前请求的页数
    private int pageNum = 0;

    private ExchangeService exchangeService = null;
    private Gson gson = null;

    /**
     * Stored by addReply so that receiveAddReplyResult can reload the replies for the same
     * question.
     */
    private Integer exchangeId = null;

    public ExchangeDetailPresenter(ExchangeDetailActivity context) {
        this.context = context;
        this.imageLoaderUtil = new ImageLoaderUtil();
        this.exchangeService = new ExchangeService();
        this.gson = new Gson();
    }

    public void setTitle() {
        this.context.setTitle(this.context.getString(R.string.title_activity_exchange_detail));
    }

    public void goBack() {
        this.context.finish();
    }

    public void setQuestData(ExchangeQuestion exchangeQuestion) {
        if (exchangeQuestion != null) {
            // A null or empty head image falls back to the bundled default profile drawable.
            // Otherwise the file name is appended to the portrait URL.
            String headImgStr = exchangeQuestion.getHeadImg() == null ? "" : exchangeQuestion.getHeadImg();

            if (TextUtils.isEmpty(headImgStr)) {
                imageLoaderUtil.loadImg(new StringBuffer().append("drawable://").append(R.drawable.x_img_profile).toString(), context.getPortrait(), ImageLoaderUtil.optionsBig);
            } else {
                imageLoaderUtil.loadImg(new StringBuffer().append(AccountService.URL_GET_PORTRAIT).append(headImgStr).toString(), context.getPortrait(), ImageLoaderUtil.optionsBig);
            }

            String name = exchangeQuestion.getRealName() == null ? "" : exchangeQuestion.getRealName();
            context.setName(name);

            // The creation date is converted from UTC and formatted with the DateUtil pattern
            // passed here.
            String time = DateUtil.utc2FormatDate(exchangeQuestion.getCreateDate(), DateUtil.SDF_YYYYMMDDHHMMSS);
            context.setTime(time);

            //技术种类
            String category = exchangeQuestion.getTechnologyCategory() == null ? "" : exchangeQuestion.getTechnologyCategory();
            context.setCategory(category);

            //问题内容
            String content = exchangeQuestion.getTitle() == null ? "" : exchangeQuestion.getTitle();
            // The question's title is what fills the content area.
            context.setContent(content);
        } else {
            // With no question, the screen still gets the default portrait and empty texts, so no
            // stale values remain from earlier.
            imageLoaderUtil.loadImg(new StringBuffer().append("drawable://").append(R.drawable.x_img_profile).toString(), context.getPortrait(), ImageLoaderUtil.optionsBig);

            String name = "";
            context.setName(name);

            String time = "";
            context.setTime(time);

            //技术种类
            String category = "";
            context.setCategory(category);

            //问题内容
            String content = "";
            context.setContent(content);
        }
    }

    public void setQuestionImgs(ExchangeQuestion exchangeQuestion) {
        // When there are no images, the image list is left as it was rather than cleared.
        if (exchangeQuestion != null && exchangeQuestion.getImages() != null) {
            context.setImgList(exchangeQuestion.getImages());
        }
    }

    public void showQuestionPic(String fileName) {
        Intent intent = new Intent(context, PicActivity.class);
        // PicActivity receives a full URL built from the ask-picture base and the file name.
        intent.putExtra("KEY_PATH", new StringBuffer().append(ExchangeService.URL_GET_ASK_PIC).append(fileName).toString());
        context.startActivity(intent);
    }

    public void queryReplyTop(Integer exchangeId) {
        // Page 1 makes receiveQueryReplysResult replace the list instead of appending to it.
        pageNum = 1;
        exchangeService.queryReplys(exchangeId, pageNum, 20, queryCallback);
    }

    public void queryReplyBottom(Integer exchangeId) {
        pageNum = pageNum + 1;
        // Both queries share one callback that carries no page number. The handler therefore
        // chooses between replacing and appending from pageNum as it stands when the reply is
        // handled.
        exchangeService.queryReplys(exchangeId, pageNum, 20, queryCallback);
    }

    /**
     * 添加回复
     *
     * @param exchangeId
     * @param content
     */
    public void addReply(Integer exchangeId, String content) {
        this.exchangeId = exchangeId;
        // This dialog is dismissed in receiveAddReplyResult, or after the reply list refresh on success.
        context.showProgressDialog();
        exchangeService.addAnswer(exchangeId, content, addCallback);
    }

    private Callback queryCallback = new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            Message msg = Message.obtain();
            msg.what = 1167;
            Bundle data = new Bundle();
            data.putBoolean("KEY_RESULT", false);
            msg.setData(data);
            handler.sendMessage(msg);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            Message msg = Message.obtain();
            msg.what = 1167;
            Bundle data = new Bundle();

            ServerReturn serverReturn = HttpUtil.parseServerReturn(response.body().string());
            if (serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus())) {
                data.putBoolean("KEY_RESULT", true);
                data.putString("KEY_MSG", serverReturn.getResult());
            } else {
                // A failure with server text also carries that text in KEY_MSG, but
                // receiveQueryReplysResult does not read it.
                if (serverReturn != null && serverReturn.getResult() != null) {
                    data.putBoolean("KEY_RESULT", false);
                    data.putString("KEY_MSG", serverReturn.getResult());
                    Log.d(TAG, "result" + "结果:" + serverReturn.getResult());
                } else {
                    data.putBoolean("KEY_RESULT", false);
                }
            }
            msg.setData(data);
            handler.sendMessage(msg);
        }
    };

    private Callback addCallback = new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            Message msg = Message.obtain();
            msg.what = 1168;
            Bundle data = new Bundle();
            data.putBoolean("KEY_RESULT", false);
            msg.setData(data);
            handler.sendMessage(msg);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            Message msg = Message.obtain();
            msg.what = 1168;
            Bundle data = new Bundle();

            ServerReturn serverReturn = HttpUtil.parseServerReturn(response.body().string());
            if (serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus())) {
                data.putBoolean("KEY_RESULT", true);
                data.putString("KEY_MSG", serverReturn.getResult());
            } else {
                // Server text on failure is kept in KEY_MSG so that receiveAddReplyResult can show
                // it as the toast.
                if (serverReturn != null && serverReturn.getResult() != null) {
                    data.putBoolean("KEY_RESULT", false);
                    data.putString("KEY_MSG", serverReturn.getResult());
                    Log.d(TAG, "result" + "结果:" + serverReturn.getResult());
                } else {
                    data.putBoolean("KEY_RESULT", false);
                }
            }
            msg.setData(data);
            handler.sendMessage(msg);
        }
    };

    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1167 carries reply-list results and message 1168 carries add-reply results.
            switch (msg.what) {
                case 1167: {
                    receiveQueryReplysResult(msg);
                }
                break;
                case 1168: {
                    receiveAddReplyResult(msg);
                }
                break;
            }
        }

    };

    /**
     * 接收查询回复结果
     *
     * @param msg
     */
    private void receiveQueryReplysResult(Message msg) {
        try {
            if (msg.getData() != null && msg.getData().getBoolean("KEY_RESULT")) {
                String resultStr = msg.getData().getString("KEY_MSG");
                Log.d(TAG, "result" + ":" + resultStr);
                Type type = new TypeToken<ArrayList<ExchangeReply>>() {
                }.getType();
                List<ExchangeReply> itemList = gson.fromJson(resultStr, type);
                // When pageNum is 1 the shown replies are replaced; any other page is appended.
                if (pageNum == 1) {
                    context.setReplyList(itemList);
                } else {
                    context.addReplyList(itemList);
                }
            } else {
                // Every failure steps pageNum back by one. A failed page 3 leaves 2, so the next
                // bottom scroll asks for page 3 again. A failed refresh of page 1 leaves 0, so the
                // next bottom scroll asks for page 1, which then replaces the list.
                pageNum = pageNum - 1;
                context.addReplyList(new ArrayList<ExchangeReply>());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Dismissing the dialog here in every case also closes the one that
            // receiveAddReplyResult left open for its refresh.
            context.dismissProgressDialog();
        }
    }

    /**
     * 接收添加回复结果
     *
     * @param msg
     */
    private void receiveAddReplyResult(Message msg) {
        // Set once the post-success refresh starts, so that finally leaves the dialog open for
        // receiveQueryReplysResult to close.
        boolean refreshing = false;
        try {
            if (msg.getData() != null && msg.getData().getBoolean("KEY_RESULT")) {
                Toast.makeText(context, "添加回复成功", Toast.LENGTH_SHORT).show();

                context.showProgressDialog();
                // Reloads from page 1 with the id stored by addReply, so the new reply appears in
                // a fresh list.
                queryReplyTop(exchangeId);
                refreshing = true;
            } else {
                // The server's text is preferred for the failure toast. When the call failed
                // outright or the server sent no text, a fixed message is shown instead.
                String resultStr = msg.getData().getString("KEY_MSG");
                if (resultStr != null) {
                    Toast.makeText(context, resultStr, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "添加回复失败", Toast.LENGTH_SHORT).show();

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (!refreshing) {
                context.dismissProgressDialog();
            }
        }
    }

}
