/*
 * Shows a paged list of shops for one goods category and lets the user re-sort, filter, refresh
 * and page through it. The activity implements Isearch, so the SearchPresenter it creates reads
 * the page, page length, coordinates, distance, sort code, sort direction, filter and category
 * type from its getters. Each request runs on a fresh single-thread executor; results arrive
 * through UpdateHistory, which posts to a main-thread Handler that replaces the list on page 1 or
 * appends on later pages. Pull-to-refresh and option changes reset pagenum to 1 and load-more
 * increments it, so the paging fields must be set before getDataFromNet is called. One shared
 * PopupWindow holds either the sort menu or the filter menu, and isSortWindow records whether
 * either is open.
 */
package com.valretec.artisan1.main.activity.artisan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.Isearch;
import com.valretec.artisan1.main.adapter.GoodsCategoryAdapter;
import com.valretec.artisan1.main.adapter.GoodsListAdapter;
import com.valretec.artisan1.main.been.ActiveVo;
import com.valretec.artisan1.main.been.MateriaNearShop;
import com.valretec.artisan1.main.been.MenuEntity;
import com.valretec.artisan1.main.been.SortOptionEntity;
import com.valretec.artisan1.main.http.GoodsCategoryService;
import com.valretec.artisan1.main.presenter.artisan.SearchPresenter;
import com.valretec.artisan1.main.service.ImageLoaderUtil;
import com.valretec.artisan1.main.util.Constant1;
import com.valretec.artisan1.main.util.DialogUtil;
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

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GoodsCategoryActivity extends Activity implements  Isearch {
	
	public static final String LOGO_IMAGE = "/front/tshop/downLoad.do?";//图片

	/**
	 * Latest page of shops as handed to UpdateHistory. getDataFromNet clears it before each
	 * request.
	 */
	List<MateriaNearShop> rlist;
	DecimalFormat af = new DecimalFormat("0.00");
	private NumberFormat nf;
	private ListView lvStore;// 列表
	private TextView mSortTitle;
	private TextView mScreenTitle;// 筛选标题
	private PopupWindow mPopupWindow;// 弹出框
	private LayoutInflater mInflater;// 填充
	/**
	 * Rows the adapter and the item click listener read. It is rebuilt on page 1 and grows on
	 * later pages.
	 */
	List<MateriaNearShop> list;
	private MyListadapter mMyListadapter;
	private ImageLoaderUtil imageLoaderUtil=null;
	private boolean isSortWindow = false;
	private boolean isScreenWindow = false;// 筛选窗口是否显示
	/**
	 * Query parameters served to the presenter by the getters. desc is 1 only for sort options 2
	 * and 3. feature is the filter index: 0 all, 1 brand agent, 2 direct sales.
	 */
	private int desc;
	private int feature;
	private String order;
	/**
	 * Starts at 1. Refresh and option changes reset it to 1, and each load-more raises it by one
	 * before the request.
	 */
	private int pagenum;
	private int pageLeng;
	private double distance;
	private double lat;
	private double lon;
	public LocationClient mLocationClient = null;

	private GoodsListAdapter mGLAdapter;

	private Map serverReturn = null;
	private GoodsCategoryService goodsCategoryService;
	private ExecutorService singleThreadPool;
	private GoodsCategoryAdapter goodsCategoryAdapter;
	private SearchPresenter serchPresenter;
	/**
	 * Stays null until getTypeId(MenuEntity) matches the category name.
	 */
	private Integer typeId;
	private List<SortOptionEntity> options;// 综合排序选项
	private List<SortOptionEntity> options1;
	private PtrFrameLayout mPtrFrameLayout = null;
	private LoadMoreListViewContainer loadMoreListViewContainer = null;
	private TextView mBrandAgent;
	private TextView mDirectSales;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_category);

		goodsCategoryService = new GoodsCategoryService(this);// 网路请求

		// The index in this list is sent as the sort code. Entry 0 starts selected, and
		// SortOptionAdapter's icons and the desc rule in the click handler both depend on this
		// order.
		options = new ArrayList<SortOptionEntity>();// 综合排序的数据
		options.add(new SortOptionEntity("综合排序", true));
		options.add(new SortOptionEntity("距离最近", false));
		options.add(new SortOptionEntity("返利最多", false));
		options.add(new SortOptionEntity("评分最多", false));
		options.add(new SortOptionEntity("起送价最低", false));

		// The index in this list is sent as feature. Entry 0, show all, starts selected.
		options1 = new ArrayList<SortOptionEntity>();// 筛选的数据
		options1.add(new SortOptionEntity("显示全部", true));
		options1.add(new SortOptionEntity("品牌代理", false));
		options1.add(new SortOptionEntity("厂家直销", false));

		initView();

	}

	// 窗口消失
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open sort or filter popup and consumes the key. Only when no popup
		// is showing is back handled by the activity as usual.
		boolean f;
		// 重写返回方法 判断窗口是否消失
		if (KeyEvent.KEYCODE_BACK == keyCode && null != mPopupWindow
				&& mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
			f = true;

		} else {
			f = super.onKeyDown(keyCode, event);
		}
		return f;
	}

	/**
	 * Reads the category and coordinates from the starting intent and wires the title bar, the
	 * sort and filter headers, item clicks, pull-to-refresh and load-more. It then issues the
	 * first request with page 1, 10 rows per page, distance 5, sort 0 and no filter.
	 */
	private void initView() {
		imageLoaderUtil=new ImageLoaderUtil();
		rlist = new ArrayList<MateriaNearShop>();
		list = new ArrayList<MateriaNearShop>();

		// The presenter receives this activity as its Isearch, which is how it gets every query
		// parameter listed above.
		serchPresenter = new SearchPresenter(GoodsCategoryActivity.this, this);

		mInflater = getLayoutInflater();// 布局填充器
		Intent startIntent = getIntent();
		MenuEntity me = startIntent.getParcelableExtra("menu_entity");// 进行传递的数据
		// Must run before the first getDataFromNet, because getTypeId() is what carries the
		// category to the request.
		getTypeId(me);
		// 纬度
		lat = startIntent.getDoubleExtra("lat", 0);
		// 经度
		lon = startIntent.getDoubleExtra("lon", 0);

		ImageView ivBack = (ImageView) findViewById(R.id.iv_title_bar_left);// 返回键
		ivBack.setOnClickListener(viewClickListener);
		ImageView ivSearch = (ImageView) findViewById(R.id.iv_title_bar_search);// 搜索键
		ivSearch.setOnClickListener(viewClickListener);
		TextView tvTitle = (TextView) findViewById(R.id.tv_category_title);
		// 分类名称
		tvTitle.setText(me.getName());
		LinearLayout sort = (LinearLayout) findViewById(R.id.category_goods_sort);// 综合排序
		sort.setOnClickListener(viewClickListener);
		LinearLayout screen = (LinearLayout) findViewById(R.id.category_goods_screen);// 筛选
		screen.setOnClickListener(viewClickListener);
		lvStore = (ListView) findViewById(R.id.lv_store);
		mGLAdapter = new GoodsListAdapter(this, null);
		// 综合排序标题
		mSortTitle = (TextView) findViewById(R.id.tv_goods_sort);
		// 筛选标题
		mScreenTitle = (TextView) findViewById(R.id.tv_goods_screen);

		mPopupWindow = new PopupWindow(this);
		mPopupWindow.setBackgroundDrawable(null);
		mPopupWindow.setOutsideTouchable(true);
		// These defaults must be in place before getDataFromNet below, since the request
		// parameters are read back through the getters.
		desc = 0;
		feature = 0;
		order = "0";
		distance = 5;
		pageLeng = 10;
		pagenum = 1;
		getDataFromNet();
		lvStore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// 跳过列表头部和尾部视图
				if (position < 1 || position > list.size()) {
					return;
				}
				// The 20 dp spacer header occupies position 0, so the row index is position minus
				// 1. For example, tapping position 1 opens list.get(0), and position list.size()
				// opens the last shop.
				MateriaNearShop materiaNearShop = list.get(position-1);
				// A business status of 0 marks a resting shop. The user gets a toast instead of
				// the detail screen, and the same status also shows the closed badge in
				// MyListadapter.
				if (materiaNearShop.getBusinessStatus() == 0) {
					Toast.makeText(GoodsCategoryActivity.this, "商家休息中，暂时不接受新单", Toast.LENGTH_SHORT).show();
				} else{
					Intent intent = new Intent(GoodsCategoryActivity.this, ShopsDetailActivity.class);
					intent.putExtra("id", materiaNearShop.getId());
					intent.putExtra("mMateriaNearShop", materiaNearShop);
					startActivity(intent);
				}
			}
		});
		mPtrFrameLayout = (PtrFrameLayout)findViewById(R.id.ptrFrame);

		// Keeps the refresh header visible for at least 500 ms, even when the data comes back
		// sooner.
		mPtrFrameLayout.setLoadingMinTime(500);

		PtrClassicDefaultHeader materialHeader = new PtrClassicDefaultHeader(this);

		mPtrFrameLayout.setHeaderView(materialHeader);
		mPtrFrameLayout.addPtrUIHandler(materialHeader);
		mPtrFrameLayout.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A pull starts a refresh only when the list itself can no longer scroll upward.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, lvStore, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {

				// A refresh shows the blocking progress dialog and always reloads from page 1. The
				// dialog is closed when myhandler processes the result.
				showProgressDialog1();
				pagenum = 1;
				getDataFromNet();
			}
		});
		// This spacer is the list's first row, which is why every click position and data index
		// differs by one.
		View headerMarginView = new View(this);
		headerMarginView.setLayoutParams(new AbsListView.LayoutParams(-1, LocalDisplay.dp2px(20)));
		lvStore.addHeaderView(headerMarginView);
		loadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.loadMoreListViewContainer);
		final LoadMoresHandler customMoreView = new LoadMoresHandler(this) {
			@Override
			public void onLoading(LoadMoreContainer container) {
				// Load-more raises the page before requesting. For example, with page 1 shown,
				// pagenum becomes 2 and the reply is appended.
				pagenum++;
				getDataFromNet();
				setVisibility(View.VISIBLE);
			}
		};
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, LocalDisplay.dp2px(80));
		customMoreView.setLayoutParams(lp);
		loadMoreListViewContainer.setLoadMoreView(customMoreView);
		loadMoreListViewContainer.setLoadMoreUIHandler(customMoreView);
		// Triggers the frame's refresh in code after a 150 ms delay instead of waiting for the
		// user to pull.
		mPtrFrameLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPtrFrameLayout.autoRefresh(false);
			}
		}, 150);


		// The adapter starts out sharing the same list instance. Later pages reach it through
		// setList.
		mMyListadapter = new MyListadapter(GoodsCategoryActivity.this, list);
		lvStore.setAdapter(mMyListadapter);

	}

	@Override
	public String getSearchKey() {
		// This screen sends no search keyword; the category is carried by getTypeId instead.
		return null;
	}

	@Override
	public Integer getPageNumber() {

		// Returns 1 after a refresh or an option change, and one more after each load-more.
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
		// Always 5, since the shown code assigns distance only in initView.
		return distance;
	}

	@Override
	public String getOrder() {
		// Holds the chosen sort option's index as a string, from "0" to "4".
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
		// May be null when the starting category name matched none of the eight known names.
		return typeId;
	}

	@Override
	public void UpdateUIhot(Integer TotalPages, String data,
                            Integer TotalRecords) {

	}

	@Override
	public void UpdateHistory(List<MateriaNearShop> mylist) {
		// The request runs on an executor, so this may be called off the main thread. It only
		// stores the page and posts message 1, leaving all list and adapter work to myhandler on
		// the main thread.
		rlist = mylist;
		myhandler.sendEmptyMessage(1);
	}

	@Override
	public void UpdateHistory1(List<ActiveVo> mylist) {

	}

	/**
	 * Created during activity construction, so it is bound to the main looper and its messages run
	 * on the UI thread.
	 */
	private Handler myhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				LoadMoreUtil.setLoadMoreStatus2 (mPtrFrameLayout, loadMoreListViewContainer, rlist,pagenum);

				if (pagenum == 1) {
					// 复制一份，避免下次请求清空rlist时连带清空列表数据
					list = new ArrayList<MateriaNearShop>();
					if (rlist != null) {
						list.addAll(rlist);
					}
				} else {
					// Later pages are appended. For example, page 1 with 10 shops plus page 2 with
					// 10 gives 20 rows at click positions 1 to 20.
					list.addAll(rlist);
				}

				// initView normally creates the adapter already. This branch only covers a reply
				// that arrives while it is still null.
				if (mMyListadapter == null) {
					mMyListadapter = new MyListadapter(GoodsCategoryActivity.this, list);
					lvStore.setAdapter(mMyListadapter);
					mMyListadapter.notifyDataSetChanged();
				} else {
					mMyListadapter.setList(list);
					mMyListadapter.notifyDataSetChanged();
				}
				// Closes the progress dialog after every delivered page, whether or not a refresh
				// had opened it.
				dismissProgressDialog();

				break;

			}

		};
	};

	/**
	 * Threads请求
	 */
	private void getDataFromNet() {
		// Clears the previous page on the calling thread before the new task starts.
		rlist.clear();
		// Every request gets a fresh single-thread executor, so a new request does not queue
		// behind an earlier one. Each executor is shut down once its task is queued, so its
		// thread ends when the task finishes.
		singleThreadPool = Executors.newSingleThreadExecutor();
		singleThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				serchPresenter.getStroe(1);
			}
		});
		singleThreadPool.shutdown();
	}

	/**
	 * 创建handler
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Message 1 re-runs the request on the main thread; the sort and filter menus send it
			// after updating the query fields. Message 0 shows the contents of serverReturn
			// instead.
			switch (msg.what) {
			case 0:
				setAdapter();
				break;
			case 1:
				getDataFromNet();
				break;
			}
		}

	};

	/**
	 * 设置适配器
	 */
	private void setAdapter() {
		// Stops a request that is still running before the adapter is swapped, so that request
		// cannot update the list afterwards.
		if (singleThreadPool != null && !singleThreadPool.isTerminated()) {// 去关闭线程
			singleThreadPool.shutdownNow();
			singleThreadPool = null;
		}
		// The adapter is replaced only when serverReturn holds a List under "result"; any other
		// value leaves the current adapter in place.
		if (serverReturn != null && serverReturn.containsKey("result")) {
			Object result = serverReturn.get("result");
			if (result != null && result instanceof List) {
				List list = (List) result;
				goodsCategoryAdapter = new GoodsCategoryAdapter(this, list);
				lvStore.setAdapter(goodsCategoryAdapter);
			}
		}
	}

	private void getTypeId(MenuEntity me) {

		// Maps the eight category names to type ids 1 to 8. A null entity or any other name leaves
		// typeId unchanged.
		if (me != null) {
			switch (me.getName()) {
			case "水泥河沙":
				typeId = 1;
				break;
			case "五金工具":
				typeId = 2;
				break;
			case "油漆防水":
				typeId = 3;
				break;
			case "装饰板材":
				typeId = 4;
				break;
			case "灯具照明":
				typeId = 5;
				break;
			case "厨卫电器":
				typeId = 6;
				break;
			case "天花吊顶":
				typeId = 7;
				break;
			case "陶瓷洁具":
				typeId = 8;
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 点击事件
	 */

	private View.OnClickListener viewClickListener = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {

			switch (v.getId()) {
			// 返回键返回
			case R.id.iv_title_bar_left:

				finish();
				break;
			// 搜索
			case R.id.iv_title_bar_search:
				Intent intent = new Intent(GoodsCategoryActivity.this,SearchActivity.class);
				// Zero is the default when the intent lacked coordinates, so a zero latitude or
				// longitude is not forwarded to the search screen.
				if(lat!=0&&lon!=0){
					intent.putExtra("lat",lat);
					intent.putExtra("lon",lon);
				}
				startActivity(intent);
				break;

			// 综合排序
			case R.id.category_goods_sort:
				// 如果窗口是显示的，则关闭窗口
				if (mPopupWindow.isShowing() && isSortWindow) {
					mPopupWindow.dismiss();
					break;
				}

				// The popup is dismissed here, before its content is replaced.
				if (isScreenWindow) {
					mPopupWindow.dismiss();
				}
				// setBounds is needed because setCompoundDrawables draws a drawable only at the
				// bounds it already has. The up arrow and highlight color mark the sort header as
				// open.
				mSortTitle.setTextColor(getResources().getColor(R.color.color_options_selected));
				Drawable drawable = getResources().getDrawable(R.drawable.img_upj);
				drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
				mSortTitle.setCompoundDrawables(null,null,drawable,null);
				View view = mInflater.inflate(R.layout.window_goods_sort,null,false);//弹出框的view
				ListView lvSortOption = (ListView) view.findViewById(R.id.lv_sort_option);
				// The adapter shares the activity's options list, so the selection flags persist
				// between openings of the menu.
				SortOptionAdapter optionAdapter = new SortOptionAdapter(GoodsCategoryActivity.this, options);
				lvSortOption.setAdapter(optionAdapter);
				lvSortOption.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Log.i("Artisan","position: " + position);
						// Tapping the option that is already selected only closes the menu and
						// sends no request.
						if (options.get(position).isSelected()) {
							mPopupWindow.dismiss();
							return;
						}
						// The sort code is the tapped index. Only 返利最多 (2) and 评分最多 (3) set desc
						// to 1. For example, choosing 评分最多 sends order "3" with desc 1, and 距离最近
						// sends "1" with desc 0.
						order = String.valueOf(position);
						pagenum = 1;
						switch (position){
						case 2: desc =1;break;
						case 3: desc =1;break;
						default: desc=0;break;

						}
						mSortTitle.setText(options.get(position).getOption());
						// The message is queued, so the reload runs after this click handler
						// returns and sees the updated fields.
						handler.sendEmptyMessage(1);

						// Together with the loop below, this keeps exactly one sort option marked
						// as selected.
						options.get(position).setIsSelected(true);

						for (int i = 0; i < options.size(); i++) {
							if (i != position) {
								options.get(i).setIsSelected(false);
							}
						}
						mPopupWindow.dismiss();
					}
				});
				// The single popup is reused: each opening replaces its content view and its
				// dismiss listener.
				mPopupWindow.setContentView(view);//绑定布局
				mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
				mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
				mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						/** 当PopupWindow消失时，修改排序标题的文本属性 */
						Drawable drawable = getResources().getDrawable(R.drawable.img_dowmj);
						drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
						mSortTitle.setCompoundDrawables(null,null,drawable,null);
						mSortTitle.setTextColor(getResources().getColor(R.color.color_black));
						// Clearing the flag on dismiss is what lets the next tap on the header
						// open the menu again.
						isSortWindow = false;
					}
				});

				mPopupWindow.showAsDropDown(v);//通过自身置处弹出
				// The flag is set only after the popup is shown, so the toggle check above sees it
				// on the next tap.
				isSortWindow = true;
				break;

			// 筛选
			case R.id.category_goods_screen:

				// 如果窗口是显示的，则关闭窗口
				if (mPopupWindow.isShowing() && isSortWindow) {
					// The filter menu also sets isSortWindow, so tapping this header while either
					// popup is open only closes that popup.
					mPopupWindow.dismiss();
					break;
				}

				if (isScreenWindow) {
					mPopupWindow.dismiss();
				}
				Drawable drawable1 = getResources().getDrawable(R.drawable.img_upj);
				drawable1.setBounds(0,0,drawable1.getMinimumWidth(),drawable1.getMinimumHeight());
				mScreenTitle.setTextColor(getResources().getColor(R.color.color_options_selected));
				/** 设置按钮的右侧图标 **/
				mScreenTitle.setCompoundDrawables(null,null,drawable1,null);
				/** 初始化窗口布局信息 **/
				View view1 = mInflater.inflate(R.layout.window_goods_sort,null,false);
				ListView lvSortOption1 = (ListView) view1.findViewById(R.id.lv_sort_option);
				SortOptionAdapter1 optionAdapter1 = new SortOptionAdapter1(GoodsCategoryActivity.this, options1);
				lvSortOption1.setAdapter(optionAdapter1);
				lvSortOption1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// 点击之后，返回"position"的值，是0 1 2，即options1的位置
						Log.i("Artisan","position: " + position);
						/** 点击的是已经选中的选项 **/
						if (options1.get(position).isSelected()) {
							mPopupWindow.dismiss();
							return;
						}
						// The filter code is the tapped index. For example, 厂家直销 at index 2 sends
						// feature 2, and the page restarts at 1.
						feature=position;
						pagenum = 1;
						mScreenTitle.setText(options1.get(position).getOption());
						handler.sendEmptyMessage(1);

						options1.get(position).setIsSelected(true);
						for (int i = 0; i < options1.size(); i++) {
							if (i != position) {
								options1.get(i).setIsSelected(false);
							}
						}
						mPopupWindow.dismiss();
					}
				});

				mPopupWindow.setContentView(view1);
				mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
				mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
				mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					/** 当PopupWindow消失时，修改筛选标题的文本属性*/
					@Override
					public void onDismiss() {
						Drawable drawable = getResources().getDrawable(R.drawable.img_dowmj);
						drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
						mScreenTitle.setCompoundDrawables(null,null,drawable,null);
						mScreenTitle.setTextColor(getResources().getColor(R.color.color_black));
						// The filter popup clears the same isSortWindow flag as the sort popup,
						// since both menus share it.
						isSortWindow = false;

					}
				});

				mPopupWindow.showAsDropDown(v);
				isSortWindow = true;
				break;

			case R.id.tv_brand_agent:// 品牌代理
				// Uses the same codes as filter options 1 and 2 and moves the selected background
				// to the tapped button before reloading.
				feature = 1;

				mBrandAgent.setBackgroundResource(R.drawable.bg_merchant_feature1);//选中时的背景


				mDirectSales.setBackgroundResource(R.drawable.bg_merchant_feature0);


				handler.sendEmptyMessage(1);
				mPopupWindow.dismiss();// 销毁窗口
				break;

			case R.id.tv_manufacturers_direct_sales: // 厂家直销
				feature = 2;


				mBrandAgent.setBackgroundResource(R.drawable.bg_merchant_feature0);
				mDirectSales.setBackgroundResource(R.drawable.bg_merchant_feature1);


				handler.sendEmptyMessage(1);
				mPopupWindow.dismiss();
				break;
			}

		}

	};

	/**
	 * The progress dialog is not cancelable, so this listener is what lets back close it.
	 * Returning false leaves the key event unconsumed.
	 */
	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
				dismissProgressDialog();
			}
			return false;
		}
	};

	/**
	 * Renders the five sort options. Each call inflates a new row and ignores convertView, so no
	 * state carries over between rows. The icon depends on both the position and the selected
	 * state, and a position above 4 gets no icon.
	 */
	private class SortOptionAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;
		private List<SortOptionEntity> options;

		public SortOptionAdapter(Context context, List<SortOptionEntity> options) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);// 填充器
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
			View view = inflater.inflate(R.layout.item_sort_option,null,false);

			ViewHolder holder = new ViewHolder();
			holder.tvOption = (TextView) view.findViewById(R.id.tv_sort_option);
			holder.ivSelected = (ImageView) view.findViewById(R.id.iv_option_selected);
			holder.img1=(ImageView)view.findViewById(R.id.img1);
			view.setTag(holder);// 设置标签

			SortOptionEntity option = options.get(position);
			holder.tvOption.setText(option.getOption());
			if (option.isSelected()) {
				// 设置图片
				switch (position){
					case 0:holder.img1.setImageResource(R.drawable.img_gd7);
						break;
					case 1:holder.img1.setImageResource(R.drawable.img_gd3);
						break;
					case 2:holder.img1.setImageResource(R.drawable.img_gd1);
						break;
					case 3:holder.img1.setImageResource(R.drawable.img_gd5);
						break;
					case 4:holder.img1.setImageResource(R.drawable.img_gd9);
						break;
				}

				holder.ivSelected.setVisibility(View.VISIBLE);
				holder.tvOption.setTextColor(context.getResources().getColor(R.color.color_options_selected));
			} else {
				// 设置图片
				switch (position){
					case 0:holder.img1.setImageResource(R.drawable.img_gd8);
						break;
					case 1:holder.img1.setImageResource(R.drawable.img_gd4);
						break;
					case 2:holder.img1.setImageResource(R.drawable.img_gd2);
						break;
					case 3:holder.img1.setImageResource(R.drawable.img_gd6);
						break;
					case 4:holder.img1.setImageResource(R.drawable.img_gd10);
						break;
				}
				holder.ivSelected.setVisibility(View.GONE);
				holder.tvOption.setTextColor(context.getResources().getColor(R.color.color_black));
			}
			return view;
		}

		class ViewHolder {
			ImageView img1;
			TextView tvOption;
			ImageView ivSelected;
		}
	}

	/**
	 * Renders the three filter options. The icon is the same whether or not the option is
	 * selected; only the check mark and the text color change.
	 */
	private class SortOptionAdapter1 extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;
		private List<SortOptionEntity> options;

		public SortOptionAdapter1(Context context, List<SortOptionEntity> options) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);// 填充器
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
			View view = inflater.inflate(R.layout.item_sort_option,null,false);

			ViewHolder holder = new ViewHolder();
			holder.tvOption = (TextView) view.findViewById(R.id.tv_sort_option);
			holder.ivSelected = (ImageView) view.findViewById(R.id.iv_option_selected);
			holder.img1=(ImageView)view.findViewById(R.id.img1);
			view.setTag(holder);// 设置标签

			SortOptionEntity option = options.get(position);
			holder.tvOption.setText(option.getOption());
			if (option.isSelected()) {
				switch (position){
					case 0:holder.img1.setImageResource(R.drawable.img_gd11);
						break;
					case 1:holder.img1.setImageResource(R.drawable.img_gd12);
						break;
					case 2:holder.img1.setImageResource(R.drawable.img_gd13);
						break;
				}
				holder.ivSelected.setVisibility(View.VISIBLE);
				holder.tvOption.setTextColor(context.getResources().getColor(R.color.color_options_selected));
			} else {
				switch (position){
					case 0:holder.img1.setImageResource(R.drawable.img_gd11);
						break;
					case 1:holder.img1.setImageResource(R.drawable.img_gd12);
						break;
					case 2:holder.img1.setImageResource(R.drawable.img_gd13);
						break;
				}
				holder.ivSelected.setVisibility(View.GONE);
				holder.tvOption.setTextColor(context.getResources().getColor(R.color.color_black));
			}
			return view;
		}

		class ViewHolder {
			ImageView img1;
			TextView tvOption;
			ImageView ivSelected;
		}
	}

	/**
	 * Works on whatever list reference it currently holds. setList swaps that reference, and the
	 * caller must then call notifyDataSetChanged.
	 */
	class MyListadapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<MateriaNearShop> list;

		public MyListadapter(Context context, List<MateriaNearShop> Llist) {
			inflater = LayoutInflater.from(context);// 填充器
			list = Llist;
		}

		public void setList(List<MateriaNearShop> list) {
			this.list = list;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated every time, so the closed badge keeps its layout default for
			// open shops and is never left over from another row.
			View view = inflater.inflate(R.layout.item_collection, null);
			ImageView iconIg = (ImageView) view.findViewById(R.id.icon);// 店铺图标
			TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);// 名称
			RatingBar ratingBar = (RatingBar) view.findViewById(R.id.ratingBar2);//评分
			TextView start = (TextView) view.findViewById(R.id.start);//起送价
			TextView distributionPrice = (TextView) view.findViewById(R.id.textView10);//配送价
			TextView tvArrivalTime = (TextView) view.findViewById(R.id.tvArrivalTime);// 到达时间
			TextView tvDistance = (TextView) view.findViewById(R.id.tvDistance);// 距离
			TextView monthsc = (TextView) view.findViewById(R.id.monthsc);// 月销量
			TextView textView11 = (TextView) view.findViewById(R.id.textView11);// 返积分
			TextView TvbusinessStatus  = (TextView) view.findViewById(R.id.TvbusinessStatus);//营业状态
			TextView id  = (TextView) view.findViewById(R.id.id);//店铺ID
			ImageView Tvstatus= (ImageView) view.findViewById(R.id.Tvstatus);
			// The arrival time is hidden, although its text is still filled in below.
			tvArrivalTime.setVisibility(View.GONE);

			MateriaNearShop entity = list.get(position);
			Log.e("MateriaNearShop", entity.toString());
			// 店铺ID
			entity.getId();
			entity.getName();
			tvTitle.setText(entity.getName());
			// Each missing value is shown as 0 rather than left blank, for example "起送价￥0" for a
			// missing starting price.
			if(entity.getShopScore() ==null){
				ratingBar.setRating(0);
			}else{
				// The score object is turned into a float through its string form.
				ratingBar.setRating(Float.valueOf(entity.getShopScore().toString()));
			}

			if(entity.getStartDistributionPrice()==null){
				start.setText("起送价￥0");
			}else {
				start.setText("起送价￥"+entity.getStartDistributionPrice());
			}
			if(entity.getDistributionPrice()==null){
				distributionPrice.setText("配送费￥0");
			}else{
				distributionPrice.setText("配送费￥"+entity.getDistributionPrice());
			}
			// 配送物品时间
			tvArrivalTime.setText(entity.getDistributionDateStr());
			// 距离
			if(entity.getDistance()==null){
				tvDistance.setText("0km");
			}else{
				// A present distance is shown as an upper bound: "<" plus the DoubleUtil result
				// plus "km".
				tvDistance.setText("<"+DoubleUtil.getDouble1(entity.getDistance())+"km");
			}
			if(entity.getOrderCount() ==null){
				monthsc.setText("月销0");
			}else{
				monthsc.setText("月销" + entity.getOrderCount());//月销量
			}
			if(entity.getRebate()==null){
				textView11.setText("最高返积分0%");
			}else {
				textView11.setText("最高返积分" + entity.getRebate() + "%");
			}
			TvbusinessStatus.setText(""+entity.getBusinessStatus());
			// A status of 0 shows the closed badge, the same rule the item click uses to block
			// opening the shop.
			if(entity.getBusinessStatus() ==0){
				Tvstatus.setVisibility(View.VISIBLE);
			}
			id.setText(""+entity.getId());
			// The logo URL is Constant1.BASE_URL followed by "/uploadfile/tShop/info/" and the
			// shop's logo name.
			imageLoaderUtil.loadImg(new StringBuffer().append(Constant1.BASE_URL)
							.append("/uploadfile/tShop/info/")
							.append(entity.getLogo())
							.toString(), iconIg,
					ImageLoaderUtil.options2);
			return view;
		}
	}

	//弹出对话框
	private ProgressDialog dialogProgress = null;
	/**
	 * Hands the current dialog reference to DialogUtil, which is called both after every delivered
	 * page and on back.
	 */
	public void dismissProgressDialog() {
		DialogUtil.dismissDialog(dialogProgress);
	}
	public void showProgressDialog1() {
		// Replaces the stored dialog reference; the dialog is made non-cancelable and closed by
		// back only through onKeyListener.
		dialogProgress = DialogUtil.showProgressDialog(this, "正在加载...");
		dialogProgress.setCancelable(false);
		dialogProgress.setOnKeyListener(onKeyListener);
	}

}
