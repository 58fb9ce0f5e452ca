/*
 * Sends order-review requests for a view implementing IEvaluateView: posting the review text and
 * scores, uploading review photos, and fetching one review's details. Each request has its own
 * OkHttp callback. The callback turns the server reply into a Message tagged 1 (submit), 2 (photo
 * upload) or 3 (details), with a Bundle holding KEY_RESULT and, when the server sent text,
 * KEY_MSG. mHandler is bound to the main looper and routes each Message by tag to rResult, fResult
 * or asResult, so toasts, dialogs and view calls happen on the UI thread. Each of those three
 * handlers ends by dismissing the view's progress dialog.
 */
package com.valretec.artisan1.main.activity.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.valretec.artisan1.main.been.PersonalGridView;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.util.Constant1;
import com.valretec.artisan1.main.util.HttpUtil;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

public class EvaluatePresenter {
    private String TAG = "EvaluatePresenter";
    private IEvaluateView iEvaluateView;

    /**
     * Relative paths appended to Constant1.BASE_URL when each request URL is built; the submit
     * path keeps its trailing question mark in the final URL.
     */
    private String ComitEvaluate = "/front/tassessment/add.do?";
    private String UploadImage = "/uploadfile/upload/tassessment/uploadImage.do";
    private HttpUtil httpUtil = new HttpUtil();


    private Gson gson;
    /**
     * Activity used for toasts, for the success dialog and for finish() after a photo upload.
     */
    private  Activity context;
    public  EvaluatePresenter(Activity context,IEvaluateView iEvaluateView){
        this.iEvaluateView=iEvaluateView;
        gson = new Gson();
        this.context=context;
    }

    /**
     * Sends all five values as form parameters under the keys shown; the scores and hidden flag
     * travel as strings exactly as given. The reply goes through callback and ends in rResult with
     * tag 1.
     */
    public void comitEvaluate(String orderId,String content,String distributionScore, String serviceScore,String isHidden){
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("orderId", orderId);
        paramsMap.put("content", content);
        paramsMap.put("distributionScore", distributionScore);
        paramsMap.put("serviceScore", serviceScore);
        paramsMap.put("isHidden",isHidden);
       httpUtil.postData(new StringBuffer().append(Constant1.BASE_URL).append(ComitEvaluate).toString(), paramsMap, callback);
    }
    /**
     * Builds a file map from the pictures' paths and posts it together with the review id taken
     * from evaluateVo. An EvaluateVo carrying that id is what asResult parses from the detail
     * reply and hands to comitpic. The reply goes through fcallback and ends in fResult with tag
     * 2.
     */
    public void uploadImage(ArrayList<PersonalGridView> arrayList,EvaluateVo evaluateVo){
        Map<String, File> fileMap = new HashMap<>();
        for (PersonalGridView personalGridView:arrayList
                ) {
            File file = new File(personalGridView.getPic());
            // Paths that do not exist or that point to a directory are skipped, so an empty or
            // all-invalid list still posts with no files. Files are keyed by name alone, so two
            // files named the same in different folders share one key and the later one replaces
            // the earlier.
            if(file.exists()&&file.isFile())fileMap.put(file.getName(), file);
        }
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("assessmentId", String.valueOf(evaluateVo.getId()));
        httpUtil.postFile(new StringBuffer().append(Constant1.BASE_URL).append(UploadImage).toString(), paramsMap, fileMap,null, fcallback);
    }
    //查询评价详情
    public void checkData(String assessmentId) {
        // The argument is sent under the key orderId. The reply goes through callback1 and ends in
        // asResult with tag 3.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("orderId", assessmentId);
        httpUtil.postData(new StringBuffer().append(Constant1.BASE_URL).append("/front/tassessment/detail.do").toString(), paramsMap, callback1);
    }


    //请求回调

