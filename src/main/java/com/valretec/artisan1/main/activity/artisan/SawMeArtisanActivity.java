/*
 * Shows a pull-to-refresh, load-more list of artisans that SawMeArtisanPresenter fills by calling
 * back into setTitle, setItemList and addItemList. onCreate runs initView before initData, so the
 * list view exists when the adapter is attached. initData requests the first page directly through
 * queryArtisansSawMeTop. The auto-refresh posted in initView calls it again through onRefreshBegin
 * once onCreate has returned. Paging at the bottom goes through a custom LoadMoresHandler view
 * whose onLoading calls queryArtisansSawMeBottom. Rows here have no click handling.
 */
package com.valretec.artisan1.main.activity.artisan;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IActivity;
import com.valretec.artisan1.main.activity.artisan.view.ISawMeArtisanView;
import com.valretec.artisan1.main.adapter.SawMeArtisanAdapter;
import com.valretec.artisan1.main.been.Artisan;
import com.valretec.artisan1.main.presenter.artisan.SawMeArtisanPresenter;
import com.valretec.artisan1.main.util.LoadMoreUtil;
import com.valretec.artisan1.main.util.LoadMoresHandler;
import com.valretec.artisan1.main.util.PtrClassicDefaultHeader;
import com.valretec.artisan1.main.util.SystemBarTintManagerUtil;

import in.srain.cube.util.LocalDisplay;
import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 谁看过我
 */
public class SawMeArtisanActivity extends Activity implements IActivity, ISawMeArtisanView {
    /**
     * 下拉刷新、加载更多
     */
    private PtrFrameLayout mPtrFrameLayout;
    /**
     * Wraps the list view and shows customMoreView at its bottom.
     */
    private LoadMoreListViewContainer loadMoreListViewContainer;

    private TextView txtTitle = null;
    private ListView listView = null;


    private SawMeArtisanPresenter sawMeArtisanPresenter = null;
    private SawMeArtisanAdapter sawMeArtisanAdapter = null;

    /**
     * Shared by setItemList and addItemList; null until the first of them runs.
     */
    private List<Artisan> artisanList = null;

    /**
     * Created on the main thread, so its messages run there. For any message, whatever its what
     * value, it ends the pull-to-refresh animation and redraws the list.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mPtrFrameLayout.refreshComplete();
            sawMeArtisanAdapter.notifyDataSetChanged();
        }
    };

    private View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnBack:
                    sawMeArtisanPresenter.goBack();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saw_me_artisan);

        initView();
        initData();

        SystemBarTintManagerUtil systemBarTintManagerUtil = new SystemBarTintManagerUtil(this);
        systemBarTintManagerUtil.setSystemBarTin();
    }

    @Override
    public void initView() {
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        Button btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(myOnClickListener);

        listView = (ListView) findViewById(R.id.listView);

        // ptr
        mPtrFrameLayout = (PtrFrameLayout) findViewById(R.id.ptrFrame);
        // The refresh header stays in its loading state for at least 1000 ms.
        mPtrFrameLayout.setLoadingMinTime(1000);
        PtrClassicDefaultHeader materialHeader = new PtrClassicDefaultHeader(this);
        mPtrFrameLayout.setHeaderView(materialHeader);
        mPtrFrameLayout.addPtrUIHandler(materialHeader);

        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Checks the list view instead of the content argument, so a refresh starts only
                // when the list is at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                sawMeArtisanPresenter.queryArtisansSawMeTop();
            }
        });

        // A 20dp header spacer; it shifts list positions by one for anything that maps positions
        // to artisanList.
        View headerMarginView = new View(this);
        headerMarginView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, LocalDisplay.dp2px(20)));
        listView.addHeaderView(headerMarginView);

        // load-more
        loadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.loadMoreListViewContainer);


        // onLoading asks the presenter for the next page, then makes this footer view visible
        // while that page loads.
        LoadMoresHandler customMoreView = new LoadMoresHandler(this) {
            @Override
            public void onLoading(LoadMoreContainer container) {
                sawMeArtisanPresenter.queryArtisansSawMeBottom();
                setVisibility(View.VISIBLE);
            }
        };
        // The footer fills its content width and is fixed at 80dp tall.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, LocalDisplay.dp2px(80));
        customMoreView.setLayoutParams(lp);
        // 设置加载更多的View
        loadMoreListViewContainer.setLoadMoreView(customMoreView);
        // 让加载更多有回调
        loadMoreListViewContainer.setLoadMoreUIHandler(customMoreView);

        // Runs after onCreate returns, so sawMeArtisanPresenter is set when onRefreshBegin calls
        // it; the refresh requests the first page a second time, after initData.
        mPtrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrameLayout.autoRefresh(false);
            }
        }, 150);
    }

    @Override
    public void initData() {
        sawMeArtisanAdapter = new SawMeArtisanAdapter(this);
        listView.setAdapter(sawMeArtisanAdapter);

        sawMeArtisanPresenter = new SawMeArtisanPresenter(this, this);
        sawMeArtisanPresenter.setTitle();
        // Requests the first page at once, before the delayed auto-refresh above asks for it
        // again.
        sawMeArtisanPresenter.queryArtisansSawMeTop();
    }

    @Override
    public void setTitle(String title) {
        txtTitle.setText(title);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setItemList(@SuppressWarnings("rawtypes") List itemList) {
        // Both widgets and the page go to LoadMoreUtil before the adapter changes, even when the
        // page is empty.
        LoadMoreUtil.setLoadMoreStatus(mPtrFrameLayout, loadMoreListViewContainer, itemList);

        // Unchecked cast: items must be Artisan objects, or the adapter fails when it reads them.
        // The presenter's list object is kept, so addItemList appends into it.
        artisanList = (List<Artisan>) itemList;
        sawMeArtisanAdapter.setItemList(artisanList);
        sawMeArtisanAdapter.notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void addItemList(@SuppressWarnings("rawtypes") List itemList) {
        LoadMoreUtil.setLoadMoreStatus(mPtrFrameLayout, loadMoreListViewContainer, itemList);
        // Covers a page appended before any setItemList call.
        if(artisanList == null) {
            artisanList = new ArrayList<Artisan>();
        }
        artisanList.addAll((List<Artisan>) itemList);

        // Passing the list again matters only when it was created just above; otherwise the
        // adapter already holds it.
        sawMeArtisanAdapter.setItemList(artisanList);
        sawMeArtisanAdapter.notifyDataSetChanged();
    }
}
