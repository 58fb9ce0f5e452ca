/*
 * Shows the members of a project's team and lets the user like ("zan") or dislike ("cai") each one
 * when ending the project. The project arrives as JSON in the "data" intent extra and is parsed
 * into fightTeamVo. EndProjectPresenter then queries the team by project id and hands the rows
 * back through setAdapterList. Tapping a row asks the presenter for that member's artisan details.
 * The adapter calls showPoupWindow with a view tagged by its ReturnTeam. The popup's buttons send
 * the vote through the presenter, update the row's local status and close the popup.
 */
package com.valretec.artisan1.main.activity.artisan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IActivity;
import com.valretec.artisan1.main.activity.artisan.view.IEndProjectView;
import com.valretec.artisan1.main.adapter.EndProjectAdapter;
import com.valretec.artisan1.main.been.FightTeamVo;
import com.valretec.artisan1.main.been.ReturnTeam;
import com.valretec.artisan1.main.presenter.artisan.EndProjectPresenter;
import com.valretec.artisan1.main.util.DialogUtil;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * 结束项目时选择工匠界面
 */
public class EndProjectActivity extends Activity implements IActivity, IEndProjectView {
	private ListView listView = null;
	private EndProjectAdapter adapter;
	private EndProjectPresenter endProjectPresenter;
	private Gson gson;
	private FightTeamVo fightTeamVo;
	private Button btnBack = null;
	/**
	 * Overwritten by each zan/cai click with the holder taken from the clicked button's tag.
	 */
	private PouWindowHolder pouWindowHolder;
	private PopupWindow mPopupWindow;
	private ProgressDialog dialogProgress;
	/**
	 * Null until the first setAdapterList call; row clicks and setStatu index or iterate it, so
	 * they rely on that call having happened.
	 */
	private ArrayList<ReturnTeam> notificationList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_end_team);
		// Must run before initData, because queryData reads fightTeamVo.getId().
		obtainArtisanProject();
		initView();
		initData();
	}

	@Override
	public void initView() {
		listView = (ListView) findViewById(R.id.listView);
		adapter = new EndProjectAdapter(this, this);
		listView.setAdapter(adapter);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(myOnClickListener);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The position is used directly as an index into notificationList, so the list
				// must match the adapter's row order one-to-one.
				if (position != -1) {
					Log.e("(position-1)", "" + position);
					int customerId = notificationList.get(position).getCustomerId();
					//请求工匠信息
					endProjectPresenter.queryArtisan(String.valueOf(customerId));
				}

			}
		});
	}

	@Override
	public void initData() {
		gson = new Gson();
		endProjectPresenter = new EndProjectPresenter(this, this);
		// Asks the presenter for the team of this project; the second argument is passed as an
		// empty string.
		endProjectPresenter.queryData(String.valueOf(fightTeamVo.getId()), "");

	}

	//修改状态
	public void setStatu(int id, int statu) {
		// Updates every entry whose customerId matches, not just the first. Status 1 marks a
		// dislike and 2 a like, matching the click handler. For example, setStatu(42, 2) sets
		// statu 2 on each row with customerId 42, while setStatu(42, 5) changes nothing.
		for (ReturnTeam teamVo : notificationList) {
			if (teamVo.getCustomerId() == id) {
				switch (statu) {
					case 1:
						teamVo.setStatu(1);
						break;
					case 2:
						teamVo.setStatu(2);
						break;
				}
			}
		}
	}

	/**
	 * 接收启动该页面的intent带过来的参数
	 */
	private void obtainArtisanProject() {
		String project = getIntent().getStringExtra("data");
		//测试
		Log.e("测试", "" + project);
		gson = new Gson();
		// Every later use of fightTeamVo depends on this parse: the initial query and the second
		// argument to onZan and onCai.
		fightTeamVo = gson.fromJson(project, FightTeamVo.class);
	}

	/**
	 * 设置adapter
	 *
	 * @param list
	 * @param state 状态
	 */
	@Override
	public void setAdapterList(ArrayList<ReturnTeam> list, int state) {
		// Replaces the reference rather than copying, so the adapter and this activity share the
		// same list that setStatu edits.
		notificationList = null;
		notificationList = list;
		adapter.setList(notificationList, state);
		adapter.notifyDataSetInvalidated();
		adapter.notifyDataSetChanged();
		// Scrolls back to the first row after each reload.
		listView.setSelection(0);
	}

	/**
	 * 对于赞的处理事件
	 *
	 * @param customerId 客户的Id
	 */
	@Override
	public void onZan(String customerId) {
		// Sends the voted member's id together with the customer id of the project parsed from the
		// intent.
		endProjectPresenter.onZan(customerId, fightTeamVo.getCustomerId());
	}

	/**
	 * 对于踩的处理事件
	 *
	 * @param customerId 客户的Id
	 */
	@Override
	public void onCai(String customerId) {
		endProjectPresenter.onCai(customerId, fightTeamVo.getCustomerId());
	}

	/**
	 * 开启加载的progressDialog
	 */
	@Override
	public void showProgressDialog() {
		if (dialogProgress == null) {
			dialogProgress = DialogUtil.showProgressDialog(this,
					getString(R.string.loading));
		} else {
			dialogProgress.show();
		}
	}

	/**
	 * 加载完后关闭dialog
	 */
	@Override
	public void dismissProgressDialog() {
		DialogUtil.dismissDialog(dialogProgress);
	}

	/**
	 * 提示语句
	 *
	 * @param message
	 */
	@Override
	public void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 点击按钮出现的popuwindow
	 *
	 * @param v
	 */
	@Override
	public void showPoupWindow(View v) {
		// 加载popupWindow的布局文件
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View popupWindow = inflater.inflate(R.layout.item_popup_zan, null, false);
		int heightMoreBtnView = v.getHeight();
		int widthMoreBtnView = v.getWidth();
		mPopupWindow = new PopupWindow(popupWindow, //
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// PopupWindow needs a background for setOutsideTouchable to dismiss it on older Android
		// versions.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable()); // 必须要设置背景
		mPopupWindow.setOutsideTouchable(true);//点击空白处也可以关闭
		mPopupWindow.setTouchable(true); //响应点击
		// Measuring with UNSPECIFIED specs yields the popup's natural size before it is shown,
		// which the offset calculation below needs.
		popupWindow.measure(
				View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED));
		getWindowManager().getDefaultDisplay().getWidth();
		int mPopupWindowWidth = popupWindow.getMeasuredWidth();
		int mPopupWindowHeight = popupWindow.getMeasuredHeight();
		// A fresh holder per popup pairs this popup with the member's customer id, so a click
		// dismisses exactly this popup and votes for the right member.
		PouWindowHolder pouWindowHolder = new PouWindowHolder();
		pouWindowHolder.setId(((ReturnTeam) v.getTag()).getCustomerId());
		pouWindowHolder.setPopupWindow(mPopupWindow);
		View zan = popupWindow.findViewById(R.id.btnZan);
		View cai = popupWindow.findViewById(R.id.btnCai);
		TextView txtZan = (TextView) popupWindow.findViewById(R.id.txtZan);
		TextView txtCai = (TextView) popupWindow.findViewById(R.id.txtCai);
		zan.setTag(pouWindowHolder);
		cai.setTag(pouWindowHolder);
		// Status 1 (already disliked) shows only the cai button labelled 已踩, and status 2 shows
		// only zan labelled 已赞. Neither case gets a listener, so a member can be voted on only
		// once. Only status 3 wires both buttons. Any other value leaves both visible but
		// unclickable.
		switch (((ReturnTeam) v.getTag()).getStatu()) {
			case 1:
				txtCai.setText("已踩");
				zan.setVisibility(View.INVISIBLE);
				cai.setVisibility(View.VISIBLE);
				break;
			case 2:
				txtZan.setText("已赞");
				zan.setVisibility(View.VISIBLE);
				cai.setVisibility(View.INVISIBLE);
				break;
			case 3:
				zan.setOnClickListener(myOnClickListener);
				cai.setOnClickListener(myOnClickListener);
				break;
		}
		Log.e("log,mPopupWindowWidth", "" + (widthMoreBtnView + mPopupWindowWidth));
		// 设置好参数之后再show
		mPopupWindow.showAsDropDown(v, (widthMoreBtnView + mPopupWindowWidth) * -2, -(mPopupWindowHeight + heightMoreBtnView));
	}

	private View.OnClickListener myOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btnZan:
					// The tag is the PouWindowHolder attached in showPoupWindow, carrying the
					// member id and its popup.
					pouWindowHolder = (PouWindowHolder) v.getTag();
					onZan(String.valueOf(pouWindowHolder.getId()));
					// The local status is set right after the request is issued, without waiting
					// on the presenter's result.
					setStatu(pouWindowHolder.getId(), 2);
					// Checked first because an outside touch may already have dismissed the popup.
					if (pouWindowHolder.getPopupWindow().isShowing()) {
						pouWindowHolder.getPopupWindow().dismiss();
					}
					break;
				case R.id.btnCai:
					pouWindowHolder = (PouWindowHolder) v.getTag();
					onCai(String.valueOf(pouWindowHolder.getId()));
					setStatu(pouWindowHolder.getId(), 1);
					if (pouWindowHolder.getPopupWindow().isShowing()) {
						pouWindowHolder.getPopupWindow().dismiss();
					}
					break;
				case R.id.btnBack:
					finish();
					break;
			}
		}
	};


	/**
	 * Ties a popup to the customer id it was opened for; both vote buttons share one instance
	 * through their tags.
	 */
	class PouWindowHolder {
		PopupWindow popupWindow;
		int id;

		public PopupWindow getPopupWindow() {
			return popupWindow;
		}

		public void setPopupWindow(PopupWindow popupWindow) {
			this.popupWindow = popupWindow;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}
	}
}
