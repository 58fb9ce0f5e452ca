/*
 * Activity that shows a banner pager, a list of team projects filled by LaunchTeamPresenter, and a
 * launch-team button that sends the user to a different screen depending on account state.
 * onCreate builds the views, then initData creates the presenter and list adapter, fires two list
 * queries and reads the stored account identifiers. The presenter reports back through the
 * ILaunchTeamView callbacks (setAdapterList, addAdapterList, addArtisan, setTest). A broadcast
 * receiver registered at the end of onCreate reacts to a "success" action by checking again
 * whether the account has an artisan record.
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
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IActivity;
import com.valretec.artisan1.main.activity.artisan.view.ILaunchTeamView;
import com.valretec.artisan1.main.activity.customer.ApplyArtisanActivity;
import com.valretec.artisan1.main.adapter.LaunchTeamAdapter;
import com.valretec.artisan1.main.adapter.MyViewPagerAdapter;
import com.valretec.artisan1.main.been.Artisan;
import com.valretec.artisan1.main.been.ArtisanProject;
import com.valretec.artisan1.main.been.Customer;
import com.valretec.artisan1.main.been.FightTeamVo;
import com.valretec.artisan1.main.database.MySharePreference;
import com.valretec.artisan1.main.model.AccountModel;
import com.valretec.artisan1.main.presenter.artisan.LaunchTeamPresenter;
import com.valretec.artisan1.main.util.SystemBarTintManagerUtil;
import com.google.gson.Gson;

import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Acts as both the generic IActivity (initView/initData) and the presenter's view; the presenter
 * is constructed with this instance for both roles.
 */
public class LaunchTeamFragment extends Activity implements IActivity, ILaunchTeamView {
    private MyBroadcastReceiver mBroadCastReceiver;
    private ArrayList<Integer> itemList;
    private ViewPager viewPager = null;
    private Boolean isrunning = true;
    private ImageView imgIcon1, imgIcon2, imgIcon3, bthLaunchteam;
    private ImageView[] imgIcon = null;
    private ListView nslistView = null;
    private LinearLayout linearlayout_artisan = null;
    private AccountModel accountModel;
    private LaunchTeamAdapter adapter = null;
    private ArrayList<ArtisanProject> notificationList;
    private TextView projectConstruction, projectRecruit, projectEnd = null;

    private MyViewPagerAdapter pagerAdapter;

    private Button btnBack = null;

    private LaunchTeamPresenter launchTeamPresenter = null;
    private FightTeamVo fightTeamVo = null;
    private RelativeLayout rl_nullmessage;
    private ProgressDialog dialogProgress = null;

    private TextView txtTest = null;

    private PtrFrameLayout mPtrFrameLayout = null;


    private LoadMoreListViewContainer loadMoreListViewContainer = null;

    private boolean isArtisan = false;
    private Artisan myArtisan;


    private ArtisanProject artisanProject = null;

    /**
     * Status code handed to queryListviewTop. initData queries with 0, then sets it to 1, so every
     * later onResume asks for status 1.
     */
    private int queryStatu = 0;

