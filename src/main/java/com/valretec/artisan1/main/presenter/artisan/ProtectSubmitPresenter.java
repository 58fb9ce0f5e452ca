/*
 * Drives the complaint submit screen. It fills the title, checks that the title, detail reason and
 * wanted result are all present, and sends them through ProtectService. addCallback reduces the
 * reply to a Bundle holding a KEY_RESULT flag and, when the server answered without success, its
 * result text under KEY_MSG. The Bundle is posted to a main-looper Handler, and
 * receiveAddProtectResult then shows a toast, closes the screen on success and dismisses the
 * progress dialog that actionClickSubmit opened.
 */
package com.valretec.artisan1.main.presenter.artisan;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IProtectSubmitView;
import com.valretec.artisan1.main.been.Protect;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.http.ProtectService;
import com.valretec.artisan1.main.util.HttpUtil;

import java.io.IOException;

import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fill in "why you want to complain" and "Want result"
 */
public class ProtectSubmitPresenter {
	private final String TAG = "ProtectSubmitPresenter";

	private IProtectSubmitView iProtectSubmitView = null;
	
	private Activity context = null;
	
	private ProtectService protectService = null;
	
	public ProtectSubmitPresenter(IProtectSubmitView iProtectSubmitView, Activity context) {
		this.iProtectSubmitView = iProtectSubmitView;
		this.context = context;
		protectService = new ProtectService();
	}
	
	public void setTitle() {
		iProtectSubmitView.setTitle(context.getString(R.string.title_activity_protect_submit));
	}
	
	/**
	 * A null protect or a null title leaves the view's title as it was.
	 */
	public void setProtectTitle(Protect protect) {
		if(protect != null && protect.getTitle() != null) {
			iProtectSubmitView.setProtectTitle(protect.getTitle());
		}
	}

	public void goBack() {
		context.finish();
	}

	public void actionClickSubmit() {
		String title = iProtectSubmitView.getProtectTitle();
		String detailReason = iProtectSubmitView.getDetailReason();
		String wantResult = iProtectSubmitView.getWantResult();
		// TextUtils.isEmpty is true for null as well as for an empty string, so any missing field
		// stops the request and shows a toast instead.
		if(! TextUtils.isEmpty(title) && ! TextUtils.isEmpty(detailReason) && ! TextUtils.isEmpty(wantResult)) {
			// Shown before sending and dismissed only in the finally block of
			// receiveAddProtectResult, once the reply or the failure comes back.
			iProtectSubmitView.showProgressDialog();
			protectService.addProtect(title, detailReason, wantResult, addCallback);
		} else {
			Toast.makeText(context, context.getString(R.string.fill_all_information), Toast.LENGTH_LONG).show();
		}
	}
	
	private Callback addCallback = new Callback() {
		
		@Override
		public void onResponse(Response response) throws IOException {
			Message msg = Message.obtain();
			msg.what = 1135;
			Bundle data = new Bundle();
			
			ServerReturn serverReturn = HttpUtil.parseServerReturn(response.body().string());
			// Success needs both a success status and a result that HttpUtil counts as true. A
			// success status with any other result falls to the next branch, and its result text
			// is later shown to the user.
			if(serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus()) && HttpUtil.isResultTrue(serverReturn.getResult())){
				data.putBoolean("KEY_RESULT", true);
			}else if(serverReturn != null){
				data.putBoolean("KEY_RESULT", false);
				data.putString("KEY_MSG", serverReturn.getResult());
			}else{
				data.putBoolean("KEY_RESULT", false);
			}
			
			msg.setData(data);
			handler.sendMessage(msg);
		}
		
		@Override
		public void onFailure(Request request, IOException e) {
			Message msg = Message.obtain();
			msg.what = 1135;
			Bundle data = new Bundle();
			data.putBoolean("KEY_RESULT", false);
			msg.setData(data);
			handler.sendMessage(msg);
		}
	};
	
	// update UI
	private Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1135:
				// dismiss progress dialog
				receiveAddProtectResult(msg);
				break;

			default:
				break;
			}
		};
	};
	
	// callback when add protect finish
	private void receiveAddProtectResult(Message msg) {
		try {
			// KEY_RESULT is checked before KEY_MSG, so a server message is shown only when the
			// submit did not succeed.
			if(msg.getData() != null && msg.getData().getBoolean("KEY_RESULT")) {
				Toast.makeText(context, "\u63d0\u4ea4\u6210\u529f", Toast.LENGTH_LONG).show();
				
				context.finish();
			} else if (msg.getData() != null && msg.getData().getString("KEY_MSG") != null) {
				Toast.makeText(context, msg.getData().getString("KEY_MSG"), Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(context, "\u63d0\u4ea4\u5931\u8d25", Toast.LENGTH_LONG).show();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, including when a toast throws, so the dialog opened by
			// actionClickSubmit is not left open.
			iProtectSubmitView.dismissProgressDialog();
		}
	}
	
}
