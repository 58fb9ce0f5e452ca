/*
 * Shows the personal center screen. It links the menu rows to other screens, loads the local
 * artisan or customer record into the presenter, and asks the server for wallet balance and
 * points, two order counts and the shop permission flag. Those four requests start on a worker
 * thread when message 5 reaches mHnadler, and the OkHttp callbacks report back through Messages,
 * so views are changed only in handleMessage. initData sends message 5 once, and every resume
 * after the first sends it again. The version check takes its own path through checkVCode, handler
 * and receiveIsUpdate, and can end in a popup that downloads an APK.
 */
package com.valretec.artisan1.main.activity.artisan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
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
import com.valretec.artisan1.main.activity.artisan.view.IFragment;
import com.valretec.artisan1.main.activity.artisan.view.IPersonalCenterView;
import com.valretec.artisan1.main.activity.artisan.repair.Noevaluate;
import com.valretec.artisan1.main.activity.shop.AddressManagementActivity;
import com.valretec.artisan1.main.activity.shop.PointsManagementActivity;
import com.valretec.artisan1.main.activity.shop.ShelfManagementActivity;
import com.valretec.artisan1.main.activity.shop.WalletBeen;
import com.valretec.artisan1.main.application.ArtisanApplication;
import com.valretec.artisan1.main.been.Artisan;
import com.valretec.artisan1.main.been.Customer;
import com.valretec.artisan1.main.been.Personalentity;
import com.valretec.artisan1.main.been.ReturnUpdate;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.decorator.OnClickListenerDecorator;
import com.valretec.artisan1.main.http.AccountService;
import com.valretec.artisan1.main.model.AccountModel;
import com.valretec.artisan1.main.model.impl.IAccountModel;
import com.valretec.artisan1.main.presenter.artisan.PersonalCenterPresenter;
import com.valretec.artisan1.main.util.Constant;
import com.valretec.artisan1.main.util.Constant1;
import com.valretec.artisan1.main.util.DialogUtil;
import com.valretec.artisan1.main.util.DoubleUtil;
import com.valretec.artisan1.main.util.DownloadUtil;
import com.valretec.artisan1.main.util.HttpUtil;
import com.valretec.artisan1.main.util.SelectLocalImgUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import org.litepal.crud.DataSupport;

/**
 * 个人中心
 *
 */
public class PersonalCenterFragment extends Fragment implements  IFragment, IPersonalCenterView, View.OnClickListener {

