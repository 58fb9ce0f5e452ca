/*
 * Handles login callbacks through the IWXAPI event handler. onCreate and onNewIntent pass the
 * launching intent to the shared api in ArtisanApplication, which calls back onReq or onResp on
 * this activity. On success, onResp reads the authorization code and hands it to WxService. Denied
 * or cancelled logins become app-local broadcasts, and wxLogin broadcasts a success carrying its
 * string. The activity shows nothing of its own and finishes in onResume.
 */
package com.valretec.artisan1.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.valretec.artisan1.main.activity.artisan.view.IActivity;
import com.valretec.artisan1.main.application.ArtisanApplication;
import com.valretec.artisan1.main.http.WxService;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * 微信登录的页面的回调
 * 
 * 
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler,IActivity {
	private IWXAPI api = null;
	public String code;
	private WxService wxService = null;
	private Gson gson =  new Gson();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ArtisanApplication.api.handleIntent(getIntent(), this);
		Log.e("的部分", "55564");
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Finishing here closes the activity right after it is shown, so it never stays on screen.
		finish();
	}	
	@Override
	public void initView() {
		
	}
	@Override
	public void initData() {
		
	}
	@Override
	public void onReq(BaseReq req) {
		Log.e("哎呀呀呀", "111" + req.toString());
	}
	@Override
	public void onResp(BaseResp resp) {
		Log.e("哎呀呀呀", "333" + resp.toString());
		Bundle bundle = new Bundle();
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK: //成功
			// 用授权码获取access_token
			resp.toBundle(bundle);
			SendAuth.Resp sp = new SendAuth.Resp(bundle);
			code = sp.code;
			wxService = new WxService(this);
			wxService.getAccess_tokenUrl(code);
			
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			wxLoginFail();
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL :
			wxLoginCancel();
			break;
		// Any other error code is ignored: no broadcast is sent, and the activity closes only
		// through onResume.
		default:
			break;
		}	
	}
	
	/**
	 * 用户取消操作
	 */
	public void wxLoginCancel() {
		Intent intent = new Intent();
		intent.setAction("WX_LOGIN_CANCEL");
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
		finish();
	}
	/**
	 * 登录失败
	 */
	public void wxLoginFail() {
		Intent intent = new Intent();
		intent.setAction("WX_LOGIN_FAIL");
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
		finish();
	}
	/**
	 * 登录成功
	 * @param resultStr json字符串
	 */
	public void wxLogin(String resultStr) {
		
		Intent intent = new Intent();
		// The string passed in is sent under the extra key unionid.
		intent.putExtra("unionid", resultStr);
		intent.setAction("WX_LOGIN_SUCCESS");
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
		finish();
	}

	
	private void getWxPersonMessage() {
		finish();
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the newest launch intent before the SDK handles it.
		setIntent(intent);
		ArtisanApplication.api.handleIntent(intent, this);
	}

}
