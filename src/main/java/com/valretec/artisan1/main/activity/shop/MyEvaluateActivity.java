/*
 * Shows one order's review. The shop logo and name come from the N0ReceiverEntity passed in the
 * launching Intent. The scores, review text, shop reply and up to three photos come from the
 * review detail request. onCreate binds the views, then initData reads the entity, shows a
 * progress dialog and posts the detail request. The OkHttp callback packs the reply into a Message
 * for mHandler on the main looper. rResult then either fills the screen through setData or shows a
 * failure toast, and the dialog is dismissed on each path.
 */
package com.valretec.artisan1.main.activity.shop;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IActivity;
import com.valretec.artisan1.main.been.N0ReceiverEntity;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.util.Constant1;
import com.valretec.artisan1.main.util.DialogUtil;
import com.valretec.artisan1.main.util.HttpUtil;
import com.valretec.artisan1.main.util.ImageLoaderUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

public class MyEvaluateActivity extends Activity implements IActivity {

    /**
     * Created on the first showProgressDialog call and reused on later calls.
     */
    private ProgressDialog dialogProgress = null;
    private String TAG = "MyEvaluateActivity";
    private HttpUtil httpUtil;

    private Gson gson;
    private ImageLoaderUtil imageLoaderUtil;
    private ImageView icon;
    private TextView name;
    private TextView myEvaluate;
    private TextView shopEvaluate;
    private RatingBar ratingBar2;
    private RatingBar ratingBar3;
    /**
     * Order entity read from the Intent extra. checkData and setData both dereference it, so it
     * has to be set before either runs.
     */
    private N0ReceiverEntity mN0ReceiverEntity;
    private ImageView img1;
    private ImageView img2;
    private ImageView img3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView runs before initData because the reply handling writes into the views found
        // there.
        setContentView(R.layout.acitivity_evaluate_my);
        initView();
        initData();
    }


    @Override
    public void initView() {
        icon = (ImageView) findViewById(R.id.icon);
        name = (TextView) findViewById(R.id.name);
        myEvaluate = (TextView) findViewById(R.id.myEvaluate);
        shopEvaluate = (TextView) findViewById(R.id.shopEvaluate);
        ratingBar2 = (RatingBar) findViewById(R.id.ratingBar2);
        ratingBar3 = (RatingBar) findViewById(R.id.ratingBar3);
        img1 = (ImageView) findViewById(R.id.img1);
        img2 = (ImageView) findViewById(R.id.img2);
        img3 = (ImageView) findViewById(R.id.img3);
    }

    @Override
    public void initData() {
        gson = new Gson();
        httpUtil = new HttpUtil();
        imageLoaderUtil = new ImageLoaderUtil();
        // The entity's id becomes the detail request's orderId, and its shop supplies the logo and
        // name shown later.
        mN0ReceiverEntity = (N0ReceiverEntity) getIntent().getSerializableExtra("mN0ReceiverEntity");
        showProgressDialog("正在加载");
        checkData();
    }

    //查询评价详情
    public void checkData() {
        Map<String, String> paramsMap = new HashMap<>();
        // The review is looked up by the order's id, sent under the orderId key to the detail
        // endpoint.
        paramsMap.put("orderId", String.valueOf(mN0ReceiverEntity.getId()));
        httpUtil.postData(new StringBuffer().append(Constant1.BASE_URL).append("/front/tassessment/detail.do").toString(), paramsMap, callback);
    }

    //请求回调

    private okhttp3.Callback callback = new okhttp3.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            // A transport failure sends tag 1 with KEY_RESULT false and no text, which rResult
            // turns into the generic failure toast.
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
            // The whole body is read as text and parsed into a ServerReturn. A null result or a
            // non-success status falls through to the branches below.
            ServerReturn serverReturn = HttpUtil.parseServerReturn(response.body().string());
            if (serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus())) {//成功

                Log.e(TAG, "serverReturn:" + serverReturn.toString());

                mBundle.putBoolean("KEY_RESULT", true);
                mBundle.putString("KEY_MSG", serverReturn.getResult());

            } else if (serverReturn != null && serverReturn.getResult() != null) {//失败
                // A failed status that still carries result text forwards that text, so the user
                // sees the server's message.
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
     * Runs on the main looper so view updates and toasts happen on the UI thread. Only tag 1 is
     * handled; any other tag is ignored.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    rResult(msg);
                    break;
            }
        }

    };

    //评价详情 返回
    private void rResult(Message msg) {
        try {
            boolean result = msg.getData().getBoolean("KEY_RESULT");
            String strResult = msg.getData().getString("KEY_MSG");
            if (strResult != null) Log.e(TAG, strResult);
            if (result) {
                // The success payload is the JSON of one EvaluateVo. Parse errors are caught, printed
                // and reported with the dialog dismissed.
                EvaluateVo evaluateVo = gson.fromJson(strResult, EvaluateVo.class);
                // setData dismisses the dialog itself once the views are filled, so this branch
                // does not dismiss it.
                setData(evaluateVo);
            } else {
                dismissProgressDialog();
                if (strResult != null) {
                    Log.d(TAG, strResult);
                    Toast.makeText(MyEvaluateActivity.this, strResult, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(MyEvaluateActivity.this, "请求失败", Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An exception anywhere in the success path, including inside setData, dismisses the
            // dialog and shows the generic failure toast.
            dismissProgressDialog();
            Toast.makeText(MyEvaluateActivity.this, "请求失败", Toast.LENGTH_LONG).show();
        }
    }

    public void showProgressDialog(String s) {
        // Only the first call's text is used. Later calls reshow the same non-cancelable dialog
        // without changing its message.
        if (dialogProgress == null) {
            dialogProgress = DialogUtil.showProgressDialog(this, s);
            dialogProgress.setCancelable(false);
        } else {
            dialogProgress.show();
        }
    }

    public void dismissProgressDialog() {
        DialogUtil.dismissDialog(dialogProgress);
    }

    public void setData(EvaluateVo evaluateVo) {
        // The logo URL is BASE_URL plus the shop-info upload folder plus the logo file name. For
        // example, a logo named a.png gives BASE_URL/uploadfile/tShop/info/a.png.
        imageLoaderUtil.loadImg(new StringBuffer().append(Constant1.BASE_URL).append("/uploadfile/tShop/info/").append(mN0ReceiverEntity.getShopVo().getLogo()).toString(), icon, ImageLoaderUtil.optionsSmall);
        if (mN0ReceiverEntity.getShopVo().getName() != null) name.setText(mN0ReceiverEntity.getShopVo().getName());
        // A score of 0 is skipped, so the bar keeps its layout rating instead of being cleared.
        if (evaluateVo.getDistributionScore() != 0) ratingBar2.setRating(evaluateVo.getDistributionScore());
        if (evaluateVo.getServiceScore() != 0) ratingBar3.setRating(evaluateVo.getServiceScore());
        if (evaluateVo.getContent() != null) myEvaluate.setText(evaluateVo.getContent());
        if (evaluateVo.getReplyContent() != null) shopEvaluate.setText(evaluateVo.getReplyContent());
        // Images map by index to img1, img2 and img3, and each URL is BASE_URL plus the review
        // upload folder plus the image's file name. With five images, indices 0 to 2 load, while 3
        // and 4 match no case and are skipped.
        if(evaluateVo.getImages()!=null&&evaluateVo.getImages().size()>0){
            for (int i = 0; i < evaluateVo.getImages().size(); i++) {
                switch (i){
                    case 0:
                        imageLoaderUtil.loadImg(new StringBuffer().append(Constant1.BASE_URL).append("/uploadfile/order/tassessment/").
                                append(evaluateVo.getImages().get(i).getFileName()).toString(), img1, ImageLoaderUtil.optionsSmall);
                        break;
                    case 1:
                        imageLoaderUtil.loadImg(new StringBuffer().append(Constant1.BASE_URL).append("/uploadfile/order/tassessment/").
                                append(evaluateVo.getImages().get(i).getFileName()).toString(), img2, ImageLoaderUtil.optionsSmall);
                        break;
                    case 2:
                        imageLoaderUtil.loadImg(new StringBuffer().append(Constant1.BASE_URL).append("/uploadfile/order/tassessment/").
                                append(evaluateVo.getImages().get(i).getFileName()).toString(), img3, ImageLoaderUtil.optionsSmall);
                        break;
                }
            }
        }
        // The dialog is dismissed after every image load has been started, not after the loads
        // finish.
        dismissProgressDialog();
    }
}
