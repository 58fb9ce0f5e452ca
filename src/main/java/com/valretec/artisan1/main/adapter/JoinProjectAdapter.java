/*
 * Binds each joined project to a recycled row of item_joinproject1, keeping the row's child views
 * in a ViewHolder stored as the view's tag, so only newly inflated rows look them up. Each call to
 * getView first hides every welfare badge and work-type label. It then reveals only those the
 * current project needs, and formats the cycle as a month/day range and the distance as a bounded
 * label.
 */
package com.valretec.artisan1.main.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.been.ArtisanProject;
import com.valretec.artisan1.main.util.ImageLoaderUtil;
import com.valretec.artisan1.main.util.NumFormatUtil;

import java.util.ArrayList;

/**
 * 我参与的 二级页面 适配器
 *
 */
public class JoinProjectAdapter extends BaseAdapter {
	private Activity context = null;
	private ArrayList<ArtisanProject> list;
	private ImageLoaderUtil imageLoaderUtil;

	public JoinProjectAdapter(Activity context) {
		this.context = context;
		// Starts empty so getCount returns 0 until setList is called.
		list = new ArrayList<ArtisanProject>();
		imageLoaderUtil = new ImageLoaderUtil();

	}

	/**
	 * Keeps the caller's list by reference without notifying, so the caller must call
	 * notifyDataSetChanged for the rows to redraw.
	 */
	public void setList(ArrayList<ArtisanProject> list) {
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ArtisanProject artisanProject = list.get(position);

		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_joinproject1, null);
			viewHolder = new ViewHolder();
			// 这一部分是ListView中Item数据的初始化
			viewHolder.txtTime = (TextView) convertView
					.findViewById(R.id.txtTime);
			viewHolder.txtProjectName = (TextView) convertView
					.findViewById(R.id.txtProjectName);
			viewHolder.txtDistance = (TextView) convertView
					.findViewById(R.id.txtDistance);
			viewHolder.txtW1 = convertView.findViewById(R.id.txtW1);
			viewHolder.txtW2 = convertView.findViewById(R.id.txtW2);
			viewHolder.txtW3 = convertView.findViewById(R.id.txtW3);
			viewHolder.txtW4 = convertView.findViewById(R.id.txtW4);
			viewHolder.txtW5 = convertView.findViewById(R.id.txtW5);

			viewHolder.txtWork01 = (TextView) convertView
					.findViewById(R.id.txtWork01);
			viewHolder.txtWork02 = (TextView) convertView
					.findViewById(R.id.txtWork02);
			viewHolder.txtWork03 = (TextView) convertView
					.findViewById(R.id.txtWork03);
			viewHolder.txtMore = (TextView) convertView
					.findViewById(R.id.txtMore);
			viewHolder.txtAddress = (TextView) convertView
					.findViewById(R.id.txtAddress);
			// 存储,下次查看
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 这一部分是ListView中Item数据的设置

		viewHolder.txtAddress.setText(artisanProject.getAddress());

		// A recycled row still shows the badges of its previous project, so all five are hidden
		// before this project's ids reveal theirs.
		viewHolder.txtW1.setVisibility(View.GONE);
		viewHolder.txtW2.setVisibility(View.GONE);
		viewHolder.txtW3.setVisibility(View.GONE);
		viewHolder.txtW4.setVisibility(View.GONE);
		viewHolder.txtW5.setVisibility(View.GONE);

		if (artisanProject.getWelfareIds() != null) {
			// 移植福利的判断
			String[] welfares = artisanProject.getWelfareIds().split(",");
			for (String w : welfares) {
				Log.e("a", w + "");
				// Ids 1 to 4 map to txtW1 to txtW4 and id 6 maps to txtW5; any other id, 5
				// included, shows nothing. For "2,6" only txtW2 and txtW5 become visible.
				switch (Integer.valueOf(w)) {
				case 1:
					viewHolder.txtW1.setVisibility(View.VISIBLE);
					break;
				case 2:
					viewHolder.txtW2.setVisibility(View.VISIBLE);
					break;
				case 3:
					viewHolder.txtW3.setVisibility(View.VISIBLE);
					break;
				case 4:
					viewHolder.txtW4.setVisibility(View.VISIBLE);
					break;

				case 6:
					viewHolder.txtW5.setVisibility(View.VISIBLE);
					break;

				default:
					break;
				}
			}
		}

