/*
 * Shows search results for a keyword passed in the launching intent as a pull-to-refresh,
 * load-more list of shops, with two drop-down menus that change the sort order and a merchant
 * feature filter. SearchPresenter is built with this activity as its Isearch view, and the getters
 * here expose the current query state: keyword, page, page size, coordinates, distance, order,
 * desc and feature. Each getHistorySearch call is started on a background thread, and results
 * arrive through UpdateHistory, which posts to myhandler so the list is merged and the adapter
 * refreshed on the main thread. Page 1 replaces the shown rows and later pages append to them, and
 * picking a new menu option resets the page to 1 before querying again.
 */
package com.valretec.artisan1.main.activity.artisan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.Isearch;
import com.valretec.artisan1.main.been.ActiveVo;
import com.valretec.artisan1.main.been.MateriaNearShop;
import com.valretec.artisan1.main.been.SortOptionEntity;
import com.valretec.artisan1.main.presenter.artisan.SearchPresenter;
import com.valretec.artisan1.main.service.ImageLoaderUtil;
import com.valretec.artisan1.main.util.Constant1;
import com.valretec.artisan1.main.util.DoubleUtil;
import com.valretec.artisan1.main.util.LoadMoreUtil;
import com.valretec.artisan1.main.util.LoadMoresHandler;
import com.valretec.artisan1.main.util.PtrClassicDefaultHeader;

import in.srain.cube.util.LocalDisplay;
import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 搜索结果页
 */
public class SearchNewActivity extends Activity implements Isearch,View.OnClickListener{

