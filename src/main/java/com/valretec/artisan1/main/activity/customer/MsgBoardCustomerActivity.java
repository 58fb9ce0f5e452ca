/*
 * Customer message board with two parallel lists, today and history, each made of a category
 * spinner, a pull-to-refresh frame, a load-more container and a ListView with its own MsgAdapter.
 * initData creates the presenter and requests message types. setMsgType fills both spinners.
 * Choosing a category stores its id and starts a refresh, whose onRefreshBegin asks the presenter
 * for the first page; pulling up asks for the next page. Pages come back through the set methods,
 * which replace a list, and the add methods, which append to it; both kinds update the load-more
 * state. The two spinners share one listener and one message-type list.
 */
package com.valretec.artisan1.main.activity.customer;

import android.app.Activity;
import android.app.ProgressDialog;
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
import com.valretec.artisan1.main.activity.artisan.view.IMsgBoardView;
import com.valretec.artisan1.main.adapter.MsgAdapter;
import com.valretec.artisan1.main.been.Msg;
import com.valretec.artisan1.main.been.MsgType;
import com.valretec.artisan1.main.presenter.customer.MsgBoardCustomerPresenter;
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

public class MsgBoardCustomerActivity extends Activity implements IActivity,IMsgBoardView {
	private String TAG = MsgBoardCustomerActivity.class.getSimpleName();

	private TextView txtTitle = null;

	/**
	 * 今日消息
	 */
	private Spinner spinnerCategoryToday = null;
	/**
	 * Pull-to-refresh frame of the today list; each refresh queries with msgTypeToday.
	 */
	private PtrFrameLayout mPtrFrameLayout = null;
	private LoadMoreListViewContainer loadMoreListViewContainer = null;
	private ListView listViewToday = null;

	/**
	 * 历史消息
	 */
	private Spinner spinnerCategoryHistory = null;
	private PtrFrameLayout ptrFrameHistory = null;
	private LoadMoreListViewContainer loadMoreListViewContainerHistory = null;
	private ListView listViewHistory = null;


	/**
	 * Created on the first showProgressDialog call and reused on later calls.
	 */
	private ProgressDialog dialogProgress = null;
	/**
	 * 今日消息：消息数据集合
	 */
	private List<Msg> msgTodayList = null;
	/**
	 * 今日消息：消息数据集合适配器
	 */
	private MsgAdapter msgAdapterToday = null;

	/**
	 * 历史消息：消息数据集合
	 */
	private List<Msg> msgHistoryList = null;
	/**
	 * 历史消息：消息数据集合适配器
	 */
	private MsgAdapter msgAdapterHistory = null;

	/**
	 * 消息类型数据集合
	 */
	private List<MsgType> msgTypeList = null;

	/**
	 * 今日消息：消息类型数据适配器
	 */
	private ArrayAdapter<String> arrayAdapterToday = null;
	/**
	 * 历史消息：消息类型数据适配器
	 */
	private ArrayAdapter<String> arrayAdapterHistory = null;

	/**
	 * 该类只用于封装对View具体操作的业务逻辑
	 */
	private MsgBoardCustomerPresenter msgBoardCustomerPresenter = null;

	/**
	 * 今日消息：当前选择的消息类型
	 */
	private Integer msgTypeToday = null;

	/**
	 * 历史消息：当前选择的消息类型
	 */
	private Integer msgTypeHistory = null;

	/**
	 * 定义View的单击事件处理方式
	 */
	private View.OnClickListener myOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only the back button is routed here; the lists and spinners have their own
			// listeners.
			switch (v.getId()) {
				case R.id.btnBack:
					msgBoardCustomerPresenter.goBack();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * 今日消息：ListView列表项单击事件处理方式
	 */
	private AdapterView.OnItemClickListener myOnItemClickListenerToday = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The list has one header view, added in initView, so position 1 maps to msgTodayList
			// index 0. A tap on the header gives index -1, and the resulting exception is caught
			// and printed, so nothing happens.
			try {
				/**
				 * 获得被点击view的数据模型Bean对象
				 */
				// position - 1：跳过ListView的头部
				Msg msg = msgTodayList.get(position-1);

				//处理单击操作
				msgBoardCustomerPresenter.actionClickMsg(msg);
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	};

	/**
	 * 历史消息：ListView列表项单击事件处理方式
	 */
	private AdapterView.OnItemClickListener myOnItemClickListenerHistory = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Same header offset as the today list: position p maps to msgHistoryList index p - 1.
			try {
				/**
				 * 获得被点击view的数据模型Bean对象
				 */
				// position - 1：跳过ListView的头部
				Msg msg = msgHistoryList.get(position-1);

				//处理单击操作
				msgBoardCustomerPresenter.actionClickMsg(msg);
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	};

	/**
	 * 消息类型：设置Spinner下拉框事件处理方式
	 */
	private AdapterView.OnItemSelectedListener myOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			try {
				// The spinner that fired is identified by its adapter, and position indexes
				// msgTypeList directly because both adapters were built from it in the same order.
				if(parent.getAdapter().equals(arrayAdapterToday)){
					msgTypeToday = msgTypeList.get(position).getId();
					// autoRefresh makes the frame call onRefreshBegin, which reads the id just
					// stored; a second call with false is posted 150 ms later.
					mPtrFrameLayout.autoRefresh(true);
					mPtrFrameLayout.postDelayed(new Runnable () {
						@Override
						public void run () {
							mPtrFrameLayout.autoRefresh(false);
						}
					}, 150);
				}else if(parent.getAdapter().equals(arrayAdapterHistory)){
					msgTypeHistory = msgTypeList.get(position).getId();
					// History follows the same pattern, with msgTypeHistory read by its own
					// onRefreshBegin.
					ptrFrameHistory.autoRefresh(true);
					ptrFrameHistory.postDelayed(new Runnable () {
						@Override
						public void run () {
							ptrFrameHistory.autoRefresh(false);
						}
					}, 150);
				}

            }catch (Exception e){
                e.printStackTrace();
            }
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must come first: initData sets adapters on the list views that initView finds,
		// and creates the presenter that those listeners call.
		setContentView(R.layout.activity_msg_board);

		initView();

		initData();

		SystemBarTintManagerUtil systemBarTintManagerUtil = new SystemBarTintManagerUtil(this);
		systemBarTintManagerUtil.setSystemBarTin();
	}



