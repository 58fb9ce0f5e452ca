/*
 * Shows an artisan's orders in two pull-to-refresh lists with load-more, pending above completed,
 * and two radio buttons switch both lists between installation and repair orders. Checking a radio
 * button asks MyOrderPresenter for the first page of both lists. Pulling a list down reloads its
 * first page, and scrolling to its end asks for its next page, always for the type that is
 * checked. The presenter answers through the set* methods, which replace a cached list, and the
 * add* methods, which append to it; each then repoints that list's shared adapter. Item clicks
 * look up the order in the cached list of the checked type, and on creation the stored unionid may
 * lead to the phone-binding or artisan-application screen.
 */
package com.valretec.artisan1.main.activity.artisan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IActivity;
import com.valretec.artisan1.main.activity.artisan.view.IMyOrderView;
import com.valretec.artisan1.main.activity.customer.ApplyArtisanActivity;
import com.valretec.artisan1.main.adapter.OrderAdapter;
import com.valretec.artisan1.main.been.Artisan;
import com.valretec.artisan1.main.been.Customer;
import com.valretec.artisan1.main.been.Order;
import com.valretec.artisan1.main.database.MySharePreference;
import com.valretec.artisan1.main.model.AccountModel;
import com.valretec.artisan1.main.presenter.artisan.MyOrderPresenter;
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

public class MyOrderActivity extends Activity implements IActivity, IMyOrderView {
    private TextView txtTitle = null;
    /**
     * 安装或维修按钮
     */
    private RadioButton btnInstall, btnRepair = null;

    /**
     * 待处理的订单列表
     */
    private ListView listViewTodo = null;
    /**
     * Pull-to-refresh frame around listViewTodo; its handler reloads the first pending page of the
     * checked type.
     */
    private PtrFrameLayout mPtrFrameLayout = null;
    /**
     * Wraps listViewTodo and asks for the next pending page when the list is scrolled to its end.
     */
    private LoadMoreListViewContainer loadMoreListViewContainer = null;
    /**
     * 完成的订单列表
     */
    private ListView listViewComplete = null;
    /**
     * Completed-list counterpart of mPtrFrameLayout, wrapped around listViewComplete.
     */
    private PtrFrameLayout ptrFrameLayoutComplete = null;
    /**
     * Completed-list counterpart of loadMoreListViewContainer.
     */
    private LoadMoreListViewContainer loadMoreListViewContainerComplete = null;

    /**
     * Created on the first showProgressDialog call and reused after that.
     */
    private ProgressDialog dialogProgress = null;
    /**
     * 待处理的订单列表
     */
    private List<Order> orderToDoInstallList = null, orderToDoRepairList = null;
    /**
     * Shared by both pending lists; it shows whichever list the last set* or add* call passed in.
     */
    private OrderAdapter orderAdapterTodo = null;
    /**
     * 已完成的订单列表
     */
    private List<Order> orderCompleteInstallList = null, orderCompleteRepairList = null;
    /**
     * Shared by both completed lists in the same way as orderAdapterTodo.
     */
    private OrderAdapter orderAdapterComplete = null;
    /**
     * Created in initData; every listener below calls it, so it has to exist before the first
     * radio button is checked.
     */
    private MyOrderPresenter myOrderPresenter = null;

    /**
     * 关闭界面及绑定成功的广播接收器
     */
    private MyBroadcastReceiver mBroadCastReceiver = null;

