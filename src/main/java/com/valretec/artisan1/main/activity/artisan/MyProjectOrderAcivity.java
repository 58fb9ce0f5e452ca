/*
 * Lists an artisan's project orders by status; two tappable views switch between in-progress (2)
 * and ended (3) orders, and pulling down reloads the current status. MyProjectOrderPresenter loads
 * data for statu and reports back through setAdapterList for the list and setTopData for the two
 * counters, while showProject opens a project's details. A refresh calls the presenter on a
 * background thread, waits three seconds, then posts to mHandler, which ends the refresh on the
 * main thread.
 */
package com.valretec.artisan1.main.activity.artisan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IActivity;
import com.valretec.artisan1.main.activity.artisan.view.IMyProjectOrderView;
import com.valretec.artisan1.main.adapter.ProjectOrderAdapter;
import com.valretec.artisan1.main.been.ArtisanProject;
import com.valretec.artisan1.main.presenter.artisan.MyProjectOrderPresenter;
import com.valretec.artisan1.main.util.PtrClassicDefaultHeader;
import com.valretec.artisan1.main.util.SystemBarTintManagerUtil;
import com.google.gson.Gson;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

/**
 * 项目订单的上门师傅界面
 */
public class MyProjectOrderAcivity extends Activity implements IActivity, IMyProjectOrderView {
    private ListView listView = null;
    private TextView txtOnline = null;
    private TextView txtEnd = null;
    private Button btnBack = null;
    private View ImgV_have_in_hand,ImgV_have_end;
    private ProjectOrderAdapter projectOrderAdapter = null;
    private MyProjectOrderPresenter myProjectOrderPresenter = null;
    /**
     * Starts at 0, but initData sets 1 before the first query; clicks set 2 or 3, and each refresh
     * reuses the last value.
     */
    private int statu = 0 ;//查询的订单状态,初始为1,进行中为2,结束为3
    private PtrFrameLayout mPtrFrameLayout ;
    private View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnBack:
                    //返回
                    MyProjectOrderAcivity.this.finish();
                    break;
                case R.id.ImgV_have_in_hand:
                    //进行中订单
                    statu = 2;
                    myProjectOrderPresenter.setData(statu);
                    break;
                case R.id.ImgV_have_end:
                    //结束订单
                    statu = 3;
                    myProjectOrderPresenter.setData(statu);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_project_order);
        initView();
        initData();

        //沉浸式状态栏
        SystemBarTintManagerUtil systemBarTintManagerUtil = new SystemBarTintManagerUtil(this);
        systemBarTintManagerUtil.setSystemBarTin();
    }

    @Override
    public void initView() {
        ImgV_have_in_hand = findViewById(R.id.ImgV_have_in_hand);
        ImgV_have_in_hand.setOnClickListener(myOnClickListener);
        ImgV_have_end = findViewById(R.id.ImgV_have_end);
        ImgV_have_end.setOnClickListener(myOnClickListener);
        // The presenter is created here so that it exists before initData uses it; the adapter
        // also receives this activity as its view.
        myProjectOrderPresenter = new MyProjectOrderPresenter(this, this);
        txtOnline = (TextView) findViewById(R.id.txtOnline);
        txtEnd = (TextView) findViewById(R.id.txtEnd);
        btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(myOnClickListener);
        listView = (ListView) findViewById(R.id.listView);
        projectOrderAdapter = new ProjectOrderAdapter(MyProjectOrderAcivity.this, this);
        PtrClassicDefaultHeader materialHeader = new PtrClassicDefaultHeader(this);
        mPtrFrameLayout = (PtrFrameLayout) findViewById(R.id.ptrFrame);
        mPtrFrameLayout.setLoadingMinTime(500);
        // The same header instance is both the displayed header and a UI handler, so it follows
        // the pull and refresh states.
        mPtrFrameLayout.setHeaderView(materialHeader);
        mPtrFrameLayout.addPtrUIHandler(materialHeader);
        mPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The presenter call runs off the main thread. After a fixed 3000 ms sleep, an
                // empty message to mHandler closes the refresh whether or not data has arrived.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        myProjectOrderPresenter.setData(statu);
                        SystemClock.sleep(3000);
                        mHandler.sendEmptyMessage(0);
                    }
                }).start();
            }
        });
        listView.setAdapter(projectOrderAdapter);
    }

    /**
     * 刷新结束后更新界面
     */
    private Handler mHandler= new Handler(){
        // The Handler is created without a Looper argument, so it binds to the thread that builds
        // the activity; this method therefore runs on the main thread and may touch views.
        @Override
        public void handleMessage(Message msg) {
            mPtrFrameLayout.refreshComplete();
            projectOrderAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void initData() {
        statu = 1;
        myProjectOrderPresenter.setData(statu);
    }

    @Override
    public void setAdapterList(ArrayList<ArtisanProject> list) {
        // Ends any running refresh as soon as a list arrives, before the delayed message from
        // onRefreshBegin does the same.
        mPtrFrameLayout.refreshComplete();
        projectOrderAdapter.setList(list);
        projectOrderAdapter.notifyDataSetChanged();
    }

    @Override
    public void showProject(ArtisanProject artisanProject) {
        //显示项目订单
        Intent intent = new Intent(this, ProjectDetailsActivity.class);
        // The project is sent as a Gson JSON string under the "artisanProject" extra, so the
        // receiving screen reads it as JSON.
        intent.putExtra("artisanProject", new Gson().toJson(artisanProject));
        startActivity(intent);
    }

    @Override
    public void setTopData(int online, int end) {
        // Prefixing "" passes a String, because setText(int) would treat the number as a string
        // resource id.
        txtOnline.setText("" + online);
        txtEnd.setText("" + end);
    }
}
