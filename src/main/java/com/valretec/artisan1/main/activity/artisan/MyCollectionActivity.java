/*
 * Shows the user's collected shops in a list with pull-to-refresh and load-more paging, asking
 * MyCollectionPresenter for each page with the latitude and longitude from a Baidu LocationClient.
 * onCreate runs initView first (list, adapter, refresh header, load-more footer, delayed auto
 * refresh) and then initData (presenter, progress dialog, location start). The location listener
 * stores the fix and requests the first page. setItemList replaces the rows and addItemList
 * appends to them, and MyListadapter renders that list. A tapped row opens ShopsDetailActivity
 * unless the shop's status is 0, and each row's cancel button asks for confirmation before passing
 * the shop id to the presenter.
 */
package com.valretec.artisan1.main.activity.artisan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IActivity;
import com.valretec.artisan1.main.activity.artisan.view.MyCollectionView;
import com.valretec.artisan1.main.been.MateriaNearShop;
import com.valretec.artisan1.main.presenter.artisan.MyCollectionPresenter;
import com.valretec.artisan1.main.service.ImageLoaderUtil;
import com.valretec.artisan1.main.util.BaiduMapUtil;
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

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class MyCollectionActivity extends Activity implements IActivity,
		MyCollectionView {
	
	private ListView listView;
	// 自定义头部
	private PtrFrameLayout mPtrFrameLayout;
	// 分页容器
	private LoadMoreListViewContainer loadMoreListViewContainer = null;
	private ImageLoaderUtil imageLoaderUtil = null;
	private NumberFormat nf;
	// 商家图标下载接口路径
	public static final String LOGO_IMAGE = "/front/tshop/downLoad.do?";
	/**
	 * Rows shown by the adapter. After setItemList, this field and the adapter hold the same list
	 * object, and the item click listener reads it by position.
	 */
	List<MateriaNearShop> list;
	private MyListadapter mMyListadapter;
	private MyCollectionPresenter myCollectionPresenter = null;
	private ProgressDialog dialogProgress = null;
	// 定位到经纬度和地址描述
	public LocationClient mLocationClient = null;
	/**
	 * Both coordinates stay 0.0 until the first location fix arrives, so a refresh before then
	 * sends "0.0" and "0.0".
	 */
	private double latitude;
	private double longitude;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collection);
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		// mLocationClient is created only in enableLocUpdate, so this relies on initData having
		// run during onCreate.
		mLocationClient.unRegisterLocationListener(myBDLocationListener);
		mLocationClient.stop();
		super.onDestroy();
	}

	@Override
	public void initView() {
		list = new ArrayList<MateriaNearShop>();
		View iv_title_bar_left=findViewById(R.id.iv_title_bar_left);
		iv_title_bar_left.setOnClickListener(new myOnclickListener());
		listView = (ListView) findViewById(R.id.collection_list);
		// 设置监听器
		listView.setOnItemClickListener(mItemClick);// 添加item点击事件
		mMyListadapter = new MyListadapter(MyCollectionActivity.this, list,MyCollectionActivity.this);
		listView.setAdapter(mMyListadapter);
		mPtrFrameLayout = (PtrFrameLayout) findViewById(R.id.ptrFrame);
		// The refresh indicator stays up for at least 500 ms, even when the request finishes
		// sooner.
		mPtrFrameLayout.setLoadingMinTime(500);// 加载最小时间

		// 自定义刷新容器
		PtrClassicDefaultHeader materialHeader = new PtrClassicDefaultHeader(
				this);
		mPtrFrameLayout.setHeaderView(materialHeader);
		mPtrFrameLayout.addPtrUIHandler(materialHeader);

		// 自定义刷新操作
		mPtrFrameLayout.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A pull starts a refresh only when the list cannot scroll further up. Otherwise
				// the gesture scrolls the list.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						listView, header);
			}

			@Override
			public void onRefreshBegin(final PtrFrameLayout frame) {
				// A pull-to-refresh always asks for the first page again, using the last stored
				// coordinates.
				myCollectionPresenter.getCollectionListTop(
						String.valueOf(latitude), String.valueOf(longitude));
			}
		});

		// 添加初始分割线
		View headerMarginView = new View(this);
		headerMarginView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, LocalDisplay.dp2px(20)));
		// This 20dp spacer takes adapter position 0, so every shop row sits one position higher
		// than its index in list.
		listView.addHeaderView(headerMarginView);
		// 判断是否加载后面的数据
		loadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.loadMoreListViewContainer);
		LoadMoresHandler customMoreView = new LoadMoresHandler(this) {
			@Override
			public void onLoading(LoadMoreContainer loadMoreContainer) {
				// Asks for the next page and hides the footer until the status is updated again.
				myCollectionPresenter.getCollectionListBotton(String.valueOf(latitude), String.valueOf(longitude));
				// 设置不显示
				setVisibility(View.GONE);
			}
		};

		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.WRAP_CONTENT, LocalDisplay.dp2px(80));
		customMoreView.setLayoutParams(lp);
		loadMoreListViewContainer.setLoadMoreView(customMoreView);
		loadMoreListViewContainer.setLoadMoreUIHandler(customMoreView);

		// 默认启动刷新
		mPtrFrameLayout.postDelayed(new Runnable() {

			@Override
			public void run() {
				// 默认自动刷新
				mPtrFrameLayout.autoRefresh(false);
			}
		}, 150);
	}

	@Override
	public void initData() {
		imageLoaderUtil = new ImageLoaderUtil();
		nf = NumberFormat.getCurrencyInstance();
		// Currency text is capped at two decimal places.
		nf.setMaximumFractionDigits(2);
		myCollectionPresenter = new MyCollectionPresenter(this, this);
		
		// The dialog cannot be cancelled by the user. It closes when the fix fails or when
		// dismissProgressDialog is called.
		showProgressDialog("正在获取您的位置");
		enableLocUpdate();
	}
	
	/**
	 * 百度地图的地理位置更新
	 */
	private void enableLocUpdate() {
		mLocationClient = new LocationClient(getApplicationContext());
		// 位置参数设置
		BaiduMapUtil.setLocationOption(mLocationClient);
		// 设置定位监听
		mLocationClient.registerLocationListener(myBDLocationListener);
		// A client that is already running only needs a new request. Otherwise start() begins
		// locating.
		if (mLocationClient.isStarted()) {
			mLocationClient.requestLocation();
		} else {
			mLocationClient.start();
		}
	}
	/**
	 * 定位位置，获取当前经纬度和定位到的街道地址，并用经纬度刷新数据
	 */
	public BDLocationListener myBDLocationListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(final BDLocation location) {
			// A fix without an address counts as a failure, the same as a null one. The dialog is
			// closed so the screen is not blocked.
			if (null == location || null == location.getAddrStr()) {
				Toast.makeText(MyCollectionActivity.this, "定位失败", Toast.LENGTH_SHORT)
						.show();
				DialogUtil.dismissDialog(dialogProgress);
				mLocationClient.stop();
				return;
			}
			latitude = location.getLatitude();// 纬度
			longitude = location.getLongitude();// 经度
			// The first-page request runs on a new thread, off the thread that delivered the
			// location.
			new Thread() {
				@Override
				public void run() {
					super.run();
					myCollectionPresenter.getCollectionListTop(
							String.valueOf(latitude), String.valueOf(longitude));
				};
			}.start();
			// Stopping after one fix means the coordinates are fixed for this screen unless
			// locating is started again.
			mLocationClient.stop();
		}
	};

	@Override
	public void setItemList(List itemList, int pageNum) {
		// The refresh frame, the load-more container, the received page and its page number are
		// passed on so the refresh and paging controls can be updated.
		LoadMoreUtil.setLoadMoreStatus2(mPtrFrameLayout,
				loadMoreListViewContainer, itemList, pageNum);
		// The page's list becomes the shared list, so later addItemList calls append into this
		// same object.
		list = itemList;
		mMyListadapter.setList(list);
		mMyListadapter.notifyDataSetChanged();
	}

	@Override
	public void addItemList(List itemList, int pageNum) {
		LoadMoreUtil.setLoadMoreStatus2(mPtrFrameLayout,
				loadMoreListViewContainer, itemList, pageNum);
		// 适配器与本页面共用同一个列表，只追加一次
		mMyListadapter.addList(itemList);
		mMyListadapter.notifyDataSetChanged();
	}

	@Override
	public void showProgressDialog(String str) {
		dialogProgress = DialogUtil.showProgressDialog(this, str);
		dialogProgress.setCancelable(false);// 防止点击屏幕取消dialog
	}

	@Override
	public void dismissProgressDialog() {
		DialogUtil.dismissDialog(dialogProgress);
	}

	/**
	 * 展示列表具体信息
	 */
	class MyListadapter extends BaseAdapter {
		private List<MateriaNearShop> list;
		private LayoutInflater inflater;
		private Context context;
		private MyCollectionView myCollectionView;

		/**
		 * The list is kept by reference, not copied, so changes from either side show up in both.
		 */
		public MyListadapter(Context context, List<MateriaNearShop> Llist,
				MyCollectionView myCollectionView) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			this.list = Llist;
			this.myCollectionView = myCollectionView;
		}

		public void setList(List<MateriaNearShop> Llist) {
			this.list = Llist;
		}

		public void addList(List<MateriaNearShop> Llist) {
			this.list.addAll(Llist);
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
			// Each call inflates a new row and ignores convertView, so no field state carries over
			// from a recycled row.
			View view = inflater.inflate(R.layout.item_collection, null);
			ImageView iconIg = (ImageView) view.findViewById(R.id.icon);
			TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
			RatingBar ratingBar = (RatingBar) view.findViewById(R.id.ratingBar2);
			TextView start = (TextView) view.findViewById(R.id.start);
			TextView distributionPrice = (TextView) view.findViewById(R.id.textView10);
			TextView tvDistance = (TextView) view.findViewById(R.id.tvDistance);
			TextView monthsc = (TextView) view.findViewById(R.id.monthsc);
			TextView textView11 = (TextView) view.findViewById(R.id.textView11);
			TextView TvbusinessStatus = (TextView) view.findViewById(R.id.TvbusinessStatus);
			TextView id = (TextView) view.findViewById(R.id.id);
			ImageView Tvstatus = (ImageView) view.findViewById(R.id.Tvstatus);
			// 获取以上数据
			MateriaNearShop entity = list.get(position);
			int id1 = entity.getId();
			// 标题信息
			// 设置view数据
			tvTitle.setText(entity.getName());

			if (entity.getShopScore() == null) {
				//商家评分
				ratingBar.setRating(0);
			} else {
				// The score is parsed from its string form. For example, a score of 4.5 shows four
				// and a half stars, and a missing score shows none.
				ratingBar.setRating(Float.valueOf(entity.getShopScore().toString()));
			}
			if (entity.getStartDistributionPrice() == null) {
				//设置商家起送价格
				start.setText("起送价￥" + "0");
			} else {
				start.setText("起送价￥" + entity.getStartDistributionPrice());
			}
			if (entity.getDistributionPrice() == null) {
				distributionPrice.setText("配送费￥" + "0");
			} else {
				distributionPrice.setText("配送费￥" + entity.getDistributionPrice());
			}
			if (entity.getDistance() == null) {
				tvDistance.setText("0" + "km");
			} else {
				// When a distance is present it is shown as an upper bound, as "<" followed by the
				// DoubleUtil value and "km".
				tvDistance.setText("<" + DoubleUtil.getDouble1(entity.getDistance()) + "km");
			}
			if (entity.getOrderCount() == null) {
				//设置月销量
				monthsc.setText("月销" + "0");
			} else {
				monthsc.setText("月销" + entity.getOrderCount());
			}
			if (entity.getRebate() == null) {
				//设置商家返积分
				textView11.setText("最高返积分" + "0" + "%");
			} else {
				// For example, a rebate of 5 is shown as "最高返积分5%".
				textView11.setText("最高返积分" + entity.getRebate() + "%");
			}
			
			//是否设置商家休息标志
			TvbusinessStatus.setText(entity.getBusinessStatus() + "");
			if (entity.getBusinessStatus() == 0) {
				Tvstatus.setVisibility(View.VISIBLE);
			}
			//设置item标志位的初始值id
			id.setText(entity.getId() + "");

			View cancelCollection = view.findViewById(R.id.cancelCollection);
			// The shop id travels on the button's tag, so the click handler does not depend on the
			// row position.
			cancelCollection.setTag(entity.getId());
			cancelCollection.setOnClickListener(new myOnclickListener(){
				@Override
				public void onClick(View v) {
					// The tag was set as an Integer from entity.getId(), so this cast unboxes the
					// shop id.
					final int id = (Integer)v.getTag();
					new AlertDialog.Builder(context)
					.setTitle("您要取消收藏吗？")//设置对话框标题  
					.setMessage("取消后可以重新添加收藏")//设置显示的内容    
					.setNegativeButton("取消",new DialogInterface.OnClickListener() {//添加返回按钮 
								public void onClick(DialogInterface dialog, int which) {
								
								}    
					})  
					.setPositiveButton("确定",new DialogInterface.OnClickListener() {//添加确定按钮  
								public void onClick(DialogInterface dialog, int which) {//确定按钮的响应事件  
									// The confirm button goes through the MyCollectionView
									// interface to MyCollectionActivity.cancelCollection, which
									// calls the presenter.
									myCollectionView.cancelCollection(id);
								}   
					}).show();//在按键响应事件中显示此对话框
				}
				
			});
			
			//新的网络地址
			StringBuffer buffer = new StringBuffer();
			buffer.append(Constant1.BASE_URL).append(LOGO_IMAGE).append("fileName=").append(entity.getLogo());//图标
			buffer = new StringBuffer();
			buffer.append(Constant1.BASE_URL).append("/uploadfile/tShop/info/").append(entity.getLogo());
			// The logo URL is the base URL, the shop-info upload folder and the logo file name,
			// loaded with the options2 display settings.
			imageLoaderUtil.loadImg(buffer.toString(), iconIg, ImageLoaderUtil.options2);
			return view;
		}
		
	}
	
	/**
	 * 实现item点击事件
	 */
	AdapterView.OnItemClickListener mItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			TextView itemId = (TextView)view.findViewById(R.id.id);
			// 头部分割线和加载更多视图不是商家条目
			if (itemId == null) {
				return;
			}
			String itemidvalue = itemId.getText().toString();
			TextView TvbusinessStatus = (TextView)view.findViewById(R.id.TvbusinessStatus);
			String Tvbvalue = TvbusinessStatus.getText().toString();
			
			// Status 0 blocks opening the shop and only shows a toast. Any other number opens the
			// detail page.
			if(Integer.valueOf(Tvbvalue) == 0){
				//商家休息中，暂时不接受新单
				Toast.makeText(MyCollectionActivity.this, "商家休息中，暂时不接受新单", Toast.LENGTH_SHORT).show();
			}else {
				// The index is position - 1 because the header spacer takes position 0. For
				// example, a tap at position 1 reads list index 0.
				MateriaNearShop mMateriaNearShop = list.get(position-1);
				Intent intent = new Intent(MyCollectionActivity.this, ShopsDetailActivity.class);
				// An id of 0 starts the detail page with no extras at all.
				if(Integer.valueOf(itemidvalue) != 0){
					intent.putExtra("id", Integer.valueOf(itemidvalue));
					intent.putExtra("mMateriaNearShop", mMateriaNearShop);
				}
				startActivity(intent);
			}
		}
	};
	
	/**
	 * 取消收藏
	 */
	public void cancelCollection(int id) {
		// The request is passed straight to the presenter, so any refresh after removal depends on
		// what the presenter calls back.
		myCollectionPresenter.cancelCollection(id);
		
	}
	
	/**
	 * 页面监听实现
	 */
	 class myOnclickListener implements View.OnClickListener{
			@Override
			public void onClick(View v) {
				// Only the title-bar back button is handled. The row cancel buttons use an
				// anonymous subclass that replaces onClick.
				switch (v.getId()) {
				case R.id.iv_title_bar_left:
					MyCollectionActivity.this.finish();
					break;

				default:
					break;
				}

			}

		 }
}