    /**
     * Passed to the pager adapter as its item click handler. It branches on the pager's current
     * index: only index 0 opens MaterialMallActivity, and indexes 1 and 2 just show a toast.
     */
    View.OnClickListener itemOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (viewPager.getCurrentItem() == 0) {
                Intent i = new Intent(LaunchTeamFragment.this, MaterialMallActivity.class);
                startActivity(i);
            } else if (viewPager.getCurrentItem() == 1) {
                Toast.makeText(LaunchTeamFragment.this, "点击了第2个item", Toast.LENGTH_SHORT).show();

            } else if (viewPager.getCurrentItem() == 2) {
                Toast.makeText(LaunchTeamFragment.this, "点击了第3个item", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * All callbacks are empty; it is registered in initView only so the pager has a listener.
     */
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };


    /**
     * initView must run before initData, because initData uses nslistView, rl_nullmessage and
     * accountModel, which initView assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_launchteam);


        initView();
        initData();
        SystemBarTintManagerUtil systemBarTintManagerUtil = new SystemBarTintManagerUtil(LaunchTeamFragment.this);
        systemBarTintManagerUtil.setSystemBarTin();
        mRegisterReceiver();
    }


    /**
     * Re-queries before calling super. On first start this follows the two queries in initData, so
     * status 1 is requested a second time.
     */
    @Override
    public void onResume() {
        Log.e("onResume", "onResume");
        launchTeamPresenter.queryListviewTop(queryStatu);
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isrunning = false;
    }

    /**
     * pagerAdapter is created before setPagerItemList, because that method only forwards to the
     * adapter; the pager gets a single banner image.
     */
    @Override
    public void initView() {
        viewPager = (ViewPager) findViewById(R.id.viewPager_launch);
        imgIcon1 = (ImageView) findViewById(R.id.imgIcon1);
        imgIcon = new ImageView[]{imgIcon1};
        pagerAdapter = new MyViewPagerAdapter(this, itemOnClick);
        setPagerItemList(new ArrayList<Integer>(Arrays.asList(R.drawable.bg_viewpager_1)));
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(onPageChangeListener);
        linearlayout_artisan = (LinearLayout) findViewById(R.id.linearlayout_artisan);
        accountModel = new AccountModel();

        nslistView = (ListView) findViewById(R.id.nslistView);

        projectEnd = (TextView) findViewById(R.id.projectEnd);
        projectEnd.setOnClickListener(myOnClickListener);

        rl_nullmessage = (RelativeLayout) findViewById(R.id.rl_nullmessage);

        bthLaunchteam = (ImageView) findViewById(R.id.bthLaunchteam);
        bthLaunchteam.setOnClickListener(myOnClickListener);

        btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(myOnClickListener);

        txtTest = (TextView) findViewById(R.id.txtTest);


    }

    private MySharePreference mySharePreference;
    private String unionid;
    private int customerId;

    @Override
    public void initData() {
        // The presenter must exist before the queries and before the list adapter, which is also
        // given the presenter.
        launchTeamPresenter = new LaunchTeamPresenter(this, this);
        launchTeamPresenter.queryListviewTop(queryStatu);
        fightTeamVo = new FightTeamVo();

        adapter = new LaunchTeamAdapter(LaunchTeamFragment.this, launchTeamPresenter);
        // The list starts empty, and the empty view stays visible until the presenter delivers
        // rows.
        notificationList = new ArrayList<ArtisanProject>();
        adapter.setList(notificationList);
        nslistView.setAdapter(adapter);
        rl_nullmessage.setVisibility(View.VISIBLE);
        nslistView.setEmptyView(rl_nullmessage);


        queryStatu = 1;
        launchTeamPresenter.queryListviewTop(queryStatu);

        // Account identifiers are read after the queries; customerId is the key used for every
        // queryArtisan lookup in this class.
        mySharePreference = new MySharePreference(this);
        unionid = mySharePreference.getUnionid();
        customerId = mySharePreference.getAccountId();
        myArtisan = accountModel.queryArtisan(customerId);
    }

    /**
     * pager item
     */
    public void setPagerItemList(ArrayList<Integer> itemList) {
        // Only forwards to the pager adapter; the itemList field is not set here.
        pagerAdapter.setItemList(itemList);
    }

    public void setTxtColor() {
    }


    @Override
    public void setAdapterList(ArrayList<ArtisanProject> list) {
        notificationList = null;
        notificationList = list;
        adapter.setList(notificationList);
        adapter.notifyDataSetInvalidated();
        adapter.notifyDataSetChanged();
        nslistView.setSelection(0);
    }


    @Override
    public void addAdapterList(ArrayList<ArtisanProject> list) {
        if (notificationList == null) {
            notificationList = new ArrayList<>();
        }
        notificationList.addAll(list);
        adapter.setList(notificationList);
        adapter.notifyDataSetInvalidated();
        nslistView.setSelection(list.size());
    }


    @Override
    public void setArtisanData(ArtisanProject artisanProject) {
        launchTeamPresenter.queryProject(artisanProject.getFightNo());
    }

    private Gson gson;


    /**
     * 实时加入列表
     *
     * @param fightTeamVo
     */
    @Override
    public void addArtisan(FightTeamVo fightTeamVo) {
        RelativeLayout addView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.my_project_iteam02, null);
        View viewItem = addView.findViewById(R.id.viewItem);
        viewItem.setTag(fightTeamVo);
        viewItem.setOnClickListener(myOnClickListener);
        TextView txtCategory = (TextView) addView.findViewById(R.id.txtCategory);
        TextView txtPrice = (TextView) addView.findViewById(R.id.txtPrice);

        txtCategory.setText(fightTeamVo.getFightCategoryName());
        txtPrice.setText(fightTeamVo.getRewardArtisan());


        linearlayout_artisan.addView(addView);
    }


