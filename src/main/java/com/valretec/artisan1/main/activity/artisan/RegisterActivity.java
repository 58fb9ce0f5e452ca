/*
 * Runs a sign-up screen for two roles, artisan and customer, and shows only the form for the role
 * chosen by the two radio buttons. Getting a code starts a 60-second countdown on a Timer thread
 * and asks the server for an SMS code, which is stored for comparison. Registering validates the
 * form and posts it, then logs in with the same phone and password. After login, the account is
 * saved locally and the screen moves to the main screen. Every network callback and timer tick
 * sends a Message to a main-looper Handler, whose `what` value decides which receive method
 * updates the UI. A location service started by this screen broadcasts fixes that fill the city
 * and coordinates sent with a customer sign-up.
 */
package com.valretec.artisan1.main.activity.artisan;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IActivity;
import com.valretec.artisan1.main.application.ArtisanApplication;
import com.valretec.artisan1.main.been.Artisan;
import com.valretec.artisan1.main.been.Customer;
import com.valretec.artisan1.main.been.LoginVo;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.been.em.RegisterType;
import com.valretec.artisan1.main.database.MySharePreference;
import com.valretec.artisan1.main.http.AccountService;
import com.valretec.artisan1.main.model.AccountModel;
import com.valretec.artisan1.main.service.ArtisanLocationService;
import com.valretec.artisan1.main.util.CategoryUtil;
import com.valretec.artisan1.main.util.Constant;
import com.valretec.artisan1.main.util.DialogUtil;
import com.valretec.artisan1.main.util.HttpUtil;
import com.valretec.artisan1.main.util.ImageLoaderUtil;
import com.valretec.artisan1.main.util.KeyBoardUtil;
import com.valretec.artisan1.main.util.SystemBarTintManagerUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Request;
import okhttp3.Response;

/**
 * @desc 注册界面
 */
public class RegisterActivity extends Activity implements IActivity {
	private String TAG = "RegisterActivity";

	private View viewMain = null;
	private TextView txtTitle = null;
	private Button btnBack = null;

	private RadioButton btnArtisan = null;
	private RadioButton btnCustomer = null;

	private EditText txtName = null;
	private EditText txtIdNum = null;
	private TextView txtGender = null;
	private TextView txtWorkType = null;
	private TextView txtWorkYears = null;
	private EditText txtPhone = null;
	private EditText txtCode = null;
	private EditText txtPassword = null;
	private EditText txtConfirmPassword = null;
	private Button btnRegister = null;

	private EditText txtNameCustomer = null;
	private TextView txtGenderCustomer = null;
	private EditText txtPhoneCustomer = null;
	private EditText txtPasswordCustomer = null;
	private EditText txtConfirmPasswordCustomer = null;
	private EditText txtCodeCustomer = null;

	private EditText txtHourPriceFrom = null;
	private EditText txtHourPriceTo = null;
	private EditText txtArtianCode = null;
	

	private CheckBox checkBoxType1 = null;
	private CheckBox checkBoxType2 = null;
	private CheckBox checkBoxType3 = null;
	private CheckBox checkBoxType4 = null;
	private CheckBox checkBoxType5 = null;
	private CheckBox checkBoxType6 = null;
	private CheckBox checkBoxType7 = null;
	private String[] arrayGender = null;
	private String[] arrayWorkYears = null;

	private PopupWindow popWinGender = null;
	private PopupWindow popWinWorkType = null;
	private PopupWindow popWinWorkYears = null;

	private ProgressDialog dialogProgress = null;

	/**
	 * Set from the intent extra in initData and afterwards by the role radio buttons; null until
	 * one is checked, in which case the register button does nothing and the gender picker writes
	 * to the artisan field.
	 */
	private RegisterType registerType = null;
	private Bitmap bitmap = null;
	private ImageLoaderUtil imageLoaderUtil = null;
	private AccountService accountService = null;
	private AccountModel accountModel = null;
	private MySharePreference mSPref = null;

	/**
	 * Stays at this default text until a broadcast location carries a non-null city.
	 */
	private String city = "定位失败";// 城市
	/**
	 * Set while the register form is validated and read again by receiveRegisterResult and
	 * loginCallback, so the automatic login uses exactly what was registered.
	 */
	private String phone = null;
	private String password = null;
	/**
	 * Stay null until a location arrives; String.valueOf then turns them into the text "null" in
	 * the customer request.
	 */
	private Double lat = null;// 纬度
	private Double lng = null;// 经度

	private Gson gson;
	private View artisanRegister = null;
	private View customerRegister = null;

	private Button btnSendCode;
	private Button btnSendCodeCustomer;
	/**
	 * Code last returned by the server; null means none was fetched or the last request failed,
	 * and both register paths refuse to proceed until the user types a matching value.
	 */
	private String valicationCode = null;
	private Timer timer;
	private TimerTask timerTask;
	
	
	/**
	 * Length of the resend countdown in timer ticks; one tick is one second.
	 */
	private static final int defaultSecond = 60;
	/**
	 * Decremented on the Timer thread and read on the main thread by updateSendCodeText, hence
	 * volatile.
	 */
	private volatile int second = defaultSecond;
	/**
	 * Cleared when a code request starts and set again only by stopTimer, so a second request
	 * within the countdown is rejected even if the first one failed.
	 */
	private volatile boolean canSend = true;
	/**
	 * Device description built once in initData and sent only with customer registrations.
	 */
	private String productModel;

