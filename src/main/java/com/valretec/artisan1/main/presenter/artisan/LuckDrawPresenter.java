/*
 * Drives the lucky-draw screen: it asks the server, through AccountService, for yesterday's
 * winner, today's result, the draw history and the user's sign-in status, and shows the answers on
 * an ILuckDrawView. Each OkHttp callback here runs off the main thread, so it only packs a success
 * flag and the server's result text into a Message and posts it to a main-looper Handler. The
 * Handler's switch on the message code calls the matching receive method. A once-a-second
 * countdown also runs through that Handler until draw time, then fetches today's result. Signing
 * in is chained: querySignStatus waits three seconds, checks the status, and signs in only when
 * the server answers false.
 */
package com.valretec.artisan1.main.presenter.artisan;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.valretec.artisan1.main.activity.artisan.view.ILuckDrawView;
import com.valretec.artisan1.main.application.ArtisanApplication;
import com.valretec.artisan1.main.been.Artisan;
import com.valretec.artisan1.main.been.HistoryLuck;
import com.valretec.artisan1.main.been.LastDayLuck;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.http.AccountService;
import com.valretec.artisan1.main.model.AccountModel;
import com.valretec.artisan1.main.util.HttpUtil;
import com.valretec.artisan1.main.util.ImageLoaderUtil;
import com.valretec.artisan1.main.util.TimeUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;

import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 抽奖界面的Presenter层
 */
public class LuckDrawPresenter {
    /**
     * Message codes dispatched by the Handler's switch; each network request and each timer tick
     * posts one of them.
     */
    private static final int ARTISAN_CODE_QUERY_LUCK_DAY = 1300;
    private static final int CHECK_SIGN_STATUS_RESULT = 1401;
    private static final int ARTISAN_CODE_MY_LUCK = 1402;
    private static final int ARTISAN_CODE_SIGN = 1403;
    private static final int CHECK_SIGN_STATUS = 1405;
    private static final int COUNT_DOWN = 1406;
    private static final int ARTISAN_CODE_MY_HISTORY = 1407;
    private static final int ARTISAN_CODE_UI_FLASH = 1408;
    /**
     * Bundle keys shared by every callback and receive method: KEY_RESULT holds the success flag,
     * KEY_MSG the server's result text when there is one.
     */
    private static final String KEY_RESULT = "KEY_RESULT";
    private static final String KEY_MSG = "KEY_MSG";

