/*
 * Lists shops that carry a rebate activity near the coordinates given in the intent. Its Isearch
 * getters return fixed query values (page 1 of 10 rows, distance 5, type 3) alongside those
 * coordinates, and result lists arrive through UpdateHistory1. getRebate runs on a worker thread.
 * Results are copied and handed to myhandler, which appends them to the list shared with
 * MyListadapter and refreshes the ListView. Tapping a row opens ShopsDetailActivity for that shop
 * unless its business status is 0.
 */
package com.valretec.artisan1.main.activity.artisan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.Isearch;
import com.valretec.artisan1.main.been.ActiveVo;
import com.valretec.artisan1.main.been.MateriaNearShop;
import com.valretec.artisan1.main.been.TShopVo;
import com.valretec.artisan1.main.presenter.artisan.SearchPresenter;
import com.valretec.artisan1.main.service.ImageLoaderUtil;
import com.valretec.artisan1.main.util.Constant1;
import com.valretec.artisan1.main.util.DoubleUtil;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class RebateActivity extends Activity implements Isearch,View.OnClickListener{
	private Button button;
	private ListView listview;
	private double lat;
	private double lon;
	/**
	 * A single list instance shared with MyListadapter. Rows are added to it only by myhandler,
	 * and the adapter reads it directly.
	 */
	List<ActiveVo>list;
	private MyListadapter mMyListadapter;
	public static final String LOGO_IMAGE = "/front/tshop/downLoad.do?";
	private ImageLoaderUtil imageLoaderUtil=null;
	private NumberFormat nf;
	private SearchPresenter serchPresenter;//搜索
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rebate);
		// initView must run first, because setData uses the presenter, the ListView and the list
		// that initView creates.
		initView();
		setData();
	}
	private void setData() {
		// The adapter is attached after the worker starts. Results only reach the list through a
		// main-thread message, though, and that message cannot be handled before onCreate returns,
		// so mMyListadapter is already set by then.
		new Thread(){
			public void run() {
				super.run();
				serchPresenter.getRebate();
			};
		}.start();
		mMyListadapter = new MyListadapter(RebateActivity.this, list);
		listview.setAdapter(mMyListadapter);


		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the shared list directly.
				ActiveVo activeVo = list.get(position);
				TShopVo tShopVo = activeVo.getShopVo();
				// Status 0 blocks opening the shop and shows a toast instead. Any other value
				// passes the shop id and the whole TShopVo as the extras id and shops.
				if(tShopVo.getBusinessStatus()==0){
					Toast.makeText(RebateActivity.this, "商家休息中，暂时不接受新单", Toast.LENGTH_SHORT).show();
				}else{
					Intent intent=new Intent(RebateActivity.this,ShopsDetailActivity.class);
					intent.putExtra("id", tShopVo.getId());
					intent.putExtra("shops",tShopVo);
					startActivity(intent);
				}
			}
		});
	}
	/**
	 * Keeps the reference it is given, not a copy, so rows appended to the activity's list appear
	 * after notifyDataSetChanged.
	 */
	class MyListadapter extends BaseAdapter {
		private java.util.List<ActiveVo> list;
		private LayoutInflater inflater;
		public MyListadapter(Context context1, List<ActiveVo> Llist) {
			this.inflater=LayoutInflater.from(context1);
			this.list=Llist;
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
			// The row id is simply the position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call, and convertView is not reused.
			View v=inflater.inflate(R.layout.item_collection,null);//设置绑定布局文件
			ImageView iconIg=(ImageView) v.findViewById(R.id.icon);
			TextView tvTitle=(TextView) v.findViewById(R.id.tvTitle);

			RatingBar ratingBar = (RatingBar) v.findViewById(R.id.ratingBar2);
			TextView start = (TextView) v.findViewById(R.id.start);
			TextView distributionPrice = (TextView) v.findViewById(R.id.textView10);
			//到达时间
			TextView tvArrivalTime=(TextView) v.findViewById(R.id.tvArrivalTime);
			//距离
			TextView tvDistance=(TextView) v.findViewById(R.id.tvDistance);
			//月销
			TextView monthsc = (TextView) v.findViewById(R.id.monthsc);

			//最高返积分
			TextView textView11 =(TextView) v.findViewById(R.id.textView11);
			TextView TvbusinessStatus =(TextView) v.findViewById(R.id.TvbusinessStatus);

			//id
			TextView id = (TextView) v.findViewById(R.id.id);
			//状态
			ImageView Tvstatus = (ImageView) v.findViewById(R.id.Tvstatus);
			ActiveVo activeVo = list.get(position);
			TShopVo entity = activeVo.getShopVo();

			tvTitle.setText(entity.getName());
			// Each nullable field falls back to 0 in its label, so a null start price shows the
			// start-price label followed by 0.
			if(entity.getShopScore()==null)
			{
				ratingBar.setRating(0);
			}else
			{
				ratingBar.setRating(Float.valueOf(entity.getShopScore().toString()));	
			}
			if(entity.getStartDistributionPrice()==null)
			{
				start.setText("起送价￥"+0);
			}else
			{
				start.setText("起送价￥"+entity.getStartDistributionPrice());	
			}
			if(entity.getDistributionPrice()==null)
			{
				distributionPrice.setText("配送费￥"+0);
			}else
			{
				distributionPrice.setText("配送费￥"+entity.getDistributionPrice());	
			}

			tvArrivalTime.setText(entity.getDistributionDateStr());

			if(entity.getDistance()==null)
			{
				tvDistance.setText("0"+"km");
			}else
			{
				// A known distance is rounded by DoubleUtil.getDouble1 and shown with a leading <,
				// while a null distance shows plain 0km.
				tvDistance.setText("<"+DoubleUtil.getDouble1(entity.getDistance())+"km");	
			}
			if(entity.getOrderCount()==null)
			{

				monthsc.setText("月销"+0);	
			}else
			{
				monthsc.setText("月销"+entity.getOrderCount());	
			}

			if(entity.getRebate()==null)
			{

				textView11.setText("最高返积分"+0+"%");	
			}else
			{
				textView11.setText("最高返积分"+entity.getRebate()+"%");	
			}
			TvbusinessStatus.setText(""+entity.getBusinessStatus());
			// Only status 0 changes the status icon's visibility here. Other statuses keep
			// whatever visibility the layout gives it.
			if(entity.getBusinessStatus()==0)
			{
				Tvstatus.setVisibility(View.VISIBLE);
			}
			id.setText(""+entity.getId());

			// 设置内容 
			// The arrival time is filled in but then always hidden.
			tvArrivalTime.setVisibility(View.GONE);
			// The logo URL is BASE_URL + /uploadfile/tShop/info/ + the logo value, loaded with the
			// options2 display options.
			imageLoaderUtil.loadImg(
					new StringBuffer()
					.append(Constant1.BASE_URL)
					.append("/uploadfile/tShop/info/")
					.append(entity.getLogo())
					.toString(), 
					iconIg,
					ImageLoaderUtil.options2);
			return v;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back button closes the screen.
		case R.id.button://回退
			finish();
			break;

		default:
			break;
		}}

	private void initView() {
		listview = (ListView) findViewById(R.id.listview);
		button = (Button) findViewById(R.id.button);
		button.setOnClickListener(this);
		

		serchPresenter = new SearchPresenter(this, this);

		Intent intent = getIntent();
		// Missing coordinates default to 0.
		lat = intent.getDoubleExtra("lat", 0);
		lon = intent.getDoubleExtra("lon", 0);
		
		
		// Currency formatter capped at two fraction digits.
		nf = java.text.NumberFormat.getCurrencyInstance(); 
		nf.setMaximumFractionDigits(2);
		list=new ArrayList<ActiveVo>();
		imageLoaderUtil=new ImageLoaderUtil();
	
	
	}
	/**
	 * New rows and adapter refreshes are routed through this handler so that the list and the
	 * ListView are touched only on the main thread.
	 */
	private Handler myhandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// The cast is unchecked. UpdateHistory1 is the sender of what=1 here, and it
				// always passes an ArrayList of ActiveVo.
				list.addAll((List<ActiveVo>) msg.obj);
				mMyListadapter.notifyDataSetChanged();
			default:
				break;
			}
		};
	};
	@Override
	public String getSearchKey() {
		
		return null;
	}
	@Override
	public Integer getPageNumber() {
		
		// Only the first page of up to 10 rows is requested, so results are never paged further.
		return 1;
	}
	@Override
	public Integer getPageLenght() {
	
		return 10;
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
		
		// A fixed search radius of 5, used together with the intent's lat and lon.
		return (double) 5;
	}
	@Override
	public String getOrder() {
	
		// Order, desc, feature and type are fixed: order "1", desc 0, feature 1 and type 3.
		return String.valueOf(1);
	}
	@Override
	public Integer desc() {
		
		return 0;
	}
	@Override
	public Integer getfeature() {
		
		return 1;
	}
	@Override
	public Integer getTypeId() {
	
		return 3;
	}
	/**
	 * This callback and UpdateHistory do nothing here. Rows arrive only through UpdateHistory1.
	 */
	@Override
	public void UpdateUIhot(Integer typeId, String typeName, Integer number) {

	}
	@Override
	public void UpdateHistory(List<MateriaNearShop> mylist) {

	}
	/**
	 * The copy is made before posting, so later changes the caller makes to mylist do not alter
	 * what the handler appends.
	 */
	@Override
	public void UpdateHistory1(List<ActiveVo> mylist) {
		// Results are appended, not replaced, so repeated calls accumulate rows. They are
		// appended by myhandler, on the main thread.
		myhandler.obtainMessage(1, new ArrayList<ActiveVo>(mylist)).sendToTarget();

	}

}
