/*
 * Binds ExchangeReply entries to rows from item_reply, showing the replier's name and portrait,
 * the formatted answer time and the answer text. Views are looked up once into a ViewHolder stored
 * as the row's tag and reused when the row is recycled, and a null list is treated as empty. The
 * plain Context it takes is used only to inflate rows.
 */
package com.valretec.artisan1.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.been.ExchangeReply;
import com.valretec.artisan1.main.http.AccountService;
import com.valretec.artisan1.main.util.DateUtil;
import com.valretec.artisan1.main.util.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName ExchangeReplyAdapter
 * @Description 将回复信息绑定到ListView
 */
public class ExchangeReplyAdapter extends BaseAdapter {
	
	/**
	 * 显示的数据集合
	 */
	private List<ExchangeReply> itemList = null;
	
	/**
	 * 当前数据项
	 */
	private ExchangeReply currentItem = null;

	/**
	 * 上下文
	 */
	private Context context = null;
	
	private ImageLoaderUtil imageLoaderUtil = null;
	
	/**
	 * The list starts empty, so getCount returns 0 until setItemList is called.
	 */
	public ExchangeReplyAdapter(Context context) {
		this.context = context;
		this.itemList = new ArrayList<ExchangeReply>();
		this.imageLoaderUtil = new ImageLoaderUtil();
	}
	
	/**
	 * Stores the caller's list reference without copying; the caller triggers notifyDataSetChanged
	 * to redraw.
	 */
	public void setItemList(List<ExchangeReply> itemList) {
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
			
		// Only a newly inflated row pays for the four findViewById lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_reply, null);
			holder = new ViewHolder();
			holder.imgPortrait = (ImageView) convertView.findViewById(R.id.imgPortrait);
			holder.txtTime = (TextView) convertView.findViewById(R.id.txtTime);
			holder.txtContent = (TextView) convertView.findViewById(R.id.txtContent);
			holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// A position beyond the list leaves the row as it was last bound.
		if (itemList != null && itemList.size() > position) {
			currentItem = itemList.get(position);
			
			String name = currentItem.getRealName() == null ? "" : currentItem.getRealName();
			holder.txtName.setText(name);
			
			// A null name is turned into "" so that a single isEmpty check selects the bundled
			// drawable for both the missing and the empty case.
			String headImage = currentItem.getHeadImg() == null ? "" : currentItem.getHeadImg();
			if (TextUtils.isEmpty(headImage)) {
				imageLoaderUtil.loadImg(new StringBuffer().append("drawable://").append(R.drawable.x_img_profile).toString(), holder.imgPortrait, ImageLoaderUtil.optionsBig);
			} else {
				imageLoaderUtil.loadImg(new StringBuffer().append(AccountService.URL_GET_PORTRAIT).append(headImage).toString(), holder.imgPortrait, ImageLoaderUtil.optionsBig);
			}
			
			// The stored answer time is converted by DateUtil.utc2FormatDate using the
			// SDF_YYYYMMDDHHMMSS pattern.
			String answerDate = DateUtil.utc2FormatDate(currentItem.getAnswerDate(), DateUtil.SDF_YYYYMMDDHHMMSS); 
			holder.txtTime.setText(answerDate);
			
			// A missing answer shows as empty text, which also clears a recycled row's earlier
			// content.
			String answerContent = currentItem.getAnswerContent() == null ? "" : currentItem.getAnswerContent();
			holder.txtContent.setText(answerContent);
		}
		
		return convertView;
	}
	
	class ViewHolder {
		public ImageView imgPortrait;
		public TextView txtName;
		public TextView txtTime;
		public TextView txtContent;
	}
}
