/*
 * Shows a paged list of orders with pull-to-refresh and load-more. setData posts the page number,
 * page size and status filter from a background thread. mycallback parses the JSON result into a
 * new page list and hands it to mHandler, which runs on the main thread: it replaces the shown
 * list for page 1, appends for later pages, and refreshes the adapter. pageNum is shared by these
 * paths: refresh resets it to 1, load-more increments it, and a failed load-more steps it back.
 * Row buttons either fetch shop details, which mHandler turns into a ShopsDetailActivity launch,
 * or open the evaluation screen directly.
 */
package com.valretec.artisan1.main.activity.artisan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.shop.MyEvaluateActivity;
import com.valretec.artisan1.main.been.MateriaNearShop;
import com.valretec.artisan1.main.been.N0ReceiverEntity;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.been.TOrderActionVo;
import com.valretec.artisan1.main.been.TOrderSeries;
import com.valretec.artisan1.main.been.TShopVo;
import com.valretec.artisan1.main.service.ImageLoaderUtil;
import com.valretec.artisan1.main.util.Constant1;
import com.valretec.artisan1.main.util.HttpUtil;
import com.valretec.artisan1.main.util.LoadMoreUtil;
import com.valretec.artisan1.main.util.LoadMoresHandler;
import com.valretec.artisan1.main.util.PtrClassicDefaultHeader;
import com.google.gson.Gson;