    private String TAG = "PersonalCenterFragment";
    private View view;
    private HttpUtil httpUtil = null;
    private TextView txtTitle = null;
    private ImageView imgPortraitSmall = null;
    private TextView txtArtisanStatus = null;
    /**
     * Dialog the presenter drives through showProgressDialog and dismissProgressDialog; it is
     * created on first use and reused afterwards.
     */
    private ProgressDialog dialogProgress = null;
    /**
     * Blocking wait dialog that initData shows while the profile request runs; it closes when
     * message 4 or 6 arrives, on the back key, or in onDestroy.
     */
    private ProgressDialog Progress = null;
    private PersonalCenterPresenter presenterPersonalCenter = null;
    private String localImgPath = null;
    private Artisan artisan = null;
    private IAccountModel accountModel = null;
    private Customer customer = null;
    private boolean isArtisanStatus = false;
    private TextView txtName = null;
    private TextView version = null;
    private TextView idCard = null;
    /**
     * False until the first onResume, so that resume does not repeat the refresh initData has just
     * queued; every later resume sends message 5 again.
     */
    private Boolean isFrist = false;
    private DialogUtil progress;       //加载进度条
    /**
     * These endpoint paths are appended to Constant1.BASE_URL when message 5 runs; PERSONAL
     * answers with the profile that carries the shop permission flag.
     */
    private static final String PERSONAL = "/front/customer/getCustomerDetail.do";
    public static final String RECEI = "/front/tshop/order/listNoCommentCount.do?";    //  内容评论
    public static final String RECEIVER = "/front/tshop/order/listMyCount.do?";       //接单
    private ImageView imgrec;
    private ImageView comment;
    private ImageView imageView36;
    private TextView textView56;
    private TextView textView57;
    private RelativeLayout Relativecontent;
    /**
     * Badge for the count returned by RECEIVER, handled as message 1.
     */
    private FrameLayout red1;
    private TextView red1Tv;
    private TextView red1Tv2;
    /**
     * Badge for the count returned by RECEI, handled as message 2.
     */
    private FrameLayout red12;
    /**
     * Its reply is parsed as WalletBeen in rListResult.
     */
    private static String FindMyBalance="/front/wallet/findMyBalance.do?";//查询积分钱
    /**
     * Written on the OkHttp callback thread just before message 4 is sent, and read only in
     * handler case 4.
     */
    Personalentity mPersonalEntity;
    /**
     * The market entry and shelfManagement are shown only when the profile's shop permission flag
     * is 1.
     */
    private View market;
    private RelativeLayout shelfManagement;
    /**
     * Builds the view and runs setup in a fixed order. initView comes first because it creates
     * httpUtil and looks up every view that the message-5 refresh and its handlers touch; initData
     * follows, then the profile-update receiver. The view is kept in a field because showUpdate
     * later looks up viewMain in it.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_user_center, container,
                false);
        this.view = view;
        initView(view);
        initData();
        registerBroadcastReceiver();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped on the first resume because onCreateView has already queued message 5 through
        // initData.
        if (isFrist) {
            mHnadler.sendEmptyMessage(5);
        } else {
            isFrist = true;
        }
    }

    /**
     * Unregisters the receiver that onCreateView registered on the same activity, and closes both
     * progress dialogs so they do not outlive the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(myBroadcastReceiver);
        dismissProgressDialog();
        DialogUtil.dismissDialog(Progress);
    }

    /**
     * Finds the views and attaches three kinds of click handling. Wallet, points, shop,
     * favourites, address, feedback, hotline and update check each get a new myOnclickListener.
     * Profile, portrait, security, referral, identity card, logout and back share the decorated
     * myOnClickListener. The order icons, their labels and the market entry are handled by the
     * fragment itself. Also creates httpUtil.
     */
    public void initView(View view) {
        progress = new DialogUtil();
        /**
         * 积分管理
         */
        View View5 = view.findViewById(R.id.View5);
        View5.setOnClickListener(new myOnclickListener());
        textView56 = (TextView) view.findViewById(R.id.textView56);
        textView57 = (TextView) view.findViewById(R.id.textView57);
        market = view.findViewById(R.id.market);
        market.setOnClickListener(this);
        imgrec = (ImageView) view.findViewById(R.id.imgrec);
        imgrec.setOnClickListener(this);
        comment = (ImageView) view.findViewById(R.id.comment);
        comment.setOnClickListener(this);
        httpUtil = new HttpUtil();
        imageView36 = (ImageView) view.findViewById(R.id.imageView36);
        imageView36.setOnClickListener(this);
        View imageView35 = view.findViewById(R.id.imageView35);
        imageView35.setOnClickListener(this);
        View textView58 = view.findViewById(R.id.textView58);
        textView58.setOnClickListener(this);
        View textView29 = view.findViewById(R.id.textView29);
        textView29.setOnClickListener(this);
        /**
         * 我的收藏
         */
        View MyCollectionView = view.findViewById(R.id.MyCollectionView);
        MyCollectionView.setOnClickListener(new myOnclickListener());
        /**
         * 意见反馈
         */
        View feedbackView = view.findViewById(R.id.feedbackView);
        feedbackView.setOnClickListener(new myOnclickListener());
        /**
         * 商城管理
         */
        shelfManagement = (RelativeLayout) view.findViewById(R.id.shelfManagement);
        shelfManagement.setOnClickListener(new myOnclickListener());
        red1= (FrameLayout) view.findViewById(R.id.red1);
        red1Tv = (TextView) view.findViewById(R.id.red1Tv);
        red12= (FrameLayout) view.findViewById(R.id.red12);
        red1Tv2 = (TextView) view.findViewById(R.id.red1Tv2);
        Relativecontent = (RelativeLayout) view.findViewById(R.id.Relativecontent);
        Relativecontent.setOnClickListener(this);
        /**
         * 地址管理
         */
        View addressManagement = view.findViewById(R.id.addressManagement);
        addressManagement.setOnClickListener(new myOnclickListener());
        // 查看我的钱包
        View viewWallet = view.findViewById(R.id.viewWallet);
        viewWallet.setOnClickListener(new myOnclickListener());
        // 拨打客服热线
        View callPhone = view.findViewById(R.id.callPhone);
        callPhone.setOnClickListener(new myOnclickListener());
        // 检查更新
        View checkVersion = view.findViewById(R.id.checkVersion);
        checkVersion.setOnClickListener(new myOnclickListener());

        // 查看个人信息
        View viewPersonalInformation = view
                .findViewById(R.id.viewPersonalInformation);
        viewPersonalInformation.setOnClickListener(myOnClickListener);

        // 是否为工匠模式身份
        isArtisanStatus = ArtisanApplication.isArtisanStatus();

        // 绑定头像图片
        imgPortraitSmall = (ImageView) view
                .findViewById(R.id.imgPortraitSmall);
        imgPortraitSmall.setOnClickListener(myOnClickListener);

        // 安全设置
        View viewSafeSettings = view.findViewById(R.id.viewSafeSettings);
        viewSafeSettings.setOnClickListener(myOnClickListener);

        // 推荐好友
        View viewRecommendArtisan = view
                .findViewById(R.id.viewRecommendArtisan);
        viewRecommendArtisan.setOnClickListener(myOnClickListener);

        // 名称
        txtName = (TextView) view.findViewById(R.id.txtName);

        // 看过我的工匠
        View viewSawMeArtisan = view.findViewById(R.id.viewSawMeArtisan);
        viewSawMeArtisan.setOnClickListener(myOnClickListener);

        // 退出登录按钮
        Button btnLogout = (Button) view.findViewById(R.id.btnLogout);
        btnLogout.setOnClickListener(myOnClickListener);

        // 返回、身份证认证、推荐工匠
        view.findViewById(R.id.btnBack).setOnClickListener(myOnClickListener);
        idCard = (TextView) view.findViewById(R.id.idCard);
        idCard.setOnClickListener(myOnClickListener);
        view.findViewById(R.id.viewIntroduceArtisan).setOnClickListener(myOnClickListener);

        // 版本号
        version = (TextView) view.findViewById(R.id.version);
        // Shows the label, a tab and the installed versionName, for example versionName 2.1
        // appears as the label, a tab, then 2.1.
        version.setText("中国工匠"+"\t"+getVersionName(getActivity()));

    }

