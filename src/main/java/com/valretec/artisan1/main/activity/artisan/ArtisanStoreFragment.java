/*
 * Shows nearby artisans both on a Baidu map and in a pull-to-refresh list, with one ViewSwitcher
 * flipping between them. User actions go to ArtisanStorePresenter, which answers through
 * setItemList (first page) and addItemList (more pages); both redraw the map markers. The fields
 * categoryId, searchArtisan, location and isDrawArtisans are shared by refresh, load-more, map
 * gestures, search and the category buttons. A null categoryId selects the location-only
 * queryArtisanTop/queryArtisanBottom calls; otherwise queryArtisan/queryArtisanB are called with
 * the search term. Location fixes arrive by broadcast from ArtisanLocationService, and the first
 * fix checks the "all" button, which triggers the first query.
 */
package com.valretec.artisan1.main.activity.artisan;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IArtisanStoreView;
import com.valretec.artisan1.main.activity.artisan.view.IFragment;
import com.valretec.artisan1.main.adapter.ArtisanAdapter;
import com.valretec.artisan1.main.application.ArtisanApplication;
import com.valretec.artisan1.main.been.Artisan;
import com.valretec.artisan1.main.model.AccountModel;
import com.valretec.artisan1.main.presenter.artisan.ArtisanStorePresenter;
import com.valretec.artisan1.main.service.ArtisanLocationService;
import com.valretec.artisan1.main.util.BaiduMapUtil;
import com.valretec.artisan1.main.util.CategoryUtil;
import com.valretec.artisan1.main.util.DialogUtil;
import com.valretec.artisan1.main.util.KeyBoardUtil;
import com.valretec.artisan1.main.util.LoadMoreUtil;
import com.valretec.artisan1.main.util.RadioBtnUtil;