    private okhttp3.Callback fcallback = new okhttp3.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            // A transport failure sends tag 2 with KEY_RESULT false and no KEY_MSG, which fResult
            // shows as the generic failure toast.
            Message msg = Message.obtain();
            msg.what = 2;
            Bundle mBundle = new Bundle();
            mBundle.putBoolean("KEY_RESULT", false);
            msg.setData(mBundle);
            mHandler.sendMessage(msg);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            Message msg = Message.obtain();
            msg.what = 2;
            Bundle mBundle = new Bundle();
            // The whole body is read as text and parsed into a ServerReturn. A null parse result
            // or a non-success status falls through to the branches below.
            ServerReturn serverReturn = HttpUtil.parseServerReturn(response.body().string());
            if (serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus())) {//成功

                Log.e(TAG, "serverReturn:" + serverReturn.toString());

                mBundle.putBoolean("KEY_RESULT", true);
                mBundle.putString("KEY_MSG", serverReturn.getResult());

            } else if (serverReturn != null && serverReturn.getResult() != null) {//失败
                // A failed status that still carries result text keeps that text in KEY_MSG, so
                // the handler can show the server's own message. When there is no text, only the
                // false flag is sent.
                mBundle.putBoolean("KEY_RESULT", false);
                mBundle.putString("KEY_MSG", serverReturn.getResult());
            } else {
                mBundle.putBoolean("KEY_RESULT", false);
            }
            msg.setData(mBundle);
            mHandler.sendMessage(msg);

        }
    };
    /**
     * Same three-way mapping as fcallback, but tagged 1 for the review submission.
     */
    private okhttp3.Callback callback = new okhttp3.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            Message msg = Message.obtain();
            msg.what = 1;
            Bundle mBundle = new Bundle();
            mBundle.putBoolean("KEY_RESULT", false);
            msg.setData(mBundle);
            mHandler.sendMessage(msg);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            Message msg = Message.obtain();
            msg.what = 1;
            Bundle mBundle = new Bundle();
            ServerReturn serverReturn = HttpUtil.parseServerReturn(response.body().string());
            if (serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus())) {//成功

                Log.e(TAG, "serverReturn:" + serverReturn.toString());

                mBundle.putBoolean("KEY_RESULT", true);
                mBundle.putString("KEY_MSG", serverReturn.getResult());

            } else if (serverReturn != null && serverReturn.getResult() != null) {//失败
                mBundle.putBoolean("KEY_RESULT", false);
                mBundle.putString("KEY_MSG", serverReturn.getResult());
            } else {
                mBundle.putBoolean("KEY_RESULT", false);
            }
            msg.setData(mBundle);
            mHandler.sendMessage(msg);

        }
    };
    /**
     * Same mapping again, tagged 3 for the detail lookup.
     */
    private okhttp3.Callback callback1 = new okhttp3.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            Message msg = Message.obtain();
            msg.what = 3;
            Bundle mBundle = new Bundle();
            mBundle.putBoolean("KEY_RESULT", false);
            msg.setData(mBundle);
            mHandler.sendMessage(msg);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            Message msg = Message.obtain();
            msg.what = 3;
            Bundle mBundle = new Bundle();
            ServerReturn serverReturn = HttpUtil.parseServerReturn(response.body().string());
            if (serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus())) {//成功

                Log.e(TAG, "serverReturn:" + serverReturn.toString());

                mBundle.putBoolean("KEY_RESULT", true);
                mBundle.putString("KEY_MSG", serverReturn.getResult());

            } else if (serverReturn != null && serverReturn.getResult() != null) {//失败
                mBundle.putBoolean("KEY_RESULT", false);
                mBundle.putString("KEY_MSG", serverReturn.getResult());
            } else {
                mBundle.putBoolean("KEY_RESULT", false);
            }
            msg.setData(mBundle);
            mHandler.sendMessage(msg);

        }
    };
    /**
     * The callbacks read mHandler only when they fire, which is after construction, so declaring
     * it below them does not leave them a null handler. Tags other than 1, 2 and 3 are ignored.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    rResult(msg);
                    break;
                case 2:
                    fResult(msg);
                    break;
                case 3:
                    asResult(msg);
                    break;
            }
        }
    };

    //提交评价 返回
    private void rResult(Message msg) {
        try {
            boolean result = msg.getData().getBoolean("KEY_RESULT");
            String strResult = msg.getData().getString("KEY_MSG");
            if (strResult != null) Log.e(TAG, strResult);
            if (result) {
                // Boolean.valueOf is true only for the text true in any letter case. A success
                // status whose result is, say, 1 or null therefore still lands in the else branch
                // and its toast.
                Boolean isSuccess = Boolean.valueOf(strResult);
                if (isSuccess) {
                    iEvaluateView.comit();

                } else {
                    Toast.makeText(context,"评论",Toast.LENGTH_LONG).show();
                }
            } else {
                if (strResult != null) {
                    Log.d(TAG, strResult);
                    Toast.makeText(context,strResult,Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context,"请求失败",Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block dismisses the view's progress dialog on every path, including when
            // the view call above throws.
            iEvaluateView.dismissProgressDialog();
        }
    }
    //图片提交 返回
    private void fResult(Message msg) {
        try {
            boolean result = msg.getData().getBoolean("KEY_RESULT");
            String strResult = msg.getData().getString("KEY_MSG");
            if (strResult != null) Log.e(TAG, strResult);
            if (result) {
                Boolean isSuccess = Boolean.valueOf(strResult);
                if (isSuccess) {
                    // A successful upload shows a dialog whose button finishes the host activity,
                    // so the screen closes only after the user confirms.
                    new AlertDialog.Builder(context).setTitle("点击确定返回")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    context.finish();

                                }
                            }).show();
                } else {
                    Toast.makeText(context,"评论",Toast.LENGTH_LONG).show();
                }
            } else {
                if (strResult != null) {
                    Log.d(TAG, strResult);
                    Toast.makeText(context,strResult,Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context,"请求失败",Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            iEvaluateView.dismissProgressDialog();
        }
    }
    //评价详情 返回
    private void asResult(Message msg) {
        try {
            boolean result = msg.getData().getBoolean("KEY_RESULT");
            String strResult = msg.getData().getString("KEY_MSG");
            if (strResult != null) Log.e(TAG, strResult);
            if (result) {
                // The success text is parsed as JSON into an EvaluateVo. A parse error is caught
                // and printed, and in that case comitpic is not called.
                EvaluateVo evaluateVo = gson.fromJson(strResult, EvaluateVo.class);
                  iEvaluateView.comitpic(evaluateVo);
            } else {
                if (strResult != null) {
                    Log.d(TAG, strResult);
                    Toast.makeText(context,strResult,Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context,"请求失败",Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            iEvaluateView.dismissProgressDialog();
        }
    }

}