	public static final String LOGO_IMAGE = "/front/tshop/downLoad.do?";
	private Intent intent;
	/**
	 * Search keyword read from the intent extra "search" and handed out unchanged by getSearchKey.
	 */
	private String serch;
	private Button button;
	private ListView listview;
	private TextView mSortTitle,mScreenTitle,mDirectSales,mBrandAgent;
	private LayoutInflater mInflater;
	private PopupWindow mPopupWindow;
	private LinearLayout category_goods_sort, category_goods_screen;
	/**
	 * Tell which menu currently fills the shared mPopupWindow; each is set after showAsDropDown
	 * and cleared by that menu's dismiss listener.
	 */
	private boolean isSortWindow = false, isScreenWindow = false;
	/**
	 * lat and lon fall back to 0 when the intent lacks the extras; distance is fixed at 1000.0 in
	 * initView.
	 */
	private Double lat,lon,distance;
	/**
	 * desc becomes 1 only for sort positions 2 and 3, otherwise 0; feature holds the filter index
	 * (0 all, 1 brand agent, 2 factory direct).
	 */
	private Integer desc, feature,typeId;
	private String order;
	/**
	 * pagenum is 1-based: a refresh or a menu change resets it to 1 and each load-more adds 1.
	 * position is the first argument given to getHistorySearch and stays 0 unless handler message
	 * 1 sets it.
	 */
	private int pagenum ,pageLeng ,position;
	private SearchPresenter serchPresenter;
	/**
	 * rlist holds the page just delivered; list holds every row shown so far and must stay
	 * index-aligned with the adapter, because mItemClick reads it by row position.
	 */
	private List<MateriaNearShop> rlist,list;
	private ExecutorService singleThreadPool;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_new);
		// The index of each sort option is the order code sent to the server, so the entries must
		// stay in this order; the first one starts selected.
		options = new ArrayList<SortOptionEntity>();
		options.add(new SortOptionEntity("综合排序", true));
		options.add(new SortOptionEntity("距离最近", false));
		options.add(new SortOptionEntity("返利最多", false));
		options.add(new SortOptionEntity("评分最多", false));
		options.add(new SortOptionEntity("起送价最低", false));

		// The index of each filter option becomes the feature value sent with the query, so 1 must
		// stay brand agent and 2 factory direct, matching the tv_brand_agent and
		// tv_manufacturers_direct_sales click cases.
		options1 = new ArrayList<SortOptionEntity>();
		options1.add(new SortOptionEntity("显示全部", true));
		options1.add(new SortOptionEntity("品牌代理", false));
		options1.add(new SortOptionEntity("厂家直销", false));
		// initView must come first: it creates rlist and serchPresenter, which setData uses
		// straight away.
		initView();
		this.setData();

	}
	private void setData() {
		// Clears the previous page before the request, so a stale page is not merged if the
		// callback is late.
		rlist.clear();
		new Thread() {
			@Override
			public void run() {
				super.run();
				// Runs on a fresh thread so the request does not block the UI; rows come back
				// through UpdateHistory.
				serchPresenter.getHistorySearch(position, 0);
			}
		}.start();
	}
	private void initView() {
		intent = getIntent();
		button=(Button) findViewById(R.id.button);
		button.setOnClickListener(this);
		serch = intent.getStringExtra("search");

		// getDoubleExtra returns a primitive, so lat and lon are never null, only 0 when absent.
		lat = intent.getDoubleExtra("lat",0);
		lon = intent.getDoubleExtra("lon",0);
		// The presenter is given this activity both as its Context and as its Isearch view.
		serchPresenter =new SearchPresenter(this, this);
		listview = (ListView) findViewById(R.id.listview);
		listview.setOnItemClickListener(mItemClick);
		mPtrFrameLayout = (PtrFrameLayout) findViewById(R.id.ptrFrame);
		// Keeps the refresh header visible for at least 500 ms, even when the data arrives faster.
		mPtrFrameLayout.setLoadingMinTime(500);
		PtrClassicDefaultHeader materialHeader = new PtrClassicDefaultHeader(this);
		mPtrFrameLayout.setHeaderView(materialHeader);
		mPtrFrameLayout.addPtrUIHandler(materialHeader);
		mPtrFrameLayout.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Pull-down is allowed only when the list is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, listview, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// A refresh restarts at page 1 with page length 10, which replaces the 30 set near
				// the end of initView once the first auto refresh runs.
				pagenum = 1;
				pageLeng = 10;
				rlist.clear();
				setData();


			}
		});
		// Adds a 20 dp spacer as the first list row, so every shop row's position is one higher
		// than its index in list.
		View headerMarginView = new View(this);
		headerMarginView.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT , LocalDisplay.dp2px(20)));
		listview.addHeaderView(headerMarginView);
		loadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.loadMoreListViewContainer);
		LoadMoresHandler customMoreView = new LoadMoresHandler(this) {
			@Override
			public void onLoading(LoadMoreContainer container) {
				// Asks for the next page; setData clears rlist, and myhandler appends the result
				// because pagenum is now above 1.
				pagenum ++;
				setData();
				setVisibility(View.VISIBLE);
			}
		};
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LocalDisplay.dp2px(80));
		customMoreView.setLayoutParams(lp);
		loadMoreListViewContainer.setLoadMoreView(customMoreView);
		loadMoreListViewContainer.setLoadMoreUIHandler(customMoreView);
		// Posted, so the refresh starts only after initView has returned and rlist, list and the
		// adapter exist; autoRefresh then calls onRefreshBegin, which makes the first request.
		mPtrFrameLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPtrFrameLayout.autoRefresh(false);
			}
		}, 150);

		// Created after the listeners are attached but before any of them can run, because the
		// first refresh is posted.
		rlist = new ArrayList<MateriaNearShop>();
		list=new ArrayList<MateriaNearShop>();
		nf = NumberFormat.getCurrencyInstance();
		nf.setMaximumFractionDigits(2);
		mMyListadapter = new MyListadapter(this, list);
		listview.setAdapter(mMyListadapter);
		imageLoaderUtil = new ImageLoaderUtil();


		mSortTitle = (TextView) findViewById(R.id.tv_goods_sort);
		mInflater = getLayoutInflater();
		// One PopupWindow is reused by both menus; its content view and dismiss listener are
		// swapped each time a menu opens.
		mPopupWindow = new PopupWindow(this);
		mPopupWindow.setBackgroundDrawable(null);
		mPopupWindow.setOutsideTouchable(true);
		desc = 0;
		feature = 0;
		order = "0";
		distance = 1000.0;
		// Initial page length, in force only until the first refresh sets it to 10.
		pageLeng = 30;
		pagenum = 1;
		category_goods_sort = (LinearLayout) findViewById(R.id.category_goods_sort);
		category_goods_sort.setOnClickListener(this);
		category_goods_screen = (LinearLayout) findViewById(R.id.category_goods_screen);
		category_goods_screen.setOnClickListener(this);
		mScreenTitle = (TextView) findViewById(R.id.tv_goods_screen);
	}

	@Override
	public String getSearchKey() {
		return serch;
	}

	@Override
	public Integer getPageNumber() {
		return pagenum;
	}

	@Override
	public Integer getPageLenght() {
		return pageLeng;
	}

	@Override
	public Double getLat() {
		return lat;
	}

	@Override
	public Double getlon() {
		return lon;
	}
	@Override
	public Double getdistance() {
		return distance;
	}
	@Override
	public String getOrder() {
		return order;
	}
	@Override
	public Integer desc() {
		return desc;
	}

	@Override
	public Integer getfeature() {
		return feature;
	}
	@Override
	public Integer getTypeId() {
		return 0;
	}

	@Override
	public void UpdateHistory(List<MateriaNearShop> mylist) {
        rlist = mylist;
		myhandler.sendEmptyMessage(1);
		}
	@Override
	public void UpdateHistory1(List<ActiveVo> mylist) {
	}
	@Override
	public void UpdateUIhot(Integer id, String name,Integer count) {
	}
	private List<SortOptionEntity> options;
	private List<SortOptionEntity> options1;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button:
				finish();
				break;
		case R.id.category_goods_sort:
			// Tapping the sort header while the sort menu is open closes it, so the header works
			// as a toggle.
			if (mPopupWindow.isShowing()&&isSortWindow) {
				mPopupWindow.dismiss();
			} else{
				// Dismissing before the listener is replaced lets the filter menu's own dismiss
				// listener restore the filter header and clear isScreenWindow.
				if (isScreenWindow) {
					mPopupWindow.dismiss();
				}
				mSortTitle.setTextColor(getResources().getColor(R.color.color_options_selected));
				Drawable drawable = getResources().getDrawable(R.drawable.img_upj);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				mSortTitle.setCompoundDrawables(null, null, drawable, null);
				// The menu view is inflated anew on every open; the options list keeps the
				// selection between opens.
				View view = mInflater.inflate(R.layout.window_goods_sort, null, false);
				ListView lvSortOption = (ListView) view.findViewById(R.id.lv_sort_option);
				SortOptionAdapter optionAdapter = new SortOptionAdapter(this, options);
				lvSortOption.setAdapter(optionAdapter);
				lvSortOption.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Log.i("Artisan", "position: " + position);
						// Choosing the option that is already selected just closes the menu, with
						// no new request.
						if (options.get(position).isSelected()) {
							mPopupWindow.dismiss();
						} else {
							// The order code is the row index as text; choosing the distance
							// option (position 1) sends order "1" with desc 0, and the rebate
							// option (position 2) sends "2" with desc 1.
							order = String.valueOf(position);
							pagenum = 1;
							switch (position) {
							case 2:
								desc = 1;
								break;
							case 3:
								desc =1;
								break;
								default:
									desc =0;
									break;
							}
							mSortTitle.setText(options.get(position).getOption());
							// Starts the request before the selection flags are updated; the query
							// state is already set in the fields above.
							getDataFromNet(SearchNewActivity.this.position);
							options.get(position).setIsSelected(true);
							// Clears every other flag so exactly one sort option is marked, which
							// SortOptionAdapter uses to choose icons and colour.
							for (int i = 0; i < options.size(); i++) {
								if (i != position) {
									options.get(i).setIsSelected(false);
								}
							}
							mPopupWindow.dismiss();
						}
					}
				});
				mPopupWindow.setContentView(view);
				mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
				mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
				mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						Drawable drawable = getResources().getDrawable(R.drawable.img_dowmj);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						mSortTitle.setCompoundDrawables(null, null, drawable, null);
						mSortTitle.setTextColor(getResources().getColor(R.color.color_black));
						isSortWindow = false;
					}
				});
				// The popup is anchored under the tapped header, and isSortWindow is set only
				// after it is shown.
				mPopupWindow.showAsDropDown(v);
				isSortWindow = true;
			}
			break;

		case R.id.category_goods_screen:
			// Same toggle rule as the sort header, keyed on isScreenWindow.
			if (mPopupWindow.isShowing()&&isScreenWindow) {
				mPopupWindow.dismiss();
			} else{
				if (isSortWindow) {
					mPopupWindow.dismiss();
				}

				Drawable drawable = getResources().getDrawable(R.drawable.img_upj);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				mScreenTitle.setTextColor(getResources().getColor(R.color.color_options_selected));
				mScreenTitle.setCompoundDrawables(null, null, drawable, null);
				View view = mInflater.inflate(R.layout.window_goods_sort, null, false);
				ListView lvSortOption = (ListView) view.findViewById(R.id.lv_sort_option);
				SortOptionAdapter1 optionAdapter = new SortOptionAdapter1(this, options1);
				lvSortOption.setAdapter(optionAdapter);
				lvSortOption.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Log.i("Artisan", "position: " + position);
						if (options1.get(position).isSelected()) {
							mPopupWindow.dismiss();
						} else {
							// The row index is used directly as the feature filter, so position 0
							// (show all) sends feature 0.
							feature =position;
							pagenum = 1;
							mScreenTitle.setText(options1.get(position).getOption());
							getDataFromNet(SearchNewActivity.this.position);
							options1.get(position).setIsSelected(true);
							for (int i = 0; i < options1.size(); i++) {
								if (i != position) {
									options1.get(i).setIsSelected(false);
								}
							}
							mPopupWindow.dismiss();
						}
					}
				});
				mPopupWindow.setContentView(view);
				mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
				mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
				mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						Drawable drawable = getResources().getDrawable(R.drawable.img_dowmj);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						mScreenTitle.setCompoundDrawables(null, null, drawable, null);
						mScreenTitle.setTextColor(getResources().getColor(R.color.color_black));
						// This dismiss listener resets the filter header's arrow and colour, and
						// it clears the isScreenWindow flag used by the filter header.
						isScreenWindow = false;
					}
				});
				mPopupWindow.showAsDropDown(v);
				isScreenWindow = true;
			}
			break;
		// Sets feature 2 and posts message 2 with the same value, so handler calls getData(2) on
		// the main thread.
		case R.id.tv_manufacturers_direct_sales:
			feature =2;
			mBrandAgent.setBackgroundResource(R.drawable.bg_merchant_feature0);
			mDirectSales.setBackgroundResource(R.drawable.bg_merchant_feature1);
			Message message = new Message();
			Bundle mBundler = new Bundle();
			mBundler.putInt("feature", 2);
			message.setData(mBundler);
			message.what = 2;
			handler.sendMessage(message);
			mPopupWindow.dismiss();
			break;
		// Same as the direct-sales case, but with feature 1.
		case R.id.tv_brand_agent:
			feature =1;
			mBrandAgent.setBackgroundResource(R.drawable.bg_merchant_feature1);
			mDirectSales.setBackgroundResource(R.drawable.bg_merchant_feature0);
			Message message1 = new Message();
			Bundle mBundler1 = new Bundle();
			mBundler1.putInt("feature", 1);
			message1.setData(mBundler1);
			message1.what = 2;
			handler.sendMessage(message1);
			mPopupWindow.dismiss();
			break;

		default:
			break;
		}

	}
	/**
	 * 从网上获取数据
	 */
	private void getDataFromNet(final int position) {

		// Each call replaces the field with a new single-thread executor, which is shut down
		// once its request has been queued.
		singleThreadPool = Executors.newSingleThreadExecutor();
		singleThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				serchPresenter.getHistorySearch(position, 0);
			}
		});
		singleThreadPool.shutdown();

	}
	/**
	 * Main-thread dispatcher: what 0 calls setAdapter, 1 takes "position" from the bundle and
	 * calls getDataFromNet, and 2 takes "feature" and calls getData.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				setAdapter();
				break;

			case 2:
				int features = msg.getData().getInt("feature");
				getData(features);
				break;
			case 1:
				Bundle mBund = msg.getData();
				// Stores the position in the field as well, so later refreshes and load-mores
				// through setData send the same first argument.
				position = mBund.getInt("position");
				getDataFromNet(position);
				break;

			default:
				break;
			}

		}
	};
	private Map serverReturn = null;
	private MyListadapter mMyListadapter;
	/**
	 * 设置适配器
	 */
	private void setAdapter() {
		// A live executor is stopped with shutdownNow, which interrupts a running task, and the
		// field is nulled so the next request builds a new one.
		if (singleThreadPool != null && !singleThreadPool.isTerminated()) {
			singleThreadPool.shutdownNow();
			singleThreadPool = null;
		}
		if (serverReturn != null) {
			if (serverReturn.containsKey("result")) {
				Object result = serverReturn.get("result");
				if (result != null && result instanceof List) {
					List list = (List) result;

				}
			}
		}
	}
	/**
	 * 联网请求数据
	 */
	private void getData(final int features) {
		// Unlike getDataFromNet, this passes 0 as the first argument and the feature as the
		// second; shutdown lets the queued task finish before the executor ends.
		singleThreadPool = Executors.newSingleThreadExecutor();
		singleThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				serchPresenter.getHistorySearch(0, features);

			}
		});
		singleThreadPool.shutdown();
	}

	/**
	 * Opens the tapped shop using the id and business status written into each row by
	 * MyListadapter.getView.
	 */
	AdapterView.OnItemClickListener mItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			TextView itemId = (TextView) view.findViewById(R.id.id);
			// The spacer header has no id view, so a tap on it does nothing.
			if(itemId==null){
				return;
			}
			String  itemidvalue = itemId.getText().toString();
			TextView TvbusinessStatus = (TextView) view.findViewById(R.id.TvbusinessStatus);
			String Tvbvalue = TvbusinessStatus.getText().toString();
			// The status text is parsed back to a number; 0 means the shop is closed, and a toast
			// replaces navigation.
			if(Integer.valueOf(Tvbvalue)==0){
				Toast.makeText(SearchNewActivity.this,"商家休息中，暂时不接受新单",Toast.LENGTH_SHORT).show();
			}else {
				// Subtracts 1 for the spacer header: tapping the first shop gives position 1,
				// which maps to list index 0.
				MateriaNearShop mMateriaNearShop = list.get(position -1);
				Intent intent = new Intent(SearchNewActivity.this,ShopsDetailActivity.class);
				// The id and shop extras are added only for a nonzero id; otherwise the detail
				// screen opens with neither.
				if(Integer.valueOf(itemidvalue)!=0){
					intent.putExtra("id",Integer.valueOf(itemidvalue));
					intent.putExtra("mMateriaNearShop",mMateriaNearShop);
				}
				startActivity(intent);
			}
		}
	};
	/**
	 * Handles only what 1, posted by UpdateHistory; other codes are ignored.
	 */
	private Handler myhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					// 历史建议
					LoadMoreUtil.setLoadMoreStatus2(mPtrFrameLayout,
							loadMoreListViewContainer, rlist, pagenum);
					// On page 1 the adapter list becomes a copy of the presenter's list. Later pages
					// append the new items to it.
					if(pagenum==1){
						list=new ArrayList<MateriaNearShop>(rlist);
					}else{
						list.addAll(rlist);
					}
					// The adapter is normally already built in initView; this branch covers the
					// case where it is still null.
					if(mMyListadapter==null){
						mMyListadapter = new MyListadapter(SearchNewActivity.this, list);
						listview.setAdapter(mMyListadapter);
						mMyListadapter.notifyDataSetChanged();
					}else{
						// Required because a page-1 result makes list a new object, and without it
						// the adapter would keep showing the old list.
						mMyListadapter.setList(list);
						mMyListadapter.notifyDataSetChanged();

					}
					break;

			}
		}
	};
	private PtrFrameLayout mPtrFrameLayout = null;
	private LoadMoreListViewContainer loadMoreListViewContainer = null;
	/**
	 * Row adapter for the shop list; it holds its own list reference, which myhandler replaces
	 * through setList.
	 */
	class MyListadapter extends BaseAdapter{
		private LayoutInflater inflater;
		private List<MateriaNearShop> list;


		public MyListadapter(Context context, List<MateriaNearShop> Llist) {
			inflater = LayoutInflater.from(context);
			this.list=Llist;
		}
public void  setList(List<MateriaNearShop> list){
	this.list=list;
}
		@Override
		public int getCount() {

			return list.size();
		}
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call and convertView is ignored, so rows are
			// never recycled.
			View view = inflater.inflate(R.layout.item_collection, null);
            ImageView iconIg=(ImageView)view.findViewById(R.id.icon);
			TextView tvTitle=(TextView)view.findViewById(R.id.tvTitle);
			RatingBar ratingBar=(RatingBar)view.findViewById(R.id.ratingBar2);
			TextView start =(TextView)view.findViewById(R.id.start);
			TextView distributionPrice =(TextView)view.findViewById(R.id.textView10);
			TextView  tvArrivalTime=(TextView)view.findViewById(R.id.tvArrivalTime);
			TextView  tvDistance =(TextView)view.findViewById(R.id.tvDistance);
			TextView  monthsc =(TextView)view.findViewById(R.id.monthsc);
			TextView  textView11 =(TextView)view.findViewById(R.id.textView11);
			TextView TvbusinessStatus=(TextView)view.findViewById(R.id.TvbusinessStatus);
			TextView  id =(TextView)view.findViewById(R.id.id);
			ImageView  Tvstatus  =(ImageView)view.findViewById(R.id.Tvstatus);
			MateriaNearShop entity=list.get(position);

			tvTitle.setText(entity.getName());
			// Missing numeric fields are shown as 0 rather than left blank, and the same rule
			// applies to the price, distance, sales and rebate texts below.
			if(entity.getShopScore()==null){
				ratingBar.setRating(0);
			}else {
				// The score is converted to text and parsed back, turning any numeric type into
				// the float that RatingBar needs.
				ratingBar.setRating(Float.valueOf(entity.getShopScore()+""));
			}
			if(entity.getStartDistributionPrice()==null){
				start.setText("起送价￥0");
			}else {
				start.setText("起送价￥"+entity.getStartDistributionPrice());
			}
			if(entity.getDistributionPrice()==null){
				distributionPrice.setText("配送费￥0");
			}else {
				distributionPrice.setText("配送费￥"+entity.getDistributionPrice());
			}
			tvArrivalTime.setText(entity.getDistributionDateStr());
			if(entity.getDistance()==null){
				tvDistance.setText("0km");
			}else {
				tvDistance.setText("<"+DoubleUtil.getDouble1(entity.getDistance())+"km");
			}

			if(entity.getOrderCount()==null){
				monthsc.setText("月销0");
			}else {
				monthsc.setText("月销"+entity.getOrderCount());
			}
			if(entity.getRebate()==null){
				textView11.setText("最高返积分0%");
			}else {
				textView11.setText("最高返积分"+entity.getRebate()+"%");
			}
			// The status and id are written as text into the row so that mItemClick can read them
			// back from the tapped view.
			TvbusinessStatus.setText(entity.getBusinessStatus()+"");
			// Shows the status image for a closed shop; the row is newly inflated, so the image's
			// layout default applies otherwise.
			if(entity.getBusinessStatus()==0){
				Tvstatus.setVisibility(View.VISIBLE);
			}
			id.setText(entity.getId()+"");
			// The arrival time is filled in but then always hidden.
			tvArrivalTime  .setVisibility(View.GONE);
			// The logo URL is BASE_URL plus the shop folder plus the file name, so a logo "a.png"
			// loads from BASE_URL + "/uploadfile/tShop/info/a.png".
			imageLoaderUtil.loadImg(new StringBuffer()
							.append(Constant1.BASE_URL)
							.append("/uploadfile/tShop/info/")
							.append(entity.getLogo()).toString(),iconIg,
					ImageLoaderUtil.options2);
			return view;

        }

	}

	ImageLoaderUtil imageLoaderUtil = null;
	NumberFormat nf;
	/**
	 * 排序选项适配器
	 */
	private class SortOptionAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;
		private List<SortOptionEntity> options;

		public SortOptionAdapter(Context context, List<SortOptionEntity> options) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			this.options = options;
		}

		@Override
		public int getCount() {
			return options.size();
		}

		@Override
		public Object getItem(int position) {
			return options.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Recycles rows through a ViewHolder stored as the view tag, so each branch below must set
		 * every field of the holder.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_sort_option, null, false);
				holder = new ViewHolder();
				holder.tvOption = (TextView) convertView.findViewById(R.id.tv_sort_option);
				holder.ivSelected = (ImageView) convertView.findViewById(R.id.iv_option_selected);
				holder.img1 = (ImageView) convertView.findViewById(R.id.img1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			SortOptionEntity option = options.get(position);
			holder.tvOption.setText(option.getOption());
			// Each of the five sort positions has its own pair of icons, one for selected and one
			// for unselected; a position above 4 keeps whatever icon the recycled view had.
			if (option.isSelected()) {
				switch (position){
				case 0:
					holder.img1.setImageResource(R.drawable.img_gd7);
					break;
				case 1:
					holder.img1.setImageResource(R.drawable.img_gd3);
					break;
					case 2:
						holder.img1.setImageResource(R.drawable.img_gd1);
						break;
					case 3:
						holder.img1.setImageResource(R.drawable.img_gd5);
						break;
					case 4:
						holder.img1.setImageResource(R.drawable.img_gd9);
						break;
				default:
					break;

				}
				holder.ivSelected.setVisibility(View.VISIBLE);
				holder.tvOption.setTextColor(context.getResources().getColor(R.color.color_options_selected));
			} else {
				switch (position){
				case 0:
					holder.img1.setImageResource(R.drawable.img_gd8);
					break;
				case 1:
					holder.img1.setImageResource(R.drawable.img_gd4);
					break;
					case 2:
						holder.img1.setImageResource(R.drawable.img_gd2);
						break;
					case 3:
						holder.img1.setImageResource(R.drawable.img_gd6);
						break;
					case 4:
						holder.img1.setImageResource(R.drawable.img_gd10);
						break;
				default:
					break;

				}
				holder.ivSelected.setVisibility(View.GONE);
				holder.tvOption.setTextColor(context.getResources().getColor(R.color.color_black));
			}
			return convertView;
		}

		class ViewHolder {
			TextView tvOption;
			ImageView ivSelected,img1;
		}
	}
	/**
	 * Adapter for the three filter options; it inflates a new view on every call, and each
	 * position shows the same icon whether selected or not.
	 */
	private class SortOptionAdapter1 extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;
		private List<SortOptionEntity> options;

		public SortOptionAdapter1(Context context, List<SortOptionEntity> options) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			this.options = options;
		}

		@Override
		public int getCount() {
			return options.size();
		}

		@Override
		public Object getItem(int position) {
			return options.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = inflater.inflate(R.layout.item_sort_option, null, false);
			ViewHolder holder = new ViewHolder();
			holder.tvOption = (TextView) view.findViewById(R.id.tv_sort_option);
			holder.ivSelected = (ImageView) view.findViewById(R.id.iv_option_selected);
			holder.img1 = (ImageView) view.findViewById(R.id.img1);
			view.setTag(holder);
			SortOptionEntity option = options.get(position);
			holder.tvOption.setText(option.getOption());
			// Only the check mark and text colour show the selection here, since both branches set
			// the same icon.
			if (option.isSelected()) {
				switch (position){
					case 0:
						holder.img1.setImageResource(R.drawable.img_gd11);
						break;
					case 1:
						holder.img1.setImageResource(R.drawable.img_gd12);
						break;
					case 2:
						holder.img1.setImageResource(R.drawable.img_gd13);
						break;
					default:
						break;

				}
				holder.ivSelected.setVisibility(View.VISIBLE);
				holder.tvOption.setTextColor(context.getResources().getColor(R.color.color_options_selected));
			} else {
				switch (position){
					case 0:
						holder.img1.setImageResource(R.drawable.img_gd11);
						break;
					case 1:
						holder.img1.setImageResource(R.drawable.img_gd12);
						break;
					case 2:
						holder.img1.setImageResource(R.drawable.img_gd13);
						break;
					default:
						break;

				}
				holder.ivSelected.setVisibility(View.GONE);
				holder.tvOption.setTextColor(context.getResources().getColor(R.color.color_black));
			}
			return view;
		}

		class ViewHolder {
			TextView tvOption;
			ImageView ivSelected,img1;
		}
	}
}
