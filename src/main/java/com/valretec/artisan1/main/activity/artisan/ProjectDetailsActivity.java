/*
 * Shows one group project passed in as JSON, lets the user sign up for one of its team slots, and
 * lists other projects near the user's location. onCreate runs initView (binds views and opens a
 * loading dialog), registers the location receiver, then initData (parses the project, hands it to
 * ProjectDetailsPresenter and reads the stored account), then init (scroll tracking). onStart
 * starts ArtisanLocationService; each location broadcast asks the presenter for nearby projects,
 * and setAdapterList shows them and closes the loading dialog. A register button carries its
 * FightTeamVo as a tag; a click passes through isArtisan's account checks before sign asks the
 * presenter to join. onDestroy stops the service and unregisters both receivers.
 */
package com.valretec.artisan1.main.activity.artisan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IActivity;
import com.valretec.artisan1.main.activity.artisan.view.IProjectDetailsView;
import com.valretec.artisan1.main.activity.customer.ApplyArtisanActivity;
import com.valretec.artisan1.main.adapter.JoinProjectAdapter;
import com.valretec.artisan1.main.application.ArtisanApplication;
import com.valretec.artisan1.main.been.Artisan;
import com.valretec.artisan1.main.been.ArtisanProject;
import com.valretec.artisan1.main.been.Customer;
import com.valretec.artisan1.main.been.FightTeamVo;
import com.valretec.artisan1.main.database.MySharePreference;
import com.valretec.artisan1.main.model.AccountModel;
import com.valretec.artisan1.main.presenter.artisan.ProjectDetailsPresenter;
import com.valretec.artisan1.main.service.ArtisanLocationService;
import com.valretec.artisan1.main.util.DialogUtil;
import com.valretec.artisan1.main.util.SystemBarTintManagerUtil;
import com.google.gson.Gson;

import java.util.ArrayList;

public class ProjectDetailsActivity extends Activity implements IActivity, IProjectDetailsView {
    private ScrollView my_scrollView;
    private RelativeLayout immediate_application;
    /**
     * Last resting scroll offset, stored by the touch listener's handleStop once a gesture has
     * fully settled.
     */
    private int scrollY = 0;
    private View contentView;
    private LinearLayout layoutView = null;
    private ProjectDetailsPresenter projectDetailsPresenter = null;
    private ImageView imgIcon = null;
    private ImageView imgStars1;
    private ImageView imgStars2;
    private ImageView imgStars3;
    private ImageView imgStars4;
    private ImageView imgStars5 = null;
    private TextView txtName;
    private TextView txtPname;
    private TextView txtDetails;
    private TextView txtAddress;
    private TextView txtTimeNum;
    private TextView txtCycle = null;
    private LinearLayout layoutJiesong = null;
    private Button btnBack = null;//返回
    private ProgressDialog dialogProgress = null;
    private TextView btnBuy = null;
    private LinearLayout layoutInsurance;
    private LinearLayout layoutWrap;
    private LinearLayout layoutEat;
    /**
     * Project shown on this screen, parsed from the "artisanProject" intent extra; sign updates
     * team statuses on this same object.
     */
    private ArtisanProject mArtisanProject;
    private Gson gson;
    /**
     * Starts true and is set false by addView when any team reports status 4 (already joined);
     * while false, sign refuses every further sign-up with the already-joined toast.
     */
    private Boolean signStatu = true;
    private Boolean isArtisan = false;
    private View imgMap = null;
    private ListView artisanlistView;
    /**
     * Nearby projects last given to setAdapterList; onItemClickListener indexes into it by list
     * position.
     */
    private ArrayList<ArtisanProject> notificationList;
    /**
     * Rebuilt on every onStart, and onDestroy stops the service through the most recent instance.
     */
    private Intent intentLocService = null;
    private String lat;
    private String lon;
    private boolean isFirst = true;
    private JoinProjectAdapter adapter = null;
    private Boolean ifFirst = true;
    /**
     * Latest location from a broadcast, kept only when both the parcelable and its city are
     * non-null.
     */
    private BDLocation location = null;




