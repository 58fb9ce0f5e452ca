/*
 * Hosts the artisan-side main screen: a bottom bar whose tabs swap fragments in one container,
 * plus the dialogs and popups that a MainPresenter asks for through IMainView. onCreate builds the
 * views, then the data (which creates the presenter and registers the broadcast receiver), starts
 * the update service, asks the presenter to check the installed version code, and 500 ms later
 * runs the account check in isArtisan. Broadcasts and delayed Handler messages lead back into the
 * same tab-switching and account-check code. The location service runs from onStart until
 * onDestroy, and a three-step guide overlay appears on first launch.
 */
package com.valretec.artisan1.main.activity.artisan;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IActivity;
import com.valretec.artisan1.main.activity.artisan.view.IMainView;
import com.valretec.artisan1.main.activity.artisan.repair.MaterialShopFragment;
import com.valretec.artisan1.main.activity.customer.ApplyArtisanActivity;
import com.valretec.artisan1.main.adapter.AnnounceAdapter;
import com.valretec.artisan1.main.been.Artisan;
import com.valretec.artisan1.main.been.Customer;
import com.valretec.artisan1.main.been.Msg;
import com.valretec.artisan1.main.database.MySharePreference;
import com.valretec.artisan1.main.model.AccountModel;
import com.valretec.artisan1.main.presenter.artisan.MainPresenter;
import com.valretec.artisan1.main.service.ArtisanLocationService;
import com.valretec.artisan1.main.service.UpdateService;
import com.valretec.artisan1.main.util.Constant;
import com.valretec.artisan1.main.util.DialogUtil;
import com.valretec.artisan1.main.util.DownloadUtil;
import com.valretec.artisan1.main.util.LoadMoreUtil;
import com.valretec.artisan1.main.util.SystemBarTintManagerUtil;
import com.google.gson.Gson;

import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * Acts as both the screen (IActivity: initView then initData) and the view that MainPresenter
 * drives (IMainView). Fields declared after onCreate are still fields, so they are ready before
 * any method runs.
 */
