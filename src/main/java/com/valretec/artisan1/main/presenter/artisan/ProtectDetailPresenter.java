/*
 * Loads one protect application by id and shows its title, reason and result. queryProtect shows a
 * progress dialog and starts the request. queryCallback unwraps the server envelope on OkHttp's
 * thread and posts message 1136 to a main-looper handler, with KEY_RESULT and the result JSON
 * under KEY_MSG. The handler passes that message to receiveQueryProtectResult, which parses a
 * Protect, fills the view and always dismisses the dialog.
 */
package com.valretec.artisan1.main.presenter.artisan;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.valretec.artisan1.main.activity.artisan.view.IProtectDetailView;
import com.valretec.artisan1.main.been.Protect;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.http.ProtectService;
import com.valretec.artisan1.main.util.HttpUtil;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 派通Presenter
 * 
 */
public class ProtectDetailPresenter {

	private final String TAG = "ProtectDetailPresenter";
	private IProtectDetailView iProtectDetailView = null;
	private Activity context = null;
	private ProtectService protectService = null;
	private Gson gson = null;

	// Constructors ////////////////////////////////////////////////////////////

	public ProtectDetailPresenter(IProtectDetailView iProtectDetailView, Activity context) {
		super();

		this.iProtectDetailView = iProtectDetailView;
		this.context = context;

		protectService = new ProtectService();
		gson = new Gson();
	}

	// Methods /////////////////////////////////////////////////////////////////

	public void goBack() {
		context.finish();
	}

	/**
	 * Missing fields become empty strings and a null record blanks all three, so the view is never
	 * given null.
	 */
	public void setProtectData(Protect protect) {
		if (protect != null) {
			String title = protect.getTitle() == null ? "" : protect.getTitle();
			iProtectDetailView.setTitle(title);
			String reason = protect.getReason() == null ? "" : protect
					.getReason();
			iProtectDetailView.setReason(reason);
			String result = protect.getResult() == null ? "" : protect
					.getResult();
			iProtectDetailView.setResult(result);
		} else {
			iProtectDetailView.setTitle("");
			iProtectDetailView.setReason("");
			iProtectDetailView.setResult("");
		}

	}

	/**
	 * 查询实名派通申请详情
	 */
	public void queryProtect(int protectId) {
		iProtectDetailView.showProgressDialog();
		protectService.getProtectDetail(protectId, queryCallback);
	}

	private void receiveQueryProtectResult(Message mMessage) {
		try {

			// When KEY_RESULT is false, the view keeps whatever it showed before and only the
			// dialog is closed.
			if (mMessage.getData() != null
					&& mMessage.getData().getBoolean("KEY_RESULT")) {
				String resultStr = mMessage.getData().getString("KEY_MSG");
				Log.d("ProtectDetailPresenter", "result:" + resultStr);
				// Gson returns null for a null KEY_MSG, and setProtectData turns that into blank
				// fields.
				Protect protect = gson.fromJson(resultStr, Protect.class);
				setProtectData(protect);

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// This is in finally so the dialog closes on a failed request and on a parse error
			// alike.
			iProtectDetailView.dismissProgressDialog();
		}
	}

	private okhttp3.Callback queryCallback = new okhttp3.Callback() {
		@Override
		public void onFailure(Request request, IOException e) {
			Message msg = Message.obtain();
			msg.what = 1136;
			Bundle date = new Bundle();

			date.putBoolean("KEY_RESULT", false);
			msg.setData(date);
			handler.sendMessage(msg);
		}

		@Override
		public void onResponse(Response response) throws IOException {
			Message msg = Message.obtain();
			msg.what = 1136;
			Bundle date = new Bundle();
			ServerReturn sReturn = HttpUtil.parseServerReturn(response.body()
					.string());
			// Only a parsed envelope whose status HttpUtil accepts carries data on. A rejected
			// status is only logged, and it, like an unparseable body, sends KEY_RESULT false with
			// no KEY_MSG.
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
			case 1136:
				receiveQueryProtectResult(m);
				break;
			default:
				break;
			}
		}
	};

}
