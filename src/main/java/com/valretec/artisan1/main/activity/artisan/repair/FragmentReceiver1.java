/*
 * Shows the progress of one order and lets the user cancel it, confirm receipt, urge it, evaluate
 * it or open search. A Timer polls the order-detail endpoint every five seconds with the order id
 * stored in the "orderId" preferences, and the OkHttp callback parses the reply into an
 * N0ReceiverEntity. updateEntity then posts one message per order action to mHandler, which shows
 * or hides views on the handler's thread. Click handlers post cancel, confirm and urge requests.
 * The confirm and urge replies come back through mHandler as toasts under message codes 2 and 3.
 * The timer is created in onCreateView and cancelled when status 3 arrives, in onDestroyView and
 * in onDestroy.
 */
package com.valretec.artisan1.main.activity.artisan.repair;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.SearchActivity;
import com.valretec.artisan1.main.activity.shop.EvaluateActivity;
import com.valretec.artisan1.main.been.N0ReceiverEntity;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.been.TOrderActionVo;
import com.valretec.artisan1.main.been.TShopVo;
import com.valretec.artisan1.main.util.Constant1;
import com.valretec.artisan1.main.util.HttpUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Request;
import okhttp3.Response;

import time.TimeDownView;

/**
 * Views and timer are set up in onCreateView through initview, so every view field is null before
 * that call and after the view is destroyed.
 */
