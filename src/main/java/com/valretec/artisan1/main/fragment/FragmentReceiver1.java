/*
 * Shows the progress of one order and lets the user confirm receipt, cancel, send a pressOrder
 * request, or move on to the review, shop or search screens. A Timer posts the order-detail
 * request every three seconds with the order id kept in SharedPreferences. A successful reply is
 * parsed with Gson into N0ReceiverEntity, and updateEntity queues one handler message per order
 * action. The Handler walks those statuses in order, reveals the matching rows and buttons, and
 * stops polling at status 3. Click requests report back through the same Handler with codes 2
 * (confirm toast) and 3 (dial a number), while onCreateView and onDestroyView pair the timer and
 * the TIME receiver.
 */
package com.valretec.artisan1.main.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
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
import com.valretec.artisan1.main.activity.artisan.ShopsDetailActivity;
import com.valretec.artisan1.main.activity.shop.EvaluateActivity;
import com.valretec.artisan1.main.been.N0ReceiverEntity;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.been.TOrderActionVo;
import com.valretec.artisan1.main.been.TShopVo;
import com.valretec.artisan1.main.util.Constant1;
import com.valretec.artisan1.main.util.DialogUtil;
import com.valretec.artisan1.main.util.HttpUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import time.TimeDownView;

/**
 * Acts as its own click listener for the six buttons wired in initview, and onClick dispatches on
 * the clicked view's id.
 */
public class FragmentReceiver1 extends Fragment implements View.OnClickListener {

