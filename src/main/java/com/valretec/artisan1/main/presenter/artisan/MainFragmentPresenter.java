/*
 * Presenter for an artisan home screen: it asks AccountService for paged recruitment listings and
 * a set of summary figures, and starts three other screens. Network callbacks do not touch the
 * view. They copy the response body into a Message and post it to a Handler on the main looper,
 * which sends what 1 to setMiddleData and what 2 to setListData. The shared page counter num is
 * reset or advanced before each list request and read again when the reply is handled, to decide
 * between replacing and appending the list.
 */
package com.valretec.artisan1.main.presenter.artisan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.widget.Toast;

import com.valretec.artisan1.main.activity.artisan.ArtisanStoreActivity;
import com.valretec.artisan1.main.activity.artisan.JoinProjectFragment;
import com.valretec.artisan1.main.activity.artisan.LaunchTeamFragment;
import com.valretec.artisan1.main.activity.artisan.view.IMainFragmentView;
import com.valretec.artisan1.main.application.ArtisanApplication;
import com.valretec.artisan1.main.been.ArtisanProject;
import com.valretec.artisan1.main.been.MiddledataReturn;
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

public class MainFragmentPresenter {
    /**
     * Page index sent with each list request. The value 1 marks a refresh, and setListData
     * compares against it to choose setAdapterList or addAdapterList.
     */
    private int num = 1;//加载更多  第几页
    private IMainFragmentView iMainFragmentView;
    private AccountService accountService = null;
    private Activity context = null;
    private Gson gson = null;

    public MainFragmentPresenter(Activity context, IMainFragmentView iMainFragmentView) {
        gson = new Gson();
        accountService = new AccountService(context);
        this.iMainFragmentView = iMainFragmentView;
        this.context = context;

    }

    /**
     * Only logs the raw body or the failure. testUrl is its only user.
     */
    private Callback callback = new Callback() {

        @Override
        public void onFailure(Request request, IOException e) {
            Log.e("MainFragmentPresenter","错误");
        }

        @Override
        public void onResponse(Response response) throws IOException {
            Log.e("MainFragmentPresenter",response.body().string());

        }
    };

    /**
     * Resets to page 1 and asks for 5 items per page for the current account. Note the parameter
     * order is (lat, lon) here but (lon, lat) in queryListviewBottom. Both forward longitude
     * before latitude.
     */
    public void queryListviewTop(String lat, String lon) {//下拉刷新
        num = 1;
        String customerId = String.valueOf(ArtisanApplication.getAccountId());
        accountService.queryRecruit("1", lon, lat, String.valueOf(num), "5", customerId, queryCallback);
    }

    public void queryListviewBottom(String lon, String lat) {//上拉加载更多
        // Increments before sending, so the first call after a refresh asks for page 2, and a
        // second asks for page 3.
        num++;
        String customerId = String.valueOf(ArtisanApplication.getAccountId());
        accountService.queryRecruit("1", lon, lat, String.valueOf(num), "5", customerId, queryCallback);
    }

    public void testUrl() {
        accountService.testUrl(callback);
    }

    public void gotoJion() {
        Intent intent = new Intent(context, JoinProjectFragment.class);
        context.startActivity(intent);
    }

    public void gotoLaunch() {
        Intent intent = new Intent(context, LaunchTeamFragment.class);
        context.startActivity(intent);
    }

    public void gotoArtisanStore() {
        Intent intent = new Intent(context, ArtisanStoreActivity.class);
        context.startActivity(intent);
    }

    /**
     * The reply travels through queryCb to the handler as what 1, then on to setMiddleData.
     */
    public void queryMiddleData() {
        accountService.queryMiddleData(queryCb);

    }

    public void setMiddleData(Message msg) {
        ServerReturn serverReturn = HttpUtil.parseServerReturn(msg.getData().getString("middle"));
        Log.e("data",msg.getData().getString("middle"));
        // Parses only when the result text is longer than 10 characters. Shorter or null results
        // leave the view unchanged, and only the first record feeds the three figures.
        if (serverReturn.getResult() != null && serverReturn.getResult().length() > 10) {
            Type type = new TypeToken<ArrayList<MiddledataReturn>>() {
            }.getType();
            ArrayList<MiddledataReturn> middledataReturn = gson.fromJson(serverReturn.getResult(), type);
            setWorkNum((middledataReturn.get(0).getFightWordMan()));
            setProjectNum(middledataReturn.get(0).getFightSum());
            setPriceNum(middledataReturn.get(0).getFightWealth());
        }
    }

