/*
 * Loads one artisan's profile and reviews from the backend, shows them on an IArtisanDetailView,
 * and opens the picture, order and contact screens for that artisan. queryArtisanDetail and
 * getArtisanAssessment hand OkHttp callbacks to AccountService. Each callback parses the reply
 * with HttpUtil and wraps the outcome in a Message carrying KEY_RESULT and, on success, KEY_MSG.
 * The main-thread handler routes code 1132 to receiveQueryArtisanResult and 1162 to
 * receiveQueryAssessmentResult, so Gson parsing and view updates run on the UI thread. The order
 * and contact actions pass on the artisan stored by setArtisanInformation, so they carry no
 * artisan until that method has stored one.
 */
package com.valretec.artisan1.main.presenter.artisan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.ArtisanContactActivity;
import com.valretec.artisan1.main.activity.artisan.view.IArtisanDetailView;
import com.valretec.artisan1.main.activity.customer.PicActivity;
import com.valretec.artisan1.main.activity.customer.SubmitOrderActivity;
import com.valretec.artisan1.main.been.Artisan;
import com.valretec.artisan1.main.been.AssessmentVo;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.http.AccountService;
import com.valretec.artisan1.main.util.CategoryUtil;
import com.valretec.artisan1.main.util.HttpUtil;
import com.valretec.artisan1.main.util.ImageLoaderUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 工匠详情表现<br>
 *
 */
public class ArtisanDetailPresenter {
    private final String TAG = "ArtisanDetailPresenter";

    /**
     * View that receives every value this presenter produces; it is called from
     * setArtisanInformation and from the main-thread receive methods.
     */
    private IArtisanDetailView iArtisanDetailView = null;
    /**
     * Activity used as the Context for strings, AccountService and intents, and finished by
     * goBack.
     */
    private Activity context = null;

    private ImageLoaderUtil imageLoaderUtil = null;
    private AccountService accountService = null;
    private Gson gson = null;

    /**
     * Last artisan passed to setArtisanInformation, null included; actionClickArtisanOrder and
     * actionClickArtisanContact read it.
     */
    private Artisan artisan = null;