    /**
     * Created in initview and shared by the polling task and every click request; it stays null
     * until the view has been created.
     */
    private HttpUtil httpUtil = null;
    private Button cuidn;
    private TextView textView9;
    private ImageView payImageview;
    private RelativeLayout payRelativelayout;
    private TextView button4;
    private TimeDownView timedownview;
    private RelativeLayout rebottom;
    /**
     * Each request path is appended to Constant1.BASE_URL and sent with a parameter map holding
     * the order id; INDENTDETAIL is the detail path polled by the timer.
     */
    public static final String INDENTDETAIL = "/front/tshop/order/get.do?";
    public static final String CONFRIM = "/front/tshop/order/confirmOrder.do?";
    /**
     * Same path as CANCEL_ORDER, which is the constant the dismiss button sends to.
     */
    public static final String CANCLEINDENT = "/front/tshop/order/exitOrder.do?";
    public static final String CANCEL_ORDER = "/front/tshop/order/exitOrder.do?";
    /**
     * Sent by setindent with the intent's id rather than the stored orderId.
     */
    public static final String INDENT = "/front/tshop/order/pressOrder.do?";
    private TextView textView17;
    private RelativeLayout zfRelativelayout;
    private ImageView payimg;
    private TextView textView16;
    private RelativeLayout Receiverlayoutnear;
    private TextView textView18;
    private TextView textView22;
    private TextView textView19;
    private TextView textView21;
    private Button searchbutton;
    private RelativeLayout confirmRelative;
    private ImageView confirmImg;
    private TextView textView26;
    private TextView textView24;
    private TextView textView25;
    private Button dismissBT;
    private TextView textView23;
    private TextView ti;
    private TextView stime;
    private TextView sTimeen;
    private TextView ttt;
    private TextView textView27;
    private Button confirmButton;
    private TextView button5;
    private TextView timere;
    private TextView tvTime;
    /**
     * Read from the host activity's intent extra "orde", or 0 when it is absent; setindent sends
     * it, while polling, dismiss and confirm read the orderId preference instead.
     */
    Integer id;
    private ImageView receiverimg;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root the inflated layout has no parent to resolve its root layout attributes
        // against, and it is not attached here.
        View view = inflater.inflate(R.layout.receiver1, null);
        initview(view);
        // Registered here and unregistered in onDestroyView. The two calls must stay paired, or the
        // receiver stays registered on the activity.
        setRegist();
        return view;
    }
    /**
     * status and createDate keep the values from the last status message the handler processed.
     */
    private int status;
    private long createDate;
    /**
     * Started in initview and cancelled either at status 3 or in onDestroyView; a java.util.Timer
     * cannot take new tasks once cancelled, so each new view needs a new Timer.
     */
    private Timer mtimer;

    //注册
    private void setRegist() {
        // The filter matches only the TIME action, and a matching broadcast sets open to true.
        IntentFilter filter = new IntentFilter();
        filter.addAction("TIME");
        getActivity().registerReceiver(myBroadcastReceiver, filter);
    }

    /**
     * Formats millisecond timestamps to minute precision in the default time zone; it is used only
     * inside handleMessage, so a single thread formats with it.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    private void initview(View view) {
        id = getActivity().getIntent().getIntExtra("orde", 0);
        textView21 = ((TextView) view.findViewById(R.id.textView21));
        payRelativelayout = ((RelativeLayout) view.findViewById(R.id.payRelativelayout));
        payImageview = ((ImageView) view.findViewById(R.id.payImageview));
        textView17 = ((TextView) view.findViewById(R.id.textView17));
        textView9 = (TextView) view.findViewById(R.id.textView9);
        button4 = ((TextView) view.findViewById(R.id.button4));
        button4.setOnClickListener(this);
        button5 = ((TextView) view.findViewById(R.id.button5));
        button5.setOnClickListener(this);
        ttt = ((TextView) view.findViewById(R.id.ttt));
        textView27 = ((TextView) view.findViewById(R.id.textView27));
        zfRelativelayout = ((RelativeLayout) view.findViewById(R.id.zfRelativelayout));
        payimg = ((ImageView) view.findViewById(R.id.payimg));
        textView18 = ((TextView) view.findViewById(R.id.textView18));
        textView16 = ((TextView) view.findViewById(R.id.textView16));
        Receiverlayoutnear = ((RelativeLayout) view.findViewById(R.id.Receiverlayoutnear));
        receiverimg = ((ImageView) view.findViewById(R.id.receiverimg));
        textView23 = (TextView) view.findViewById(R.id.textView23);
        textView22 = ((TextView) view.findViewById(R.id.textView22));
        textView19 = ((TextView) view.findViewById(R.id.textView19));
        confirmRelative = ((RelativeLayout) view.findViewById(R.id.confirmRelative));
        confirmImg = ((ImageView) view.findViewById(R.id.confirmImg));
        textView26 = ((TextView) view.findViewById(R.id.textView26));
        textView24 = ((TextView) view.findViewById(R.id.textView24));
        textView25 = ((TextView) view.findViewById(R.id.textView25));
        httpUtil = new HttpUtil();
        rebottom = (RelativeLayout) view.findViewById(R.id.rebottom);
        confirmButton = (Button) view.findViewById(R.id.confirmButton);
        confirmButton.setOnClickListener(this);
        cuidn = (Button) view.findViewById(R.id.cuidn);
        cuidn.setOnClickListener(this);
        dismissBT = (Button) view.findViewById(R.id.dismissBT);
        dismissBT.setOnClickListener(this);
        timedownview = (TimeDownView) view.findViewById(R.id.timedownview);
        // The isRun check starts the countdown only when it is not already running.
        if (!timedownview.isRun()) {
            timedownview.run();
        }

        stime = (TextView) view.findViewById(R.id.stime);
        sTimeen = (TextView) view.findViewById(R.id.sTimeen);
        searchbutton = (Button) view.findViewById(R.id.searchbutton);
        searchbutton.setOnClickListener(this);
        //获取网络数据
        showProgressDialog();
        // Polls the order detail 3000 ms after creation and then every 3000 ms, on the Timer's own
        // thread, until status 3 or onDestroyView cancels it. If no orderId is stored, the stored
        // value is 0 and no request goes out. The dialog shown above then stays up until the back
        // key dismisses it.
        mtimer = new Timer();
        mtimer.schedule(new TimerTask() {
            @Override
            public void run() {
                SharedPreferences orderId = getActivity().getSharedPreferences("orderId", Context.MODE_PRIVATE);
                // 0 is the default when the key is missing, so such a tick sends nothing and the
                // next tick reads the preference again.
                if (orderId.getInt("orderId", 0) != 0) {
                    int id = orderId.getInt("orderId", 0);
                    Log.d("orderId", "id" + id);
                    Map<String, String> paramsMap = new HashMap<>();
                    paramsMap.put("orderId", String.valueOf(id));
                    // Every tick posts a fresh request with the same callback, and each successful
                    // reply replays the full action list through the handler.
                    httpUtil.postData(new StringBuffer().append(Constant1.BASE_URL).append(INDENTDETAIL).toString(), paramsMap, callback);
                }
            }
        }, 3000, 3000);
    }

    //获取订单详情数据
    private Callback callback = new Callback() {

        // A failed request is ignored, so the loading dialog stays up and the next tick tries
        // again.
        public void onFailure(Request request, IOException e) {
        }

        public void onResponse(Response response) throws IOException {
            // The response body can be read only once, so it is read a single time into jsonData.
            String jsonData = response.body().string();
            ServerReturn serverReturn = HttpUtil.parseServerReturn(jsonData);
            Log.e("serverReturn", String.valueOf(serverReturn));
            // Only a parsed reply with a success status and a non-null result becomes an entity;
            // any other reply is dropped and polling goes on.
            if (null != serverReturn && HttpUtil.isStatusSuccess(serverReturn.getStatus()) && serverReturn.getResult() != null) {
                //将服务器返回数据转成bean
                Gson gson = new Gson();
                // getResult() holds the order detail as a JSON string, which Gson maps onto
                // N0ReceiverEntity.
                N0ReceiverEntity mReceiverEntity = gson.fromJson(serverReturn.getResult(), N0ReceiverEntity.class);
                updateEntity(mReceiverEntity);
            }
        }
    };
    /**
     * Latest order detail, null until the first successful poll; button4 passes it to
     * EvaluateActivity.
     */
    private N0ReceiverEntity mN0ReceiverEntity;
    private TextView paysucessDate;
    /**
     * Shop of the latest order, set in updateEntity and passed to EvaluateActivity and
     * ShopsDetailActivity.
     */
    TShopVo mTShopVo;

    /**
     * Copied from the entity in updateEntity: with 0, status 3 shows button4; with 1, every status
     * message ends by hiding it.
     */
    private int isComment = 0;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, and
     * handleMessage runs there; status updates, confirm results and numbers to dial arrive as
     * codes 1, 2 and 3.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Each status reveals the progress rows cumulatively, so a later status sets
                // visible every row an earlier one does. A status outside 0..7 leaves the views
                // unchanged. Each message carries its own action's status and createDate.
                case 1:
                    // arg1 carries the action's status and obj its createDate as a boxed Long, as
                    // updateEntity packs them with obtainMessage.
                    status = msg.arg1;
                    createDate = (Long) msg.obj;
                    // For actions with statuses 0, 1 and 2, three messages arrive. Status 0 writes
                    // its time to textView9, status 1 overwrites textView9 and fills textView16
                    // with its own time, and status 2 fills textView22. Each row therefore ends
                    // with the time of the latest action that writes it.
                    if (status == 0) {
                        payRelativelayout.setVisibility(View.VISIBLE);
                        payImageview.setVisibility(View.VISIBLE);
                        Date date = new Date(createDate);
                        String time = sdf.format(date);
                        textView9.setText(time);
                    } else if (status == 1) {
                        payRelativelayout.setVisibility(View.VISIBLE);
                        payImageview.setVisibility(View.VISIBLE);
                        textView17.setVisibility(View.VISIBLE);
                        zfRelativelayout.setVisibility(View.VISIBLE);
                        payimg.setVisibility(View.VISIBLE);
                        Date date = new Date(createDate);
                        String pay = sdf.format(date);
                        textView9.setText(pay);
                        textView16.setText(pay);
                    } else if (status == 2) {
                        // Status 2 swaps the countdown, its texts and dismissBT for confirmButton
                        // and cuidn, and also sets open.
                        open = true;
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
                        stime.setVisibility(View.GONE);
                        sTimeen.setVisibility(View.GONE);
                        Date date = new Date(createDate);
                        String fahuo = sdf.format(date);
                        textView22.setText(fahuo);
                    } else if (status == 3) {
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
                        // button4 appears only while isComment is 0; the check after the chain
                        // hides it again when isComment is 1.
                        if (isComment == 0) {
                            button4.setVisibility(View.VISIBLE);
                        }
                        button5.setVisibility(View.VISIBLE);
                        stime.setVisibility(View.GONE);
                        sTimeen.setVisibility(View.GONE);
                        cuidn.setVisibility(View.GONE);
                        confirmButton.setVisibility(View.GONE);
                        // Status 3 stops the 3-second polling, so no further detail updates arrive
                        // after this point. onDestroyView cancels the timer again, which has no
                        // effect on a Timer that is already cancelled.
                        mtimer.cancel();
                        Date date = new Date(createDate);
                        String queren = sdf.format(date);
                        textView26.setText(queren);
                    } else if (status == 4) {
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
                        Date date = new Date(createDate);
                        String fahuo = sdf.format(date);
                        textView22.setText(fahuo);
                        textView23.setVisibility(View.VISIBLE);
                        confirmRelative.setVisibility(View.VISIBLE);
                        confirmImg.setVisibility(View.VISIBLE);
                        Date date1 = new Date(createDate);
                        String tuikuan = sdf.format(date1);
                        textView26.setText(tuikuan);
                        textView24.setText("金额已退");
                        textView25.setText("金额已退至您的账户余额，请注意查收。");
                    } else if (status == 5) {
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
                        Date date = new Date(createDate);
                        String fahuo = sdf.format(date);
                        textView22.setText(fahuo);
                        textView23.setVisibility(View.VISIBLE);
                        confirmRelative.setVisibility(View.VISIBLE);
                        confirmImg.setVisibility(View.VISIBLE);
                        Date date1 = new Date(createDate);
                        String tuikuan = sdf.format(date1);
                        textView26.setText(tuikuan);
                        textView24.setText("金额已退");
                        textView25.setText("金额已退至您的账户余额，请注意查收。");
                    } else if (status == 6) {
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
                        Date date = new Date(createDate);
                        String fahuo = sdf.format(date);
                        textView22.setText(fahuo);
                        textView23.setVisibility(View.VISIBLE);
                        confirmRelative.setVisibility(View.VISIBLE);
                        confirmImg.setVisibility(View.VISIBLE);
                        Date date1 = new Date(createDate);
                        String tuikuan = sdf.format(date1);
                        textView26.setText(tuikuan);
                        textView24.setText("金额已退");
                        textView25.setText("金额已退至您的账户余额，请注意查收。");
                    } else if (status == 7) {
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
                        Date date = new Date(createDate);
                        String fahuo = sdf.format(date);
                        textView22.setText(fahuo);
                        textView23.setVisibility(View.VISIBLE);
                        confirmRelative.setVisibility(View.VISIBLE);
                        confirmImg.setVisibility(View.VISIBLE);
                        Date date1 = new Date(createDate);
                        String tuikuan = sdf.format(date1);
                        textView26.setText(tuikuan);
                        textView24.setText("金额已退");
                        textView25.setText("金额已退至您的账户余额，请注意查收。");
                    }
                    // Runs after every status, including values outside 0..7, so a commented order
                    // keeps button4 hidden; INVISIBLE still reserves its layout space.
                    if (isComment == 1) {
                        button4.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 2:
                    // Sent only by confircallback, which puts a non-null result under value1; only
                    // the exact string "true" shows the toast, and any other value is silent.
                    Bundle data = msg.getData();
                    String value1 = data.getString("value1");
                    if (value1.equals("true")) {
                        Toast.makeText(getActivity(), "确认收货成功", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 3:
                    Bundle b=msg.getData();
                    String value=b.getString("value");
                    if(value!=null) {
                        // The pressOrder result string becomes the number after "tel:";
                        // ACTION_DIAL opens the dialer with it filled in and does not place the
                        // call by itself.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + value));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                    break;
            }
        }
    };
    /**
     * 进度对话框
     */
    private ProgressDialog dialogProgress = null;
    /**
     * The dialog is made non-cancelable, so back would not close it on its own; this listener
     * dismisses it on the back key-down and returns false, leaving the event unconsumed.
     */
    private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                dialogProgress.dismiss();
            }
            return false;
        }
    };
    /**
     * Set true by a TIME broadcast and by status 2.
     */
    boolean open = false;

    /**
     * 加载控制，提交或加载时显示进度对话框
     */
    public void showProgressDialog() {
        // The first call builds the dialog through DialogUtil; later calls re-show the same
        // instance, so the non-cancelable setting and key listener are applied once.
        if (dialogProgress == null) {
            dialogProgress = DialogUtil.showProgressDialog(getActivity(), getString(R.string.loading));
            dialogProgress.setCancelable(false);
            dialogProgress.setOnKeyListener(onKeyListener);
        } else {
            dialogProgress.show();
        }
    }


    /**
     * Called from updateEntity on every successful poll, each time with the same dialog instance.
     */
    public void dismissProgressDialog() {
        DialogUtil.dismissDialog(dialogProgress);
    }

    /**
     * Registered on the activity in setRegist; for any action other than TIME it unregisters
     * itself from the delivering context.
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 在这个实现类里面可以匹配多个Action来区分不同的广播值
            if (intent.getAction().equals("TIME")) {
                open = true;
            } else {
                context.unregisterReceiver(this);
            }
        }
    };


    /**
     * Cancelling the timer stops polling tasks that call getActivity() after the view is gone; a
     * new view starts a new timer. Unregistering here balances setRegist in onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mtimer.cancel();
        getActivity().unregisterReceiver(myBroadcastReceiver);
    }

    /**
     * Runs from the detail callback for each successful poll. It stores the entity, the shop and
     * isComment before queuing anything, so the handler sees the new isComment. It then sends one
     * code-1 message per action in list order. The handler takes them in that order, so the screen
     * ends in the state built up by the whole list, and an empty list changes no rows.
     */
    private void updateEntity(final N0ReceiverEntity mReceiverEntity) {
        mN0ReceiverEntity = mReceiverEntity;
        // The first successful reply closes the loading dialog opened in initview.
        dismissProgressDialog();
        List<TOrderActionVo> orderActionVosList = mReceiverEntity.getActionVos();
        mTShopVo = mReceiverEntity.getShopVo();
        isComment = mReceiverEntity.getIsComment();
        for (int i = 0; i < orderActionVosList.size(); i++) {
            TOrderActionVo mTOrderActionVo = orderActionVosList.get(i);
            // Each message carries a copy of this action's status and createDate.
            mHandler.obtainMessage(1, mTOrderActionVo.getStatus(), 0, mTOrderActionVo.getCreateDate()).sendToTarget();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dismissBT:
                // The cancel request goes out from a new thread, and its reply goes to mycallback,
                // which leaves the screen as it is.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        SharedPreferences orderId = getActivity().getSharedPreferences("orderId", Context.MODE_PRIVATE);
                        if (orderId.getInt("orderId", 0) != 0) {
                            int id = orderId.getInt("orderId", 0);
                            Map<String, String> paramsMap1 = new HashMap<>();
                            paramsMap1.put("orderId", String.valueOf(id));
                            httpUtil.postData(new StringBuffer().append(Constant1.BASE_URL).append(CANCEL_ORDER).toString(), paramsMap1, mycallback);
                        }
                    }
                }.start();
                break;
            case R.id.confirmButton:
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                alertDialog.setTitle("提示");
                alertDialog.setMessage("确认商品已送达？");
                // The positive button only closes the dialog; the confirmation is sent from the
                // negative button below.
                alertDialog.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                alertDialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences orderId = getActivity().getSharedPreferences("orderId", Context.MODE_PRIVATE);
                        if (orderId.getInt("orderId", 0) != 0) {
                            int id = orderId.getInt("orderId", 0);
                            Map<String, String> paramsMap = new HashMap<>();
                            paramsMap.put("orderId", String.valueOf(id));
                            // Unlike dismiss and cuidn, this request is issued straight from the
                            // dialog click rather than from a new thread; a success reply leads to
                            // a code-2 message.
                            httpUtil.postData(new StringBuffer().append(Constant1.BASE_URL).append(CONFRIM).toString(), paramsMap, confircallback);
                        }
                    }
                });
                alertDialog.show();
                break;
            case R.id.cuidn:
                // Sends the pressOrder request; a successful reply ends in the handler's dial
                // case.
                setindent();
                break;
            case R.id.button4:
                Intent intent = new Intent(getActivity(), EvaluateActivity.class);
                // Before the first successful poll both extras are null.
                intent.putExtra("mN0ReceiverEntity", mN0ReceiverEntity);
                intent.putExtra("shops", mTShopVo);
                startActivity(intent);
                break;
            case R.id.button5:
                Intent intent1 = new Intent(getActivity(), ShopsDetailActivity.class);
                // Passes both the shop id and the shop object taken from the latest order detail.
                intent1.putExtra("id", mTShopVo.getId());
                intent1.putExtra("shops", mTShopVo);
                startActivity(intent1);
                break;
            case R.id.searchbutton:
                Intent intent2 = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent2);
                // Finishing the host closes this order screen, so going back from search does not
                // return to it.
                getActivity().finish();
                break;
        }
    }

    /**
     * Reply to the dismiss cancel request. It is parsed and checked, but the success branch is
     * empty, so the screen changes only when a later poll reports a new status.
     */
    private Callback mycallback = new Callback() {

        public void onFailure(Request request, IOException e) {
        }

        public void onResponse(Response response) throws IOException {
            String jsonData = response.body().string();
            ServerReturn serverReturn = HttpUtil.parseServerReturn(jsonData);
            if (null != serverReturn && HttpUtil.isStatusSuccess(serverReturn.getStatus()) && serverReturn.getResult() != null) {
            }

        }
    };

    /**
     * Posts the pressOrder request from a new thread with the intent id under the key id, not
     * orderId; if the intent had no "orde" extra, 0 is sent.
     */
    public void setindent() {

        new Thread() {
            @Override
            public void run() {
                super.run();
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("id", String.valueOf(id));
                httpUtil.postData(new StringBuffer().append(Constant1.BASE_URL).append(INDENT).toString(), paramsMap, cancelscallback);
            }
        }.start();
    }
