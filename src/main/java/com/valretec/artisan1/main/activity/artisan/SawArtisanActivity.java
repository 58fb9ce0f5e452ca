/*
 * Shows a pull-to-refresh, load-more list of artisans that SawArtisanPresenter fills by calling
 * back into setTitle, setItemList and addItemList. onCreate runs initView before initData, so the
 * list view exists when the adapter is attached, and the presenter is created before the
 * auto-refresh posted in initView can run. A pull-down calls queryArtisansISawTop and reaching the
 * bottom calls queryArtisansISawBottom. setItemList replaces the shown list and addItemList
 * appends to it. Tapping a row passes its artisan to the presenter to show details.
 */
package com.valretec.artisan1.main.activity.artisan;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IActivity;
import com.valretec.artisan1.main.activity.artisan.view.ISawArtisanView;
import com.valretec.artisan1.main.adapter.ArtisanAdapter;
import com.valretec.artisan1.main.been.Artisan;
import com.valretec.artisan1.main.presenter.artisan.SawArtisanPresenter;
import com.valretec.artisan1.main.util.LoadMoreUtil;
import com.valretec.artisan1.main.util.SystemBarTintManagerUtil;

import in.srain.cube.util.LocalDisplay;
import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 我看过的工匠
 */
public class SawArtisanActivity extends Activity implements IActivity, ISawArtisanView {
    /**
     * 下拉刷新控件
     */
    private PtrFrameLayout mPtrFrameLayout;
    /**
     * load more 的view
     */
    private LoadMoreListViewContainer loadMoreListViewContainer;

    private TextView txtTitle = null;
    private ListView listView = null;


    private SawArtisanPresenter presenterSawArtisan = null;
    private ArtisanAdapter sawArtisanAdapter = null;

    /**
     * Shared by setItemList, addItemList and the row click listener; stays null until the first of
     * those two calls, which is why the click listener checks for null.
     */
    private List<Artisan> artisanList = null;

    private View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnBack:
                    presenterSawArtisan.goBack();
                    break;
            }
        }
    };

    private AdapterView.OnItemClickListener myOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The 20dp spacer added in initView is header position 0, so rows are shifted by one.
            // With 3 artisans, positions 1..3 map to indices 0..2, and positions 0 and 4 are
            // ignored.
            if (artisanList != null && position - 1 < artisanList.size() && position - 1 >= 0) {
                presenterSawArtisan.actionShowArtisanDetail(artisanList.get(position - 1));
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saw_artisan);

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
        listView.setOnItemClickListener(myOnItemClickListener);

        // ptr
        mPtrFrameLayout = (PtrFrameLayout) findViewById(R.id.ptrFrame);
        // The refresh header stays in its loading state for at least 1000 ms, even if the
        // presenter answers sooner.
        mPtrFrameLayout.setLoadingMinTime(1000);
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(this);
        mPtrFrameLayout.setHeaderView(header);
        mPtrFrameLayout.addPtrUIHandler(header);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Checks the list view rather than the content argument, so a pull-down starts a
                // refresh only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                presenterSawArtisan.queryArtisansISawTop();
            }
        });

        // Used only for spacing, but it counts as a header view and causes the one-position offset
        // in myOnItemClickListener.
        View headerMarginView = new View(this);
        headerMarginView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, LocalDisplay.dp2px(20)));
        listView.addHeaderView(headerMarginView);

        // load-more
        loadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.loadMoreListViewContainer);
        loadMoreListViewContainer.useDefaultHeader();
        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                presenterSawArtisan.queryArtisansISawBottom();
            }
        });

        // The runnable runs only after onCreate returns, so presenterSawArtisan is already set
        // when autoRefresh leads to onRefreshBegin and the first page is requested without a user
        // pull.
        mPtrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrameLayout.autoRefresh(false);
            }
        }, 150);
    }

    @Override
    public void initData() {
        sawArtisanAdapter = new ArtisanAdapter(this);
        listView.setAdapter(sawArtisanAdapter);

        presenterSawArtisan = new SawArtisanPresenter(this, this);
        // The presenter answers through setTitle, so txtTitle must already be bound by initView.
        presenterSawArtisan.setTitle();
    }

    @Override
    public void setTitle(String title) {
        txtTitle.setText(title);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setItemList(@SuppressWarnings("rawtypes") List itemList) {
        // Both widgets and the new page go to LoadMoreUtil before the adapter changes, even when
        // the page is empty.
        LoadMoreUtil.setLoadMoreStatus(mPtrFrameLayout, loadMoreListViewContainer, itemList);

        // Unchecked cast: the presenter must pass Artisan items, or a
        // ClassCastException shows up later on read. The reference is kept, so later pages are
        // appended into the caller's list.
        artisanList = (List<Artisan>) itemList;
        sawArtisanAdapter.setItemList(artisanList);
        sawArtisanAdapter.notifyDataSetChanged();
        // Scrolls back to the first position (the header spacer) after the list is replaced.
        listView.setSelection(0);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void addItemList(@SuppressWarnings("rawtypes") List itemList) {
        LoadMoreUtil.setLoadMoreStatus(mPtrFrameLayout, loadMoreListViewContainer, itemList);
        // addItemList can arrive before any setItemList; the page is then collected in a new empty
        // list.
        if(artisanList == null) {
            artisanList = new ArrayList<Artisan>();
        }
        // Unchecked cast: the presenter must pass Artisan items, or the adapter fails later when
        // it reads them.
        artisanList.addAll((List<Artisan>) itemList);

        // Passing the list again matters when it was just created above; otherwise the adapter
        // already holds this same object.
        sawArtisanAdapter.setItemList(artisanList);
        sawArtisanAdapter.notifyDataSetChanged();
    }
}