import in.srain.cube.util.LocalDisplay;
import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class ArtisanStoreFragment extends Fragment implements IFragment,IArtisanStoreView{
	
	private static String TAG = ArtisanStoreFragment.class.getSimpleName();
	
	
	private TextView txtTitle = null;
	private Spinner spinnerCategory = null;
	private ViewSwitcher viewSwitcher = null;
	private RadioButton btnType0 = null;
	/**
	 * Built in code inside initView rather than inflated, and nulled in onDestroy, so lifecycle
	 * forwarding checks it for null first.
	 */
	private MapView mMapView = null;
	/**
	 * Nulled in onDestroy; drawArtisans and the marker listener test it before touching the map.
	 */
	private BaiduMap mBaiduMap = null;
	private InfoWindow mInfoWindow = null;
	private ListView listView = null;
	private ProgressDialog dialogProgress = null;
	
	private ArtisanStorePresenter artisanStorePresenter = null;
	private ArtisanAdapter artisanAdapter = null;
	/**
	 * Current results in list order. List row position minus one, and an "artisan" marker's
	 * z-index, are both used as indexes into this list.
	 */
	private List<Artisan> artisanList = null;
	private List<RadioButton> radioList = null;
	/**
	 * Null means "all" mode, in which queries send only the location. Any non-null value switches
	 * refresh, load-more and map gestures to the search-term queries.
	 */
	private Integer categoryId = null;
	/**
	 * Last fix received by broadcast; stays null until the first one and is passed to the
	 * presenter as is.
	 */
	private BDLocation location = null; 
	
	/**
	 * Overlays drawn for the current artisan list, cleared before each redraw so markers do not
	 * pile up.
	 */
	private List<Overlay> overlayList = null;
	/**
	 * Single point overlay for the user's position, replaced on every fix.
	 */
	private Overlay overlayCurrentLoc = null;
	
	private boolean isFirstLoc = true; // 是否首次定位
	
	//当前显示方式：2:地图，1：列表
	private int showType;
	
	private AccountModel accountModel = null;
	private TextView txtMap;
	private TextView txtList;
	private EditText search_work_type; 
	private Button btnType_search;

	/**
	 * When true, drawArtisans re-centres the map on the user after drawing. A map gesture clears
	 * it so results loaded by panning or zooming do not snap the view back; refresh, load-more,
	 * search and category picks set it again.
	 */
	private Boolean isDrawArtisans = true;
	
	private RadioButton btnType1;
	private RadioButton btnType2;
	private RadioButton btnType3;
	private RadioButton btnType4;
	private RadioButton btnType5;
	private RadioButton btnType6;
	


	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// initView must run before initData, because initData reads the radio buttons, list and
		// switcher that initView looks up.
		View view = inflater.inflate(R.layout.activity_artisan_store, container, false);
		initView(view);
		initData();
		registerBroadcastReceiver();
		return view;
	}

	@Override
	public void onDestroy() {
		// The map view gets its destroy call before the references are dropped; the progress
		// dialog is dismissed so it does not outlive the fragment.
		super.onDestroy();
		if(mMapView != null)
			mMapView.onDestroy();
		mBaiduMap = null;
		mMapView = null;
		mInfoWindow = null;
		dismissProgressDialog();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// MapView needs its own onResume/onPause forwarded from the host lifecycle.
		if(mMapView != null)
			mMapView.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if(mMapView != null)
			mMapView.onPause();
	}
	
	@Override
	public void onStart() {
		super.onStart();

		// 开始监听位置更新
		getActivity().startService(new Intent(getActivity(), ArtisanLocationService.class));
		registerBroadcastReceiver();
	}

	@Override
	public void onStop() {
		super.onStop();

		// Stops location broadcasts while the fragment is not visible.
		getActivity().unregisterReceiver(myBroadcastReceiver);
	}

	
	private PtrFrameLayout mPtrFrameLayout;
	private LoadMoreListViewContainer loadMoreListViewContainer;
	@Override
	public void initView(View view) {
		
		// Starts in "all" mode, so refresh and load-more use the location-only queries until a
		// category or search is chosen.
		this.categoryId = null;
		txtMap = (TextView) view.findViewById(R.id.txtMap);
		txtMap.setOnClickListener(myOnClickListener);
		txtList = (TextView) view.findViewById(R.id.txtList);
		txtList.setOnClickListener(myOnClickListener);
		
		viewSwitcher = (ViewSwitcher) view.findViewById(R.id.viewSwitcher);

		//分类按钮

		btnType1 = (RadioButton) view.findViewById(R.id.btnType1);
		btnType1.setOnCheckedChangeListener(myOnCheckChangeListener);

		btnType2 = (RadioButton) view.findViewById(R.id.btnType2);
		btnType2.setOnCheckedChangeListener(myOnCheckChangeListener);

		btnType3 = (RadioButton) view.findViewById(R.id.btnType3);
		btnType3.setOnCheckedChangeListener(myOnCheckChangeListener);

		btnType4 = (RadioButton) view.findViewById(R.id.btnType4);
		btnType4.setOnCheckedChangeListener(myOnCheckChangeListener);

		btnType5 = (RadioButton) view.findViewById(R.id.btnType5);
		btnType5.setOnCheckedChangeListener(myOnCheckChangeListener);

		btnType6 = (RadioButton) view.findViewById(R.id.btnType6);
		btnType6.setOnCheckedChangeListener(myOnCheckChangeListener);

		btnType0 = (RadioButton) view.findViewById(R.id.btnType0);
		btnType0.setOnCheckedChangeListener(myOnCheckChangeListener);
		search_work_type = (EditText) view.findViewById(R.id.search_work_type);
		btnType_search = (Button) view.findViewById(R.id.btnType_search);
		btnType_search.setOnClickListener(myOnClickListener);
		listView = (ListView) view.findViewById(R.id.listView);
		listView.setOnItemClickListener(myOnItemClickListener);
		//下拉刷新和上拉加载
		mPtrFrameLayout = (PtrFrameLayout) view.findViewById(R.id.ptrFrame);
		// The refresh header stays visible for at least 1000 ms, even when the query returns
		// sooner.
		mPtrFrameLayout.setLoadingMinTime(1000);
		mPtrFrameLayout.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Pull-to-refresh is allowed only when the list is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
			}
			
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Replaces the first page, picking the query by mode: null categoryId loads by
				// location, otherwise the current searchArtisan is repeated.
				isDrawArtisans = true;
				if (categoryId == null) {
					artisanStorePresenter.queryArtisanTop(categoryId,location);
				}
				else {
					artisanStorePresenter.queryArtisan(searchArtisan,location);
				}
			}
		});
		View headerMarginView = new View(getActivity());
		// A 20dp blank header row adds one to every list position, which the item click listener
		// subtracts.
		headerMarginView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, LocalDisplay.dp2px(20)));
		listView.addHeaderView(headerMarginView);
		
		loadMoreListViewContainer = (LoadMoreListViewContainer) view.findViewById(R.id.loadMoreListViewContainer);
		loadMoreListViewContainer.useDefaultHeader();
		loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
			@Override
			public void onLoadMore(LoadMoreContainer loadMoreContainer) {
				// Loads the next page using the same mode rule as refresh.
				isDrawArtisans = true;
				if (categoryId == null) {
					artisanStorePresenter.queryArtisanBottom(categoryId,location);
				}
				else{
					artisanStorePresenter.queryArtisanB(searchArtisan,location);
				}
			}
		});
		
		RelativeLayout viewMap = (RelativeLayout) view.findViewById(R.id.viewMap);
		// 地图初始化
		mMapView = new MapView(getActivity());
		// Index 0 places the map under the other children of viewMap.
		viewMap.addView(mMapView, 0);
		mMapView.showScaleControl(true);
		mMapView.showZoomControls(false);
		// Removes the MapView's own child at index 1, so this depends on the child order that
		// MapView builds.
		mMapView.removeViewAt(1);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		// NORMAL mode with direction enabled; a null icon keeps the SDK's default location marker.
		mBaiduMap.setMyLocationConfigeration(
				new MyLocationConfiguration( MyLocationConfiguration.LocationMode.NORMAL, true, null ) );
        // 设置标注点击事件
        mBaiduMap.setOnMarkerClickListener(myOnMarkerClickListener);
        // Initial zoom level 18, kept until the first fix re-centres the map.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(18));
		//给地图添加地图状态改变的监听
        mBaiduMap.setOnMapStatusChangeListener(mOnMapStatusChangeListener);
		}
	
	/** 记录地图状态 */
	private float startZoom;
	private float endZoom;
	/**
	 * Zoom and centre captured at the start of a gesture, compared when it finishes.
	 */
	private LatLng startLatLng;
	/** 地图状态改变的监听 */
	private BaiduMap.OnMapStatusChangeListener mOnMapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener() {
		
		@Override
		public void onMapStatusChangeStart(MapStatus mapStatus) {
			//获取缩放级别
            startZoom = mapStatus.zoom;
            //获取当前坐标位置
            startLatLng = mapStatus.target;
            // Later results from this gesture will not re-centre the map.
            isDrawArtisans = false;
		}

		@Override
		public void onMapStatusChangeFinish(MapStatus mapStatus) {
			Log.e("categoryId", "" + String.valueOf(categoryId));
            // Zooming in always loads another page. Example: start 18, finish 19 loads more. Start
            // 18, finish 17 with the same centre loads nothing. Queries still send the device
            // location, not the map centre.
            if(mapStatus.zoom > startZoom){
                if (categoryId == null) {
                    artisanStorePresenter.queryArtisanBottom(categoryId,location);
                }
                else{
                    artisanStorePresenter.queryArtisanB(searchArtisan,location);
                }
            }else{

                // With no recorded start, or any change in the centre, the gesture counts as a pan
                // and loads another page.
                if (startLatLng == null || startLatLng.latitude != mapStatus.target.latitude
                        || startLatLng.longitude != mapStatus.target.longitude) {
                    if (categoryId == null) {
					artisanStorePresenter.queryArtisanBottom(categoryId,location);
				}
				else{
					artisanStorePresenter.queryArtisanB(searchArtisan,location);
				}
                }
            }
		}

		@Override
		public void onMapStatusChange(MapStatus mapStatus) {
			
		}
	};


	/**
	 * Term reused by refresh, load-more and map gestures while categoryId is non-null; it is set
	 * from the search box or a category button's label.
	 */
	private String searchArtisan = "";
	@Override
	public void initData() {
		// 2 shows the map (child 0), 1 shows the list (child 1). The default is 1, and any other
		// value leaves the switcher's default child.
		showType = getActivity().getIntent().getIntExtra("KEY_TYPE", 1);

		// Every category button, passed with the clicked one to RadioBtnUtil.setRadioCheck when a
		// category is chosen.
		radioList = new ArrayList<>();
		radioList.add(btnType0);
		radioList.add(btnType1);
		radioList.add(btnType2);
		radioList.add(btnType3);
		radioList.add(btnType4);
		radioList.add(btnType5);
		radioList.add(btnType6);

		accountModel = new AccountModel();

		if (showType == 2) {
			viewSwitcher.setDisplayedChild(0);
		}
		else if (showType == 1) {
			viewSwitcher.setDisplayedChild(1);
		}

		artisanAdapter = new ArtisanAdapter(getActivity());
		listView.setAdapter(artisanAdapter);

		// Created after the adapter exists, because presenter callbacks fill the adapter; the
		// setTitle callback here does nothing.
		artisanStorePresenter = new ArtisanStorePresenter(this,getActivity());
		artisanStorePresenter.setTitle();

		// 显示进度框
		showProgressDialog();
	}
	
	@Override
	public void setTitle(String title) {
	}

	@Override
	public void setItemList(List itemList) {
		
		// Updates the refresh and load-more widgets from the returned page before the list
		// changes.
		LoadMoreUtil.setLoadMoreStatus(mPtrFrameLayout, loadMoreListViewContainer, itemList);
		
		if (artisanList == null) {
			 artisanList = new ArrayList<>();
		}
		// Takes the passed list as the working list, dropping earlier pages, so a refresh or new
		// search starts over.
		artisanList = itemList;
		artisanAdapter.setItemList(artisanList);
		artisanAdapter.notifyDataSetChanged();
		drawArtisans(artisanList);
	}

	@Override
	public void addItemList(List itemList) {
		
		LoadMoreUtil.setLoadMoreStatus(mPtrFrameLayout, loadMoreListViewContainer, itemList);

		if (artisanList == null) {
			artisanList = new ArrayList<>();
		}
		// Appends the page, then redraws every marker, not just the new ones, so marker z-indexes
		// stay aligned with list positions.
		artisanList.addAll(itemList);
		artisanAdapter.setItemList(artisanList);
		artisanAdapter.notifyDataSetChanged();
		
		drawArtisans(artisanList);
		
	}

	@Override
	public void setCategory(int categoryId) {
		
	}
	
	@Override
	public String getCategory() {
		// Follows showType as read at startup; the map/list toggle buttons do not change it.
		return showType == 2 ? "地图" : "列表";
	}

	@Override
	public void showProgressDialog() {
		// The dialog is created once and re-shown afterwards.
		if (dialogProgress == null) {
			dialogProgress = DialogUtil.showProgressDialog(getActivity(),getString(R.string.loading));
		}
		else {
			dialogProgress.show();
		}
	}

	@Override
	public void dismissProgressDialog() {
		DialogUtil.dismissDialog(dialogProgress);
	}

	@Override
	public void drawArtisans(List<Artisan> artisanList) {
		
		// Does nothing after onDestroy or with a null list. Old overlays are cleared first, then
		// all artisans are drawn with the current account id.
		if (mBaiduMap != null && artisanList != null) {
			BaiduMapUtil.clearMapOverlay(overlayList);
			overlayList = BaiduMapUtil.drawArtisanList(mBaiduMap, artisanList, ArtisanApplication.getAccountId());
			// Re-centres only after user-driven loads, and only once a location is known.
			if(isDrawArtisans && location != null)
				BaiduMapUtil.animateLocation(mBaiduMap, new LatLng(location.getLatitude(), location.getLongitude()));
		}
	}
	
	/**
	 * 按钮监听
	 */
	private View.OnClickListener myOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {

				case R.id.txtMap:
					// Child 0 is the map and child 1 the list; the highlight moves to the chosen
					// tab and the other tab's background is cleared.
					viewSwitcher.setDisplayedChild(0);
					txtList.setBackgroundResource(0);
					txtMap.setBackgroundResource(R.drawable.bg_fun_round_yellow_left);
					break;

				case R.id.txtList:
					viewSwitcher.setDisplayedChild(1);
					txtMap.setBackgroundResource(0);
					txtList.setBackgroundResource(R.drawable.bg_fun_round_yellow_right);
					break;
				case R.id.btnType_search:
					// Blank or whitespace-only input shows a toast and sends no query.
					if (search_work_type.getText().toString().trim().isEmpty()) {
						Toast.makeText(getActivity().getApplication(),"请输入要搜索工种",Toast.LENGTH_LONG).show();
					}else {
						isDrawArtisans = true;
						//显示对话框
						showProgressDialog();
						//隐藏软键盘
						KeyBoardUtil.hideKeyboard(getActivity());
						// This search term is also reused by refresh, load-more and map gestures
						// while categoryId is non-null, which a search from the "all" tab makes it.
						searchArtisan = search_work_type.getText().toString().trim();
						if (categoryId == null) {
							categoryId = 0;
						}
						Log.e("搜索工种",searchArtisan);
						artisanStorePresenter.queryArtisan(searchArtisan,location);
						// Jumps back to the top so the new results are seen from the start.
						listView.setSelection(0);
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * 列表项监听
	 */
	private AdapterView.OnItemClickListener myOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			// 列表首项为顶部留白的 header，需要减 1
			if (artisanList != null && position-1 < artisanList.size() && position-1 >= 0) {
				artisanStorePresenter.actionShowArtisanDetail(artisanList.get(position-1));
			}
		}
	};

	/**
	 * spinner监听
	 */
	private AdapterView.OnItemSelectedListener myOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
			// The spinner position is used directly as the switcher child index.
			viewSwitcher.setDisplayedChild(position);
		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {

		}
	};

	/**
	 * Each category button sets categoryId, checks itself through RadioBtnUtil, and searches by
	 * its own label. btnType0 returns to null "all" mode and queries by location only, leaving
	 * searchArtisan as it was. Only the isChecked=true call acts, so unchecks caused by checking
	 * another button send no query.
	 */
	private CompoundButton.OnCheckedChangeListener myOnCheckChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
			switch (compoundButton.getId()) {
				case R.id.btnType1:
					if (isChecked) {
						isDrawArtisans = true;
						categoryId = 6;
						RadioBtnUtil.setRadioCheck(btnType1, radioList);
						showProgressDialog();
						searchArtisan = compoundButton.getText().toString();
						Log.e("searchArtisan",searchArtisan);
						artisanStorePresenter.queryArtisan(searchArtisan,location);
						listView.setSelection(0);
					}
					break;
				case R.id.btnType2:
					if (isChecked) {
						isDrawArtisans = true;
						categoryId = 3;
						RadioBtnUtil.setRadioCheck(btnType2, radioList);
						showProgressDialog();
						searchArtisan = compoundButton.getText().toString();
						Log.e("searchArtisan",searchArtisan);
						artisanStorePresenter.queryArtisan(searchArtisan,location);
						listView.setSelection(0);
					}
					break;
				case R.id.btnType3:
					if (isChecked) {
						isDrawArtisans = true;
						categoryId = 3;
						RadioBtnUtil.setRadioCheck(btnType3, radioList);
						showProgressDialog();
						searchArtisan = compoundButton.getText().toString();
						Log.e("searchArtisan",searchArtisan);
						artisanStorePresenter.queryArtisan(searchArtisan,location);
						listView.setSelection(0);
					}
					break;
				case R.id.btnType4:
					if (isChecked) {
						isDrawArtisans = true;
						categoryId = 4;
						RadioBtnUtil.setRadioCheck(btnType4, radioList);
						showProgressDialog();
						searchArtisan = compoundButton.getText().toString();
						Log.e("searchArtisan",searchArtisan);
						artisanStorePresenter.queryArtisan(searchArtisan,location);
						listView.setSelection(0);
					}
					break;
				case R.id.btnType5:
					if (isChecked) {
						isDrawArtisans = true;
						categoryId = 5;
						RadioBtnUtil.setRadioCheck(btnType5, radioList);
						showProgressDialog();
						searchArtisan = compoundButton.getText().toString();
						Log.e("searchArtisan",searchArtisan);
						artisanStorePresenter.queryArtisan(searchArtisan,location);
						listView.setSelection(0);
					}
					break;
				case R.id.btnType6:
					if (isChecked) {
						isDrawArtisans = true;
						categoryId = 1;
						RadioBtnUtil.setRadioCheck(btnType6, radioList);
						showProgressDialog();
						searchArtisan = compoundButton.getText().toString();
						Log.e("searchArtisan",searchArtisan);
						artisanStorePresenter.queryArtisan(searchArtisan,location);
						listView.setSelection(0);
					}
					break;
				case R.id.btnType0:
					if (isChecked) {
						isDrawArtisans = true;
						categoryId = null;
						RadioBtnUtil.setRadioCheck(btnType0, radioList);
						showProgressDialog();
						// Passes the now-null categoryId, giving the same location-only query used
						// by refresh in "all" mode.
						artisanStorePresenter.queryArtisanTop(categoryId,location);
					}
					break;
				default:
					break;
			}
			// Runs on every check change, unchecks included, so the list always returns to its
			// top.
			listView.setSelection(0);
		}
	};

	/** 选中的匠人 */
	private Artisan artisanClick = null;
	/**
	 * 标记物监听
	 */
	private BaiduMap.OnMarkerClickListener myOnMarkerClickListener = new BaiduMap.OnMarkerClickListener() {
		@Override
		public boolean onMarkerClick(Marker marker) {
			// Any open info window closes before another marker is handled.
			if (mBaiduMap != null)
				mBaiduMap.hideInfoWindow();
			if (marker == null || marker.getTitle() == null)
				return true;
			try {
				if (marker.getTitle().equals("artisan")) {
					// The z-index is the artisan's list position. Example: two artisans with
					// z-index 2 gives 1 < 2, so the click is ignored.
					if (artisanList == null || artisanList.size()-1 < marker.getZIndex()) {
						Log.d("ArtisanStoreActivity","artisanList is null or size wrong");
						return true;
					}
					artisanClick = artisanList.get(marker.getZIndex());
				}
				else
					artisanClick = accountModel.queryArtisan(ArtisanApplication.getAccountId());
				if (artisanClick == null)
					return true;
				// The bubble's click opens the detail screen for the artisan shown in it.
				View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_marker_artisan, null);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (mBaiduMap != null)
							mBaiduMap.hideInfoWindow();
						artisanStorePresenter.actionShowArtisanDetail(artisanClick);
					}
				});
				ImageView imgPortrait = (ImageView) view.findViewById(R.id.imgPortrait);

				TextView txtName = (TextView) view.findViewById(R.id.txtName);
				TextView txtCategory =(TextView) view.findViewById(R.id.txtCategory);

				artisanStorePresenter.loadArtisanPortrait(imgPortrait, artisanClick.getHeadImgSmall());
				txtName.setText(artisanClick.getRealName() == null ? "" : artisanClick.getRealName());

				// Turns the artisan's category ids into display names through CategoryUtil.
				String category = CategoryUtil.idList2NameSet(getActivity().getApplicationContext(), artisanClick.getCategoryIds());
				txtCategory.setText(category);


				LatLng ll = marker.getPosition();
				// The bubble sits at the marker with a y offset of -80.
				mInfoWindow = new InfoWindow(view, ll, -80);
				
				if (mBaiduMap != null)
					mBaiduMap.showInfoWindow(mInfoWindow);
			} catch (Exception e) {
				// Errors are only printed; the click is still consumed by returning true.
				e.printStackTrace();
			}
			return true;
		}
	};
	
	/**
	 * 注册广播
	 */
	private void registerBroadcastReceiver() {
		// 监听地址
		IntentFilter intentFilter = new IntentFilter();
		// 注册网络定位
		intentFilter.addAction("artisan.ACTION_UPDATE_LOC_NETWORK");
		// Receives the location service's network fixes; onCreateView and onStart both call this.
		getActivity().registerReceiver(myBroadcastReceiver, intentFilter);
	}

	/**
	 * 广播接收器
	 */
	private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only location-update broadcasts are handled.
			if(intent.getAction().equals("artisan.ACTION_UPDATE_LOC_NETWORK"))
				receiveLocationUpdate(intent);
		}
	};

	/**
	 * 地理位置更新
	 */
	private void receiveLocationUpdate(Intent intent) {
		// Acts only when the broadcast carries a "KEY_LOC" parcelable.
		if(intent != null && intent.getExtras() != null && intent.getExtras().getParcelable("KEY_LOC") != null) {
			location = (BDLocation) intent.getExtras().getParcelable("KEY_LOC");
			if (location == null)
				return;
			// On the first fix the map centres on the user and btnType0 is checked, which fires
			// the check listener and sends the first "all" query with this location.
			if(isFirstLoc) {
				BaiduMapUtil.animateLocation(mBaiduMap, new LatLng(location.getLatitude(), location.getLongitude()));
				isFirstLoc = false;

				btnType0.setChecked(true);
			}
			// Each fix moves the location layer and replaces the single point overlay, so only one
			// is drawn.
			BaiduMapUtil.setLocationData(mBaiduMap, location);
			BaiduMapUtil.clearMapOverlay(overlayCurrentLoc);
			overlayCurrentLoc = BaiduMapUtil.showPoint(mBaiduMap, new LatLng(location.getLatitude(), location.getLongitude()), 4);
		}
	}

}