    /**
     * 工匠信息请求回调
     */
    private Callback queryCallback = new Callback() {

        @Override
        public void onFailure(Request request, IOException e) {
            // A network failure becomes a 1132 message with KEY_RESULT false, so the handler still
            // dismisses the progress dialog on the main thread.
            Message msg = Message.obtain();
            msg.what = 1132;
            Bundle data = new Bundle();
            data.putBoolean("KEY_RESULT", false);
            msg.setData(data);
            handler.sendMessage(msg);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            // Only a success status adds KEY_MSG, the raw result string that
            // receiveQueryArtisanResult later parses as an Artisan.
            Message msg = Message.obtain();
            msg.what = 1132;
            Bundle data = new Bundle();
            // The body can be read only once. If reading it throws, the failure message is
            // posted instead.
            String resultStr;
            try {
                resultStr = response.body().string();
            } catch (IOException e) {
                onFailure(response.request(), e);
                return;
            }
            // A null ServerReturn falls to the last branch below and is reported as a plain
            // failure.
            ServerReturn serverReturn = HttpUtil.parseServerReturn(resultStr);
            Log.d(TAG, "serverReturn:" + serverReturn);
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
     * 工匠评价请求回调
     */
    private Callback queryAssessmentCallback = new Callback() {

        @Override
        public void onFailure(Request request, IOException e) {
            // Same failure shape as the detail callback but tagged 1162; the receiver then shows
            // an empty review list.
            Message msg = Message.obtain();
            msg.what = 1162;
            Bundle data = new Bundle();
            data.putBoolean("KEY_RESULT", false);
            msg.setData(data);
            handler.sendMessage(msg);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            // On success the result string goes under KEY_MSG for Gson to parse as an
            // AssessmentVo; any other status or an unparsable reply sends KEY_RESULT false.
            Message msg = Message.obtain();
            msg.what = 1162;
            Bundle data = new Bundle();
            String resultStr = response.body().string();
            ServerReturn serverReturn = HttpUtil.parseServerReturn(resultStr);
            Log.d(TAG, "serverReturn:" + serverReturn);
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
     * Bound to the main looper so results posted from OkHttp's background threads reach the view
     * on the UI thread; codes other than 1132 and 1162 are dropped.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            switch (what) {
                case 1132:
                    receiveQueryArtisanResult(msg);
                    break;
                case 1162:
                    receiveQueryAssessmentResult(msg);
                    break;
            }
        }

    };

    /**
     * Builds its own ImageLoaderUtil, AccountService and Gson. The view and activity are later
     * dereferenced without checks, so both must be non-null.
     */
    public ArtisanDetailPresenter(IArtisanDetailView iArtisanDetailView, Activity context) {
        this.iArtisanDetailView = iArtisanDetailView;
        this.context = context;
        imageLoaderUtil = new ImageLoaderUtil();
        accountService = new AccountService(context);
        gson = new Gson();
    }

    /**
     * 设置标题
     */
    public void setTitle() {
        iArtisanDetailView.setTitle(context.getString(R.string.title_activity_artisan_detail));
    }

    /**
     * 返回
     */
    public void goBack() {
        context.finish();
    }

    /**
     * 头像点击<br>
     *
     * @param artisan 需要显示头像的工匠
     */
    public void actionClickPortrait(Artisan artisan) {
        String imgPath = null;
        if (artisan != null && artisan.getHeadImg() != null) {
            imgPath = new StringBuffer().append(AccountService.URL_GET_PORTRAIT).append(artisan.getHeadImg()).toString();
        } else {
            imgPath = new StringBuffer().append("drawable://").append(R.drawable.x_img_profile).toString();
        }
        Intent intent = new Intent(context, PicActivity.class);
        intent.putExtra("KEY_PATH", imgPath);
        context.startActivity(intent);
    }

    /**
     * 点击向工匠下单
     */
    public void actionClickArtisanOrder() {
        Intent intent = new Intent(context, SubmitOrderActivity.class);
        // KEY_ARTISAN is added only after setArtisanInformation has stored an artisan; otherwise
        // SubmitOrderActivity starts without it.
        if (artisan != null) {
            intent.putExtra("KEY_ARTISAN", artisan);
        }
        context.startActivity(intent);
    }

    /**
     * 点击工匠联系方式
     */
    public void actionClickArtisanContact() {
        // KEY_ARTISAN is put even when no artisan is stored, in which case the extra holds null.
        Intent intent = new Intent(context, ArtisanContactActivity.class);
        intent.putExtra("KEY_ARTISAN", artisan);
        context.startActivity(intent);
    }

    /**
     * 设置工匠信息<br>
     *
     * @param artisan
     */
    public void setArtisanInformation(Artisan artisan) {
        // Stored before anything else, so the order and contact actions use this value even when
        // it is null.
        this.artisan = artisan;
        String URL = null;
        if (artisan != null) {
            // An empty or null headImg falls back to the bundled default portrait, loaded with the
            // same ImageLoaderUtil options.
            if (!TextUtils.isEmpty(artisan.getHeadImg())) {
                URL = new StringBuffer().append(AccountService.URL_GET_PORTRAIT).append(artisan.getHeadImg()).toString();
                imageLoaderUtil.loadImg(URL, iArtisanDetailView.getPortrait(), ImageLoaderUtil.options2);
            } else {
                URL = new StringBuffer().append("drawable://").append(R.drawable.x_img_profile).toString();
                imageLoaderUtil.loadImg(URL, iArtisanDetailView.getPortrait(), ImageLoaderUtil.options2);
            }
            // Nullable fields are replaced by neutral defaults before reaching the view: empty
            // text, 0 for counts, and 保密 for addresses.
            String name = artisan.getRealName() == null ? "" : artisan.getRealName();
            iArtisanDetailView.setName(name);
            String artisanCode = artisan.getArtisanCode() == null ? "" : artisan.getArtisanCode();
            iArtisanDetailView.setArtisanCode(artisanCode);
            // CategoryUtil.idList2NameSet, given this activity as context, turns the category ids
            // into display text.
            String category = artisan.getCategoryIds() == null ? ""
                    : CategoryUtil.idList2NameSet(context, artisan.getCategoryIds());
            iArtisanDetailView.setCategory(category);
            String price = artisan.getWages() == null ? "" : artisan.getWages();
            iArtisanDetailView.setPrice(price);
            int serviceTimes = artisan.getServiceTimes() == null ? 0 : artisan.getServiceTimes();
            iArtisanDetailView.setServiceTimes(serviceTimes);
            int workYears = artisan.getPeriod() == null ? 0 : artisan.getPeriod();
            iArtisanDetailView.setWorkYears(workYears);
            // 认证
            int certification = artisan.getCertificate() == null ? 0 : artisan
                    .getCertificate();
            iArtisanDetailView.setCertification(certification);
            // 籍贯
            String jgAddress = artisan.getJgAddress() == null ? "保密" : artisan.getJgAddress();
            iArtisanDetailView.setJGAddress(jgAddress);
            // 现居住地址
            String xjAddress = artisan.getXjAddress() == null ? "保密" : artisan
                    .getXjAddress();
            iArtisanDetailView.setXJAddress(xjAddress);
            // 个人介绍
            String introduction = artisan.getDescription() == null ? "\t\t\t\t找工作，找团队，买材料就上中国工匠，我是手艺人，我为手艺人代言"
                    : artisan.getDescription();
            iArtisanDetailView.setIntroduction(introduction);
            String sex = artisan.getSex() == null ? "" : artisan.getSex();
            iArtisanDetailView.setSex(sex);
            // This label and setWorkYears above both read getPeriod. Period 5 gives "5年工作经验", and
            // a null period gives "0年工作经验".
            int age = artisan.getPeriod() == null ? 0 : artisan.getPeriod();
            iArtisanDetailView.setPeriod(age + "年工作经验");
            // A null age and age 0 are treated alike and shown as 保密; age 30 shows as "30岁".
            int jobAge = artisan.getAge() == null ? 0 : artisan.getAge();
            if (jobAge != 0) {
                iArtisanDetailView.setAge(jobAge + "岁");
            } else {
                iArtisanDetailView.setAge("保密");
            }
            // 点赞
            int likes = artisan.getLikes() == 0 ? 0 : artisan.getLikes();
            iArtisanDetailView.setGood(likes + "");
            // 差评
            int noLikes = artisan.getNoLikes() == 0 ? 0 : artisan.getNoLikes();
            iArtisanDetailView.setBad(noLikes + "");
        } else {
            // With no artisan the portrait is cleared with resource 0 and the text fields are
            // blanked. Category, sex, period, age and like counts keep whatever they showed
            // before.
            iArtisanDetailView.getPortrait().setImageResource(0);
            iArtisanDetailView.setName("");
            iArtisanDetailView.setArtisanCode("");
            iArtisanDetailView.setPrice("");
            iArtisanDetailView.setServiceTimes(0);
            iArtisanDetailView.setWorkYears(0);
            iArtisanDetailView.setCertification(0);
            iArtisanDetailView.setJGAddress("");
            iArtisanDetailView.setXJAddress("");
            iArtisanDetailView.setIntroduction("");
        }
    }

    /**
     * 发送查询工匠信息的请求
     */
    public void queryArtisanDetail(int artisanId) {
        // Shows the dialog that receiveQueryArtisanResult dismisses in its finally block, whatever
        // result arrives.
        iArtisanDetailView.showProgressDialog();
        accountService.getArtisanDetail(artisanId, queryCallback);
    }

    /**
     * 获取工匠评论
     *
     * @param artisanId
     */
    public void getArtisanAssessment(int artisanId) {
        // Passes the fixed arguments 1 and 1000. The answer arrives through
        // queryAssessmentCallback as message 1162, and no progress dialog is shown for this
        // request.
        accountService.getArtisanAssessment(artisanId, 1, 1000,
                queryAssessmentCallback);
    }

    /**
     * Runs on the main thread. It parses KEY_MSG as an Artisan and shows it only on success. Parse
     * and view errors are printed and swallowed, and the finally block dismisses the dialog on
     * every path.
     */
    private void receiveQueryArtisanResult(Message msg) {
        try {
            boolean result = msg.getData().getBoolean("KEY_RESULT");
            String resultStr = null;
            if (result) {
                resultStr = msg.getData().getString("KEY_MSG");
                Log.d(TAG, "result:" + resultStr);
                Artisan artisan = gson.fromJson(resultStr, Artisan.class);
                setArtisanInformation(artisan);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            iArtisanDetailView.dismissProgressDialog();
        }
    }

    /**
     * On success the parsed AssessmentVo's assessments fill the list, and a null parse leaves the
     * list unchanged. On failure an empty ArrayList clears it. No dialog is dismissed, because
     * getArtisanAssessment shows none.
     */
    private void receiveQueryAssessmentResult(Message msg) {
        try {
            boolean result = msg.getData().getBoolean("KEY_RESULT");
            String resultStr = null;
            if (result) {
                resultStr = msg.getData().getString("KEY_MSG");
                Log.d(TAG, "result:" + resultStr);
                AssessmentVo assessmentVo = gson.fromJson(resultStr, AssessmentVo.class);
                if (assessmentVo != null) {
                    iArtisanDetailView.setItemList(assessmentVo.getAssessments());
                }
            } else {
                iArtisanDetailView.setItemList(new ArrayList<>());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
