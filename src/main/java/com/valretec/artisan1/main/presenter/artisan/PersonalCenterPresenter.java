/*
 * Backs a personal centre screen: it shows the user's name and small portrait, starts the linked
 * activities, logs out, and uploads a new portrait. The portrait flow is a chain of two requests.
 * uploadPortrait shows a progress dialog and sends the file; uploadCallback posts what 1139 to the
 * main-looper handler. On success, receiveUploadPortraitResult requests the artisan's details
 * through queryCallback (what 1132). receiveQueryArtisanResult then parses the Artisan, inserts or
 * updates it in AccountModel, refreshes the view and closes the dialog. The dialog therefore stays
 * open across both requests, unless the upload fails.
 */
package com.valretec.artisan1.main.presenter.artisan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.EditAccountPasswordActivity;
import com.valretec.artisan1.main.activity.artisan.HelpCenterActivity;
import com.valretec.artisan1.main.activity.artisan.IdcardVerificationActivity;
import com.valretec.artisan1.main.activity.artisan.LoginActivity;
import com.valretec.artisan1.main.activity.artisan.MyIntroduceArtisanActivity;
import com.valretec.artisan1.main.activity.artisan.MyRecommendArtisanActivity;
import com.valretec.artisan1.main.activity.artisan.PersonalInformationActivity;
import com.valretec.artisan1.main.activity.artisan.SawArtisanActivity;
import com.valretec.artisan1.main.activity.artisan.SawMeArtisanActivity;
import com.valretec.artisan1.main.activity.shop.WalletActivity;
import com.valretec.artisan1.main.activity.artisan.view.IPersonalCenterView;
import com.valretec.artisan1.main.activity.customer.Apply2ArtisanActivity;
import com.valretec.artisan1.main.activity.customer.NormalContactActivity;
import com.valretec.artisan1.main.application.ArtisanApplication;
import com.valretec.artisan1.main.been.Artisan;
import com.valretec.artisan1.main.been.Customer;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.database.MySharePreference;
import com.valretec.artisan1.main.http.AccountService;
import com.valretec.artisan1.main.model.AccountModel;
import com.valretec.artisan1.main.util.HttpUtil;
import com.valretec.artisan1.main.util.ImageLoaderUtil;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

public class PersonalCenterPresenter {
	private final String	TAG							="PersonalCenterPresenter";
	private Activity		context						=null;
	private IPersonalCenterView iPersonalCenterView			=null;
	/**
	 * Loads portraits into the view, and its cache is cleared on logout.
	 */
	private ImageLoaderUtil	imageLoaderUtil				=null;
	private AccountService	accountService				=null;
	/**
	 * Local store where the refreshed artisan record is inserted or updated.
	 */
	private AccountModel	accountModel				=null;

	private Gson gson									=null;
	
	public PersonalCenterPresenter(Activity context, IPersonalCenterView mPersonalCenterView){
		this.iPersonalCenterView	=mPersonalCenterView;
		this.context				=context;
		this.imageLoaderUtil		=new ImageLoaderUtil();
		this.accountService			=new AccountService(context);
		this.gson					=new Gson();
		this.accountModel			=new AccountModel();
	}
	/** 设置title */
	public void setTitle(){
		iPersonalCenterView.setTitle(context.getString(R.string.title_activity_personal_center));
	}
	/** 设置工匠数据 */
	public void setArtisanData(Artisan artisan){
		// A null artisan leaves the current name and portrait untouched.
		if(artisan==null) return;
		if(artisan.getRealName()!=null)
			iPersonalCenterView.getTxtName().setText(artisan.getRealName());
		String imgPath=(artisan!=null && artisan.getHeadImgSmall()!=null)?
				new StringBuffer().append(AccountService.URL_GET_PORTRAIT).append(artisan.getHeadImgSmall()).toString():
				new StringBuffer().append("drawable://").append(R.drawable.x_img_profile).toString();
		if(imgPath!=null){
			// The name "small-defaultHead.png" loads the bundled profile drawable instead of
			// fetching it from the server.
			if(!"small-defaultHead.png".equals(artisan.getHeadImgSmall()))
				imageLoaderUtil.loadImg(imgPath, iPersonalCenterView.getImagePortraitSmall(),
						ImageLoaderUtil.optionsBig);
			else
				imageLoaderUtil.loadImg(new StringBuffer().append("drawable://").append(R.drawable.x_img_profile).toString(),
						iPersonalCenterView.getImagePortraitSmall(), ImageLoaderUtil.optionsBig);
		}
		else{
			imageLoaderUtil.loadImg(new StringBuffer().append("drawable://").append(R.drawable.x_img_profile).toString(),
					iPersonalCenterView.getImagePortraitSmall(), ImageLoaderUtil.optionsBig);
		}
	}

