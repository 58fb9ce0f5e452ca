/*
 * Shows the child categories of the category passed in the intent and lets the user pick one to
 * order. SonCategoryPresenter loads the list by pull-to-refresh and load-more and calls back into
 * this activity to set the title, the right button and the rows. initView must run before
 * initData, because initData attaches the adapter to listView and schedules the first refresh on
 * mPtrFrameLayout. Tapping a row or the right button passes a category and the order type to the
 * presenter's go2SubmitOrder.
 */
package com.valretec.artisan1.main.activity.customer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IActivity;
import com.valretec.artisan1.main.activity.customer.view.ISonCategoryView;
import com.valretec.artisan1.main.adapter.InstallDetailAdapter;
import com.valretec.artisan1.main.been.InstallRepairCategory;
import com.valretec.artisan1.main.presenter.customer.SonCategoryPresenter;
import com.valretec.artisan1.main.util.DialogUtil;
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
 * 施工子类别列表
 */
public class SonCategoryActivity extends Activity implements IActivity, ISonCategoryView {

    private TextView txtTitle = null;                                       //标题
    private Button btnRight = null;                                         //右上角按钮
    private ListView listView = null;                                       //施工列表
    private PtrFrameLayout mPtrFrameLayout = null;                          //下拉刷新控件
    private LoadMoreListViewContainer loadMoreListViewContainer = null;     //加载更多框架
    private ProgressDialog dialogProgress = null;                           //等待提示框
    private InstallRepairCategory category = null;                          //类型信息
    private List<InstallRepairCategory> categoryList = null;                //列表集合
    private InstallDetailAdapter installDetailAdapter = null;               //列表适配器
    /**
     * Stays 0 when the intent carries no KEY_CATEGORY. Both the refresh query and the load-more
     * query use it.
     */
    private int parentId;                                                   // 父级类别主键
    /**
     * Falls back to 2 when the intent has no KEY_ORDER_TYPE.
     */
    private int orderType;                                                  //订单类型
    private SonCategoryPresenter sonCategoryPresenter = null;               //控制器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_install_detail_category);
        initView();
        initData();
        SystemBarTintManagerUtil systemBarTintManagerUtil = new SystemBarTintManagerUtil(this);
        systemBarTintManagerUtil.setSystemBarTin();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the waiting dialog so it is not left showing once the activity is gone.
        dismissProgressDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Only an OK result for request code 1113 closes this screen through the presenter. Every
    	// other result is ignored.
    	if(requestCode == 1113 && resultCode == Activity.RESULT_OK) {
    		sonCategoryPresenter.goBack();
    	}
    }
    
    @Override
    public void initView() {
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        Button btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(myOnClickListener);
        btnRight = (Button) findViewById(R.id.btnRight);
        btnRight.setOnClickListener(myOnClickListener);
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(myOnItemClickListener);
        mPtrFrameLayout = (PtrFrameLayout) findViewById(R.id.ptrFrame);
        // Keeps the refresh indicator visible for at least 1000 ms, even when the query returns
        // sooner.
        mPtrFrameLayout.setLoadingMinTime(1000);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Tests listView rather than the content view passed in, so a pull only starts
                // when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull, and the automatic first load started in initData, both ask the presenter
                // to query from the top for parentId.
                sonCategoryPresenter.queryDetailCategoryTop(parentId);
            }
        });
        // Adds a 20 dp spacer as a list header. Because it is a header it takes adapter position
        // 0, and every data row is shifted down by one.
        View headerMarginView = new View(this);
        //设置高度
        headerMarginView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                LocalDisplay.dp2px(20)));
        listView.addHeaderView(headerMarginView);
        loadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.loadMoreListViewContainer);
        loadMoreListViewContainer.useDefaultHeader();
        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Reaching the end of the list asks for the next rows of the same parentId.
                sonCategoryPresenter.queryDetailCategoryBottom(parentId);
            }
        });
    }

    @Override
    public void initData() {
        category = (InstallRepairCategory) getIntent().getSerializableExtra("KEY_CATEGORY");
        // With no category, parentId stays 0 and no title is set.
        if(category != null) {
            parentId = category.getId();
        }
        orderType = getIntent().getIntExtra("KEY_ORDER_TYPE", 2);
        installDetailAdapter = new InstallDetailAdapter(this);
        listView.setAdapter(installDetailAdapter);
        //初始化控制器
        sonCategoryPresenter = new SonCategoryPresenter(this, this);
        // 设置标题
        if(category != null && category.getName() != null) {
            sonCategoryPresenter.setTitle(category.getName());
        }
        sonCategoryPresenter.setRightBtn();
        // The first load goes through the same refresh path as a user pull. It is posted 150 ms
        // later on the frame, so it runs after onCreate has returned.
        mPtrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrameLayout.autoRefresh(false);
            }
        }, 150);
    }

    private AdapterView.OnItemClickListener myOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position counts the header spacer, so position 1 maps to categoryList index 0.
            // Position 0 (the header, giving -1) and positions past the list's end are ignored.
            if(categoryList != null && (position - 1) < categoryList.size() && (position - 1) >= 0) {
                // 进入提交下单
                sonCategoryPresenter.go2SubmitOrder(categoryList.get(position - 1), orderType);
            }
        }
    };

    private View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnBack:
                    sonCategoryPresenter.goBack();
                    break;
                case R.id.btnRight:
                    // Orders the parent category itself rather than a child; this is null when the
                    // intent carried none.
                    sonCategoryPresenter.go2SubmitOrder(category, orderType);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void setTitle(String title) {
        txtTitle.setText(title);
    }

    @Override
    public void setRightBtn(String btnStr) {
        btnRight.setText(btnStr);
    }

    @Override
    public void setItemList(List itemList) {
        // Updates the refresh and load-more widgets from the incoming page before the rows are
        // replaced.
        LoadMoreUtil.setLoadMoreStatus(mPtrFrameLayout, loadMoreListViewContainer, itemList);
        // Keeps the list object passed in, not a copy. A later addItemList appends into that same
        // object, and the adapter shares it too.
        categoryList = itemList;
        installDetailAdapter.setItemList(categoryList);
        installDetailAdapter.notifyDataSetChanged();
    }

    @Override
    public void addItemList(List itemList) {
        LoadMoreUtil.setLoadMoreStatus(mPtrFrameLayout, loadMoreListViewContainer, itemList);
        // Creates a list when load-more results arrive before any setItemList.
        if(categoryList == null) {
            categoryList = new ArrayList<InstallRepairCategory>();
        }
        categoryList.addAll(itemList);
        installDetailAdapter.setItemList(categoryList);
        installDetailAdapter.notifyDataSetChanged();
    }

    @Override
    public void showProgressDialog() {
        // Creates the dialog once and reuses it on later calls.
        if(dialogProgress == null) {
            dialogProgress = DialogUtil.showProgressDialog(this, getString(R.string.loading));
        } else {
            dialogProgress.show();
        }
    }

    @Override
    public void dismissProgressDialog() {
        DialogUtil.dismissDialog(dialogProgress);
    }
}