    /**
     * Queues the refresh, builds the presenter, hands it the local account record and shows the
     * wait dialog.
     */
    public void initData() {
        // Only queued here: the handler runs it after this method has returned on the main thread,
        // so presenter and Progress are already set before any reply is handled.
        mHnadler.sendEmptyMessage(5);//查询积分和钱
        accountModel = new AccountModel();
        presenterPersonalCenter = new PersonalCenterPresenter(getActivity(),
                this);
        // The local record for the logged-in account id comes from the artisan table in artisan
        // mode and from the customer table otherwise.
        if (isArtisanStatus) {
            // 如果为工匠模式身份
            artisan = accountModel.queryArtisan(ArtisanApplication
                    .getAccountId());
            presenterPersonalCenter.setArtisanData(artisan);
        } else {
            // 如果为普通客户身份
            customer = accountModel.queryCustomer(ArtisanApplication
                    .getAccountId());
            presenterPersonalCenter.setCustomerData(customer);
        }
        // Created once and reused; the key listener lets the back key close this otherwise
        // non-cancelable dialog.
        if (Progress==null){
            Progress = DialogUtil
                    .showProgressDialog(getActivity(), "请稍等");
            Progress.setCancelable(false);
            Progress.setOnKeyListener(onKeyListener);
        }else {
            Progress.show();
        }
    }

    /**
     * 返回版本名
     * @param context
     * @return
     */
    public static String getVersionName(Context context){
        return getPackageInfo(context).versionName;
    }

    /**
     * 返回版本号
     * @param context
     * @return
     */
    public static int getVersionCode(Context context){
        return getPackageInfo(context).versionCode;
    }

    /**
     * Looks up this app's own package. If the lookup throws, the stack trace is printed and null
     * is returned.
     */
    private static PackageInfo getPackageInfo(Context context){
        PackageInfo pi = null;
        try{
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        }catch (Exception e){
            e.printStackTrace();
        }
        return pi;
    }



