/*
 * Sends free-text feedback to the server: the commit button posts the EditText text as parameter
 * "content" to Constant1.BASE_URL plus the feedback path through HttpUtil, and the image view
 * closes the screen. The okhttp callback does not touch views; it packs the outcome into a Bundle
 * (KEY_RESULT, optionally KEY_MSG) inside a Message with what 1 and sends it to a Handler bound to
 * the main looper, whose rListResult shows the toast or dialog. initData must have created
 * httpUtil before a commit can post.
 */
package com.valretec.artisan1.main.activity.artisan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IActivity;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.util.Constant1;
import com.valretec.artisan1.main.util.HttpUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

public class FeedbackActivity extends Activity implements IActivity {


    private EditText probleEdittext;//问题描述

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initView();
        initData();
    }

    @Override
    public void initView() {
        probleEdittext = (EditText) findViewById(R.id.probleEdittext);
        View mImg = findViewById(R.id.img);
        mImg.setOnClickListener(mOnClickListener);
        View mBtn_Committ = findViewById(R.id.btnCommitt);
        mBtn_Committ.setOnClickListener(mOnClickListener);


    }

    @Override
    public void initData() {
        httpUtil = new HttpUtil();
    }

    /**
     * The image view acts as a back button; the commit button starts the post.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img:
                    finish();
                    break;
                case R.id.btnCommitt:
                    committProble();
                    break;
            }
        }
    };
    /**
     * Log tag used when a successful server reply is logged.
     */
    private String TAG = "FeedbackActivity";
    private HttpUtil httpUtil;
    /**
     * Both callback paths send a Message with what 1, so the handler always gets one result per
     * request.
     */
    private okhttp3.Callback callback = new okhttp3.Callback() {

        @Override
        public void onFailure(Request request, IOException e) {
            // A transport failure reports false with no message, so the user sees the default
            // failure toast.
            Message msg = Message.obtain();
            msg.what = 1;
            Bundle data = new Bundle();
            data.putBoolean("KEY_RESULT", false);
            msg.setData(data);
            mHandler.sendMessage(msg);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            Message msg = Message.obtain();
            msg.what = 1;
            Bundle data = new Bundle();
            // The body is read once as a string and parsed; a null parse result falls to the last
            // branch with no message.
            String result = response.body().string();
            ServerReturn serverReturn = HttpUtil.parseServerReturn(result);
            // Success needs a parsed reply whose status HttpUtil accepts; its result text is
            // stored as KEY_MSG but only failures display it.
            if (null != serverReturn && HttpUtil.isStatusSuccess(serverReturn.getStatus())) {
                Log.e(TAG, "serverReturn:" + serverReturn.toString());
                data.putBoolean("KEY_RESULT", true);
                data.putString("KEY_MSG", serverReturn.getResult());
            } else {
                // A rejected reply that carries result text passes it on as the toast message.
                if (null != serverReturn && null != serverReturn.getResult()) {
                    data.putBoolean("KEY_RESULT", false);
                    data.putString("KEY_MSG", serverReturn.getResult());
                } else {
                    data.putBoolean("KEY_RESULT", false);
                }
            }
            msg.setData(data);
            mHandler.sendMessage(msg);
        }
    };

    /**
     * 提交问题
     */
    private static final String FEEDBACK_URl = "/front/feedback/add.do";

    private void committProble() {
        // Empty text never reaches the network; only a toast is shown.
        if (!probleEdittext.getText().toString().isEmpty()) {
            Map<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("content", probleEdittext.getText().toString());
            // The full URL is base plus path, joined with no separator added.
            String url = new StringBuffer().append(Constant1.BASE_URL).append(FEEDBACK_URl).toString();
            httpUtil.postData(url, paramsMap, callback);
        } else
            Toast.makeText(FeedbackActivity.this, "反馈不能为空", Toast.LENGTH_SHORT).show();

    }

    //handler 处理信息
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Only what 1 is handled; any other message is ignored.
            switch (msg.what) {
                case 1:
                    rListResult(msg);
                    break;
            }
        }
    };

    /**
     * 提交后信息
     */
    private void rListResult(Message msg) {
        // KEY_RESULT decides the outcome. On failure a toast shows KEY_MSG (or a default text) and
        // the screen stays open; on success a dialog appears, and confirming it closes the activity.
        if (!msg.getData().getBoolean("KEY_RESULT", false)) {
            String errMsg = msg.getData().getString("KEY_MSG");
            Toast.makeText(FeedbackActivity.this, null != errMsg ? errMsg : "提交失败", Toast.LENGTH_SHORT).show();
            return;
        }
        new AlertDialog.Builder(this).setTitle("成功提交").setMessage("点击确定返回").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).show();
    }
}
