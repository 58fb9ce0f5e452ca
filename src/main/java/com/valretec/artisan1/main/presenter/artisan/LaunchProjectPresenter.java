/*
 * Fills a project detail screen on an ILaunchProjectView and sends start and end requests for a
 * project number. queryProject fetches the team for a number through findFightno; its callback
 * posts what=1201 to a main-looper Handler. The Handler's setData(Message) parses the reply into
 * FightTeamVo items, stores them on the view's ArtisanProject, then redraws the screen through
 * setProjectData. setProjectData copies non-null fields to the view, formats the cycle range and
 * day count, loads the portrait, reveals welfare labels and hides buttons by state. serBottonImg
 * separately fills two layouts from the first two MaterialModel items.
 */
package com.valretec.artisan1.main.presenter.artisan;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.ILaunchProjectView;
import com.valretec.artisan1.main.been.ArtisanProject;
import com.valretec.artisan1.main.been.FightTeamVo;
import com.valretec.artisan1.main.been.MaterialItem;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.http.AccountService;
import com.valretec.artisan1.main.model.MaterialModel;
import com.valretec.artisan1.main.util.HttpUtil;
import com.valretec.artisan1.main.util.ImageLoaderUtil;
import com.valretec.artisan1.main.util.NumFormatUtil;
import com.valretec.artisan1.main.util.TimeDifferenceUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class LaunchProjectPresenter {
    private ImageLoaderUtil imageLoaderUtil=null;
    private AccountService accountService=null;
    private ILaunchProjectView iLaunchProjectView=null;
    private Activity context=null;
    private TimeDifferenceUtil timeDifferenceUtil;

    public LaunchProjectPresenter(Activity context,ILaunchProjectView iLaunchProjectView){
        accountService =new AccountService(context);
        imageLoaderUtil=new ImageLoaderUtil();
        this.iLaunchProjectView=iLaunchProjectView;
        this.context=context;
        timeDifferenceUtil = new TimeDifferenceUtil();
    }
    /**
     * Calls queryMaterials twice and reads items 0 and 1, so at least two materials must be
     * returned or get throws.
     */
    public void serBottonImg(){
        MaterialModel materialModel=new MaterialModel();
        setData(iLaunchProjectView.getLinearLayout1(), materialModel.queryMaterials().get(0));
        setData(iLaunchProjectView.getLinearLayout2(), materialModel.queryMaterials().get(1));
    }
    /**
     * The layout must contain views with ids imgItem, txtName and txtPrice; the price is formatted
     * with DF_DOUBLE_1 and followed by "元".
     */
    public void setData(LinearLayout linearLayout,MaterialItem materialItem){
        ImageView imgItem=(ImageView)linearLayout.findViewById(R.id.imgItem);
        imageLoaderUtil.loadImg(materialItem.getImage(), imgItem, ImageLoaderUtil.optionsBig);
        TextView txtName=(TextView)linearLayout.findViewById(R.id.txtName);
        txtName.setText(materialItem.getName());
        TextView txtPrice=(TextView)linearLayout.findViewById(R.id.txtPrice);
        txtPrice.setText(NumFormatUtil.DF_DOUBLE_1.format(materialItem.getPrice())+"元");
    }

    /**
     * Each text field is set only when non-null, so a null value leaves whatever the view already
     * shows. Welfare labels and buttons are only ever shown or hidden here respectively, never
     * reversed.
     */
    public void setProjectData(ArtisanProject artisanProject){
        if (artisanProject.getAddress() !=null) {
            iLaunchProjectView.setAddress(artisanProject.getAddress());

        }
        if (artisanProject.getCustomerName() !=null) {
            iLaunchProjectView.setName(artisanProject.getCustomerName());
        }
        if (artisanProject.getCycle() !=null) {
            // The cycle is split on '-' into two numeric parts; a value without '-' or with
            // non-digit parts throws, and nothing in this method catches it.
            String []time=artisanProject.getCycle().split("-");

            // %10000 keeps the last four digits, then /100 gives the month and %100 the day, e.g.
            // last digits 1207 give 12月7日.
            int upMonthDay=Integer.valueOf(time[0])%10000;
            int downMonthDay=Integer.valueOf(time[1])%10000;
            String txt=upMonthDay/100+"月"+upMonthDay%100+"日-"+downMonthDay/100+"月"+downMonthDay%100+"日";
            iLaunchProjectView.setTime(txt);
            StringBuffer stringBuffer=new StringBuffer(artisanProject.getCycle());
            // Uses fixed offsets 0–8 and 9–17 rather than the split parts, so it needs exactly
            // eight digits on each side of the dash; 1 is added to dateInterval's result before
            // "天" is appended.
            iLaunchProjectView.setNumtime(timeDifferenceUtil.dateInterval(Integer.valueOf(stringBuffer.substring(0, 8)), Integer.valueOf(stringBuffer.substring(9, 17)))+1+"天");
        }
        if (artisanProject.getFightDescribe() !=null) {
            iLaunchProjectView.setFightDescribe(artisanProject.getFightDescribe());
        }
        if (artisanProject.getFightTitle() !=null) {
            iLaunchProjectView.setTxtPname(artisanProject.getFightTitle());
        }
        if (artisanProject.getCustomerImg()!=null) {
            imageLoaderUtil.loadImg(new StringBuffer().append(AccountService.URL_GET_PORTRAIT).append(artisanProject.getCustomerImg()).toString(), iLaunchProjectView.getImgIcon(), ImageLoaderUtil.optionsBig);
        }else {
            imageLoaderUtil.loadImg(new StringBuffer().append("drawable://").append(R.drawable.x_img_profile).toString(), iLaunchProjectView.getImgIcon(), ImageLoaderUtil.optionsBig);
        }
        // Ids are comma-separated integers, e.g. "1,3" reveals labels 1 and 3; numbers outside 1–4
        // are ignored and a non-numeric entry, even one with a space, throws
        // NumberFormatException.
        if (artisanProject.getWelfareIds()!=null){
            String []welfare=artisanProject.getWelfareIds().split(",");
            for (String key:welfare) {
                switch (Integer.valueOf(key)){
                    case 1:iLaunchProjectView.getTxt_walfare1().setVisibility(View.VISIBLE);
                        break;
                    case 2:iLaunchProjectView.getTxt_walfare2().setVisibility(View.VISIBLE);
                        break;
                    case 3:iLaunchProjectView.getTxt_walfare3().setVisibility(View.VISIBLE);
                        break;
                    case 4:iLaunchProjectView.getTxt_walfare4().setVisibility(View.VISIBLE);
                        break;
                }
            }
        }

        // removeView runs before the team loop on every call, even when the team list is null.
        iLaunchProjectView.removeView();
        if (artisanProject.getTreamLists()!=null){
            for (FightTeamVo key:artisanProject.getTreamLists()) {
                iLaunchProjectView.addArtisan(key);
            }
        }
        // State 2 hides only the start button and state 3 hides both; any other state leaves the
        // buttons as they are.
        if (artisanProject.getFightState()!=0){
            switch (artisanProject.getFightState()){
                case 2:iLaunchProjectView.getBtnStart().setVisibility(View.INVISIBLE);
                    break;
                case 3:iLaunchProjectView.getBtnStart().setVisibility(View.INVISIBLE);
                    iLaunchProjectView.getBtnEnd().setVisibility(View.INVISIBLE);
                    break;
            }
        }

        if (artisanProject.getWelfareIds()!=null){
            String []welfare=artisanProject.getWelfareIds().split(",");
            for (String key:welfare) {
                switch (Integer.valueOf(key)){
                    case 1:iLaunchProjectView.getTxt_walfare1().setVisibility(View.VISIBLE);
                        break;
                    case 2: iLaunchProjectView.getTxt_walfare2().setVisibility(View.VISIBLE);
                        break;
                    case 3: iLaunchProjectView.getTxt_walfare3().setVisibility(View.VISIBLE);
                        break;
                    case 4:iLaunchProjectView.getTxt_walfare4().setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
    }




    /**
     * startProjectCB only logs the outcome; the screen is not refreshed afterwards.
     */
    public void startProject(String fightNo){
        accountService.startProject(fightNo, startProjectCB);
    }
    private Callback startProjectCB=new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            Log.e("LaunchProjectPresenter", "错误");
        }

        @Override
        public void onResponse(Response response) throws IOException {
            Log.e("LaunchProjectPresenter", response.body().string());
        }
    };


    /**
     * endProjectCB likewise only logs; nothing on the view changes.
     */
    public void endProject(String fightNo){
        accountService.endProject(fightNo, endProjectCB);
    }
    private Callback endProjectCB=new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            Log.e("LaunchProjectPresenter", "错误");
        }

        @Override
        public void onResponse(Response response) throws IOException {
            Log.e("LaunchProjectPresenter",response.body().string());
        }
    };

    /**
     * The reply comes back through queryTeamCb as what=1201 and is handled by setData(Message) on
     * the main thread.
     */
    public void queryProject(String fightNo){
        accountService.findFightno(fightNo,queryTeamCb);
    }
    private Callback queryTeamCb=new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {


            // A failure sends KEY_RESULT false and no "data" entry, which setData turns into a
            // toast.
            Message msg=Message.obtain();
            msg.what=1201;
            Bundle date=new Bundle();
            date.putBoolean("KEY_RESULT", false);
            msg.setData(date);
            handler.sendMessage(msg);
        }

        @Override
        public void onResponse(Response response) throws IOException {


            // The body is read on the network thread and handed over under "data".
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
     * Only what=1201 is handled; any other code falls through the switch and is ignored.
     */
    private Handler handler=new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1201:
                    setData(msg);
                    break;
            }
        }
    };

    /**
     * The reply must be a ServerReturn wrapper whose result is a JSON array of FightTeamVo, and
     * the view must already hold an ArtisanProject. The parsed list replaces that project's team
     * list, then setProjectData redraws the whole screen from the project.
     */
    public  void setData(Message msg){

        if (msg.getData().getBoolean("KEY_RESULT")){
            Log.e("ServerReturn",msg.getData().getString("data"));
            ServerReturn serverReturn=HttpUtil.parseServerReturn(msg.getData().getString("data"));
            // A wrapper with a null result shows the same toast as a network failure.
            if (serverReturn.getResult() != null) {
                StringBuffer sb = new StringBuffer(serverReturn.getResult());
                Type type
                        = new TypeToken<ArrayList<FightTeamVo>>() {
                }.getType();
                Gson gson = new Gson();
                ArrayList<FightTeamVo> fightTeamVos = gson.fromJson(sb.toString(), type);
                iLaunchProjectView.getArtisanProject().setTreamLists(fightTeamVos);
                setProjectData(iLaunchProjectView.getArtisanProject());
            } else {
                iLaunchProjectView.showToast("暂无数据，请稍后再试");
            }
        }else{

            iLaunchProjectView.showToast("暂无数据，请稍后再试");
        }
    }


}