    @Override
    public void onStart() {
        super.onStart();
        // Restarted on each onStart, so location updates resume whenever the activity becomes
        // visible again.
        intentLocService = new Intent(this, ArtisanLocationService.class);
        startService(intentLocService);

    }

    @Override
    public void onStop() {
        super.onStop();


    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both receivers were registered during onCreate, so onDestroy must unregister both to
        // avoid leaking them.
        stopService(intentLocService);
        unregisterReceiver(myBroadcastReceiver);
        unregisterReceiver(mBroadCastReceiver);
        Log.d("销毁","11");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_details02);
        // initView must run before initData: it creates accountModel, which initData queries, and
        // binds the views the presenter fills when setViewData hands it the project.
        initView();

        // The location receiver uses projectDetailsPresenter, which initData creates a few lines
        // later; broadcasts are delivered on the main thread, so none can arrive before onCreate
        // returns.
        registerBroadcastReceiver();


        initData();
        init();
        SystemBarTintManagerUtil systemBarTintManagerUtil = new SystemBarTintManagerUtil(this);
        systemBarTintManagerUtil.setSystemBarTin();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!ifFirst) {
        }

    }

    @Override
    public void initView() {
        // The loading dialog opens before anything else and stays up until setAdapterList receives
        // the nearby list, or the user presses back.
        showProgressDialog1();
        accountModel = new AccountModel();
        btnBack = (Button) this.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(myOnClickListener);
        imgIcon = (ImageView) this.findViewById(R.id.imgIcon);
        imgIcon.setOnClickListener(myOnClickListener);
        imgStars1 = (ImageView) this.findViewById(R.id.imgStars1);
        imgStars2 = (ImageView) this.findViewById(R.id.imgStars2);
        imgStars3 = (ImageView) this.findViewById(R.id.imgStars3);
        imgStars4 = (ImageView) this.findViewById(R.id.imgStars4);
        imgStars5 = (ImageView) this.findViewById(R.id.imgStars5);
        txtName = (TextView) this.findViewById(R.id.txtName);
        txtPname = (TextView) this.findViewById(R.id.txtPname);
        txtDetails = (TextView) this.findViewById(R.id.txtDetails);
        txtAddress = (TextView) this.findViewById(R.id.txtAddress);
        txtAddress.setOnClickListener(myOnClickListener);

        txtCycle = (TextView) this.findViewById(R.id.txtCycle);
        layoutInsurance = (LinearLayout) this.findViewById(R.id.layoutInsurance);
        layoutWrap = (LinearLayout) this.findViewById(R.id.layoutWrap);
        layoutEat = (LinearLayout) this.findViewById(R.id.layoutEat);
        layoutJiesong = (LinearLayout) this.findViewById(R.id.layoutJiesong);
        layoutView = (LinearLayout) this.findViewById(R.id.layoutNeedList);
        txtTimeNum = (TextView) findViewById(R.id.txtTimeNum);
        imgMap = findViewById(R.id.imgMap);
        imgMap.setOnClickListener(myOnClickListener);
        artisanlistView = (ListView) findViewById(R.id.artisanlistView);
        artisanlistView.setOnItemClickListener(onItemClickListener);
        adapter = new JoinProjectAdapter(this);
        artisanlistView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        gson = new Gson();
        projectDetailsPresenter = new ProjectDetailsPresenter(this, this);
        // Parses the intent extra and passes the project to the presenter; gson must already
        // exist, which is why it is built first.
        setViewData();
        projectDetailsPresenter.serBottonImg();
        mRegisterReceiver();
        mySharePreference = new MySharePreference(this);
        unionid = mySharePreference.getUnionid();
        customerId = mySharePreference.getAccountId();
        // customerId comes from the preferences read just above; isArtisan queries the artisan
        // again on every click, so this first lookup is only an initial value.
        myArtisan = accountModel.queryArtisan(customerId);
    }

    private void init() {
        my_scrollView = (ScrollView) findViewById(R.id.my_scrollView);
        if (contentView == null) {
            // The scroll view's single child gives the full content height, which
            // doOnBorderListener compares with the visible window to detect the bottom.
            contentView = my_scrollView.getChildAt(0);
        }

        immediate_application = (RelativeLayout) findViewById(R.id.immediate_application);
        immediate_application.setOnClickListener(myOnClickListener);


        // After the finger lifts, poll the scroll position until it stops changing
        my_scrollView.setOnTouchListener(new View.OnTouchListener() {
            // Holds the scroll offset from the previous poll; it also survives between gestures,
            // so a tap that does not move the view stops on the first poll.
            private int lastY = 0;
            // Constant used only as the Message "what" code, so the handler can recognise its own
            // polling messages.
            private int touchEventId = -9983761;

            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    View scroller = (View) msg.obj;
                    if (msg.what == touchEventId) {
                        // Scrolling counts as finished once two polls 5 ms apart read the same
                        // offset; a fling reading 0, 120, 340, 340 stops on the fourth poll.
                        if (lastY == scroller.getScrollY()) {
                            handleStop(scroller);
                        } else {
                            // The next poll is queued before lastY is updated; the recorded offset
                            // is only read when that later message is handled, so the order does
                            // not change the result.
                            handler.sendMessageDelayed(handler.obtainMessage(touchEventId, scroller), 5);
                            int scrollY = scroller.getScrollY();
                            lastY = scrollY;

                        }
                    }
                }
            };

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Polling starts only when the finger lifts, so a fling that keeps moving after
                // the touch ends is tracked until it settles.
                if (event.getAction() == MotionEvent.ACTION_UP ) {
                    handler.sendMessageDelayed(handler.obtainMessage(
                            touchEventId, v), 5);
                }
                // Returning false leaves the event unconsumed, so the ScrollView still scrolls and
                // flings normally.
                return false;
            }

            private void handleStop(Object view) {
                ScrollView scroller = (ScrollView) view;
                scrollY = scroller.getScrollY();
                doOnBorderListener();

            }
        });
    }


    /**
     * 判断是否滚动到底部，有可能调用了多次。
     */
    private void doOnBorderListener() {

        // 底部
        if (contentView != null && contentView.getMeasuredHeight() <= my_scrollView.getScrollY() + my_scrollView.getHeight()) {

        }

        // 顶部

        else if (my_scrollView.getScrollY() == 0 || my_scrollView.getScrollY() <= 30) {
        }
    }


    /**
     * 动态添加报名信息
     */
    @Override
    public void addView(FightTeamVo fightTeamVo) {
        // One row is inflated and appended to layoutView for each FightTeamVo passed in; rows are
        // only added here, never cleared.
        View view = LayoutInflater.from(this).inflate(R.layout.item_need_person, null, false);
        TextView txtFightCategoryName = (TextView) view.findViewById(R.id.txtFightCategoryName);
        if (fightTeamVo.getFightCategoryName() != null) {
            txtFightCategoryName.setText(fightTeamVo.getFightCategoryName());
        }
        TextView txtRewardArtisan = (TextView) view.findViewById(R.id.txtRewardArtisan);
        if (fightTeamVo.getRewardArtisan() != null) {
            // A negotiable reward is shown as the bare text, while a numeric reward gets the
            // per-day unit appended, so "300" displays as "300元/天".
            if (!fightTeamVo.getRewardArtisan().equals("面议")) {
                txtRewardArtisan.setText(fightTeamVo.getRewardArtisan() + "元/天");
            } else {
                txtRewardArtisan.setText(fightTeamVo.getRewardArtisan());
            }
        }
        TextView txtNeedArtisan = (TextView) view.findViewById(R.id.txtNeedArtisan);
        if (fightTeamVo.getNeedArtisan() != null) {
            txtNeedArtisan.setText("需" + fightTeamVo.getNeedArtisan() + "人");
        }
        // Both counts go through Integer.valueOf, so a null count throws here and a need of zero
        // would fail in the division below.
        int bid = Integer.valueOf(fightTeamVo.getBidArtisan());
        int Need = Integer.valueOf(fightTeamVo.getNeedArtisan());
        Button btnRegister = (Button) view.findViewById(R.id.btnRegister);
        if (fightTeamVo.getMyTeamStatus() != null) {
            // The label follows the user's status in this team: 1 open to register, 2 registered,
            // 3 refused, 4 joined; any other value keeps the layout's default text.
            switch (fightTeamVo.getMyTeamStatus()) {
                case 1:
                    btnRegister.setText("立即报名");
                    break;
                case 2:
                    btnRegister.setText("已报名");
                    break;
                case 3:
                    btnRegister.setText("已拒绝");
                    break;
                case 4:
                    btnRegister.setText("已加入");
                    signStatu = false;
                    break;
            }
        }
        // Runs after the status switch, so a full team's label replaces the status text; with
        // integer division, 3 of 3 gives 1 and is marked full, while 2 of 3 gives 0.
        if (bid / Need == 1) {
            btnRegister.setBackgroundResource(R.drawable.bg_sign_full);
            btnRegister.setText("满人");

        }
        // Every row's button shares the same view id, so the tag is how myOnClickListener and sign
        // tell which team was clicked.
        btnRegister.setTag(fightTeamVo);
        btnRegister.setOnClickListener(myOnClickListener);
        layoutView.addView(view);
    }


    @Override
    public ImageView getIcon() {
        return imgIcon;
    }

    @Override
    public void setAdapterList(ArrayList<ArtisanProject> list) {
        // Replaces the list wholesale and refreshes the adapter; this is where the loading dialog
        // opened in initView normally closes.
        notificationList = null;
        notificationList = list;
        adapter.setList(notificationList);
        adapter.notifyDataSetInvalidated();
        adapter.notifyDataSetChanged();
        if (dialogProgress.isShowing()) {
            dismissProgressDialog();
        }

    }

    @Override
    public void setStar(int i) {
        // i is how many of the five stars stay as the layout draws them; every star after that
        // gets the white drawable, so i = 2 whitens stars 3 to 5, while 5 or any value outside 0
        // to 4 changes nothing.
        switch (i) {
            case 0:
                imgStars1.setBackgroundResource(R.drawable.img_stars_write);
                imgStars2.setBackgroundResource(R.drawable.img_stars_write);
                imgStars3.setBackgroundResource(R.drawable.img_stars_write);
                imgStars4.setBackgroundResource(R.drawable.img_stars_write);
                imgStars5.setBackgroundResource(R.drawable.img_stars_write);
                break;
            case 1:
                imgStars2.setBackgroundResource(R.drawable.img_stars_write);
                imgStars3.setBackgroundResource(R.drawable.img_stars_write);
                imgStars4.setBackgroundResource(R.drawable.img_stars_write);
                imgStars5.setBackgroundResource(R.drawable.img_stars_write);
                break;
            case 2:
                imgStars3.setBackgroundResource(R.drawable.img_stars_write);
                imgStars4.setBackgroundResource(R.drawable.img_stars_write);
                imgStars5.setBackgroundResource(R.drawable.img_stars_write);
                break;
            case 3:
                imgStars4.setBackgroundResource(R.drawable.img_stars_write);
                imgStars5.setBackgroundResource(R.drawable.img_stars_write);
                break;
            case 4:
                imgStars5.setBackgroundResource(R.drawable.img_stars_write);
                break;
        }
    }

    @Override
    public void setArtisanName(String name) {
        txtName.setText(name);
    }

    @Override
    public void setProjectName(String name) {
        txtPname.setText(name);
    }

    @Override
    public void setDetails(String details) {
        txtDetails.setText(details);
    }

    @Override
    public void setAddress(String address) {
        txtAddress.setText(address);
    }

    @Override
    public void setCycle(String cycle) {
        txtCycle.setText(cycle);
    }

    @Override
    public void setWelfare(String welfare) {
    }

    @Override
    public LinearLayout getLinearLayout1() {
        return null;
    }

    @Override
    public LinearLayout getLinearLayout2() {
        return null;
    }

    @Override
    public LinearLayout getLayoutView() {
        return layoutView;
    }

    @Override
    public void setViewData() {
        // Reads the same "artisanProject" key that onItemClickListener writes, so picking a nearby
        // project opens another copy of this screen showing that project.
        mArtisanProject = gson.fromJson(getIntent().getStringExtra("artisanProject"), ArtisanProject.class);
        projectDetailsPresenter.setProjectDetails(mArtisanProject);/**设置数据详情**/
    }


    @Override
    public LinearLayout getLayoutInsurance() {
        return layoutInsurance;
    }

    @Override
    public LinearLayout getLayoutWrap() {
        return layoutWrap;
    }

    @Override
    public LinearLayout getLayoutEat() {
        return layoutEat;
    }

    @Override
    public LinearLayout getLayoutJiesong() {
        return layoutJiesong;
    }

    private void isArtisan(View v) {
        // Re-queried on every click, so a profile completed on another screen is picked up without
        // restarting this one.
        myArtisan = accountModel.queryArtisan(customerId);
        // A non-empty unionid selects the WeChat-linked path, which checks the bound phone first
        // and then looks up the artisan by unionid rather than by account id.
        if (unionid != null && !unionid.trim().isEmpty()) {
            Customer tempCustomer = accountModel.queryWXId(unionid);
            if (tempCustomer.getPhone() != null) {
                // A missing phone or the placeholder value both send the user to bind a phone
                // before they can register.
                if (tempCustomer.getPhone().equals("无")) {
                    Intent intent = new Intent(ProjectDetailsActivity.this, BindingPhoneActivity.class);
                    startActivity(intent);
                } else {

                    Artisan artisan = accountModel.queryWxArtisan(unionid);
                    if (artisan == null) {
                        Intent intent = new Intent(ProjectDetailsActivity.this, ApplyArtisanActivity.class);
                        startActivity(intent);
                    } else {
                        sign(v);
                    }
                }

            } else {
                Intent intent = new Intent(ProjectDetailsActivity.this, BindingPhoneActivity.class);
                startActivity(intent);
            }

        } else {

            // Without a WeChat link, a missing artisan profile gets a prompt: the negative button
            // opens the application form, and the positive button just closes the dialog.
            if (myArtisan == null) {
                new AlertDialog.Builder(this).setTitle("提示")
                        .setMessage("     为了保证账号安全及收入权益,请完善个人信息。")
                        .setNegativeButton("我要完善", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(ProjectDetailsActivity.this, ApplyArtisanActivity.class);
                                startActivity(intent);
                            }
                        })
                        .setPositiveButton("下次", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
            } else {
                sign(v);
            }

        }
    }

    public void sign(View v) {
        // Registering on a project the current account published is refused; the project's
        // customerId string is converted to a number to compare with the application account id.
        if (Integer.valueOf(mArtisanProject.getCustomerId()) != ArtisanApplication.getAccountId()) {
            if (signStatu) {
                // The clicked button's tag is the FightTeamVo that addView stored for its row.
                FightTeamVo fightTeamVo = (FightTeamVo) v.getTag();
                if (fightTeamVo.getBidArtisan() != fightTeamVo.getNeedArtisan()) {
                    if (fightTeamVo.getMyTeamStatus() != null) {
                        switch (fightTeamVo.getMyTeamStatus()) {
                            case 1:
                                // Sends the join request with the team id, the project's fight
                                // number and the current account id, all as strings.
                                projectDetailsPresenter.joinProject(String.valueOf(fightTeamVo.getId()), mArtisanProject.getFightNo(), String.valueOf(ArtisanApplication.getAccountId()));
                                for (FightTeamVo a : mArtisanProject.getTreamLists()) {
                                    if (a.getId() == fightTeamVo.getId()) {
                                        // The matching team is marked registered (2) locally and
                                        // the project is passed to the presenter again, so the
                                        // screen shows the new state without reloading.
                                        a.setMyTeamStatus(2);
                                        projectDetailsPresenter.setProjectDetails(mArtisanProject);
                                    }
                                }
                                break;
                            case 2:
                                // Statuses 2, 3 and 4 only explain the current state with a toast;
                                // no request is sent.
                                Toast.makeText(this, "您已成功报名，请在我的拼单查看", Toast.LENGTH_SHORT).show();
                                break;
                            case 3:
                                Toast.makeText(this, "发起拼单人拒绝加入，请在我的拼单查看", Toast.LENGTH_SHORT).show();
                                break;
                            case 4:
                                Toast.makeText(this, "您已成功加入，请在我的拼单查看", Toast.LENGTH_SHORT).show();
                                break;
                        }
                    } else {
                        Toast.makeText(this, "订单存在异常", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "人员已满", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "您已成功加入，请在我的拼单查看", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "自己发布的拼团无法报名", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Reacts to the "success" broadcast after an account binding: it confirms the bind and, if no
     * artisan exists for the stored account id, opens the application form.
     */
    class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("success")) {
                Toast.makeText(ProjectDetailsActivity.this, "绑定成功,请完善用户资料", Toast.LENGTH_LONG).show();

                // Each dependency is created or read here only when missing, so the receiver still
                // works if it fires before initData has filled these fields.
                if (mySharePreference == null) {
                    mySharePreference = new MySharePreference(ProjectDetailsActivity.this);
                }
                if (unionid == null) {
                    unionid = mySharePreference.getUnionid();
                }
                if (accountModel == null) {
                    accountModel = new AccountModel();
                }
                Artisan artisan = accountModel.queryArtisan(customerId);
                if (artisan == null) {
                    Intent intent1 = new Intent(ProjectDetailsActivity.this, ApplyArtisanActivity.class);
                    startActivity(intent1);
                }

            }
        }

    }

    /**
     * Receiver for binding results; it is created here during initData and unregistered in
     * onDestroy.
     */
    private void mRegisterReceiver() {
        mBroadCastReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("finish");
        intentFilter.addAction("success");
        registerReceiver(mBroadCastReceiver, intentFilter);
    }


    @Override
    public void dismissProgressDialog() {
        DialogUtil.dismissDialog(dialogProgress);
    }

    @Override
    public void showProgressDialog1() {
        dialogProgress = DialogUtil.showProgressDialog(this, "正在加载...");

        // Touching outside cannot dismiss the dialog, but the key listener below closes it when
        // back is pressed.
        dialogProgress.setCancelable(false);
        dialogProgress.setOnKeyListener(onKeyListener);

    }


    /**
     * Opening a nearby project serialises it with Gson under the key that setViewData parses in
     * the new activity.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            Intent intent = new Intent(ProjectDetailsActivity.this, ProjectDetailsActivity.class);
            ArtisanProject artisanProject = notificationList.get(position);
            intent.putExtra("artisanProject", new Gson().toJson(artisanProject));
            startActivity(intent);

        }
    };

    private View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Views are told apart by id; the address text and the map icon both open
            // Nav3CustomerActivity with the project JSON and KEY_IS_NAV false.
            switch (v.getId()) {
                case R.id.btnBack:
                    finish();
                    break;
                case R.id.txtAddress:
                    Intent intent2 = new Intent(ProjectDetailsActivity.this, Nav3CustomerActivity.class);
                    intent2.putExtra("KEY_ORDER", gson.toJson(mArtisanProject));
                    intent2.putExtra("KEY_IS_NAV", false);
                    startActivity(intent2);
                    break;
                case R.id.imgIcon:
                    // The avatar asks the presenter to look up the artisan who published this
                    // project, by the project's customerId.
                    projectDetailsPresenter.queryArtisan(mArtisanProject.getCustomerId());

                    break;

                case R.id.imgMap:
                    Intent intent = new Intent(ProjectDetailsActivity.this, Nav3CustomerActivity.class);
                    intent.putExtra("KEY_ORDER", gson.toJson(mArtisanProject));
                    intent.putExtra("KEY_IS_NAV", false);
                    startActivity(intent);
                    break;
                case R.id.immediate_application:
                    // fullScroll is posted so it runs after any pending layout pass and scrolls
                    // the content back to the top.
                    my_scrollView.post(new Runnable() {
                        public void run() {
                            my_scrollView.fullScroll(ScrollView.FOCUS_UP);
                        }
                    });
                    break;
                case R.id.btnRegister:
                    // Every register button shares this id; isArtisan decides whether the click
                    // goes through to sign.
                    isArtisan(v);
                    break;
            }
        }
    };
    private Artisan myArtisan;
    private AccountModel accountModel;
    private MySharePreference mySharePreference;
    private int customerId;
    private String unionid;//小程序unionId
    /**
     * Closes the loading dialog on back-key down; returning false leaves the key event unconsumed.
     */
    private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode,
                             KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getAction() == KeyEvent.ACTION_DOWN) {
                dismissProgressDialog();
            }
            return false;
        }
    };
    private MyBroadcastReceiver mBroadCastReceiver;


    @Override
    public void showSuccessWindow() {
        View popupView = LayoutInflater.from(this)
                .inflate(R.layout.dialog_create_success1, null);
        // A focusable, full-screen popup; the empty BitmapDrawable background is what lets outside
        // touches take effect on older Android versions.
        final PopupWindow popupWindow = new PopupWindow(popupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        Button button = (Button) popupView.findViewById(R.id.btn1);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm button dismisses the popup before finishing, so the window is not
                // left attached to a finishing activity.
                popupWindow.dismiss();
                finish();
            }
        });
        // Shown centred over the root view with id viewMain.
        popupWindow.showAtLocation((View) this.findViewById(R.id.viewMain), Gravity.CENTER, 0, 0);
    }

    @Override
    public void setNumtime(String str) {
        txtTimeNum.setText(str);
    }
    /**
     * Listens for network-location updates; the receiver instance is a field set at construction,
     * so it already exists when onCreate registers it.
     */
    private void registerBroadcastReceiver() {
        // 注册广播
        IntentFilter filter = new IntentFilter();
        // 网络定位回调的广播
        filter.addAction("artisan.ACTION_UPDATE_LOC_NETWORK");
        registerReceiver(myBroadcastReceiver, filter);
    }

    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("artisan.ACTION_UPDATE_LOC_NETWORK")) {
                receiveLocationUpdate(intent);
            }
        }
    };
    private void receiveLocationUpdate(Intent intent){
        // An update is ignored unless it carries a KEY_LOC parcelable.
        if(intent==null||intent.getExtras()==null||intent.getExtras().getParcelable("KEY_LOC")==null) return;
        location = (BDLocation) intent.getExtras().getParcelable("KEY_LOC");
        // A location with no city is treated as unusable and discarded before any query is made.
        if(location==null||location.getCity()==null)return;
        Log.e("1","定位");
       if(ifFirst){
       }
            // These locals shadow the lat and lon fields. Each accepted update sends a new
            // nearby-project query, for example latitude 39.9 becomes the string "39.9".
            String lat = String.valueOf(location.getLatitude());
            String lon = String.valueOf(location.getLongitude());
            projectDetailsPresenter.queryListviewTop(lat, lon);

    }

}
