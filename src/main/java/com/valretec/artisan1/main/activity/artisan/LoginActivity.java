/*
 * Entry screen that decides on start whether the login form is needed at all. It starts the update
 * service, reads stored credentials and, with a connected network and either a stored unionid or a
 * full account id, phone and password set, jumps straight to MainActivity. Otherwise it builds the
 * form, sets up the WeChat API and a LoginPresenter, and registers MyReceiver for the three WeChat
 * result actions. Clicks go through one shared listener to the presenter or to local helpers, and
 * the presenter reads input and drives the title and progress dialog through the view methods.
 * WeChat results arrive as broadcasts that close the progress dialog and, on success, pass the
 * unionid to the presenter.
 */
package com.valretec.artisan1.main.activity.artisan;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IActivity;
import com.valretec.artisan1.main.activity.artisan.view.ILoginView;
import com.valretec.artisan1.main.application.ArtisanApplication;
import com.valretec.artisan1.main.been.em.RegisterType;
import com.valretec.artisan1.main.database.MySharePreference;
import com.valretec.artisan1.main.presenter.artisan.LoginPresenter;
import com.valretec.artisan1.main.service.UpdateService;
import com.valretec.artisan1.Manifest;
import com.valretec.artisan1.main.util.Constant;
import com.valretec.artisan1.main.util.DialogUtil;
import com.valretec.artisan1.main.util.ImageLoaderUtil;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 
 * @{#}LoginActivity.java
 *
 * @Description:登陆视图
 */
public class LoginActivity extends Activity  implements IActivity, ILoginView{

	/**
 	 * 注册按钮
 	 */
 	private TextView txtRegister = null;
	/**
	 * 主视图
	 */
	private View viewMain = null;
	
	/**
	 * 标题
	 */
	private TextView txtTitle = null;
	
	/**
	 * 手机
	 */
	private EditText txtPhone = null;
	
	/**
	 * 密码
	 */
	private EditText txtPassword = null;
	/**
	 * 进度框
	 */
	private ProgressDialog dialogProgress = null;
	/**
	 * 图片
	 */
	private Bitmap bitmap = null;
	/**
	 * 图片加载
	 */
	private ImageLoaderUtil imageLoaderUtil = null;
	/**
	 * 控制
	 */
	private LoginPresenter loginPresenter = null;
	/*微信登陆*/
	/**
	 *第三方登陆视图
	 */
	private View thirdLogin =null;
	/**
	 * wx登陆布局
	 */
	private View wxLayout=null;
	/**
	 * 第三方登陆 wx广播接收器
	 */
	private MyReceiver receiver = null;
	/**
	 * 第三方登陆 微信登陆按钮
	 */
	private View wxlogin=null;
	/**
	 * 第三方登陆 QQ登陆按钮
	 */
	private View qqLayout=null;
	/**
	 * Built once in initData with the userinfo scope; goToWx reuses it and rebuilds it with the
	 * same values only when it is null.
	 */
	private SendAuth.Req req=null;
	private TextView txtForgetPassword=null;
	/**
	 * One listener is shared by every clickable view set up in initView and dispatches on the view
	 * id; an id with no case, such as wxLayout's, falls to default and does nothing.
	 */
	private View.OnClickListener myOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnBack:
				loginPresenter.goBack();
				break;
			case R.id.txtForgetPassword:
				loginPresenter.goToForgetPassword();
				break;
			case R.id.btnLogin:
				loginPresenter.actionClickLogin();
				break;
			case R.id.thirdLogin:
				// The wx and QQ entries are shown or hidden together, with wxLayout's current
				// visibility serving as the toggle state.
				if(wxLayout.isShown())hideFunctionView();
				else showFunctionView();
				break;
			case R.id.wxlogin:
				goToWx();
				break;
			case R.id.txtRegister:
				actionClickCustomerRegister();
				break;
			case R.id.qqLayout:
				// QQ login only shows a toast; no request is made.
				Toast.makeText(LoginActivity.this, "有待接入", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			
		}
	};
	 /**
     * 处理取消按钮事件
     */
    private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {

        /**
         * 处理取消按钮事件
         */
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Only the key-down of Back closes the dialog, so the matching key-up does not act a
            // second time; returning false leaves the key unconsumed.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            	dismissProgressDialog();
            }
            return false;
        }
    };
    /**
     * 网络请求回调，结果转发到主线程处理
     */
    okhttp3.Callback callback = new okhttp3.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            Log.e("失败", "成功");
            Message msg = Message.obtain();
            Bundle data = new Bundle();
            data.putBoolean("KEY_RESULT", false);
            msg.what = 111;
            msg.setData(data);
            handler.sendMessage(msg);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            // 响应体只能读取一次
            String body = response.body().string();
            Message msg = Message.obtain();
            Bundle data = new Bundle();
            data.putBoolean("KEY_RESULT", true);
            msg.what = 110;
            data.putString("KEY_MSG", body);
            msg.setData(data);
            handler.sendMessage(msg);
            Log.e("成功", body);
        }
    };
    /**
     * Bound to the main looper, so the toasts built from callback results run on the UI thread
     * whatever thread sent the message.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 110: {
                boolean result1 = msg.getData().getBoolean("KEY_RESULT");
                String message = msg.getData().getString("KEY_MSG");
                if (result1) {
                    Toast.makeText(LoginActivity.this, "成功:" + message, Toast.LENGTH_LONG).show();
                }
                break;
            }
            case 111: {
                boolean result = msg.getData().getBoolean("KEY_RESULT");
                if (!result) {
                    Toast.makeText(LoginActivity.this, "失败", Toast.LENGTH_LONG).show();
                }
                break;
            }
            default:
                break;
            }
        }
    };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login2);
		// The update service starts before any branch, so it runs even when this activity finishes
		// at once to open MainActivity.
		Intent i = new Intent(getApplicationContext(), UpdateService.class);
		getApplicationContext().startService(i);
		viewMain = findViewById(R.id.viewMain);
		MySharePreference mySharePreference = new MySharePreference(this);
		int accountId = mySharePreference.getAccountId();
		String phone = mySharePreference.getPhone();
		String password = mySharePreference.getPassword();
		mySharePreference.isArtisan();
		String unionid=mySharePreference.getUnionid();
		// Auto-login is tried only while some network is connected; offline, the form is shown
		// even when credentials are stored.
		if (isNetworkAvailable(this)) {
			// A stored WeChat unionid wins over phone credentials; the return keeps the rest of
			// onCreate from running after finish().
			if(unionid!=null){
				Constant.ROLE_STATUS = 0;
				Intent intent = new Intent(this,MainActivity.class);
				startActivity(intent);
				finish();
				return;
			}
			// Phone auto-login needs all three values, and an account id of -1 counts as no
			// account.
			if (accountId != -1 && phone != null && password != null ) {
				Constant.ROLE_STATUS = 0;
				Intent intent = new Intent(this,MainActivity.class);
				startActivity(intent);
				finish();
			} else {
				// initView runs first so the view fields exist before initData creates the
				// presenter and asks it to set the title.
				initView();
				initData();
			}

		} else {
			Toast.makeText(this, "网络异常，请检查手机网络", Toast.LENGTH_SHORT).show();
			initView();
			initData();
		}

	}
	@Override
	protected void onResume() {
		super.onResume();
		// Sends ARTISAN.ACTION_RELOGIN every time the screen comes to the front, including right
		// after onCreate.
		this.sendBroadcast(new Intent("ARTISAN.ACTION_RELOGIN"));
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the receiver registered in initData and closes any progress dialog still shown,
		// so neither outlives the activity.
		unregisterReceiver(receiver);
		DialogUtil.dismissDialog(dialogProgress);
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
	@Override
	public void initView() {
		viewMain = findViewById(R.id.viewMain);
		txtRegister = (TextView) findViewById(R.id.txtRegister);
		txtRegister.setOnClickListener(myOnClickListener);
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		
		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(myOnClickListener);
		
		txtPhone = (EditText) findViewById(R.id.txtPhone);
		
		txtPassword = (EditText) findViewById(R.id.txtPassword);
		
		Button btnLogin = (Button) findViewById(R.id.btnLogin);
		btnLogin.setOnClickListener(myOnClickListener);
		
		thirdLogin = findViewById(R.id.thirdLogin);
		
		wxLayout = findViewById(R.id.wxLayout);
		wxLayout.setOnClickListener(myOnClickListener);
		

		wxlogin=findViewById(R.id.wxlogin);
		wxlogin.setOnClickListener(myOnClickListener);
		
		qqLayout = findViewById(R.id.qqLayout);
		qqLayout.setOnClickListener(myOnClickListener);
		
		txtForgetPassword=(TextView) findViewById(R.id.txtForgetPassword);
		txtForgetPassword.setOnClickListener(myOnClickListener);
	}

	@TargetApi(16)
	@Override
	public void initData() {
		// The API object is kept in the static ArtisanApplication.api, which goToWx later uses to
		// send the auth request; it is registered under the same app id it was created with.
		ArtisanApplication.api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", true);
		ArtisanApplication.api.registerApp("WX_APP_ID_PLACEHOLDER");
		imageLoaderUtil = new ImageLoaderUtil();
		loginPresenter = new LoginPresenter(this, this);
		loginPresenter.setTitle();
		registerBroadcastReceiver();
		req = new SendAuth.Req();
		// snsapi_userinfo asks WeChat for user-info authorization; state is a fixed string sent
		// with the request and returned with the answer.
		req.scope = "snsapi_userinfo";  
		req.state = "wechat_sdk_demo_test";
	}
	/**
	 * 	注册第三方登陆广播
	 */
	private void registerBroadcastReceiver(){
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("WX_LOGIN_SUCCESS"); 
		filter.addAction("WX_LOGIN_FAIL");  
		filter.addAction("WX_LOGIN_CANCEL");    
		// Because a permission is given, only senders holding Manifest.permission.WX_RESULT can
		// deliver these three actions to MyReceiver.
		registerReceiver(receiver, filter, Manifest.permission.WX_RESULT, null);
	}
	@Override  
	protected void onNewIntent(Intent intent) {  
	    super.onNewIntent(intent);  
	}
	 public void showFunctionView(){
	    	wxLayout.setVisibility(View.VISIBLE);
	    	qqLayout.setVisibility(View.VISIBLE);
	    }
	    public void hideFunctionView(){
	    	wxLayout.setVisibility(View.GONE);
	    	qqLayout.setVisibility(View.GONE);
	    }
	    /**
		 * 	客户注册
		 */
		private void actionClickCustomerRegister(){
			// Opens ServiceActivity with TYPE set to RegisterType.CUSTOMER and finishes this
			// screen, so Back from there does not return here.
			Intent intent = new Intent(this, ServiceActivity.class);
			intent.putExtra("TYPE", RegisterType.CUSTOMER);
			startActivity(intent);
			finish();
		}
	/**
	 * 微信登陆
	 */
	private void goToWx() {

		// The WeChat package must be installed before anything is sent; once shown, the progress
		// dialog stays until MyReceiver gets a result or Back is pressed.
		if (isWeixinAvilible(getApplicationContext())) {
			showProgressDialog1();//显示dialog
			if (req!=null) {
				ArtisanApplication.api.sendReq(req);
			}else{
				req = new SendAuth.Req();
		        req.scope = "snsapi_userinfo";  
		        req.state = "wechat_sdk_demo_test";
		        ArtisanApplication.api.sendReq(req);
			}
		} else {
			Toast.makeText(getApplicationContext(), "没有安装微信.请下载安装微信", Toast.LENGTH_LONG).show();
		}
	}
	@Override
	public void setTitle(String title) {
		txtTitle.setText(title);
	}

	@Override
	public String getPhone() {
		// Returns the raw field text without trimming, so a blank field gives an empty string.
		return txtPhone.getText().toString();
	}

	@Override
	public String getPassword() {
		return txtPassword.getText().toString();
	}

	@Override
	public void showProgressDialog() {
		// Not cancelable, so an outside touch does not close it; onKeyListener still closes it on
		// the Back key-down.
		dialogProgress=DialogUtil.showProgressDialog(this,this.getString(R.string.uploading));
		dialogProgress.setCancelable(false);
		dialogProgress.setOnKeyListener(onKeyListener);
	}
	/**
	 * 微信登陆中
	 */
	public void showProgressDialog1() {
		dialogProgress=DialogUtil.showProgressDialog(this,"正在登陆...");
		dialogProgress.setCancelable(false);
		dialogProgress.setOnKeyListener(onKeyListener);
	}

	@Override
	public void dismissProgressDialog() {
		// Used both by the presenter through the view interface and by onDestroy and MyReceiver.
		DialogUtil.dismissDialog(dialogProgress);
	}
	/**
	 * Scans every installed package for the name com.tencent.mm and returns false when the list is
	 * null or no package matches.
	 */
	public static boolean isWeixinAvilible(Context context) {
		final PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equals("com.tencent.mm")) {
					return true;
				}
			}
		}
		return false;
	}
	private static boolean isWXAppInstalledAndSupported(Context context, IWXAPI api) {
		// True only when the client is both installed and reports API support; either failure is
		// logged.
		Boolean sIsWXAppInstalledAndSupported = api.isWXAppInstalled() && api.isWXAppSupportAPI();

		if (!sIsWXAppInstalledAndSupported) {
			Log.e("小菜", "~~~~~~~~~~~~~~微信客户端未安装，请确认");
		}

		return sIsWXAppInstalledAndSupported;
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
	}
    //第三方登陆回调接口
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals("WX_LOGIN_SUCCESS")){
            	String unionid=intent.getExtras().getString("unionid");
            	// The unionid extra from the success broadcast goes to the presenter before the
            	// dialog is closed.
            	loginPresenter.actionClickWxLogin(unionid);
            	dismissProgressDialog();
            }else if(action.equals("WX_LOGIN_FAIL")){
            	dismissProgressDialog();
            	Toast.makeText(LoginActivity.this, "登陆失败", Toast.LENGTH_LONG).show();
            }else if(action.equals("WX_LOGIN_CANCEL")){
            	dismissProgressDialog();
            	Toast.makeText(LoginActivity.this, "你已取消登录", Toast.LENGTH_LONG).show();
            }
        }
    }
	/**
	 * 
	 * @param context
	 * @return isNetConnect: true 有网络wifi或gprs; false 没网络
	 */
	public  boolean isNetworkAvailable(Activity context) {
		// Returns true as soon as any network from getAllNetworkInfo is CONNECTED; a missing
		// service, an empty list or any exception gives false.
		boolean netstate = false;
		try {
			ConnectivityManager conn = (ConnectivityManager) context.getApplicationContext().getSystemService(
			        Context.CONNECTIVITY_SERVICE);
			if (conn != null) {
				NetworkInfo[] info = conn.getAllNetworkInfo();
				if (info != null && info.length > 0) {
					for (int i = 0; i < info.length; i++) {
						// Each network's index, state and type name goes to standard output while
						// scanning.
						System.out.println(i + "===状态===" + info[i].getState());
						System.out.println(i + "===类型===" + info[i].getTypeName());
						if (info[i].getState() == NetworkInfo.State.CONNECTED) {

							return netstate = true;

						}
					}
				}
			}
		} catch (Exception e) {
		}
		return netstate;
	}
}
