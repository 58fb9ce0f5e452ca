/*
 * Shows the history of orders in a ListView. A HistoricalorderPresenter starts the query, and
 * results come back through the ILaunchTeamView callbacks setAdapterList and addAdapterList, which
 * swap in the given list and refresh the adapter. A LaunchTeamPresenter is also built and handed
 * to the adapter. An empty-state layout is bound as the list's empty view, and the remaining view
 * callbacks do nothing on this screen.
 */
package com.valretec.artisan1.main.activity.artisan;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.ILaunchTeamView;
import com.valretec.artisan1.main.adapter.HistoricalorderAdapter;
import com.valretec.artisan1.main.been.Artisan;
import com.valretec.artisan1.main.been.ArtisanProject;
import com.valretec.artisan1.main.been.FightTeamVo;
import com.valretec.artisan1.main.presenter.artisan.HistoricalorderPresenter;
import com.valretec.artisan1.main.presenter.artisan.LaunchTeamPresenter;
import com.valretec.artisan1.main.util.SystemBarTintManagerUtil;

import java.util.ArrayList;

/**
 * 功能描述：历史订单界面
 */
public class HistoricalorderActivity extends Activity implements ILaunchTeamView {
    private ListView listview = null;
    private HistoricalorderAdapter historicalorderAdapter = null;
    private int customerId;//客户Id
    private Artisan myArtisan;
    private LaunchTeamPresenter launchTeamPresenter;
    private RelativeLayout  rl_nullmessage;//空
    private ArrayList<ArtisanProject> notificationList;//发布信息的list集合
    private HistoricalorderPresenter historicalorderPresenter;//历史订单界面的P方法
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historicalorder);
        init();
        data();
        SystemBarTintManagerUtil systemBarTintManagerUtil = new SystemBarTintManagerUtil(this);
        systemBarTintManagerUtil.setSystemBarTin();
    }

    private void init() {
        listview = (ListView)findViewById(R.id.listview);
        rl_nullmessage = (RelativeLayout) findViewById(R.id.rl_nullmessage);
        Button btnBack = (Button)findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    private void data(){
        historicalorderPresenter =new HistoricalorderPresenter(this,this);
        // Starts the query. Its results reach the screen only through setAdapterList or
        // addAdapterList.
        historicalorderPresenter.queryProject();
        launchTeamPresenter = new LaunchTeamPresenter(this,this);
        historicalorderAdapter = new HistoricalorderAdapter(this,launchTeamPresenter);
        notificationList = new ArrayList<ArtisanProject>();//发布信息的list集合
        // The adapter starts with an empty list, so the empty-state layout stays visible until
        // results arrive.
        historicalorderAdapter.setList(notificationList);
        listview.setAdapter(historicalorderAdapter);
        rl_nullmessage.setVisibility(View.VISIBLE);
        // With setEmptyView, the ListView itself shows rl_nullmessage when the adapter has no
        // items and hides it otherwise.
        listview.setEmptyView(rl_nullmessage);
    }

    /**
     * Empty on this screen; the callback is accepted and ignored.
     */
    @Override
    public void setTest(String test) {

    }

    @Override
    public void setAdapterList(ArrayList<ArtisanProject> list) {
        // Replaces the whole list instead of appending to it. Both notify calls make the rows
        // redraw, then the view jumps back to the first row.
        notificationList=null;
        notificationList=list;
        historicalorderAdapter.setList(notificationList);
        historicalorderAdapter.notifyDataSetInvalidated();
        historicalorderAdapter.notifyDataSetChanged();
        listview.setSelection(0);

    }

    @Override
    public void addAdapterList(ArrayList<ArtisanProject> list) {
        // Like setAdapterList, this replaces the list with the one passed in. The selection moves
        // to list.size(), one past the last row, so with 20 items it asks for position 20 and the
        // list scrolls toward its end.
        notificationList=null;
        notificationList = list;
        historicalorderAdapter.setList(notificationList);
        historicalorderAdapter.notifyDataSetInvalidated();
        historicalorderAdapter.notifyDataSetChanged();
        listview.setSelection(list.size());

    }

    /**
     * Empty on this screen, as is addArtisan below; neither callback changes the list.
     */
    @Override
    public void setArtisanData(ArtisanProject artisanProject) {

    }

    @Override
    public void addArtisan(FightTeamVo fightTeamVo) {

    }
}