    public void setWorkNum(String workNum) {
        StringBuffer stringBuffer = new StringBuffer(workNum);
        // The number's length is taken before the unit is appended, so it marks the boundary
        // between the two spans. For example, "12" plus "人次" gives "12人次": size 60 covers 0 to 2
        // and size 45 covers 2 to 4. AbsoluteSizeSpan with an int is measured in pixels.
        int valueLength = stringBuffer.length();
        StringBuffer unit = new StringBuffer("人次");
        Spannable wordtoSpan1 = new SpannableString(stringBuffer.append(unit).toString());
        wordtoSpan1.setSpan(new AbsoluteSizeSpan(60), 0, valueLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        wordtoSpan1.setSpan(new AbsoluteSizeSpan(45), valueLength, stringBuffer.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        iMainFragmentView.setWorkNum(wordtoSpan1);
    }

    public void setProjectNum(String projectNum) {
        StringBuffer stringBuffer = new StringBuffer(projectNum);
        // Same split as setWorkNum, with a one-character unit. "8" becomes "8次", with spans 0 to 1
        // and 1 to 2.
        int valueLength = stringBuffer.length();
        StringBuffer unit = new StringBuffer("次");
        Spannable wordtoSpan1 = new SpannableString(stringBuffer.append(unit).toString());
        wordtoSpan1.setSpan(new AbsoluteSizeSpan(60), 0, valueLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        wordtoSpan1.setSpan(new AbsoluteSizeSpan(45), valueLength, stringBuffer.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        iMainFragmentView.setProjectNum(wordtoSpan1);
    }

    public void setPriceNum(String priceNum) {
        StringBuffer stringBuffer = new StringBuffer(priceNum);
        // Same split again, with a two-character unit appended after the figure.
        int valueLength = stringBuffer.length();
        StringBuffer unit = new StringBuffer("万元");
        Spannable wordtoSpan1 = new SpannableString(stringBuffer.append(unit).toString());
        wordtoSpan1.setSpan(new AbsoluteSizeSpan(60), 0, valueLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        wordtoSpan1.setSpan(new AbsoluteSizeSpan(45), valueLength, stringBuffer.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        iMainFragmentView.setPriceNum(wordtoSpan1);
    }

    public void uploadLocation(double lat, double lng, String city) {

        // The outcome is only logged by uploadLocCallback, and nothing reaches the view.
        accountService.uploadLocation(lat, lng, city, uploadLocCallback);
    }

    private Callback uploadLocCallback = new Callback() {

        @Override
        public void onFailure(Request request, IOException e) {
            Log.w("", "上传我的位置失败");
        }

        @Override
        public void onResponse(Response response) throws IOException {
            Log.d("", "上传我的位置结果" + response.body().string());
        }
    };
    private Callback queryCb = new Callback() {

        @Override
        public void onFailure(Request request, IOException e) {
            Log.e("", "错误");
        }

        @Override
        public void onResponse(Response response) throws IOException {
            // Runs on the OkHttp thread. The body is read here, because a response body can only
            // be consumed once, and it travels under "middle" to the main thread.
            Message msg = Message.obtain();
            msg.what = 1;
            Bundle data = new Bundle();
            data.putString("middle", response.body().string());

            msg.setData(data);

            handler.sendMessage(msg);

        }

    };

    private Callback queryCallback = new Callback() {

        @Override
        public void onFailure(Request request, IOException e) {
            // Failures also post what 2, with KEY_RESULT false. This lets setListData clear the
            // list and warn on the main thread rather than here.
            Message msg = Message.obtain();
            msg.what = 2;
            Bundle date = new Bundle();
            date.putString("key", "错误");
            date.putBoolean("KEY_RESULT", false);
            msg.setData(date);

            handler.sendMessage(msg);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            Message msg = Message.obtain();
            msg.what = 2;
            Bundle date = new Bundle();
            // KEY_RESULT true tells setListData that "key" holds a server body and not the
            // placeholder text.
            date.putBoolean("KEY_RESULT", true);
            date.putString("key", response.body().string());
            msg.setData(date);

            handler.sendMessage(msg);
        }
    };
    /**
     * Bound to the main looper so that view updates and Toasts happen on the UI thread. Any what
     * other than 1 or 2 is ignored.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    setMiddleData(msg);
                    break;
                case 2:
                    setListData(msg);
                    break;

            }
        }
    };


    public void setListData(Message msg) {//将Json数据按Object显示到android控件中

        try {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<ArtisanProject>>() {
            }.getType();

            Log.e("msg.getData()", msg.getData().getString("key") + "*");
            ArrayList<ArtisanProject> list;
            // Only a successful response is parsed. Otherwise an empty list replaces the adapter
            // and a network warning is shown.
            if (msg.getData().getBoolean("KEY_RESULT")) {
                ServerReturn serverReturn = HttpUtil.parseServerReturn(msg.getData().getString("key"));

                // A null result becomes an empty list, so a refresh clears the view and a
                // load-more adds nothing.
                if (serverReturn.getResult() != null) {
                    list = gson.fromJson(serverReturn.getResult(), type);
                } else
                    list = new ArrayList<>();

                Log.e("a1", list.size() + "*");
                Log.e("a1", gson.toJson(list));


                // num holds the value set by the most recent queryListviewTop or
                // queryListviewBottom call. For example, after two load-more calls num is 3, so
                // the page is appended.
                if (num == 1) {//如果是刷新，那么加载数据时仍然加载第一页

                    iMainFragmentView.setAdapterList(list);

                } else {

                    iMainFragmentView.addAdapterList(list);
                }
            } else {
                list = new ArrayList<ArtisanProject>();
                iMainFragmentView.setAdapterList(list);
                Toast.makeText(context, "请检查网络或重新连接网络", Toast.LENGTH_SHORT)
                        .show();
            }

        } catch (Exception e) {
            // Any exception, such as JSON that does not match ArtisanProject, leaves the adapter
            // as it was and shows a no-data Toast.
            Log.e("Exception", e.toString());
            Toast.makeText(context, "暂无数据，请稍后再试", Toast.LENGTH_SHORT)
                    .show();
        }

    }
}
