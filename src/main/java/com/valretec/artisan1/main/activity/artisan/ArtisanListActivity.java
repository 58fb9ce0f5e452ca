/*
 * Lists artisans for a chosen category with pull-to-refresh and load-more, and leaves every query
 * to ArtisanListPresenter. Choosing a spinner entry stores its category id and starts a refresh,
 * whose handler calls queryArtisanTop. Reaching the end of the list calls queryArtisanBottom with
 * the current id. Results come back through setItemList, which replaces the list, or addItemList,
 * which appends to it, and both update the refresh and load-more state first. The latitude and
 * longitude read from the launching intent are exposed through getLat and getLng.
 */
package com.valretec.artisan1.main.activity.artisan;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IActivity;
import com.valretec.artisan1.main.activity.artisan.view.IArtisanListView;
import com.valretec.artisan1.main.adapter.ArtisanAdapter;
import com.valretec.artisan1.main.been.Artisan;
import com.valretec.artisan1.main.presenter.artisan.ArtisanListPresenter;
import com.valretec.artisan1.main.util.CategoryUtil;
import com.valretec.artisan1.main.util.LoadMoreUtil;
import com.valretec.artisan1.main.util.SystemBarTintManagerUtil;

import in.srain.cube.util.LocalDisplay;
import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class ArtisanListActivity extends Activity implements IActivity, IArtisanListView {

    private TextView txtTitle = null;
    private Spinner spinnerCategory = null;
    private ListView listView = null;

    private ArtisanListPresenter artisanListPresenter = null;
    private ArtisanAdapter artisanAdapter = null;

    /**
     * Null until the first result arrives, which the item click checks before indexing.
     */
    private List<Artisan> artisanList = null;
    /**
     * Null until the spinner reports a selection; passed unchanged to both presenter queries.
     */
    private Integer categoryId = null;
    /**
     * Both default to 0 when the intent lacks KEY_LAT or KEY_LON.
     */
    private double lat = 0;
    private double lng = 0;

    private PtrFrameLayout mPtrFrameLayout;//刷新
    private LoadMoreListViewContainer loadMoreListViewContainer;//加载更多

    private View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnBack: {
                    artisanListPresenter.goBack();
                    break;
                }
                default:
                    break;
            }
        }
    };

    private AdapterView.OnItemClickListener myOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions are shifted by one because initView adds a spacer header at position 0.
            // Tapping position 1 opens artisanList index 0, while tapping the header gives index
            // -1 and is ignored, as is any index at or past the list size.
            if (artisanList != null && position - 1 < artisanList.size() && position - 1 >= 0) {
                artisanListPresenter.actionShowArtisanDetail(artisanList.get(position - 1));
            }
        }
    };

    private AdapterView.OnItemSelectedListener myOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Uses artisanAdapter, artisanListPresenter and mPtrFrameLayout, all set in onCreate
            // before a selection can be reported; the spinner also reports its first entry once
            // laid out, which starts the initial load.
            artisanAdapter.setCategoryName(getCategory());
            categoryId = CategoryUtil.getCategoryIdByName(ArtisanListActivity.this,getCategory());

            //刷新
            mPtrFrameLayout.autoRefresh(true);
            // The refresh started above reaches onRefreshBegin with the new categoryId; this posts
            // a second autoRefresh(false) call to run 150 ms later.
            mPtrFrameLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPtrFrameLayout.autoRefresh(false);
                }
            }, 150);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artisan_list);
        initView();
        initData();

        SystemBarTintManagerUtil systemBarTintManagerUtil = new SystemBarTintManagerUtil(this);
        systemBarTintManagerUtil.setSystemBarTin();
    }

    @Override
    public void initView() {
        this.txtTitle = (TextView) findViewById(R.id.txtTitle);
        Button btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(myOnClickListener);
        this.spinnerCategory = (Spinner) findViewById(R.id.spinnerCategory);
        this.spinnerCategory.setOnItemSelectedListener(myOnItemSelectedListener);
        this.listView = (ListView) findViewById(R.id.listView);
        this.listView.setOnItemClickListener(myOnItemClickListener);

        //刷新
        mPtrFrameLayout = (PtrFrameLayout) findViewById(R.id.ptrFrame);
        // Keeps the refresh header visible for at least 1000 ms even when the query returns
        // sooner.
        mPtrFrameLayout.setLoadingMinTime(1000);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows a pull only when listView cannot scroll further up, so a pull in mid-list
                // scrolls instead of refreshing.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                //刷新
                artisanListPresenter.queryArtisanTop(categoryId);
            }
        });

        //设置头高 避免刚进页面被header遮住
        View headerMarginView = new View(this);
        // Full width and 20 dp high, converted to pixels by LocalDisplay; adding it as a header is
        // what shifts item positions by one in myOnItemClickListener.
        headerMarginView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, LocalDisplay.dp2px(20)));
        listView.addHeaderView(headerMarginView);

        //加载更多
        loadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.loadMoreListViewContainer);
        loadMoreListViewContainer.useDefaultHeader();
        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Requests more rows for whatever categoryId is current at the time of the scroll.
                artisanListPresenter.queryArtisanBottom(categoryId);
            }
        });
    }

    @Override
    public void initData() {
        lat = getIntent().getDoubleExtra("KEY_LAT", 0);
        lng = getIntent().getDoubleExtra("KEY_LON", 0);
        // The spinner entries come from the category_all array; the selected label is what
        // getCategory returns and what CategoryUtil maps to an id.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.item_spinner_normal_white,
                getResources().getStringArray(R.array.category_all));
        adapter.setDropDownViewResource(R.layout.item_spinner_dropdown_normal);
        spinnerCategory.setAdapter(adapter);

        this.artisanAdapter = new ArtisanAdapter(this);
        this.listView.setAdapter(artisanAdapter);

        // The activity is passed twice, once as context and once as the IArtisanListView the
        // presenter reports to.
        this.artisanListPresenter = new ArtisanListPresenter(this, this);
        this.artisanListPresenter.setTitle();
    }

    @Override
    public void setTitle(String title) {
        this.txtTitle.setText(title);
    }

    @Override
    public void setCategory(int category) {

    }

    @Override
    public String getCategory() {
        // Returns the label text of the selected entry, not its position.
        return spinnerCategory.getSelectedItem().toString();
    }

    @Override
    public void setItemList(List itemList) {
        //刷新 & 加载更多
        LoadMoreUtil.setLoadMoreStatus(mPtrFrameLayout, loadMoreListViewContainer, itemList);
        // Replaces the whole list, so any pages loaded earlier are dropped.
        this.artisanList = itemList;
        artisanAdapter.setItemList(artisanList);
        artisanAdapter.notifyDataSetChanged();
    }

    @Override
    public void addItemList(List itemList) {
        //刷新 & 加载更多
        LoadMoreUtil.setLoadMoreStatus(mPtrFrameLayout, loadMoreListViewContainer, itemList);
        // Covers a load-more result arriving before any refresh has set the list; itemList itself
        // must be non-null, since addAll throws on null.
        if (this.artisanList == null) {
            this.artisanList = new ArrayList<>();
        }
        this.artisanList.addAll(itemList);
        artisanAdapter.setItemList(artisanList);
        artisanAdapter.notifyDataSetChanged();
    }

    @Override
    public double getLat() {
        return lat;
    }

    @Override
    public double getLng() {
        return lng;
    }
}
