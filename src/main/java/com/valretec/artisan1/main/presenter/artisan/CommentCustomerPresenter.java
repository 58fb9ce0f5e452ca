/*
 * Submits a customer review for an order. actionClickSubmit reads the comment and two ratings from
 * the view, scales the ratings and posts everything through MessageService with commentCallback.
 * The callback runs off the UI thread, so it only packs a success flag into a message with what
 * 1128 and hands it to handler. handler is bound to the main looper and calls
 * receiveCommentResult, which shows a toast and on success closes the activity; the progress
 * dialog shown before the request is dismissed on every path.
 */
package com.valretec.artisan1.main.presenter.artisan;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.ICommentCustomerView;
import com.valretec.artisan1.main.been.OrderVo;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.http.MessageService;
import com.valretec.artisan1.main.util.HttpUtil;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 评价客户
 */
public class CommentCustomerPresenter {
    private String TAG = "CommentCustomerPresenter";

    private ICommentCustomerView iCommentCustomerView = null;
    private Activity context = null;
    private MessageService msgService = null;

    public CommentCustomerPresenter(ICommentCustomerView iCommentCustomerView, Activity context) {
        this.iCommentCustomerView = iCommentCustomerView;
        this.context = context;
        msgService = new MessageService();
    }

    /**
     * present 设置title 名字
     */
    public void setTitle() {
        iCommentCustomerView.setTitle(context.getString(R.string.title_activity_comment_customer));
    }

    /**
     * present 后退
     */
    public void goBack() {
        context.finish();
    }

    /**
     * present 评价
     * @param orderVo 订单类
     */
    public void actionClickSubmit(OrderVo orderVo) {
        if(orderVo != null && orderVo.getOrder() != null) {
            String comment = iCommentCustomerView.getComment();
            // Each rating is multiplied by 20 and truncated, so a rating of 4.5 is sent as 90 and
            // 3 as 60.
            int friendScore = (int) (iCommentCustomerView.getRatingFriendly() * 20);
            int cooperateScore = (int) (iCommentCustomerView.getRatingCoordination() * 20);
            // Only the text is checked here; the two scores are sent whatever their value,
            // including 0.
            if(TextUtils.isEmpty(comment)) {
                Toast.makeText(context, context.getString(R.string.fill_all_information), Toast.LENGTH_LONG).show();
            } else {
                iCommentCustomerView.showProgressDialog();
                // The progress dialog shown above stays up until receiveCommentResult dismisses it
                // once the callback's message arrives.
                msgService.commentCustomer(orderVo.getOrder().getId(), comment, friendScore, cooperateScore,
                        null, null, commentCallback);
            }
        } else {
            Toast.makeText(context, "订单信息为空", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * present 评价的回调
     */
    private okhttp3.Callback commentCallback = new okhttp3.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            //刷新ui
            Message msg = Message.obtain();
            msg.what = 1128;
            Bundle data = new Bundle();
            data.putBoolean("KEY_RESULT", false);
            msg.setData(data);

            handler.sendMessage(msg);
        }
        @Override
        public void onResponse(Response response) throws IOException {
            //刷新ui
            Message msg = Message.obtain();
            msg.what = 1128;
            Bundle data = new Bundle();

            ServerReturn serverReturn = HttpUtil.parseServerReturn(response.body().string());
            // Success needs a parseable body, a success status and a result that isResultTrue
            // accepts; a body that cannot be parsed falls to the last branch.
            if (serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus()) && HttpUtil.isResultTrue(serverReturn.getResult())) {
                data.putBoolean("KEY_RESULT", true);
            }else if (serverReturn != null) {
                data.putBoolean("KEY_RESULT", false);
                data.putString("KEY_MSG", serverReturn.getResult());
                Log.d(TAG, "result结果:" + serverReturn.getResult());
            } else {
                data.putBoolean("KEY_RESULT", false);
            }

            msg.setData(data);
            handler.sendMessage(msg);
        }
    };

    /**
     * Bound to the main looper, so the toasts and finish happen on the UI thread rather than on
     * the network callback thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1128:
                    receiveCommentResult(msg);
                    break;
            }
        }
    };

    /**
     * Runs on the main thread; the finally block dismisses the dialog on every path, even after
     * finish or a thrown exception.
     */
    private void receiveCommentResult(Message msg) {
        try {
            if (msg.getData() != null && msg.getData().getBoolean("KEY_RESULT")) {
                Toast.makeText(context, "评价成功", Toast.LENGTH_LONG).show();
                context.finish();
            } else {
                Toast.makeText(context, "评价失败", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            iCommentCustomerView.dismissProgressDialog();
        }
    }
}
