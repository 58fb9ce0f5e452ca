/*
 * Runs the material mall home screen: a three-page banner pager, an eight-cell category grid and a
 * list of nearby shops. onCreate calls initView, which builds Llist and the preference helper, and
 * then initData, which starts the Baidu location client, shows a progress dialog and wires the
 * adapters. The first location fix fills the address label and asks MaterialPresenter for nearby
 * shops on a background thread. The presenter answers through the IMateria callback setUpDateUI,
 * whose message to mHandler appends the shops to Llist on the main thread. onResume reloads the
 * list when a saved address is present, and the click listeners open other screens, passing the
 * last fix's coordinates when both are non-zero.
 */
package com.valretec.artisan1.main.activity.artisan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.valretec.artisan1.main.util.Constant;
import com.valretec.artisan1.main.util.DialogUtil;
import com.valretec.artisan1.main.util.DoubleUtil;
import com.valretec.artisan1.main.view.MylistView;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements IMateria so the presenter can read the query settings and hand results back through
 * setUpDateUI.
 */
public class MaterialMallActivity extends Activity implements IMateria {

	private TextView txtTitle = null;
	private ImageView imgBG = null;

	
	/**
	 * Holds the three inflated banner pages that myPagerAdapter adds to and removes from the
	 * ViewPager by position.
	 */
	private List<View> VList= new ArrayList<View>();
	/**
	 * Holds the category cells shown in the grid; a cell's position plus one becomes the typeId
	 * sent to GoodsCategoryActivity.
	 */
	private List<MenuEntity> IGList = new ArrayList<MenuEntity>();
	
	private ViewPager vp;
	private GridView Shop_gridView;
	private MylistView listView2;
	private RelativeLayout RL_brand;
	private RelativeLayout RL_brand2;
	private RelativeLayout relativeLayout;
	private ImageView searchImg;


