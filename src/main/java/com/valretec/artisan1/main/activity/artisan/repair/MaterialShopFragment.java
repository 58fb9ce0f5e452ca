/*
 * Shows a materials-shop home screen made of a three-page banner pager, an eight-entry category
 * grid and a list of nearby shops. On creation it starts a Baidu LocationClient and shows a
 * non-cancelable progress dialog. The location listener shortens the address for the label, keeps
 * the coordinates and asks MaterialPresenter for nearby shops on a background thread. Shop results
 * come in through setUpDateUI, which posts a copy to mHandler so that Llist is appended to and the
 * list is refreshed on the handler's thread. onResume reloads the list from an address stored in
 * MySharePreference and then blanks that stored address, and most navigation clicks pass along the
 * coordinates of the last fix.
 */
package com.valretec.artisan1.main.activity.artisan.repair;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.GoodsCategoryActivity;
import com.valretec.artisan1.main.activity.artisan.LocationActivity;
import com.valretec.artisan1.main.activity.artisan.RebateActivity;
import com.valretec.artisan1.main.activity.artisan.SearchActivity;
import com.valretec.artisan1.main.activity.artisan.ShopsDetailActivity;
import com.valretec.artisan1.main.activity.artisan.view.BrandZoneActivity;
import com.valretec.artisan1.main.activity.artisan.view.IMateria;
import com.valretec.artisan1.main.activity.artisan.view.NewStoreActivity;
import com.valretec.artisan1.main.been.MateriaNearShop;
import com.valretec.artisan1.main.been.MaterialListEntity;
import com.valretec.artisan1.main.been.MenuEntity;
import com.valretec.artisan1.main.database.MySharePreference;
import com.valretec.artisan1.main.presenter.artisan.MaterialPresenter;
import com.valretec.artisan1.main.service.ImageLoaderUtil;
import com.valretec.artisan1.main.util.BaiduMapUtil;
import com.valretec.artisan1.main.util.Constant1;
import com.valretec.artisan1.main.util.DialogUtil;
import com.valretec.artisan1.main.util.DoubleUtil;
import com.valretec.artisan1.main.view.MylistView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 材料商城
 */
public class MaterialShopFragment extends Fragment implements IMateria {
	public static final String LOGO_IMAGE = "/front/tshop/downLoad.do?";
	public static ScrollView sv;
	private TextView txtTitle = null;
	private ImageView imgBG = null;
	private ViewPager vp;
	/**
	 * Banner pages filled in initData; myPagerAdapter adds and removes these same View instances
	 * instead of inflating new ones.
	 */
	private List<View> VList = new ArrayList<View>();
	private GridView Shop_gridView;
	/**
	 * Category entries for the grid; their order fixes the typeId sent by AdapterItemClickListener
	 * (position + 1).
	 */
	private List<MenuEntity> IGList = new ArrayList<MenuEntity>();
	private MylistView listView2;
	private ImageView searchImg;
	private RelativeLayout RL_brand, RL_brand2;
	private MaterialPresenter mMaterialPresenter;
	private MaterialListEntity entity;
	/**
	 * Shop rows shared by reference with MyListadapter and indexed by row position in mItemClick.
	 * initView creates it, onResume clears it and mHandler appends to it.
	 */
	private List<MateriaNearShop> Llist;
	private String TAG = "MaterialMallActivity ";
	private Intent intentLocService = null;
	private RelativeLayout relativeLayout;
	private ProgressDialog dialogProgress = null;
	private ImageLoaderUtil imageLoaderUtil = null;
	private MyListadapter mylistadapter;
	private TextView Location;
	private String loca;
	private boolean call = false;
	private MySharePreference mySharePreference;
	private RelativeLayout rl3;
	private PoiSearch mPoiSearch;
	DecimalFormat af = new DecimalFormat("0.00");// 定义格式
	/**
	 * Set from the first usable fix; while both are still 0, the click handlers leave the lat/lon
	 * extras out of their intents.
	 */
	private double latitude;
	private double longitude;
	private boolean isEnableNetLoc = false;
	public LocationClient mLocationClient = null;
	/**
	 * Last fix with an address, null until one arrives; the rl3 click does nothing while it is
	 * null.
	 */
	public BDLocation location;

