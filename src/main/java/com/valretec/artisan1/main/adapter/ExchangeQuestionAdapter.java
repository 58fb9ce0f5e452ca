/*
 * Binds ExchangeQuestion entries to rows from item_ask, showing the asker's portrait and name, the
 * formatted creation time, technology category, title and up to three attached pictures. Rows are
 * recycled through a ViewHolder tag, and a null list counts as empty. For each bound row, the
 * picture file names are taken from the question's image list into three slots. Each slot's
 * ImageView is hidden when its slot is empty; otherwise it is shown and loaded from the
 * question-picture URL followed by the file name.
 */
package com.valretec.artisan1.main.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.been.ExchangeImg;
import com.valretec.artisan1.main.been.ExchangeQuestion;
import com.valretec.artisan1.main.http.AccountService;
import com.valretec.artisan1.main.http.ExchangeService;
import com.valretec.artisan1.main.util.DateUtil;
import com.valretec.artisan1.main.util.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName ExchangeQuestionAdapter
 * @Description 将问题信息绑定到ListView
 */
public class ExchangeQuestionAdapter extends BaseAdapter {
	
	/**
	 * 显示的数据集合
	 */
	private List<ExchangeQuestion> itemList = null;
	
	/**
	 * 当前数据项
	 */
	private ExchangeQuestion currentItem = null;

	/**
	 * 上下文
	 */
	private Activity context = null;
	
	/**
	 * One loader per adapter, used for both portraits and question pictures.
	 */
	private ImageLoaderUtil imageLoaderUtil = null;
	
	/**
	 * Holds the image list of the question bound last; it is overwritten on every getView call and
	 * read only within that call.
	 */
	private List<ExchangeImg>  exchangeImgList = null;

	
	/**
	 * The list starts empty, so the adapter can be set on a list before any questions are loaded.
	 */
	public ExchangeQuestionAdapter(Activity context) {
		this.context = context;
		this.itemList = new ArrayList<ExchangeQuestion>();
		this.imageLoaderUtil = new ImageLoaderUtil();
	}
	
	/**
	 * Stores the caller's list reference as given; the caller triggers notifyDataSetChanged to
	 * redraw.
	 */
	public void setItemList(List<ExchangeQuestion> itemList) {
		this.itemList = itemList;
	}

	@Override
	public int getCount() {
		return itemList != null ? itemList.size():0;
	}

	@Override
	public Object getItem(int position) {
		return itemList != null ? itemList.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
			
		// Views are looked up only for a newly inflated row; a recycled row gets them back from
		// its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_ask, null);
			holder = new ViewHolder();
			holder.imgPortrait = (ImageView) convertView.findViewById(R.id.imgPortrait);
			holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
			holder.txtTime = (TextView) convertView.findViewById(R.id.txtTime);
			holder.txtCategory = (TextView) convertView.findViewById(R.id.txtCategory);
			holder.txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
			holder.imgAsk1 = (ImageView) convertView.findViewById(R.id.imgAsk1);
			holder.imgAsk2 = (ImageView) convertView.findViewById(R.id.imgAsk2);
			holder.imgAsk3 = (ImageView) convertView.findViewById(R.id.imgAsk3);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Positions beyond the list are skipped, so such a row is returned as it was last bound.
		if (itemList != null && itemList.size() > position) {
			currentItem = itemList.get(position);
			
			String headImgName = currentItem.getHeadImg() == null ? "" : currentItem.getHeadImg();
			// 加载图片
			if (TextUtils.isEmpty(headImgName)) {
				imageLoaderUtil.loadImg(new StringBuffer().append("drawable://").append(R.drawable.x_img_profile).toString(), holder.imgPortrait, ImageLoaderUtil.optionsBig);
			} else {
				imageLoaderUtil.loadImg(new StringBuffer().append(AccountService.URL_GET_PORTRAIT).append(headImgName).toString(), holder.imgPortrait, ImageLoaderUtil.optionsBig);
			}
			
			String realName = currentItem.getRealName() == null ? "" : currentItem.getRealName();
			holder.txtName.setText(realName);
			
			// The stored creation time is converted by DateUtil.utc2FormatDate using the
			// SDF_YYYYMMDDHHMMSS pattern.
			String createDate = DateUtil.utc2FormatDate(currentItem.getCreateDate(), DateUtil.SDF_YYYYMMDDHHMMSS); 
			holder.txtTime.setText(createDate);
			
			String technologyCategory = currentItem.getTechnologyCategory() == null ? "" : currentItem.getTechnologyCategory();
			holder.txtCategory.setText(technologyCategory);
			
			String title = currentItem.getTitle() == null ? "" : currentItem.getTitle();
			holder.txtTitle.setText(title);
			
			// Slots start as null on each call, so a question with fewer pictures leaves the later
			// slots empty and their views hidden.
			String imgName1 = null;
			String imgName2 = null;
			String imgName3 = null;
			exchangeImgList = currentItem.getImages();
			if (exchangeImgList!=null && exchangeImgList.size()>0) {
				// Only indexes 0 to 2 are kept: a list of five images fills three slots, and the
				// last two are passed over.
				for(int j = 0; j < exchangeImgList.size(); j++) {
					if (j == 0) {
						imgName1 = exchangeImgList.get(j).getFileName();
					} else if (j == 1) {
						imgName2 =  exchangeImgList.get(j).getFileName();
					} else if (j == 2) {
						imgName3 =  exchangeImgList.get(j).getFileName();
					}
				}
			}
			// 加载图片
			if (TextUtils.isEmpty(imgName1)) {
				// Visibility is set in both branches because rows are recycled. A slot hidden for
				// one question must be shown again when the row is bound to a question that has
				// that picture.
				holder.imgAsk1.setVisibility(View.GONE);
			} else {
				holder.imgAsk1.setVisibility(View.VISIBLE);
				imageLoaderUtil.loadImg(new StringBuffer().append(ExchangeService.URL_GET_ASK_PIC).append(imgName1).toString(), holder.imgAsk1, ImageLoaderUtil.optionsBig);
			}
			
			// 加载图片
			if (TextUtils.isEmpty(imgName2)) {
				holder.imgAsk2.setVisibility(View.GONE);
			} else {
				holder.imgAsk2.setVisibility(View.VISIBLE);
				imageLoaderUtil.loadImg(new StringBuffer().append(ExchangeService.URL_GET_ASK_PIC).append(imgName2).toString(), holder.imgAsk2, ImageLoaderUtil.optionsBig);
			}
			
			// 加载图片
			if (TextUtils.isEmpty(imgName3)) {
				holder.imgAsk3.setVisibility(View.GONE);
			} else {
				holder.imgAsk3.setVisibility(View.VISIBLE);
				imageLoaderUtil.loadImg(new StringBuffer().append(ExchangeService.URL_GET_ASK_PIC).append(imgName3).toString(), holder.imgAsk3, ImageLoaderUtil.optionsBig);
			}
		}
		
		return convertView;
	}
	
	/**
	 * Cached child views of one item_ask row, reused through the row's tag.
	 */
	class ViewHolder {
		public ImageView imgPortrait;
		public TextView txtName;
		public TextView txtTime;
		public TextView txtCategory;
		public TextView txtTitle;
		public ImageView imgAsk1;
		public ImageView imgAsk2;
		public ImageView imgAsk3;
	}
}
