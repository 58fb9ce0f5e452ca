/*
 * Shows one shop's header, a rotating promotion line and three fragment pages, and lets the user
 * toggle whether the shop is collected. The shop arrives as a serializable extra of one of two
 * types, and setUpView fills the header from whichever is present, preferring the MateriaNearShop;
 * setData then starts the promotion rotation. The radio buttons and page swipes are kept in step
 * through the pager listener and showImgIcon, and both update fg, which onKeyDown reads to decide
 * whether the first fragment handles keys. The collect button sends a request through
 * MyCollectionService, and its callback forwards a Message to mHandler on the main looper, where
 * isCollect, the icon and the label flip on success.
 */
package com.valretec.artisan1.main.activity.artisan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.customer.PicActivity;
import com.valretec.artisan1.main.been.MateriaNearShop;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.been.TShopVo;
import com.valretec.artisan1.main.fragment.ShopDetailFragment1;
import com.valretec.artisan1.main.fragment.ShopDetailFragment2;
import com.valretec.artisan1.main.fragment.ShopDetailFragment3;
import com.valretec.artisan1.main.http.MyCollectionService;
import com.valretec.artisan1.main.service.ImageLoaderUtil;
import com.valretec.artisan1.main.util.Constant1;
import com.valretec.artisan1.main.util.DoubleUtil;
import com.valretec.artisan1.main.util.HttpUtil;
import com.valretec.artisan1.main.view.AnimTextview;
import com.valretec.artisan1.main.view.MarqueeTextview;
import com.valretec.artisan1.main.view.NoScrollView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 商铺详情
 */
public class ShopsDetailActivity extends FragmentActivity implements View.OnClickListener{
    /**
     * Bound to the looper of the thread that creates the activity; it drives the promotion
     * rotation and is cleared in onDestroy.
     */
    final  Handler handler = new Handler();
    private RadioButton radioButton1;
    private RadioButton radioButton2;
    private RadioButton radioButton3;

    private FrameLayout frameLayout;
    /**
     * Fragment of the page currently shown; set on radio clicks and page changes and read by
     * onKeyDown.
     */
    private Fragment fg;
    private AnimTextview animTv;
    /**
     * Rotation counter; the promotion on screen is list.get(sCount % list.size()).
     */
    int sCount = 0;

