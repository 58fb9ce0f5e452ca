/*
 * Shows one pickup order whose int id comes from the launching intent, with text fields, a grid of
 * order pictures and a voice clip played through a bound VoiceService. onCreate binds the widgets
 * first, then initData builds the picture adapter and the presenter and has the presenter set the
 * title, content, background and start the order detail query; results come back through the
 * IPickupOrderView setters. Clicks on back, voice and commit, and taps on grid pictures, are
 * passed to the presenter. The service reference is filled asynchronously once the binding
 * connects and is null before that.
 */
package com.valretec.artisan1.main.activity.artisan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IActivity;
import com.valretec.artisan1.main.activity.artisan.view.IPickupOrderView;
import com.valretec.artisan1.main.adapter.OrderPicAdapter;
import com.valretec.artisan1.main.been.OrderImg;
import com.valretec.artisan1.main.presenter.artisan.PickupOrderPresenter;
import com.valretec.artisan1.main.service.VoiceService;
import com.valretec.artisan1.main.util.DialogUtil;
import com.valretec.artisan1.main.util.SystemBarTintManagerUtil;

import java.util.List;

/**
 * Acts as both the generic IActivity lifecycle helper and the view that PickupOrderPresenter
 * writes order data into.
 */
public class PickupOrderActivity extends Activity implements IActivity,IPickupOrderView {

    /**
     * 标题
     */
    private TextView txtTitle = null;

    /**
     * 背景
     */
    private ImageView imgBG = null;

    //=====内容=====

    /**
     * 接收到的订单编号
     */
    private int orderId;

    /**
     * 订单编号
     */
    private TextView txtOrderNum;

    /**
     * 取件地址
     */
    private TextView txtOrderAddress;

    /**
     * 取件联系人
     */
    private TextView txtOrderName;

    /**
     * 约定取件时间
     */
    private TextView txtOrderTime;

    /**
     * 是否播放录音
     */
    private TextView txtVoiceStatus = null;

    /**
     * 描述
     */
    private TextView txtOrderDescribe;

    /**
     * 图片的网格组件
     */
    private GridView gridView = null;

    /**
     * 提示
     */
    private ProgressDialog dialogProgress = null;

    /**
     * 业务层
     */
    private PickupOrderPresenter pickupOrderPresenter = null;

    /**
     * 订单图片
     */
    private List<OrderImg> orderImgList = null;

    /**
     * 图片容器
     */
    private OrderPicAdapter orderPicAdapter = null;

