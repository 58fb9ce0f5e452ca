/*
 * Lets a customer pay for one order online through Alipay or WeChat Pay, tells the server the
 * order is paid, and then opens the comment screen. The order arrives as a serialized argument.
 * Tapping a payment view starts one of two paths: a server order-detail query that leads to an
 * Alipay PayTask on a worker thread, or a prepay-id task whose result reaches genPayReq and whose
 * outcome comes back as a broadcast. The OkHttp callbacks and the pay thread only post a Message
 * with a what code to the main-looper handler, which passes it to the matching receive method.
 * Both payment paths end in setOrderPay, whose reply opens CommentArtisanActivity on success. The
 * progress dialog is created on first use and dismissed by the receive methods and by onDestroy.
 */
package com.valretec.artisan1.main.activity.customer;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IAWxPayContactView;
import com.valretec.artisan1.main.activity.artisan.view.IFragment;
import com.valretec.artisan1.main.application.ArtisanApplication;
import com.valretec.artisan1.main.been.Order;
import com.valretec.artisan1.main.been.OrderVo;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.been.WxPayVo;
import com.valretec.artisan1.main.http.MessageService;
import com.valretec.artisan1.main.util.DialogUtil;
import com.valretec.artisan1.main.util.HttpUtil;
import com.valretec.artisan1.main.util.WxUtil;
import com.valretec.artisan1.Manifest;
import com.valretec.artisan1.main.util.alipay.AlipayUtil;
import com.valretec.artisan1.main.util.alipay.PayResult;
import com.valretec.artisan1.main.util.wxPay.GetPrepayIdTask;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.NameValuePair;
import org.apache.http.conn.util.InetAddressUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * 线上支付
 */
public class OrderPayOnlineFragment extends Fragment implements IFragment,IAWxPayContactView {
    private String TAG = "OrderPayOnlineFragment";
    /**
     * Holds the order passed to newInstance and read back in onCreate. setOrderPay reports this
     * order's id, and the comment screen receives this object; receiveQueryOrderDetail parses its
     * own copy and does not replace it.
     */
    private OrderVo orderVo;//需要支付的订单

    /**
     * Created on the first showProgressDialog call and reused after that, so it stays null until
     * the dialog has been shown once.
     */
    private ProgressDialog dialogProgress = null;
    private MessageService msgService = null;

    /**
     * Built in onCreate only when arguments are present; receiveQueryOrderDetail uses it to turn
     * the server's result string into an OrderVo.
     */
    private Gson gson = null;