	/**
	 * Last category text returned from the category screen.
	 */
	private String rtStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register1);
		// The receiver is registered before anything else and unregistered in onDestroy, so
		// location updates can arrive as soon as the service started in onStart broadcasts.
		registerBroadcastReceiver();
		initView();
		initData();
		SystemBarTintManagerUtil systemBarTintManagerUtil = new SystemBarTintManagerUtil(RegisterActivity.this);
		systemBarTintManagerUtil.setSystemBarTin();

	}

	private Intent intentLocService;

	@Override
	public void onStart() {
		super.onStart();
		// A new intent is built on every start; onDestroy stops the service with whichever intent
		// was stored last.
		intentLocService = new Intent(RegisterActivity.this, ArtisanLocationService.class);
		startService(intentLocService);

	}

	@Override
	protected void onDestroy() {// 当活动被结束时先释放内存，之后释放图片
		super.onDestroy();
		// Pairs with registerBroadcastReceiver in onCreate; the receiver must be removed here or
		// it stays attached to a finished activity.
		unregisterReceiver(myBroadcastReceiver);
		viewMain.setBackgroundResource(0);
		DialogUtil.dismissDialog(dialogProgress);
		// Cancels any running countdown so the Timer thread stops posting ticks to the handler
		// after the screen is gone.
		stopTimer();
		if (intentLocService != null)
			stopService(intentLocService);
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	@Override
	public void initView() {
		viewMain = findViewById(R.id.viewMain);
		artisanRegister = findViewById(R.id.artisanRegister);
		customerRegister = findViewById(R.id.customerRegister);

		txtTitle = (TextView) findViewById(R.id.txtTitle);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(myOnClickListener);

		// Both radio buttons share one listener; checking one switches registerType and which form
		// is visible.
		btnCustomer = (RadioButton) findViewById(R.id.btnRoleCustomer);
		btnCustomer.setOnCheckedChangeListener(onCheckedChangeListener);
		btnArtisan = (RadioButton) findViewById(R.id.btnRoleArtisan);
		btnArtisan.setOnCheckedChangeListener(onCheckedChangeListener);

		txtName = (EditText) findViewById(R.id.txtName);
		txtIdNum = (EditText) findViewById(R.id.txtIDNum);
		txtGender = (TextView) findViewById(R.id.txtGender);
		txtGender.setOnClickListener(myOnClickListener);
		txtWorkType = (TextView) findViewById(R.id.txtWorkType);
		txtWorkType.setOnClickListener(myOnClickListener);
		txtWorkYears = (TextView) findViewById(R.id.txtWorkYears);
		txtWorkYears.setOnClickListener(myOnClickListener);
		txtPhone = (EditText) findViewById(R.id.txtPhone);
		txtPassword = (EditText) findViewById(R.id.txtPassword);
		txtConfirmPassword = (EditText) findViewById(R.id.txtConfirmPassword);
		btnRegister = (Button) findViewById(R.id.btnRegister);
		btnRegister.setOnClickListener(myOnClickListener);

		txtNameCustomer = (EditText) findViewById(R.id.txtNameCustomer);
		txtGenderCustomer = (TextView) findViewById(R.id.txtGenderCustomer);
		txtGenderCustomer.setOnClickListener(myOnClickListener);
		txtConfirmPasswordCustomer = (EditText) findViewById(R.id.txtConfirmPasswordCustomer);
		txtPasswordCustomer = (EditText) findViewById(R.id.txtPasswordCustomer);
		txtPhoneCustomer = (EditText) findViewById(R.id.txtPhoneCustomer);

		// The artisan and customer forms each have their own code field and send button, but both
		// store into the same valicationCode and share one countdown.
		txtCode = (EditText) findViewById(R.id.txtCode);
		btnSendCode = (Button) findViewById(R.id.btnSendCode);
		btnSendCode.setOnClickListener(myOnClickListener);

		txtCode = (EditText) findViewById(R.id.txtCode);

		txtCodeCustomer = (EditText) findViewById(R.id.txtCodeCustomer);
		btnSendCodeCustomer = (Button) findViewById(R.id.btnSendCodeCustomer);
		btnSendCodeCustomer.setOnClickListener(myOnClickListener);

		txtCodeCustomer = (EditText) findViewById(R.id.txtCodeCustomer);

		txtHourPriceFrom = (EditText) findViewById(R.id.txtHourPriceFrom);;
		txtHourPriceTo = (EditText) findViewById(R.id.txtHourPriceTo);;
		txtArtianCode = (EditText) findViewById(R.id.txtIntroductionArtisanCode);
		
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN) @Override
	public void initData() {
		// Example: a device whose model is X and whose release is 9 yields "Model:X,9".
		productModel = "Model:" + Build.MODEL + "," + Build.VERSION.RELEASE;
		gson = new Gson();

		// Checking a radio button here fires onCheckedChangeListener, which sets registerType
		// again and shows the matching form; with no or another extra, neither form is selected.
		registerType = (RegisterType) getIntent().getSerializableExtra("TYPE");
		if (registerType != null && registerType.equals(RegisterType.CUSTOMER)) {
			btnCustomer.setChecked(true);
		} else if (registerType != null && registerType.equals(RegisterType.ARTISAN)) {
			btnArtisan.setChecked(true);
		}

		arrayGender = new String[] { getString(R.string.male), getString(R.string.female) };
		// Work-year choices "1" to "50"; picker index 0 shows "1", index 49 shows "50".
		arrayWorkYears = new String[50];
		for (int i = 0; i < arrayWorkYears.length; i++) {
			arrayWorkYears[i] = String.valueOf((i + 1));
		}

		imageLoaderUtil = new ImageLoaderUtil();
		txtTitle.setText(getString(R.string.title_activity_register));

		accountService = new AccountService(RegisterActivity.this);
		accountModel = new AccountModel();
		mSPref = new MySharePreference(RegisterActivity.this);
	}

	/** 注册角色类型 */
	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Only the newly checked button acts; the unchecked callback is ignored. INVISIBLE
			// hides a form but keeps its layout space.
			switch (buttonView.getId()) {
			case R.id.btnRoleCustomer:

				if (isChecked) {
					registerType = RegisterType.CUSTOMER;
					artisanRegister.setVisibility(View.INVISIBLE);
					customerRegister.setVisibility(View.VISIBLE);
				}
				break;

			case R.id.btnRoleArtisan:
				if (isChecked) {
					registerType = RegisterType.ARTISAN;
					artisanRegister.setVisibility(View.VISIBLE);
					customerRegister.setVisibility(View.INVISIBLE);
				}

				break;
			}
		}
	};

		/**
		 * Routes every click on the screen by view id; most branches hide the soft keyboard first
		 * so the bottom popups are not covered.
		 */
		private View.OnClickListener myOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btnBack:
					KeyBoardUtil.hideKeyboard(RegisterActivity.this);
					actionClickBack();
					break;
				case R.id.txtGender:
					KeyBoardUtil.hideKeyboard(RegisterActivity.this);
					actionClickGender(RegisterActivity.this);
					break;
				case R.id.txtGenderCustomer:
					KeyBoardUtil.hideKeyboard(RegisterActivity.this);
					actionClickGender(RegisterActivity.this);
					break;
				case R.id.txtWorkType:
					// Passes the current work-type text to the category screen so it can show the
					// existing choice; an empty field sends no extra.
					Intent intent = new Intent(RegisterActivity.this, CategoryActivity.class);
					if (!txtWorkType.getText().toString().trim().isEmpty()) {
						Bundle bundle = new Bundle();
						bundle.putString("category", txtWorkType.getText().toString().trim());
						intent.putExtras(bundle);
					}
					// The request code must match the case in onActivityResult, which reads the
					// result back into txtWorkType.
					startActivityForResult(intent,1200);
					break;
				case R.id.txtWorkYears:
					KeyBoardUtil.hideKeyboard(RegisterActivity.this);
					actionClickWorkYears(RegisterActivity.this);
					break;
				case R.id.btnRegister:
					KeyBoardUtil.hideKeyboard(RegisterActivity.this);
					if (registerType != null && registerType.equals(RegisterType.CUSTOMER)) {
						actionClickRegisterCustomer(RegisterActivity.this);
					} else if (registerType != null && registerType.equals(RegisterType.ARTISAN)) {
						actionClickRegister(RegisterActivity.this);
					}
					break;
				case R.id.btnSendCode:
					// Each send button reads its own form's phone field, so the code goes to
					// whichever number is typed in the visible form.
					actionClickSendValicationCode(txtPhone.getText().toString());
					break;
				case R.id.btnSendCodeCustomer:
					actionClickSendValicationCode(txtPhoneCustomer.getText().toString());
					break;
				default:
					break;
				}
		}
	};

	/**
	 * Returns to the login screen and finishes this one; used by both the back button and the
	 * hardware back key.
	 */
	private void actionClickBack() {
		Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
		RegisterActivity.this.startActivity(intent);
		RegisterActivity.this.finish();
	}

	private void actionClickGender(Activity context) {
		// The popup and its listeners are built once and reused; later calls only reset the picker
		// value and show it again.
		if (popWinGender == null) {
			View popupView = context.getLayoutInflater().inflate(R.layout.dialog_picker_1, null);
			popWinGender = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
			popWinGender.setTouchable(true);
			popWinGender.setOutsideTouchable(true);
			popWinGender.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
			final NumberPicker picker = (NumberPicker) popupView.findViewById(R.id.numberPicker);
			picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
			picker.setDisplayedValues(arrayGender);
			picker.setMinValue(0);
			picker.setMaxValue(arrayGender.length - 1);

			Button btnCancel = (Button) popupView.findViewById(R.id.btnCancel);
			btnCancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					popWinGender.dismiss();
				}
			});
			Button btnCommit = (Button) popupView.findViewById(R.id.btnCommit);
			btnCommit.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					int index = picker.getValue();
					// Reads registerType when Confirm is pressed, so the shared popup writes into
					// the form that is visible at that moment.
					if (registerType != null && registerType.equals(RegisterType.CUSTOMER)) {
						txtGenderCustomer.setText(arrayGender[index]);
					} else if (registerType != null && registerType.equals(RegisterType.ARTISAN)) {
						txtGender.setText(arrayGender[index]);
					}
					popWinGender.dismiss();
				}
			});
		}

		// Each showing positions the picker on the current text of the active form's gender field,
		// looked up in arrayGender.
		NumberPicker picker = (NumberPicker) popWinGender.getContentView().findViewById(R.id.numberPicker);
		TextView genderView = (registerType != null && registerType.equals(RegisterType.CUSTOMER)) ? txtGenderCustomer : txtGender;
		picker.setValue(DialogUtil.getValueIndex(genderView.getText().toString(), arrayGender));

		popWinGender.showAtLocation((View) context.findViewById(R.id.viewMain), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Handles the category screen result; resultCode is not checked, so any result carrying a
	 * "category" extra replaces the work-type text.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 1200:// 工种选择返回
				// A cancelled or empty result leaves the current work-type text untouched.
				if (data == null || data.getExtras() == null) {
					break;
				}
				rtStr = data.getExtras().getString("category");
				Log.d("111",""+rtStr);
					txtWorkType.setText(rtStr);

				Toast.makeText(getApplicationContext(),""+rtStr,Toast.LENGTH_LONG).show();
				break;
		}

			}

	/**
	 * Builds a seven-checkbox popup on first use; Confirm writes the checked type names, joined
	 * with commas, into txtWorkType.
	 */
	private void actionClickWorkType(Activity context) {
		if (popWinWorkType == null) {
			View popupView = context.getLayoutInflater().inflate(R.layout.dialog_picker_worktype, null);
			popWinWorkType = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
			popWinWorkType.setTouchable(true);
			popWinWorkType.setOutsideTouchable(true);
			popWinWorkType.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));

			checkBoxType1 = (CheckBox) popupView.findViewById(R.id.checkBoxType1);
			checkBoxType2 = (CheckBox) popupView.findViewById(R.id.checkBoxType2);
			checkBoxType3 = (CheckBox) popupView.findViewById(R.id.checkBoxType3);
			checkBoxType4 = (CheckBox) popupView.findViewById(R.id.checkBoxType4);
			checkBoxType5 = (CheckBox) popupView.findViewById(R.id.checkBoxType5);
			checkBoxType6 = (CheckBox) popupView.findViewById(R.id.checkBoxType6);
			checkBoxType7 = (CheckBox) popupView.findViewById(R.id.checkBoxType7);

			Button btnCancel = (Button) popupView.findViewById(R.id.btnCancel);

			btnCancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					popWinWorkType.dismiss();
				}
			});
			Button btnCommit = (Button) popupView.findViewById(R.id.btnCommit);
			btnCommit.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					// Names are appended in fixed box order with a comma before all but the first.
					// Example: boxes 2 and 5 checked give "type2,type5", and no boxes checked give
					// an empty string.
					StringBuffer sb = new StringBuffer();
					if (checkBoxType1.isChecked()) {
						sb.append(getString(R.string.work_type1));
					}
					if (checkBoxType2.isChecked()) {

						if (sb.length() == 0) {
							sb.append(getString(R.string.work_type2));
						} else {
							sb.append(",").append(getString(R.string.work_type2));
						}

					}
					if (checkBoxType3.isChecked()) {

						if (sb.length() == 0) {
							sb.append(getString(R.string.work_type3));
						} else {
							sb.append(",").append(getString(R.string.work_type3));
						}

					}
					if (checkBoxType4.isChecked()) {

						if (sb.length() == 0) {
							sb.append(getString(R.string.work_type4));
						} else {
							sb.append(",").append(getString(R.string.work_type4));
						}

					}
					if (checkBoxType5.isChecked()) {

						if (sb.length() == 0) {
							sb.append(getString(R.string.work_type5));
						} else {
							sb.append(",").append(getString(R.string.work_type5));
						}

					}
					if (checkBoxType6.isChecked()) {
						if (sb.length() == 0) {
							sb.append(getString(R.string.work_type6));
						} else {
							sb.append(",").append(getString(R.string.work_type6));
						}
					}
					if (checkBoxType7.isChecked()) {
						if (sb.length() == 0) {
							sb.append(getString(R.string.work_type7));
						} else {
							sb.append(",").append(getString(R.string.work_type7));
						}
					}
					txtWorkType.setText(sb.toString());
					popWinWorkType.dismiss();
				}
			});
		}

		// Re-checks boxes whose name appears in the current text. Boxes are only set, never
		// cleared here, so a box keeps its previous state when its name is absent.
		String workTypeStr = txtWorkType.getText().toString();
		if (workTypeStr.contains(getString(R.string.work_type1))) {
			checkBoxType1.setChecked(true);
		}
		if (workTypeStr.contains(getString(R.string.work_type2))) {
			checkBoxType2.setChecked(true);
		}
		if (workTypeStr.contains(getString(R.string.work_type3))) {
			checkBoxType3.setChecked(true);
		}
		if (workTypeStr.contains(getString(R.string.work_type4))) {
			checkBoxType4.setChecked(true);
		}
		if (workTypeStr.contains(getString(R.string.work_type5))) {
			checkBoxType5.setChecked(true);
		}
		if (workTypeStr.contains(getString(R.string.work_type6))) {
			checkBoxType6.setChecked(true);
		}
		if (workTypeStr.contains(getString(R.string.work_type7))) {
			checkBoxType7.setChecked(true);
		}
		popWinWorkType.showAtLocation((View) context.findViewById(R.id.viewMain), Gravity.BOTTOM, 0, 0);
	}

	private void actionClickWorkYears(Activity context) {
		if (popWinWorkYears == null) {
			// Reuses the same one-column picker layout as the gender popup, filled with
			// arrayWorkYears.
			View popupView = context.getLayoutInflater().inflate(R.layout.dialog_picker_1, null);
			popWinWorkYears = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
			popWinWorkYears.setTouchable(true);
			popWinWorkYears.setOutsideTouchable(true);
			popWinWorkYears.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
			final NumberPicker picker = (NumberPicker) popupView.findViewById(R.id.numberPicker);
			picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
			picker.setDisplayedValues(arrayWorkYears);
			picker.setMinValue(0);
			picker.setMaxValue(arrayWorkYears.length - 1);

			Button btnCancel = (Button) popupView.findViewById(R.id.btnCancel);
			btnCancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					popWinWorkYears.dismiss();
				}
			});
			Button btnCommit = (Button) popupView.findViewById(R.id.btnCommit);
			btnCommit.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					// The picker index maps straight into arrayWorkYears; for example, index 4
					// writes "5".
					final int index = picker.getValue();
					txtWorkYears.setText(arrayWorkYears[index]);
					popWinWorkYears.dismiss();
				}
			});
		}

		// Each showing positions the picker on the year already in the field.
		final NumberPicker picker = (NumberPicker) popWinWorkYears.getContentView().findViewById(R.id.numberPicker);
		picker.setValue(DialogUtil.getValueIndex(txtWorkYears.getText().toString(), arrayWorkYears));

		popWinWorkYears.showAtLocation((View) context.findViewById(R.id.viewMain), Gravity.BOTTOM, 0, 0);
	}

	private void actionClickRegister(Activity context) {
		// The local variable shadows the field: the typed code is compared against
		// this.valicationCode from the server.
		String valicationCode = txtCode.getText().toString();
		if (this.valicationCode == null) {
			Toast.makeText(context, "请获取验证码", Toast.LENGTH_LONG).show();
		} else if (valicationCode.isEmpty() || !valicationCode.equals(this.valicationCode)) {
			Toast.makeText(context, "验证码不正确", Toast.LENGTH_LONG).show();
		} else {

			String name = txtName.getText().toString();
			String idCard = txtIdNum.getText().toString();
			String gender = txtGender.getText().toString();
			String workType = txtWorkType.getText().toString().trim();
			String workYears = txtWorkYears.getText().toString();
			// Work type and years are required for artisans; name, ID number and gender are sent
			// as typed, even when empty.
			if (workType.isEmpty()) {
				Toast.makeText(context, "请选择工种", Toast.LENGTH_LONG).show();
			} else if (workYears.isEmpty()) {
				Toast.makeText(context, "请选择工龄", Toast.LENGTH_LONG).show();
			} else {
				String hourPriceFrom = txtHourPriceFrom.getText().toString().trim();
				String hourPriceTo = txtHourPriceTo.getText().toString().trim();
				// Builds the wage range. For example, from "50" and to "80" gives "50-80"; from
				// "50" alone gives "50"; to "80" alone gives "", because the upper value is used
				// only after a lower one.
				String wages = "";
				if (!hourPriceFrom.isEmpty()) {
					wages = hourPriceFrom;
				}
				if (!wages.isEmpty() && !hourPriceTo.isEmpty()) {
					wages = wages + "-" + hourPriceTo;
				}
				// Stored in the field, not a local, because the login after a successful
				// registration reuses it.
				phone = txtPhone.getText().toString();
				if (phone.isEmpty()) {
					Toast.makeText(context, "请输入手机号码", Toast.LENGTH_LONG).show();
				} else if (phone.length() != 11) {
					Toast.makeText(context, "请输入11位手机号码", Toast.LENGTH_LONG).show();
				} else {
					// Accepted lengths are 6 to 18 characters inclusive; 5 or 19 characters are
					// rejected.
					password = txtPassword.getText().toString();
					if (password.isEmpty()) {
						Toast.makeText(context, "请输入密码", Toast.LENGTH_LONG).show();
					} else if (password.length() < 6 || password.length() > 18) {
						Toast.makeText(context, "密码长度为6～18位", Toast.LENGTH_LONG).show();
					} else {
						String confirmPassword = txtConfirmPassword.getText().toString();
						if (confirmPassword.isEmpty()) {
							Toast.makeText(context, "请输入确认密码", Toast.LENGTH_LONG).show();
						} else if (!password.equals(confirmPassword)) {
							Toast.makeText(context, "确认密码与密码不一致", Toast.LENGTH_LONG).show();
						} else {
							String artisanCode = txtArtianCode.getText().toString();//邀请码
							// The progress dialog stays up through both the register and the
							// follow-up login; receiveRegisterResult or receiveLoginResult
							// dismisses it.
							dialogProgress = DialogUtil.showProgressDialog(context, getString(R.string.uploading));
							Log.d(TAG, "工种id集合:" + CategoryUtil.nameSet2IdSet(context, workType));
							// The registration result arrives in registerCallback, which reports
							// to the handler under 1121.
							accountService.registerArtisan(name, phone, password, gender, workType, workYears, idCard,
									valicationCode, artisanCode, wages, registerCallback);
						}
					}
				}
			}
		}
		

	}

	/**
	 * Same gating as the artisan path (code, phone, password, confirmation), but it also sends the
	 * device model and the last known city and coordinates.
	 */
	private void actionClickRegisterCustomer(Activity context) {
		String valicationCode = txtCodeCustomer.getText().toString();
		if (this.valicationCode == null) {
			Toast.makeText(context, "请获取验证码", Toast.LENGTH_LONG).show();
		} else if (valicationCode.isEmpty() || !valicationCode.equals(this.valicationCode)) {
			Toast.makeText(context, "验证码不正确", Toast.LENGTH_LONG).show();
		} else {
			String name = txtNameCustomer.getText().toString();
			String gender = txtGenderCustomer.getText().toString();
			// Kept in the field for the login that follows a successful registration.
			phone = txtPhoneCustomer.getText().toString();
			if (phone.isEmpty()) {
				Toast.makeText(context, "请输入手机号码", Toast.LENGTH_LONG).show();
			} else if (phone.length() != 11) {
				Toast.makeText(context, "请输入11位手机号码", Toast.LENGTH_LONG).show();
			} else {
				password = txtPasswordCustomer.getText().toString();
				if (password.isEmpty()) {
					Toast.makeText(context, "请输入密码", Toast.LENGTH_LONG).show();
				} else if (password.length() < 6 || password.length() > 18) {
					Toast.makeText(context, "密码长度为6～18位", Toast.LENGTH_LONG).show();
				} else {
					String confirmPassword = txtConfirmPasswordCustomer.getText().toString();
					if (confirmPassword.isEmpty()) {
						Toast.makeText(context, "请输入确认密码", Toast.LENGTH_LONG).show();
					} else if (!password.equals(confirmPassword)) {
						Toast.makeText(context, "确认密码与密码不一致", Toast.LENGTH_LONG).show();
					} else {
						dialogProgress = DialogUtil.showProgressDialog(context, getString(R.string.uploading));
						// Location values come from the last broadcast received; before any
						// arrives, city is the default text and the coordinates are "null".
						accountService.registerCustomer(name, phone, password, gender, valicationCode, productModel,
								city, String.valueOf(lat), String.valueOf(lng), registerCallback);
					}
				}
			}
		}
		
	}

	/** 发送验证码 */
	private void actionClickSendValicationCode(String phone) {
		// A phone is accepted here on length alone: exactly 11 characters.
		if (phone.isEmpty()) {
			Toast.makeText(RegisterActivity.this, "请输入手机号码", Toast.LENGTH_LONG).show();
		} else if (phone.length() != 11) {
			Toast.makeText(RegisterActivity.this, "请输入11位手机号码", Toast.LENGTH_LONG).show();
		} else if (canSend) {
			canSend = false;
			startTimer();
			accountService.sendValicationCode(phone, sendValicationCodeCallback);
			
		} else {
			Toast.makeText(RegisterActivity.this, "60秒内不能重复发送", Toast.LENGTH_LONG).show();
		} 
	}

	/** 启动定时器 */
	private void startTimer() {

		// Timer and task are created lazily and nulled by stopTimer, so each countdown gets fresh
		// objects.
		if (timer == null) {
			timer = new Timer();
		}

		if (timerTask == null) {
			timerTask = new TimerTask() {

				@Override
				public void run() {
					try {
						// The first run is immediate, so the button first shows "(59)". At t=59s
						// second reaches 0, stopTimer runs, and the button text resets.
						second--;
						sendMessage();
						// Cancelling from inside the task is allowed; stopTimer also sets canSend
						// back to true, which re-enables sending.
						if (second <= 0) {
							stopTimer();
						}
					} catch (Exception e) {
						Log.d(TAG, e.getMessage());
					} catch (Throwable e) {
						throw e;
					}
				}
			};
		}
		// Resets the count in case an earlier countdown was stopped partway through.
		second = defaultSecond;
		// Runs on the Timer's own thread; UI changes go through the handler instead of being made
		// here.
		timer.schedule(timerTask, 0, 1000);
	}

	/** 发送信息 */
	private void sendMessage() {
		// Message 1166 makes the main-thread handler call updateSendCodeText.
		handler.sendEmptyMessage(1166);
	}

	/** 更新发送验证码的按钮文本 */
	private void updateSendCodeText() {
		// Both send buttons show the same countdown, since the two forms share one timer.
		if (second <= 0) {
			btnSendCode.setText(R.string.send_code);
			btnSendCodeCustomer.setText(R.string.send_code);
		} else {
			btnSendCode.setText("(" + second + ")");
			btnSendCodeCustomer.setText("(" + second + ")");
		}
	}

	/** 关闭定时器 */
	private void stopTimer() {
		// Called from the Timer thread, from onDestroy and at the end of a countdown; fields are
		// nulled so startTimer builds new objects next time.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		canSend = true;
	}

	/** 定义注册处理的回调对象 */
	private okhttp3.Callback registerCallback = new okhttp3.Callback() {

		@Override
		public void onFailure(Request request, IOException e) {
			Message msg = Message.obtain();
			msg.what = 1121;
			Bundle data = new Bundle();
			data.putBoolean("KEY_RESULT", false);
			msg.setData(data);
			handler.sendMessage(msg);
		}

		@Override
		public void onResponse(Response response) throws IOException {
			Message msg = Message.obtain();
			msg.what = 1121;
			Bundle data = new Bundle();
			// The body is read once here; it is parsed into a ServerReturn and judged on both
			// status and result.
			ServerReturn serverReturn = HttpUtil.parseServerReturn(response.body().string());
			// Success requires a success status and a result the helper treats as true; any other
			// non-null result is passed on as the message to show.
			if (serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus())
					&& (HttpUtil.isResultTrue(serverReturn.getResult()))) {
				data.putBoolean("KEY_RESULT", true);
			} else if (serverReturn != null && null != serverReturn.getResult()) {
				data.putBoolean("KEY_RESULT", false);
				data.putString("KEY_MSG",serverReturn.getResult());
			} else {
				data.putBoolean("KEY_RESULT", false);
			}
			msg.setData(data);
			handler.sendMessage(msg);
		}
	};

	/** 收到注册结果 */
	private void receiveRegisterResult(Message msg) {
		// On success the dialog stays open and a login starts with the phone and password stored
		// during validation.
		if ((msg.getData() != null) && (msg.getData().getBoolean("KEY_RESULT"))) {
			accountService.login(phone, password, loginCallback);
		} else {
			// Failure ends the flow: the dialog is closed and the server's message is shown if
			// present, else a generic failure text.
			DialogUtil.dismissDialog(dialogProgress);
			if(null!=msg.getData().getString("KEY_MSG")){
				Toast.makeText(RegisterActivity.this, msg.getData().getString("KEY_MSG"), Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(RegisterActivity.this, "注册失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/** 定义登录处理的回调对象 */
	private okhttp3.Callback loginCallback = new okhttp3.Callback() {
		@Override
		public void onFailure(Request request, IOException e) {
			e.printStackTrace();
			Message msg = Message.obtain();
			Bundle data = new Bundle();
			data.putBoolean("KEY_RESULT", false);
			msg.what = 1111;
			msg.setData(data);
			handler.sendMessage(msg);
		}

		@Override
		public void onResponse(Response response) throws IOException {
			// A session id in the headers is saved even if the body later turns out to be a
			// failure.
			String sessionId = HttpUtil.parseJSessionId(response.headers());
			if (sessionId != null) {
				mSPref.saveSessionId(sessionId);
			}
			ServerReturn serverReturn = HttpUtil.parseServerReturn(response.body().string());
			if (serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus())
					&& serverReturn.getResult() != null) {
				Log.d(TAG, "服务器返回:" + serverReturn.toString());
				Gson gson = new Gson();
				LoginVo loginVo = gson.fromJson(serverReturn.getResult(),
						LoginVo.class);
				Log.d(TAG, "解析的数据:" + loginVo);
				Log.d(TAG, "工匠解析:" + (loginVo != null ? loginVo.getArtisan() : null));
				Log.d(TAG, "客户解析:" + (loginVo != null ? loginVo.getCustomer() : null));
				// Local saving happens only when the login payload has a customer; without one,
				// the code still reports success and moves on.
				if (loginVo != null && loginVo.getCustomer() != null) {

					mSPref.saveAccountId(loginVo.getCustomer().getId());
					mSPref.savePhone(phone);
					mSPref.savePassword(password);

					// The artisan record is inserted if its id is new locally, else updated, and
					// the application is marked as an artisan.
					if (loginVo.getArtisan() != null) {
						Artisan artisan = loginVo.getArtisan();
						Artisan temp = accountModel.queryArtisan(artisan.getId());
						if (temp == null) {
							accountModel.saveArtisan(artisan);
						} else {
							accountModel.updateArtisan(temp.getId(), artisan);
						}
						ArtisanApplication.saveIsArtisan(true);
					}

					// The customer id is copied into customerId before the insert-or-update, keyed
					// by the server id.
					Customer customer = loginVo.getCustomer();
					customer.setCustomerId(customer.getId());
					Customer temp = accountModel.queryCustomer(customer.getId());
					if (temp == null) {
						customer.save();
					} else {
						customer.update(temp.getId().intValue());
					}

				}

				// Posts success under 1111, then starts MainActivity and finishes from this
				// callback; receiveLoginResult later closes the dialog and shows the success
				// toast.
				Message msg = Message.obtain();
				Bundle data = new Bundle();
				data.putBoolean("KEY_RESULT", true);
				msg.what = 1111;
				msg.setData(data);
				handler.sendMessage(msg);

				Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
				RegisterActivity.this.startActivity(intent);
				Constant.ROLE_STATUS = 0;
				RegisterActivity.this.finish();
			} else {
				// A failed status or a null result reports login failure under 1111, which the
				// user sees as a failed registration.
				Message msg = Message.obtain();
				Bundle data = new Bundle();
				data.putBoolean("KEY_RESULT", false);
				msg.what = 1111;
				msg.setData(data);
				handler.sendMessage(msg);
			}
		}
	};

	/** 收到登录结果 */
	private void receiveLoginResult(Message msg) {
		// The last step of the register-then-login chain, so the progress dialog is always closed
		// here.
		DialogUtil.dismissDialog(dialogProgress);
		if ((msg.getData() != null) && (msg.getData().getBoolean("KEY_RESULT"))) {
			Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(RegisterActivity.this, "注册失败", Toast.LENGTH_SHORT).show();
		}
	}

	/** 定义发送验证码的回调对象 */
	private okhttp3.Callback sendValicationCodeCallback = new okhttp3.Callback() {
		@Override
		public void onFailure(Request request, IOException e) {
			Message msg = Message.obtain();
			msg.what = 1165;
			Bundle data = new Bundle();
			data.putBoolean("KEY_RESULT", false);
			msg.setData(data);
			handler.sendMessage(msg);
		}

		@Override
		public void onResponse(Response response) throws IOException {
			Message msg = Message.obtain();
			msg.what = 1165;
			Bundle data = new Bundle();
			ServerReturn serverReturn = HttpUtil.parseServerReturn(response.body().string());
			// On success the raw result text is forwarded under KEY_MSG and parsed on the main
			// thread by receiveValicationCodeResult.
			if (serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus())
					&& (serverReturn.getResult() != null)) {
				data.putBoolean("KEY_RESULT", true);
				data.putString("KEY_MSG", serverReturn.getResult());
			} else if (serverReturn != null) {
				data.putBoolean("KEY_RESULT", false);
			} else {
				data.putBoolean("KEY_RESULT", false);
			}
			msg.setData(data);
			handler.sendMessage(msg);
		}
	};

	/** 收到验证码的响应 */
	private void receiveValicationCodeResult(Message msg) {
		// Any path that does not reach the success branch clears the stored code, so both register
		// paths will again ask the user to fetch a code.
		boolean isSucccess = false;
		if ((msg.getData() != null) && (msg.getData().getBoolean("KEY_RESULT"))) {
			String result = msg.getData().getString("KEY_MSG");
			if (result != null) {
				// The result is expected to be a JSON object, for example
				// {"success":true,"code":"1234"}, which stores "1234" as the code the user must
				// type.
				Map<?, ?> map = gson.fromJson(result, HashMap.class);
				if (map.get("success") != null) {
					Boolean success = Boolean.valueOf(map.get("success").toString());
					if ((success != null) && (success)) {
						isSucccess = true;
						// This value is what both register methods compare the typed code against.
						valicationCode = map.get("code").toString();
						Toast.makeText(RegisterActivity.this, "验证码发送成功", Toast.LENGTH_LONG).show();
					}
				}
			}
		}
		if (!isSucccess) {
			valicationCode = null;
			Toast.makeText(RegisterActivity.this, "验证码发送失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the login screen like the back button, and returning false means the key is
		// not passed on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			actionClickBack();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 注册广播 */
	private void registerBroadcastReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		// This action name must match what the location service broadcasts.
		intentFilter.addAction("artisan.ACTION_UPDATE_LOC_NETWORK");
		registerReceiver(myBroadcastReceiver, intentFilter);
	}

	/** 定义广播消息接收对象 */
	private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("artisan.ACTION_UPDATE_LOC_NETWORK")) {
				receiveLocationUpdate(intent);
			}
		}
	};

	private BDLocation location = null;

	/** 收到位置信息 */
	private void receiveLocationUpdate(Intent intent) {
		// Coordinates are taken only together with a non-null city, so city, lat and lng always
		// come from the same fix.
		if (intent != null && intent.getExtras() != null
				&& intent.getExtras().getParcelable("KEY_LOC") != null) {
			location = (BDLocation) intent.getExtras().getParcelable("KEY_LOC");
			if (location != null && location.getCity() != null) {
				city = location.getCity();
				lat = location.getLatitude();
				lng = location.getLongitude();
			}
		}
	}

	/** 处理程序中发送的各种消息 */
	private Handler handler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1121:
				receiveRegisterResult(msg);
				break;
			case 1111:
				receiveLoginResult(msg);
				break;
			case 1165:
				receiveValicationCodeResult(msg);
				break;
			case 1166:
				updateSendCodeText();
				break;
			default:
				break;
			}
		}
	};
}