    /**
     * 播放音频服务对象
     */
    private VoiceService voiceService = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pickup_order);

        // initView must run before initData, because initData sets the adapter on gridView and
        // creates the presenter that writes into the text views; in the other order those fields
        // would still be null.
        initView();

        initData();

        //系统栏
        SystemBarTintManagerUtil systemBarTintManagerUtil = new SystemBarTintManagerUtil(this);
        systemBarTintManagerUtil.setSystemBarTin();

        //绑定播放音频服务
        Intent bindIntent = new Intent(this,VoiceService.class);
        // With BIND_AUTO_CREATE the service is created if it is not running, but the binder only
        // arrives later in mServiceConnection, so voiceService stays null for the first moments
        // after onCreate.
        bindService(bindIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        dismissProgressDialog();

        //关闭语音播放
        if (voiceService != null){

            // Playback is switched off while the binder is still held, since after unbinding the
            // reference can no longer be relied on.
            voiceService.onPlay(false);
        }
        // Pairs with the bindService call in onCreate; Android reports a leaked connection if a
        // bound activity is destroyed without unbinding.
        unbindService(mServiceConnection);
    }

    @Override
    public void initView() {

        //标题
        txtTitle = (TextView)findViewById(R.id.txtTitle);

        Button btnBack = (Button)findViewById(R.id.btnBack);
        // Back, voice area and commit all share one listener that tells them apart by view id.
        btnBack.setOnClickListener(myOnClickListener);

        imgBG = (ImageView)findViewById(R.id.imgBG);

        txtOrderNum = (TextView)findViewById(R.id.txtOrderNum);

        txtOrderAddress = (TextView)findViewById(R.id.txtOrderAddress);

        txtOrderName = (TextView)findViewById(R.id.txtOrderName);

        txtOrderTime = (TextView)findViewById(R.id.txtOrderTime);

        View viewPlayVoice = findViewById(R.id.viewPlayVoice);
        viewPlayVoice.setOnClickListener(myOnClickListener);

        txtVoiceStatus = (TextView)findViewById(R.id.txtVoiceStatus);

        txtOrderDescribe = (TextView)findViewById(R.id.txtOrderDescribe);

        gridView = (GridView)findViewById(R.id.gridView);
        // Grid taps are resolved against orderImgList, so the list held here must be the same one
        // given to the adapter.
        gridView.setOnItemClickListener(myOnItemClickListener);

        Button btnCommit = (Button)findViewById(R.id.btnCommit);
        btnCommit.setOnClickListener(myOnClickListener);
    }

    @Override
    public void initData() {

        //ID
        orderId = getIntent().getIntExtra("KEY_ORDER_ID",0);

        orderPicAdapter = new OrderPicAdapter(getApplicationContext(),1);
        gridView.setAdapter(orderPicAdapter);

        // The activity is passed in both constructor arguments.
        pickupOrderPresenter = new PickupOrderPresenter(this,this);
        //标题
        pickupOrderPresenter.setTitle();
        //图文
        pickupOrderPresenter.setOrderData(null);

        //背景
        pickupOrderPresenter.setImgBG();

        // The detail query runs last, after title, content and background have been set, so its
        // results are applied over those values.
        pickupOrderPresenter.queryOrderDetail(orderId);
    }

    /**
     * 标题
     * @param title
     */
    public void setTitle(String title){

        txtTitle.setText(title);
    }

    /**
     * 背景
     * @return
     */
    public ImageView getImgBG(){

        return imgBG;
    }

    /**
     * 订单编号
     * @param orderNum
     */
    public void setOrderNum(String orderNum){

        txtOrderNum.setText(orderNum);
    }

    /**
     * 取件姓名
     * @param orderName
     */
    public void setOrderName(String orderName){

        txtOrderName.setText(orderName);
    }

    /**
     * 取件地址(完整)
     * @param address
     */
    @Override
    public void setOrderAddress(String address) {

        txtOrderAddress.setText(address);
    }

    /**
     * 约定取件时间
     * @param time
     */
    @Override
    public void setOrderTime(String time) {

        txtOrderTime.setText(time);
    }

    /**
     * 录音状态
     * @param status
     */
    @Override
    public void setVoiceStatus(String status) {

        txtVoiceStatus.setText(status);
    }

    /**
     * 订单描述
     * @param describe
     */
    @Override
    public void setOrderTextDescribe(String describe) {

        txtOrderDescribe.setText(describe);
    }

    /**
     * 图文
     * @param itemListTrade
     */
    @Override
    public void setItemList(List itemListTrade) {

        // The reference is kept because the item click listener indexes into it by grid position;
        // replacing only the adapter's list would make positions and file names disagree.
        orderImgList = itemListTrade;
        orderPicAdapter.setItemList(orderImgList);
        // Without this notification the grid keeps drawing the previous items.
        orderPicAdapter.notifyDataSetChanged();
    }

    /**
     * 提示框
     */
    public void showProgressDialog(){

        // The dialog is created once on first use; later calls only show the same instance again.
        if (dialogProgress == null){

            dialogProgress = DialogUtil.showProgressDialog(this,getString(R.string.loading));
        }
        else{

            dialogProgress.show();
        }
    }

    /**
     * 关闭提示框
     */
    public void dismissProgressDialog(){

        // The null check covers onDestroy running before any dialog was ever created.
        if (dialogProgress != null){

            dialogProgress.dismiss();
        }
    }

    //=====事件=====

    /**
     * 单击监听
     */
    private View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()){

                case R.id.btnBack:

                    pickupOrderPresenter.goBack();
                    break;

                case R.id.viewPlayVoice:

                    // The current service reference is handed over as is, which is null if the
                    // binding has not connected yet.
                    pickupOrderPresenter.playVoice(voiceService);
                    break;

                case R.id.btnCommit:

                    pickupOrderPresenter.pickupOrderCommit();
                    break;
            }
        }
    };

    /**
     * 子项的单击监听
     */
    private AdapterView.OnItemClickListener myOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            try{

                // A null list or a position outside it throws, and the catch below turns that into
                // a logged stack trace so the tap simply does nothing.
                pickupOrderPresenter.showTradePic(orderImgList.get(position).getFileName());
            }
            catch (Exception e){

                e.printStackTrace();
            }
        }
    };

    /**
     * 连接录音播放服务
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {

            // Called when the service process is lost unexpectedly, not on unbindService; the
            // reference is cleared and the screen is closed rather than left without playback.
            voiceService = null;
            finish();
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            // The cast only succeeds because VoiceService returns its own VoiceBinder from
            // binding, which exposes the service instance directly.
            voiceService = ((VoiceService.VoiceBinder)service).getService();
        }
    };
}