public class MainActivity extends FragmentActivity implements IActivity, IMainView {
    private MySharePreference mySharePreference;
    private TextView txtCity = null;
    private TextView txtName = null;
    private TextView txtWorkStatus = null;
    private ImageButton btnMore = null;
    private ListView listView = null;
    private LoadMoreListViewContainer loadMoreListViewContainer = null;
    private PtrFrameLayout mPtrFrameLayout;
    private ProgressDialog dialogProgress = null;
    private AlertDialog dialogNewOrder = null;
    private List<Msg> notificationList = null;
    private AnnounceAdapter announceAdapter = null;
    private MainPresenter presenterMain = null;
    private Intent intentLocService = null;
    private BDLocation location = null;
    private Gson gson = new Gson();
    private FragmentManager mFragmentManager = null;
    private FragmentTransaction mTransaction = null;
    private View layout_my = null;
    private ImageView img_my = null;
    private TextView txt_my = null;
    private View viewMain = null;
    /**
     * Step of the first-launch guide overlay: 1, 2 and 3 pick the image shown, and a tap on step 3
     * closes the overlay.
     */
    private int statu = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this line has to stay above
        // it.
        this.requestWindowFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.activity_new_main);
        mySharePreference = new MySharePreference(this);
        // UpdateService is started on every creation; startService on a service that is already
        // running delivers a new start command rather than a second instance.
        Intent intentS = new Intent(this, UpdateService.class);
        startService(intentS);
        // initView must run before initData, because initData styles botton_main and txt_artisan,
        // which initView looks up.
        initView();
        initData();
        // 系统颜色栏
        SystemBarTintManagerUtil systemBarTintManagerUtil = new SystemBarTintManagerUtil(this);
        systemBarTintManagerUtil.setSystemBarTin();
        Log.e("版本号", "" + getVersionCode(this));
        // presenterMain only exists after initData, so this call must stay below it.
        presenterMain.checkVersionCode(getVersionCode(this));
        // Replaces the AccountModel that initData just created; isArtisan and the receiver both
        // use whichever instance is current.
        accountModel = new AccountModel();

        // Push messaging is set up with the application context so that it does not hold a
        // reference to this activity.
        JPushInterface.init(getApplicationContext());

        // 延时0.5秒检查微信绑定及工匠资料

        mHandler.sendEmptyMessageDelayed(3, 500);
        // Runs after initView, because addGuideImage reads viewMain's parent.
        addGuideImage(R.drawable.img_guide3);

    }

    /**
     * Filled from MySharePreference by isArtisan, or lazily by the "success" broadcast; an empty
     * or blank value means the account is not logged in through a unionid.
     */
    private String unionid;
    private AccountModel accountModel;

    /**
     * 添加引导图片
     *
     * @param guideResourceId 引导图
     */
    public void addGuideImage(int guideResourceId) {
        // Resets the guide to its first step each time an overlay is added.
        statu = 1;
        mySharePreference = new MySharePreference(this);
        final ViewParent viewParent = viewMain.getParent();

        // The overlay is added only on first launch and only when viewMain sits directly in a
        // FrameLayout; any other parent leaves the method without doing anything.
        if (mySharePreference.getIsFrist() && viewParent instanceof FrameLayout) {
            final FrameLayout frameLayout = (FrameLayout) viewParent;
            // A resource id of 0 means no guide image, so nothing is added.
            if (guideResourceId != 0) {
                frameLayout.setFitsSystemWindows(true);
                // FILL_PARENT on both axes makes the overlay cover the whole frame and take every
                // touch meant for the views under it.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);

                final View view = LayoutInflater.from(this).inflate(
                        R.layout.view_guide, null, false);
                final ImageView guideImage = (ImageView) view.findViewById(R.id.guideImg);
                view.setLayoutParams(params);

                guideImage.setScaleType(ImageView.ScaleType.FIT_XY);
                guideImage.setImageResource(guideResourceId);


                // Each tap moves one step: step 1 shows img_guide2 and sets 2, step 2 shows
                // img_guide1 and sets 3, and step 3 saves the first-launch flag as false and
                // removes the overlay. Three taps close it, and the first-launch check then fails
                // on later starts.
                guideImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (statu) {
                            case 1:
                                guideImage.setImageResource(R.drawable.img_guide2);
                                statu = 2;
                                break;
                            case 2:
                                guideImage.setImageResource(R.drawable.img_guide1);
                                statu = 3;
                                break;
                            case 3:
                                mySharePreference.saveIsFirst(false);
                                frameLayout.removeView(view);
                                break;

                        }
                    }
                });

                // Added last, so the overlay is drawn above viewMain, which is already in the
                // frame.
                frameLayout.addView(view);

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sent on every resume, including the first one after onCreate, so listeners elsewhere can
        // log in again whenever the screen comes back.
        sendBroadcast(new Intent("ARTISAN.ACTION_RELOGIN"));
    }

    /**
     * Message codes: 0 clears the double-back exit flag, 1 switches to the main tab (the "finish"
     * broadcast posts it after 50 ms), and 3 runs the account check that onCreate schedules. Any
     * other code is ignored.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    isExit = false;
                    break;
                case 1:
                    tiMain();
                    break;
                case 3:
                    Log.e("1", "哎呦呦");
                    isArtisan();
                    break;
            }
        }
    };

    /**
     * Decides where to send the user. With a unionid: if the customer has no phone, or the phone
     * is the placeholder text, BindingPhoneActivity opens; otherwise ApplyArtisanActivity opens
     * when no artisan record is linked to the unionid. Without a unionid, the artisan record is
     * looked up by the stored account id, and when it is missing a dialog that cannot be cancelled
     * leads to ApplyArtisanActivity.
     */
    private void isArtisan() {
        Log.e("绑定", " 123");
        unionid = mySharePreference.getUnionid();
        int customerId = mySharePreference.getAccountId();
        // trim() treats a unionid made only of spaces the same as an empty one, so "  " takes the
        // account-id branch.
        if(unionid!=null&&!unionid.trim().isEmpty()){
            // tempCustomer is used without a null check, so queryWXId must return a Customer for
            // any stored unionid.
            Customer tempCustomer = accountModel.queryWXId(unionid);
            if(tempCustomer.getPhone()!=null){
                // The phone value "无" is handled the same as a null phone: the number still has to
                // be bound.
                if (tempCustomer.getPhone().equals("无")){
                    Intent intent = new Intent(MainActivity.this, BindingPhoneActivity.class);
                    startActivity(intent);
                }else{
                    Artisan artisan = accountModel.queryWxArtisan(unionid);
                    if (artisan == null) {
                        Intent intent = new Intent(this, ApplyArtisanActivity.class);
                        startActivity(intent);
                    }
                }
            }else{
                Intent intent = new Intent(MainActivity.this, BindingPhoneActivity.class);
                startActivity(intent);
            }
        }else{
            Artisan myArtisan = accountModel.queryArtisan(customerId);
            if (myArtisan == null) {
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
                // With setCancelable(false), back and outside taps do not close the dialog, so the
                // user can only leave through the "我要完善" button.
                builder.setCancelable(false);
                builder.setTitle("提示")
                        .setMessage("     为了保证账号安全及收入权益,请完善个人信息。")
                        .setNegativeButton("我要完善",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        Intent intent = new Intent(MainActivity.this, ApplyArtisanActivity.class);
                                        startActivity(intent);
                                    }
                                });

                // Resets the bottom bar and shows the main tab again if the dialog is cancelled by
                // other means.
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        setBottonStatus();
                        botton_main.setImageResource(R.drawable.imgmain_selected);
                        mFragmentManager.beginTransaction().replace(R.id.frameLayout_main, new MainFragment()).commit();
                    }
                }).show();
            }
        }
    }

    /**
     * Throws if getPackageInfo returns null, because versionName is read directly.
     */
    public static String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    /**
     * Gives the integer versionCode that onCreate sends to the presenter.
     */
    public static int getVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }

    /**
     * Looks up this app's own package. On any exception it prints the stack trace and returns
     * null, since pi is still null at that point.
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

    @Override
    protected void onStart() {
        super.onStart();
        // Started in onStart, so it runs again every time the activity becomes visible; it is
        // stopped only in onDestroy, not in onStop.
        intentLocService = new Intent(this, ArtisanLocationService.class);
        startService(intentLocService);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the service with the Intent built in onStart; that Intent is set because onStart
        // always runs before onDestroy.
        stopService(intentLocService);
        dismissProgressDialog();
        // Closes a new-order dialog that is still showing so it does not outlive the activity's
        // window.
        if (dialogNewOrder != null) {
            dialogNewOrder.dismiss();
        }
        // Stops the presenter's timer so it does not call back into a destroyed view.
        presenterMain.cancelTimer();
    }

    @Override
    public void initView() {
        // Other methods need viewMain: addGuideImage reads its parent, and showUpdate centres its
        // popup on it.
        viewMain = findViewById(R.id.viewMain);
        layout_team = findViewById(R.id.layout_team);
        layout_team.setOnClickListener(myOnClickListener);
        botton_main = (ImageView) findViewById(R.id.botton_main);
        layout_shop = findViewById(R.id.layout_shop);
        layout_shop.setOnClickListener(myOnClickListener);
        layout_my = findViewById(R.id.layout_my);
        layout_my.setOnClickListener(myOnClickListener);
        img_team = (ImageView) findViewById(R.id.img_team);
        img_artisan = (ImageView) findViewById(R.id.img_artisan);
        img_shop = (ImageView) findViewById(R.id.img_shop);
        img_my = (ImageView) findViewById(R.id.img_my);
        txt_team = (TextView) findViewById(R.id.txt_team);
        txt_artisan = (TextView) findViewById(R.id.txt_artisan);
        txt_shop = (TextView) findViewById(R.id.txt_shop);
        txt_my = (TextView) findViewById(R.id.txt_my);
        View rl_main = findViewById(R.id.rl_main);
        // The main tab's click area is rl_main, while its highlighted icon is botton_main.
        rl_main.setOnClickListener(myOnClickListener);
    }

    @Override
    public void initData() {
        // The receiver is registered before the presenter exists, so a broadcast arriving in
        // between would reach presenterMain while it is still null; both are set up within this
        // same call.
        registerBroadcastReceiver();
        mFragmentManager = getSupportFragmentManager();
        mTransaction = mFragmentManager.beginTransaction();
        // The main tab is the starting fragment, and its icon and label get the selected style to
        // match.
        mTransaction.replace(R.id.frameLayout_main, new MainFragment()).commit();
        botton_main.setBackgroundResource(R.drawable.imgmain_selected);
        txt_artisan.setTextColor(Color.rgb(139, 69, 19));
        // The presenter receives this activity twice, once as the context and once as the
        // IMainView it drives.
        presenterMain = new MainPresenter(this, this);
        accountModel = new AccountModel();
    }

    /**
     * Every tab follows the same order: setBottonStatus clears all highlights, then the chosen
     * icon and label are set to the selected look, then the container's fragment is replaced with
     * a new instance. The fragment is rebuilt even when its tab is already selected.
     */
    private View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_main:
                    setBottonStatus();
                    botton_main.setBackgroundResource(R.drawable.imgmain_selected);
                    txt_artisan.setTextColor(Color.rgb(139, 69, 19));
                    mFragmentManager.beginTransaction().replace(R.id.frameLayout_main, new MainFragment()).commit();
                    break;
                case R.id.layout_team:
                    setBottonStatus();
                    img_team.setBackgroundResource(R.drawable.imgteam__selected);
                    txt_team.setTextColor(Color.rgb(139, 69, 19));
                    mFragmentManager.beginTransaction().replace(R.id.frameLayout_main, new MyIntroduceArtisanFragment()).commit();
                    break;
                case R.id.layout_shop:
                    setBottonStatus();
                    img_shop.setBackgroundResource(R.drawable.imgbusiness__selected);
                    txt_shop.setTextColor(Color.rgb(139, 69, 19));
                    mFragmentManager.beginTransaction().replace(R.id.frameLayout_main, new MaterialShopFragment()).commit();
                    break;
                case R.id.layout_my:
                    setBottonStatus();
                    img_my.setBackgroundResource(R.drawable.imgmyselected);
                    txt_my.setTextColor(Color.rgb(139, 69, 19));
                    mFragmentManager.beginTransaction().replace(R.id.frameLayout_main, new PersonalCenterFragment()).commit();
                    break;
                default:
                    break;
            }
        }
    };

    private boolean isExit;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled by exit() and false is returned, so the platform's default back handling
        // never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows the main tab; the Handler calls it for message 1.
     */
    public void tiMain() {
        setBottonStatus();
        botton_main.setBackgroundResource(R.drawable.imgmain_selected);
        txt_artisan.setTextColor(Color.rgb(139, 69, 19));
        mFragmentManager.beginTransaction().replace(R.id.frameLayout_main, new MainFragment()).commit();
    }

    /**
     * Double-press exit: the first back press shows the main tab, shows a toast and sets isExit,
     * and message 0 clears isExit 2000 ms later. A second press within those 2 seconds calls
     * finish(); a press after that starts the cycle again.
     */
    private void exit() {
        if (!isExit) {
            isExit = true;
            setBottonStatus();
            botton_main.setBackgroundResource(R.drawable.imgmain_selected);
            txt_artisan.setTextColor(Color.rgb(139, 69, 19));
            mFragmentManager.beginTransaction().replace(R.id.frameLayout_main, new MainFragment()).commit();
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            Message msg = Message.obtain();
            msg.what = 0;
            mHandler.sendMessageDelayed(msg, 2000);
        } else {
            finish();
        }
    }

    private View layout_team;
    /**
     * Example: position 1 reads notificationList index 0, and position 0 (the blank header row)
     * fails the >= 0 check and does nothing. A position past the end of the list is ignored too.
     */
    private AdapterView.OnItemClickListener myOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // listview第一项为空项，因此position从1开始
            if (notificationList != null && (position - 1) < notificationList.size() && (position - 1) >= 0) {
                presenterMain.showMsgDetail(notificationList.get(position - 1));
            }
        }
    };
    // Fragment按钮
    private ImageView botton_main;
    private View layout_shop;
    private ImageView img_team;
    private ImageView img_artisan;
    private ImageView img_shop;
    private TextView txt_team;
    private TextView txt_artisan;
    private TextView txt_shop;

    /**
     * Puts all four tabs in the unselected state, so that afterwards the caller highlights exactly
     * one tab.
     */
    public void setBottonStatus() {
        img_team.setBackgroundResource(R.drawable.imgteam_);
        botton_main.setBackgroundResource(R.drawable.imgmain);
        img_shop.setBackgroundResource(R.drawable.imgbusiness);
        img_my.setBackgroundResource(R.drawable.main_bottom_my_black);
        txt_team.setTextColor(getResources().getColor(R.color.noselect));
        txt_artisan.setTextColor(getResources().getColor(R.color.noselect));
        txt_shop.setTextColor(getResources().getColor(R.color.noselect));
        txt_my.setTextColor(getResources().getColor(R.color.noselect));
    }

    @Override
    public void setCity(String city) {

        txtCity.setText(city);
    }

    @Override
    public void setStatus(String status) {
        txtWorkStatus.setText(status);
    }

    @Override
    public String getStatus() {
        return txtWorkStatus.getText().toString();
    }

    @Override
    public void setName(String name) {
        txtName.setText(name);
    }

    @Override
    public String getName() {
        return txtName.getText().toString();
    }

    @Override
    public void setAnnouncementItemList(List itemList) {

        // Hands the new page to LoadMoreUtil first, so the pull-to-refresh and load-more widgets
        // update from this item list.
        LoadMoreUtil.setLoadMoreStatus(mPtrFrameLayout, loadMoreListViewContainer, itemList);
        // A refresh replaces the whole list; the adapter is then pointed at the new list and
        // redrawn.
        notificationList = itemList;
        announceAdapter.setItemList(notificationList);
        announceAdapter.notifyDataSetChanged();
    }

    @Override
    public void addAnnouncementItemList(List itemList) {

        LoadMoreUtil.setLoadMoreStatus(mPtrFrameLayout, loadMoreListViewContainer, itemList);

        // A first page can arrive through this method before any refresh, so the list is created
        // on demand.
        if (notificationList == null) {
            notificationList = new ArrayList<>();
        }
        // Loaded items are appended after the existing ones, which keeps the position - 1 mapping
        // in the click listener correct.
        notificationList.addAll(itemList);
        announceAdapter.setItemList(notificationList);
        announceAdapter.notifyDataSetChanged();
    }

    @Override
    public void showProgressDialog() {
        // The dialog is created once by DialogUtil and shown again on later calls, so at most one
        // progress dialog exists.
        if (dialogProgress == null) {
            dialogProgress = DialogUtil.showProgressDialog(this, getString(R.string.uploading));
        } else {
            dialogProgress.show();
        }
    }

    @Override
    public void dismissProgressDialog() {
        // Also runs from onDestroy, where dialogProgress may never have been created, so
        // DialogUtil receives whatever the field holds, including null.
        DialogUtil.dismissDialog(dialogProgress);
    }


    @Override
    public void showMoreDialog() {
        View popupView = getLayoutInflater().inflate(R.layout.view_main_right, null);
        // Passing true as the last argument makes the popup focusable, so it takes back presses
        // and touches until it is dismissed.
        final PopupWindow popWinWorkYears = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popWinWorkYears.setTouchable(true);
        popWinWorkYears.setOutsideTouchable(true);
        // A background drawable, even an empty one, is set; on older Android versions PopupWindow
        // needs one for outside taps to close it.
        popWinWorkYears.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        TextView txtPersonalCenter = (TextView) popupView.findViewById(R.id.txtPersonalCenter);
        txtPersonalCenter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each menu item closes the popup before handing control to the presenter.
                popWinWorkYears.dismiss();
                presenterMain.goToPersonalCenter();
            }
        });
        TextView txtSwitch2Customer = (TextView) popupView.findViewById(R.id.txtSwitch2Customer);
        txtSwitch2Customer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popWinWorkYears.dismiss();
                presenterMain.switch2Customer();
            }
        });
        popWinWorkYears.showAsDropDown(btnMore);
    }

    @Override
    public void showWorkStatusChangeDialog() {
        View popupView = getLayoutInflater().inflate(R.layout.view_artisan_work_status, null);
        final PopupWindow popWinWorkYears = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popWinWorkYears.setTouchable(true);
        popWinWorkYears.setOutsideTouchable(true);
        popWinWorkYears.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        TextView txtWorkStatus1 = (TextView) popupView.findViewById(R.id.txtWorkStatus1);
        txtWorkStatus1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popWinWorkYears.dismiss();
                // The label is set first and then read back through getStatus, so the presenter
                // receives exactly the text now on screen.
                setStatus(getString(R.string.artisan_work_status1));
                presenterMain.setArtisanStatus(getStatus());
            }
        });
        TextView txtWorkStatus2 = (TextView) popupView.findViewById(R.id.txtWorkStatus2);
        txtWorkStatus2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popWinWorkYears.dismiss();
                setStatus(getString(R.string.artisan_work_status2));
                presenterMain.setArtisanStatus(getStatus());

            }
        });
        popWinWorkYears.showAsDropDown(txtWorkStatus);
    }

    @Override
    public void showNewOrderDialog(final Msg msg) {
        // Closes any earlier new-order dialog, so only the latest order is shown.
        if (dialogNewOrder != null) {
            dialogNewOrder.dismiss();
        }
        dialogNewOrder = new AlertDialog.Builder(this).create();
        dialogNewOrder.setTitle("新订单");
        // When the message or its content is null, the dialog shows only the title.
        if (msg != null && msg.getContent() != null) {
            dialogNewOrder.setMessage(msg.getContent());
        }
        dialogNewOrder.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.check),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The whole Msg is passed on, including null if it was null.
                        presenterMain.go2PickupOrder(msg);
                    }
                });
        dialogNewOrder.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialogNewOrder.dismiss();
                    }
                });
        dialogNewOrder.show();
    }

    private void registerBroadcastReceiver() {
        // Action strings are matched exactly, including case, so the "ARTISAN." and "artisan."
        // prefixes must match what the senders use.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ARTISAN.ACTION_RELOGIN_SUCCESS");
        intentFilter.addAction("ARTISAN.ACTION_LOGOUT");
        intentFilter.addAction("artisan.ACTION_UPDATE_PROFILE");
        intentFilter.addAction("artisan.ACTION_UPDATE_WORK_STATUS");
        intentFilter.addAction("artisan.ACTION_UPDATE_LOC_NETWORK");
        intentFilter.addAction("finish");
        intentFilter.addAction("success");
        intentFilter.addAction("bPhone");
        registerReceiver(myBroadcastReceiver, intentFilter);
    }

    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // These actions are registered but handled as no-ops in this receiver.
            if (action.equals("ARTISAN.ACTION_RELOGIN_SUCCESS") || action.equals("ARTISAN.ACTION_LOGOUT")
                    || action.equals("artisan.ACTION_UPDATE_PROFILE")
                    || action.equals("artisan.ACTION_UPDATE_WORK_STATUS")) {
                // 这些广播在此无需处理
            } else if (action.equals("artisan.ACTION_UPDATE_LOC_NETWORK")) {
                receiveLocationUpdate(intent);
            } else if (intent.getAction().equals("finish")) {
                Message msg = Message.obtain();
                msg.what = 1;
                // The 50 ms delay lets the broadcast finish before the main tab replaces the
                // current fragment through message 1.
                mHandler.sendEmptyMessageDelayed(1, 50);
            } else if (intent.getAction().equals("success")) {
                Toast.makeText(MainActivity.this, "绑定成功,请完善用户资料", Toast.LENGTH_LONG).show();
                // The receiver can run while these fields are still unset, so each one is created
                // or loaded only when it is null.
                if(mySharePreference==null){
                    mySharePreference = new MySharePreference(MainActivity.this);
                }
                if(unionid==null){
                    unionid = mySharePreference.getUnionid();
                }
                if(accountModel==null){
                    accountModel=new AccountModel();
                }
                int customerId = mySharePreference.getAccountId();
                // The lookup uses the account id, not the unionid, and opens ApplyArtisanActivity
                // when no artisan record exists.
                Artisan artisan = accountModel.queryArtisan(customerId);
                if (artisan == null) {
                    Intent intent2 = new Intent(MainActivity.this, ApplyArtisanActivity.class);
                    startActivity(intent2);
                }
            }else if (intent.getAction().equals("bPhone")) {
                // "bPhone" runs the full account check again, for example after a phone has been
                // bound.
                isArtisan();
            }
        }
    };

    private void receiveReloginSuccess() {
        try {
            setContentView(R.layout.activity_main);
            initView();
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void receiveLocationUpdate(Intent intent) {
        // The update is used only when the extras carry a non-null "KEY_LOC" parcelable; anything
        // else is dropped.
        if (intent != null && intent.getExtras() != null
                && intent.getExtras().getParcelable("KEY_LOC") != null) {
            location = (BDLocation) intent.getExtras().getParcelable("KEY_LOC");
            // The latest location is kept in the location field and passed to the presenter.
            presenterMain.setLocationData(location);
        }
    }

    @Override
    public void showUpdate(String updateSrc) {
        // updateSrc is the base file name of the new package; ".apk" is appended when the download
        // is built.
        final String appName = updateSrc;
        View popupView = LayoutInflater.from(this).inflate(R.layout.activity_download02, null);
        final PopupWindow popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        // Not focusable, so back presses reach the activity instead of closing the update popup.
        popupWindow.setFocusable(false);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        Button btnUpdate = (Button) popupView.findViewById(R.id.btnUpdate);
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Local Artisan and Customer rows are deleted before the download starts, so
                // account data is loaded fresh after the update.
                DataSupport.deleteAll(Artisan.class);
                DataSupport.deleteAll(Customer.class);
                Uri.parse(Constant.UPDATE_URL + appName + ".apk");
                DownloadUtil downloadUtil = new DownloadUtil(MainActivity.this);
                // Example: updateSrc "artisan" gives the file name "artisan.apk" and the URL
                // Constant.UPDATE_URL followed by "artisan.apk".
                downloadUtil.update(appName + ".apk", Constant.UPDATE_URL + appName + ".apk");
                popupWindow.dismiss();
            }
        });
        // Centred over viewMain with zero offset, and full size from MATCH_PARENT, so it covers
        // the screen.
        popupWindow.showAtLocation((View) findViewById(R.id.viewMain), Gravity.CENTER, 0, 0);
    }
}
