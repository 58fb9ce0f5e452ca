/*
 * Loads the child categories of a parent category page by page and feeds them to the list view,
 * and opens the order form for a chosen category. A query sets or advances pageNum and asks the
 * category service for 20 items. The OkHttp callback packs the outcome into a Bundle message
 * tagged 1145 for a main-looper Handler, which parses the JSON and either replaces or appends the
 * list depending on pageNum. pageNum is the state shared between the request methods and the
 * handler, so a new query issued before an earlier reply arrives changes how that reply is
 * applied.
 */
package com.valretec.artisan1.main.presenter.customer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.customer.SubmitOrderActivity;
import com.valretec.artisan1.main.activity.customer.view.ISonCategoryView;
import com.valretec.artisan1.main.been.InstallRepairCategory;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.http.CategoryService;
import com.valretec.artisan1.main.http.impl.ICategoryService;
import com.valretec.artisan1.main.util.HttpUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

public class SonCategoryPresenter {
    private final String TAG = "InstallDetailPresenter";

    private ISonCategoryView iSonCategoryView = null;
    private Activity context = null;
    private ICategoryService categoryService = null;
    private Gson gson = null;
    /**
     * Page counter starting at 1; on page 1 a reply replaces the list, and on any higher page it
     * is appended.
     */
    private int pageNum = 1;

    public SonCategoryPresenter(ISonCategoryView iSonCategoryView,
                                Activity context) {
        super();
        this.iSonCategoryView = iSonCategoryView;
        this.context = context;
        categoryService = new CategoryService();
        gson = new Gson();
    }

    public void setTitle(String title){
        iSonCategoryView.setTitle(title);
    }

    public void setRightBtn(){
        // The right button is labelled with the skip string resource.
        iSonCategoryView.setRightBtn(context.getString(R.string.skip));
    }

    public void goBack(){
        context.finish();
    }

    /**
     * Passes the category and order type as extras and starts the form for a result under request
     * code 1113, so the hosting activity's onActivityResult receives its outcome.
     */
    public void go2SubmitOrder(InstallRepairCategory category, int orderType){
        Intent intent = new Intent(context, SubmitOrderActivity.class);
        intent.putExtra("KEY_CATEGORY", category);
        intent.putExtra("KEY_ORDER_TYPE", orderType);
        context.startActivityForResult(intent, 1113);
    }

    /**
     * Resets to page 1 so the reply replaces whatever the list shows.
     */
    public void queryDetailCategoryTop(int pid){
        pageNum = 1;
        categoryService.getSonCategory(pid, pageNum, 20, queryDetailCallback);
    }

    /**
     * Advances the page before asking; a failed reply steps it back in receiveQueryCategoryResult
     * so the same page can be asked again.
     */
    public void queryDetailCategoryBottom(int pid){
        pageNum++;
        categoryService.getSonCategory(pid, pageNum, 20, queryDetailCallback);
    }

    // Runs on a network thread; hands the result to the main-thread handler
    private okhttp3.Callback queryDetailCallback = new okhttp3.Callback(){

        @Override
        public void onFailure(Request request, IOException e) {
            // A failure sends KEY_RESULT false with no KEY_MSG, so the handler shows an empty
            // list on page 1 and keeps the loaded items on later pages.
            Message msg = Message.obtain();
            msg.what = 1145;
            Bundle data = new Bundle();
            data.putBoolean("KEY_RESULT", false);
            msg.setData(data);
            handler.sendMessage(msg);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            Message msg = Message.obtain();
            msg.what = 1145;
            Bundle data = new Bundle();

            // The body is read here on the network thread, and only the raw JSON result text
            // crosses to the main thread through KEY_MSG.
            ServerReturn serverReturn = HttpUtil.parseServerReturn(response.body().string());

            if(serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus())){
                data.putBoolean("KEY_RESULT", true);
                data.putString("KEY_MSG", serverReturn.getResult());
            }else if(serverReturn != null){
                data.putBoolean("KEY_RESULT", false);
                Log.d(TAG, "result结果:" + serverReturn.getResult());
            }else {
                data.putBoolean("KEY_RESULT", false);
            }
            msg.setData(data);
            handler.sendMessage(msg);
        }
    };

    /**
     * Bound to the main looper so the view updates triggered by the network callback run on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1145:
                    receiveQueryCategoryResult(msg);
                    break;
            }
        }
    };

    private void receiveQueryCategoryResult(Message msg){
        try {
            if(msg.getData() != null
                    && msg.getData().getBoolean("KEY_RESULT")){
                String resultStr = msg.getData().getString("KEY_MSG");
                Log.d(TAG, "result:" + resultStr);
                // The TypeToken keeps the generic element type, so Gson builds
                // InstallRepairCategory objects rather than maps.
                Type type = new TypeToken<ArrayList<InstallRepairCategory>>(){}.getType();
                List<InstallRepairCategory> categoriesList = gson.fromJson(resultStr, type);

                // For example, after a refresh and two load-more calls pageNum is 3, so the 20 new
                // items are appended; a refresh puts it back to 1 and the next reply replaces the
                // list.
                if(pageNum == 1){
                    iSonCategoryView.setItemList(categoriesList);
                }else{
                    iSonCategoryView.addItemList(categoriesList);
                }

            }else if(pageNum == 1){
                // A failed first page replaces the whole list with an empty one.
                iSonCategoryView.setItemList(new ArrayList<InstallRepairCategory>());
            }else{
                // A failed later page keeps the loaded items and lets the same page be asked again;
                // the empty page ends the load-more.
                pageNum--;
                iSonCategoryView.addItemList(new ArrayList<InstallRepairCategory>());
            }
        }catch(Exception e){
            // A parse error is only printed, and both the list and pageNum stay as they were.
            e.printStackTrace();
        }finally {
            // Dismissing here runs on every path, including a parse exception, so the progress
            // dialog never stays up after a reply.
            iSonCategoryView.dismissProgressDialog();
        }
    }

}
