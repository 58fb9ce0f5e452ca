/*
 * Shows ReturnTeam entries as rows from item_project_end and routes each row's buttons to an
 * IEndProjectView callback. setList swaps in a new list together with an int state. getCount,
 * getItem and getView read the list with no null check, so it must never be null. Each getView
 * call rebinds counts, age, name, portrait and up to three category names, then registers fresh
 * click listeners. The like and dislike buttons pass the entry's customer id as a string, and the
 * bid button hands its own view, tagged with the ReturnTeam, to showPoupWindow.
 */
package com.valretec.artisan1.main.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IEndProjectView;
import com.valretec.artisan1.main.been.ReturnTeam;
import com.valretec.artisan1.main.http.AccountService;
import com.valretec.artisan1.main.util.CategoryUtil;
import com.valretec.artisan1.main.util.ImageLoaderUtil;

import java.util.ArrayList;

public class EndProjectAdapter extends BaseAdapter {


	/**
	 * 上下文
	 */
	private Activity activity = null;
	/**
	 * listview数据集合
	 */
	private ArrayList<ReturnTeam> list;
	
	private int state = 0;

	private ImageLoaderUtil imageLoaderUtil;
	
	/**
	 * Receives the like, dislike and bid actions; it is set once in the constructor.
	 */
	private IEndProjectView iEndProjectView;

	/**
	 * The list starts empty, so getCount works before setList is first called.
	 */
	public EndProjectAdapter(Activity activity,IEndProjectView iEndProjectView) {
		this.activity = activity;
		list = new ArrayList<ReturnTeam>();
		this.iEndProjectView = iEndProjectView;
		imageLoaderUtil = new ImageLoaderUtil();
	}

	
	/**
	 * Returns the adapter's own list rather than a copy, so a caller's changes to it are what the
	 * adapter reads on its next bind.
	 */
	public ArrayList<ReturnTeam> getList() {
		return list;
	}

