/*
 * Shows the list of questions in the Q&A screen, filtered by a technical category chosen in a
 * spinner. Choosing a category turns its name into categoryId through CategoryUtil and starts a
 * pull-to-refresh, whose handler calls the presenter's queryAskTop. Scrolling to the bottom calls
 * queryAskBottom with the same id. Rows are shown through setItemList, which replaces the list,
 * and addItemList, which appends to it; both then refresh the adapter. categoryId and
 * exchangeQuestionList are the state these callbacks share. exchangeAnswerPresenter is only
 * assigned in initData, so the listeners wired in initView read it only when they fire.
 */
package com.valretec.artisan1.main.activity.artisan;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IActivity;
import com.valretec.artisan1.main.activity.artisan.view.IExchangeAnswerView;
import com.valretec.artisan1.main.adapter.ExchangeQuestionAdapter;
import com.valretec.artisan1.main.been.ExchangeQuestion;
import com.valretec.artisan1.main.presenter.artisan.ExchangeAnswerPresenter;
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

/**
 * 工匠整术-问答界面
 */
public class ExchangeAnswerActivity extends Activity implements IActivity, IExchangeAnswerView {

    private TextView txtTitle = null;//模块标题
    private Spinner spinnerCategory = null;
    private ListView listView = null;
    private ExchangeAnswerPresenter exchangeAnswerPresenter = null;
    /**
     * Holds the list object last given to setItemList. Indexes into it are list-view positions
     * minus one, because of the header row added in initView.
     */
    private List<ExchangeQuestion> exchangeQuestionList = null;//问题列表数据源
    private ExchangeQuestionAdapter exchangeQuestionAdapter = null;//问题列表适配器
    /**
     * Null until a category is selected. Both the refresh handler and the load-more handler read
     * it, so it must be set before either runs.
     */
    private Integer categoryId = null;//技术分类ID
    private PtrFrameLayout mPtrFrameLayout;
    private LoadMoreListViewContainer loadMoreListViewContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_answer);
        // initView runs first so the views exist before initData attaches adapters to them and
        // creates the presenter.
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

        spinnerCategory = (Spinner) findViewById(R.id.spinnerCategory);
        spinnerCategory.setOnItemSelectedListener(myOnItemSelectedListener);

        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(myOnItemClickListener);

        //下拉刷新，上滑加载
        mPtrFrameLayout = (PtrFrameLayout) findViewById(R.id.ptrFrame);
        // Keeps the refresh header visible for at least 1000 ms, even when the query finishes
        // sooner.
        mPtrFrameLayout.setLoadingMinTime(1000);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Tests the list view rather than the content view passed in, so a pull starts a
                // refresh only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // Reloads for the current categoryId. The category spinner also reaches this line,
                // through autoRefresh.
                exchangeAnswerPresenter.queryAskTop(categoryId);
            }
        });

        // 列表顶部留白
        View headerMarginView = new View(this);
        // A blank row 20 dp tall; dp2px converts it to pixels, for example 60 px on a screen with
        // density 3.
        headerMarginView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, LocalDisplay.dp2px(20)));
        // As a header, this row takes list position 0, which is why item clicks subtract one.
        listView.addHeaderView(headerMarginView);

        //上滑加载
        loadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.loadMoreListViewContainer);
        loadMoreListViewContainer.useDefaultHeader();
        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Asks for more rows, using the same categoryId that the refresh used.
                exchangeAnswerPresenter.queryAskBottom(categoryId);
            }
        });
    }

    @Override
    public void initData() {
        //技术分类列表
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(ExchangeAnswerActivity.this, R.layout.item_spinner_normal_black_left, getResources().getStringArray(R.array.category_all));
        adapter.setDropDownViewResource(R.layout.item_spinner_dropdown_normal);
        spinnerCategory.setAdapter(adapter);//设置适配器

        //问题列表适配器
        exchangeQuestionAdapter = new ExchangeQuestionAdapter(ExchangeAnswerActivity.this);
        listView.setAdapter(exchangeQuestionAdapter);

        // Until this line runs, any handler that calls exchangeAnswerPresenter would find it null.
        exchangeAnswerPresenter = new ExchangeAnswerPresenter(this, this);
        exchangeAnswerPresenter.setTitle();
    }

    /**
     * 设置模块标题
     *
     * @param title 标题内容
     */
    @Override
    public void setTitle(String title) {
        txtTitle.setText(title);
    }

    /**
     * 获取所选的技术分类
     *
     * @return 技术分类名称
     */
    @Override
    public String getTechnologyCategory() {
        // Returns the text of the selected entry. getSelectedItem returns null when the adapter
        // has no items, so this needs a non-empty category array.
        return spinnerCategory.getSelectedItem().toString();
    }

    /**
     * 设置结果列表信息
     *
     * @param itemList 结果列表
     */
    @Override
    public void setItemList(List itemList) {
        // The refresh frame, the load-more container and the new rows are passed to LoadMoreUtil
        // before the rows are shown.
        LoadMoreUtil.setLoadMoreStatus(mPtrFrameLayout, loadMoreListViewContainer, itemList);

        // Stores the caller's list object itself as the data source.
        exchangeQuestionList = itemList;//问题列表数据源
        exchangeQuestionAdapter.setItemList(exchangeQuestionList);//问题列表适配器设置适配器
        exchangeQuestionAdapter.notifyDataSetChanged();//更新列表
    }

    /**
     * 分页返回，添加数据
     *
     * @param itemList 新一页的结果列表
     */
    @Override
    public void addItemList(List itemList) {
        LoadMoreUtil.setLoadMoreStatus(mPtrFrameLayout, loadMoreListViewContainer, itemList);

        // Covers a page that is appended before any setItemList call.
        if (exchangeQuestionList == null)
            exchangeQuestionList = new ArrayList<>();
        // Because setItemList stores the caller's list, this addAll grows that same list object.
        exchangeQuestionList.addAll(itemList);
        exchangeQuestionAdapter.setItemList(exchangeQuestionList);
        exchangeQuestionAdapter.notifyDataSetChanged();
    }

    /**
     * 点击监听
     */
    private View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                default:
                    break;
                case R.id.btnBack://返回按钮
                    exchangeAnswerPresenter.goBack();
                    break;
            }
        }
    };

    /**
     * 技术分类下拉列表监听
     */
    private AdapterView.OnItemSelectedListener myOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // categoryId must be updated before the refresh below, because onRefreshBegin reads
            // it.
            categoryId = CategoryUtil.getCategoryIdByName(ExchangeAnswerActivity.this, getTechnologyCategory());//从本地数据库获取技术分类ID

            // Starts a refresh from code, which runs onRefreshBegin and so queryAskTop. A second
            // call, autoRefresh(false), is posted to run 150 ms later.
            mPtrFrameLayout.autoRefresh(true);
            mPtrFrameLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPtrFrameLayout.autoRefresh(false);
                }
            }, 150);
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    };


    /**
     * 问题列表点击事件
     */
    private AdapterView.OnItemClickListener myOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                // Subtracts one for the header row: tapping the first question gives position 1
                // and index 0. Tapping the header gives index -1. That exception, like one from a
                // null list, is caught and printed below.
                exchangeAnswerPresenter.showQuestDetail(exchangeQuestionList.get(position - 1));//跳转到问题详情界面
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

}