    /**
     * Dispatches by the clicked view's id, and ids not listed do nothing. Most cases only start a
     * screen; the update check passes the installed versionCode to checkVersion.
     */
    class myOnclickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.viewWallet:

                    Intent WalletActivityIntent
                            = new Intent(getActivity(), com.valretec.artisan1.main.activity.shop.WalletActivity.class);
                    startActivity(WalletActivityIntent);
                    break;
                case R.id.callPhone:
                    // ACTION_DIAL only opens the dialer with the number filled in, and the user
                    // still places the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:4001234567"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    break;
                case R.id.View5:
                    Intent pointsManagementIntent
                            = new Intent(getActivity(), PointsManagementActivity.class);
                    startActivity(pointsManagementIntent);
                    break;
                case R.id.shelfManagement:
                    Intent shelfManagementIntent =
                            new Intent(getActivity(), ShelfManagementActivity.class);
                    startActivity(shelfManagementIntent);
                    break;
                case R.id.MyCollectionView:
                    Intent myCollectionIntent =
                            new Intent(getActivity(), MyCollectionActivity.class);
                    startActivity(myCollectionIntent);
                    break;
                case R.id.addressManagement:
                    Intent addressManagementIntent =
                        new Intent(getActivity(), AddressManagementActivity.class);
                    startActivity(addressManagementIntent);
                    break;
                case R.id.feedbackView:
                    Intent feedbackViewIntent =
                            new Intent(getActivity(), FeedbackActivity.class);
                    startActivity(feedbackViewIntent);
                    break;
                case R.id.checkVersion:
                    // The answer comes back later through checkVCode and handler, not from this
                    // call.
                    checkVersion(getVersionCode(getActivity()));
                    break;
            }
        }
    }

    /**
     * Clicks that go to the presenter or leave this screen. The listener is wrapped in
     * OnClickListenerDecorator before use, and the profile row and the portrait both open the same
     * personal information screen.
     */
    private View.OnClickListener myOnClickListener = new OnClickListenerDecorator(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnBack: // 返回按钮
                    // Replaces this fragment with a new MainFragment in the host activity's
                    // frameLayout_main container.
                    getFragmentManager().beginTransaction().replace(R.id.frameLayout_main, new MainFragment()).commit();
                    break;
                case R.id.viewPersonalInformation:
                    // 个人信息
                    presenterPersonalCenter.goToPersonalInformation();
                    break;
                case R.id.imgPortraitSmall:
                    // 头像
                    presenterPersonalCenter.goToPersonalInformation();
                    break;
                case R.id.idCard:
                    // 身份证
                    presenterPersonalCenter.goToIdcardView();
                    break;
                case R.id.viewSawMeArtisan:
                    // 看过我的工匠
                    presenterPersonalCenter.goToSawMeArtisan();
                    break;
                case R.id.viewIntroduceArtisan:
                    // 推荐工匠
                    presenterPersonalCenter.goToIntroduceArtisan();
                    break;
                case R.id.viewRecommendArtisan:
                    presenterPersonalCenter.goToRecommendView();
                    break;
                case R.id.viewSafeSettings:
                    // 安全设置
                    presenterPersonalCenter.goToSafeSettings();
                    break;
                case R.id.btnLogout:
                    // 退出
                    presenterPersonalCenter.actionClickLogout();
                    break;
            }
        }
    });

    /**
     * Registered on the host activity, so it must stay paired with the unregister in onDestroy.
     */
    private void registerBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("artisan.ACTION_UPDATE_PROFILE");
        getActivity().registerReceiver(myBroadcastReceiver, intentFilter);
    }

    /**
     * Re-reads the local account record after a profile-update broadcast. If no record is found,
     * nothing is passed on and the previous data stays on screen.
     */
    private android.content.BroadcastReceiver myBroadcastReceiver
            = new android.content.BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("artisan.ACTION_UPDATE_PROFILE")) {
                // 更新头像
                if (isArtisanStatus) {
                    artisan = accountModel.queryArtisan(ArtisanApplication
                            .getAccountId());
                    if (artisan != null) {
                        presenterPersonalCenter.setArtisanData(artisan);
                    }
                } else {
                    customer = accountModel.queryCustomer(ArtisanApplication
                            .getAccountId());
                    if (customer != null) {
                        presenterPersonalCenter.setCustomerData(customer);
                    }
                }
            }
        }
    };

    /**
     * Handles the local image picker result, request 1111. The returned URI is turned into a file
     * path; the image is shown in the small portrait at once and then uploaded by the presenter.
     * If no path can be resolved, nothing happens.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1111: 选择本地图片
        if (requestCode == 1111 && resultCode == Activity.RESULT_OK && data != null) {
            if (data != null && data.getData() != null) {
                Uri uri = data.getData();
                localImgPath = SelectLocalImgUtil.getPath(getActivity(), uri);
                if (localImgPath != null) {
                    presenterPersonalCenter.showImgLocal(localImgPath, imgPortraitSmall);
                    presenterPersonalCenter.uploadPortrait(localImgPath);
                }
            }
        }
    }

    @Override
    public void setTitle(String title) {
        txtTitle.setText(title);
    }

    @Override
    public ImageView getImagePortraitSmall() {
        return imgPortraitSmall;
    }

    @Override
    public TextView getTxtName() {
        return txtName;
    }

    @Override
    public void setArtisanStatus(String statusStr) {
        txtArtisanStatus.setText(new StringBuffer().append("(").append(statusStr).append(")").toString());
    }

    /**
     * Reuses the same dialog on later calls, so only the first call sets cancelable and the key
     * listener.
     */
    @Override
    public void showProgressDialog() {
        if (dialogProgress == null) {
            dialogProgress = DialogUtil
                    .showProgressDialog(getActivity(), getString(R.string.loading));
            dialogProgress.setCancelable(false);
            dialogProgress.setOnKeyListener(onKeyListener);
        } else {
            dialogProgress.show();
        }
    }

    /**
     * Reacts only to the key-down of the back key and closes Progress. Returning false leaves the
     * event to the dialog's default handling.
     */
    private DialogInterface.OnKeyListener onKeyListener
            = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                Progress.dismiss();
            }
            return false;
        }
    };

    @Override
    public void dismissProgressDialog() {
        DialogUtil.dismissDialog(dialogProgress);
    }

    /**
     *
     * 查询钱和积分
     * */
    private okhttp3.Callback checkPointcallback = new okhttp3.Callback() {
        // A network failure becomes message 3 with KEY_RESULT false and no KEY_MSG, which
        // rListResult shows as the generic failure toast.
        @Override
        public void onFailure(Request request, IOException e) {
           Message msg=Message.obtain();
            msg.what = 3;
            Bundle data = new Bundle();
            data.putBoolean("KEY_RESULT", false);
            msg.setData(data);
            mHnadler.sendMessage(msg);
        }


        // Runs on OkHttp's thread, so it only packs the outcome into message 3. A success status
        // gives true with the result JSON; a failed status that has a result text gives false with
        // that text for the toast; an unparseable reply gives false alone.
        @Override
        public void onResponse(Response response) throws IOException {
            Message msg=Message.obtain();
            msg.what = 3;
            Bundle data = new Bundle();
            ServerReturn serverReturn = HttpUtil.parseServerReturn(response
                    .body().string());
            if (serverReturn != null
                    && HttpUtil.isStatusSuccess(serverReturn.getStatus())) {
                Log.e(TAG, "serverReturn:" + serverReturn.toString());
                data.putBoolean("KEY_RESULT", true);
                data.putString("KEY_MSG", serverReturn.getResult());
            } else if (serverReturn != null
                    && serverReturn.getResult() != null) {
                data.putBoolean("KEY_RESULT", false);
                data.putString("KEY_MSG", serverReturn.getResult());
            } else {
                data.putBoolean("KEY_RESULT", false);
            }
            msg.setData(data);
            mHnadler.sendMessage(msg);

        }
    };

    /**
     * 内容评论
     *查询我的订单数量
     */
    private okhttp3.Callback callback = new okhttp3.Callback() {
        // A failed request leaves the not-evaluated badge as it was.
        @Override
        public void onFailure(Request request, IOException e) {
        }
        // Sends message 2 only when the result is a non-empty text other than "[]"; the handler
        // reads it as a whole number such as "3". Any other reply leaves the badge unchanged.
        @Override
        public void onResponse(Response response) throws IOException {
            ServerReturn serverReturn = HttpUtil.parseServerReturn(response.body().string());
            if (serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus())) {
                if (serverReturn.getResult() != null ) {
                    if (!serverReturn.getResult().equals("[]") && !serverReturn.getResult().isEmpty()) {
                        String num = serverReturn.getResult();
                        Message message = new Message();
                        Bundle mBundler = new Bundle();
                        mBundler.putString("num", num);
                        message.what = 2;
                        message.setData(mBundler);
                        mHnadler.sendMessage(message);
                    }
                }
            }
        }
    };
    /**
     * 接单
     * 查询我的订单数量
     */
    private okhttp3.Callback mycallback = new okhttp3.Callback() {
        // A failed request leaves the not-received badge as it was.
        @Override
        public void onFailure(Request request, IOException e) {
        }

        // Same filtering as the comment-count callback, but the count is delivered as message 1
        // for badge red1.
        @Override
        public void onResponse(Response response) throws IOException {
            ServerReturn serverReturn = HttpUtil.parseServerReturn(response.body().string());
            if (serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus())) {
                if (serverReturn.getResult() != null ) {
                    if (!serverReturn.getResult().equals("[]") && !serverReturn.getResult().isEmpty()) {
                        String num = serverReturn.getResult();
                        Message message = new Message();
                        Bundle mBundler = new Bundle();
                        mBundler.putString("num", num);
                        message.what = 1;
                        message.setData(mBundler);
                        mHnadler.sendMessage(message);
                    }
                }
            }
        }
    };
    /**
     * 查询个人信息
     */
    private okhttp3.Callback personalcallback = new okhttp3.Callback() {
        // A failure is reported as message 6, which hides the shop entries and closes Progress.
        @Override
        public void onFailure(Request request, IOException e) {
            mHnadler.sendEmptyMessage(6);
        }
        // A usable profile is stored in mPersonalEntity before message 4 is sent, so the handler
        // reads it complete. A failed status, a null result, an empty result or "[]" falls through
        // to message 6.
        @Override
        public void onResponse(Response response) throws IOException {
            ServerReturn serverReturn = HttpUtil.parseServerReturn(response.body().string());
            if (serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus())) {
                if (serverReturn.getResult() != null ) {
                    if (!serverReturn.getResult().equals("[]") && !serverReturn.getResult().isEmpty()) {
                        Gson gson = new Gson();
                        mPersonalEntity
                                = gson.fromJson(serverReturn.getResult(), Personalentity.class);
                        mHnadler.sendEmptyMessage(4);
                        return;
                    } } }
            mHnadler.sendEmptyMessage(6);
        }
    };

    /**
     * 处理查询结果并判断权限
     */
    private Handler mHnadler = new Handler() {
        // Uses the looper of the thread that constructs the fragment, and the callbacks post here
        // so views change on that thread: 1 and 2 update the order badges, 3 the wallet figures, 4
        // and 6 the shop entries, and 5 starts the refresh.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // For example, "3" shows badge red1 with the text 3, while "0" hides it; the text
                // is set in both cases.
                case 1:
                    String  value = msg.getData().getString("num");
                    int num = Integer.valueOf(value);
                    if (num!=0){
                        red1.setVisibility(View.VISIBLE);
                    }else {
                        red1.setVisibility(View.GONE);
                    }
                    red1Tv.setText(value);
                    break;
                // Same rule for the not-evaluated count on badge red12.
                case 2:
                    String values = msg.getData().getString("num");
                    int nums = Integer.valueOf(values);
                    if (nums!=0){
                        red12.setVisibility(View.VISIBLE);
                    }else {
                        red12.setVisibility(View.GONE);
                    }
                    red1Tv2.setText(values);
                    break;
                case 3:
                    rListResult(msg);
                    break;
                // A null or 0 permission flag hides both shop entries, 1 shows them, and any other
                // value leaves their visibility unchanged. Progress closes in every case, because
                // initData's wait dialog stands for this profile reply.
                case 4:  //商城管理
                    if (mPersonalEntity.getIsShopAuthority()==null) {
                        market.setVisibility(View.GONE);
                        shelfManagement.setVisibility(View.GONE);
                    }else if (mPersonalEntity.getIsShopAuthority()==0||mPersonalEntity.getIsShopAuthority()==null ){
                        market.setVisibility(View.GONE);
                        shelfManagement.setVisibility(View.GONE);
                    }else if (mPersonalEntity.getIsShopAuthority()==1){
                        market.setVisibility(View.VISIBLE);
                        shelfManagement.setVisibility(View.VISIBLE);
                    }
                    Progress.dismiss();
                    break;
                // Profile unavailable, so the shop entries are hidden and the wait ends.
                case 6:
                    market.setVisibility(View.GONE);
                    shelfManagement.setVisibility(View.GONE);
                    Progress.dismiss();
                    break;
                // The four requests are made from a new worker thread instead of the handler's own
                // thread, and they share one empty parameter map. Replies come back as message 3
                // for the balance, 1 for RECEIVER, 4 or 6 for the profile and 2 for RECEI; a
                // failed count request sends nothing.
                case 5:
                    new Thread(){
                        @Override
                        public void run() {
                            super.run();
                            Map<String,String> paramsMap=new HashMap<>();

                            httpUtil.postData(new StringBuffer().append(Constant1.BASE_URL).append(FindMyBalance).toString(), paramsMap, checkPointcallback);

                            httpUtil.postData(new StringBuffer().append(Constant1.BASE_URL).append(RECEIVER).toString(), paramsMap, mycallback);

                            httpUtil.postData(new StringBuffer().append(Constant1.BASE_URL).append(PERSONAL).toString(), paramsMap, personalcallback);

                            httpUtil.postData(new StringBuffer().append(Constant1.BASE_URL).append(RECEI).toString(), paramsMap, callback);

                        }
                    }.start();
                    break;
            }
        }
    };

    /**
     * 查询积分和钱返回的数据
     * @param msg
     */
    private void rListResult(Message msg) {
        try {
            boolean result = msg.getData().getBoolean("KEY_RESULT");
            String message = msg.getData().getString("KEY_MSG");
            Log.e(TAG, String.valueOf(message));
            if (result) {
                Gson gson = new Gson();
                WalletBeen walletBeen = gson.fromJson(message, WalletBeen.class);
                textView56.setText("" + DoubleUtil.getDouble(walletBeen.getAvailableMoney()));
                textView57.setText("" + DoubleUtil.getDouble(walletBeen.getIntegral()));
            } else {
                if (message != null) {
                    Log.e(TAG, message);
                    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转
     * */
    @Override
    public void onClick(View v) {
        // Each order type has an icon and a label that open the same screen: imgrec and textView58
        // the not-received list, comment and textView29 the not-evaluated list, imageView36 and
        // imageView35 the order history. The market entry opens MarketContent.
        switch (v.getId()) {
            case R.id.imgrec:
                Intent intent = new Intent(getActivity(), NotReceiverActivity.class);
                startActivity(intent);
                break;
            case R.id.textView58:
                Intent intent5 = new Intent(getActivity(), NotReceiverActivity.class);
                startActivity(intent5);
                break;
            case R.id.comment:
                Intent  intent1 = new Intent(getActivity(),Noevaluate.class);
                startActivity(intent1);
                break;
            case R.id.textView29:
                Intent  intent6 = new Intent(getActivity(),Noevaluate.class);
                startActivity(intent6);
                break;
            case R.id.imageView36:
                Intent  intent2 = new Intent(getActivity(),HistoryOrderActivity.class);
                startActivity(intent2);
                break;
            case R.id.imageView35:
                Intent  intent3 = new Intent(getActivity(),HistoryOrderActivity.class);
                startActivity(intent3);
                break;
            case R.id.market:
                Intent  intent4 = new Intent(getActivity(),MarketContent.class);
                startActivity(intent4);
                break;
        }
    }


    /**
     * 版本更新
     */
    public void checkVersion(int code) {
        // The installed versionCode is sent as a decimal string, so 12 goes out as "12".
        AccountService accountService = new AccountService(this.getActivity());
        accountService.checkVersioncode(String.valueOf(code), checkVCode);
    }

    /**
     * Both outcomes become message 1110 on handler. A reply is posted with a 500 ms delay, while a
     * failure is posted without delay. The body is read here on OkHttp's thread because an OkHttp
     * response body can be consumed only once.
     */
    private okhttp3.Callback checkVCode = new okhttp3.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            Message msg = Message.obtain();
            msg.what = 1110;
            Bundle data = new Bundle();
            data.putBoolean("KEY_RESULT", false);
            msg.setData(data);
            handler.sendMessage(msg);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            Message msg = Message.obtain();
            msg.what = 1110;
            Bundle data = new Bundle();
            data.putBoolean("KEY_RESULT", true);
            data.putString("KEY_MSG", response.body().string());
            msg.setData(data);
            handler.sendMessageDelayed(msg, 500);
        }
    };

    /**
     * Bound explicitly to the main looper, so receiveIsUpdate can show toasts and the popup
     * whichever thread posted the message.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1110:
                    receiveIsUpdate(msg);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Chooses among three outcomes. The server's latest-version text gives a toast. Any other
     * result is read as ReturnUpdate, and a plain-file-name versionName opens the update popup. A
     * failed request gives the 网络异常 toast. Any exception, for example from an unparseable reply,
     * ends in the 网络异常，请稍后 toast.
     */
    public void receiveIsUpdate(Message msg){
        try {
            boolean result = msg.getData().getBoolean("KEY_RESULT");
            if (result) {
                String rStr = msg.getData().getString("KEY_MSG");
                Log.e("MainPresenter",rStr);
                ServerReturn serverReturn = HttpUtil.parseServerReturn(rStr);
                Gson gson = new Gson();
                // The up-to-date case is recognised by this text inside the result, not by a
                // status code.
                if (!serverReturn.getResult().contains("你的版本已经为最新版本")) {
                    ReturnUpdate returnUpdate = gson.fromJson(serverReturn.getResult(), ReturnUpdate.class);
                    // The version name becomes both a local file name and part of the download
                    // URL, so it is checked before use.
                    if (isPlainFileName(returnUpdate.getVersionName())) {
                        showUpdate(returnUpdate.getVersionName());
                    } else {
                        Toast.makeText(getActivity(), "网络异常，请稍后", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "你的版本已经为最新版本", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.e("MainPresenter",e.toString());
            Toast.makeText(getActivity(), "网络异常，请稍后", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Accepts only a non-empty name without '/', '\\' or NUL. For example "v2" passes, "../v2"
     * fails on its '/', and null or "" fail at once.
     */
    private static boolean isPlainFileName(String name) {
        return name != null && !name.isEmpty()
                && name.indexOf('/') < 0 && name.indexOf('\\') < 0 && name.indexOf('\0') < 0;
    }

    /**
     * Shows a full-screen popup built from activity_download02, centred on viewMain. Its button
     * clears the local Artisan and Customer tables and hands the download to DownloadUtil.
     */
    public void showUpdate(final String versionName) {
        final String appName = versionName;
        View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_download02, null);
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setFocusable(false);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable, even one with no bitmap, lets outside touches dismiss the popup
        // on older platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));

        Button btnUpdate = (Button) popupView.findViewById(R.id.btnUpdate);
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both local account tables are emptied before the download starts, so no saved
                // artisan or customer record remains on the device.
                DataSupport.deleteAll(Artisan.class);
                DataSupport.deleteAll(Customer.class);
                DownloadUtil downloadUtil = new DownloadUtil(getActivity());
                // The file name and the URL both come from the version name: "v2" gives v2.apk,
                // fetched from Constant.BASE_URL followed by /uploadfile/downs/v2.apk. This uses
                // Constant.BASE_URL, not the Constant1.BASE_URL of the refresh requests.
                downloadUtil.update(new StringBuffer().append(appName).append(".apk").toString(), new StringBuffer().append(Constant.BASE_URL).append("/uploadfile/downs/").append(appName).append(".apk").toString());
                popupWindow.dismiss();
            }
        });
        // Anchored on viewMain inside this fragment's own view, which onCreateView stored in the
        // view field.
        popupWindow.showAtLocation((View) view.findViewById(R.id.viewMain), Gravity.CENTER, 0, 0);
    }

}