    /**
     * 按钮监听事件
     */
    private View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnBack:
                    myOrderPresenter.goBack();
                    break;
            }
        }
    };
    /**
     * ListView监听事件,待处理
     */
    private AdapterView.OnItemClickListener myOnItemClickListener2do = new AdapterView.OnItemClickListener() {
        // ListView positions include the 20dp header view added in initView, so position 1 is the
        // first order and maps to index 0. A click on the header, position 0, gives index -1, and
        // the catch absorbs that exception along with any other.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                if (btnRepair.isChecked()) {
                    //维修订单
                    myOrderPresenter.actionClickOrder(orderToDoRepairList.get(position - 1));
                } else if (btnInstall.isChecked()) {
                    //安装订单
                    myOrderPresenter.actionClickOrder(orderToDoInstallList.get(position - 1));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * ListView监听事件,完成
     */
    private AdapterView.OnItemClickListener myOnItemClickListenerComplete = new AdapterView.OnItemClickListener() {
        // Same position - 1 mapping as the pending listener, but it reads the completed lists.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                if (btnRepair.isChecked()) {
                    //维修订单
                    myOrderPresenter.actionClickOrder(orderCompleteRepairList.get(position - 1));
                } else if (btnInstall.isChecked()) {
                    //安装订单
                    myOrderPresenter.actionClickOrder(orderCompleteInstallList.get(position - 1));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 单选按钮监听事件,安装订单与维修订单切换
     */
    private CompoundButton.OnCheckedChangeListener myOnCheckChangeListener = new CompoundButton.OnCheckedChangeListener() {
        // Called for both the newly checked and the newly unchecked button, and only the checked
        // one acts, so one switch loads the first pending and completed pages of one type.
        // setBtn*Checked unchecks the other button, whose callback then stops at the isChecked
        // test.
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.btnInstall:
                    if (isChecked) {
                        showProgressDialog();
                        setBtnInstallChecked();
                        myOrderPresenter.queryInstalls2doTop();
                        myOrderPresenter.queryInstallsCompleteTop();
                    }
                    break;
                case R.id.btnRepair:
                    if (isChecked) {
                        showProgressDialog();
                        setBtnRepairChecked();
                        myOrderPresenter.queryRepairs2doTop();
                        myOrderPresenter.queryRepairsCompleteTop();
                    }
                    break;
            }
        }
    };

    /**
     * Order matters: initView attaches the listeners that initData triggers by checking
     * btnInstall, and initData creates the presenter those listeners call.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        initView();
        initData();
        mRegisterReceiver();
        isPhone();
        //沉浸式状态栏
        SystemBarTintManagerUtil systemBarTintManagerUtil = new SystemBarTintManagerUtil(this);
        systemBarTintManagerUtil.setSystemBarTin();
    }

    /**
     * Releases the receiver registered in onCreate and closes the progress dialog if one is
     * showing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
        unregisterReceiver(mBroadCastReceiver);
    }

    @Override
    public void initView() {
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        Button btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(myOnClickListener);
        btnInstall = (RadioButton) findViewById(R.id.btnInstall);
        btnInstall.setOnCheckedChangeListener(myOnCheckChangeListener);
        btnRepair = (RadioButton) findViewById(R.id.btnRepair);
        btnRepair.setOnCheckedChangeListener(myOnCheckChangeListener);
        listViewTodo = (ListView) findViewById(R.id.listViewTodo);
        listViewTodo.setOnItemClickListener(myOnItemClickListener2do);
        mPtrFrameLayout = (PtrFrameLayout) findViewById(R.id.ptrFrame);
        // Keeps the refresh header visible for at least 500 ms, even when the reply comes sooner.
        mPtrFrameLayout.setLoadingMinTime(500);
        //下拉刷新
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh may start only when listViewTodo is at its top, as judged by the
                // library's default check.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listViewTodo, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Reloads only the first pending page of the checked type; the completed list is
                // left as it is.
                if (btnInstall.isChecked()) {
                    myOrderPresenter.queryInstalls2doTop();
                } else {
                    myOrderPresenter.queryRepairs2doTop();
                }
            }
        });
        //增加顶部Margin
        View headerMarginView = new View(this);
        // This blank 20dp header adds top spacing, and it is why click positions are offset by
        // one.
        headerMarginView.setLayoutParams(new AbsListView.LayoutParams(AbsListView
                .LayoutParams.MATCH_PARENT, LocalDisplay.dp2px(20)));
        listViewTodo.addHeaderView(headerMarginView);

        //上拉加载更多
        loadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.loadMoreListViewContainer);
        loadMoreListViewContainer.useDefaultHeader();
        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Asks for the next pending page of the checked type; the reply comes back through
                // addInstalls2do or addRepairs2do.
                if (btnInstall.isChecked()) {
                    myOrderPresenter.queryInstalls2doBottom();
                } else {
                    myOrderPresenter.queryRepairs2doBottom();
                }
            }
        });

        //已完成订单列表及上拉加载下拉刷新
        listViewComplete = (ListView) findViewById(R.id.listViewComplete);
        listViewComplete.setOnItemClickListener(myOnItemClickListenerComplete);
        ptrFrameLayoutComplete = (PtrFrameLayout) findViewById(R.id.ptrFrameComplete);
        ptrFrameLayoutComplete.setLoadingMinTime(500);
        //下拉刷新
        ptrFrameLayoutComplete.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Same top-of-list test as the pending frame, applied to listViewComplete.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,
                        listViewComplete, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (btnInstall.isChecked()) {
                    myOrderPresenter.queryInstallsCompleteTop();
                } else {
                    myOrderPresenter.queryRepairsCompleteTop();
                }
            }
        });
        //增加顶部Margin
        View headerMarginViewHistory = new View(this);
        // Same 20dp spacer, so clicks in the completed list use the same position - 1 mapping.
        headerMarginViewHistory.setLayoutParams(new AbsListView.LayoutParams(AbsListView
                .LayoutParams.MATCH_PARENT, LocalDisplay.dp2px(20)));
        listViewComplete.addHeaderView(headerMarginViewHistory);
        //上拉加载更多
        loadMoreListViewContainerComplete = (LoadMoreListViewContainer) findViewById(R.id.loadMoreListViewContainerComplete);
        loadMoreListViewContainerComplete.useDefaultHeader();
        loadMoreListViewContainerComplete.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Asks for the next completed page; the reply comes back through
                // addInstallsComplete or addRepairsComplete.
                if (btnInstall.isChecked()) {
                    myOrderPresenter.queryInstallsCompleteBottom();
                } else {
                    myOrderPresenter.queryRepairsCompleteBottom();
                }
            }
        });
    }

    /**
     * Checking btnInstall last fires myOnCheckChangeListener, which shows the dialog and loads the
     * first installation pages, so this call has to follow creating the presenter. setChecked only
     * notifies on a real change, so if btnInstall were already checked no load would start.
     */
    @Override
    public void initData() {
        orderAdapterTodo = new OrderAdapter(this);
        listViewTodo.setAdapter(orderAdapterTodo);
        orderAdapterComplete = new OrderAdapter(this);
        listViewComplete.setAdapter(orderAdapterComplete);
        myOrderPresenter = new MyOrderPresenter(this, this);
        myOrderPresenter.setTitle();
        btnInstall.setChecked(true);
    }

    @Override
    public void setTitle(String title) {
        txtTitle.setText(title);
    }

    /**
     * Hands the page to LoadMoreUtil with the pending frame and container, then keeps the received
     * list reference itself rather than a copy, so later addRepairs2do calls append to that same
     * list.
     */
    @Override
    public void setRepairs2do(List<Order> itemList) {
        LoadMoreUtil.setLoadMoreStatus(mPtrFrameLayout, loadMoreListViewContainer, itemList);
        orderToDoRepairList = itemList;
        orderAdapterTodo.setItemList(orderToDoRepairList);
        orderAdapterTodo.notifyDataSetChanged();
    }

    /**
     * Appends a further page, starting an empty list if no first page has arrived. For example,
     * two pages of 10 leave 20 items, and click position 15 maps to index 14.
     */
    @Override
    public void addRepairs2do(List<Order> itemList) {
        LoadMoreUtil.setLoadMoreStatus(mPtrFrameLayout, loadMoreListViewContainer, itemList);
        if (orderToDoRepairList == null) {
            orderToDoRepairList = new ArrayList<>();
        }
        orderToDoRepairList.addAll(itemList);
        orderAdapterTodo.setItemList(orderToDoRepairList);
        orderAdapterTodo.notifyDataSetChanged();
    }

    /**
     * Install counterpart of setRepairs2do, feeding the same pending adapter and LoadMoreUtil
     * call.
     */
    @Override
    public void setInstalls2do(List<Order> itemList) {
        LoadMoreUtil.setLoadMoreStatus(mPtrFrameLayout, loadMoreListViewContainer, itemList);
        orderToDoInstallList = itemList;
        orderAdapterTodo.setItemList(orderToDoInstallList);
        orderAdapterTodo.notifyDataSetChanged();

    }

    /**
     * Install counterpart of addRepairs2do.
     */
    @Override
    public void addInstalls2do(List<Order> itemList) {
        LoadMoreUtil.setLoadMoreStatus(mPtrFrameLayout, loadMoreListViewContainer, itemList);
        if (orderToDoInstallList == null) {
            orderToDoInstallList = new ArrayList<>();
        }
        orderToDoInstallList.addAll(itemList);
        orderAdapterTodo.setItemList(orderToDoInstallList);
        orderAdapterTodo.notifyDataSetChanged();
    }

    /**
     * Completed-list counterpart of setRepairs2do; it updates the completed frame and container
     * instead of the pending ones.
     */
    @Override
    public void setRepairsComplete(List<Order> itemList) {
        LoadMoreUtil.setLoadMoreStatus(ptrFrameLayoutComplete, loadMoreListViewContainerComplete, itemList);
        orderCompleteRepairList = itemList;
        orderAdapterComplete.setItemList(orderCompleteRepairList);
        orderAdapterComplete.notifyDataSetChanged();
    }

    /**
     * Appends to the completed repair list, creating it when no first page has arrived.
     */
    @Override
    public void addRepairsComplete(List<Order> itemList) {
        LoadMoreUtil.setLoadMoreStatus(ptrFrameLayoutComplete, loadMoreListViewContainerComplete, itemList);
        if (orderCompleteRepairList == null) {
            orderCompleteRepairList = new ArrayList<>();
        }
        orderCompleteRepairList.addAll(itemList);
        orderAdapterComplete.setItemList(orderCompleteRepairList);
        orderAdapterComplete.notifyDataSetChanged();
    }

    /**
     * Prints the page size to standard output, then does the same replace-and-refresh steps as the
     * other set* methods.
     */
    @Override
    public void setInstallsComplete(List<Order> itemList) {
        System.out.println("安装完成数量" + itemList.size());
        LoadMoreUtil.setLoadMoreStatus(ptrFrameLayoutComplete, loadMoreListViewContainerComplete, itemList);
        orderCompleteInstallList = itemList;
        orderAdapterComplete.setItemList(orderCompleteInstallList);
        orderAdapterComplete.notifyDataSetChanged();
    }

    @Override
    public void addInstallsComplete(List<Order> itemList) {
        LoadMoreUtil.setLoadMoreStatus(ptrFrameLayoutComplete, loadMoreListViewContainerComplete, itemList);
        if (orderCompleteInstallList == null) {
            orderCompleteInstallList = new ArrayList<>();
        }
        orderCompleteInstallList.addAll(itemList);
        orderAdapterComplete.setItemList(orderCompleteInstallList);
        orderAdapterComplete.notifyDataSetChanged();
    }

    /**
     * Sets both buttons directly. When called from the check listener, only the button being
     * unchecked changes state, and its callback sees isChecked false and does nothing.
     */
    @Override
    public void setBtnInstallChecked() {
        btnInstall.setChecked(true);
        btnRepair.setChecked(false);
    }

    @Override
    public void setBtnRepairChecked() {
        btnInstall.setChecked(false);
        btnRepair.setChecked(true);
    }

    /**
     * Builds the dialog through DialogUtil once and shows the same instance again later, so
     * repeated switches reuse a single dialog.
     */
    @Override
    public void showProgressDialog() {
        if (dialogProgress == null) {
            dialogProgress = DialogUtil.showProgressDialog(this, getString(R.string.loading));
        } else {
            dialogProgress.show();
        }
    }

    /**
     * Passes the field as it is, which is still null if no dialog was ever shown.
     */
    @Override
    public void dismissProgressDialog() {
        DialogUtil.dismissDialog(this.dialogProgress);
    }

    /**
     * 注册广播接收器
     */
    private void mRegisterReceiver() {
        // Called from onCreate and paired with unregisterReceiver in onDestroy. The filter matches
        // the plain action strings "finish" and "success", so any broadcast with those actions
        // reaches this receiver.
        this.mBroadCastReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("finish");
        intentFilter.addAction("success");
        this.registerReceiver(mBroadCastReceiver, intentFilter);
    }

    /**
     * A "finish" broadcast closes this screen, and a "success" broadcast shows a long toast
     * confirming the binding.
     */
    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("finish")) {
                MyOrderActivity.this.finish();
            }
            if (intent.getAction().equals("success")) {
                Toast.makeText(MyOrderActivity.this, "绑定成功", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Runs once from onCreate and does nothing when no unionid is stored. Otherwise it looks up
     * the customer by unionid and opens BindingPhoneActivity when the phone is null or the literal
     * "无". When a phone is set but queryWxArtisan finds no artisan, it opens ApplyArtisanActivity
     * instead. These lookups return their results directly to this code before onCreate finishes.
     */
    private void isPhone() {
        //判断进入是否绑定有手机
        MySharePreference mySharePreference = new MySharePreference(this);
        String unionid = mySharePreference.getUnionid();
        // Because of trim(), a unionid of only spaces counts as absent.
        if (null != unionid && !unionid.trim().isEmpty()) {
            AccountModel accountModel = new AccountModel();
            //根据unionid查询用户
            Customer tempCustomer = accountModel.queryWXId(unionid);
            if (null != tempCustomer.getPhone()) {
                //判断上门师傅的手机号是否有绑定
                if (tempCustomer.getPhone().equals("无")) {
                    //没有绑定就跳转绑定活动
                    Intent intent = new Intent(this, BindingPhoneActivity.class);
                    startActivity(intent);
                } else {
                    //根据unionid查询上门师傅,判断是否有申请成功
                    Artisan artisan = accountModel.queryWxArtisan(unionid);
                    if (null == artisan) {
                        //用户绑定手机但没有申请的话就跳转到申请页面
                        Intent intent = new Intent(this, ApplyArtisanActivity.class);
                        startActivity(intent);
                    }
                }
            } else {
                //绑定的手机为空
                Intent intent = new Intent(this, BindingPhoneActivity.class);
                startActivity(intent);
            }
        }
    }
}