	public BDLocationListener myBDLocationListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation bdLocation) {

			// A fix without an address only dismisses the dialog and leaves the client running, so
			// a later fix can still fill the label.
			if (bdLocation == null || bdLocation.getAddrStr() == null) {
				DialogUtil.dismissDialog(dialogProgress);
			} else {// 获取到位置信息
				location = bdLocation;
				String Locaq = bdLocation.getAddrStr();
				// Keeps the text after the first "市". For "A市B区" the label shows "B区"; with no
				// "市", indexOf gives -1, so +1 gives 0 and the whole address is kept.
				Locaq = Locaq.substring(Locaq.indexOf("市") + 1, Locaq.length());
				Location.setText(Locaq);
				latitude = bdLocation.getLatitude();
				longitude = bdLocation.getLongitude();
				// 拿到经纬度求附近的商家
				Thread mThread = new Thread() {
					@Override
					public void run() {
						super.run();
						mMaterialPresenter.getNearShop(String.valueOf(latitude), String.valueOf(longitude));
					}
				};
				mThread.start();
				// Stopping after the first usable fix means each enableLocUpdate call leads to one
				// nearby-shop request from this listener.
				mLocationClient.stop();
			}
		}
	};

	private View.OnClickListener myonclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Hands the current address, coordinates and city to LocationActivity for picking
			// another place.
			case R.id.rl3:
				if (location != null) {
					Intent intent = new Intent(MaterialShopFragment.this.getActivity(), LocationActivity.class);
					intent.putExtra("address", location.getAddrStr());
					intent.putExtra("lat", location.getLatitude());
					intent.putExtra("lon", location.getLongitude());
					intent.putExtra("city", location.getCity());
					startActivity(intent);
				}

				break;

			default:
				break;
			}
		}
	};

	/**
	 * 商家点击
	 */
	AdapterView.OnItemClickListener mItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
			TextView itemId = (TextView) view.findViewById(R.id.id);
			String itemidvalue = itemId.getText().toString();

			TextView TvbusinessStatus = (TextView) view.findViewById(R.id.TvbusinessStatus);
			String Tvbvalue = TvbusinessStatus.getText().toString();
			if (Integer.valueOf(Tvbvalue) == 0) {
				Toast.makeText(getActivity(), "商家休息中，暂时不接受新单", Toast.LENGTH_SHORT).show();
			} else {

				MateriaNearShop mMateriaNearShop = Llist.get(i);
				Intent mIntent = new Intent(getActivity(), ShopsDetailActivity.class);

				// The shop id and the MateriaNearShop are attached only when the id is non-zero;
				// otherwise ShopsDetailActivity starts with no extras.
				if (Integer.valueOf(itemidvalue) != 0) {
					mIntent.putExtra("id", Integer.valueOf(itemidvalue));
					mIntent.putExtra("mMateriaNearShop", mMateriaNearShop);
				}

				startActivity(mIntent);
			}

		}

	};

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		/** 初始化位置 */
		View view = inflater.inflate(R.layout.activity_material_mall, container, false);
		// initView must come first, because initData uses listView2, vp, Shop_gridView and Llist,
		// which initView sets up.
		initView(view);
		initData();
		// Caps the progress dialog at 10 seconds in case no fix or shop result arrives to dismiss
		// it.
		Timer t = new Timer();
		t.schedule(new TimerTask() {
			@Override
			public void run() {
				dialogProgress.dismiss();
			}
		}, 10 * 1000);
		return view;
	}

	private void registerBroadcast() {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("LOCATION_ADDITION");
		getActivity().registerReceiver(MyReceiver, mFilter);
	}

	/**
	 * Writes the "address" extra of a "LOCATION_ADDITION" broadcast into the location label once
	 * registerBroadcast has registered this receiver.
	 */
	private BroadcastReceiver MyReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("LOCATION_ADDITION")) {
				String address = intent.getStringExtra("address");

				Location.setText(address);

			}
		};
	};

	/**
	 * Builds a new client on each call and registers myBDLocationListener with it. An already
	 * started client is asked for a fresh fix; otherwise it is started.
	 */
	private void enableLocUpdate() {
		isEnableNetLoc = true;
		mLocationClient = new LocationClient(getActivity().getApplicationContext());
		BaiduMapUtil.setLocationOption(mLocationClient);
		mLocationClient.registerLocationListener(myBDLocationListener);
		if (null != mLocationClient && mLocationClient.isStarted()) {
			mLocationClient.requestLocation();
		} else {
			mLocationClient.start();
		}

	}

	/**
	 * Unregisters and stops the client so no location callback reaches this fragment after it is
	 * destroyed.
	 */
	@Override
	public void onDestroy() {
		if (mLocationClient != null) {
			mLocationClient.unRegisterLocationListener(myBDLocationListener);
			mLocationClient.stop();
		}
		super.onDestroy();
	}

	/**
	 * mMaterialPresenter is assigned at the end. The location listener and onResume both call it,
	 * so it has to be set before either of them runs.
	 */
	private void initData() {
		entity = new MaterialListEntity();
		enableLocUpdate();
		showProgressDialog();
		// The adapter keeps the same Llist reference, so later changes to Llist appear once the
		// adapter is notified.
		mylistadapter = new MyListadapter(getActivity(), Llist);
		listView2.setAdapter(mylistadapter);
		mylistadapter.notifyDataSetChanged();
		LayoutInflater layoutInflater = getActivity().getLayoutInflater();
		View view1 = layoutInflater.inflate(R.layout.activity_shop_navigation, null);
		View view2 = layoutInflater.inflate(R.layout.activity_shop_navigation2, null);
		View view3 = layoutInflater.inflate(R.layout.activity_shop_navigation3, null);
		VList.add(view1);
		VList.add(view2);
		VList.add(view3);
		myPagerAdapter pagerAdapter = new myPagerAdapter();
		vp.setAdapter(pagerAdapter);
		IGList.add(new MenuEntity("category_labour_insurance", R.drawable.lb, "水泥河沙"));
		IGList.add(new MenuEntity("category_metals", R.drawable.wj, "五金工具"));
		IGList.add(new MenuEntity("category_oil_paint", R.drawable.yq, "油漆防水"));
		IGList.add(new MenuEntity("category_equipment", R.drawable.sb, "装饰板材"));
		IGList.add(new MenuEntity("category_illumination", R.drawable.zm, "灯具照明"));
		IGList.add(new MenuEntity("category_kitchen_and_bath", R.drawable.cw, "厨卫电器"));
		IGList.add(new MenuEntity("category_decoration", R.drawable.zh, "天花吊顶"));
		IGList.add(new MenuEntity("category_instrument", R.drawable.gj, "陶瓷洁具"));
		MyGridAdapter MyGridAdapter1 = new MyGridAdapter(getActivity().getApplicationContext(), IGList);
		// AdapterItemClickListener acts only on a parent with this tag.
		Shop_gridView.setTag("TAG_GOODS_CATEGORY");
		Shop_gridView.setAdapter(MyGridAdapter1);
		Shop_gridView.setOnItemClickListener(new AdapterItemClickListener());
		mMaterialPresenter = new MaterialPresenter(getActivity().getApplicationContext(), this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 获取定位的本地存储，判断当前位置是否变化
		final String value = mySharePreference.getAddlocation();
		final String lat = mySharePreference.getAddlat();
		final String lon = mySharePreference.getAddlon();
		// Only a non-empty stored address triggers a reload; the list is cleared here, on the main
		// thread with the adapter told, and refilled from the stored latitude and longitude.
		if (value != null && !value.equals("")) {
			Location.setText(value);
			Llist.clear();
			mylistadapter.notifyDataSetChanged();
			Thread mThread = new Thread() {
				@Override
				public void run() {
					super.run();
					mMaterialPresenter.getNearShop(lat, lon);
				}
			};
			mThread.start();
			// Blanking the stored values makes each picked address cause one reload, not one on
			// every resume.
			mySharePreference.saveLoca("", "", "");
		}
	}

	private NumberFormat nf;

	@Override
	public void onPause() {
		super.onPause();
	}

	private void initView(View view) {
		nf = NumberFormat.getCurrencyInstance();
		nf.setMaximumFractionDigits(2);
		// Llist must exist before initData creates MyListadapter around it.
		Llist = new ArrayList<MateriaNearShop>();
		imageLoaderUtil = new ImageLoaderUtil();
		mySharePreference = new MySharePreference(getActivity().getApplicationContext());
		txtTitle = (TextView) view.findViewById(R.id.txtTitle);
		vp = (ViewPager) view.findViewById(R.id.title_viewPager);
		Shop_gridView = (GridView) view.findViewById(R.id.Shop_gridView);
		listView2 = (MylistView) view.findViewById(R.id.listView2);
		listView2.setOnItemClickListener(mItemClick);

		listView2.setFocusable(false);
		searchImg = (ImageView) view.findViewById(R.id.imageView4);
		searchImg.setOnClickListener(new myOnclickListener());
		RL_brand = (RelativeLayout) view.findViewById(R.id.RL_brand);
		RL_brand.setOnClickListener(new myOnclickListener());
		RL_brand2 = (RelativeLayout) view.findViewById(R.id.RL_brand2);
		RL_brand2.setOnClickListener(new myOnclickListener());
		relativeLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout);
		relativeLayout.setOnClickListener(new myOnclickListener());
		Location = (TextView) view.findViewById(R.id.Location);
		rl3 = (RelativeLayout) view.findViewById(R.id.rl3);
		rl3.setOnClickListener(myonclick);
		View imageView5 = view.findViewById(R.id.imageView5);
		imageView5.setOnClickListener(new myOnclickListener());
	}

	/**
	 * Fixed query values given to IMateria callers: distance 5, page 1 and page length 10.
	 */
	@Override
	public double getDistance() {
		return 5;
	}

	@Override
	public int getpageNum() {
		return 1;
	}

	@Override
	public int getpagLeng() {
		return 10;
	}

	@Override
	public void showProgressDialog() {
		// A new dialog replaces the field on each call. Because it is non-cancelable, only code
		// closes it: the listener, mHandler, the timer or dismissProgressDialog.
		dialogProgress = DialogUtil.showProgressDialog(getActivity(), "正在获取您的位置");
		dialogProgress.setCancelable(false);
	}

	@Override
	public void dismissProgressDialog() {
		DialogUtil.dismissDialog(dialogProgress);
	}

	@Override
	public void setUpDateUI(List<MateriaNearShop> Llist) {
		// Copies the list before posting, so later changes by the caller cannot alter the rows
		// mHandler appends. The Handler uses the looper of the thread that created the fragment.
		mHandler.obtainMessage(1, new ArrayList<MateriaNearShop>(Llist)).sendToTarget();
	}

	/**
	 * Each case starts its screen and adds lat/lon only when both coordinates are non-zero, that
	 * is, after a fix.
	 */
	class myOnclickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.RL_brand:
				Intent Intent3 = new Intent(MaterialShopFragment.this.getActivity(), BrandZoneActivity.class);
				if (latitude != 0 && longitude != 0) {
					Intent3.putExtra("lat", latitude);
					Intent3.putExtra("lon", longitude);
				}
				startActivity(Intent3);
				break;
			case R.id.RL_brand2:
				Intent newintent = new Intent(MaterialShopFragment.this.getActivity(), NewStoreActivity.class);
				if (latitude != 0 && longitude != 0) {
					newintent.putExtra("lat", latitude);
					newintent.putExtra("lon", longitude);
				}
				startActivity(newintent);
				break;
			case R.id.imageView4:
				Intent intent5 = new Intent(MaterialShopFragment.this.getActivity(), SearchActivity.class);
				if (latitude != 0 && longitude != 0) {
					intent5.putExtra("lat", latitude);
					intent5.putExtra("lon", longitude);
				}
				startActivity(intent5);
				break;
			case R.id.relativeLayout:// 返利
				Intent intent4 = new Intent(MaterialShopFragment.this.getActivity(), RebateActivity.class);
				if (latitude != 0 && longitude != 0) {
					intent4.putExtra("lat", latitude);
					intent4.putExtra("lon", longitude);
				}
				startActivity(intent4);
				break;
			case R.id.imageView5:
				Intent intent6 = new Intent(MaterialShopFragment.this.getActivity(),
						com.valretec.artisan1.main.activity.artisan.UserCenterActivity.class);
				startActivity(intent6);
				break;
			}
		}
	}

	private class AdapterItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if ("TAG_GOODS_CATEGORY".equals(parent.getTag())) {
				MenuEntity me = (MenuEntity) parent.getItemAtPosition(position);
				Intent i = new Intent(MaterialShopFragment.this.getActivity(), GoodsCategoryActivity.class);
				if (latitude != 0 && longitude != 0) {
					i.putExtra("lat", latitude);
					i.putExtra("lon", longitude);
				}
				i.putExtra("menu_entity", me);
				// typeId is one-based: the third cell (position 2) sends "3".
				i.putExtra("typeId", "" + (position + 1));
				startActivity(i);
			}
		}

	}

	/**
	 * Grid adapter over IGList that reuses cell views through a ViewHolder kept in the view tag.
	 */
	class MyGridAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<MenuEntity> list;

		public MyGridAdapter(Context context, List<MenuEntity> list) {
			inflater = LayoutInflater.from(context);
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
			// The new holder is used only for a fresh view; a recycled view swaps it for the
			// holder stored in its tag.
			ViewHolder vH = new ViewHolder();
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.activity_grid_layout, null);
				vH.tv1 = (TextView) convertView.findViewById(R.id.textView2);
				vH.ig1 = (ImageView) convertView.findViewById(R.id.imageView2);
				convertView.setTag(vH);
			} else {
				vH = (ViewHolder) convertView.getTag();
			}
			MenuEntity s = list.get(position);
			vH.tv1.setText(s.getName());
			vH.ig1.setImageResource(s.getImage());
			return convertView;
		}

		class ViewHolder {
			TextView tv1;
			ImageView ig1;
		}

	}

	/**
	 * isViewFromObject compares identity, which works because instantiateItem returns the View it
	 * adds.
	 */
	class myPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return VList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(VList.get(position));
			return VList.get(position);

		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(VList.get(position));
		}

	}

	/**
	 * Inflates a new row on every getView call, so no state from earlier rows has to be reset.
	 * Each row also carries hidden id and business-status texts for mItemClick.
	 */
	class MyListadapter extends BaseAdapter {

		private LayoutInflater inflater;
		private List<MateriaNearShop> list;

		public MyListadapter(Context context, List<MateriaNearShop> Llist) {
			inflater = LayoutInflater.from(context);
			list = Llist;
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
			View view = inflater.inflate(R.layout.item_collection, null);
			ImageView iconIg = (ImageView) view.findViewById(R.id.icon);
			final TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
			RatingBar ratingBar = (RatingBar) view.findViewById(R.id.ratingBar2);
			TextView start = (TextView) view.findViewById(R.id.start);
			TextView distributionPrice = (TextView) view.findViewById(R.id.textView10);
			TextView tvArrivalTime = (TextView) view.findViewById(R.id.tvArrivalTime);
			TextView tvDistance = (TextView) view.findViewById(R.id.tvDistance);
			TextView monthsc = (TextView) view.findViewById(R.id.monthsc);
			TextView tv4 = (TextView) view.findViewById(R.id.textView11);
			TextView TvbusinessStatus = (TextView) view.findViewById(R.id.TvbusinessStatus);
			TextView id = (TextView) view.findViewById(R.id.id);
			ImageView Tvstatus = (ImageView) view.findViewById(R.id.Tvstatus);
			final MateriaNearShop entity = list.get(position);
			int nid = entity.getId();

			tvTitle.setText(entity.getName());
			double sf = entity.getShopScore();
			// A zero score gives an empty bar. Otherwise the score goes through its string form to
			// a float, so 4.5 becomes "4.5" and then 4.5f.
			if (sf == 0) {
				ratingBar.setRating(0);
			} else {
				ratingBar.setRating(Float.valueOf(entity.getShopScore().toString()));
			}

			// A missing price, fee, time, distance, sales count or rebate shows as 0 instead of
			// "null".
			if (entity.getStartDistributionPrice() == null) {
				start.setText("起送价￥0");
			} else {
				start.setText("起送价￥" + entity.getStartDistributionPrice());
			}
			if (entity.getDistributionPrice() == null) {
				distributionPrice.setText("配送费￥0");
			} else {
				distributionPrice.setText("配送费￥" + entity.getDistributionPrice());
			}


			if (entity.getReciveTime() != null) {
				long times = entity.getReciveTime();
				tvArrivalTime.setText(times + "分钟");
			} else {
				tvArrivalTime.setText("0分钟");
			}
			if (entity.getDistance() == null) {
				tvDistance.setText("0km");
			} else {
				tvDistance.setText("<" + DoubleUtil.getDouble1(entity.getDistance()) + "km");
			}
			if (entity.getOrderCount() == null) {
				monthsc.setText("月销0");
			} else {
				monthsc.setText("月销" + entity.getOrderCount());
			}
			if (entity.getRebate() == null) {
				tv4.setText("最高返积分0%");
			} else {
				tv4.setText("最高返积分" + entity.getRebate() + "%");
			}
			// Stored as text so mItemClick can parse it back with Integer.valueOf.
			TvbusinessStatus.setText(entity.getBusinessStatus() + "");

			// Shows the closed badge only for status 0. Because rows are never recycled, no branch
			// is needed to hide it again.
			if (entity.getBusinessStatus() == 0) {
				Tvstatus.setVisibility(View.VISIBLE);
			}

			id.setText(entity.getId() + "");

			// The arrival time is filled above but always hidden.
			tvArrivalTime.setVisibility(View.GONE);
			// Logo URL is BASE_URL + "/uploadfile/tShop/info/" + the shop's logo name.
			imageLoaderUtil.loadImg(
					new StringBuffer().append(Constant1.BASE_URL).append("/uploadfile/tShop/info/")
							.append(entity.getLogo()).toString(),
					iconIg, ImageLoaderUtil.options2);
			return view;
		}

	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			// Message 1 is sent by setUpDateUI with the new shops, appended here.
			switch (message.what) {
			case 1:
				// Appends, not replaces: onResume clears Llist before its reload, but the
				// location-listener path does not clear it. The layout request makes the list
				// measure again for the new row count.
				Llist.addAll((List<MateriaNearShop>) message.obj);
				if (mylistadapter != null) {
					listView2.requestLayout();// 重新初始化ListView
					mylistadapter.notifyDataSetInvalidated();
				}
				// Closes the "getting your location" dialog once shops have arrived.
				dialogProgress.dismiss();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 接收位置更新
	 * 
	 * @param intent
	 */
	private void receiveLocationUpdate(Intent intent) {

		// Acts only when the intent carries a parcelable under "KEY_LOC", then passes it to
		// setLocationData.
		if (null != intent && null != intent.getExtras() && null != intent.getExtras().getParcelable("KEY_LOC")) {
			location = intent.getExtras().getParcelable("KEY_LOC");
			setLocationData(location);
		}
	}

	/**
	 * 设置位置信息
	 * 
	 * @param location
	 */
	public void setLocationData(BDLocation location) {
		// Does nothing without an address or before the label view exists. Otherwise it shows the
		// full address, unshortened, keeps the coordinates and closes the dialog.
		if (location != null && location.getAddrStr() != null) {
			String Locaq = location.getAddrStr();
			if (Location != null) {
				Location.setText(Locaq);
				lat = location.getLatitude();
				lon = location.getLongitude();
				dismissProgressDialog();
			}
		}

	}

	/**
	 * Written only by setLocationData. The click handlers and shop requests read latitude and
	 * longitude instead, so these do not change what they send.
	 */
	private double lat;
	private double lon;
}
