/*
 * Builds the user center screen, which has entries that each open another activity, two badges
 * showing counts fetched from the server, a customer service dial entry and an app version check.
 * initData posts two requests from a background thread. Their okhttp callbacks parse each reply
 * and pass the count to mHnadler, which sets the badge on the main thread. The version check sends
 * the installed version code through AccountService and routes the result through handler as
 * message 1110. That result either shows a toast or opens a full-screen popup whose button clears
 * the local Artisan and Customer records and starts downloading the new package.
 */
package com.valretec.artisan1.main.activity.artisan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IActivity;
import com.valretec.artisan1.main.activity.artisan.repair.Noevaluate;
import com.valretec.artisan1.main.activity.shop.AddressManagementActivity;
import com.valretec.artisan1.main.activity.shop.PointsManagementActivity;
import com.valretec.artisan1.main.activity.shop.ShelfManagementActivity;
import com.valretec.artisan1.main.been.Artisan;
import com.valretec.artisan1.main.been.Customer;
import com.valretec.artisan1.main.been.ReturnUpdate;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.http.AccountService;
import com.valretec.artisan1.main.util.Constant;
import com.valretec.artisan1.main.util.Constant1;
import com.valretec.artisan1.main.util.DownloadUtil;
import com.valretec.artisan1.main.util.HttpUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import org.litepal.crud.DataSupport;

/**
 * The activity itself is the click listener for the order icons and the market entry, while the
 * other entries use instances of the inner myOnclickListener.
 */
