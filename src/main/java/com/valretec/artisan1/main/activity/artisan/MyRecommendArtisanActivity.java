/*
 * Shows artisan details that MyRecommendPresenter fills in through the IRecommendView setters, or
 * a field where an 11-character phone number is entered and passed to addRecommend. showView picks
 * which of the two panels is visible. Every tap on btnAdd disables it. A Timer re-enables it 5
 * seconds later by posting message 1 to mHandler, because the timer thread must not touch views.
 * onDestroy cancels the timer and drops pending messages.
 */
package com.valretec.artisan1.main.activity.artisan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IActivity;
import com.valretec.artisan1.main.activity.artisan.view.IRecommendView;
import com.valretec.artisan1.main.presenter.artisan.MyRecommendPresenter;
import com.valretec.artisan1.main.util.DialogUtil;
import com.valretec.artisan1.main.util.SystemBarTintManagerUtil;

import java.util.Timer;
import java.util.TimerTask;

public class MyRecommendArtisanActivity extends Activity implements
		IRecommendView, IActivity {

	private TextView txtWorkNum = null;
	private TextView txtName = null;
	private TextView txtGender = null;
	private TextView txtWorkType = null;
	private ImageView artisanIcon = null;

	private Button btnAdd;
	private View linearLayoutAdd;
	private View linearLayoutRecommend;
	private EditText editAdd;
	private TextView txtRecommend;
	private TextView txtRecommend1;

	private MyRecommendPresenter myRecommendPresenter = null;

	private TextView txtTitle;
	private Button btnBack;

	/**
	 * Created on the first showProgressDialog1 call and reused after that, so repeated loads share
	 * one dialog.
	 */
	private ProgressDialog dialogProgress = null;
	private TextView txtTop;
	/**
	 * Holds the pending re-enable task for btnAdd. It is null when no task is scheduled or after
	 * onDestroy.
	 */
	private Timer mTimer = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_recommend03);
		initView();
		initData();

		SystemBarTintManagerUtil systemBarTintManagerUtil = new SystemBarTintManagerUtil(
				this);
		systemBarTintManagerUtil.setSystemBarTin();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		// This removes a message the timer already posted, so btnAdd is not touched after the
		// activity is destroyed.
		mHandler.removeMessages(1);
	}

	@Override
	public void initView() {
		txtName = (TextView) findViewById(R.id.txtName);
		txtWorkNum = (TextView) findViewById(R.id.txtWorkNum);
		txtGender = (TextView) findViewById(R.id.txtGender);
		txtWorkType = (TextView) findViewById(R.id.txtWorkType);
		artisanIcon = (ImageView) findViewById(R.id.artisanIcon);
		linearLayoutAdd = findViewById(R.id.linearLayoutAdd);
		linearLayoutRecommend = findViewById(R.id.linearLayoutRecommend);

		txtRecommend = (TextView) findViewById(R.id.txtRecommend);
		txtRecommend1 = (TextView) findViewById(R.id.txtRecommend1);

		btnAdd = (Button) findViewById(R.id.btnAdd);
		btnAdd.setOnClickListener(mOnClickListener);

		editAdd = (EditText) findViewById(R.id.editAdd);

		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(mOnClickListener);
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		// The title is set here rather than through a presenter callback.
		txtTitle.setText("推荐我的工匠");
	}

	@Override
	public void initData() {

		myRecommendPresenter = new MyRecommendPresenter(this, this);
		// Results come back asynchronously through the setters, showView and the dialog methods
		// below.
		myRecommendPresenter.queryRecommend();
	}

	@Override
	public void setTxtWorkNum(String text) {
		txtWorkNum.setText(text);
	}

	@Override
	public void setTxtName(String text) {
		txtName.setText(text);
	}

	@Override
	public void setTxtGender(String text) {
		txtGender.setText(text);
	}

	@Override
	public void setTxtWorkType(String text) {
		txtWorkType.setText(text);
	}

	@Override
	public ImageView getArtisanIcon() {
		return artisanIcon;
	}

	@Override
	public void settxtRecommend1(String phone) {
		txtRecommend1.setText(phone);

	}

	@Override
	public void showProgressDialog1() {
		if (dialogProgress == null) {
			// Back is not allowed to cancel the dialog by default. Instead, onKeyListener handles
			// the back key itself and dismisses the dialog.
			dialogProgress = DialogUtil.showProgressDialog(this, "正在加载...");
			dialogProgress.setCancelable(false);
			dialogProgress.setOnKeyListener(onKeyListener);
		} else {
			// Later calls reshow the same instance instead of building a new dialog.
			dialogProgress.show();
		}
	}

	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Only the key-down half of back is acted on, so one press dismisses once. Returning
			// false leaves the event unconsumed.
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				dismissProgressDialog();
				dialog.dismiss();
			}
			return false;
		}
	};

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnBack:
				finish();
				break;
			case R.id.btnAdd:
				// 防止过快点击
				btnAdd.setEnabled(false);
				// Only the ends are trimmed, so spaces inside the number count toward the 11. For
				// example, 10 digits show the toast, and the button still stays disabled for the
				// full 5 seconds.
				if (editAdd.getText().toString().trim().length() == 11) {
					myRecommendPresenter
							.addRecommend(editAdd.getText().toString().trim());
				} else {
					Toast.makeText(MyRecommendArtisanActivity.this, "请输入11位手机号",
							Toast.LENGTH_SHORT).show();
				}
				// A repeat click cannot normally reach here while the button is disabled.
				// Cancelling any old timer keeps at most one re-enable task alive.
				if (mTimer != null) {
					mTimer.cancel();
				}
				mTimer = new Timer();
				mTimer.schedule(new TimerTask() {

					@Override
					public void run() {
						mHandler.sendEmptyMessage(1);
					}
				}, 5000);

				break;

			default:
				break;
			}
		}
	};
	/**
	 * The Handler is created when the activity is constructed on the main thread, so handleMessage
	 * runs there and may change btnAdd.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				btnAdd.setEnabled(true);
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void showView(Boolean isRecommend) {
		// true shows the add panel and button. false hides them and shows the recommend panel.
		if (isRecommend) {
			btnAdd.setVisibility(View.VISIBLE);
			linearLayoutAdd.setVisibility(View.VISIBLE);
			linearLayoutRecommend.setVisibility(View.GONE);
		} else {
			btnAdd.setVisibility(View.GONE);
			linearLayoutAdd.setVisibility(View.GONE);
			linearLayoutRecommend.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void dismissProgressDialog() {
		DialogUtil.dismissDialog(dialogProgress);

	}
}