    /**
     * Stores the order in the argument Bundle under KEY_ORDER so that onCreate can read it back,
     * including when the system recreates the fragment.
     */
    public static OrderPayOnlineFragment newInstance(OrderVo orderVo) {
        OrderPayOnlineFragment fragment = new OrderPayOnlineFragment();
        Bundle args = new Bundle();
        args.putSerializable("KEY_ORDER", orderVo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public ProgressDialog getDialogProgress() {
        return dialogProgress;
    }

    @Override
    public void setDialogProgress(ProgressDialog dialogProgress) {
        this.dialogProgress = dialogProgress;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are set by newInstance; without them both orderVo and gson stay null.
        if (getArguments() != null) {
            orderVo = (OrderVo) getArguments().getSerializable("KEY_ORDER");
            gson = new Gson();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are wired first, and then initData sets up the WeChat API and registers the
        // broadcast receiver. That registration happens on every view creation and is paired with
        // the unregister in onDestroyView.
        View view = inflater.inflate(R.layout.fragment_order_pay_online, container, false);
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses any dialog still showing so that it does not outlive the fragment.
        dismissProgressDialog();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registration made by initData, which runs from onCreateView, so each view
        // lifetime registers and unregisters once.
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void initView(View view) {
        View viewAlipay = view.findViewById(R.id.viewAlipay);
        viewAlipay.setOnClickListener(myOnClickListener);
        View viewWechat = view.findViewById(R.id.viewWechat);
        viewWechat.setOnClickListener(myOnClickListener);
    }

    @Override
    public void initData() {
        msgService = new MessageService();
        // Replaces the application-wide WeChat API object that genPayReq later uses to send the
        // pay request; registerApp has to run before that send.
        ArtisanApplication.api = WXAPIFactory.createWXAPI(getActivity(), null);
        ArtisanApplication.api.registerApp("YOUR_WX_APP_ID");
        registerBroadcastReceiver();
    }

    /**
     * Shows the existing dialog again if one was already built, instead of creating a new one each
     * time.
     */
    public void showProgressDialog() {
        if (dialogProgress == null) {
            dialogProgress = DialogUtil.showProgressDialog(getActivity(), getString(R.string.loading));
        } else {
            dialogProgress.show();
        }
    }

    public void dismissProgressDialog() {
        DialogUtil.dismissDialog(dialogProgress);
    }

    /**
     * 支付方式的点击事件
     */
    private View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both branches use the orderVo field taken from the arguments, not a refreshed copy
            // from the server.
            switch (v.getId()) {
                case R.id.viewWechat://微信支付的点击事件
                    queryWxOrderDetail(orderVo);//微信支付
                    break;
                case R.id.viewAlipay://阿里支付的点击事件
                    queryOrderDetail(orderVo);//支付宝支付
                    break;
                default:
                    break;
            }
        }
    };


    //微信支付：获取预支付订单
    public void queryWxOrderDetail(OrderVo orderVo) {
        // Price is required here, unlike the Alipay path, because the amount is computed locally
        // rather than taken from the server's order detail.
        if (orderVo == null || orderVo.getOrder() == null || orderVo.getOrder().getId() == null || orderVo.getOrder().getPrice() == null) {
            Toast.makeText(getActivity(), "订单信息为空", Toast.LENGTH_SHORT).show();
            return;
        }
        WxPayVo wxPayVo = new WxPayVo();
        wxPayVo.setBody("购买联系方式");
        // Converts the price to fen and rounds to the nearest integer to absorb floating-point
        // error. For example, a price of 0.29 times 100 gives 28.999999999999996, which Math.round
        // turns into 29.
        wxPayVo.setTotal_fee((int) Math.round(orderVo.getOrder().getPrice() * 100));//单位为分
        wxPayVo.setSpbill_create_ip(WxUtil.getLocalHostIp());
        // The task is handed this fragment in its IAWxPayContactView role; genPayReq, an override
        // from that interface, takes a map containing prepay_id.
        GetPrepayIdTask getPrepayId = new GetPrepayIdTask(this,wxPayVo);
        getPrepayId.execute();
    }

    public void obtainWx(){

    }

    /*查询订单详情*/
    public void queryOrderDetail(OrderVo orderVo){
        if (orderVo == null || orderVo.getOrder() == null || orderVo.getOrder().getId() == null) {
            Toast.makeText(getActivity(), "订单信息为空", Toast.LENGTH_SHORT).show();
        } else {
            // The Alipay path first asks the server for the order's current state. The reply
            // reaches receiveQueryOrderDetail through queryOrderCallback and the handler, and that
            // method decides whether to pay.
            msgService.queryOrderDetail(orderVo.getOrder().getId(), queryOrderCallback);
        }
    }

    /**
     * 支付宝支付
     */
    private void payByAlipay(Order order) {
        AlipayUtil alipayUtil = new AlipayUtil();
        // The amount is the server copy's price passed through String.valueOf, and the trade
        // number is that order's orderNo.
        String orderInfo = alipayUtil.getOrderInfo("工匠联系方式", "购买工匠信息后可以查看工匠电话", String.valueOf(order.getPrice()), order.getOrderNo());
        String sign = alipayUtil.sign(orderInfo);
        try {
            // The signature is URL-encoded before it is embedded in the pay string; if UTF-8
            // encoding throws, the unencoded signature is kept.
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Builds the final string as orderInfo, then &sign= with the signature in double quotes,
        // then the sign-type part supplied by AlipayUtil.
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + alipayUtil.getSignType();
        // PayTask.pay blocks until the Alipay flow ends, so it runs on its own thread rather than
        // the UI thread.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(getActivity());
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);
                // The raw result string travels in msg.obj and is parsed into a PayResult by
                // receiveAlipayResult on the main thread.
                Message msg = new Message();
                msg.what = ALI_PAY_RESULT;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        // No reference to the thread is kept and nothing cancels it, so it can finish after the
        // fragment is gone; receiveAlipayResult checks getActivity() for that case.
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 设置支付状态完成
     */
    private void setOrderPay() {
        showProgressDialog();
        // Reports the id from the orderVo field given to newInstance, on both the Alipay and
        // WeChat paths.
        Log.d(TAG, "设置支付完成，orderId:" + orderVo.getOrder().getId());
        msgService.payOrder(orderVo.getOrder().getId(), payByCashCallback);
    }

    /**
     * Message codes that the handler switches on, so each value must stay distinct.
     */
    private static final int QUERY_ORDER_DETAIL = 1115;//查询订单详细信息
    private static final int ALI_PAY_RESULT = 1161;//支付宝支付结果
    private static final int SET_PAY_RESULT = 1127;//支付完成支付结果


    /**
     * 查询订单的返回结果
     * <p/>
     * KEY_RESULT:获取结果
     * KEY_MSG:获取成功时为订单信息
     */
    private okhttp3.Callback queryOrderCallback = new okhttp3.Callback() {

        @Override
        public void onFailure(Request request, IOException e) {
            // A network failure is reported as KEY_RESULT false with no KEY_MSG, which
            // receiveQueryOrderDetail only logs.
            Message msg = Message.obtain();
            msg.what = QUERY_ORDER_DETAIL;
            Bundle data = new Bundle();
            data.putBoolean("KEY_RESULT", false);
            msg.setData(data);
            handler.sendMessage(msg);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            Message msg = Message.obtain();
            msg.what = QUERY_ORDER_DETAIL;
            Bundle data = new Bundle();
            // 将服务器端返回的实体类封装类解析出来
            ServerReturn serverReturn = HttpUtil.parseServerReturn(response.body().string());
            // 确定状态是否为成功
            if (serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus())) {
                // Only a success status passes the raw result string on; every other reply is
                // reported as false.
                data.putBoolean("KEY_RESULT", true);
                data.putString("KEY_MSG", serverReturn.getResult());
            } else if (serverReturn != null) {
                data.putBoolean("KEY_RESULT", false);
                // The server's result text is logged but not forwarded, so the user sees no
                // message in this case.
                Log.d(TAG, "result结果:" + serverReturn.getResult());
            } else {
                data.putBoolean("KEY_RESULT", false);
            }
            msg.setData(data);
            handler.sendMessage(msg);
        }
    };


    /**
     * 支付完成设置支付状态结果
     * <p/>
     * KEY_RESULT ：结果
     * KEY_MSG：提示信息
     */
    private okhttp3.Callback payByCashCallback = new okhttp3.Callback() {

        @Override
        public void onFailure(Request request, IOException e) {
            // Same shape as the query failure: false with no KEY_MSG, which leads
            // receiveSetPayResult to its generic failure toast.
            Message msg = Message.obtain();
            msg.what = SET_PAY_RESULT;
            Bundle data = new Bundle();
            data.putBoolean("KEY_RESULT", false);
            msg.setData(data);
            handler.sendMessage(msg);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            Message msg = Message.obtain();
            msg.what = SET_PAY_RESULT;
            Bundle data = new Bundle();
            // 将服务器端返回的实体类封装类解析出来
            ServerReturn serverReturn = HttpUtil.parseServerReturn(response.body().string());
            // 确定状态是否为成功
            if (serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus())) {
                Log.d(TAG, "serverReturn:" + serverReturn.toString());
                data.putBoolean("KEY_RESULT", true);
            } else if (serverReturn != null && serverReturn.getResult() != null) {
                // A failing reply that carries result text forwards that text as KEY_MSG, so it
                // can be shown to the user.
                data.putBoolean("KEY_RESULT", false);
                data.putString("KEY_MSG", serverReturn.getResult());
            } else {
                data.putBoolean("KEY_RESULT", false);
            }
            msg.setData(data);
            handler.sendMessage(msg);
        }
    };

    /**
     * Bound to the main looper, so messages from OkHttp threads and from the Alipay thread are
     * handled on the UI thread. Messages with any other what code are ignored.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case QUERY_ORDER_DETAIL://获取订单详情
                    receiveQueryOrderDetail(msg);
                    break;
                case ALI_PAY_RESULT://支付宝支付返回结果
                    receiveAlipayResult(msg);
                    break;
                case SET_PAY_RESULT://设置平台的支付结果
                    receiveSetPayResult(msg);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 接收查询订单详细信息的返回
     *
     * @param msg
     */
    private void receiveQueryOrderDetail(Message msg) {
        try {
            // getBoolean returns false when KEY_RESULT is missing, so a message without that key
            // takes the failure branch.
            if (msg.getData() != null && msg.getData().getBoolean("KEY_RESULT")) {
                String resultStr = msg.getData().getString("KEY_MSG");
                // Parses a new local OrderVo that shadows the field; only its order goes on to
                // payByAlipay.
                OrderVo orderVo = gson.fromJson(resultStr, OrderVo.class);
                Log.d(TAG, "解析结果:" + orderVo);
                // Status 5 starts Alipay and status 6 shows the already-paid toast; any other
                // status does nothing.
                if (orderVo == null || orderVo.getOrder() == null || orderVo.getOrder().getStatus() == null) {
                    Toast.makeText(getActivity(), "获取订单信息失败", Toast.LENGTH_SHORT).show();
                } else if (orderVo.getOrder().getStatus() == 5) {//可以支付
                    payByAlipay(orderVo.getOrder());//支付宝支付
                } else if (orderVo.getOrder().getStatus() == 6) {
                    Toast.makeText(getActivity(), "订单已经支付", Toast.LENGTH_LONG).show();
                }
            } else {
                Log.d(TAG, "获取失败");
            }
        } catch (Exception e) {
            // Any exception during parsing or display is printed and swallowed, and the finally
            // block still dismisses the dialog.
            e.printStackTrace();
        } finally {
            dismissProgressDialog();
        }
    }

    /**
     * 接收支付宝支付结果
     *
     * @param msg
     */
    private void receiveAlipayResult(Message msg) {
        // The pay thread can finish after the fragment has been detached; returning here skips the
        // toasts and setOrderPay when there is no activity.
        if (getActivity() == null) {//页面已关闭
            return;
        }
        PayResult payResult = new PayResult((String) msg.obj);
        Log.d(TAG, "支付结果：" + payResult);
        payResult.getResult();
        // 9000 marks the order paid on the server, and 8000 only shows a pending toast. Any other
        // value, including null, shows a failure toast, since TextUtils.equals compares null
        // safely.
        String resultStatus = payResult.getResultStatus();
        // 判断resultStatus 为9000则代表支付成功
        if (TextUtils.equals(resultStatus, "9000")) {
            Toast.makeText(getActivity(), "支付成功", Toast.LENGTH_SHORT).show();
            setOrderPay();
        } else if (TextUtils.equals(resultStatus, "8000")) {
            Toast.makeText(getActivity(), "支付结果确认中", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), "支付失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void receiveSetPayResult(Message msg) {
        try {
            // getBoolean yields false and getString yields null when the keys are absent, so a
            // bare message falls through to the generic toast.
            boolean result = msg.getData().getBoolean("KEY_RESULT");
            String message = msg.getData().getString("KEY_MSG");
            if (result) {
                Log.d(TAG, "支付完成");
                //设置完成支付转到评价界面
                Intent intent = new Intent(getActivity(), CommentArtisanActivity.class);
                // Passes the orderVo field from the arguments, not the copy parsed from the
                // server, and then finishes the hosting activity.
                intent.putExtra("KEY_ORDER", orderVo);
                startActivity(intent);
                getActivity().finish();
            } else if (message != null) {
                // Text supplied by the server takes priority over the generic failure toast.
                Log.d(TAG, message);
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getActivity(), "设置支付状态失败", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dismissProgressDialog();
        }
    }

    //微信统一下单
    public void getWxToken() {
        // Posts a map of fixed unified-order fields to WeChat Pay; the reply is handled only by
        // callback, which logs it.
        String url = "https://api.mch.weixin.qq.com/pay/unifiedorder";
        Map<String, String> has = new HashMap<String, String>();
        has.put("appid", "YOUR_WX_APP_ID");
        has.put("mch_id", "YOUR_WX_MCH_ID");
        has.put("device_info", "");
        has.put("nonce_str", WxUtil.CreateRandString());
        has.put("sign", WxUtil.getSign("1", "11"));
        has.put("body", "小菜传奇");
        has.put("out_trade_no", "20160429115825");
        has.put("total_fee", "0.05");
        has.put("spbill_create_ip", getLocalHostIp());
        has.put("notify_url", "www.shop.example");
        has.put("trade_type", "APP");
        has.put("limit_pay", "no_credit");

        HttpUtil httpUtil = new HttpUtil();
        httpUtil.postData(url, has, callback);
    }

    /*统一下单接口返回*/
    okhttp3.Callback callback = new okhttp3.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            // Both failures and replies are only logged; nothing is passed to the handler.
            Log.e("失败", request.body().toString() + "");
        }

        @Override
        public void onResponse(Response response) throws IOException {
            Log.e("成功", response.body().string() + "");
        }
    };

    /**
     * 获取本机的ip
     */
    public String getLocalHostIp() {
        // Stays empty when no interface has a non-loopback IPv4 address or when the interface
        // enumeration throws.
        String ipaddress = "";
        try {
            Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces();
            // 遍历所用的网络接口
            while (en.hasMoreElements()) {
                NetworkInterface nif = en.nextElement();// 得到每一个网络接口绑定的所有ip
                Enumeration<InetAddress> inet = nif.getInetAddresses();
                // 遍历每一个接口绑定的所有ip
                while (inet.hasMoreElements()) {
                    InetAddress ip = inet.nextElement();
                    // Returns on the first match in enumeration order, so on a device with several
                    // interfaces the first listed one wins. The returned value is a Chinese label
                    // followed by the address, not the bare address.
                    if (!ip.isLoopbackAddress()
                            && InetAddressUtils.isIPv4Address(ip
                            .getHostAddress())) {
                        Log.e("IP：", ip.getHostAddress());
                        ipaddress = "本机的ip是：" + ip.getHostAddress();
                        return ipaddress;
                    }
                }
            }
        } catch (SocketException e) {
            Log.e("ipLookup", "获取本地ip地址失败");
            e.printStackTrace();
        }
        return ipaddress;
    }


    @Override
    public long genTimeStamp() {
        // Seconds since the epoch, the unit used for the pay request's timeStamp.
        return System.currentTimeMillis() / 1000;
    }


    @Override
    public void genPayReq(Map<String, String> resultunifiedorder) {
        PayReq req = new PayReq();
        req.appId = "YOUR_WX_APP_ID";
        req.partnerId = "YOUR_WX_MCH_ID";
        // Both prepayId and packageValue come from prepay_id; if the map lacks that key,
        // packageValue becomes prepay_id=null.
        req.prepayId = resultunifiedorder.get("prepay_id");
        req.packageValue = "prepay_id=" + resultunifiedorder.get("prepay_id");
        req.nonceStr = WxUtil.CreateRandString();
        req.timeStamp = String.valueOf(genTimeStamp());

        // The keys are lower-case names added in ascending alphabetical order, and they differ
        // from the PayReq field names. genAppSign signs exactly this list, so its values have to
        // match the ones set on req.
        List<NameValuePair> signParams = new LinkedList<NameValuePair>();
        signParams.add(new BasicNameValuePair("appid", req.appId));
        signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
        signParams.add(new BasicNameValuePair("package", req.packageValue));
        signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
        signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
        signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));

