/*
 * Shows a team screen: a list of introduced members, a member count drawn as six digit images,
 * team date and rank, and share and level buttons. The field statu selects the list: in mode 1 the
 * signed-in account's own list loads, and in mode 2 a tapped member's subteam loads by that
 * member's leader id. statu also picks the flag passed to the adapter and, through showCaptain,
 * which of the two tab backgrounds is visible. A registered broadcast receiver re-reads the
 * artisan or customer record on a profile-update action and hands it to the presenter.
 */
package com.valretec.artisan1.main.activity.artisan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IActivity;
import com.valretec.artisan1.main.activity.artisan.view.IMyIntroduceArtisanView;
import com.valretec.artisan1.main.adapter.SawArtisanAdapter;
import com.valretec.artisan1.main.application.ArtisanApplication;
import com.valretec.artisan1.main.been.Artisan;
import com.valretec.artisan1.main.been.Customer;
import com.valretec.artisan1.main.been.MyGroup;
import com.valretec.artisan1.main.model.AccountModel;
import com.valretec.artisan1.main.presenter.artisan.MyIntroduceArtisanPresenter;
import com.valretec.artisan1.main.util.DialogUtil;
import com.valretec.artisan1.main.util.LevelUtil;
import com.valretec.artisan1.main.util.ShareUtil;
import com.valretec.artisan1.main.util.SystemBarTintManagerUtil;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MyIntroduceArtisanActivity extends Activity implements IActivity,
		IMyIntroduceArtisanView {
	private ImageView imgPortraitRound = null;
	private TextView txtUnitCaptain = null;
	private ListView listView = null;
	private TextView textDeclaration = null;
	private ImageView imgNum6 = null;
	private MyIntroduceArtisanPresenter myIntroduceArtisanPresenter = null;
	private SawArtisanAdapter sawArtisanAdapter = null;
	private List<MyGroup.FtlListBean> artisanList = null;
	private PtrFrameLayout mPtrFrameLayout;
	private LoadMoreListViewContainer loadMoreListViewContainer = null;
	private View bgStatu2 = null;

	/**
	 * Only read in this file; with its false initial value, initData and the receiver take the
	 * customer branch.
	 */
	private boolean isArtisanStatus = false;
	private AccountModel accountModel = null;
	private Artisan artisan = null;
	private Customer customer = null;
	private TextView txtTitle, txtData, txtRank;
	private View level1;
	/**
	 * 1 means the account's own list and 2 means a selected subteam. It must be set before each
	 * query, because setItemList reads it when the results arrive.
	 */
	private int statu = 1;
	private ImageView[] imgs = null;
	/**
	 * Indexed by a single decimal digit, 0 to 9, to pick that digit's image.
	 */
	private int[] imgDrawable = { R.drawable.luck_num0, R.drawable.luck_num1,
			R.drawable.luck_num2, R.drawable.luck_num3, R.drawable.luck_num4,
			R.drawable.luck_num5, R.drawable.luck_num6, R.drawable.luck_num7,
			R.drawable.luck_num8, R.drawable.luck_num9 };
	private ImageView imgLevel, img_myteam;
	private ImageView imgShare = null;
	private ImageView imgNum1;
	private ImageView imgNum2;
	private ImageView imgNum3;
	private ImageView imgNum4;
	private ImageView imgNum5;
	private View viewRank;
	private ProgressDialog dialogProgress;
	private View linearLayoutLeft;
	private View linearLayoutRight;
	private View bgStatu1;
	private String accountId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_introduce_artisan);
		accountModel = new AccountModel();
		initView();
		initData();
		// 自定义状态栏
		SystemBarTintManagerUtil systemBarTintManagerUtil = new SystemBarTintManagerUtil(
				this);
		systemBarTintManagerUtil.setSystemBarTin();

	}

	@Override
	public void initView() {
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		imgPortraitRound = (ImageView) findViewById(R.id.imgPortraitRound);
		level1 = findViewById(R.id.level1);
		level1.setOnClickListener(myOnClickListener);
		img_myteam = (ImageView) findViewById(R.id.img_myteam);
		img_myteam.setVisibility(View.GONE);
		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(myOnClickListener);

		txtUnitCaptain = (TextView) findViewById(R.id.txtUnitCaptain);
		listView = (ListView) findViewById(R.id.listView);
		imgShare = (ImageView) findViewById(R.id.imgShare);
		imgShare.setOnClickListener(myOnClickListener);
		linearLayoutLeft = findViewById(R.id.linearLayoutLeft);
		linearLayoutLeft.setOnClickListener(myOnClickListener);
		viewRank = findViewById(R.id.viewRank);
		viewRank.setVisibility(View.GONE);
		txtData = (TextView) findViewById(R.id.txtData);
		txtRank = (TextView) findViewById(R.id.txtRank);
		textDeclaration = (TextView) findViewById(R.id.textDeclaration);
		imgLevel = (ImageView) findViewById(R.id.imgLevel);
		imgNum1 = (ImageView) findViewById(R.id.imgNum1);
		imgNum2 = (ImageView) findViewById(R.id.imgNum2);
		imgNum3 = (ImageView) findViewById(R.id.imgNum3);
		imgNum4 = (ImageView) findViewById(R.id.imgNum4);
		imgNum5 = (ImageView) findViewById(R.id.imgNum5);
		imgNum6 = (ImageView) findViewById(R.id.imgNum6);
		// Ordered units digit first: imgs[0] (imgNum6) shows the units digit and imgs[5] (imgNum1)
		// shows the hundred-thousands digit, matching the order setLuckNum produces.
		imgs = new ImageView[] { imgNum6, imgNum5, imgNum4, imgNum3, imgNum2,
				imgNum1 };
		linearLayoutRight = findViewById(R.id.linearLayoutRight);
		linearLayoutRight.setOnClickListener(myOnClickListener);
		// Hidden but still taking up space until gotoTeam opens a subteam.
		linearLayoutRight.setVisibility(View.INVISIBLE);
		bgStatu1 = findViewById(R.id.bgStatu1);
		bgStatu2 = findViewById(R.id.bgStatu2);

	}

	@Override
	public void initData() {
		sawArtisanAdapter = new SawArtisanAdapter(this, this);
		listView.setAdapter(sawArtisanAdapter);
		myIntroduceArtisanPresenter = new MyIntroduceArtisanPresenter(this,
				this);
		myIntroduceArtisanPresenter.setTitle();
		statu = 1;
		// The own list loads with the account id turned into a String by concatenation, the same
		// form gotoTeam uses for a leader id.
		myIntroduceArtisanPresenter.queryMyIntroduceArtisansTop(ArtisanApplication
				.getAccountId() + "", statu);
		if (isArtisanStatus) {
			artisan = accountModel
					.queryArtisan(ArtisanApplication.getAccountId());
			myIntroduceArtisanPresenter.setArtisanData(artisan);
		} else {
			customer = accountModel.queryCustomer(ArtisanApplication
					.getAccountId());
			myIntroduceArtisanPresenter.setCustomerData(customer);
		}
		registerBroadcastReceiver();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});
		// 将该app注册到微信
		ArtisanApplication.api = WXAPIFactory.createWXAPI(this,
				"YOUR_WECHAT_APP_ID", true);
		ArtisanApplication.api.registerApp("YOUR_WECHAT_APP_ID");
	}

	private void registerBroadcastReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("artisan.ACTION_UPDATE_PROFILE");
		registerReceiver(myBroadcastReceiver, intentFilter);
	}

	private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each branch re-queries AccountModel and calls the presenter only when the lookup is
			// non-null, so a failed lookup leaves the old data on screen.
			if (intent.getAction().equals("artisan.ACTION_UPDATE_PROFILE")) {
				if (isArtisanStatus) {
					artisan = accountModel.queryArtisan(ArtisanApplication
							.getAccountId());
					if (artisan != null) {
						myIntroduceArtisanPresenter.setArtisanData(artisan);
					}
				} else {
					customer = accountModel.queryCustomer(ArtisanApplication
							.getAccountId());
					if (customer != null) {
						myIntroduceArtisanPresenter.setCustomerData(customer);
					}
				}
			}
		}
	};

	/**
	 * 设置title
	 * 
	 * @param title
	 */
	@Override
	public void setTitle(String title) {
		txtTitle.setText(title);
	}

	@Override
	public ImageView getPortraitRoundimg() {
		return imgPortraitRound;
	}

	@Override
	public void setItemList(List itemList) { 
		this.artisanList = itemList;
		// A non-empty list shows the ListView and hides the img_myteam placeholder. An empty list
		// does the reverse and leaves the adapter's previous items untouched. Either way the
		// progress dialog is dismissed.
		if (artisanList.size() > 0) {
			listView.setVisibility(View.VISIBLE);
			img_myteam.setVisibility(View.GONE);
			// The adapter gets false in mode 1 and true in mode 2.
			if (statu == 1) {
				sawArtisanAdapter.setItemList(this.artisanList, false);
			} else {
				sawArtisanAdapter.setItemList(this.artisanList, true);
			}
			sawArtisanAdapter.notifyDataSetChanged();
		} else {
			listView.setVisibility(View.GONE);
			img_myteam.setVisibility(View.VISIBLE);
		}
		dismissProgressDialog();
	}

	@Override
	public void addItemList(List itemList) {
		// Appends into the list object stored by the last setItemList call, or into a new one if
		// none was stored yet.
		if (artisanList == null) {
			artisanList = new ArrayList();
		}
		artisanList.addAll(itemList);
		if (statu == 1) {
			sawArtisanAdapter.setItemList(this.artisanList, false);
		} else {
			sawArtisanAdapter.setItemList(this.artisanList, true);
		}
		sawArtisanAdapter.notifyDataSetChanged();
		dismissProgressDialog();
	}

	@Override
	public void setTopData(String timeData, int member, String declaration,
			int rank) {
		LevelUtil levelUtil = new LevelUtil();
		// The rank both picks the level image through LevelUtil and shows as plain text. The
		// member count goes to setLuckNum for the digit images.
		levelUtil.setLevel(imgLevel, rank);
		txtData.setText("建团时间 ：" + timeData);
		txtRank.setText(rank + "");
		textDeclaration.setText("宣言  ：这家伙很懒什么都没有留下~");
		setLuckNum(member);
	}

	@Override
	public void gotoTeam(int position) {
		// Acts only from mode 1, so tapping a row while a subteam is shown does not drill further
		// down. statu is set to 2 before the query so the results arrive in subteam mode. The
		// position indexes artisanList directly, since this list has no header view.
		if (statu != 2) {
			statu = 2;
			showCaptain();
			
			accountId = artisanList.get(position)
					.getLeaderCustomerId();
			txtUnitCaptain.setText(artisanList.get(position).getLeaderName()
					+ "分队");
			
			linearLayoutRight.setVisibility(View.VISIBLE);
			myIntroduceArtisanPresenter.queryMyIntroduceArtisansTop(
					accountId, statu);
			
		}

	}

	@Override
	public void setLuckNum(int lucknum) {
		// Takes six digits, least significant first. For example, 1234 gives [4,3,2,1,0,0], so
		// imgNum6 shows 4, imgNum3 shows 1, and imgNum2 and imgNum1 show 0. Digits above the sixth
		// are dropped: 1234567 shows as 234567.
		int x = lucknum;
		int[] lucknums = new int[6];
		for (int i = 0; i < 6; i++) {
			lucknums[i] = x % 10;
			x = x / 10;
		}
		setLuckNumImg(lucknums);
	}

	@Override
	public void goToArtisanDetail(String customerId) {
		myIntroduceArtisanPresenter.queryArtisan(customerId);
	}

	public void setLuckNumImg(int[] lucknums) {
		for (int i = 0; i < imgs.length; i++) {
			// Expects at least imgs.length (six) entries, each in 0 to 9, as setLuckNum supplies.
			imgs[i].setBackgroundResource(imgDrawable[lucknums[i]]);
		}
	}

	private View.OnClickListener myOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnBack:
				myIntroduceArtisanPresenter.goBack();
				break;
			case R.id.level1:
				Intent intent = new Intent(MyIntroduceArtisanActivity.this,
						LevelIntroduceActivity.class);
				MyIntroduceArtisanActivity.this.startActivity(intent);
				break;
			case R.id.linearLayoutLeft:
				// The left tab returns to mode 1: it resets the background, reloads the account's
				// own list and hides the right tab again.
				statu = 1;
				showCaptain();
				
				myIntroduceArtisanPresenter.queryMyIntroduceArtisansTop(
						ArtisanApplication.getAccountId() + "", statu);
					linearLayoutRight.setVisibility(View.INVISIBLE);
				
				break;

			case R.id.imgShare:
				// One tap on share starts the SMS share and then the WeChat share, in that order.
				ShareUtil shareUtil = new ShareUtil(
						MyIntroduceArtisanActivity.this);
				shareUtil.msgShare("分享到短信");
				shareUtil.shareWeixin1("分享微信");
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void dismissProgressDialog() {
		DialogUtil.dismissDialog(dialogProgress);
	}

	@Override
	public void showProgressDialog1() {
		// The dialog is built once and reused with show() afterwards. It is non-cancelable, so
		// only the key listener below lets the back key close it.
		if (dialogProgress == null) {
			dialogProgress = DialogUtil.showProgressDialog(this, "正在加载...");
			dialogProgress.setCancelable(false);
			dialogProgress.setOnKeyListener(onKeyListener);
		} else {
			dialogProgress.show();
		}
	}

	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Back closes the dialog on key-down only. Returning false leaves the event
			// unconsumed.
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				dismissProgressDialog();
				dialog.dismiss();
			}
			return false;
		}
	};

	public void showCaptain() {
		// Only modes 1 and 2 change the backgrounds; any other value leaves both views as they
		// were.
		switch (statu) {
		case 1:
			bgStatu1.setVisibility(View.VISIBLE);
			bgStatu2.setVisibility(View.GONE);
			break;
		case 2:
			bgStatu1.setVisibility(View.GONE);
			bgStatu2.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

}
