/*
 * Shows the user-center screen, whose three entries open the collection, feedback and
 * shelf-management screens. On creation it posts an order-list request from a background thread.
 * initView must run before initData, because the request uses httpUtil, which initView creates.
 * mycallback parses the response into a ServerReturn and checks that it succeeded, but it changes
 * no view.
 */
package com.valretec.artisan1.main.activity.artisan.repair;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.FeedbackActivity;
import com.valretec.artisan1.main.activity.artisan.MyCollectionActivity;
import com.valretec.artisan1.main.activity.artisan.view.IActivity;
import com.valretec.artisan1.main.activity.shop.ShelfManagementActivity;
import com.valretec.artisan1.main.been.N0ReceiverEntity;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.util.Constant1;
import com.valretec.artisan1.main.util.HttpUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class UserCenterActivity extends Activity implements IActivity {
    /**
     * Path ending in "?", appended to Constant1.BASE_URL to form the request address.
     */
    public static final String RECEIVER = "/front/tshop/order/listMy.do?";
    private HttpUtil httpUtil=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center);
        initView();
        initData();
    }

    @Override
    public void initView() {
        this.httpUtil=  new HttpUtil();
        View MyCollectionView= findViewById(R.id.MyCollectionView);
        // Each view gets its own listener instance, and all of them choose the target screen by
        // view id.
        MyCollectionView.setOnClickListener(new myOnclickListener());
        View feedbackView= findViewById(R.id.feedbackView);
        feedbackView.setOnClickListener(new myOnclickListener());
        View shelfManagement= findViewById(R.id.shelfManagement);
        shelfManagement.setOnClickListener(new myOnclickListener());
    }

    @Override
    public void initData() {
        // Runs the request off the main thread, where Android does not allow network calls.
        new Thread(){
            @Override
            public void run() {
                super.run();
                Map<String, String> paramsMap = new HashMap<>();
                // Fixed values: page 1, 10 rows, status 2, each sent as a string.
                paramsMap.put("pageNum", String.valueOf(1));
                paramsMap.put("pageLeng",  String.valueOf(10));
                paramsMap.put("status", String.valueOf(2));
                httpUtil.postData(new StringBuffer().append(Constant1.BASE_URL).append(RECEIVER).toString(), paramsMap, mycallback);
            }
        }.start();
    }

    private Callback mycallback =new Callback() {
        // A failed request is dropped, so the screen shows nothing.
        @Override public void onFailure(Request request, IOException e) {
        }
        @Override public void onResponse(Response response) throws IOException {
            // OkHttp reads a response body only once, so it is kept in body for parsing.
            String body = response.body().string();
            ServerReturn serverReturn = HttpUtil.parseServerReturn(body);
            // The null check comes first, so getStatus and getResult are called only on a parsed
            // reply.
            if (serverReturn!=null&&HttpUtil.isStatusSuccess(serverReturn.getStatus())&&serverReturn.getResult()!=null){
            }
        }
    };

    private void updateEntity(N0ReceiverEntity mReceiverEntity) {
    }



    /**
     * Opens the screen that matches the tapped view's id; any other id does nothing.
     */
    class myOnclickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.MyCollectionView:
                    Intent myCollectionIntent =new Intent(UserCenterActivity.this,MyCollectionActivity.class);
                    startActivity(myCollectionIntent );
                    break;
                case R.id.feedbackView:
                    Intent feedbackViewIntent =new Intent(UserCenterActivity.this,FeedbackActivity.class);
                    startActivity(feedbackViewIntent );
                    break;
                case R.id.shelfManagement:
                    Intent shelfManagementIntent =new Intent(UserCenterActivity.this,ShelfManagementActivity.class);
                    startActivity(shelfManagementIntent );
                    break;
            }

        }
    }
}