	@Override
	public void initView () {
		txtTitle = (TextView)this.findViewById(R.id.txtTitle);

		Button btnBack = (Button)this.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(myOnClickListener);

		/**
		 * 今日消息：
		 */
		//消息分类
		spinnerCategoryToday = (Spinner) this.findViewById(R.id.spinnerCategoryToday);
		spinnerCategoryToday.setOnItemSelectedListener(myOnItemSelectedListener);
		//消息列表
		listViewToday = (ListView) this.findViewById(R.id.listViewToday);
		listViewToday.setOnItemClickListener(myOnItemClickListenerToday);
		//下拉刷新
		mPtrFrameLayout = (PtrFrameLayout) this.findViewById(R.id.ptrFrame);
		mPtrFrameLayout.setLoadingMinTime(500);//设置动画执行完毕后才能停止刷新
		mPtrFrameLayout.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A refresh may start only when listViewToday is scrolled to its top; a pull
				// elsewhere scrolls the list instead.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, listViewToday, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				//查询消息：请求头部数据
				msgBoardCustomerPresenter.queryMsgTodayTop(msgTypeToday);
			}
		});
		//处理ListView头部会覆盖第一条数据的问题
		View headerMarginView = new View(this);
		// This 20 dp spacer is the list's header, which is why the item click handlers subtract
		// one from the position.
		headerMarginView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, LocalDisplay.dp2px(20)));
		listViewToday.addHeaderView(headerMarginView);
		//上拉加载
		loadMoreListViewContainer = (LoadMoreListViewContainer) this.findViewById(R.id.loadMoreListViewContainer);
		loadMoreListViewContainer.useDefaultHeader();
		loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
			@Override
			public void onLoadMore(LoadMoreContainer loadMoreContainer) {
				//查询消息：请求底部数据
				msgBoardCustomerPresenter.queryMsgTodayBottom(msgTypeToday);
			}
		});

		/**
		 * 历史消息：
		 */
		//消息分类
		spinnerCategoryHistory = (Spinner) this.findViewById(R.id.spinnerCategoryHistory);
		spinnerCategoryHistory.setOnItemSelectedListener(myOnItemSelectedListener);
		//消息列表
		listViewHistory = (ListView) this.findViewById(R.id.listViewHistory);
		listViewHistory.setOnItemClickListener(myOnItemClickListenerHistory);
		//下拉刷新
		ptrFrameHistory = (PtrFrameLayout) this.findViewById(R.id.ptrFrameHistory);
		ptrFrameHistory.setLoadingMinTime(500);//设置动画执行完毕后才能停止刷新
		ptrFrameHistory.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Same top-of-list rule, checked against listViewHistory.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, listViewHistory, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				//查询消息：请求头部数据
				msgBoardCustomerPresenter.queryMsgHistoryTop(msgTypeHistory);
			}
		});
		//处理ListView头部会覆盖第一条数据的问题
		View headerMarginViewHistory = new View(this);
		// Spacer header for the history list, giving its item clicks the same one-position offset.
		headerMarginViewHistory.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, LocalDisplay.dp2px(20)));
		listViewHistory.addHeaderView(headerMarginViewHistory);
		//上拉加载
		loadMoreListViewContainerHistory = (LoadMoreListViewContainer) this.findViewById(R.id.loadMoreListViewContainerHistory);
		loadMoreListViewContainerHistory.useDefaultHeader();
		loadMoreListViewContainerHistory.setLoadMoreHandler(new LoadMoreHandler() {
			@Override
			public void onLoadMore(LoadMoreContainer loadMoreContainer) {
				//查询消息：请求底部数据
				msgBoardCustomerPresenter.queryMsgHistoryBottom(msgTypeHistory);
			}
		});
	}

	@Override
	public void initData() {
		//今日消息
		msgAdapterToday = new MsgAdapter(this);
		listViewToday.setAdapter(msgAdapterToday);

		//历史消息
		msgAdapterHistory = new MsgAdapter(this);
		listViewHistory.setAdapter(msgAdapterHistory);

		msgBoardCustomerPresenter = new MsgBoardCustomerPresenter(this, this);
		msgBoardCustomerPresenter.setTitle();//设置标题

		msgBoardCustomerPresenter.queryMsgType();
	}




	@Override
	public void setTitle (String title) {
		txtTitle.setText(title);
	}


	/**
	 * Replaces the today list with the caller's reference; later addItemListToday calls append to
	 * that same list object.
	 */
	@Override
	public void setItemListToday(List itemList) {
		//设置上拉加载的状态根据数据量来设置
		LoadMoreUtil.setLoadMoreStatus(mPtrFrameLayout, loadMoreListViewContainer, itemList);

		//今日消息
		//更新加载的数据
		msgTodayList = itemList;
		msgAdapterToday.setItemList(msgTodayList);
		msgAdapterToday.notifyDataSetChanged();
	}

	@Override
	public void addItemListToday(List itemList) {
		//设置上拉加载的状态根据数据量来设置
		LoadMoreUtil.setLoadMoreStatus(mPtrFrameLayout, loadMoreListViewContainer, itemList);

		//今日消息
		//消息数据集合不存在则新建
		if(msgTodayList == null) {
			// Appending before any set call starts from an empty list; itemList itself must not be
			// null for addAll.
			msgTodayList = new ArrayList<Msg>();
		}
		//追加加载的数据
		msgTodayList.addAll(itemList);
		msgAdapterToday.setItemList(msgTodayList);
		msgAdapterToday.notifyDataSetChanged();
	}

	@Override
	public void setItemListHistory(List itemList) {
		//设置上拉加载的状态根据数据量来设置
		LoadMoreUtil.setLoadMoreStatus(ptrFrameHistory, loadMoreListViewContainerHistory, itemList);

		//历史消息
		//更新加载的数据
		msgHistoryList = itemList;
		// Replaces the history list with the caller's reference, which later add calls extend.
		msgAdapterHistory.setItemList(msgHistoryList);
		msgAdapterHistory.notifyDataSetChanged();
	}

	@Override
	public void addItemListHistory(List itemList) {
		//设置上拉加载的状态根据数据量来设置
		LoadMoreUtil.setLoadMoreStatus(ptrFrameHistory, loadMoreListViewContainerHistory, itemList);

		//历史消息
		//消息数据集合不存在则新建
		if(msgHistoryList == null) {
			// Same empty-list start as the today list when appending comes first.
			msgHistoryList = new ArrayList<Msg>();
		}
		//追加加载的数据
		msgHistoryList.addAll(itemList);
		msgAdapterHistory.setItemList(msgHistoryList);
		msgAdapterHistory.notifyDataSetChanged();
	}

	@Override
	public void loadMoreFail(boolean today) {
		(today ? loadMoreListViewContainer : loadMoreListViewContainerHistory).loadMoreFinish(false, true);
	}


	/**
	 * 设置消息类型数据集合
	 * @param itemList
	 */
	@Override
	public void setMsgType(List<MsgType> itemList) {
		// Kept so a spinner position can be mapped back to a type id; a null or empty list leaves
		// both spinners without entries.
		this.msgTypeList = itemList;

		// This local list of names shadows the field; name i corresponds to this.msgTypeList index
		// i.
		List<String> msgTypeList = new ArrayList<String>();
		if(itemList != null && itemList.size() > 0){
			for (MsgType msgType : itemList){
				msgTypeList.add(msgType.getName());
			}
		}
		//今日消息
		arrayAdapterToday = new ArrayAdapter<String>(this, R.layout.item_spinner_normal_black, msgTypeList);
		arrayAdapterToday.setDropDownViewResource(R.layout.item_spinner_dropdown_normal);
		spinnerCategoryToday.setAdapter(arrayAdapterToday);

		//历史消息
		arrayAdapterHistory = new ArrayAdapter<String>(this, R.layout.item_spinner_normal_black, msgTypeList);
		arrayAdapterHistory.setDropDownViewResource(R.layout.item_spinner_dropdown_normal);
		spinnerCategoryHistory.setAdapter(arrayAdapterHistory);
	}


	/**
	 * 显示进度条
	 */
	@Override
	public void showProgressDialog () {
		// Built once through DialogUtil and shown again on later calls rather than created anew.
		if(dialogProgress == null){
			dialogProgress = DialogUtil.showProgressDialog(this, this.getString(R.string.loading));
		}else {
			dialogProgress.show();
		}
	}

	/**
	 * 隐藏进度条
	 */
	@Override
	public void dismissProgressDialog () {
		DialogUtil.dismissDialog(dialogProgress);
	}



}
