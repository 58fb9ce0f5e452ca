/*
 * Loads the current account's joined projects through AccountService, then fills a view with two
 * counts and one of three lists. setData records which list to show and starts the request. The
 * callback posts the raw body under "data" to a main-looper Handler, which calls setJoinData.
 * setJoinData parses the body and sorts projects by fight state into online and ended lists. It
 * then reports both counts through setTopData and passes the list chosen by statu to
 * setAdapterList.
 */
package com.valretec.artisan1.main.presenter.artisan;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.valretec.artisan1.main.activity.artisan.view.IMyProjectOrderView;
import com.valretec.artisan1.main.application.ArtisanApplication;
import com.valretec.artisan1.main.been.ArtisanProject;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.http.AccountService;
import com.valretec.artisan1.main.util.HttpUtil;
import com.valretec.artisan1.main.util.ImageLoaderUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class MyProjectOrderPresenter {

    private IMyProjectOrderView iMyProjectOrderView = null;
    private Activity context = null;
    private ImageLoaderUtil imageLoaderUtil = null;

    private AccountService accountService = null;

    /**
     * Selects the list setJoinData shows: 1 is all, 2 is online, 3 is ended. Any other value,
     * including the starting 0, leaves the adapter list unchanged on success.
     */
    private int statu = 0;

    /**
     * allList is replaced on each successful reply, while the two filtered lists are kept as
     * objects and refilled.
     */
    private ArrayList<ArtisanProject> allList;
    private ArrayList<ArtisanProject> onLineList;
    private ArrayList<ArtisanProject> endList;

    public MyProjectOrderPresenter(Activity context,IMyProjectOrderView iMyProjectOrderView){
        this.context = context;
        this.iMyProjectOrderView = iMyProjectOrderView;
        accountService = new AccountService(context);
        imageLoaderUtil = new ImageLoaderUtil();

        onLineList = new ArrayList<>();
        endList = new ArrayList<>();
    }

    /**
     * The mode is stored before the request is sent, so the reply is filtered by whatever mode is
     * current when it arrives. The account id is read from ArtisanApplication at call time.
     */
    public void  setData(int t){
        statu = t;
        accountService.queryJoinData("1","1","1","1","1",String.valueOf(ArtisanApplication.getAccountId()),callback);


    }

    public void setJoinData(Message msg){

        Gson gson = new Gson();
        // The TypeToken keeps the element type that a plain ArrayList.class would lose, so Gson
        // builds ArtisanProject objects and not maps.
        Type type = new TypeToken<ArrayList<ArtisanProject>>() {
        }.getType();

        // The "*" suffix marks where the body ends in the log, and a missing body prints as
        // "null*".
        Log.e("msg.getData()",msg.getData().getString("data") + "*");
        // Failure messages carry no "data" string, and bodies that do not mention "result" are not
        // parsed. Both cases show an empty list, and so do an error reply, an unreadable body and a
        // null result.
        if(msg.getData().getString("data") != null && msg.getData().getString("data").contains("result")){
        ServerReturn serverReturn = HttpUtil.parseServerReturn(msg.getData().getString("data"));
            allList = serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus()) && serverReturn.getResult() != null
                    ? gson.fromJson(serverReturn.getResult(),type) : new ArrayList<ArtisanProject>();

            // Clearing first keeps projects from an earlier reply out of the filtered lists.
            // Projects with any other fight state land only in allList.
            onLineList.clear();
            endList.clear();
            int onLine =0,end=0;
            // fight states 1 and 2 count as online, 3 as ended
            for(int i=0;i<allList.size();i++){
                if(allList.get(i).getFightState()==1){
                    onLine+=1;
                    onLineList.add(allList.get(i));
                }
                if(allList.get(i).getFightState()==2){
                    onLine+=1;
                    onLineList.add(allList.get(i));
                }
                if(allList.get(i).getFightState()==3){
                    end+=1;
                    endList.add(allList.get(i));
                }

                // The counts are reported on the last element. An empty list never enters the
                // loop, so setTopData is not called for it.
                if((i+1) == allList.size()){
                    iMyProjectOrderView.setTopData(onLine,end);
                    break;
                }
            }

            // Example with statu 2: projects in states 1, 3 and 2 give onLine 2 and end 1, and
            // only the two online projects reach the adapter.
            switch (statu){
                case 1:
                    iMyProjectOrderView.setAdapterList(allList);
                    break;
                case 2:
                    iMyProjectOrderView.setAdapterList(onLineList);
                    break;
                case 3:
                    iMyProjectOrderView.setAdapterList(endList);
                    break;

            }
        }else{
            ArrayList<ArtisanProject> list = new ArrayList<>();
            iMyProjectOrderView.setAdapterList(list);

        }

    }


    /**
     * Runs setJoinData on the UI thread for message 1203 and ignores any other code.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1203:
                    setJoinData(msg);
                    break;
            }
        }
    };

    private Callback callback = new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            // No "data" string is put here, so setJoinData takes its empty-list branch for a
            // transport failure.
            Message msg = Message.obtain();
            msg.what = 1203;
            Bundle data = new Bundle();
            data.putBoolean("KEY_RESULT", false);
            msg.setData(data);
            handler.sendMessage(msg);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            Message msg = Message.obtain();
            msg.what = 1203;
            Bundle data = new Bundle();

            // Any HTTP response is passed on as the raw body, whatever its status. Judging success
            // is left to setJoinData.
            data.putBoolean("KEY_RESULT", true);
            data.putString("data", response.body().string());
            msg.setData(data);
            handler.sendMessage(msg);
        }
    };
}