    private List<String> list;
    TShopVo mTShopVo;//获取shopVo对象
    private MateriaNearShop mMateriaNearShop;
    private ImageView imageView9;
    private NoScrollView shop_detail_viewpager;
    private List<Fragment> PagerList = new ArrayList<Fragment>();
    private TextView integral;//最高返积分
    private ImageView imageView32;//头像
    private MarqueeTextview name;//商家名称
    private TextView monts;//月销售
    private TextView textView46;//起送
    private TextView textView47;//配送
    private RatingBar ratingBar8;
    private ImageLoaderUtil imageLoaderUtil = null;
    private ImageView collectionImg;
    private TextView collectionTxt;
    private MyCollectionService myCollectionService;
    /**
     * 0 means not collected and any other value means collected; it is flipped locally after each
     * successful request.
     */
    private int isCollect;//收藏或取消收藏
    private TextView TVshop_num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shops_detail);
        setUpView();
        // setData must follow setUpView because it uses animTv and radioButton1, which are found
        // there.
        setData();
    }
    @Override
    protected void onDestroy() {
        // Removes the pending rotation so the runnable stops touching animTv once the activity is
        // gone.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }
    private void setData() {
        myCollectionService=new MyCollectionService();
        list=new ArrayList<>();
        list.add("满20减3，满30减4，满40减5，满90减10（在线支付）");
        list.add("新用户立减10元（在线支付专享）");
        list.add("最高返利5%");
        animTv.setText(list.get(0));
        // The first swap comes after 5 seconds; after that the runnable reposts itself every 3
        // seconds.
        handler.postDelayed(runnable, 5000);
        // Checks the first tab to match page 0, which the pager shows first.
        radioButton1.setChecked(true);
    }
    private void setUpView() {
        collectionImg=(ImageView)findViewById(R.id.collectionImg);
        collectionTxt=(TextView)findViewById(R.id.collectionTxt);
        integral=(TextView)findViewById(R.id.integral);
        imageLoaderUtil = new ImageLoaderUtil();
        animTv=(AnimTextview)findViewById(R.id.animTv);
        shop_detail_viewpager=(NoScrollView) findViewById(R.id.shop_detail_viewpager);
        radioButton1=(RadioButton)findViewById(R.id.radioButton1);
        radioButton1.setOnClickListener(this);
        radioButton2=(RadioButton)findViewById(R.id.radioButton2);
        radioButton2.setOnClickListener(this);
        radioButton3=(RadioButton)findViewById(R.id.radioButton3);
        radioButton3.setOnClickListener(this);
        Fragment mFragment1=new ShopDetailFragment1();
        Fragment mFragment2=new ShopDetailFragment2();
        Fragment mFragment3=new ShopDetailFragment3();
        View collection=findViewById(R.id.collection);//收藏


        PagerList.add(mFragment1);
        PagerList.add(mFragment2);
        PagerList.add(mFragment3);
        // Starts with the first page as current so onKeyDown has a fragment to test before any
        // page change.
        fg=PagerList.get(0);
        FragmentManager fm=getSupportFragmentManager();
        // The adapter serves fragments straight from PagerList, so its order defines the page
        // indices 0 to 2 used by showImgIcon and onClick.
        shop_detail_viewpager.setAdapter(new MyPagerAdapter(fm));
        shop_detail_viewpager.setOnPageChangeListener(onPageChangeListener);
        imageView9=(ImageView)findViewById(R.id.imageView9);
        imageView9.setOnClickListener(this);
        imageView32=(ImageView)findViewById(R.id.imageView32);
        imageView32.setOnClickListener(this);
        //更新商铺数据
        Intent intent=getIntent();
        mMateriaNearShop=(MateriaNearShop) intent.getSerializableExtra("mMateriaNearShop");
        mTShopVo=(TShopVo) intent.getSerializableExtra("shops");
        name=(MarqueeTextview) findViewById(R.id.textView44);//商家名称
        monts=(TextView)findViewById(R.id.textView45);//月销售
        textView46=(TextView)findViewById(R.id.textView46);//起送
        textView47=(TextView)findViewById(R.id.textView47);//配送
        ratingBar8=(RatingBar)findViewById(R.id.ratingBar8);//评分
        // MateriaNearShop wins when both extras are present; with neither, the collect button gets
        // no listener and the header keeps its layout text.
        if (mMateriaNearShop!=null){
            collection.setOnClickListener(this);//收藏
            isCollect=mMateriaNearShop.getIsCollect();
            // An isCollect of 0 shows the uncollected icon and "收藏"; any other value shows the
            // collected icon and "已收藏".
            if(0==isCollect){
                collectionImg.setImageResource(R.drawable.img_uncollection);
                collectionTxt.setText("收藏");
            }else{
                collectionImg.setImageResource(R.drawable.img_oncollection);
                collectionTxt.setText("已收藏");
            }
            name.setText(mMateriaNearShop.getName());
            // Null counts and prices are shown as 0 instead of letting string concatenation print
            // "null".
            if(mMateriaNearShop.getOrderCount()==null){
                monts.setText("月销0");
            }else {
                monts.setText("月销"+mMateriaNearShop.getOrderCount());
            }
            if(mMateriaNearShop.getStartDistributionPrice()==null){
                textView46.setText("起送价￥0");
            }else {
                textView46.setText("起送价￥"+mMateriaNearShop.getStartDistributionPrice());
            }
            if(mMateriaNearShop.getDistributionPrice()==null){
                textView47.setText("配送价￥0");
            }else {
                textView47.setText("配送价￥"+mMateriaNearShop.getDistributionPrice());
            }
            if (mMateriaNearShop.getShopScore()==null){
                ratingBar8.setRating(0);
            }else {
                // The score goes through toString and Float.valueOf, so a score of 4.5 sets a
                // rating of 4.5.
                ratingBar8.setRating(Float.valueOf(mMateriaNearShop.getShopScore().toString()));
            }

            if(mMateriaNearShop.getRebate()!=null){
                // The rebate is multiplied by 100 and shown with a percent sign: 0.05 becomes 5.0
                // before it passes through DoubleUtil.getDouble.
                integral.setText("最高返积分"+DoubleUtil.getDouble(mMateriaNearShop.getRebate().doubleValue()*100)+"%");
            }else{
                integral.setText("最高返积分0%");
            }
            // The logo URL is BASE_URL plus a fixed upload path plus the logo name; this branch
            // loads it with options2, the other branch with optionsBig.
            imageLoaderUtil.loadImg(Constant1.BASE_URL+"/uploadfile/tShop/info/"+mMateriaNearShop.getLogo(), imageView32,ImageLoaderUtil.options2);

        }else if (mTShopVo!=null){
            integral.setText("最高返积分"+mTShopVo.getRebate()+"%");
            collection.setOnClickListener(this);//收藏
            isCollect=mTShopVo.getIsCollect();
            if(0==isCollect){
                collectionImg.setImageResource(R.drawable.img_uncollection);
                collectionTxt.setText("收藏");
            }else{
                collectionImg.setImageResource(R.drawable.img_oncollection);
                collectionTxt.setText("已收藏");
            }
            name.setText(mTShopVo.getName());
            if(mTShopVo.getOrderCount()==null){
                // This branch labels the count "月订单" rather than "月销".
                monts.setText("月订单0");
            }else {
                monts.setText("月订单"+mTShopVo.getOrderCount());
            }
            if(mTShopVo.getStartDistributionPrice()==null){
                textView46.setText("起送价￥0");
            }else {
                textView46.setText("起送价￥"+mTShopVo.getStartDistributionPrice());
            }
            if(mTShopVo.getDistributionPrice()==null){
                textView47.setText("配送价￥0");
            }else {
                textView47.setText("配送价￥"+mTShopVo.getDistributionPrice());
            }
            if (mTShopVo.getShopScore()==null){
                ratingBar8.setRating(0);
            }else {
                ratingBar8.setRating(Float.valueOf(mTShopVo.getShopScore().toString()));
            }
            if(mTShopVo.getRebate()!=null){
                integral.setText("最高返积分"+DoubleUtil.getDouble(mTShopVo.getRebate().doubleValue()*100)+"%");
            }else{
                integral.setText("最高返积分0%");
            }
            imageLoaderUtil.loadImg(Constant1.BASE_URL+"/uploadfile/tShop/info/"+mTShopVo.getLogo(), imageView32,ImageLoaderUtil.optionsBig);

        }

    }
    /**
     * Brings the radio buttons and fg in line with a page index from the pager; positions outside
     * 0 to 2 change nothing.
     */
    public void showImgIcon(int position){
        switch (position){
            case 0:
                fg=PagerList.get(0);
                radioButton1.setChecked(true);
                radioButton2.setChecked(false);
                radioButton3.setChecked(false);
                break;
            case 1:
                fg=PagerList.get(1);
                radioButton1.setChecked(false);
                radioButton2.setChecked(true);
                radioButton3.setChecked(false);
                break;
            case 2:
                fg=PagerList.get(2);
                radioButton1.setChecked(false);
                radioButton2.setChecked(false);
                radioButton3.setChecked(true);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the logo in PicActivity using the same URL as the header image, and does nothing when
     * neither shop extra arrived.
     */
    public void actionClickPortrait(){
        String logo;
        if (mMateriaNearShop!=null){
            logo=mMateriaNearShop.getLogo();
        }else if (mTShopVo!=null){
            logo=mTShopVo.getLogo();
        }else {
            return;
        }
        String imgPath=Constant1.BASE_URL+"/uploadfile/tShop/info/"+logo;
        Intent intent = new Intent(ShopsDetailActivity.this, PicActivity.class);
        intent.putExtra("KEY_PATH", imgPath);
        startActivity(intent);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imageView9:
                finish();
                break;
            case R.id.collection:
                // The same request is sent whether or not the shop is already collected; the
                // result handler flips the state.
                if (mMateriaNearShop!=null){
                    cancelCollection(mMateriaNearShop.getId().intValue());
                }else if (mTShopVo!=null){
                    cancelCollection(mTShopVo.getId().intValue());
                }
                break;
            case R.id.imageView32:
                actionClickPortrait();
                break;
            case R.id.radioButton1:
                fg=PagerList.get(0);
                // Moving the pager also fires onPageSelected when the page changes, which reruns
                // showImgIcon for the buttons.
                shop_detail_viewpager.setCurrentItem(0);
                break;
            case R.id.radioButton2:
                fg=PagerList.get(1);
                shop_detail_viewpager.setCurrentItem(1);
                break;
            case R.id.radioButton3:
                fg=PagerList.get(2);
                shop_detail_viewpager.setCurrentItem(2);
                break;
            default:
                break;
        }

    }
    class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            return PagerList.get(position);
        }


        @Override
        public int getCount() {
            return PagerList.size();
        }
    }
    /**
     * Advances the promotion line: with 3 entries, successive runs show indices 1, 2, 0, 1 and so
     * on. When sCount reaches Integer.MAX_VALUE it is reset to list.size(), so the modulo lands on
     * index 0 and the count starts climbing again.
     */
    Runnable runnable = new Runnable() {
        public void run() {
            animTv.next();
            sCount++;
            if(sCount >= Integer.MAX_VALUE){
                sCount = list.size();
            }
            animTv.setText(list.get(sCount % list.size()));
            // With a single entry it stops after one run, since rotating would only show the same
            // text again.
            if(list.size() > 1) {
                handler.postDelayed(this, 3000);
            }
        }
    };

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the tab buttons and fg in step when the user swipes between pages.
            showImgIcon(position);

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Sends the toggle request for the given shop id; the outcome arrives in
     * cancelCollectionCallback.
     */
    public void cancelCollection(int id) {

        myCollectionService.cancelCollection(id,cancelCollectionCallback);
    }

    private String TAG="ShopsDetailActivity";
    /** 取消收藏结果 */
    private okhttp3.Callback cancelCollectionCallback = new okhttp3.Callback() {

        @Override
        public void onFailure(Request request,IOException e) {
            // A failure is reported with what 2, KEY_RESULT false and no KEY_MSG, which the
            // handler shows as the generic toast.
            Message msg = Message.obtain();
            msg.what = 2;
            Bundle data = new Bundle();
            data.putBoolean("KEY_RESULT", false);
            msg.setData(data);
            mHandler.sendMessage(msg);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            Message msg = Message.obtain();
            msg.what = 2;
            Bundle data = new Bundle();
            // The body is read once as a string. Success needs a parsed reply with a success
            // status; otherwise the server's result text, when present, becomes the toast message.
            ServerReturn serverReturn = HttpUtil.parseServerReturn(response.body()
                    .string());
            if (serverReturn != null
                    && HttpUtil.isStatusSuccess(serverReturn.getStatus())) {
                Log.d(ShopsDetailActivity.this.TAG, "serverReturn:"+serverReturn.toString());
                data.putBoolean("KEY_RESULT", true);
                data.putString("KEY_MSG", serverReturn.getResult());
            } else if (serverReturn != null && null != serverReturn.getResult()) {
                data.putBoolean("KEY_RESULT", false);
                data.putString("KEY_MSG", serverReturn.getResult());
            } else {
                data.putBoolean("KEY_RESULT", false);
            }
            msg.setData(data);
            mHandler.sendMessage(msg);
        }
    };
    /**
     * Bound to the main looper, so cancelCollection(Message) can update views whatever thread the
     * callback runs on.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    cancelCollection(msg);
                    break;

            }
        }
    };
    /** 取消收藏 */
    private void cancelCollection(Message msg) {
        try {

            // Missing keys read as false and null, which leads to the failure path with the
            // default toast.
            boolean result = msg.getData().getBoolean("KEY_RESULT");
            String message = msg.getData().getString("KEY_MSG");
            if (result) {
                // Flips the local state, because one request serves both collecting and
                // uncollecting.
                if(0!=(isCollect)){//已收藏
                    isCollect=0;
                    collectionImg.setImageResource(R.drawable.img_uncollection);
                    collectionTxt.setText("收藏");
                }else {
                    isCollect=1;
                    collectionImg.setImageResource(R.drawable.img_oncollection);
                    collectionTxt.setText("已收藏");
                }

            } else {
                if (message != null) {
                    Log.d(TAG, message);
                    Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                } else {
                   Toast.makeText(this, "请求失败", Toast.LENGTH_LONG).show();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean return_value;
        Log.d("ActionBar","OnKey事件");
        // Only while the first page is current does ShopDetailFragment1.onKeyDown decide. A true
        // result finishes the activity and consumes the key; a false result returns false without
        // reaching the default key handling.
        if(fg instanceof ShopDetailFragment1){
            Boolean mBoolean=ShopDetailFragment1.onKeyDown(keyCode, event);
            if (mBoolean){
                finish();
                return_value=true;
            }else {
                return_value=false;
            }
        }else {
            return_value=super.onKeyDown(keyCode, event);
        }
        return return_value;
    }
}