	/**
	 * Replaces the list reference and the state together. Passing null would make getCount throw,
	 * because it calls size() without a check.
	 */
	public void setList(ArrayList<ReturnTeam> list,int state) {
		this.list = list;
		this.state = state;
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
	/**
	 * 绑定数数据
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		
		// The entry is read before any view work, so a position outside the list throws before a
		// row is inflated.
		final ReturnTeam returnTeam = list.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_project_end, null);
			viewHolder = new ViewHolder();
			viewHolder.btnBid = (Button) convertView.findViewById(R.id.btnBid);
			viewHolder.txtName = (TextView) convertView.findViewById(R.id.txtName);
			viewHolder.txtWorkYears = (TextView) convertView.findViewById(R.id.txtWorkYears);
			viewHolder.txtBid = (TextView) convertView.findViewById(R.id.txtBid);
			viewHolder.txtPraise = (TextView) convertView.findViewById(R.id.txtPraise);
			viewHolder.txtBad = (TextView) convertView.findViewById(R.id.txtBad);
			viewHolder.txtDistance = (TextView) convertView.findViewById(R.id.txtDistance);
			viewHolder.txtWorkYear = (TextView) convertView.findViewById(R.id.txtWorkYear);
			viewHolder.txtWork1 = (TextView) convertView.findViewById(R.id.txtWork1);
			viewHolder.txtWork2 = (TextView) convertView.findViewById(R.id.txtWork2);
			viewHolder.txtWork3 = (TextView) convertView.findViewById(R.id.txtWork3);
			viewHolder.imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon);
			viewHolder.tellPhome = (TextView)convertView.findViewById(R.id.tellPhome);
			viewHolder.btnZan = (Button) convertView.findViewById(R.id.btnZan);
			viewHolder.btnCai = (Button) convertView.findViewById(R.id.btnCai);
			viewHolder.img_call = (Button) convertView.findViewById(R.id.img_call);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Both counts are written on every bind, so a recycled row always shows the current
		// entry's numbers.
		viewHolder.txtPraise.setText(String.valueOf(returnTeam.getLikes()));
		viewHolder.txtBad.setText(String.valueOf(returnTeam.getNoLikes()));
		
		// Age, name and image are written when present; otherwise the text is cleared and the image
		// set to the empty placeholder, so a recycled row does not keep the previous item's.
		if (returnTeam.getAge()!=0) {
			viewHolder.txtWorkYear.setText(String.valueOf(returnTeam.getAge()));
		} else {
			viewHolder.txtWorkYear.setText("");
		}
		if (returnTeam.getRealName()!=null) {
			viewHolder.txtName.setText(returnTeam.getRealName());
		} else {
			viewHolder.txtName.setText("");
		}
		if (returnTeam.getHeadImg()!=null) {
			viewHolder.txtName.setText(returnTeam.getRealName());
			imageLoaderUtil.loadImg(new StringBuffer().append(AccountService.URL_GET_PORTRAIT).append(returnTeam.getHeadImg()).toString(), viewHolder.imgIcon, ImageLoaderUtil.options3);
			
		} else {
			imageLoaderUtil.loadImg(null, viewHolder.imgIcon, ImageLoaderUtil.options3);
		}
		// All three category slots are cleared first, so a recycled row keeps no leftover labels.
		// For example, an entry with one category bound after one with three leaves txtWork2 and
		// txtWork3 blank.
		viewHolder.txtWork1.setText("");
		viewHolder.txtWork2.setText("");
		viewHolder.txtWork3.setText("");
		if (returnTeam.getCategoryIds()!=null) {
			String ss=CategoryUtil.idList2NameSet(this.activity, returnTeam.getCategoryIds());
			// The name string is split on commas and spread over the slots. Two names such as
			// "A,B" fill txtWork1 and txtWork2; four or more names show only the first three.
			String[] arrayName=ss.split(",");
			if (arrayName.length==1) {
				viewHolder.txtWork1.setText(arrayName[0]);
			}
			if (arrayName.length==2) {
				viewHolder.txtWork1.setText(arrayName[0]);
				viewHolder.txtWork2.setText(arrayName[1]);
			}
			if (arrayName.length>=3) {
				viewHolder.txtWork1.setText(arrayName[0]);
				viewHolder.txtWork2.setText(arrayName[1]);
				viewHolder.txtWork3.setText(arrayName[2]);
			}
		}
		
		//赞
		viewHolder.btnZan.setTag(Integer.valueOf(returnTeam.getCustomerId()));
		// The customer id is boxed as an Integer and stored as the button's tag, so the listener
		// reads the id of whichever entry the recycled button currently shows rather than a
		// captured one.
		viewHolder.btnZan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unboxes the tag and turns it back into a string for the view callback.
				iEndProjectView.onZan(String.valueOf(((Integer)v.getTag()).intValue()));
			}
		});
		
		//踩
		viewHolder.btnCai.setTag(Integer.valueOf(returnTeam.getCustomerId()));
		viewHolder.btnCai.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				iEndProjectView.onCai(String.valueOf(((Integer)v.getTag()).intValue()));
			}
		});
		
		//抢标
		viewHolder.btnBid.setTag(returnTeam);
		// The bid button carries the whole ReturnTeam as its tag. showPoupWindow receives the
		// button itself, so the entry can be read back from it with getTag.
		viewHolder.btnBid.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				iEndProjectView.showPoupWindow(v);
			}
		});
		
		return convertView;
	}
	
	/**
	 * Cached lookups for one inflated item_project_end row, reused when the row is recycled.
	 */
	class ViewHolder {
		//5星评价
		ImageView img_stars1;
		ImageView img_stars2;
		ImageView img_stars3;
		ImageView img_stars4;
		ImageView img_stars5;
		ImageView imgIcon;
		Button btnDissatisfied;
		Button btnBid;
		TextView txtName;
		TextView txtFightTeam;
		TextView txtWorkYears;
		TextView txtBid;
		TextView tellPhome;
		//赞
		Button btnZan;
		TextView txtPraise;
		//踩
		Button btnCai;
		TextView txtBad;
		TextView txtDistance;
		TextView txtWorkYear;
		TextView txtWork1;
		TextView txtWork2;
		TextView txtWork3;
		Button img_call;
	}

}