	public void setCustomerData(Customer customer){
		if(customer==null) return;
		if(customer.getRealName()!=null)
			iPersonalCenterView.getTxtName().setText(customer.getRealName());
		// Builds the path the same way as for an artisan, but without the "small-defaultHead.png"
		// check, so any non-null name is fetched from the server.
		String imgPath=(customer!=null && customer.getHeadImgSmall()!=null)?
				new StringBuffer().append(AccountService.URL_GET_PORTRAIT).append(customer.getHeadImgSmall()).toString():
				new StringBuffer().append("drawable://").append(R.drawable.x_img_profile).toString();
		if(imgPath!=null)
			imageLoaderUtil.loadImg(imgPath, iPersonalCenterView.getImagePortraitSmall(),
					ImageLoaderUtil.optionsBig);
	}
	/** 跳转到个人信息视图*/
	public void goToPersonalInformation(){
		Intent intent	=new Intent(context, PersonalInformationActivity.class);
		context.startActivity(intent);
	}

	public void goToMyRole(){
		
	}
	/** 跳转到申请为工匠视图*/
	public void goToApplyToBeArtisan(){
		// A user already flagged as artisan gets a toast and stays on this screen.
		if(ArtisanApplication.isArtisan()){
			Toast.makeText(context, "已经申请为工匠", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent	=new Intent(context, Apply2ArtisanActivity.class);
		context.startActivity(intent);
	}
	/** 跳转到钱包视图*/
	public void goToWallet(){
		Intent intent	=new Intent(context, WalletActivity.class);
		context.startActivity(intent);
	}
	/** 跳转到我看工匠视图 */
	public void goToSawArtisan(){
		Intent intent	=new Intent(context, SawArtisanActivity.class);
		context.startActivity(intent);
	}
	/** 跳转到工匠看我视图 */
	public void goToSawMeArtisan(){
		Intent intent	=new Intent(context, SawMeArtisanActivity.class);
		context.startActivity(intent);
	}
	/** 跳转到常用联系人视图 */
	public void goToCommonContract(){
		Intent intent	=new Intent(context, NormalContactActivity.class);
		context.startActivity(intent);
	}

	public void goToCredit(){
		
	}
	/** 跳转到安全设置视图 */
	public void goToSafeSettings(){
		Intent intent	=new Intent(context, EditAccountPasswordActivity.class);
		context.startActivity(intent);
	}
	/** 跳转到帮助中心视图 */
	public void goToHelpCenter(){
		Intent intent	=new Intent(context, HelpCenterActivity.class);
		context.startActivity(intent);
	}
	/** 跳转到介绍工匠视图 */
	public void goToIntroduceArtisan(){
		Intent intent	=new Intent(context, MyIntroduceArtisanActivity.class);
		context.startActivity(intent);
	}
	/** 返回 */
	public void goBack(){
		context.finish();
	}
	/** 点击退出*/
	public void actionClickLogout(){
		// Resets the stored account id to -1 and clears the stored phone, password, artisan flag
		// and unionid, then drops cached images before opening the login screen.
		MySharePreference mySharePreference=new MySharePreference(context);
		mySharePreference.saveAccountId(-1);
		mySharePreference.savePhone(null);
		mySharePreference.savePassword(null);
		mySharePreference.saveIsArtisan(false);
		mySharePreference.saveUnionid(null);
		imageLoaderUtil.clearCache();
		Intent intent=new Intent(context, LoginActivity.class);
		context.startActivity(intent);
		context.finish();
		//发送广播通知退出登录
		Intent intent1=new Intent("ARTISAN.ACTION_LOGOUT");
		// Announces the logout through the "ARTISAN.ACTION_LOGOUT" action to any registered
		// receivers.
		context.sendBroadcast(intent1);
	}
	/** 显示本地图片*/
	public void showImgLocal(String localPath, ImageView imgView){
		imageLoaderUtil.loadImg(new StringBuffer().append("file://").append(localPath).toString(),
				imgView, ImageLoaderUtil.optionsBig);
	}
	/** 上传头像*/
	public void uploadPortrait(String localPath){
		// An empty path, or a path that is missing or not a regular file, returns before the
		// dialog is shown.
		if(TextUtils.isEmpty(localPath)) return;
		File file=new File(localPath);
		if(file==null || !file.exists() || !file.isFile()) return;
		//显示进度对话框
		iPersonalCenterView.showProgressDialog();
		// The reply arrives in uploadCallback on a background thread; the dialog stays open until
		// the handler closes it.
		accountService.uploadPortrait(file, ArtisanApplication.getAccountId(), uploadCallback);
	}
	private okhttp3.Callback uploadCallback			= new okhttp3.Callback() {
		@Override
		public void onFailure(Request request, IOException e) {
			Message msg = Message.obtain();
			msg.what = 1139;
			Bundle bundle = new Bundle();
			bundle.putBoolean("KEY_RESULT", false);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}

		@Override
		public void onResponse(Response response)  throws IOException  {
			Message msg = Message.obtain();
			msg.what = 1139;
			Bundle data = new Bundle();
			ServerReturn serverReturn = HttpUtil.parseServerReturn(response.body().string());
				// Success requires a success status and a result that isResultTrue accepts;
				// otherwise, a non-null server result is passed on as the failure toast text.
				if(serverReturn!=null&& HttpUtil.isStatusSuccess(serverReturn.getStatus())
						&&HttpUtil.isResultTrue(serverReturn.getResult())){
					data.putBoolean("KEY_RESULT", true);
					data.putString("KEY_MSG", serverReturn.getResult());
				}else if(serverReturn!=null && serverReturn.getResult()!=null){
					data.putBoolean("KEY_RESULT", false);
					data.putString("KEY_MSG", serverReturn.getResult());
				}else{
					data.putBoolean("KEY_RESULT", false);
				}
			msg.setData(data);
			handler.sendMessage(msg);
		}
	};
	/**
	 * Used only after a successful upload, to reload the artisan details; it reports with what
	 * 1132.
	 */
	private okhttp3.Callback queryCallback=new okhttp3.Callback() {
		@Override
		public void onFailure(Request request, IOException e) {
			Message msg = Message.obtain();
			msg.what = 1132;
			Bundle bundle = new Bundle();
			bundle.putBoolean("KEY_RESULT", false);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}

		@Override
		public void onResponse(Response response)  throws IOException  {
			Message msg = Message.obtain();
			msg.what = 1132;
			Bundle data = new Bundle();
			ServerReturn serverReturn = HttpUtil.parseServerReturn(response.body().string());
			// Unlike the upload check, only the status is tested, and the result string is the
			// artisan JSON.
			if(serverReturn!=null&& HttpUtil.isStatusSuccess(serverReturn.getStatus())){
				data.putBoolean("KEY_RESULT", true);
				data.putString("KEY_MSG", serverReturn.getResult());
			}else if(serverReturn!=null){
				data.putBoolean("KEY_RESULT", false);
				Log.d(TAG, "result结果:"+ serverReturn.getResult());
			}else{
				data.putBoolean("KEY_RESULT", false);
			}
			msg.setData(data);
			handler.sendMessage(msg);
		}
	};
	/**
	 * Dispatches on the main thread by message code; codes other than 1132 and 1139 are ignored.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
				case 1132:
					receiveQueryArtisanResult(msg);
					break;
				case 1139:
					receiveUploadPortraitResult(msg);
					break;
			}
		}
	};

	//跳到推荐工匠
	public void goToRecommendView(){
		Intent intent	=new Intent(context, MyRecommendArtisanActivity.class);
		context.startActivity(intent);
	}

	/** 点击身份验证 */
	public void goToIdcardView(){
		Intent intent	=new Intent(context, IdcardVerificationActivity.class);
		context.startActivity(intent);
	}

	private void receiveUploadPortraitResult(Message msg){
		try{
			// On success, the dialog is deliberately left open, because receiveQueryArtisanResult
			// closes it once the detail query finishes.
			if (msg != null && msg.getData() != null) {
				boolean result = msg.getData().getBoolean("KEY_RESULT");
				String message	=msg.getData().getString("KEY_MSG");
				if(result){
					Log.d(TAG, "result:" + message);
					//再次获取用户信息
					accountService.getArtisanDetail(ArtisanApplication.getAccountId(), queryCallback);
					//发送广播更新个人资料
					Intent intent=new Intent("artisan.ACTION_UPDATE_PROFILE");
					// Receivers of "artisan.ACTION_UPDATE_PROFILE" are notified here and again
					// after the details reload, so a successful upload sends this action twice.
					context.sendBroadcast(intent);
				}else{
					// A failed upload ends the chain here: close the dialog and show the server
					// message, or the default failure text when none was sent.
					iPersonalCenterView.dismissProgressDialog();
					if(message!=null)
						Toast.makeText(context, message, Toast.LENGTH_LONG).show();
					else
						Toast.makeText(context,"上传头像失败",Toast.LENGTH_LONG).show();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	private void receiveQueryArtisanResult(Message msg){
		try{
			if (msg != null && msg.getData() != null) {
				boolean result = msg.getData().getBoolean("KEY_RESULT");
				if(result){
					String resultStr = msg.getData().getString("KEY_MSG");
					Log.d(TAG, "result:" + resultStr);
					// Empty or invalid JSON makes parsing throw, or yields null so that toString
					// throws; the catch absorbs this, and finally still closes the dialog.
					Artisan artisan=gson.fromJson(resultStr, Artisan.class);
					Log.d(TAG,"解析的工匠数据:"+artisan.toString());
					//存入数据库
					Artisan tempArtisan = accountModel.queryArtisan(artisan.getId());
					if(tempArtisan==null)
						accountModel.saveArtisan(artisan);
					else
						accountModel.updateArtisan(tempArtisan.getId(), artisan);
					setArtisanData(artisan);
					//发送广播更新个人资料
					Intent intent=new Intent("artisan.ACTION_UPDATE_PROFILE");
					context.sendBroadcast(intent);
					// The success toast appears only after the detail query succeeds; if that
					// query fails, the dialog closes with no message.
					Toast.makeText(context,"上传头像成功",Toast.LENGTH_SHORT).show();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally {
			// Closes the dialog opened in uploadPortrait on every outcome of the second request.
			iPersonalCenterView.dismissProgressDialog();
		}
	}
}
