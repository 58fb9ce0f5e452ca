/*
 * Screen that lists the customer's saved contacts and lets them add a new one from name, phone,
 * confirmed phone, a detail address and a position picked on a map. The activity only wires views
 * and keeps state, and every action goes to NormalContactPresenter, which is created in initData
 * with this activity as its INormalContactView. The getters below are that view's input side, and
 * setItemList, addItemList and the dialog methods are its output side. initView must run before
 * initData because the adapter is attached to listView there. The refresh and load-more handlers
 * only reach the presenter after onCreate has finished.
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IActivity;
import com.valretec.artisan1.main.activity.customer.view.INormalContactView;
import com.valretec.artisan1.main.adapter.CustomerContactAdapter;
import com.valretec.artisan1.main.been.CustomerContacts;
import com.valretec.artisan1.main.presenter.customer.NormalContactPresenter;
import com.valretec.artisan1.main.util.DialogUtil;
import com.valretec.artisan1.main.util.KeyBoardUtil;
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

public class NormalContactActivity extends Activity implements IActivity, INormalContactView {

    private TextView txtTitle = null;
    private EditText txtName;
    private EditText txtPhone;
    private EditText txtConfirmPhone;
    private EditText txtDetailAddress = null;

    private ListView listView = null;
    private ProgressDialog dialogProgress = null;

    private PtrFrameLayout mPtrFrameLayout;//下来刷新
    private LoadMoreListViewContainer loadMoreListViewContainer;//上拉更多

    /**
     * Stays null until the picker returns a nonzero latitude and longitude, so getLat and getLng
     * give null when no position has been picked.
     */
    private Double lat = null;
    private Double lng = null;
    private String address = null;
    /**
     * Same list object the adapter shows: addItemList appends into it and onItemClick indexes it,
     * so it has to match what is on screen.
     */
    private List<CustomerContacts> customerContactsList = null;
    private CustomerContactAdapter customerContactAdapter = null;

    private NormalContactPresenter normalContactPresenter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal_contact);
        initView();
        initData();

        SystemBarTintManagerUtil systemBarTintManagerUtil = new SystemBarTintManagerUtil(this);
        systemBarTintManagerUtil.setSystemBarTin();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here so a dialog still showing from an upload is not left on a destroyed
        // activity.
        dismissProgressDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // result of the map location picker
        if (requestCode == 1115 && resultCode == Activity.RESULT_OK) {
            // A missing extra reads as 0, and a 0 in either coordinate discards both. For example,
            // lat 0 with lon 113.2 leaves the previous lat and lng unchanged.
            double latResult = data.getDoubleExtra("KEY_LAT", 0);
            double lngResult = data.getDoubleExtra("KEY_LON", 0);
            // address is overwritten even when the extra is absent, but the text field only
            // changes for a non-null value, so the field can keep an older address while address
            // is null.
            address = data.getStringExtra("KEY_ADDRESS");
            if (latResult != 0 && lngResult != 0) {
                lat = latResult;
                lng = lngResult;
            }
            if (address != null) {
                txtDetailAddress.setText(address);
            }
        }
    }

    @Override
    public void initView() {
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        Button btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(myOnClickListener);
        this.txtName = (EditText) findViewById(R.id.txtName);
        this.txtPhone = (EditText) findViewById(R.id.txtPhone);
        this.txtConfirmPhone = (EditText) findViewById(R.id.txtConfirmPhone);

        View viewSelectMap = findViewById(R.id.viewSelectMap);
        viewSelectMap.setOnClickListener(myOnClickListener);
        this.txtDetailAddress = (EditText) findViewById(R.id.txtDetailAddress);

        Button btnAdd = (Button) findViewById(R.id.btnAdd);
        btnAdd.setOnClickListener(myOnClickListener);
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(myOnItemClickListener);

        mPtrFrameLayout = (PtrFrameLayout) findViewById(R.id.ptrFrame);
        // The refresh header stays visible for at least 1000 ms even when the query answers
        // sooner.
        mPtrFrameLayout.setLoadingMinTime(1000);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pulling down starts a refresh only while listView is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Reloads the first page. The presenter already exists because gestures and the
                // delayed autoRefresh below can only happen after onCreate has run initData.
                normalContactPresenter.queryContactsTop();
            }
        });

        // A 20 dp spacer added as the list header; it takes position 0, so every contact's list
        // position is its index plus one.
        View headerMarginView = new View(this);
        headerMarginView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, LocalDisplay.dp2px(20)));
        listView.addHeaderView(headerMarginView);

        loadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.loadMoreListViewContainer);
        loadMoreListViewContainer.useDefaultHeader();
        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Reaching the end of the list asks the presenter for the next page.
                normalContactPresenter.queryContactsBottom();
            }
        });

        //首次下拉
        mPtrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Starts a refresh without a pull gesture, which calls onRefreshBegin and loads
                // the first page when the screen opens; it runs 150 ms after being posted rather
                // than inside onCreate.
                mPtrFrameLayout.autoRefresh(false);
            }
        }, 150);
    }

    @Override
    public void initData() {
        // listView must already be found by initView here, or attaching the adapter fails.
        customerContactAdapter = new CustomerContactAdapter(getApplicationContext());
        listView.setAdapter(customerContactAdapter);
        normalContactPresenter = new NormalContactPresenter(this, this);
        normalContactPresenter.setTitle();//标题
    }

    @Override
    public void setTitle(String title) {
        txtTitle.setText(title);
    }

    @Override
    public String getName() {
        return this.txtName.getText().toString();
    }

    @Override
    public String getPhone() {
        return this.txtPhone.getText().toString();
    }

    @Override
    public String getConfirmPhone() {
        return this.txtConfirmPhone.getText().toString();
    }

    @Override
    public String getDetailAddress() {
        return this.txtDetailAddress.getText().toString();
    }

    @Override
    public Double getLat() {
        return this.lat;
    }

    @Override
    public Double getLng() {
        return this.lng;
    }

    @Override
    public void setItemList(List itemList) {
        // Load-more state is updated from the page just received before the shown list is
        // replaced.
        LoadMoreUtil.setLoadMoreStatus(mPtrFrameLayout, loadMoreListViewContainer, itemList);
        // Replaces the whole list; the caller's list object is kept by reference and shared with
        // the adapter, so later addItemList calls append into that same object.
        this.customerContactsList = itemList;
        customerContactAdapter.setItemList(this.customerContactsList);
        customerContactAdapter.notifyDataSetChanged();
    }

    @Override
    public void addItemList(List itemList) {
        LoadMoreUtil.setLoadMoreStatus(mPtrFrameLayout, loadMoreListViewContainer, itemList);
        // A next page arriving before any first page starts a fresh list instead of failing on
        // null.
        if (this.customerContactsList == null) {
            this.customerContactsList = new ArrayList();
        }
        this.customerContactsList.addAll(itemList);
        customerContactAdapter.setItemList(this.customerContactsList);
        customerContactAdapter.notifyDataSetChanged();
    }

    @Override
    public void showProgressDialog() {
        // The first call builds the dialog through DialogUtil and keeps it; later calls show that
        // same instance again, so setCancelable(true) is applied once and stays in effect.
        if (dialogProgress == null) {
            dialogProgress = DialogUtil.showProgressDialog(this, this.getString(R.string.uploading));
            dialogProgress.setCancelable(true);
        } else {
            dialogProgress.show();
        }
    }

    @Override
    public void dismissProgressDialog() {
        DialogUtil.dismissDialog(dialogProgress);
    }

    private View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnBack:
                    KeyBoardUtil.hideKeyboard(NormalContactActivity.this);
                    normalContactPresenter.goBack();
                    break;
                case R.id.btnAdd:
                    KeyBoardUtil.hideKeyboard(NormalContactActivity.this);
                    normalContactPresenter.actionClickAdd();
                    break;
                case R.id.viewSelectMap:
                    normalContactPresenter.actionSelectMap();
                    break;
                default:
                    break;
            }
        }
    };

    private AdapterView.OnItemClickListener myOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // the list has one header view, so item positions are shifted by one
            if (customerContactsList != null && (position - 1) < customerContactsList.size() && (position - 1) >= 0) {
                // For example, tapping the first contact gives position 1 and reads index 0, while
                // tapping the header gives position 0, fails the >= 0 check and is ignored.
                normalContactPresenter.setDefaultContact(customerContactsList.get(position - 1));
            }
        }
    };

}