public class UserCenterActivity extends Activity implements IActivity, View.OnClickListener {
    private String TAG="UserCenterActivity";
    private RelativeLayout Relativecontent;
    /**
     * initData and both count callbacks use it, the callbacks calling parseServerReturn. initView
     * creates it, so initView must run before initData.
     */
    private HttpUtil httpUtil=null;
    private ImageView imgrec;
    private ImageView comment;
    /**
     * red1 with red1Tv and red12 with red1Tv2 form the two count badges, and they are made visible
     * only when a count that is not empty arrives.
     */
    private FrameLayout red1;
    private FrameLayout red12;
    private TextView red1Tv;
    private TextView red1Tv2;
    private ImageView imageView36;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center);
        // initView runs before initData because the background thread started in initData uses
        // httpUtil, which initView creates.
        initView();
        initData();
    }


    @Override
    public void initView() {

        // market is declared at the end of the class and is handled by the activity's own onClick.
        market = findViewById(R.id.market);
        market.setOnClickListener(this);



        imgrec=(ImageView)findViewById(R.id.imgrec);
        imgrec.setOnClickListener(this);

        comment=(ImageView)findViewById(R.id.comment);
        comment.setOnClickListener(this);

        httpUtil=new HttpUtil();

        imageView36=(ImageView)findViewById(R.id.imageView36);
        imageView36.setOnClickListener(this);

        /**
         * 我的收藏
         */
        View MyCollectionView=findViewById(R.id.MyCollectionView);
        // Each of these entries gets its own myOnclickListener instance, and the listener tells
        // them apart by view id, not by instance.
        MyCollectionView.setOnClickListener(new UserCenterActivity.myOnclickListener());

        View feedbackView=findViewById(R.id.feedbackView);
        feedbackView.setOnClickListener(new UserCenterActivity.myOnclickListener());

        View shelfManagement=findViewById(R.id.shelfManagement);
        shelfManagement.setOnClickListener(new UserCenterActivity.myOnclickListener());

        red1=(FrameLayout) findViewById(R.id.red1);
        red1Tv=(TextView) findViewById(R.id.red1Tv);
        red12=(FrameLayout) findViewById(R.id.red12);
        red1Tv2=(TextView) findViewById(R.id.red1Tv2);

        Relativecontent=(RelativeLayout)findViewById(R.id.Relativecontent);
        Relativecontent.setOnClickListener(this);


        /**
         * 地址管理
         */
        View addressManagement=findViewById(R.id.addressManagement);
        addressManagement.setOnClickListener(new UserCenterActivity.myOnclickListener());

        /**
         * 积分管理
         */
        View textView57=findViewById(R.id.textView57);
        textView57.setOnClickListener(new UserCenterActivity.myOnclickListener());

        /**
         * 钱包
         */
        View viewWallet=findViewById(R.id.viewWallet);
        viewWallet.setOnClickListener(new UserCenterActivity.myOnclickListener());

        /**
         * 客服电话
         */
        View callPhone=findViewById(R.id.callPhone);
        callPhone.setOnClickListener(new UserCenterActivity.myOnclickListener());


        /**
         * 检查更新
         */
        View checkVersion=findViewById(R.id.checkVersion);
        checkVersion.setOnClickListener(new UserCenterActivity.myOnclickListener());






    }

    @Override
    public void initData() {
        // The requests are issued from a new thread rather than the main thread. Replies come back
        // through mycallback and callback, which pass their counts to mHnadler for the UI update.
        new Thread(){
            public void run() {
                super.run();
                // Both requests send the same empty parameter map.
                Map<String,String> paramsMap=new HashMap<>();

                // Each URL is Constant1.BASE_URL followed by an endpoint path, RECEIVER for the
                // first count and RECEI for the second.
                httpUtil.postData(new StringBuffer().append(Constant1.BASE_URL)
                        .append(RECEIVER).toString(),paramsMap,mycallback);
                httpUtil.postData(new StringBuffer().append(Constant1.BASE_URL)
                        .append(RECEI).toString(),paramsMap,callback);
            };
        }.start();

    }

    @Override
    public void onClick(android.view.View v) {
        // These cases cover the order icons and the market entry, and each one opens its activity
        // with no extras.
        switch (v.getId()){



            case R.id.imgrec:
                Intent intent=new Intent(UserCenterActivity.this, NotReceiverActivity.class);
                UserCenterActivity.this.startActivity(intent);
                break;

            case R.id.comment:
                Intent intent1=new Intent(UserCenterActivity.this, Noevaluate.class);
                UserCenterActivity.this.startActivity(intent1);
                break;
            case R.id.imageView36:
                Intent intent3=new Intent(UserCenterActivity.this, HistoryOrderActivity.class);
                UserCenterActivity.this.startActivity(intent3);
                break;

            case R.id.market:
                Intent intent2=new Intent(UserCenterActivity.this, MarketContent.class);
                UserCenterActivity.this.startActivity(intent2);
                break;

        }

    }
    class myOnclickListener implements android.view.View.OnClickListener{

        @Override
        public void onClick(View v) {
            switch (v.getId()){

                case R.id.MyCollectionView://我的收藏
                    Intent myCollectionIntent=new Intent(UserCenterActivity.this,MyCollectionActivity.class);
                    UserCenterActivity.this.startActivity(myCollectionIntent);
                    break;

                case R.id.shelfManagement://上架管理
                    Intent shelfManagementIntent=new Intent(UserCenterActivity.this,ShelfManagementActivity.class);
                    UserCenterActivity.this.startActivity(shelfManagementIntent);
                    break;
                case R.id.addressManagement://地址管理
                    Intent addressManagementIntent=new Intent(UserCenterActivity.this,AddressManagementActivity.class);
                    UserCenterActivity.this.startActivity(addressManagementIntent);
                    break;
                case R.id.feedbackView://反馈
                    Intent feedbackViewIntent=new Intent(UserCenterActivity.this,FeedbackActivity.class);
                    UserCenterActivity.this.startActivity(feedbackViewIntent);
                    break;
                case R.id.textView57://积分管理
                    Intent pointsManagementIntent=new Intent(UserCenterActivity.this,PointsManagementActivity.class);
                    UserCenterActivity.this.startActivity(pointsManagementIntent);
                    break;
                case R.id.viewWallet://钱包
                    Intent WalletActivityIntent=new Intent(UserCenterActivity.this, com.valretec.artisan1.main.activity.shop.WalletActivity.class);
                    UserCenterActivity.this.startActivity(WalletActivityIntent);
                    break;
                case R.id.callPhone://客服电话
                    // ACTION_DIAL only opens the dialer with the number filled in, and the user
                    // places the call.
                    Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(it);
                    break;

                case R.id.checkVersion://检查更新
                    // Sends the installed versionCode, read from the package manager, to the
                    // server check.
                    checkVersion(getVersionCode(UserCenterActivity.this));
                    break;



            }

        }
    }

    /**
     * Both paths send message 1110 to handler, with KEY_RESULT telling success or failure. The
     * success path also carries the response body as KEY_MSG and is delayed by 500 ms.
     */
    private okhttp3.Callback checkVCode=new okhttp3.Callback(){
        @Override
        public void onFailure(Request request, IOException e) {
            Message msg= Message.obtain();
            msg.what=1110;
            Bundle data=new Bundle();
            data.putBoolean("KEY_RESULT",false);
            msg.setData(data);
            handler.sendMessage(msg);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            Message msg= Message.obtain();
            msg.what=1110;
            Bundle data=new Bundle();
            data.putBoolean("KEY_RESULT",true);
            // The body is read here on the callback thread, so the handler receives only the text.
            data.putString("KEY_MSG",response.body().string());
            msg.setData(data);
            handler.sendMessageDelayed(msg,500);
        }
    };
    public void checkVersion(int versionCode) {
        AccountService accountService=new AccountService(this);
        // The version code goes out as a string, and checkVCode receives the outcome.
        accountService.checkVersioncode(String.valueOf(versionCode),checkVCode);

    }
    /**
     * The handler is bound to the main looper, so receiveIsUpdate and its toasts and popup run on
     * the UI thread whichever thread the callback used.
     */
    private Handler handler=new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){

                case 1110:
                    receiveIsUpdate(msg);
                    break;
            }
        }
    };
    public void receiveIsUpdate(Message msg){
        try {
            // KEY_RESULT false means the request itself failed, and the network toast below is
            // shown.
            if (msg.getData().getBoolean("KEY_RESULT")){
                String rStr=msg.getData().getString("KEY_MSG");
                Log.e("MainPresenter", rStr);
                ServerReturn serverReturn=HttpUtil.parseServerReturn(rStr);
                Gson gson=new Gson();
                // A result containing the fixed phrase that the else branch shows as a toast means
                // there is no update. Any other result is parsed as ReturnUpdate JSON, and its
                // versionName is passed to showUpdate.
                if(!serverReturn.getResult().contains("你的版本已经为最新版本")){
                    ReturnUpdate returnUpdate=gson.fromJson(serverReturn.getResult(),ReturnUpdate.class);
                    showUpdate(returnUpdate.getVersionName());
                }else {

                    Toast.makeText(UserCenterActivity.this,"你的版本已经为最新版本",Toast.LENGTH_SHORT).show();

                }

            }else {
                Toast.makeText(UserCenterActivity.this,"网络异常", Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            // Any failure while parsing ends here and shows the retry toast instead of crashing,
            // for example a null ServerReturn or a result that is not valid ReturnUpdate JSON.
            Log.e("MainPresenter",e.toString());
            Toast.makeText(this,"网络异常，请稍后",Toast.LENGTH_SHORT).show();
        }

    }
    public static int getVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }
    /**
     * Looks up this app's own package. If the lookup throws, the error is printed and null is
     * returned.
     */
    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            return pi;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pi;
    }
    public void showUpdate(String url) {
        // The argument is a version name, not a URL. It forms the base of both the saved file name
        // and the download path.
        final String appName=url;
        View popupView= LayoutInflater.from(this).inflate(R.layout.activity_download02,null);
        final PopupWindow popupWindow=new PopupWindow(popupView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,true);
        popupWindow.setFocusable(false);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(),(Bitmap)null));


        Button btnUpdate= (Button) popupView.findViewById(R.id.btnUpdate);
        btnUpdate.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Every Artisan and Customer row is deleted through LitePal before the download is
                // requested.
                DataSupport.deleteAll(Artisan.class);
                DataSupport.deleteAll(Customer.class);
                DownloadUtil downloadUtil=  new DownloadUtil(UserCenterActivity.this);
                // For a version name v2, the file is named v2.apk and fetched from
                // Constant.BASE_URL followed by /uploadfile/downs/v2.apk. This path uses Constant,
                // while the count requests use Constant1.
                downloadUtil.update(new StringBuffer().append(appName).append(".apk")
                                .toString()
                        ,new StringBuffer().append(Constant.BASE_URL)
                                .append("/uploadfile/downs/").append(appName).append(".apk").toString());
                popupWindow.dismiss();
            }
        });
        // The popup is centered over the viewMain view.
        popupWindow.showAtLocation((View) findViewById(R.id.viewMain), Gravity.CENTER,0,0);
    }
    /**
     * Endpoint path for the first count, which appears in the red1 badge.
     */
    public static final String RECEIVER="/front/tshop/order/listMyCount.do?";
    /**
     * A failed request does nothing, so the badge stays as it was.
     */
    private okhttp3.Callback mycallback=new okhttp3.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {

        }

        @Override
        public void onResponse(Response response) throws IOException {
            // Calls the static parseServerReturn through the instance, and a null result skips the
            // update.
            ServerReturn result=httpUtil.parseServerReturn(response.body().string());
            if (result!=null){
                if (HttpUtil.isStatusSuccess(result.getStatus())){
                    if (result.getResult()!=null){
                        result.getResult();
                        // A result of "[]" or an empty string means there is nothing to show, so
                        // the badge keeps its earlier state. Otherwise the raw result text, for
                        // example "3", becomes the badge text.
                        if (!result.getResult().equals("[]") && !result.getResult().isEmpty()) {
                            String num=result.getResult();
                            Message message=new Message();
                            Bundle mBundler=new Bundle();
                            mBundler.putString("num",num);
                            // what 1 makes mHnadler update red1.
                            message.what = 1;
                            message.setData(mBundler);
                            mHnadler.sendMessage(message);

                        }

                    }
                }
            }

        }
    };

    /**
     * Endpoint path for the second count, which is shown in the red12 badge.
     */
    public static final String RECEI ="/front/tshop/order/listNoCommentCount.do?";
    /**
     * Makes the same checks as mycallback and differs only in sending what 2, which targets red12.
     */
    private okhttp3.Callback callback=new okhttp3.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {

        }

        @Override
        public void onResponse(Response response) throws IOException {
            ServerReturn result=httpUtil.parseServerReturn(response.body().string());
            if (result!=null){
                if (HttpUtil.isStatusSuccess(result.getStatus())){
                    if (result.getResult()!=null){
                        result.getResult();
                        if (!result.getResult().equals("[]") && !result.getResult().isEmpty()) {
                            String num=result.getResult();
                            Message message=new Message();
                            Bundle mBundler=new Bundle();
                            mBundler.putString("num",num);
                            message.what = 2;
                            message.setData(mBundler);
                            mHnadler.sendMessage(message);

                        }
                    }
                }
            }
        }
    };
    /**
     * This Handler is created without a looper argument while the activity is built on the main
     * thread, so its messages run there and may touch the views. That is why the callbacks post
     * here instead of changing the badges directly.
     */
    private Handler mHnadler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String num;

            switch (msg.what) {
                case 1:
                    num=msg.getData().getString("num");
                        red1.setVisibility(View.VISIBLE);
                        red1Tv.setText(num);
                    break;
                case 2:
                    num=msg.getData().getString("num");
                        red12.setVisibility(View.VISIBLE);
                        red1Tv2.setText(num);
                        break;
                default:
                    break;
            }
        }
    };

    /**
     * initView assigns it before any click can reach it.
     */
    private android.view.View market;
}
