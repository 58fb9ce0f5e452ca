/*
 * Builds the artisan home screen. It has a three-page auto-rotating banner with dot indicators,
 * entry points to teams, the store, the lucky draw, the city picker and the material shop, and a
 * project list loaded by location. The fragment starts ArtisanLocationService in onStart and
 * reacts to the "artisan.ACTION_UPDATE_LOC_NETWORK" broadcast. receiveLocationUpdate stores the
 * coordinates, shows the city once, saves and uploads it, and asks MainFragmentPresenter for the
 * top of the list. Scrolling the ScrollView to its bottom asks the presenter for more rows with
 * the stored coordinates; if none have arrived, the request is deferred through the handler. One
 * Handler runs both the banner timer (message 0) and that deferred load (message 1), and the
 * presenter pushes its results back through the IMainFragmentView setters.
 */
package com.valretec.artisan1.main.activity.artisan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IFragment;
import com.valretec.artisan1.main.activity.artisan.view.IMainFragmentView;
import com.valretec.artisan1.main.activity.artisan.repair.MaterialShopFragment;
import com.valretec.artisan1.main.adapter.JoinProjectAdapter;
import com.valretec.artisan1.main.adapter.MyViewPagerAdapter;
import com.valretec.artisan1.main.been.ArtisanProject;
import com.valretec.artisan1.main.database.MySharePreference;
import com.valretec.artisan1.main.presenter.artisan.MainFragmentPresenter;
import com.valretec.artisan1.main.service.ArtisanLocationService;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/***
 * 工匠主界面
 */
public class MainFragment extends Fragment implements IFragment, IMainFragmentView {
    public MainFragment() {
    }

    private ViewPager viewPager = null;

    private MyViewPagerAdapter pagerAdapter;

    View launch_team;
    View jion_team = null;
    private View gotoArtisanStore;

    RelativeLayout img_luckDraw = null;
    private ImageView imgIcon1, imgIcon2, imgIcon3;
    /**
     * Holds the three dots in banner-page order, so showImgIcon only works for page indexes 0 to
     * 2.
     */
    private ImageView[] imgIcon;
    private BDLocation location = null;
    private LinearLayout ll_materialscience;
    private TextView txtProjectNum;
    private TextView txtWorkNum;
    private TextView txtPriceNum;
    private TextView txtCity = null;
    private ImageView imgCity = null;
    private TextView txtLeft = null;
    private TextView txtRight;
    /**
     * Cleared in onDestroy so the banner message stops rescheduling itself.
     */
    private Boolean isrunning = true;//banner滑动标识
    /**
     * Stays true until a deferred bottom load (handler message 1) actually sends its query, and is
     * then set false.
     */
    private Boolean isNear = true;//延迟加载底部数据标识

    private Intent intentLocService;
    private MainFragmentPresenter mainFragmentPresenter;
    /**
     * Only set in onStart; receiveLocationUpdate saves the city through it.
     */
    private MySharePreference mySharePreference = null;

    private ListView artisanlistView;//抢单
    /**
     * Item clicks index straight into this list, so it must hold the same rows the adapter shows.
     */
    private ArrayList<ArtisanProject> notificationList;
    private ScrollView main_scrollview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        // initView must run before initData, because initData uses viewPager and the other widgets
        // found there.
        initView(view);
        initData();
        // Pairs with the unregisterReceiver call in onDestroy.
        registerBroadcastReceiver();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart re-creates the preference helper and calls startService again each time the
        // fragment starts.
        mySharePreference=new MySharePreference(getActivity());
        intentLocService = new Intent(getActivity(), ArtisanLocationService.class);
        getActivity().startService(intentLocService);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A banner message already queued still runs once but will not queue another.
        isrunning = false;
        if (null != intentLocService) {
            getActivity().stopService(intentLocService);
        }
        //反注册广播接收器
        getActivity().unregisterReceiver(myBroadcastReceiver);