public class FragmentReceiver1 extends Fragment implements View.OnClickListener
{
    private TextView button4;
    private TextView button5;
    private TimeDownView timedownview;
    private TextView timere;
    private TextView stime;
    private TextView sTimeen;
    private TextView ti;
    private TextView ttt;
    private Button confirmButton;
    private ImageView confirmImg;
    private RelativeLayout rebottom;
    /**
     * Polling timer. Status 3, onDestroyView and onDestroy all cancel it, and a cancelled Timer
     * cannot schedule again, so polling does not resume for this view.
     */
    private Timer mtimer;
    private Button cuidn;
    private RelativeLayout confirmRelative;
    /**
     * Latest polled order, replaced on each successful poll. It stays null until the first poll
     * succeeds and is passed as an extra to the evaluate screen.
     */
    private N0ReceiverEntity mN0ReceiverEntity;
    private RelativeLayout Receiverlayoutnear;
    private RelativeLayout zfRelativelayout;
    private RelativeLayout payRelativelayout;
    private TextView paysucessDate;
    private ImageView payImageview,receiverimg,payimg;
    /**
     * status and createDate hold the values of the last action the handler processed. Each message
     * overwrites them, and only the handler writes them.
     */
    private int status;
    private long createDate;
    private TextView textView24,textView27,textView26, textView19, textView22, textView17, textView16, textView18, textView21,textView9,textView23;
    private TextView tvTime;
    private Button dismissBT;
    /**
     * Order id taken from the "orde" intent extra, 0 when the extra is absent. Only setindent uses
     * it; the other requests read the id from preferences.
     */
    Integer id;
    TShopVo mTShopVo;
    private Button searchbutton;
    private HttpUtil httpUtil = null;
    /**
     * Endpoint paths are appended to Constant1.BASE_URL. Parameters go in the post map, not after
     * the trailing question mark.
     */
    public static final String CANCLEINDENT ="/front/tshop/order/exitOrder.do?";
    public static final String CANCEL_ORDER ="/front/tshop/order/exitOrder.do?";
    public static final String CONFRIM ="/front/tshop/order/confirmOrder.do?";
    public static final String INDENT="/front/tshop/order/pressOrder.do?";
    public static final String INDENTDETAIL="/front/tshop/order/get.do?";
    /**
     * Minute precision, so the seconds and milliseconds of an action's createDate are dropped from
     * every displayed time.
     */
    SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Set to true by status 2 and by the "TIME" broadcast; nothing in this class sets it back to
     * false.
     */
    boolean open =false;
    /**轮询的回调*/
    private okhttp3.Callback callback = new okhttp3.Callback()
    {
        // A failed poll is ignored, and the next timer tick simply asks again.
        @Override
        public void onFailure(Request request, IOException e)
        {

        }

        @Override
        public void onResponse(Response response) throws IOException
        {
            // The body can be read only once, so it is turned into a string a single time and then
            // parsed.
            ServerReturn serverReturn=HttpUtil.parseServerReturn(response.body().string());
            // Unless the envelope parses, reports success and carries a result, the reply is
            // dropped and the screen keeps its last state.
            if(serverReturn!=null&& HttpUtil.isStatusSuccess(serverReturn.getStatus())&& serverReturn.getResult()!=null)
            {
                Gson gson=new Gson();
                // The result field is itself a JSON string holding the full order with its actions
                // and shop.
                N0ReceiverEntity  mReceiverEntity = gson.fromJson(serverReturn.getResult(), N0ReceiverEntity.class);
                // This callback runs off the main thread, so updateEntity touches no views and
                // only posts messages to mHandler.
                updateEntity(mReceiverEntity);
            }
        }
    };
        /**
         * The no-argument Handler binds to the looper of the thread that creates the fragment, and
         * every view change from a network reply is funnelled through it.
         */
        private Handler mHandler=new Handler()
        {
        public  void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                // status and createDate are taken from the message, so each message renders the
                // values of its own action. The branches only show or hide views and never reset
                // earlier ones, so the screen builds up step by step as actions arrive. A status
                // outside 0–4 and 7 changes nothing.
                case 1:
                    status = msg.arg1;
                    // The cast matches the boxed Long that updateEntity passes as obj through
                    // obtainMessage.
                    createDate = (Long) msg.obj;
                    if (status==0)
                    {
                        payRelativelayout.setVisibility(View.VISIBLE);
                        payImageview.setVisibility(View.VISIBLE);
                        Date date = new Date(createDate);
                        String va = sdf.format(date);
                        textView9.setText(va);
                    }
                    else if (status==1)
                    {
                        payRelativelayout.setVisibility(View.VISIBLE);
                        payImageview.setVisibility(View.VISIBLE);
                        textView17.setVisibility(View.VISIBLE);
                        zfRelativelayout.setVisibility(View.VISIBLE);
                        payimg.setVisibility(View.VISIBLE);
                        Date date = new Date(createDate);
                        String va = sdf.format(date);
                        textView9.setText(va);
                        textView16.setText(va);
                    }
                    else if (status==2)
                    {
                        // Status 2 shows the third step and swaps the countdown and the cancel
                        // button for the confirm-receipt and urge buttons.
                        open=true;
                        payRelativelayout.setVisibility(View.VISIBLE);
                        payImageview.setVisibility(View.VISIBLE);
                        textView17.setVisibility(View.VISIBLE);
                        zfRelativelayout.setVisibility(View.VISIBLE);
                        payimg.setVisibility(View.VISIBLE);
                        textView18.setVisibility(View.VISIBLE);
                        Receiverlayoutnear.setVisibility(View.VISIBLE);
                        receiverimg.setVisibility(View.VISIBLE);
                        ttt.setVisibility(View.GONE);
                        timedownview.setVisibility(View.GONE);
                        textView27.setVisibility(View.GONE);
                        dismissBT.setVisibility(View.GONE);
                        confirmButton.setVisibility(View.VISIBLE);
                        cuidn.setVisibility(View.VISIBLE);
                        stime.setVisibility(View.VISIBLE);
                        sTimeen.setVisibility(View.VISIBLE);
                        Date date = new Date(createDate);
                        String va = sdf.format(date);
                        textView22.setText(va);
                    }
                    else if (status==3)
                    {
                        // Status 3 reveals the final step and the evaluation buttons, and hides
                        // every action button used by earlier steps.
                        confirmRelative.setVisibility(View.VISIBLE);
                        payRelativelayout.setVisibility(View.VISIBLE);
                        payImageview.setVisibility(View.VISIBLE);
                        textView17.setVisibility(View.VISIBLE);
                        zfRelativelayout.setVisibility(View.VISIBLE);
                        payimg.setVisibility(View.VISIBLE);
                        textView18.setVisibility(View.VISIBLE);
                        Receiverlayoutnear.setVisibility(View.VISIBLE);
                        receiverimg.setVisibility(View.VISIBLE);
                        textView23.setVisibility(View.VISIBLE);
                        confirmImg.setVisibility(View.VISIBLE);
                        ttt.setVisibility(View.GONE);
                        timedownview.setVisibility(View.GONE);
                        textView27.setVisibility(View.GONE);
                        dismissBT.setVisibility(View.GONE);
                        button4.setVisibility(View.VISIBLE);
                        button5.setVisibility(View.VISIBLE);
                        stime.setVisibility(View.GONE);
                        sTimeen.setVisibility(View.GONE);
                        cuidn.setVisibility(View.GONE);
                        confirmButton.setVisibility(View.GONE);
                        // Once the order has reached this state, polling stops, so any later
                        // status change is not fetched for this view.
                        mtimer.cancel();
                        Date date = new Date(createDate);
                        String va=sdf.format(date);
                        textView26.setText(va);
                    }
                    else if (status==4)
                    {
                        // Status 4 hides the countdown and cancel button and marks the third step
                        // as a cancellation with a reason text. It also hides the confirm and urge
                        // buttons and shows the search button.
                        ttt.setVisibility(View.GONE);
                        timedownview.setVisibility(View.GONE);
                        textView27.setVisibility(View.GONE);
                        dismissBT.setVisibility(View.GONE);
                        payRelativelayout.setVisibility(View.VISIBLE);
                        payImageview.setVisibility(View.VISIBLE);
                        payRelativelayout.setVisibility(View.VISIBLE);
                        payImageview.setVisibility(View.VISIBLE);
                        textView17.setVisibility(View.VISIBLE);
                        textView18.setVisibility(View.GONE);
                        receiverimg.setVisibility(View.VISIBLE);
                        // textView18 is hidden and then shown a few lines later, so it ends up
                        // visible.
                        textView18.setVisibility(View.VISIBLE);
                        Receiverlayoutnear.setVisibility(View.VISIBLE);
                        receiverimg.setVisibility(View.VISIBLE);
                        textView19.setText("订单已取消");
                        textView21.setText("商家因库存不足，已取消订单。");
                        searchbutton.setVisibility(View.VISIBLE);
                        confirmButton.setVisibility(View.GONE);
                        cuidn.setVisibility(View.GONE);
                        stime.setVisibility(View.GONE);
                        sTimeen.setVisibility(View.GONE);
                    }
                    else if (status==7)
                    {
                        // Status 7 is a cancellation like status 4, but it also opens the final
                        // step with a refunded label instead of showing the search button.
                        ttt.setVisibility(View.GONE);
                        timedownview.setVisibility(View.GONE);
                        textView27.setVisibility(View.GONE);
                        dismissBT.setVisibility(View.GONE);
                        payRelativelayout.setVisibility(View.VISIBLE);
                        payImageview.setVisibility(View.VISIBLE);
                        payRelativelayout.setVisibility(View.VISIBLE);
                        payImageview.setVisibility(View.VISIBLE);
                        textView17.setVisibility(View.VISIBLE);
                        textView18.setVisibility(View.GONE);
                        Receiverlayoutnear.setVisibility(View.VISIBLE);
                        receiverimg.setVisibility(View.VISIBLE);
                        textView19.setText("订单已取消");
                        textView21.setText("商家因库存不足，已取消订单。");
                        confirmRelative.setVisibility(View.VISIBLE);
                        textView24.setText("金额已退");
                    }
                    break;
                // Message 2 comes from confircallback. Only a result equal to "true" produces a
                // toast; any other result stays silent.
                case 2:
                    // The bundle value is never null here, because the callback forwards only
                    // non-null results.
                    if (msg.getData().getString("value1").equals("true"))
                    {
                        Toast.makeText(getActivity(), "确认收货成功", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Message 3 comes from cancelscallback and follows the same rule, with its result
                // stored under the key "value".
                case 3:
                    if (msg.getData().getString("value").equals("true"))
                    {
                        Toast.makeText(getActivity(),"催单成功",Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated without a parent, so the layout's root layout parameters are not applied by
        // this call.
        View view= inflater.inflate(R.layout.receiver1,null);
        initview(view);
        // Registered on the activity and unregistered again in onDestroyView.
        setRegist();
        return view;
    }
    /**注册广播*/
    private void setRegist()
    {
        // Only broadcasts with the "TIME" action reach myBroadcastReceiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("TIME");
        getActivity().registerReceiver(myBroadcastReceiver, filter);
    }
    private void initview(View view)
    {
        id = getActivity().getIntent().getIntExtra("orde",0);
        textView21 =(TextView)view.findViewById(R.id.textView21);
        payRelativelayout =(RelativeLayout)view.findViewById(R.id.payRelativelayout);
        payImageview =(ImageView) view.findViewById(R.id.payImageview);
        textView17 =(TextView)view.findViewById(R.id.textView17);
        textView9 =(TextView)view.findViewById(R.id.textView9);
        button4 = (TextView) view.findViewById(R.id.button4);
        button4.setOnClickListener(this);
        button5 = (TextView) view.findViewById(R.id.button5);
        button5.setOnClickListener(this);
        ttt = (TextView) view.findViewById(R.id.ttt);
        textView27 = (TextView) view.findViewById(R.id.textView27);
        zfRelativelayout = (RelativeLayout) view.findViewById(R.id.zfRelativelayout);
        payimg =(ImageView) view.findViewById(R.id.payimg);
        textView18 = (TextView) view.findViewById(R.id.textView18);
        textView16 = (TextView) view.findViewById(R.id.textView16);
        Receiverlayoutnear =(RelativeLayout) view.findViewById(R.id.Receiverlayoutnear);
        receiverimg = (ImageView) view.findViewById(R.id.receiverimg);
        textView23 =(TextView)view.findViewById(R.id.textView23);
        textView22 =(TextView)view.findViewById(R.id.textView22);
        textView19 =(TextView)view.findViewById(R.id.textView19);
        confirmRelative =(RelativeLayout)view.findViewById(R.id.confirmRelative);
        confirmImg =(ImageView) view.findViewById(R.id.confirmImg);
        textView26 =(TextView)view.findViewById(R.id.textView26);
        textView24 =(TextView)view.findViewById(R.id.textView24);
        // httpUtil is assigned before the timer is scheduled, so the first tick, five seconds
        // later, finds it set.
        httpUtil = new HttpUtil();
        rebottom = (RelativeLayout) view.findViewById(R.id.rebottom);
        confirmButton = (Button) view.findViewById(R.id.confirmButton);
        confirmButton.setOnClickListener(this);
        cuidn = (Button) view.findViewById(R.id.cuidn);
        cuidn.setOnClickListener(this);
        dismissBT = (Button) view.findViewById(R.id.dismissBT);
        dismissBT.setOnClickListener(this);
        timedownview = (TimeDownView) view.findViewById(R.id.timedownview);
        Calendar c=Calendar.getInstance();
        c.get(Calendar.MINUTE);
        c.get(Calendar.SECOND);
        // The countdown is started only if it is not already running, so a recreated view does not
        // start it twice.
        if (!timedownview.isRun())
        {
            timedownview.run();
        }
        stime = (TextView) view.findViewById(R.id.stime);
        sTimeen = (TextView) view.findViewById(R.id.sTimeen);
        searchbutton = (Button) view.findViewById(R.id.searchbutton);
        searchbutton.setOnClickListener(this);
        // Both the first delay and the period are 5000 ms, and run executes on the Timer's own
        // background thread, not the main thread.
        mtimer=new Timer();
        mtimer.schedule(new TimerTask()
                        {
                            @Override
                            public void run() {
                                // The preferences file and the key are both named "orderId". A
                                // stored 0, or no entry at all, means there is no order, and the
                                // tick sends nothing.
                                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("orderId",
                                        Context.MODE_PRIVATE);
                                int savedId = sharedPreferences.getInt("orderId", 0);
                                if (savedId!=0)
                                {
                                    // Reads the same key again, so v always equals savedId.
                                    int v = sharedPreferences.getInt("orderId", 0);
                                Map<String,String> paramsMap = new HashMap<>();
                                paramsMap.put("orderId",String.valueOf(v));
                                //异步执行请求
                                httpUtil.postData(new StringBuffer(Constant1.BASE_URL).append(INDENTDETAIL).toString(),
                                    paramsMap, callback);
                                }

                            }
                        }, 5000, 5000
        );
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Pairs with setRegist in onCreateView, so every view creation registers once and every
        // view destruction unregisters once.
        getActivity().unregisterReceiver(myBroadcastReceiver);
        mtimer.cancel();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The timer is cancelled again here. Calling Timer.cancel on an already cancelled timer
        // has no effect.
        mtimer.cancel();
    }

    /**
     * Stores the order and its shop for the evaluate screen, then posts one message per action in
     * list order. Every poll replays the whole list. For actions with statuses 0, 1 and 2, the
     * handler first writes the status-0 time into textView9. The status-1 message then overwrites
     * textView9 and fills textView16 with its own time, and the status-2 message fills textView22,
     * so each field ends with the time of the latest action that sets it.
     */
    private void updateEntity(N0ReceiverEntity mReceiverEntity)
    {
      mN0ReceiverEntity = mReceiverEntity;
      List<TOrderActionVo> orderActionVosList = mReceiverEntity.getActionVos();
        mTShopVo =mReceiverEntity.getShopVo();
        for (int i =0; i<orderActionVosList.size(); i++)
        {
            TOrderActionVo mTOrderActionVo =orderActionVosList.get(i);
            int actionStatus =mTOrderActionVo.getStatus();
            long actionDate =mTOrderActionVo.getCreateDate();
            // Each message carries a copy of this action's status and createDate.
            mHandler.obtainMessage(1, actionStatus, 0, actionDate).sendToTarget();
        }
    }
    /**广播接收器*/
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Any other action is ignored, although the filter registers only "TIME".
            if (intent.getAction().equals("TIME")) {
                    open = true;

            }
        }
    };
    /**取消订单的回调*/
    private okhttp3.Callback mycallback = new okhttp3.Callback()
    {
        @Override
        public void onFailure(Request request, IOException e)
        {

        }

        @Override
        public void onResponse(Response response) throws IOException
        {
            // The cancel reply is parsed, but nothing on screen changes here; the next poll shows
            // the new order state.
            ServerReturn serverReturn=HttpUtil.parseServerReturn(response.body().string());
            if(serverReturn!=null&& HttpUtil.isStatusSuccess(serverReturn.getStatus())&& serverReturn.getResult()!=null)
            {

            }
        }
    };
    /**确认收货的回调*/
    private okhttp3.Callback confircallback = new okhttp3.Callback()
    {
        @Override
        public void onFailure(Request request, IOException e)
        {

        }

        @Override
        public void onResponse(Response response) throws IOException
        {
            ServerReturn serverReturn=HttpUtil.parseServerReturn(response.body().string());
            if(serverReturn!=null&& HttpUtil.isStatusSuccess(serverReturn.getStatus())&&
                    serverReturn.getResult()!=null)
            {
                // The raw result string is passed on, and the handler compares it with "true".
                String value = serverReturn.getResult();
                Message message =new Message();
                Bundle mBundle =new Bundle();
                mBundle.putString("value1",value);
                message.setData(mBundle);
                // Code 2 selects the confirm-receipt branch in mHandler.
                message.what =2;
                mHandler.sendMessage(message);
            }
        }
    };

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Runs on a new thread that reads the stored order id and skips the request when it is
            // 0.
            case R.id.dismissBT://取消订单按钮
                new Thread(){
                    public  void run(){
                        super.run();

                        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("orderId", Context.MODE_PRIVATE);
                        int savedId = sharedPreferences.getInt("orderId",0);
                        if(savedId!=0){
                            int v = sharedPreferences.getInt("orderId",0);
                            Map<String,String> paramsMap = new HashMap<>();
                            paramsMap.put("orderId",String.valueOf(v));
                            //异步执行请求
                            httpUtil.postData(new StringBuffer(Constant1.BASE_URL).append(CANCEL_ORDER).toString(),
                                    paramsMap, mycallback);
                        }
                    }
                }.start();
                break;
            case R.id.confirmButton://确认收货按钮
                // The request is sent only after the user agrees in this dialog.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                alertDialog.setTitle("提示");
                alertDialog.setMessage("确认商品已送达？");
                // The button labelled with the cancel text is registered as the positive button
                // and does nothing.
                alertDialog.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                // The button labelled with the confirm text is registered as the negative button,
                // and this is the button that posts the request.
                alertDialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("orderId", Context.MODE_PRIVATE);
                        int savedId = sharedPreferences.getInt("orderId",0);
                        if (savedId!=0)
                        {
                            int v = sharedPreferences.getInt("orderId",0);
                            Map<String,String> paramsMap = new HashMap<>();
                            paramsMap.put("orderId",String.valueOf(v));
                            //异步执行请求
                            httpUtil.postData(new StringBuffer(Constant1.BASE_URL).append(CONFRIM).toString(),
                       paramsMap, confircallback);
                        }
                    }
                });
                alertDialog.show();
                break;
            case R.id.cuidn://催单点击事件
                setindent();
                break;
            case R.id.button4://点击评价时

                // Before the first successful poll, both extras are still null.
                Intent intent = new Intent(getActivity(),EvaluateActivity.class);
                intent.putExtra("mN0ReceiverEntity",mN0ReceiverEntity);
                intent.putExtra("shops",mTShopVo);
                startActivity(intent);
                break;
            case R.id.searchbutton:
                // Opens the search screen, whose button only status 4 makes visible.
                Intent intenta = new Intent(getActivity(),SearchActivity.class);
                startActivity(intenta);
                break;
        }
    }

    /**
     * Posts the urge request under the parameter name "id" with the intent-supplied id, not the
     * preference id. The id is not checked, so a missing extra sends 0.
     */
    public void setindent(){
        new Thread(){
            public  void run(){
                super.run();

                Map<String,String> paramsMap = new HashMap<>();
                paramsMap.put("id", String.valueOf(id));
                //异步执行请求
                httpUtil.postData(new StringBuffer(Constant1.BASE_URL).append(INDENT).toString(),
                        paramsMap, cancelscallback);
            }
        }.start();
    }
    /**催单的回调*/
    private okhttp3.Callback cancelscallback = new okhttp3.Callback()
    {
        @Override
        public void onFailure(Request request, IOException e)
        {

        }

        @Override
        public void onResponse(Response response) throws IOException
        {
            ServerReturn serverReturn=HttpUtil.parseServerReturn(response.body().string());
            if(serverReturn!=null&& HttpUtil.isStatusSuccess(serverReturn.getStatus())&&
                    serverReturn.getResult()!=null)
            {
                String value = serverReturn.getResult();
                Message message =new Message();
                Bundle mBundle =new Bundle();
                mBundle.putString("value",value);
                message.setData(mBundle);
                message.what =3;
                mHandler.sendMessage(message);
            }
        }
    };
}