		if (artisanProject.getCycle() != null) {
			// cycle holds two integers joined by "-", and each keeps only its last four digits as
			// month and day. A part ending in 0312 gives 312, month 312 / 100 = 3 and day 312 %
			// 100 = 12, shown as 3月12日. A cycle with no "-" throws on time[1].
			String[] time = artisanProject.getCycle().split("-");
			int upMonthDay = Integer.valueOf(time[0]) % 10000;
			int downMonthDay = Integer.valueOf(time[1]) % 10000;
			String txt = upMonthDay / 100 + "月" + upMonthDay % 100 + "日"
					+ "-" + downMonthDay / 100 + "月" + downMonthDay % 100
					+ "日";
			viewHolder.txtTime.setText(txt);
		}

		if (artisanProject.getFightTitle() != null) {
			viewHolder.txtProjectName.setText((artisanProject.getFightTitle()));
		}
		if (artisanProject.getDistance() != null) {
			viewHolder.txtDistance.setText(artisanProject.getDistance());
			// The value is treated as kilometres and the raw text set above is always replaced.
			// Above 500 it is capped as ">500公里". Below 1 it becomes metres, so 0.35 gives 1000 ×
			// 0.35 = 350, formatted with DF_INT_1 after "<". Otherwise DF_DOUBLE_2 formats it with
			// "公里". Non-numeric text throws NumberFormatException.
			double distance = Double.valueOf(artisanProject.getDistance());
			if (distance > 500) {
				viewHolder.txtDistance.setText(">500公里");
			} else if (distance < 1) {
				viewHolder.txtDistance
						.setText(new StringBuffer()
								.append("<")
								.append(NumFormatUtil.DF_INT_1
										.format(1000 * distance)).append("米")
								.toString());
			} else {
				viewHolder.txtDistance.setText(new StringBuffer().append("<")
						.append(NumFormatUtil.DF_DOUBLE_2.format(distance))
						.append("公里").toString());
			}
		}

		// As with the badges, the four labels are hidden first so a recycled row drops those of
		// its previous project.
		viewHolder.txtWork01.setVisibility(View.GONE);
		viewHolder.txtWork02.setVisibility(View.GONE);
		viewHolder.txtWork03.setVisibility(View.GONE);
		viewHolder.txtMore.setVisibility(View.GONE);
		if (artisanProject.getTreamLists() != null) {
			for (int i = 0; i < artisanProject.getTreamLists().size(); i++) {
				// The first three team entries put their category names into txtWork01 to
				// txtWork03. A fourth entry only reveals txtMore, and entries past the fourth
				// change nothing.
				switch (i) {
				case 0:
					viewHolder.txtWork01.setVisibility(View.VISIBLE);
					viewHolder.txtWork01.setText(artisanProject.getTreamLists()
							.get(i).getFightCategoryName());
					break;
				case 1:
					viewHolder.txtWork02.setVisibility(View.VISIBLE);
					viewHolder.txtWork02.setText(artisanProject.getTreamLists()
							.get(i).getFightCategoryName());
					break;
				case 2:
					viewHolder.txtWork03.setVisibility(View.VISIBLE);
					viewHolder.txtWork03.setText(artisanProject.getTreamLists()
							.get(i).getFightCategoryName());
					break;
				case 3:
					viewHolder.txtMore.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}

			}

		}

		return convertView;
	}

	/**
	 * Caches one row's child views and lives in the row's tag, so recycled rows skip findViewById.
	 */
	class ViewHolder {

		ImageView imgIcon; // 头像
		TextView txtName; // 公司名
		View txtW1; // 福利
		View txtW2;
		View txtW3;
		View txtW4;
		View txtW5;
		TextView txtTime; // 工程时间
		TextView txtProjectName; // 工程名
		TextView txtDistance; // 距离
		TextView txtWork01; // 多工种显示
		TextView txtWork02;
		TextView txtWork03;
		TextView txtMore;
		TextView txtAddress;

		ArtisanProject artisanProject;

	}

}