    @Override
    public void setTest(String text) {
        txtTest.setText(text);
    }

    /**
     * Dispatches by view id. The back button closes this activity, projectEnd opens the order
     * history, and the launch button runs the account check in isArtisan.
     */
    private View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.projectEnd:
                    Intent i = new Intent(LaunchTeamFragment.this, HistoricalorderActivity.class);
                    startActivity(i);
                    break;
                case R.id.btnBack:
                    finish();
                    break;

                case R.id.bthLaunchteam:
                    isArtisan();

                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 判断是否是工匠
     */

    private void isArtisan() {
        // Looked up again on every click so that an artisan record created after initData is
        // picked up.
        myArtisan = accountModel.queryArtisan(customerId);

        // A null or whitespace-only unionid counts as absent and takes the customerId branch.
        if (unionid != null && !unionid.trim().isEmpty()) {
            Customer tempCustomer = accountModel.queryWXId(unionid);
            // A null phone and the literal "无" both lead to phone binding before any artisan check
            // is made.
            if (tempCustomer.getPhone() != null) {
                if (tempCustomer.getPhone().equals("无")) {
                    Intent intent = new Intent(LaunchTeamFragment.this, BindingPhoneActivity.class);
                    startActivity(intent);
                } else {
                    Artisan artisan = accountModel.queryWxArtisan(unionid);
                    if (artisan == null) {
                        Intent intent = new Intent(LaunchTeamFragment.this, ApplyArtisanActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(LaunchTeamFragment.this, CreateTeamActivity.class);
                        startActivity(intent);
                    }
                }
            } else {

                Intent intent = new Intent(LaunchTeamFragment.this, BindingPhoneActivity.class);
                startActivity(intent);


            }
        } else {
            if (myArtisan == null) {
                // Without an artisan record the user is only prompted: "我要完善" opens the
                // application screen, and "下次" closes the dialog without navigating.
                new AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("     为了保证账号安全及收入权益,请完善个人信息。")
                        .setNegativeButton("我要完善", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(LaunchTeamFragment.this, ApplyArtisanActivity.class);
                                startActivity(intent);

                            }
                        })
                        .setPositiveButton("下次", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();

            } else {
                Intent intent = new Intent(LaunchTeamFragment.this, CreateTeamActivity.class);
                startActivity(intent);
            }
        }
    }


    /**
     * Subscribes to the plain action strings "finish" and "success"; the receiver below acts only
     * on "success".
     */
    private void mRegisterReceiver() {
        mBroadCastReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("finish");
        intentFilter.addAction("success");
        registerReceiver(mBroadCastReceiver, intentFilter);

    }

    /**
     * Handles the "success" action: it shows a toast, then opens ApplyArtisanActivity if
     * customerId still has no artisan record.
     */
    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("success")) {
                Toast.makeText(LaunchTeamFragment.this, "绑定成功,请完善用户资料", Toast.LENGTH_LONG).show();
                // The preference store, unionid and account model are created on demand, so the
                // handler still works if it runs before initData has set them.
                if (mySharePreference == null) {
                    mySharePreference = new MySharePreference(LaunchTeamFragment.this);
                }
                if (unionid == null) {
                    unionid = mySharePreference.getUnionid();
                }

                if (accountModel == null) {
                    accountModel = new AccountModel();
                }
                Artisan artisan = accountModel.queryArtisan(customerId);
                if (artisan == null) {
                    Intent intent2 = new Intent(LaunchTeamFragment.this, ApplyArtisanActivity.class);
                    startActivity(intent2);

                }
            }
        }
    }




}
