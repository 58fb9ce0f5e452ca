/*
 * Binds each team entry of a project to a row of my_project_iteam02 showing its category, its
 * daily reward and up to three member avatars loaded through ImageLoaderUtil. The row's tag holds
 * the FightTeamVo itself, which the nested item-click listener in LaunchTeamAdapter reads to learn
 * which entry was tapped.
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
import com.valretec.artisan1.main.been.FightTeamVo;
import com.valretec.artisan1.main.http.AccountService;
import com.valretec.artisan1.main.util.ImageLoaderUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class LaunchAdapter extends BaseAdapter {
	Gson gson = new Gson();
	/**
	 * Shared across rows and overwritten each time a row is bound.
	 */
	private List<String> imgHeadTop3list;
	String noHeadImg = null;
	private ImageLoaderUtil imageLoaderUtil = null;
	private Activity context = null;
	private ArrayList<FightTeamVo> list;

	public LaunchAdapter(Activity context) {
		this.context = context;
		list = new ArrayList<FightTeamVo>();
		imageLoaderUtil = new ImageLoaderUtil();

	}

	/**
	 * Replaces the list by reference without notifying. LaunchTeamAdapter sets this adapter on its
	 * list view again after each call, so the nested list redraws.
	 */
	public void setList(ArrayList<FightTeamVo> list) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final FightTeamVo fightTeamVo = list.get(position);
		// Only the inflating happens inside this branch; every row, recycled or new, is bound below.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.my_project_iteam02, null);
		}
		// A fresh holder is built and every view is looked up on each call, recycled or not, since
		// the row's tag holds the FightTeamVo rather than a holder.
		final ViewHolder holder = new ViewHolder();
		holder.txtCategory = (TextView) convertView
				.findViewById(R.id.txtCategory);
		holder.txtPrice = (TextView) convertView
				.findViewById(R.id.txtPrice);
		holder.headportrait01 = (ImageView) convertView
				.findViewById(R.id.headportrait01);
		holder.headportrait02 = (ImageView) convertView
				.findViewById(R.id.headportrait02);
		holder.headportrait03 = (ImageView) convertView
				.findViewById(R.id.headportrait03);
		holder.txtCategory.setText(fightTeamVo.getFightCategoryName());
		// A null reward and the literal "面议" both show "面议"; any other value gets the per-day
		// suffix, so "150" reads "150元/天".
		if (fightTeamVo.getRewardArtisan() != null) {
			if (fightTeamVo.getRewardArtisan().equals("面议")) {
				holder.txtPrice.setText(fightTeamVo.getRewardArtisan());
			} else {
				holder.txtPrice.setText(fightTeamVo.getRewardArtisan()
						+ "元/天");
			}
		} else {
			holder.txtPrice.setText("面议");
		}
		imgHeadTop3list = fightTeamVo.getImgHeadTop3();
		String picPath1 = "";
		String picPath2 = "";
		String picPath3 = "";
		// Only the first three paths are copied. With fewer entries the remaining paths stay empty
		// and their avatars are hidden below.
		if (imgHeadTop3list != null && imgHeadTop3list.size() > 0) {
			for (int i = 0; i < imgHeadTop3list.size(); i++) {
				if (i == 0) {
					picPath1 = imgHeadTop3list.get(i);
				} else if (i == 1) {
					picPath2 = imgHeadTop3list.get(i);
				} else if (i == 2) {
					picPath3 = imgHeadTop3list.get(i);
				}
			}
		}

		// A path of "noHeadImg" or an empty path hides the avatar. Otherwise the avatar is shown
		// and loaded from AccountService.URL_HEAD_TOP_3 plus the path. Hiding matters on recycled
		// rows, which would otherwise keep a previous entry's image.
		if (picPath1.equals("noHeadImg") || TextUtils.isEmpty(picPath1)) {
			holder.headportrait01.setVisibility(View.GONE);

		} else {
			holder.headportrait01.setVisibility(View.VISIBLE);
			imageLoaderUtil.loadImg(AccountService.URL_HEAD_TOP_3
					+ picPath1, holder.headportrait01,
					ImageLoaderUtil.options3);
		}

		if (picPath2.equals("noHeadImg") || TextUtils.isEmpty(picPath2)) {
			holder.headportrait02.setVisibility(View.GONE);
		} else {
			if (picPath2 != "noHeadImg") {
				holder.headportrait02.setVisibility(View.VISIBLE);
				imageLoaderUtil.loadImg(AccountService.URL_HEAD_TOP_3
						+ picPath2, holder.headportrait02,
						ImageLoaderUtil.options3);
			} else {
				holder.headportrait02.setVisibility(View.GONE);
			}
		}
		if (picPath3.equals("noHeadImg") || TextUtils.isEmpty(picPath3)) {
			holder.headportrait03.setVisibility(View.GONE);
		} else {
			if (picPath3 != "noHeadImg") {
				holder.headportrait03.setVisibility(View.VISIBLE);
				imageLoaderUtil.loadImg(AccountService.URL_HEAD_TOP_3
						+ picPath3, holder.headportrait03,
						ImageLoaderUtil.options3);
			} else {
				holder.headportrait03.setVisibility(View.GONE);
			}
		}

		// The nested click listener in LaunchTeamAdapter casts this tag back to FightTeamVo, so
		// the tag must be the entry for this position.
		convertView.setTag(fightTeamVo);

		return convertView;

	}

	class ViewHolder {
		TextView txtCategory;
		TextView txtPrice;
		ImageView headportrait01, headportrait02, headportrait03;
		FightTeamVo fightTeamVo;
	}

}