        req.sign = WxUtil.genAppSign(signParams);
        // Hands the request to the WeChat app; the outcome comes back later as one of the
        // broadcasts registered in registerBroadcastReceiver.
        ArtisanApplication.api.sendReq(req);
        Log.e("orion", signParams.toString());
    }

    /*注册微信广播接收者*/
    private void registerBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("WX_PAY_SUCCESS");
        intentFilter.addAction("WX_PAY_FAIL");
        intentFilter.addAction("WX_PAY_CANCEL");
        // Passing WX_RESULT as the broadcast permission means only senders that hold that
        // permission can deliver pay results to this receiver.
        getActivity().registerReceiver(mBroadcastReceiver,intentFilter, Manifest.permission.WX_RESULT, null);
    }
    //微信广播
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Dispatches on the three actions in the filter; WX_PAY_SUCCESS is the only one that
            // marks the order paid on the server.
            String action = intent.getAction();
            if(action.equals("WX_PAY_SUCCESS")){
                Toast.makeText(getActivity(),"支付成功",Toast.LENGTH_LONG).show();
                setOrderPay();
            }else if(action.equals("WX_PAY_CANCEL")){
                Toast.makeText(getActivity(),"用户取消支付",Toast.LENGTH_LONG).show();
            }else if(action.equals("WX_PAY_FAIL")){
                Toast.makeText(getActivity(),"支付失败",Toast.LENGTH_LONG).show();
            }
        }
    };

    @Override
    public Activity getMActivity() {
        return getActivity();
    }
}
