/*
 * Loads lists of ArtisanProject filtered by a state number into an ILaunchTeamView and also passes
 * a single project to the view on request. queryListviewTop and queryListviewBottom set the num
 * flag and, for what 1–3, call queryProject(int), which sends the cached account id and the state
 * through queryStatuProject. Replies go through queryCallback to a main-looper Handler: what=1 is
 * parsed by setProject, and what=0 goes to setProjectNull only when num is 0. queryProject(String)
 * uses findFightno, whose reply arrives as what=1201 and is routed to setFightTeamVo.
 */
package com.valretec.artisan1.main.presenter.artisan;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.valretec.artisan1.main.activity.artisan.view.ILaunchTeamView;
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

public class LaunchTeamPresenter {
    private Activity activity;
    private AccountService accountService=null;
    private ILaunchTeamView iLaunchTeamView=null;


    public LaunchTeamPresenter(Activity activity,ILaunchTeamView iLaunchTeamView){
        this.activity=activity;
        accountService =new AccountService(activity);
        this.iLaunchTeamView=iLaunchTeamView;
    }



    /**
     * The reply is posted by queryTeamCb as what=1201 and routed to setFightTeamVo.
     */
    public void queryProject(String fightNo){
        accountService.findFightno(fightNo, queryTeamCb);
    }
    /**
     * Passes the project straight to the view; no request is made.
     */
    public void setArtsanData(ArtisanProject artisanProject){
        iLaunchTeamView.setArtisanData(artisanProject);

    }
    private Callback queryTeamCb=new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {


            // Failure carries KEY_RESULT false and no "data" entry.
            Message msg=Message.obtain();
            msg.what=1201;
            Bundle date=new Bundle();
            date.putBoolean("KEY_RESULT", false);
            msg.setData(date);
            handler.sendMessage(msg);
        }

        @Override
        public void onResponse(Response response) throws IOException {


            Message msg=Message.obtain();
            msg.what=1201;
            Bundle date=new Bundle();
            date.putBoolean("KEY_RESULT", true);
            date.putString("data", response.body().string());
            msg.setData(date);
            handler.sendMessage(msg);
        }
    };
    /**
     * Read from ArtisanApplication on the first queryProject(int) call and cached afterwards, so
     * this presenter keeps using that id.
     */
    private String customerId=null;
    /**
     * 0 after a top refresh; each bottom load increments it. It is never sent to the server: it
     * only chooses between replacing and appending, and whether a failure clears the list.
     */
    private int num=0;
    /**
     * The state is sent as its decimal string together with the cached customer id.
     */
    public void queryProject(int state){
        if (customerId==null){
            customerId= String.valueOf(ArtisanApplication.getAccountId());
        }
        accountService.queryStatuProject(customerId, String.valueOf(state),queryCallback);
    }
    public void queryProjectBottom(){

    }
    public void queryEndProject(){

    }
    /**
     * Only logs the server reply or failure; the list is not refreshed.
     */
    private Callback endProjectCB=new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            Log.e("LaunchProjectPresenter", "错误");
        }

        @Override
        public void onResponse(Response response) throws IOException {
            Log.e("LaunchProjectPresenter", response.body().string());
        }
    };
    public void endProject(String fightNo){
        accountService.endProject(fightNo,endProjectCB);
    }
    /**
     * A what other than 1, 2 or 3 still increments num but sends no request.
     */
    public void queryListviewBottom(int what){
        num++;
        switch (what){
            case 1: queryProject(1);
                break;
            case 2: queryProject(2);
                break;
            case 3: queryProject(3);
                break;
        }
    }
    public void queryListviewTop(int what){
        num=0;
        switch (what){
            case 1: queryProject(1);
                break;
            case 2: queryProject(2);
                break;
            case 3: queryProject(3);
                break;
        }
    }
    /**
     * Unlike the query callback, no KEY_RESULT is set here. A failure is told apart only by
     * what=0, which clears the list on a top refresh and keeps it on a bottom load.
     */
    private Callback queryCallback=new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            Message msg=Message.obtain();
            msg.what=0;
            Bundle date=new Bundle();
            date.putString("key", "错误");
            msg.setData(date);
            handler.sendMessage(msg);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            Message msg=Message.obtain();
            msg.what=1;
            Bundle date=new Bundle();
            date.putString("key", response.body().string());
            msg.setData(date);
            handler.sendMessage(msg);
        }
    };
    /**
     * 1201 comes from queryTeamCb and 0 or 1 from queryCallback; cases 2 and 3 only log and
     * neither callback sends them.
     */
    private Handler handler=new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    Log.e("aaa:", msg.getData().getString("key"));
                    if (num==0){
                        setProjectNull(msg);
                    }
                    break;
                case 1:
                    Log.e("aaa:", msg.getData().getString("key"));
                    setProject(msg);
                    break;
                case 2:
                    Log.e("aaa:", msg.getData().getString("key"));
                    break;
                case 3:
                    Log.e("aaa:", msg.getData().getString("key"));
                    break;
                case 1201:
                    setFightTeamVo(msg);
                    break;

            }
        }
    };
    /**
     * A body without the text "address" is treated as holding no projects, e.g. "[]" or an error
     * reply. A body that also contains "result" is unwrapped through ServerReturn before parsing.
     * A Gson parse error is not caught in this method.
     */
    public void setProject(Message msg){
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<ArtisanProject>>() {
        }.getType();
        ArrayList<ArtisanProject> list=null;
        Log.e("data", msg.getData().getString("key") + "*");

        if (msg.getData().getString("key").contains("address")) {
            if (msg.getData().getString("key").contains("result")) {
                ServerReturn serverReturn=HttpUtil.parseServerReturn(msg.getData().getString("key"));
                list = gson.fromJson(serverReturn.getResult(), type);
            } else {
                list = gson.fromJson(msg.getData().getString("key"), type);
            }
            Log.e("a1", list.size() + "*");
            Log.e("a1", gson.toJson(list));
            // num==0 means a top refresh, so the list is replaced; otherwise the page is appended.
            if (num==0){
                iLaunchTeamView.setAdapterList(list);
            }else{
                iLaunchTeamView.addAdapterList(list);
            }
        }else{
            // Reached for any num, so a bottom load whose reply holds no projects empties the
            // whole list.
            setProjectNull(msg);
        }
    }

    /**
     * Ignores msg and always replaces the view's list with an empty one, whatever num is.
     */
    public void setProjectNull(Message msg){
        ArrayList<ArtisanProject> list=new ArrayList<>();
        iLaunchTeamView.setAdapterList(list);
    }

    public void setFightTeamVo(Message msg){



    }

}
