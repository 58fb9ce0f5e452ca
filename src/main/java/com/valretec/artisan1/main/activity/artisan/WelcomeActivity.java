/*
 * Routes the user from the launch screen using values saved in MySharePreference. A saved unionid
 * goes straight to MainActivity. A complete saved account goes to MainActivity or
 * MainCustomerActivity, chosen by the artisan flag, with Constant.ROLE_STATUS set to match.
 * Without either, the welcome layout is shown and its four buttons share one click listener. Each
 * button opens the next screen and calls finish(), so this activity leaves the back stack.
 * UpdateService is started on every creation, before any routing.
 */
package com.valretec.artisan1.main.activity.artisan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IActivity;
import com.valretec.artisan1.main.activity.customer.MainCustomerActivity;
import com.valretec.artisan1.main.been.em.RegisterType;
import com.valretec.artisan1.main.database.MySharePreference;
import com.valretec.artisan1.main.service.UpdateService;
import com.valretec.artisan1.main.util.Constant;
import com.valretec.artisan1.main.util.SystemBarTintManagerUtil;
import com.valretec.artisan1.wxapi.WXEntryActivity;

/**
 * 欢迎页面
 * 
 */
public class WelcomeActivity extends Activity implements IActivity {
	private View viewMain = null;
	private Button btnLogin = null;
	private Button btnWxLogin = null;
	private Button btnRegisterCustomer;
	private Button btnRegisterArtisan = null;
	/**
	 * Dispatches on the clicked view's id, and only the four buttons wired in initView are given
	 * this listener.
	 */
	private View.OnClickListener myOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnLogin:
				actionClickLogin();
				break;
			case R.id.btnCustomerRegister:
				actionClickCustomerRegister();
				break;
			case R.id.btnArtisanRegister:
				actionClickArtisanRegister();
				break;
			case R.id.btnWxLogin:
					actionClickWxLogin();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);

        // This runs before any routing, so the service is started even when the activity finishes
        // right away.
        Intent i = new Intent(getApplicationContext(), UpdateService.class);
        getApplicationContext().startService(i);

		MySharePreference is = new MySharePreference(this);
		int accountId = is.getAccountId();
		String phone = is.getPhone();
		String password = is.getPassword();
		boolean isArtisan = is.isArtisan();
		String unionid = is.getUnionid();
		//设置系统状态栏着色
		SystemBarTintManagerUtil systemBarTintManagerUtil = new SystemBarTintManagerUtil(this);
		systemBarTintManagerUtil.setSystemBarTin();

		// onCreate returns after finish() in this branch, so the stored-account check below is
		// skipped.
		if (unionid != null) {//如果 为微信登录，unionid不为空
            Constant.ROLE_STATUS = 0;// 设置该用户身份为师傅
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
            return;
		}

		// Any one missing value shows the buttons; for example, a saved accountId of 5 with a null
		// password still lands here.
		if (accountId == -1 || phone == null || password == null) {
			initView();
			initData();
		} else {
			// 如果已登录，直接进入主页面
			Intent intent;
			// The artisan flag is read only once all three saved values are present.
			if (isArtisan) {
				Constant.ROLE_STATUS = 0;// 设置该用户身份为师傅
                intent = new Intent(this, MainActivity.class);
			} else {
				Constant.ROLE_STATUS = 1;// 设置该用户身份为业主
				intent = new Intent(this, MainCustomerActivity.class);
			}
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// viewMain is set only when initView ran, so it stays null for users routed away at once.
		if (viewMain != null) {
			viewMain.setBackgroundResource(0);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void initView() {
		viewMain = findViewById(R.id.viewMain);

		btnRegisterCustomer = (Button) findViewById(R.id.btnCustomerRegister);
		btnRegisterCustomer.setOnClickListener(myOnClickListener);
		btnRegisterArtisan = (Button) findViewById(R.id.btnArtisanRegister);// 师傅注册
		btnRegisterArtisan.setOnClickListener(myOnClickListener);

		btnLogin = (Button) findViewById(R.id.btnLogin);// 登录
		btnLogin.setOnClickListener(myOnClickListener);

		btnWxLogin = (Button)findViewById(R.id.btnWxLogin);
        btnWxLogin.setOnClickListener(myOnClickListener);
	}

	@Override
	public void initData() {
	}

	/**
	 * 注册的consumer 进入下一步
	 */
	private void actionClickCustomerRegister() {

		Intent intent = new Intent(this, ServiceActivity.class);
		// The two register actions differ only in the RegisterType stored under the "TYPE" key.
		intent.putExtra("TYPE", RegisterType.CUSTOMER);
		startActivity(intent);
		// Finishing here means pressing back on the next screen does not return to the welcome
		// buttons.
		finish();
	}
	/**
	 * 注册的artisan进入下一步
	 */
	private void actionClickArtisanRegister() {
		Intent intent = new Intent(this, ServiceActivity.class);
		intent.putExtra("TYPE",RegisterType.ARTISAN);
		startActivity(intent);
		finish();
	}

	/**
	 * 登录
	 */
	private void actionClickLogin() {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		finish();
	}


	/**
	 * 微信登录
	 */
	private void actionClickWxLogin() {
		Intent intent = new Intent(this, WXEntryActivity.class);
		startActivity(intent);
		finish();
	}
}