import in.srain.cube.util.LocalDisplay;
import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryOrderActivity extends Activity {

	private HttpUtil httpUtil = null;
	private ImageLoaderUtil imageLoaderUtil = null;

	/**
	 * list is what the adapter shows; rlist holds the most recently received page before it is
	 * merged into list.
	 */
	private List<N0ReceiverEntity> list;
	private List<N0ReceiverEntity> rlist;
	/**
	 * pageNum is the 1-based page index sent as "pageNum"; pageLeng is the page size sent as
	 * "pageLeng".
	 */
	private int pageNum;
	private int pageLeng;
	private ListView listview;
	private myadapter adapter;
	/**
	 * Sent as the "status" request parameter; it is set once in initview and never changed.
	 */
	private int status;
	private PtrFrameLayout mPtrFrameLayout = null;
	private LoadMoreListViewContainer loadMoreListViewContainer = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_order);
		initview();
	}

	private void initview() {

		// Paging starts at page 1 with ten rows per page.
		pageNum = 1;
		pageLeng = 10;
		status = 2;

		View btnBack = findViewById(R.id.btnBack);
		btnBack.setOnClickListener(myOnClickListener);
		list = new ArrayList<N0ReceiverEntity>();
		rlist = new ArrayList<N0ReceiverEntity>();
		imageLoaderUtil = new ImageLoaderUtil();
		httpUtil = new HttpUtil();

		listview = (ListView) findViewById(R.id.listview);
		// The adapter starts on the empty list; mHandler later points it at the loaded list
		// through setMlist.
		adapter = new myadapter(this, list);
		listview.setAdapter(adapter);

		mPtrFrameLayout = (PtrFrameLayout) findViewById(R.id.ptrFrame);
		// Keeps the refresh header visible for at least 500 ms, even when the response arrives
		// sooner.
		mPtrFrameLayout.setLoadingMinTime(500);
		// 添加头部view
		final PtrClassicDefaultHeader materialHeader = new PtrClassicDefaultHeader(this);
		mPtrFrameLayout.setHeaderView(materialHeader);
		mPtrFrameLayout.addPtrUIHandler(materialHeader);

		mPtrFrameLayout.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Allows a pull-to-refresh only when the list is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, listview, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Resetting to page 1 makes mHandler replace the shown list instead of appending
				// to it.
				pageNum = 1;
				pageLeng = 10;
				setData();
			}
		});
		// Adds a 20dp blank view as a list header, spacing the first row from the top.
		final View headerMarginView = new View(this);
		AbsListView.LayoutParams headerMarginViewLayoutParams = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, LocalDisplay.dp2px(20));
		headerMarginView.setLayoutParams(headerMarginViewLayoutParams);
		listview.addHeaderView(headerMarginView);

		// 使用自定义的 LoadMoreListViewContainer
		loadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.loadMoreListViewContainer);

		// 自定义 footer view
		final LoadMoresHandler customMoreView = new LoadMoresHandler(this) {
			@Override
			public void onLoading(LoadMoreContainer container) {
				// The page advances before the request. If the request fails, message 3 moves it
				// back so the next load-more asks for the same page again.
				pageNum++;
				setData();
				setVisibility(View.VISIBLE);
			}
		};
		customMoreView.setTxtName("您还没有相关的订单");
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				LocalDisplay.dp2px(80));
		customMoreView.setLayoutParams(lp);
		loadMoreListViewContainer.setLoadMoreView(customMoreView);
		loadMoreListViewContainer.setLoadMoreUIHandler(customMoreView);

		// An automatic refresh starts 150 ms after setup. It runs onRefreshBegin, which calls
		// setData again for page 1, in addition to the direct call below.
		mPtrFrameLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPtrFrameLayout.autoRefresh(false);
			}
		}, 150);

		setData();
	}

	public void setData() {
		// Cleared on the calling thread before the request thread starts; the callback builds each
		// page in its own list and hands it to mHandler.
		rlist.clear();
		new Thread() {
			@Override
			public void run() {
				super.run();
				Map<String, String> paramsMap = new HashMap<String, String>();
				// The thread reads pageNum, pageLeng and status when it runs, not when setData was
				// called.
				paramsMap.put("pageNum", String.valueOf(pageNum));
				paramsMap.put("pageLeng", String.valueOf(pageLeng));
				paramsMap.put("status", String.valueOf(status));

				// 发起异步网络请求
				httpUtil.postData(new StringBuffer().append(Constant1.BASE_URL).append(NO_EVALUATE).toString(), paramsMap,
						mycallback);
			}
		}.start();
	}

	private View.OnClickListener myOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnBack:
				finish();
				break;
			default:
				break;
			}

		}
	};
	public static final String NO_EVALUATE = "/front/tshop/order/listIsComment.do?";

	/**
	 * The HTTP client calls this off the UI thread, so results reach views only through mHandler
	 * messages.
	 */
	private Callback mycallback = new Callback() {

		// Failures send message 3, which ends the refresh or load-more in progress.
		@Override
		public void onFailure(Request arg0, IOException arg1) {
			mHandler.sendEmptyMessage(3);
		}

		@Override
		public void onResponse(Response arg0) throws IOException {
			// 非UI线程
			ServerReturn serverReturn = httpUtil.parseServerReturn(arg0.body().string());
			// 这里handlerJson
			Log.e("serverReturn", String.valueOf(serverReturn));
			if (serverReturn != null && httpUtil.isStatusSuccess(serverReturn.getStatus())) {
				if (serverReturn.getResult() != null) {
					serverReturn.getResult();
					// An empty result, either "[]" or "", is sent as an empty page. On page 1 this
					// clears the shown list.
					if (serverReturn.getResult().equals("[]") || serverReturn.getResult().isEmpty()) {
						// 查询不到数据的时候清空数据
						mHandler.obtainMessage(1, new ArrayList<N0ReceiverEntity>()).sendToTarget();
					} else {

						Gson gson = new Gson();
						// Each response fills its own list, so the list handed to mHandler is not
						// shared with any later request.
						List<N0ReceiverEntity> page = new ArrayList<N0ReceiverEntity>();

						try {
							JSONArray jsonArray = new JSONArray(serverReturn.getResult());

							// Each array element is turned back into JSON text and deserialized by
							// Gson into an N0ReceiverEntity.
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject2 = (JSONObject) jsonArray.get(i);
								N0ReceiverEntity mReceiverEntity = gson
										.fromJson(jsonObject2.toString(), N0ReceiverEntity.class);
								page.add(mReceiverEntity);
							}
							mHandler.obtainMessage(1, page).sendToTarget();

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}

		}
	};
	/**
	 * Created on the main thread, so all messages update views there. Message 1 carries a list page
	 * in obj, stored into rlist; message 2 means MateriaNearShop holds shop details; message 3
	 * reports a failed list request.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				rlist = (List<N0ReceiverEntity>) msg.obj;
				// Passes the page and the page number to LoadMoreUtil, which updates the refresh
				// and load-more indicators.
				LoadMoreUtil.setLoadMoreStatus2(mPtrFrameLayout, loadMoreListViewContainer, rlist, pageNum);

				// For example, with 10 rows shown, a 10-row page 2 is appended to give 20 rows,
				// while a page 1 replaces the list.
				if (pageNum == 1) {
					// copy so that clearing rlist for the next page does not empty the shown list
					list = new ArrayList<N0ReceiverEntity>(rlist);

				} else {
					list.addAll(rlist);
				}

				// The adapter is normally already created in initview; this branch only runs if it
				// is missing.
				if (adapter == null) {
					adapter = new myadapter(HistoryOrderActivity.this, list);
					listview.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				} else {

					// setMlist is needed because a page-1 result creates a new list object that
					// the adapter does not yet reference.
					adapter.setMlist(list);
					adapter.notifyDataSetChanged();
				}

				break;
			case 2:
				// Message 2 comes from shopinfocallback after it has stored the parsed shop in the
				// MateriaNearShop field.
				Intent intent = new Intent(HistoryOrderActivity.this, ShopsDetailActivity.class);
				MateriaNearShop.getId();
				intent.putExtra("id", MateriaNearShop.getId());
				intent.putExtra("mMateriaNearShop", MateriaNearShop);
				startActivity(intent);
				break;
			case 3:
				mPtrFrameLayout.refreshComplete();
				// Only a failed load-more undoes the page increment; a failed refresh just closes
				// the header.
				if (pageNum > 1) {
					pageNum--;
					loadMoreListViewContainer.loadMoreFinish(false, true);
				}
				break;

			}
		};
	};
	/**
	 * These fields are written while rows are bound or shop details are fetched. Each holds the
	 * latest value written, not a value tied to any one row.
	 */
	N0ReceiverEntity mN0ReceiverEntity;
	int id;
	MateriaNearShop MateriaNearShop;

	/**
	 * Binds order rows from mlist. The list can be swapped with setMlist, after which the caller
	 * must call notifyDataSetChanged.
	 */
	class myadapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<N0ReceiverEntity> mlist;
		private Context mContext;

		public myadapter(Context context, List<N0ReceiverEntity> list) {
			inflater = LayoutInflater.from(context);
			mlist = list;
		}

		public List<N0ReceiverEntity> getMlist() {
			return mlist;
		}

		public void setMlist(List<N0ReceiverEntity> mlist) {
			this.mlist = mlist;
		}

		@Override
		public int getCount() {
			return mlist.size();
		}

		@Override
		public Object getItem(int position) {
			return mlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Used at the end of getView to format createDate, read as epoch milliseconds.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			// Each call inflates a new row view; convertView is not reused.
			View view = inflater.inflate(R.layout.item_noevaluate, null);
			ImageView imageView32 = (ImageView) view.findViewById(R.id.imageView32);
			TextView store = (TextView) view.findViewById(R.id.store);
			TextView jiedan = (TextView) view.findViewById(R.id.jiedan);
			TextView textView44 = (TextView) view.findViewById(R.id.textView44);
			TextView textView30 = (TextView) view.findViewById(R.id.textView30);
			TextView ratingBar8 = (TextView) view.findViewById(R.id.ratingBar8);

			// The shared field is set to this row's entity. The second button stores that entity
			// as its tag, so its click handler reads the correct row later.
			mN0ReceiverEntity = mlist.get(position);
			Button mb = (Button) view.findViewById(R.id.button6);
			mb.setText("进店选购");
			mb.setTag(mN0ReceiverEntity);
			mb.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The clicked row is looked up by position in the activity's list. Its shop id
					// is then posted to SHOPINFO on a background thread, and shopinfocallback
					// handles the reply.
					int vs = position;
					N0ReceiverEntity mN0ReceiverEntity = list.get(vs);
					final Integer shopid = mN0ReceiverEntity.getShopId();

					new Thread() {
						@Override
						public void run() {
							super.run();
							Map<String, String> paramsMap = new HashMap<String, String>();
							paramsMap.put("id", String.valueOf(shopid));

							// 发起异步网络请求
							httpUtil.postData(new StringBuffer().append(Constant1.BASE_URL).append(SHOPINFO).toString(),
									paramsMap, shopinfocallback);
						}
					}.start();
				}
			});

			Button mb1 = (Button) view.findViewById(R.id.button7);
			mb1.setText("我的评价");
			mb1.setTag(mN0ReceiverEntity);
			mb1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The entity comes from the tag set when the row was bound.
					N0ReceiverEntity mN0ReceiverEntity = (N0ReceiverEntity) v.getTag();
					Intent intent = new Intent(HistoryOrderActivity.this, MyEvaluateActivity.class);
					intent.putExtra("mN0ReceiverEntity", mN0ReceiverEntity);
					startActivity(intent);
				}
			});
			TShopVo mTshopvp = mN0ReceiverEntity.getShopVo();
			if (mTshopvp.getName() != null) {
				store.setText(mTshopvp.getName());
			}
			List<TOrderActionVo> morderlist = mN0ReceiverEntity.getActionVos();

			// Every matching action overwrites the label, so the last action with status 0 to 3
			// wins. For example, statuses [0, 2] show the label for 2. Other status values leave
			// the text unchanged.
			for (int i = 0; i < morderlist.size(); i++) {
				int value = morderlist.get(i).getStatus();
				if (value == 0) {
					jiedan.setText("下单成功");
				} else if (value == 1) {

					jiedan.setText("买家付款");
				} else if (value == 2) {
					jiedan.setText("商家已接单");
				} else if (value == 3) {
					jiedan.setText("已收货");
				}
			}
			// A null money value is shown as 0. The same rule applies to the points value below.
			if (mN0ReceiverEntity.getMoney() != null) {
				textView44.setText("￥" + mN0ReceiverEntity.getMoney());
			} else {
				textView44.setText("￥" + "0");
			}
			if (mN0ReceiverEntity.getRebackIntegral() != null) {
				textView30.setText("返积分" + mN0ReceiverEntity.getRebackIntegral());
			} else {
				textView30.setText("返积分" + "0");
			}

			ratingBar8.setText(mN0ReceiverEntity.getCreateDate() + "");

			// The logo URL is BASE_URL, then "/uploadfile/tShop/info/", then the shop's logo
			// value.
			imageLoaderUtil.loadImg(
					new StringBuffer().append(Constant1.BASE_URL).append("/uploadfile/tShop/info/")
							.append(mTshopvp.getLogo()).toString(),
					imageView32, ImageLoaderUtil.options2);

			List<TOrderSeries> mTordelist = mN0ReceiverEntity.getSeriesVos();

			// After the loop, id holds the shop order id of the last series entry.
			for (int j = 0; j < mTordelist.size(); j++) {
				TOrderSeries mTOrderSeries = mTordelist.get(j);
				id = mTOrderSeries.getShopOrderId();
			}
			long createDate = mN0ReceiverEntity.getCreateDate();
			Date date = new Date(createDate);
			String va = sdf.format(date);
			ratingBar8.setText(va);
			return view;
		}

	}

	/**
	 * Path for the shop-detail request; it takes the shop "id" parameter.
	 */
	public static final String SHOPINFO = "/front/tshop/get.do?";
	private Callback shopinfocallback = new Callback() {

		@Override
		public void onFailure(Request arg0, IOException arg1) {

		}

		@Override
		public void onResponse(Response arg0) throws IOException {
			// 非UI线程
			ServerReturn serverReturn = httpUtil.parseServerReturn(arg0.body().string());

			if (serverReturn != null && httpUtil.isStatusSuccess(serverReturn.getStatus())) {
				if (serverReturn.getResult() != null) {
					Gson gson = new Gson();
					// The shop is stored in a field on the network thread and read by mHandler
					// after message 2 arrives on the main thread.
					MateriaNearShop = gson.fromJson(serverReturn.getResult(), MateriaNearShop.class);
					mHandler.sendEmptyMessage(2);
				}
			}
		}
	};

}