    /**
     * Set on each countDown call; only its hour of day is read.
     */
    private Calendar c;
    private Handler handler = null;
    private Activity context = null;
    private ILuckDrawView iLuckDrawView = null;
    private AccountService accountService = null;
    private final Gson gson;
    private final ImageLoaderUtil imageLoaderUtil;
    private TimeUtil timeUtil;
    private AccountModel accountModel;
    /**
     * Keeps the COUNT_DOWN loop going; it is set from TimeUtil.setTime's return value on each
     * tick, so once that returns false the next tick ends the loop.
     */
    private Boolean isCountDown = true;
    /**
     * Winning phone number from the latest today's-result answer; the delayed
     * ARTISAN_CODE_UI_FLASH message reads it two seconds after it is set, so it must be stored
     * before onFalsh is called.
     */
    private long luckPhone;
    public LuckDrawPresenter(Activity context,ILuckDrawView iLuckDrawView){
        this.context = context;
        this.iLuckDrawView = iLuckDrawView;
        this.accountService = new AccountService(context);
        this.gson = new Gson();
        this.imageLoaderUtil =new ImageLoaderUtil();
        this.timeUtil =new TimeUtil();
        this.accountModel=new AccountModel();
        // Bound to the main looper, so every receive method, Toast and view update runs on the UI
        // thread even though OkHttp delivers responses on its own threads.
        this.handler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case ARTISAN_CODE_QUERY_LUCK_DAY:
                        queryLastdayMeg(msg);
                        break;
                    case ARTISAN_CODE_MY_LUCK:
                        receiveQueryArtisanResult(msg);
                        break;
                    case ARTISAN_CODE_SIGN:
                        receiveSignInResult(msg);
                        break;
                    case ARTISAN_CODE_MY_HISTORY:
                        receiveQueryHistoryResult(msg);
                        break;
                    // Second half of onFalsh: after the digits have spun for two seconds, stop the
                    // animation on the stored winning number.
                    case ARTISAN_CODE_UI_FLASH:
                        iLuckDrawView.setAnimationDrawable();
                        iLuckDrawView.setLuckNum(luckPhone);
                        break;
                    case CHECK_SIGN_STATUS:
                        accountService.getArtisanSignStatus(querySignCallback);//与网络交互，查询当前的登录用户是否已经签到。
                        break;
                    case CHECK_SIGN_STATUS_RESULT:
                        receiveQuerySignStatusResult(msg);
                        break;
                    case COUNT_DOWN:
                        // Stops the loop once the activity is finishing, so no further ticks are
                        // scheduled for a closing screen.
                        if(context.isFinishing()){
                            break;
                        }
                        if(isCountDown){
                            // The next tick is scheduled before setTime runs, so when setTime
                            // returns false one tick is still pending; on the tick that reaches
                            // zero the flag turns false, and one second later the else branch
                            // draws the number and fetches today's result without scheduling
                            // anything more.
                            handler.sendEmptyMessageDelayed(COUNT_DOWN,1000);
                            isCountDown=timeUtil.setTime(iLuckDrawView.getTxtTime());
                        }else{
                            // Draw time reached: spin the digits and fetch today's result, whose
                            // answer sets and flashes the winning number.
                            iLuckDrawView.drawLuckNum();
                            queryLuckToday();
                            iLuckDrawView.getTxtTime().setText("已经开奖，请查看是否中奖");
                        }
                        break;
                }
            }
        };
    }
    //开始不停的转动数字
    public void onFalsh() {
        // drawLuckNum, flashNum and the delayed UI_FLASH message form one sequence: the view spins
        // for about two seconds before the handler settles on luckPhone.
        iLuckDrawView.drawLuckNum();
        iLuckDrawView.flashNum();
        handler.sendEmptyMessageDelayed(LuckDrawPresenter.ARTISAN_CODE_UI_FLASH, 2000);
    }
    public void setFlashNum(){}
    //倒计时
    public void countDown(){
        // Before 19:00 local time the per-second countdown starts; from 19:00 on the draw counts
        // as done, so the number is drawn and today's result fetched at once, with no countdown.
        this.c = Calendar.getInstance();
        if(c.get(Calendar.HOUR_OF_DAY) >= 19){
            iLuckDrawView.drawLuckNum();
            iLuckDrawView.getTxtTime().setText("已经开奖，请查看是否中奖");
            queryLuckToday();
        }else{
           // Immediate first tick; later ticks reschedule themselves in the handler.
           handler.sendEmptyMessage(COUNT_DOWN);
        }
    }

    /**
     * A success status sends true plus the result text. A failure that carries a result sends
     * false plus that text, which is shown as a Toast. An unparsable body or a missing result
     * sends false alone, so the receiver shows its default text.
     */
    private Callback queryLuckyCallback = new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            // A network failure carries no text, so the receiver falls back to its default Toast.
            android.os.Message msg = android.os.Message.obtain();
            msg.what = ARTISAN_CODE_MY_LUCK;
            Bundle data = new Bundle();
            data.putBoolean(KEY_RESULT, false);
            msg.setData(data);
            handler.sendMessage(msg);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            Message msg = Message.obtain();
            msg.what = ARTISAN_CODE_MY_LUCK;
            Bundle data = new Bundle();
            // string() reads the whole body on the OkHttp thread; parsing happens here, so only
            // plain values cross over to the handler.
            ServerReturn serverReturn = HttpUtil.parseServerReturn(response.body().string());
            if(serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus())){
                data.putBoolean(KEY_RESULT, true);
                data.putString(KEY_MSG, serverReturn.getResult());
            }else{
                if(serverReturn!= null && serverReturn.getResult()!=null){
                    data.putBoolean(KEY_RESULT, false);
                    data.putString(KEY_MSG, serverReturn.getResult());
                }else{
                    data.putBoolean(KEY_RESULT, false);
                }
            }
            msg.setData(data);
            handler.sendMessage(msg);
        }
    };
    //签到
    private Callback signInCallback = new Callback() {
        // Packs the answer the same way as queryLuckyCallback, delivered as ARTISAN_CODE_SIGN to
        // receiveSignInResult.
        @Override
        public void onFailure(Request request, IOException e) {
            Message msg = Message.obtain();
            msg.what = ARTISAN_CODE_SIGN;
            Bundle data = new Bundle();
            data.putBoolean(KEY_RESULT, false);
            msg.setData(data);
            handler.sendMessage(msg);
        }
        @Override
        public void onResponse(Response response) throws IOException {
            Message msg = Message.obtain();
            msg.what = ARTISAN_CODE_SIGN;
            Bundle data = new Bundle();
            //返回抽奖结果
            ServerReturn serverReturn = HttpUtil.parseServerReturn(response.body().string());
            if(serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus())){
                data.putBoolean(KEY_RESULT, true);
                data.putString(KEY_MSG, serverReturn.getResult());
            }else{
                if(serverReturn!= null && serverReturn.getResult()!=null){
                    data.putBoolean(KEY_RESULT, false);
                    data.putString(KEY_MSG, serverReturn.getResult());
                }else{
                    data.putBoolean(KEY_RESULT, false);
                }
            }
            msg.setData(data);
            handler.sendMessage(msg);
        }
    };
    //查询中奖的工匠
    public void queryLstday() {
        // The answer reaches queryLastdayMeg through ARTISAN_CODE_QUERY_LUCK_DAY.
        accountService.queryLastDay(queryLastDayCallback);

    }
    //查询工匠的当日中奖信息
    public void queryLuckToday() {
        // The account id is sent as its decimal string; the answer reaches
        // receiveQueryArtisanResult.
        accountService.getLuckyArtisan(ArtisanApplication.getAccountId() + "", queryLuckyCallback);
    }
    public void querySignStatus() {
        // The check is deferred three seconds; the handler then makes the network call, and
        // receiveQuerySignStatusResult signs in only when the answer is false.
        Message msg = Message.obtain();
        msg.what = CHECK_SIGN_STATUS;
        handler.sendMessageDelayed(msg, 3000);
    }
    //执行抽奖的操作，通知服务器记录签到信息
    public void sign(){
        accountService.artisanSignIn(signInCallback);
    }

    //接受中奖工匠信息的处理
    private void receiveQueryArtisanResult(Message msg){
        try {
            // getBoolean defaults to false, so a Bundle without the key counts as a failure.
            boolean result = msg.getData().getBoolean(KEY_RESULT);
            String message = msg.getData().getString(KEY_MSG);
            if (result) {
                Log.d("resultta","result:"+message);
                // Any exception from here on, such as a null luck object or a phone that is not a
                // number, is caught below, and the remaining view updates are skipped.
                LastDayLuck lastDayLuck = gson.fromJson(message,LastDayLuck.class);
                // When the draw has a code, show the user's own phone from the local account store
                // as their sign-in number.
                if(lastDayLuck.getLuck().getLuckCode() !=null){
                    int customerId=ArtisanApplication.getAccountId();
                    Artisan artisan=accountModel.queryArtisan(customerId);
                    iLuckDrawView.getTxtLuckNum().setText("您的签到号:"+artisan.getPhone());
                }
                if(lastDayLuck.getPhone() != null){
                    // Stored in the field before onFalsh, so the flash message two seconds later
                    // lands on this number.
                    luckPhone = Long.parseLong(lastDayLuck.getPhone().toString());
                    iLuckDrawView.setLuckNum(luckPhone);
                    onFalsh();
                }
                imageLoaderUtil.loadImg(new StringBuffer().append(AccountService.URL_LUCK_IMG).append(lastDayLuck.getLuck().getLuckPrizeImg()).toString(),iLuckDrawView.getImgPrize(),ImageLoaderUtil.options2);
                // The server may send the text "null" instead of a real null, so both count as
                // absent; the same test applies to myWin below.
                if(lastDayLuck.getMyLast() != null && !lastDayLuck.getMyLast().equals("null")){
                    int customerId=ArtisanApplication.getAccountId();
                    Artisan artisan=accountModel.queryArtisan(customerId);
                    iLuckDrawView.getTxtLuckNum().setText("您的签到号:"+artisan.getPhone());
                }
                // Only a myWin that is present and not the text "null" counts as a win and opens
                // the success window; every other case shows the not-won text.
                if(lastDayLuck.getMyWin() != null){
                    if(!lastDayLuck.getMyWin().equals("null")){
                        iLuckDrawView.showSuccessWindow();
                        iLuckDrawView.getTxtLuckMsg().setText("已中奖");
                    }else{
                        iLuckDrawView.getTxtLuckMsg().setText("未中奖");
                    }
                }else{
                    iLuckDrawView.getTxtLuckMsg().setText("未中奖");
                }

            } else {
                // Server-supplied text takes precedence over the default message; a network
                // failure or an unparsable body has no text, so the default is shown.
                if (message != null) {
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, "尚未有幸运工匠", Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    //接受前一天中奖信息的处理
    private void queryLastdayMeg(Message msg){
       // Same handling as receiveQueryArtisanResult but without storing or flashing the winning
       // number, so yesterday's result is shown without animation.
       try {
            boolean result = msg.getData().getBoolean(KEY_RESULT);
            String message = msg.getData().getString(KEY_MSG);
            if (result) {
                Log.d("result1","result:"+message);
                LastDayLuck lastDayLuck = gson.fromJson(message,LastDayLuck.class);
                if(lastDayLuck.getLuck().getLuckCode() !=null){
                    int customerId=ArtisanApplication.getAccountId();
                    Artisan artisan=accountModel.queryArtisan(customerId);
                    iLuckDrawView.getTxtLuckNum().setText("您的签到号:"+artisan.getPhone());
                }
                imageLoaderUtil.loadImg(new StringBuffer().append(AccountService.URL_LUCK_IMG).append(lastDayLuck.getLuck().getLuckPrizeImg()).toString(),iLuckDrawView.getImgPrize(),ImageLoaderUtil.options2);
                if(lastDayLuck.getMyLast() != null && !lastDayLuck.getMyLast().equals("null")){
                    int customerId=ArtisanApplication.getAccountId();
                    Artisan artisan=accountModel.queryArtisan(customerId);
                    iLuckDrawView.getTxtLuckNum().setText("您的签到号:"+artisan.getPhone());
                }
                if(lastDayLuck.getMyWin() != null){
                    if(!lastDayLuck.getMyWin().equals("null")){
                        iLuckDrawView.showSuccessWindow();
                        iLuckDrawView.getTxtLuckMsg().setText("已中奖");
                    }else{
                        iLuckDrawView.getTxtLuckMsg().setText("未中奖");
                    }
                }else{
                    iLuckDrawView.getTxtLuckMsg().setText("未中奖");
                }

            } else {
                if (message != null) {
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, "暂无幸运工匠", Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //查询前一天中奖信息的回调函数
    private okhttp3.Callback queryLastDayCallback=new okhttp3.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            Message msg = Message.obtain();
            msg.what = ARTISAN_CODE_QUERY_LUCK_DAY;
            Bundle data = new Bundle();
            data.putBoolean(KEY_RESULT, false);
            msg.setData(data);
            handler.sendMessage(msg);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            Message msg = Message.obtain();
            msg.what = ARTISAN_CODE_QUERY_LUCK_DAY;
            Bundle data = new Bundle();
            ServerReturn serverReturn = HttpUtil.parseServerReturn(response.body().string());
            if(serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus())){
                data.putBoolean(KEY_RESULT, true);
                data.putString(KEY_MSG, serverReturn.getResult());
            }else{
                if(serverReturn!= null && serverReturn.getResult()!=null){
                    data.putBoolean(KEY_RESULT, false);
                    data.putString(KEY_MSG, serverReturn.getResult());
                }else{
                    data.putBoolean(KEY_RESULT, false);
                }
            }
            msg.setData(data);
            handler.sendMessage(msg);

        }
    };
    //查询签到工匠历史记录的回调函数
    private Callback queryHistoryCallback = new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            Message msg = Message.obtain();
            msg.what = ARTISAN_CODE_MY_HISTORY;
            Bundle data = new Bundle();
            data.putBoolean(KEY_RESULT, false);
            msg.setData(data);
            handler.sendMessage(msg);
        }
        @Override
        public void onResponse(Response response) throws IOException {
            Message msg = Message.obtain();
            msg.what = ARTISAN_CODE_MY_HISTORY;
            Bundle data = new Bundle();
            ServerReturn serverReturn = HttpUtil.parseServerReturn(response.body().string());
            if(serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus())){
                data.putBoolean(KEY_RESULT, true);
                data.putString(KEY_MSG, serverReturn.getResult());
            }else{
                if(serverReturn!= null && serverReturn.getResult()!=null){
                    data.putBoolean(KEY_RESULT, false);
                    data.putString(KEY_MSG, serverReturn.getResult());
                }else{
                    data.putBoolean(KEY_RESULT, false);
                }
            }
            msg.setData(data);
            handler.sendMessage(msg);
        }
    };
    //接受签到结果的处理函数
    private void receiveSignInResult(Message msg){
        try {
            boolean result = msg.getData().getBoolean(KEY_RESULT);
            String message = msg.getData().getString(KEY_MSG);
            // A successful sign-in changes nothing on screen; only failures are reported, by
            // Toast.
            if (result) {
                Log.d("LuckDrawPresenter","result:"+message);

            } else {
                if (message != null) {
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, "抽奖失败", Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //查询是否签到的回调函数
    private Callback querySignCallback = new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            Message msg = Message.obtain();
            msg.what = CHECK_SIGN_STATUS_RESULT;
            Bundle data = new Bundle();
            data.putBoolean(KEY_RESULT, false);
            msg.setData(data);
            handler.sendMessage(msg);
        }
        @Override
        public void onResponse(Response response) throws IOException {
            Message msg = Message.obtain();
            msg.what = CHECK_SIGN_STATUS_RESULT;
            Bundle data = new Bundle();
            ServerReturn serverReturn = HttpUtil.parseServerReturn(response.body().string());
            if(serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus())){
                data.putBoolean(KEY_RESULT, true);
                data.putString(KEY_MSG, serverReturn.getResult());
            }else{
                if(serverReturn!= null && serverReturn.getResult()!=null){
                    data.putBoolean(KEY_RESULT, false);
                    data.putString(KEY_MSG, serverReturn.getResult());
                }else{
                    data.putBoolean(KEY_RESULT, false);
                }
            }
            msg.setData(data);
            handler.sendMessage(msg);
        }
    };
    //接受查询是否签到结果的处理
    private void receiveQuerySignStatusResult(Message msg){
        try {
            boolean result = msg.getData().getBoolean(KEY_RESULT);
            String message = msg.getData().getString(KEY_MSG);
            if (result) {
                Log.d("receiveQuerySignStatusResult","result:"+message);
                // Signs in only on the exact text false and leaves every other answer alone; a
                // null message throws here and lands in the catch with its fallback Toast.
                if(message.equals("false")){
                    sign();
                }

            } else {
                if (message != null) {
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, "抽奖失败", Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "暂无数据，请稍后再试", Toast.LENGTH_LONG).show();
        }
    }
    public  void queryHistory(){
        // The answer reaches receiveQueryHistoryResult through ARTISAN_CODE_MY_HISTORY.
        accountService.getLuckyHistroyArtisan(queryHistoryCallback);
    }
    //接受历史中奖信息的处理
    private void receiveQueryHistoryResult(Message msg){
        try {
            boolean result = msg.getData().getBoolean(KEY_RESULT);
            String message = msg.getData().getString(KEY_MSG);
            // A failed request shows nothing here, unlike the other receivers; only an exception
            // while parsing shows the fallback Toast.
            if(result) {
                Log.d("result","result:"+message);
                // The TypeToken keeps the element type, so Gson builds HistoryLuck objects rather
                // than generic maps.
                Type type = new TypeToken<ArrayList<HistoryLuck>>(){}.getType();
                ArrayList<HistoryLuck> historyLuck = gson.fromJson(message, type);
                //最多显示前两条
                for(int count= 0;count<2 && count<historyLuck.size();count++){
                    iLuckDrawView.addHistoryItem(historyLuck.get(count));;
                }
                iLuckDrawView.setHistoryList(historyLuck);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "暂无数据，请稍后再试", Toast.LENGTH_LONG).show();
        }
    }

}
