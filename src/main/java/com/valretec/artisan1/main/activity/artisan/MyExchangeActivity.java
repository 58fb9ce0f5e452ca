/*
 * Shows two independent lists of exchange questions, an ask list and an answer list, each inside
 * its own pull-to-refresh frame and load-more container. onCreate must run initView before
 * initData, because initData attaches adapters to the list views and schedules auto-refresh on the
 * frames that initView looked up. A pull-down calls the presenter's top query for that list, and
 * reaching the bottom calls its bottom query. The set callbacks replace a list and the add
 * callbacks append to it; both update the load-more state and the adapter. Tapping a row passes
 * the matching question back to the presenter.
 */
package com.valretec.artisan1.main.activity.artisan;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IActivity;
import com.valretec.artisan1.main.activity.artisan.view.IMyExchangeView;
import com.valretec.artisan1.main.adapter.MyExchangeAdapter;
import com.valretec.artisan1.main.been.ExchangeQuestion;
import com.valretec.artisan1.main.presenter.artisan.MyExchangePresenter;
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

public class MyExchangeActivity extends Activity implements
		IActivity, IMyExchangeView {
	// title
	private TextView txtTitle = null;
	private ImageView imgBg = null;
	// ask
	private PtrFrameLayout mPtrFrameLayout = null;
	private LoadMoreListViewContainer loadMoreListViewContainer = null;
	private ListView listViewAsk = null;

	// answer
	private PtrFrameLayout ptrFrameAnswer = null;
	private LoadMoreListViewContainer loadMoreListViewContainerAnswer = null;
	private ListView listViewAnswer = null;

	/**
	 * Both lists use the same adapter class; they are told apart only by the type value set in
	 * initData (1 for ask, 2 for answer).
	 */
	private MyExchangeAdapter myExchangeAdapterAsk = null;
	private MyExchangeAdapter myExchangeAdapterAnswer = null;

	/**
	 * Each list is held by reference and shared by its adapter and its click listener, so both
	 * read the same object.
	 */
	private List<ExchangeQuestion> askItemList = null;
	private List<ExchangeQuestion> answerItemList = null;
	/**
	 * Created in initData, after initView has installed the handlers. Those handlers only
	 * dereference it when they fire, which happens after onCreate has assigned it.
	 */
	private MyExchangePresenter myExchangePresenter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_exchange);
		initView();
		initData();
		SystemBarTintManagerUtil systemBarTintManagerUtil = new SystemBarTintManagerUtil(
				this);
		systemBarTintManagerUtil.setSystemBarTin();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void initView() {
		txtTitle = (TextView) findViewById(R.id.txtTitle);

		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(myOnClickListener);

		imgBg = (ImageView) findViewById(R.id.imgBG);

		listViewAsk = (ListView) findViewById(R.id.listViewAsk);
		listViewAsk.setOnItemClickListener(myOnItemClickListenerAsk);
		// ptrFrame
		mPtrFrameLayout = (PtrFrameLayout) findViewById(R.id.ptrFrame);
		// Keeps the refresh header showing for at least 500 ms, even when the query returns
		// sooner.
		mPtrFrameLayout.setLoadingMinTime(500);
		mPtrFrameLayout.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
					View header) {
				// Tests listViewAsk itself rather than the frame's content argument, so a pull
				// starts a refresh only when the list is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						listViewAsk, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				myExchangePresenter.queryAskTop();
			}
		});
		// The 20dp spacer becomes list position 0 and shifts every question down by one, which is
		// why the click listener subtracts 1.
		View headerMarginView = new View(this);
		headerMarginView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.FILL_PARENT, LocalDisplay.dp2px(20)));
		listViewAsk.addHeaderView(headerMarginView);
		loadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.loadMoreListViewContainer);
		// 默认上拉加载
		loadMoreListViewContainer.useDefaultHeader();
		loadMoreListViewContainer
				.setLoadMoreHandler(new LoadMoreHandler() {
					@Override
					public void onLoadMore(
							LoadMoreContainer loadMoreContainer) {
						myExchangePresenter.queryAskBottom();
					}
				});

		listViewAnswer = (ListView) findViewById(R.id.listViewAnswer);
		listViewAnswer.setOnItemClickListener(myOnItemClickListenerAnswer);
		// answer
		ptrFrameAnswer = (PtrFrameLayout) findViewById(R.id.ptrFrameAnswer);
		ptrFrameAnswer.setLoadingMinTime(500);
		ptrFrameAnswer.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
					View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						listViewAnswer, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				myExchangePresenter.queryAnswerTop();
			}
		});
		View headerMarginViewHistory = new View(this);
		headerMarginViewHistory.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.FILL_PARENT, LocalDisplay.dp2px(20)));
		listViewAnswer.addHeaderView(headerMarginViewHistory);
		loadMoreListViewContainerAnswer = (LoadMoreListViewContainer) findViewById(R.id.loadMoreListViewContainerAnswer);
		// 默认上拉加载
		loadMoreListViewContainerAnswer.useDefaultHeader();
		loadMoreListViewContainerAnswer
				.setLoadMoreHandler(new LoadMoreHandler() {
					@Override
					public void onLoadMore(
							LoadMoreContainer loadMoreContainer) {
						myExchangePresenter.queryAnswerBottom();
					}
				});
	}

	@Override
	public void initData() {

		myExchangeAdapterAsk = new MyExchangeAdapter(this);
		// The adapter receives a type value; this list uses 1 and the answer list uses 2.
		myExchangeAdapterAsk.setType(1);
		listViewAsk.setAdapter(myExchangeAdapterAsk);

		myExchangeAdapterAnswer = new MyExchangeAdapter(this);
		myExchangeAdapterAnswer.setType(2);
		listViewAnswer.setAdapter(myExchangeAdapterAnswer);

		myExchangePresenter = new MyExchangePresenter(this, this);
		myExchangePresenter.setTitle();
		myExchangePresenter.setImageBg();

		// Posted with a 150 ms delay instead of called directly, so it runs after onCreate has
		// returned. autoRefresh drives the handler's onRefreshBegin, which loads the first page
		// without the user pulling.
		mPtrFrameLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPtrFrameLayout.autoRefresh(false);
			}
		}, 150);
		ptrFrameAnswer.postDelayed(new Runnable() {
			@Override
			public void run() {
				ptrFrameAnswer.autoRefresh(false);
			}
		}, 150);
	}

	/**
	 * 设置title
	 * 
	 * @param title
	 */
	@Override
	public void setTitle(String title) {
		txtTitle.setText(title);
	}

	@Override
	public void setAskItemList(List itemList) {
		// The incoming page goes to LoadMoreUtil together with this list's frame and container
		// before the stored list is replaced with the given reference.
		LoadMoreUtil.setLoadMoreStatus(mPtrFrameLayout,
				loadMoreListViewContainer, itemList);
		this.askItemList = itemList;
		this.myExchangeAdapterAsk.setItemList(this.askItemList);
		this.myExchangeAdapterAsk.notifyDataSetChanged();
	}

	@Override
	public void addAskItemList(List itemList) {
		LoadMoreUtil.setLoadMoreStatus(mPtrFrameLayout,
				loadMoreListViewContainer, itemList);
		// Creating the list when it is null lets an append arrive before any set call. Otherwise
		// addAll grows whatever list object the last set call stored.
		if (this.askItemList == null) {
			this.askItemList = new ArrayList();
		}
		this.askItemList.addAll(itemList);
		this.myExchangeAdapterAsk.setItemList(this.askItemList);
		this.myExchangeAdapterAsk.notifyDataSetChanged();
	}

	@Override
	public void setAnswerItemList(List itemList) {
		LoadMoreUtil.setLoadMoreStatus(ptrFrameAnswer,
				loadMoreListViewContainerAnswer, itemList);
		this.answerItemList = itemList;
		this.myExchangeAdapterAnswer.setItemList(this.answerItemList);
		this.myExchangeAdapterAnswer.notifyDataSetChanged();
	}

	@Override
	public void addAnswerItemList(List itemList) {
		LoadMoreUtil.setLoadMoreStatus(ptrFrameAnswer,
				loadMoreListViewContainerAnswer, itemList);
		if (this.answerItemList == null) {
			this.answerItemList = new ArrayList(); 
		}
		this.answerItemList.addAll(itemList);
		this.myExchangeAdapterAnswer.setItemList(this.answerItemList);
		this.myExchangeAdapterAnswer.notifyDataSetChanged();
	}

	@Override
	public ImageView getImageBg() {
		return this.imgBg;
	}

	private View.OnClickListener myOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnBack:
				// Back navigation is left to the presenter.
				myExchangePresenter.goBack();
				break;

			default:
				break;
			}
		}
	};

	// ask
	private AdapterView.OnItemClickListener myOnItemClickListenerAsk = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			try {
				// The offset of 1 undoes the spacer header: tapping the first question gives
				// position 1 and index 0. Tapping the header gives index -1, which throws; the
				// catch prints the error and nothing opens.
				myExchangePresenter.showQuestDetail(askItemList
						.get(position - 1)); 
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	// answer
	private AdapterView.OnItemClickListener myOnItemClickListenerAnswer = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			try {
				// Uses the same header offset as the ask list: position 1 maps to index 0, and a
				// tap on the header is caught and ignored.
				myExchangePresenter.showQuestDetail(answerItemList
						.get(position - 1));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

}
