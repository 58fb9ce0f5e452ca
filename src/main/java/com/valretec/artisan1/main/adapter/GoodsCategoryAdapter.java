/*
 * Binds a list of untyped rows, each expected to be a Map of shop fields, into recycled list rows
 * that show name, rating, minimum order price, delivery fee, arrival time, distance, monthly
 * sales, rebate, status, an id and a logo loaded from the server. getView inflates a row once,
 * caches its child views in a ViewHolder kept as the view's tag, and rebinds from the map at that
 * position on every call. A field is written only when its key is present, so a recycled row keeps
 * the previous shop's text for any key the current map lacks. Null or non-map entries leave the
 * row as it was.
 */
package com.valretec.artisan1.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.util.Constant;
import com.valretec.artisan1.main.util.DoubleUtil;
import com.valretec.artisan1.main.util.ImageLoaderUtil;

import java.text.NumberFormat;
import java.util.List;
import java.util.Map;

/**品类
 * ListViewAdapter
 *
 */
public class GoodsCategoryAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Backing rows, read by index in every adapter call; getView casts each entry to Map<String,
	 * Object>.
	 */
	private List list;
	private ImageLoaderUtil mImageLoaderUtil;
	private NumberFormat nf ;
	/**
	 * Path and query prefix placed between Constant.BASE_URL and the fileName parameter when logo
	 * URLs are built.
	 */
	String LOGO_IMAGE = "/front/tshop/downLoad.do?";

	public GoodsCategoryAdapter(Context context, List list) {
		super();
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		mImageLoaderUtil = new ImageLoaderUtil(context);
		nf = NumberFormat.getCurrencyInstance();
		nf.setMaximumFractionDigits(2);
	}

	@Override
	public int getCount() {
		// The list must be non-null; its size is the row count.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change when rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row inflates the layout and looks up its views; a recycled row reuses the
		// holder saved in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_collection, null);
			holder.iconIg = (ImageView) convertView
					.findViewById(R.id.icon);
			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.tvTitle);
			holder.rb = (RatingBar) convertView.findViewById(R.id.ratingBar2);
			holder.start = (TextView) convertView
					.findViewById(R.id.start);  //起送标准
			holder.cost = (TextView) convertView
					.findViewById(R.id.textView10);  //配送费
			holder.tvArrivalTime = (TextView) convertView
					.findViewById(R.id.tvArrivalTime);  //送达时间
			holder.tvDistance = (TextView) convertView
					.findViewById(R.id.tvDistance);  //距离
			holder.textView8 = (TextView) convertView
					.findViewById(R.id.monthsc);     //月销
			holder.textView11 = (TextView) convertView
					.findViewById(R.id.textView11);  //最高返积分
			holder.TvbusinessStatus = (TextView) convertView
					.findViewById(R.id.TvbusinessStatus);
			holder.id = (TextView) convertView.findViewById(R.id.id);//商铺id
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each bind reads the map again because a recycled view may have shown another shop
		// before.
		Object object = this.list.get(position);
		if (object != null) {
			if (object instanceof Map<?, ?>) {
				@SuppressWarnings("unchecked")
				Map<String, Object> map =  (Map<String, Object>) object;
				if (map.containsKey("name") && map.get("name") !=null) {
					holder.tvTitle.setText(map.get("name").toString());
				}
				if (map.containsKey("shopScore") && map.get("shopScore") != null) {
					String mess = map.get("shopScore").toString();
					// The score sets the rating shown and must be a numeric string such as "4.5";
					// a non-numeric value makes parseFloat throw NumberFormatException.
					holder.rb.setRating(Float.parseFloat(mess)); //评分序号
				}
				// A present key with a null value falls back to 0, e.g. a null
				// startDistributionPrice shows 起送价￥0; an absent key leaves the old text in place.
				if (map.containsKey("startDistributionPrice")) {
					if (map.get("startDistributionPrice") == null) {
						holder.start.setText("起送价￥0");
					}else{
						holder.start.setText("起送价￥"+ map.get("startDistributionPrice").toString());
					}
				}
				if (map.containsKey("distributionPrice")) {
					if (map.get("distributionPrice") == null) {
						holder.cost.setText("配送费￥0");
					}else{
						holder.cost.setText("配送费￥"+ map.get("distributionPrice").toString());
					}
				}
				if (map.containsKey("reciveTime") && map.get("reciveTime") != null) {
					holder.tvArrivalTime.setText(map.get("reciveTime").toString());
				}
				if (map.containsKey("distance")) {
					if (map.get("distance") == null) {
						holder.tvDistance.setText("0km");
					}else{
						// distance is parsed from its string form and passed through
						// DoubleUtil.getDouble1 before being shown after "<", so a non-numeric
						// value throws NumberFormatException from Double.valueOf.
						double distanc = Double.valueOf(map.get("distance").toString());
						holder.tvDistance.setText("<"+DoubleUtil.getDouble1(distanc)+ "km");
					}
				}
				if (map.containsKey("orderCount")) {
					if (map.get("orderCount") == null) {
						holder.textView8.setText("月销0");
					}else{
						holder.textView8.setText("月销"+ map.get("orderCount").toString());
					}
				}
				if (map.containsKey("rebate")) {
					if (map.get("rebate") == null) {
						holder.textView11.setText("最高返积分0%");
					}else{
						holder.textView11.setText("最高返积分"+ map.get("rebate").toString()+"%");
					}
				}
				if (map.containsKey("businessStatus")) {
					// businessStatus is written without a null check, so when the key is present
					// it must map to a non-null value.
					holder.TvbusinessStatus.setText(map.get("businessStatus").toString());
				}
				if (map.containsKey("id")) {
					// The comparison is against the String "0", so only a string value hides the
					// id; an Integer 0 would be shown.
					if (map.get("id") == null || map.get("id").equals("0")) {
						holder.id.setVisibility(View.INVISIBLE);
					}else{
						holder.id.setVisibility(View.VISIBLE);
						holder.id.setText(map.get("id").toString());
					}
				}
				//商家Logo
				if (map.containsKey("logo") && map.get("logo")!=null) {
					// The URL is BASE_URL, then LOGO_IMAGE, then fileName= and the logo value;
					// e.g. logo "a.png" ends in downLoad.do?fileName=a.png. Without a logo the
					// image view keeps whatever a recycled row loaded.
					StringBuffer buffer = new StringBuffer();
					buffer.append(Constant.BASE_URL);
					buffer.append(LOGO_IMAGE);
					buffer.append("fileName=");
					buffer.append(map.get("logo").toString());
					String imgCaogouUrl = buffer.toString();
					mImageLoaderUtil.loadImg(imgCaogouUrl, holder.iconIg,
							ImageLoaderUtil.options2);
				}
			}
		}

		return convertView;
	}

	/**
	 * Per-row cache of child views, stored as the row's tag so findViewById runs only when a row
	 * is first inflated.
	 */
	class ViewHolder {
		ImageView iconIg;
		ImageView backImg;
		TextView tvTitle;
		RatingBar rb;
		TextView tvArrivalTime;
		TextView start;
		TextView cost;
		TextView tvDistance;
		TextView textView8;
		TextView textView11;
		TextView TvbusinessStatus;
		TextView id;
		TextView active;
		TextView sales;

	}

}
