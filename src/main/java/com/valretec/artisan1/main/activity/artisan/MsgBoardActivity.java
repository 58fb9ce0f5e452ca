/*
 * Shows two message lists, today's and history, each with its own category spinner,
 * pull-to-refresh frame and load-more container, and hands user actions to MsgBoardPresenter,
 * which calls back through the IMsgBoardView methods to fill the lists. onCreate runs initView
 * before initData, so the views and listeners exist before the presenter is created and asked for
 * the title and message types. Once setMsgType installs the spinner adapters, a spinner selection
 * stores a type id for one list and starts a refresh, whose handler queries the presenter with
 * that id. A broadcast receiver closes the activity or shows a toast, and a startup check may open
 * a phone-binding or artisan-application screen.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IActivity;
import com.valretec.artisan1.main.activity.artisan.view.IMsgBoardView;
import com.valretec.artisan1.main.activity.customer.ApplyArtisanActivity;
import com.valretec.artisan1.main.adapter.MsgAdapter;
import com.valretec.artisan1.main.been.Artisan;
import com.valretec.artisan1.main.been.Customer;
import com.valretec.artisan1.main.been.Msg;
import com.valretec.artisan1.main.been.MsgType;
import com.valretec.artisan1.main.database.MySharePreference;
import com.valretec.artisan1.main.model.AccountModel;
import com.valretec.artisan1.main.presenter.artisan.MsgBoardPresenter;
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

public class MsgBoardActivity extends Activity implements IActivity, IMsgBoardView {
    private String TAG = "MsgBoardActivity";

    private TextView txtTitle = null;


    private Spinner spinnerCategoryToday = null;
    private PtrFrameLayout mPtrFrameLayout = null;
    private LoadMoreListViewContainer loadMoreListViewContainer = null;
    private ListView listViewToday = null;
    private Spinner spinnerCategoryHistory = null;
    private PtrFrameLayout ptrFrameHistory = null;
    private LoadMoreListViewContainer loadMoreListViewContainerHistory = null;
    private ListView listViewHistory = null;

    private ProgressDialog dialogProgress = null;

    /**
     * Backing list of the today adapter; the click listener indexes into it, so it must hold the
     * same items the adapter shows.
     */
    private List<Msg> msgTodayList = null;
    private MsgAdapter msgAdapterToday = null;

    private List<Msg> msgHistoryList = null;
    private MsgAdapter msgAdapterHistory = null;

    private List<MsgType> msgTypeList = null;
    private ArrayAdapter<String> arrayAdapterToday = null;
    private ArrayAdapter<String> arrayAdapterHistory=null;
    private MsgBoardPresenter msgBoardPresenter = null;

    /**
     * Type ids chosen in the two spinners, null until the first selection, and passed unchanged to
     * every presenter query of that list, so refresh and load-more stay filtered by the last
     * chosen category.
     */
    private Integer msgTypeToday = null;
    private Integer msgTypeHistory = null;

    private MyBroadcastReceiver mBroadCastReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_board);
        initView();
        initData();
        //注册广播接收
        mRegisterReceiver();
        isPhone();

        //管理工具栏状态
        SystemBarTintManagerUtil  systemBarTintManagerUtil=new SystemBarTintManagerUtil(this);
        systemBarTintManagerUtil.setSystemBarTin();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with mRegisterReceiver in onCreate; onCreate always registers before the activity
        // can be destroyed.
        unregisterReceiver(mBroadCastReceiver);
    }

    @Override
    public void initView() {
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        Button btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(myOnClickListener);
        spinnerCategoryToday = (Spinner) findViewById(R.id.spinnerCategoryToday);
        spinnerCategoryToday.setOnItemSelectedListener(myOnItemSelectedListener);

        listViewToday = (ListView) findViewById(R.id.listViewToday);
        listViewToday.setOnItemClickListener(myOnItemClickListenerToday);

        // 下拉刷新
        mPtrFrameLayout = (PtrFrameLayout) findViewById(R.id.ptrFrame);
        // The refresh header stays visible for at least 500 ms even when the presenter answers
        // sooner.
        mPtrFrameLayout.setLoadingMinTime(500);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list itself is scrolled to its top; the
                // list view is checked rather than the content argument.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listViewToday, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Reloads the first page for the current type; this handler only fires after
                // initData has created the presenter.
                msgBoardPresenter.queryMsgTodayTop(msgTypeToday);
            }
        });

        // 添加一个 20dp 高度的空 view
        View headerMarginView = new View(this);
        headerMarginView.setLayoutParams(new AbsListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, LocalDisplay.dp2px(20f)));
        // The header shifts adapter positions by one: list position 1 is element 0 of
        // msgTodayList, which is why the click listeners subtract 1.
        listViewToday.addHeaderView(headerMarginView);
        loadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.loadMoreListViewContainer);
        loadMoreListViewContainer.useDefaultHeader();
        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {

            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Requests the next page for the same type; results arrive in addItemListToday and
                // are appended.
                msgBoardPresenter.queryMsgTodayBottom(msgTypeToday);
            }
        });

        spinnerCategoryHistory=(Spinner)findViewById(R.id.spinnerCategoryHistory);
        spinnerCategoryHistory.setOnItemSelectedListener(myOnItemSelectedListener);

        listViewHistory = (ListView) findViewById(R.id.listViewHistory);
        listViewHistory.setOnItemClickListener(myOnItemClickListenerHistory);


        ptrFrameHistory = (PtrFrameLayout) findViewById(R.id.ptrFrameHistory);
        ptrFrameHistory.setLoadingMinTime(500);
        ptrFrameHistory.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listViewHistory, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
               msgBoardPresenter.queryMsgHistoryTop(msgTypeHistory);
            }
        });

        View headerMarginViewHistory = new View(this);
        headerMarginViewHistory.setLayoutParams(new AbsListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, LocalDisplay.dp2px(20f)));
        // Same 20dp header for the history list, with the same one-position offset in its click
        // listener.
        listViewHistory.addHeaderView(headerMarginViewHistory);
        loadMoreListViewContainerHistory = (LoadMoreListViewContainer) findViewById(R.id.loadMoreListViewContainerHistory);
        loadMoreListViewContainerHistory.useDefaultHeader();
        loadMoreListViewContainerHistory.setLoadMoreHandler(new LoadMoreHandler() {

            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                msgBoardPresenter.queryMsgHistoryBottom(msgTypeHistory);
            }
        });


    }

    @Override
    public void initData() {
        msgAdapterToday=new MsgAdapter(getApplicationContext());
        // Adapters are attached before the presenter exists, so any presenter callback finds them
        // ready.
        listViewToday.setAdapter(msgAdapterToday);

        msgAdapterHistory=new MsgAdapter(getApplicationContext());
        listViewHistory.setAdapter(msgAdapterHistory);
        msgBoardPresenter = new MsgBoardPresenter(this, this);
        msgBoardPresenter.setTitle();
        // The reply lands in setMsgType, which builds the spinner adapters; only after that can
        // spinner selections drive refreshes.
        msgBoardPresenter.queryMsgType();
    }

    private View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only btnBack is wired to this listener; any other id is ignored.
            switch (v.getId()) {
                case R.id.btnBack:
                    msgBoardPresenter.goBack();
                    break;
                default:
                    break;
            }
        }
    };

    private AdapterView.OnItemClickListener myOnItemClickListenerToday = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try{
                // Tapping the header gives position 0, so get(-1) throws; the catch below logs it,
                // and the tap does nothing.
                Msg msg=msgTodayList.get(position-1);
                msgBoardPresenter.actionClickMsg(msg);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    };

    private AdapterView.OnItemClickListener myOnItemClickListenerHistory = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try{
               // Same header offset as the today list.
               Msg msg=msgHistoryList.get(position-1);
               msgBoardPresenter.actionClickMsg(msg);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    };

    /**
     * One listener serves both spinners and tells them apart by comparing the spinner's adapter
     * with the two adapters built in setMsgType.
     */
    private AdapterView.OnItemSelectedListener myOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            try {
                if (parent.getAdapter().equals(arrayAdapterToday)) {
                    // Spinner positions match msgTypeList because setMsgType adds names in the
                    // same order, e.g. position 2 gives the third MsgType's id. The id must be
                    // stored before the refresh, because onRefreshBegin reads msgTypeToday.
                    msgTypeToday = msgTypeList.get(position).getId();
                    // 自动刷新
                    mPtrFrameLayout.autoRefresh(true);
                    mPtrFrameLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPtrFrameLayout.autoRefresh(false);
                        }
                    }, 150);
                } else if (parent.getAdapter().equals(arrayAdapterHistory)) {
                    // History counterpart: stores the type id first, then refreshes so
                    // onRefreshBegin queries with the new id.
                    msgTypeHistory = msgTypeList.get(position).getId();
                    // 自动刷新
                    ptrFrameHistory.autoRefresh(true);
                    ptrFrameHistory.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ptrFrameHistory.autoRefresh(false);
                        }
                    }, 150);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    @Override
    public void setTitle(String title) {
        txtTitle.setText(title);
    }

    @Override
    public void setItemListToday(List itemList) {
        // Load-more status is derived from the incoming page before it replaces the list.
        LoadMoreUtil.setLoadMoreStatus(mPtrFrameLayout, loadMoreListViewContainer, itemList);
        // Takes the presenter's list object itself as the backing list, so later addAll calls grow
        // that same object.
        msgTodayList=itemList;
        msgAdapterToday.setItemList(msgTodayList);
        msgAdapterToday.notifyDataSetChanged();
    }

    @Override
    public void addItemListToday(List itemList) {
        LoadMoreUtil.setLoadMoreStatus(mPtrFrameLayout, loadMoreListViewContainer, itemList);
        // Guards the case where an appended page arrives before any full list was set.
        if (msgTodayList == null) {
            msgTodayList = new ArrayList<Msg>();
        }
        msgTodayList.addAll(itemList);
        msgAdapterToday.setItemList(msgTodayList);
        msgAdapterToday.notifyDataSetChanged();

    }

    @Override
    public void setItemListHistory(List itemList) {
        LoadMoreUtil.setLoadMoreStatus(ptrFrameHistory, loadMoreListViewContainerHistory, itemList);
        // Replaces the history list the same way; a refresh discards previously appended pages.
        msgHistoryList=itemList;
        msgAdapterHistory.setItemList(msgHistoryList);
        msgAdapterHistory.notifyDataSetChanged();
    }

    @Override
    public void addItemListHistory(List itemList) {
        // Status comes from the new page alone, not from the accumulated list.
        LoadMoreUtil.setLoadMoreStatus(ptrFrameHistory, loadMoreListViewContainerHistory, itemList);
        if (msgHistoryList == null) {
            msgHistoryList = new ArrayList<Msg>();
        }
        msgHistoryList.addAll(itemList);
        msgAdapterHistory.setItemList(msgHistoryList);
        msgAdapterHistory.notifyDataSetChanged();
    }

    @Override
    public void loadMoreFail(boolean today) {
        (today ? loadMoreListViewContainer : loadMoreListViewContainerHistory).loadMoreFinish(false, true);
    }

    @Override
    public void setMsgType(List<MsgType> itemList) {

        // The field keeps the MsgType objects for id lookup; the local list below shadows it and
        // holds only names for display.
        msgTypeList = itemList;
        List<String> msgTypeList = new ArrayList<>();
        // A null or empty list leaves both spinners with empty adapters, so no selection and no
        // automatic refresh follow.
        if (itemList != null && itemList.size() > 0) {
            for (MsgType msgType : itemList) {
                msgTypeList.add(msgType.getName());
            }
        }
        arrayAdapterToday = new ArrayAdapter<String>(MsgBoardActivity.this, R.layout.item_spinner_normal_black, msgTypeList);
        arrayAdapterToday.setDropDownViewResource(R.layout.item_spinner_dropdown_normal);
        spinnerCategoryToday.setAdapter(arrayAdapterToday);

        // Both adapters share one name list, so the two spinners always offer the same categories
        // in the same order.
        arrayAdapterHistory = new ArrayAdapter<String>(MsgBoardActivity.this, R.layout.item_spinner_normal_black, msgTypeList);
        arrayAdapterHistory.setDropDownViewResource(R.layout.item_spinner_dropdown_normal);
        spinnerCategoryHistory.setAdapter(arrayAdapterHistory);

    }

    @Override
    public void showProgressDialog() {
        // The dialog is created once and the same instance is shown again on later calls.
        if (dialogProgress == null) {
            dialogProgress = DialogUtil.showProgressDialog(MsgBoardActivity.this, getString(R.string.loading));
        } else {
            dialogProgress.show();
        }
    }

    @Override
    public void dismissProgressDialog() {
        DialogUtil.dismissDialog(dialogProgress);
    }

    private void mRegisterReceiver() {
        mBroadCastReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Any broadcast with either action reaches this activity; onReceive decides what each one
        // does.
        intentFilter.addAction("finish");
        intentFilter.addAction("success");
        registerReceiver(mBroadCastReceiver, intentFilter);
    }

    /**
     * 绑定手机
     */
    private void isPhone(){
        MySharePreference mySharePreference = new MySharePreference(this);
        String unionid = mySharePreference.getUnionid();
        // All checks are skipped unless a stored unionid is present and not blank.
        if (unionid != null&&(!unionid.trim().isEmpty())){
            AccountModel accountModel = new AccountModel();
            Customer tempCustomer = accountModel.queryWXId(unionid);
            // A null phone or the value "无" opens BindingPhoneActivity; otherwise a missing
            // artisan record for the unionid opens ApplyArtisanActivity, and an existing one
            // leaves the board as it is.
            if (tempCustomer.getPhone()!=null){
                if (tempCustomer.getPhone().equals("无")){
                    Intent intent = new Intent(this, BindingPhoneActivity.class);
                    startActivity(intent);
                }else{
                    Artisan artisan = accountModel.queryWxArtisan(unionid);
                    if (artisan!=null){
                    }else{
                        Intent intent = new Intent(this, ApplyArtisanActivity.class);
                        startActivity(intent);
                    }
                }
            }else{
                Intent intent = new Intent(this, BindingPhoneActivity.class);
                startActivity(intent);
            }
        }

    }

    class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The two action checks are independent; an intent can match only one because its
            // action is a single string.
            if (intent.getAction().equals("finish")){
                MsgBoardActivity.this.finish();
            }
            if (intent.getAction().equals("success")){
                // Shows a long toast reporting that binding succeeded, without closing or
                // refreshing the board.
                Toast.makeText(MsgBoardActivity.this,"绑定成功",Toast.LENGTH_LONG).show();
            }
        }
    }



}
