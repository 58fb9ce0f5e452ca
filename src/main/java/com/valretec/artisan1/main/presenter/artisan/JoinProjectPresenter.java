/*
 * Loads pages of ArtisanProject items through AccountService.queryRecruit, using the location the
 * view reports, and hands them to an IJoinProjectView. queryListviewTop resets the page counter to
 * 1 and queryListviewBottom advances it; both then send the same request with the shared
 * queryCallback. That callback runs off the main thread, so it packs the body or the failure into
 * a Message and posts it to a main-looper Handler. The Handler sends what=1 to setListData and
 * what=0 to setProjectNull. The shared num field then decides whether the view's list is replaced
 * (page 1) or appended to.
 */
package com.valretec.artisan1.main.presenter.artisan;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.valretec.artisan1.main.activity.artisan.view.IJoinProjectView;
import com.valretec.artisan1.main.application.ArtisanApplication;
import com.valretec.artisan1.main.been.ArtisanProject;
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

public class JoinProjectPresenter {
    private Activity context;
    private IJoinProjectView iJoinProjectView;
    private AccountService accountService;
    /**
     * Page number sent with each query. setListData reads it when the reply arrives, not when the
     * request was sent, so a later top or bottom call made in between changes which branch runs.
     */
    private int num=1;

    public JoinProjectPresenter(Activity context, IJoinProjectView iJoinProjectView){
        this.context    =context;
        this.iJoinProjectView=iJoinProjectView;
        accountService=new AccountService(context);
    }
    public void queryProject(){

    }
    /**
     * Increments before the request, so the first bottom load after a top refresh asks for page 2.
     */
    public void queryListviewBottom(){
        num++;
        String lon=String.valueOf(iJoinProjectView.getLng());
        String lat=String.valueOf(iJoinProjectView.getLat());
        Log.e("lon",lon);
        Log.e("lat", lat);
        String customerId= String.valueOf(ArtisanApplication.getAccountId());
        accountService.queryRecruit("1",lon, lat, String.valueOf(num), "5",customerId,queryCallback);
    }
    public void queryListviewTop(){
        // Back to page 1 so that setListData replaces the view's list instead of appending to it.
        num=1;
        String lon=String.valueOf(iJoinProjectView.getLng());
        String lat=String.valueOf(iJoinProjectView.getLat());
        String customerId= String.valueOf(ArtisanApplication.getAccountId());
        accountService.queryRecruit("1",lon, lat, String.valueOf(num), "5",customerId, queryCallback);
    }
    /**
     * Bound to the main looper so that setListData and setProjectNull touch the view on the UI
     * thread; cases 2 and 3 only log, and queryCallback never sends them.
     */
    private Handler handler=new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    Log.e("aaa:", msg.getData().getString("key"));
                    setProjectNull(msg);
                    break;
                case 1:
                    Log.e("key:", msg.getData().getString("key"));
                    setListData(msg);
                    break;
                case 2:
                    Log.e("aaa:", msg.getData().getString("key"));
                    break;
                case 3:
                    Log.e("aaa:", msg.getData().getString("key"));
                    break;
            }
        }
    };

    /**
     * Shared by both query methods; the response body is read to a String here, on the network
     * thread, and passed in the Bundle under "key".
     */
    private Callback queryCallback=new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            // Failure becomes what=0, which the handler routes to setProjectNull to clear the
            // list.
            Message msg=Message.obtain();
            msg.what=0;
            Bundle date=new Bundle();
            date.putString("key", "错误");
            date.putBoolean("KEY_RESULT", false);
            msg.setData(date);
            handler.sendMessage(msg);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            Message msg=Message.obtain();
            msg.what=1;
            Bundle date=new Bundle();
            date.putBoolean("KEY_RESULT", true);
            date.putString("key", response.body().string());
            msg.setData(date);
            handler.sendMessage(msg);
        }
    };

    /**
     * Parses the body as a list of ArtisanProject. Any exception, including the
     * NullPointerException from list.size() when Gson returns null for empty text, lands in the
     * catch, which only shows a toast and leaves the view as it was.
     */
    public void  setListData(Message msg){
        try{
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<ArtisanProject>>() {
            }.getType();
            ArrayList<ArtisanProject> list = null;
            Log.e("msg.getData()", msg.getData().getString("key") + "*");
            if (msg.getData().getBoolean("KEY_RESULT")){
                // A body containing the text "result" is treated as a ServerReturn wrapper and
                // only its result field is parsed; otherwise the whole body must be the JSON array
                // itself.
                if (msg.getData().getString("key").contains("result")) {
                    ServerReturn serverReturn=HttpUtil.parseServerReturn(msg.getData().getString("key"));
                    list = gson.fromJson(serverReturn.getResult(), type);
                } else {
                    list = gson.fromJson(msg.getData().getString("key"), type);
                }
                Log.e("a1", list.size() + "*");
                Log.e("a1", gson.toJson(list));
                // num==1 marks a first page, so the list is replaced; any higher page is appended.
                if (num==1){
                    iJoinProjectView.setAdapterList(list, num);
                }else{
                    iJoinProjectView.addAdapterList(list, num);
                }
            }else{
                // Without a successful result the view gets an empty list and a toast asks the
                // user to check the network.
                list=new ArrayList<>();
                iJoinProjectView.setAdapterList(list, num);
                Toast.makeText(context,"请检查网络或重新连接网络",Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            Log.e("Exception", e.toString());
            Toast.makeText(context,"暂无数据，请稍后再试",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Ignores msg and replaces the view's list with an empty one, passing the current num.
     */
    public void setProjectNull(Message msg){
        ArrayList<ArtisanProject> list=new ArrayList<>();
        iJoinProjectView.setAdapterList(list, num);
    }
}
