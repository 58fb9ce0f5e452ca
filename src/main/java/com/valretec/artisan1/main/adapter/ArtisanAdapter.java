/*
 * Binds a list of Artisan records to rows inflated from item_artisan, and reuses each row's views
 * through a ViewHolder stored as the row's tag. The owning screen supplies data with setItemList,
 * and getCount and getItem treat a null list as empty. getView fills the row from the item at the
 * requested position: portrait, name, category names, code, service count, agreement label and a
 * distance label.
 */
package com.valretec.artisan1.main.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.been.Artisan;
import com.valretec.artisan1.main.http.AccountService;
import com.valretec.artisan1.main.util.CategoryUtil;
import com.valretec.artisan1.main.util.ImageLoaderUtil;
import com.valretec.artisan1.main.util.NumFormatUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName ArtisanAdapter
 * @Description 将师傅信息绑定到ListView
 */
public class ArtisanAdapter extends BaseAdapter {

	/**
	 * 显示的数据集合
	 */
	private List<Artisan> itemList = null;
	
	/**
	 * 当前数据项
	 */
	private Artisan currentItem = null;
	
	/**
	 * 分类名称
	 */
	private String categoryName = null;

	/**
	 * 上下文
	 */
	private Activity context = null;

	/**
	 * One loader per adapter, shared by every row's portrait request.
	 */
	private ImageLoaderUtil imageLoaderUtil = null;

	/**
	 * The list starts empty, so the adapter can be attached before data arrives; the Activity is
	 * kept to inflate rows and to resolve category names and strings.
	 */
	public ArtisanAdapter(Activity context) {
		this.context = context;
		this.itemList = new ArrayList<Artisan>();
		this.imageLoaderUtil = new ImageLoaderUtil();
	}
	
	/**
	 * Stores the caller's list reference as given; nothing is redrawn until the caller triggers
	 * notifyDataSetChanged.
	 */
	public void setItemList(List<Artisan> itemList) {
		this.itemList = itemList;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	@Override
	public int getCount() {
		return itemList != null ? itemList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return itemList != null ? itemList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// A row is inflated only when the list has no view to recycle; its child views are looked
		// up once and cached in the tag, so later binds skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_artisan, null);
			holder = new ViewHolder();
			holder.imgPortrait = (ImageView) convertView.findViewById(R.id.imgPortrait);
			holder.txtName = (TextView) convertView.findViewById(R.id.txtName);

			holder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingBar);
			holder.txtCategory = (TextView) convertView.findViewById(R.id.txtCategory);
			holder.txtArtisanCode = (TextView) convertView.findViewById(R.id.txtArtisanCode);
			holder.txtDistance = (TextView) convertView.findViewById(R.id.txtDistance);
			holder.txtAgreement =  (TextView)convertView.findViewById(R.id.txtAgreement);
			holder.txtServiceTimes =  (TextView)convertView.findViewById(R.id.txtServiceTimes);
			holder.txtWages=(TextView) convertView.findViewById(R.id.txtWages);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The bounds check guards against a position beyond the current list; in that case the row
		// is returned with whatever it showed last.
		if (itemList != null && itemList.size() > position) {
			currentItem = itemList.get(position);
			
			if (currentItem.getHeadImgSmall() != null) {
				// 加载图片
				imageLoaderUtil.loadImg(new StringBuffer().append(AccountService.URL_GET_PORTRAIT).append(currentItem.getHeadImgSmall()).toString(), holder.imgPortrait,
						ImageLoaderUtil.optionsBig);
			} else {
				imageLoaderUtil.loadImg(new StringBuffer().append("drawable://").append(R.drawable.x_img_profile).toString(), holder.imgPortrait, ImageLoaderUtil.optionsBig);
			}
			
			String realName = currentItem.getRealName() == null ? "" : currentItem.getRealName();
			holder.txtName.setText(realName);
			
			String categoryName = CategoryUtil.idList2NameSet(context, currentItem.getCategoryIds());
			holder.txtCategory.setText(categoryName);
			
			String artisanCode = currentItem.getArtisanCode() == null ? "" : currentItem.getArtisanCode();
			holder.txtArtisanCode.setText("工号："+artisanCode);
			
			// A missing count shows as "0" rather than blank.
			String serviceTimes = currentItem.getServiceTimes() == null ? "0" : currentItem.getServiceTimes()+"";
			holder.txtServiceTimes.setText(serviceTimes);
			
			// The null check must come first, because comparing a null Integer with 1 unboxes it
			// and throws NullPointerException. Only the value 1 shows the label; any other value
			// clears it, so a recycled row loses stale text.
			if (currentItem.getAgreement() != null && currentItem.getAgreement() == 1) {
				holder.txtAgreement.setText(context.getString(R.string.agresment));
			} else {
				holder.txtAgreement.setText("");
			}
			
			// A missing distance counts as 0 and so takes the metre branch. Values are labelled as
			// kilometres: above 500 gives ">500km"; below 1 is multiplied by 1000, so 0.35 becomes
			// 350 before DF_INT_1 formats it between "<" and "m"; from 1 to 500 DF_DOUBLE_2
			// formats it before "km".
			double distance = currentItem.getDistance() == null ? 0 : currentItem.getDistance();
			if (distance > 500) {
				holder.txtDistance.setText(">500km");
			} else if(distance < 1){
				holder.txtDistance.setText(new StringBuffer().append("<").append(NumFormatUtil.DF_INT_1.format(distance * 1000)).append("m").toString());
			} else {
				holder.txtDistance.setText(new StringBuffer().append("<").append(NumFormatUtil.DF_DOUBLE_2.format(distance)).append("km").toString());
			}
			
		}

		return convertView;
	}

	/**
	 * Cached child views of one inflated row, reattached through getTag when the row is recycled.
	 */
	class ViewHolder {
		public ImageView imgPortrait;
		public TextView txtName;
		public RatingBar ratingBar;
		public TextView txtCategory;
		public TextView txtArtisanCode;
		public TextView txtDistance;
		public TextView txtAgreement;
		public TextView txtServiceTimes;
		public TextView txtWages;
		
	}
}
