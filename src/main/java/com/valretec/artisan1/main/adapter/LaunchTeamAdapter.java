/*
 * Lists the projects the user launched, and each row carries its own nested ListView whose
 * LaunchAdapter lists that project's team entries. Tapping a nested entry copies the project's
 * fightNo and customerId onto the tapped FightTeamVo and opens ManagementTeamActivity with it.
 * Tapping stop-hiring asks the LaunchTeamPresenter to end the project, then drops it from the list
 * and refreshes.
 */
package com.valretec.artisan1.main.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.ManagementTeamActivity;
import com.valretec.artisan1.main.been.ArtisanProject;
import com.valretec.artisan1.main.been.FightTeamVo;
import com.valretec.artisan1.main.presenter.artisan.LaunchTeamPresenter;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * 发起的
 * 
 */
public class LaunchTeamAdapter extends BaseAdapter {
	private Activity context = null;
	/**
	 * The constructor does not create this list, so setList must be called before the list view
	 * asks for a count.
	 */
	private ArrayList<ArtisanProject> list;
	/**
	 * Overwritten on every bind with the current project's team list, so it holds only the latest
	 * bound row's entries.
	 */
	private ArrayList<FightTeamVo> fightTeamVolist;
	private LaunchTeamPresenter launchTeamPresenter;
	Gson gson = new Gson();

	public LaunchTeamAdapter(Activity context,
			LaunchTeamPresenter launchTeamPresenter) {
		this.context = context;
		this.launchTeamPresenter = launchTeamPresenter;
	}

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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ArtisanProject artisanProject = list.get(position);
		fightTeamVolist = artisanProject.getTreamLists();
		final ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.order_project_item02, null);
			holder = new ViewHolder();
			holder.txtPName = (TextView) convertView.findViewById(R.id.txtPName);
			holder.txtTime = (TextView) convertView.findViewById(R.id.txtTime);
			holder.txtAddress = (TextView) convertView
					.findViewById(R.id.txtAddress);
			holder.txtwelfareNames = (TextView) convertView
					.findViewById(R.id.txtwelfareNames);
			holder.linearlayout_artisan = (LinearLayout) convertView
					.findViewById(R.id.linearlayout_artisan);
			holder.noScrollListView = (ListView) convertView
					.findViewById(R.id.noScrollListView);
			holder.txtStophiring = (TextView) convertView
					.findViewById(R.id.txtStophiring);
			// Each row view owns one nested adapter for its whole life, and recycled rows only
			// swap that adapter's list.
			holder.launchAdapter = new LaunchAdapter(context);
			holder.noScrollListView.setAdapter(holder.launchAdapter);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.launchAdapter.setList(fightTeamVolist);
		// LaunchAdapter.setList does not notify, so setting the adapter again makes the nested
		// list rebuild its rows from the new team list.
		holder.noScrollListView.setAdapter(holder.launchAdapter);
		holder.artisanProject = artisanProject;
		if (artisanProject.getFightTitle() != null) {
			holder.txtPName.setText(artisanProject.getFightTitle());
		}
		holder.txtTime.setText(artisanProject.getCycle());
		holder.txtAddress.setText(artisanProject.getAddress());
		holder.txtwelfareNames.setText(artisanProject.getWelfareNames());
		final ViewHolder holderRef = holder;
		// Records which project this row shows now. The callback's own position parameter is the
		// index inside the nested list, so the project index is read back from this tag.
		holder.noScrollListView.setTag(position);
		holder.noScrollListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				int p = (Integer) holderRef.noScrollListView.getTag();
				// LaunchAdapter tags each nested row with its FightTeamVo. The setters below
				// therefore change the very object held in that adapter's list.
				FightTeamVo fightTeam = (FightTeamVo) v.getTag();
				String fight = list.get(p).getFightNo();
				String customerid = list.get(p).getCustomerId();
				fightTeam.setFightNo(fight);
				fightTeam.setCustomerId(customerid);
				Intent intent = new Intent(context,
						ManagementTeamActivity.class);
				// ManagementTeamActivity receives the entry as a Gson JSON string under the "data"
				// extra.
				intent.putExtra("data", gson.toJson(fightTeam));
				context.startActivity(intent);
			}
		});

		holder.txtStophiring.setTag(position);
		holder.txtStophiring.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is the one captured when this row was bound. After remove and
				// notifyDataSetChanged the visible rows are bound again, so their listeners get
				// fresh positions.
				String fight = list.get(position).getFightNo();
				launchTeamPresenter.endProject(fight);
				// The project leaves the local list right after the presenter call, without
				// waiting for any result from endProject.
				list.remove(position);
				LaunchTeamAdapter.this.notifyDataSetChanged();
			}
		});
		return convertView;

	}

	// ----------------------------内嵌的holder类--------------------------

	class ViewHolder {
		TextView txtPName;
		TextView txtTime;
		TextView txtAddress; // 地址
		TextView txtwelfareNames; // 福利
		LinearLayout linearlayout_artisan;
		ListView noScrollListView;
		LaunchAdapter launchAdapter;
		ArtisanProject artisanProject;
		TextView txtStophiring; // 停止招聘
		TextView txtMsgNum;

	}
}