	/**
	 * Set only by setLocationData; the listeners read latitude and longitude instead.
	 */
	private double lat;
	private double lon;
	private MyListadapter mylistadapter;
	private String TAG = "MaterialMallActivity ";
	private List<MateriaNearShop> Llist;
	private NumberFormat nf;
	private Intent intentLocService = null;
	private ProgressDialog dialogProgress = null;
	private ImageLoaderUtil imageLoaderUtil = null;
	private MySharePreference mySharePreference;
	/**
	 * Written by each location fix and read by the click listeners; 0 means no fix has arrived
	 * yet, so the coordinate extras are left out.
	 */
	private double latitude;
	private double longitude;
	/**
	 * Becomes true once mHandler has refreshed the shop list; the 5-second timer closes the dialog
	 * only in that case.
	 */
	private boolean call = false;
	private String loca;
	private TextView Location;
	private boolean isEnableNetLoc = false;
	public LocationClient mLocationClient = null;
	public BDLocation location;
	private PoiSearch mPoiSearch;
	private MaterialListEntity entity;
	private MaterialPresenter mMaterialPresenter;
	private RelativeLayout rl3;
	public static final String LOGO_IMAGE = "/front/tshop/downLoad.do?";
	public static ScrollView sv;
	/**
	 * Handles a Baidu location fix. It shows the address, requests shops for the fix's coordinates
	 * and then stops the client, so one fix is taken per start.
	 */
	public BDLocationListener myBDLocationListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation bdLocation) {
			// A missing fix or address only closes the dialog, so no shops are requested and the
			// label keeps its old text.
			if (bdLocation == null || bdLocation.getAddrStr() == null) {
				DialogUtil.dismissDialog(dialogProgress);
				return;
			}
			location = bdLocation;

			String loc = bdLocation.getAddrStr();
			// Keeps the text after the first "市". If it is absent, indexOf gives -1, the start
			// index becomes 0 and the whole address is kept.
			loc = loc.substring(loc.indexOf("市") + 1, loc.length());
			Location.setText(loc);
			
			
	
			latitude = bdLocation.getLatitude();
			longitude = bdLocation.getLongitude();
	        // The presenter call runs off the main thread; its result comes back through
	        // setUpDateUI and mHandler. mMaterialPresenter is created in initData, so it must be
	        // set before a fix reaches this line.
	        new Thread(){
	        	public void run() {
	        		super.run();
	        		mMaterialPresenter.getNearShop(String.valueOf(latitude), String.valueOf(longitude));
				}
	        }.start();
			// The TimerTask runs on the Timer's own thread after 5000 ms. It closes the dialog
			// only when call is true, meaning mHandler has already shown shops.
			Timer mTmier = new Timer();
			mTmier.schedule(new TimerTask() {
				@Override
				public void run() {
					 if (call == true) dialogProgress.dismiss(); 
					
				}
			}, 5 * 1000);
			
			mLocationClient.stop();

		}

	};

	/**
	 * Opens LocationActivity from the address row with the current fix's address, coordinates and
	 * city. Nothing happens until a fix has been stored.
	 */
	private View.OnClickListener myonclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl3:
				if (location != null) {
					Intent intent = new Intent(MaterialMallActivity.this,
							LocationActivity.class);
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

	AdapterView.OnItemClickListener mItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			// The shop id and business status are read back from hidden TextViews that
			// MyListadapter.getView filled for this row.
			TextView itemId = (TextView) view.findViewById(R.id.id);
			String itemidvalue = itemId.getText().toString();
			TextView TvbusinessStatus = (TextView) view
					.findViewById(R.id.TvbusinessStatus);
			String Tvbvalue = TvbusinessStatus.getText().toString();
			// Status 0 blocks entry and shows a toast; any other value opens the shop detail
			// screen.
			if (Integer.valueOf(Tvbvalue) == 0) {
				Toast.makeText(MaterialMallActivity.this,
						"商家休息中，暂时不接受新单", Toast.LENGTH_SHORT).show();
			} else {
				MateriaNearShop mMateriaNearShop = Llist.get(position);
				Intent intent = new Intent(MaterialMallActivity.this,
						ShopsDetailActivity.class);
				
				// An id of 0 still opens ShopsDetailActivity, but without the id or shop extras.
				if (Integer.valueOf(itemidvalue) != 0) {
					intent.putExtra("id", Integer.valueOf(itemidvalue)); // 获取店家详情 id
					intent.putExtra("mMateriaNearShop", mMateriaNearShop);
					
				}
				startActivity(intent);
			}
		}
	};

	/**
	 * Created on the main thread, so the list changes it makes run there even when setUpDateUI is
	 * called from a worker thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Only setUpDateUI sends message 1, with the shops to append. call is set only when
			// the adapter exists, but the dialog is closed either way.
			case 1:
				Llist.addAll((List<MateriaNearShop>) msg.obj);
				if (mylistadapter != null) {
					listView2.requestLayout();
					mylistadapter.notifyDataSetChanged();
					call = true;
				}
				dialogProgress.dismiss();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_material_mall);
		initView();
		initData();
		
	}

	private void registerBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("LOCATION_ADDITION");
		registerReceiver(MyReceiver, filter);
		
	}

	
	/**
	 * Replaces the address label with the "address" extra of a LOCATION_ADDITION broadcast once
	 * registerBroadcast has registered it.
	 */
	private BroadcastReceiver MyReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("LOCATION_ADDITION")) {
				String address = intent.getStringExtra("address");
				Location.setText(address);

			}
		}
	};

	/**
	 * Builds a new client on the application context, applies the shared options and attaches
	 * myBDLocationListener. It asks a running client for a fix and starts a stopped one.
	 */
	private void enableLocUpdate() {
		isEnableNetLoc = true;
	 	mLocationClient = new LocationClient(getApplicationContext());
		BaiduMapUtil.setLocationOption(mLocationClient);
		mLocationClient.registerLocationListener(myBDLocationListener);
		if (mLocationClient.isStarted()) {
			mLocationClient.requestLocation();
		} else {
			mLocationClient.start();
		}
	}

	
	/**
	 * Detaches the listener and stops the client before the activity goes, so no later fix touches
	 * its views.
	 */
	@Override
	protected void onDestroy() {
		if (mLocationClient != null) {
			mLocationClient.unRegisterLocationListener(myBDLocationListener);
			mLocationClient.stop();
		}
		super.onDestroy();
		
	}

	/**
	 * Requires initView to have run first, because the adapter wraps Llist and the views must
	 * already be looked up.
	 */
	private void initData() {
		entity = new MaterialListEntity();		
		enableLocUpdate();
		showProgressDialog();
		LayoutInflater inflater = getLayoutInflater();
		// The adapter keeps a reference to Llist itself, so later clear and addAll calls on Llist
		// show up after notifyDataSetChanged.
		mylistadapter = new MyListadapter(MaterialMallActivity.this, Llist);	
		listView2.setAdapter(mylistadapter);
		mylistadapter.notifyDataSetChanged();
		View view1 = inflater.inflate(R.layout.activity_shop_navigation, null);//在 布局文件中导入一些布局，在java动态加载进去；  
        View view2 = inflater.inflate(R.layout.activity_shop_navigation2, null);//在 布局文件中导入一些布局，在java动态加载进去；  
        View view3 = inflater.inflate(R.layout.activity_shop_navigation3, null);//在 布局文件中导入一些布局，在java动态加载进去；  
        VList.add(view1);  
        VList.add(view2);  
        VList.add(view3);  
        myPagerAdapter adapter = new myPagerAdapter();  
        vp.setAdapter(adapter);
        
        // Each entry holds a key, an icon and a label, and the grid shows them in this order.
        IGList.add(new MenuEntity("category_metals",R.drawable.wj, "五金"));
        IGList.add(new MenuEntity("category_labour_insurance",R.drawable.lb, "劳保"));
        IGList.add(new MenuEntity("category_instrument",R.drawable.gj, "工具"));
        IGList.add(new MenuEntity("category_kitchen_and_bath",R.drawable.cw, "厨卫"));
        IGList.add(new MenuEntity("category_equipment",R.drawable.sb, "设备"));
        IGList.add(new MenuEntity("category_decoration",R.drawable.zh, "装潢"));
        IGList.add(new MenuEntity("category_illumination",R.drawable.zm, "照明"));
        IGList.add(new MenuEntity("category_oil_paint",R.drawable.yq, "油漆"));

        
        MyGridAdapter MyGridAdapter1=new MyGridAdapter(MaterialMallActivity.this,IGList);  
        // The tag lets AdapterItemClickListener act only on clicks that come from this grid.
        Shop_gridView.setTag("TAG_GOODS_CATEGORY");
        Shop_gridView.setAdapter(MyGridAdapter1); 
        Shop_gridView.setOnItemClickListener(new AdapterItemClickListener()); 


        mMaterialPresenter = new MaterialPresenter(this, MaterialMallActivity.this );
	}
	
	/**
	 * A non-empty saved address, set by another screen, replaces the label and reloads the shops
	 * for the saved coordinates.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		final String value = mySharePreference.getAddlocation();
		final String lat = mySharePreference.getAddlat();
		final String lon = mySharePreference.getAddlon();
		if(value != null && !value.equals("") ){
			Location.setText(value);
			// The list is emptied here, on the main thread with the adapter told, before the new
			// shops are appended, because setUpDateUI adds to Llist and never replaces it.
			Llist.clear();
			mylistadapter.notifyDataSetChanged();
			new Thread(){
				public void run() {
					super.run();
					mMaterialPresenter.getNearShop(lat, lon);
				};
			}.start();
			// Blanks the saved address so the same reload does not run again on the next resume.
			mySharePreference.saveLoca("", "", "");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		
	}

	/**
	 * Creates Llist and mySharePreference before any view or listener that uses them, then binds
	 * the views and their click handlers.
	 */
	private void initView() {
		// Two-decimal currency formatter for the default locale; the methods in this file never
		// use it.
		nf = NumberFormat.getCurrencyInstance();
		nf.setMaximumFractionDigits(2);
		
		Llist = new ArrayList<MateriaNearShop>();
		imageLoaderUtil = new ImageLoaderUtil();
		mySharePreference = new MySharePreference(this);

		txtTitle = (TextView) findViewById(R.id.txtTitle);
		vp = (ViewPager) findViewById(R.id.title_viewPager);
		Shop_gridView = (GridView) findViewById(R.id.Shop_gridView);
		listView2 = (MylistView) findViewById(R.id.listView2);
		listView2.setOnItemClickListener(mItemClick);

		searchImg = (ImageView)findViewById(R.id.imageView4);
		searchImg.setOnClickListener(new myOnclickListener());
		RL_brand = (RelativeLayout)findViewById(R.id.RL_brand);
		RL_brand.setOnClickListener(new myOnclickListener());
		RL_brand2 = (RelativeLayout)findViewById(R.id.RL_brand2);
		RL_brand2.setOnClickListener(new myOnclickListener());
		relativeLayout = (RelativeLayout)findViewById(R.id.relativeLayout);
		relativeLayout.setOnClickListener(new myOnclickListener());
		    
		Location = (TextView) findViewById(R.id.Location);
		
		rl3 = (RelativeLayout) findViewById(R.id.rl3);
		rl3.setOnClickListener(myonclick);
        View imageView5 = findViewById(R.id.imageView5);
        imageView5.setOnClickListener(new myOnclickListener());
	}

	/**
	 * Fixed settings handed to the IMateria caller: distance 5, page 1, 10 items per page.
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

	/**
	 * Creates the dialog as not cancelable, so it stays until code closes it: after a failed fix,
	 * after mHandler's refresh, from the timer or in setLocationData.
	 */
	@Override
	public void showProgressDialog() {
		dialogProgress = DialogUtil.showProgressDialog(this,
				"正在获取您的位置");
		dialogProgress.setCancelable(false);

	}

	@Override
	public void dismissProgressDialog() {
		DialogUtil.dismissDialog(dialogProgress);

	}

	/**
	 * Posts the received shops in message 1, so they are appended to the adapter's list and the
	 * refresh runs on the thread that created mHandler.
	 */
	@Override
	public void setUpDateUI(List<MateriaNearShop> Llist) {
		mHandler.obtainMessage(1, new ArrayList<MateriaNearShop>(Llist)).sendToTarget();
	}

	/**
	 * Routes clicks on the search icon, user-center icon, rebate row and two brand rows to their
	 * screens. Every branch except the user center adds lat and lon only when both are non-zero.
	 */
	class myOnclickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.relativeLayout:
				Intent rebateIntent = new Intent(MaterialMallActivity.this,RebateActivity.class);
				if (latitude != 0 && longitude != 0) {
					rebateIntent.putExtra("lat", latitude);
					rebateIntent.putExtra("lon", longitude);
				}
				startActivity(rebateIntent);
				break;
			case R.id.imageView4:
				Intent intent = new Intent(MaterialMallActivity.this,SearchActivity.class);
				if (latitude != 0 && longitude != 0) {
					intent.putExtra("lat",latitude);
					intent.putExtra("lon",longitude);
				}
				startActivity(intent);
				break;
			case R.id.imageView5:
				Intent userCenterIntent = new Intent(MaterialMallActivity.this,UserCenterActivity.class);
				startActivity(userCenterIntent);
				break;
			case R.id.RL_brand:
				Intent intent1 = new Intent(MaterialMallActivity.this,BrandZoneActivity.class);
				if (latitude != 0 && longitude != 0) {
					intent1.putExtra("lat",latitude);
					intent1.putExtra("lon",longitude);
				}
				startActivity(intent1);
				break;
			case R.id.RL_brand2:
				Intent newIntent = new Intent(MaterialMallActivity.this,NewStoreActivity.class);
				if (latitude != 0 && longitude != 0) {
					newIntent.putExtra("lat",latitude);
					newIntent.putExtra("lon",longitude);
				}
				startActivity(newIntent);
				break;
			}
			
		};
		
	}
	
	/**
	 * Takes a BDLocation stored under "KEY_LOC" in the intent's extras and applies it. A null
	 * intent, missing extras or a missing key leaves everything unchanged.
	 */
	private void receiveLocationUpdate(Intent intent) {

		if (intent == null || intent.getExtras() == null
				|| intent.getExtras().getParcelable("KEY_LOC") == null) {
			return;
		}

		location = (BDLocation) intent.getExtras().getParcelable("KEY_LOC");
		setLocationData(location);
	}

	/**
	 * Shows the full address without trimming, stores the coordinates in lat and lon, and closes
	 * the dialog. It does all this only when the label view exists.
	 */
	public void setLocationData(BDLocation location) {
		
		if (location == null || location.getAddrStr() == null) {
			return;
		}
		
		String Locaq = location.getAddrStr();
		if (Location != null) {
			Location.setText(Locaq);
			lat = location.getLatitude();
			lon = location.getLongitude();
			dismissProgressDialog();

		}

	}
    /**
     * Pages are the same View objects kept in VList, so isViewFromObject compares identity.
     * Removing a page drops it from the container but keeps it in VList for reuse.
     */
    class myPagerAdapter extends PagerAdapter{  
          
        @Override  
        public int getCount() {  
            return VList.size(); //返回总的页面数量  
        }  
        @Override    
        public boolean isViewFromObject(View view, Object object) { //判断是否由对象生成界面    
            return view == object;    
        }    
            
        @Override          
        public Object instantiateItem(ViewGroup container, int position) {    
            container.addView(VList.get(position));//添加页卡  
            return VList.get(position);              
        }    
              
        @Override    
        public void destroyItem(ViewGroup container, int position, Object object) {  
            container.removeView(VList.get(position));//删除页卡  
        }     
    }  
    
    class ViewHolder {  
        TextView tv1;  
        ImageView ig1;               
      }  
    
    
    /**
     * Grid adapter that reuses cells: a new cell stores its ViewHolder as its tag, and a recycled
     * cell reads the holder back before being filled from the MenuEntity.
     */
    class MyGridAdapter extends BaseAdapter{  
        private List<MenuEntity> list;  
        private LayoutInflater inflater;  
        public MyGridAdapter(Context context, List<MenuEntity> list){  
            super();  
            this.inflater = LayoutInflater.from(context);  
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
        //ViewHolder用于复用子view  
            ViewHolder vH = new ViewHolder();  
            if(convertView == null){  
                convertView = inflater.inflate(R.layout.activity_grid_layout, null);  
                vH.tv1 = (TextView) convertView.findViewById(R.id.textView2);  
                vH.ig1 = (ImageView) convertView.findViewById(R.id.imageView2);
               
                //将vH保存到view中  
                convertView.setTag(vH);  
            }else{  
                vH = (ViewHolder) convertView.getTag();  
            }  
            MenuEntity s = list.get(position);  
            vH.tv1.setText(s.getName());  
            vH.ig1.setImageResource(s.getImage());  
        return convertView;  
        }  
    }
    
    /**
     * Shop list adapter over the shared Llist. It inflates a fresh row for every call, so a row
     * never carries state from another shop.
     */
    class MyListadapter extends BaseAdapter{
		private List<MateriaNearShop> list;
		private LayoutInflater inflater;

		public MyListadapter(Context context, List<MateriaNearShop> Llist) {
			super();
			this.inflater = LayoutInflater.from(context);
			this.list = Llist;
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
			View view = null;
		
			view=inflater.inflate(R.layout.item_collection, null);
			ImageView Icon = (ImageView) view.findViewById(R.id.icon);
			TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
			RatingBar ratingBar = (RatingBar) view.findViewById(R.id.ratingBar2);
			TextView start = (TextView) view.findViewById(R.id.start);
			TextView DistributionPrice = (TextView) view.findViewById(R.id.textView10);
			TextView tvArrivalTime = (TextView) view.findViewById(R.id.tvArrivalTime);
			TextView tvDistance = (TextView) view.findViewById(R.id.tvDistance);
			TextView monthsc = (TextView) view.findViewById(R.id.monthsc);
			TextView textView11 = (TextView) view.findViewById(R.id.textView11);
			TextView TvbusinessStatus = (TextView) view.findViewById(R.id.TvbusinessStatus);
			TextView id = (TextView) view.findViewById(R.id.id);
			ImageView Tvstatus = (ImageView) view.findViewById(R.id.Tvstatus);
			// The arrival-time view is hidden here, so the parse result written below is never
			// seen.
			tvArrivalTime.setVisibility(View.GONE);//隐藏配送到达时间的TextView
			MateriaNearShop entity = list.get(position);
			entity.getId();
			entity.getName();

			tvTitle.setText(entity.getName());
		
			// A score of 0 gives an empty rating bar. Any other score is turned into a float
			// through its string form, so 4.5 shows four and a half stars.
			if (entity.getShopScore().doubleValue() != 0) {
				ratingBar.setRating(Float.valueOf(entity.getShopScore().toString()));
			}else{
				ratingBar.setRating(0);
			}

		
			if (entity.getStartDistributionPrice() == null) {
				start.setText("起送价￥0");
			} else {
				start.setText("起送价￥" + entity.getStartDistributionPrice());
			}
		
			if (entity.getDistributionPrice() == null) {
				DistributionPrice.setText("配送费￥0");
			} else {
				DistributionPrice.setText("配送费￥"
						+ entity.getDistributionPrice());
			}
		
			// Parses the distribution date string with the minutes-only pattern and writes the
			// result back in the same pattern. A ParseException only prints a stack trace.
			String va = entity.getDistributionDateStr();
			String  dateStr = va;
            SimpleDateFormat  sdf = new SimpleDateFormat("mm",Locale.CANADA);
            try {
            	  Date date = sdf.parse(dateStr);
            	  SimpleDateFormat  sdf1 = new SimpleDateFormat("mm");
            	  String formatStr = sdf1.format(date);
            	  tvArrivalTime.setText(formatStr);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		
			// A null distance shows "0km"; otherwise DoubleUtil.getDouble1 formats the value after
			// a "<" sign.
			if (entity.getDistance() == null) {
				tvDistance.setText("0km");
			} else {
				entity.getDistance();
				tvDistance.setText("<" + DoubleUtil.getDouble1(entity.getDistance()) + "km");
			}
		
			if (entity.getOrderCount() == null) {
				monthsc.setText("月销0");
			} else {
				monthsc.setText("月销" + entity.getOrderCount());
			}
		
			if (entity.getRebate() == null) {
				textView11.setText("最高返积分0%");
			} else {
				textView11.setText("最高返积分" + entity.getRebate() + "%");
			}
		
			// The status text is written into the row so mItemClick can read it back when the row
			// is clicked.
			TvbusinessStatus.setText(entity.getBusinessStatus() + "");
			
			// Tvstatus is only ever switched on, for closed shops; other rows keep the layout's
			// default visibility.
			if (entity.getBusinessStatus() == 0) {
				Tvstatus.setVisibility(View.VISIBLE);
			}
		
			id.setText(entity.getId()+"");
			// The logo URL is Constant.BASE_URL followed by the shop-info upload path and the logo
			// file name.
			imageLoaderUtil.loadImg(new StringBuffer().append(
					Constant.BASE_URL).append("/uploadfile/tShop/info/").append(entity.getLogo()).toString(),
					Icon, ImageLoaderUtil.options2);	
			return view;
		}
	}
    /**
     * Opens GoodsCategoryActivity for the tapped category with its MenuEntity, and adds lat and
     * lon when both are non-zero.
     */
    private class AdapterItemClickListener implements AdapterView.OnItemClickListener {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if ("TAG_GOODS_CATEGORY".equals(parent.getTag())) {
				MenuEntity me = (MenuEntity) parent.getItemAtPosition(position);
				Intent i;
					i = new Intent(MaterialMallActivity.this,
							GoodsCategoryActivity.class);
					
				if (latitude != 0 && longitude != 0) {
					i.putExtra("lat", latitude);
					i.putExtra("lon", longitude);
				}
				i.putExtra("menu_entity", me);
				// typeId counts from one: the first cell sends "1" and the eighth sends "8".
				i.putExtra("typeId",""+( position+1));
				startActivity(i);
			}
			
		}
	}


}