        Log.d("销毁", "11");
    }

    @Override
    public void initView(View view) {
        // 给ScrollView设置滑动监听
        main_scrollview= (ScrollView) view.findViewById(R.id.main_scrollview);
        // Counts MOVE events in index. On UP after at least one move, it resets the count and
        // checks whether the content's measured height fits within scrollY plus the viewport
        // height. For example, a 2000px child, an 800px viewport and scrollY 1200 give 2000 <=
        // 2000, so more rows are requested.
        main_scrollview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        index++;
                        break;
                }
                // 滑动到最后一行再进行网络请求
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (index > 0) {
                        //设置index为0，为下一次滑动做准备
                        index = 0;
                        View view = ((ScrollView) v).getChildAt(0);
                        //当滚动的最后一个item的底部到达ScrollView的底部时
                        if (view.getMeasuredHeight() <= v.getScrollY() + v.getHeight()) {
                            if (lat != null && lon != null) {
                                // Longitude is passed first here, the same order the handler uses
                                // for this call.
                                mainFragmentPresenter.queryListviewBottom(lon, lat);
                            } else {
                                // No fix yet, so handler message 1 is queued to try the bottom
                                // load two seconds later.
                                handler.sendEmptyMessageDelayed(1, 2000);
                            }
                        }
                    }
                }
                // Returning false leaves the touch to the ScrollView, so normal scrolling is kept.
                return false;
            }
        });

        //进入抢单
        gotoArtisanStore = view.findViewById(R.id.gotoArtisanStore);
        gotoArtisanStore.setOnClickListener(myOnClickListener);

        //进入viewPager
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);

        // 创建团队按钮
        launch_team = view.findViewById(R.id.launch_team);
        launch_team.setOnClickListener(myOnClickListener);

        // 加入团队按钮
        jion_team = view.findViewById(R.id.jion_team);
        jion_team.setOnClickListener(myOnClickListener);

        //幸运抽奖按钮
        img_luckDraw = (RelativeLayout) view.findViewById(R.id.img_luckDraw);
        img_luckDraw.setOnClickListener(myOnClickListener);

        //城市选择器按钮
        txtCity = (TextView) view.findViewById(R.id.txtCity);
        txtCity.setOnClickListener(myOnClickListener);


        //城市选择图标
        imgCity = (ImageView) view.findViewById(R.id.imgCity);
        imgCity.setOnClickListener(myOnClickListener);

        txtProjectNum = (TextView) view.findViewById(R.id.txtProjectNum);
        txtWorkNum = (TextView) view.findViewById(R.id.txtWorkNum);
        txtPriceNum = (TextView) view.findViewById(R.id.txtPriceNum);

        //显示viewpager的小三个点pot
        imgIcon1 = (ImageView) view.findViewById(R.id.imgIcon1);
        imgIcon2 = (ImageView) view.findViewById(R.id.imgIcon2);
        imgIcon3 = (ImageView) view.findViewById(R.id.imgIcon3);
        imgIcon = new ImageView[]{imgIcon1, imgIcon2, imgIcon3};

        //材料购
        ll_materialscience = (LinearLayout) view.findViewById(R.id.ll_materialscience);
        ll_materialscience.setOnClickListener(myOnClickListener);

        //指定listview的点击事件
        artisanlistView = (ListView) view.findViewById(R.id.artisanlistView);
        artisanlistView.setOnItemClickListener(onItemClickListener);
        // The adapter field is declared at the end of the class and is only set here.
        adapter = new JoinProjectAdapter(getActivity());
        artisanlistView.setAdapter(adapter);
        //定位点
        RelativeLayout rl_City= (RelativeLayout) view.findViewById(R.id.rl_City);
        // Opens the city picker with request code 1119, the same code the txtCity and imgCity
        // clicks use and that onActivityResult handles.
        rl_City.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getContext(), CityActivity.class), 1119);
            }
        });
    }

    @Override
    public void initData() {
        mainFragmentPresenter = new MainFragmentPresenter(getActivity(), this);

        //添加banner图片
        ArrayList<Integer> itemList = new ArrayList<>();
        itemList.add(R.drawable.bg_viewpager_1);
        itemList.add(R.drawable.bg_viewpager_2);
        itemList.add(R.drawable.bg_viewpager_1);

        //为ViewPager绑定适配器
        pagerAdapter = new MyViewPagerAdapter(getActivity(), itemOnClick);
        // pagerAdapter must exist before setPagerItemList runs, since that method writes straight
        // into it.
        setPagerItemList(itemList);
        //ViewPager 设置适配器
        viewPager.setAdapter(pagerAdapter);
        //ViewPager 设置监听器
        viewPager.setOnPageChangeListener(onPageChangeListener);

        mainFragmentPresenter.queryMiddleData();
        //开始banner循环
        handler.sendEmptyMessageDelayed(0, 2000);
    }

    /**
     * 首页banner循环
     *
     * @param index
     */
    public void showImgIcon(int index) {
        // Resets all three dots to the unselected image, then marks the given page; an index
        // outside 0 to 2 throws ArrayIndexOutOfBoundsException.
        imgIcon[0].setImageResource(R.drawable.img_radio_2);
        imgIcon[1].setImageResource(R.drawable.img_radio_2);
        imgIcon[2].setImageResource(R.drawable.img_radio_2);
        imgIcon[index].setImageResource(R.drawable.img_radio_1);
    }

    //注册本地广播接收器
    private void registerBroadcastReceiver() {
        // Five actions are registered, but onReceive only acts on the location update action.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ARTISAN.ACTION_RELOGIN_SUCCESS");
        intentFilter.addAction("ARTISAN.ACTION_LOGOUT");
        intentFilter.addAction("artisan.ACTION_UPDATE_PROFILE");
        intentFilter.addAction("artisan.ACTION_UPDATE_WORK_STATUS");
        intentFilter.addAction("artisan.ACTION_UPDATE_LOC_NETWORK");
        getActivity().registerReceiver(myBroadcastReceiver, intentFilter);
    }

    @Override
    public void setCity(String city) {
        txtCity.setText(city);
    }

    @Override
    public void setAdapterList(ArrayList<ArtisanProject> list) {
        // The fragment keeps the caller's list object itself, so later addAdapterList calls append
        // into that same object.
        notificationList = null;
        notificationList = list;
        adapter.setList(notificationList);
        adapter.notifyDataSetInvalidated();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void addAdapterList(ArrayList<ArtisanProject> list) {
        // Handles a bottom load that arrives before any top load has set the list.
        if (notificationList == null) {
            notificationList = new ArrayList<>();
        }
        notificationList.addAll(list);
        adapter.setList(notificationList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setItemList(List itemList) {

    }

    @Override
    public void setProjectNum(Spannable wordtoSpan) {
        txtProjectNum.setText(wordtoSpan);
    }

    @Override
    public void setWorkNum(Spannable wordtoSpan) {
        txtWorkNum.setText(wordtoSpan);
    }

    @Override
    public void setPriceNum(Spannable wordtoSpan) {
        txtPriceNum.setText(wordtoSpan);
    }


    @Override
    public void setTxtLeft(String city) {
        txtRight.setText(city);
    }

    @Override
    public void setTxtRight(String city) {
        txtLeft.setText(city);
    }

    //设置viewPager（inner adapter.setItemList）
    @Override
    public void setPagerItemList(ArrayList<Integer> itemList) {
        // Called from initData right after pagerAdapter is built.
        pagerAdapter.setItemList(itemList);
    }

    @Override
    public void showToast(String txt) {
        Toast.makeText(getActivity(), txt, Toast.LENGTH_LONG).show();
    }

    //按钮点击监听器
    private View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.txtCity://地点选择
                    // Request code 1119 ties this result to the case handled in onActivityResult.
                    startActivityForResult(new Intent(getContext(), CityActivity.class), 1119);
                    break;
                case R.id.imgCity://地点选择更多
                    startActivityForResult(new Intent(getContext(), CityActivity.class), 1119);
                    break;
                case R.id.jion_team://加入团队
                    mainFragmentPresenter.gotoJion();
                    break;
                case R.id.launch_team://创建团队
                    mainFragmentPresenter.gotoLaunch();
                    break;
                case R.id.gotoArtisanStore:
                    mainFragmentPresenter.gotoArtisanStore();
                    break;
                case R.id.img_luckDraw://抽奖
                    Intent intent = new Intent(getActivity(), LuckDrawActivity.class);
                    getActivity().startActivity(intent);
                    break;
                case R.id.ll_materialscience://材料购
                    // Swaps the content of the host's frameLayout_main container for a new
                    // MaterialShopFragment, without adding a back-stack entry.
                    getFragmentManager().beginTransaction().replace(R.id.frameLayout_main, new MaterialShopFragment()).commit();
                    break;
                default:
                    break;
            }
        }
    };


    //viewPager的banner的点击事件
    View.OnClickListener itemOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    //viewPager的监听事件
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        /**
         * 当页面正在滚动的时候回调此方法
         * 其中position是当前被选中item的位置
         * positionOffset 是item偏移量
         * positionOffsetPixels 是偏移的像素
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the dots in step when the user swipes by hand, not only on timer moves.
            showImgIcon(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    //抢单适配器item的点击监听器
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(getActivity(), ProjectDetailsActivity.class);
            // The click position indexes notificationList directly, which is the list handed to
            // the adapter.
            ArtisanProject artisanProject = notificationList.get(position);
            // The project travels as a Gson JSON string under the key "artisanProject".
            intent.putExtra("artisanProject", new Gson().toJson(artisanProject));
            startActivity(intent);
        }
    };

    /**
     * 從城市列表获取到选择的地址
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1119:
                // 未选择城市直接返回时没有数据
                if (data == null || data.getExtras() == null) {
                    break;
                }
                // The picker returns the city under this key.
                String city = data.getExtras().getString("intent_allCity_lists");
                Log.e("111111", "" + city);
                // A null or empty result is ignored, so the current label stays.
                if (city != null && !city.isEmpty()) {
                    setCity(city);
                }
                break;
        }
    }

    //接收本地广播接收器
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only this action is acted on; the other registered actions fall through with no
            // effect.
            if (intent.getAction().equals("artisan.ACTION_UPDATE_LOC_NETWORK")) {
                receiveLocationUpdate(intent);
            }
        }
    };

    /**
     * The first fix with a city sets the label; later fixes do not, so a city picked by hand is
     * not overwritten.
     */
    private boolean isFirst = true;
    /**
     * Number of MOVE events since the last UP in the scroll touch listener.
     */
    private int index = 0;

    /**
     * Kept as strings for the list queries; null until the first fix that has a city.
     */
    String lat = null, lon = null;//经纬度

    private void receiveLocationUpdate(Intent intent) {
        // A fix counts only when the "KEY_LOC" Parcelable extra is present.
        if (intent != null && intent.getExtras() != null && intent.getExtras().getParcelable("KEY_LOC") != null) {
            location = intent.getExtras().getParcelable("KEY_LOC");
            if (location != null && location.getCity() != null) {
                if (isFirst) {
                    setCity(location.getCity());
                    isFirst = false;
                }
                mySharePreference.saveCity(location.getCity());
                // The upload uses the numeric coordinates, while the list queries below use their
                // string forms.
                mainFragmentPresenter.uploadLocation(location.getLatitude(), location.getLongitude(), location.getCity());
                lat = String.valueOf(location.getLatitude());
                lon = String.valueOf(location.getLongitude());
                mainFragmentPresenter.queryListviewTop(lat, lon);
            } else {
                // A fix with no city clears the label and leaves lat and lon as they were.
                setCity("");
            }
        }
    }

    /**
     * banner轮播及底部数据延迟加载
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Moves to the next page unless on the last one, then wraps; with three pages,
                    // 0 goes to 1, 1 to 2, and 2 back to 0.
                    if ((viewPager.getCurrentItem() + 1) != pagerAdapter.getItemListSize()) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                        //显示viewPager 下方的 mark
                        showImgIcon(viewPager.getCurrentItem());
                    } else {
                        viewPager.setCurrentItem(0);
                        //显示viewPager 下方的 mark
                        showImgIcon(0);

                    }
                    // Each banner message queues the next one 5 s later while the fragment is
                    // alive.
                    if (isrunning) {
                        handler.sendEmptyMessageDelayed(0, 5000);
                    }
                    break;
                case 1:
                    // While isNear is true, this sends one bottom query once both coordinates
                    // exist and clears the flag; if they are still null, nothing is re-queued.
                    // After the flag is cleared, each message 1 only re-queues itself every 2 s.
                    if (isNear) {
                        if (lat != null & lon != null) {
                            isNear = false;
                            mainFragmentPresenter.queryListviewBottom(lon, lat);
                        }
                    } else {
                        handler.sendEmptyMessageDelayed(1, 2000);
                    }
                    break;
                default:
                    break;
            }
        }

    };
    //抢单列表适配器
    private JoinProjectAdapter adapter = null;
}