/**
 * Reply to setindent: a success with a non-null result is handed to the handler as code 3 under
 * key value, which is then dialed.
 */
private Callback cancelscallback=new Callback() {

        public void onFailure(Request request, IOException e) {
        }

        public void onResponse(Response response) throws IOException {
            String jsonData = response.body().string();
            final ServerReturn sv = HttpUtil.parseServerReturn(jsonData);
            if (sv != null && HttpUtil.isStatusSuccess(sv.getStatus())) {
                if (sv.getResult() != null) {
                    String result=sv.getResult();
                    Message message=new Message();
                    Bundle data=new Bundle();
                    data.putString("value",result);
                    message.setData(data);
                    message.what=3;
                    mHandler.sendMessage(message);
                }
            }
        }
    };
/**
 * Reply to the confirm request: a success with a non-null result is sent as code 2 under key
 * value1, where only "true" shows a toast. The confirmed state itself appears when a later poll
 * reports status 3.
 */
private Callback confircallback=new Callback() {

        public void onFailure(Request request, IOException e) {
        }

        public void onResponse(Response response) throws IOException {
            String jsonData = response.body().string();
            final ServerReturn sv = HttpUtil.parseServerReturn(jsonData);
            if (sv != null && HttpUtil.isStatusSuccess(sv.getStatus())) {
                if (sv.getResult() != null) {
                    Message message=new Message();
                    Bundle data=new Bundle();
                    data.putString("value1",sv.getResult());
                    message.setData(data);
                    message.what=2;
                    mHandler.sendMessage(message);
                }
            }
        }
    };

}
