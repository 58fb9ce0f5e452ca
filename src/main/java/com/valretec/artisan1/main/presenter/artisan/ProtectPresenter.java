/*
 * Backs the protect screen. It sets the screen's title and right-button text, opens the submit and
 * my-protect screens, and loads the list of protect records 20 at a time. queryProtectModelTop and
 * queryProtectModelBottom both send through queryCallback, which posts message 1134 to a
 * main-looper handler. receiveQueryProtectModelResult then parses the page and pushes the list to
 * the view. pageNum, requestedPage and loadedList carry paging state from a request to its reply.
 */
package com.valretec.artisan1.main.presenter.artisan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.MyProtectActivity;
import com.valretec.artisan1.main.activity.artisan.ProtectSubmitActivity;
import com.valretec.artisan1.main.activity.artisan.view.IProtectView;
import com.valretec.artisan1.main.been.Protect;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.http.ProtectService;
import com.valretec.artisan1.main.util.HttpUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 派通Presenter
 * 
 */
public class ProtectPresenter {

	private final String TAG = "ProtectPresenter";
	private IProtectView iProtectView = null;
	private Activity context = null;
	private ProtectService protectService = null;
	private Gson gson = null;

	// Constructors ////////////////////////////////////////////////////////////

	public ProtectPresenter(IProtectView iProtectView, Activity context) {
		super();

		this.iProtectView = iProtectView;
		this.context = context;

		protectService = new ProtectService();
		gson = new Gson();
	}

	// Methods /////////////////////////////////////////////////////////////////
	/**
	 * 设置TitleBar标题
	 */
	public void setTitle() {
		iProtectView.setTitle(context
				.getString(R.string.title_activity_for_protect));
	}

	/**
	 * 设置我的派通按钮标题
	 */
	public void setRightBtn() {
		iProtectView.setBtnRightText(context.getString(R.string.my_protect));
	}

	public void goBack() {
		context.finish();
	}

	/**
	 * 进入提交派通申请界面
	 */
	public void go2SubmitProtect() {
		Intent intent = new Intent(context, ProtectSubmitActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 进入我的派通界面
	 */
	public void go2MyProtect() {
		Intent intent = new Intent(context, MyProtectActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Opens the submit screen with the record attached as KEY_PROTECT. putExtra requires Protect
	 * to be Serializable or Parcelable.
	 */
	public void showProtectDetail(Protect protect) {
		Intent intent = new Intent(context, ProtectSubmitActivity.class);
		intent.putExtra("KEY_PROTECT", protect);
		context.startActivity(intent);
	}

	/**
	 * 刷新实名派通申请列表
	 */
	private int pageNum = 1;
	/**
	 * requestedPage is the page last asked for and pageNum is the page last applied. loadedList
	 * holds the records the view was last given.
	 */
	private int requestedPage = 1;
	private List<Protect> loadedList = null;

	public void queryProtectModelTop() {
		// Both counters go back to 1 so that the reply replaces the list instead of being appended
		// to it.
		pageNum = 1;
		requestedPage = 1;
		protectService.getProtectModels(requestedPage, 20, queryCallback);
	}

	public void queryProtectModelBottom() {
		// Asks for the page after the last one loaded; pageNum advances when it arrives.
		requestedPage = pageNum + 1;
		protectService.getProtectModels(requestedPage, 20, queryCallback);
	}

	private void receiveQueryProtectModelResult(Message mMessage) {
		try {
			if (mMessage.getData() != null
					&& mMessage.getData().getBoolean("KEY_RESULT")) {
				String resultStr = mMessage.getData().getString("KEY_MSG");
				Log.d(TAG, "result:" + resultStr);
				Type type = new TypeToken<ArrayList<Protect>>() {
				}.getType();
				// Sets the view's list to the first page, or to the loaded records plus the next
				// page. On failure or a parse error setItemList is not called, so the old list
				// stays. A null KEY_MSG on the first page passes null to setItemList.
				List<Protect> protectList = (List<Protect>) gson.fromJson(
						resultStr, type);
				// For example, with 20 records loaded, a bottom request for page 2 that returns 5
				// gives the view 25 and sets pageNum to 2. If that request fails, pageNum stays 1
				// and the next bottom request asks for page 2 again.
				if (requestedPage > 1 && loadedList != null && protectList != null) {
					List<Protect> merged = new ArrayList<Protect>(loadedList);
					merged.addAll(protectList);
					protectList = merged;
				}
				pageNum = requestedPage;
				// Kept so that the next page can be appended to it.
				loadedList = protectList;
				iProtectView.setItemList(protectList);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private okhttp3.Callback queryCallback = new okhttp3.Callback() {
		@Override
		public void onFailure(Request request, IOException e) {
			Message msg = Message.obtain();
			msg.what = 1134;
			Bundle date = new Bundle();

			date.putBoolean("KEY_RESULT", false);
			msg.setData(date);
			handler.sendMessage(msg);
		}

		@Override
		public void onResponse(Response response) throws IOException {
			Message msg = Message.obtain();
			msg.what = 1134;
			Bundle date = new Bundle();
			ServerReturn sReturn = HttpUtil.parseServerReturn(response.body().string());
			// A rejected status is only logged. Both it and an unparseable body reach the handler
			// with KEY_RESULT false and no KEY_MSG.
			if (sReturn != null && HttpUtil.isStatusSuccess(sReturn.getStatus())) {
				date.putBoolean("KEY_RESULT", true);
				date.putString("KEY_MSG", sReturn.getResult());
			} else if (sReturn != null) {
				date.putBoolean("KEY_RESULT", false);
				Log.d(TAG, "result结果:" + sReturn.getResult());
			} else {
				date.putBoolean("KEY_RESULT", false);
			}

			msg.setData(date);
			// The body has already been read and unwrapped off the main thread, so the handler
			// only parses the result JSON.
			handler.sendMessage(msg);
		}
	};
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message m) {
			super.handleMessage(m);
			switch (m.what) {

			// Matches the what value set by both paths of queryCallback; any other code is
			// ignored.
			case 1134:
				receiveQueryProtectModelResult(m);
				break;
			default:
				break;
			}
		}
	};

}
