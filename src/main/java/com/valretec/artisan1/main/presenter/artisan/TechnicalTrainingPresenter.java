/*
 * Submits a technical training sign-up and reports the result to the user. actionClickSubmit shows
 * the progress dialog and calls TrainService.addTrain with addCallback. addCallback turns the
 * reply into a Bundle on a message tagged 1142 and posts it to a main-looper handler.
 * receiveAddTrainResult then shows a toast, finishes the Activity on success and always dismisses
 * the dialog.
 */
package com.valretec.artisan1.main.presenter.artisan;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.ITechnicalTrainingView;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.http.TrainService;
import com.valretec.artisan1.main.util.HttpUtil;

import java.io.IOException;

import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class TechnicalTrainingPresenter {
	
	private ITechnicalTrainingView iTechnicalTrainingView = null;
	private Activity context = null;
	private TrainService trainService = null;
	
	public TechnicalTrainingPresenter(ITechnicalTrainingView iTechnicalTrainingView,
			Activity context){
		this.iTechnicalTrainingView = iTechnicalTrainingView;
		this.context = context;
		this.trainService = new TrainService();
	}

	public void setTitle() {
		iTechnicalTrainingView.setTitle(context.getString(R.string.title_activity_technical_training));
	}

	public void goBack() {
		context.finish();
	}

	public void actionClickSubmit(int categoryId) {
		// The dialog is shown before the request, and only receiveAddTrainResult dismisses it, in
		// its finally block.
		iTechnicalTrainingView.showProgressDialog();
		// The second argument is passed as null.
		trainService.addTrain(categoryId,null,addCallback);
	}
	
	/**
	 * Runs on the OkHttp thread, so it only packs the outcome into a message. Tag 1142 is the
	 * value the handler's switch checks for.
	 */
	private Callback addCallback = new Callback() {
		@Override
		public void onFailure(Request request, IOException e) {
			Message msg = Message.obtain();
			msg.what = 1142;
			Bundle data = new Bundle();
			data.putBoolean("KEY_RESULT", false);
			msg.setData(data);
			handler.sendMessage(msg);
			
		}

		@Override
		public void onResponse(Response response) throws IOException {
			Message msg = Message.obtain();
			msg.what = 1142;
			Bundle data = new Bundle();
			ServerReturn serverReturn = HttpUtil.parseServerReturn(response.body().string());
			// Outcomes: a reply that can't be parsed gives false with no message. A non-success
			// status gives false with the result text. A success status whose result fails
			// isResultTrue also gives false with the text. Only a success status with a true
			// result gives KEY_RESULT true.
			if(serverReturn == null||!HttpUtil.isStatusSuccess(serverReturn.getStatus())){
				if(serverReturn == null){
					data.putBoolean("KEY_RESULT", false);
				}else{
					data.putBoolean("KEY_RESULT", false);
					data.putString("KEY_MSG", serverReturn.getResult());
				}
			}else{
				if(!HttpUtil.isResultTrue(serverReturn.getResult())){
					data.putBoolean("KEY_RESULT", false);
					data.putString("KEY_MSG", serverReturn.getResult());
				}else{
					data.putBoolean("KEY_RESULT", true);
				}
			}
			msg.setData(data);
			handler.sendMessage(msg);
		}
	};
	
	/**
	 * Uses the main looper so that the toasts and finish() in receiveAddTrainResult run on the UI
	 * thread.
	 */
	private Handler handler = new android.os.Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1142:
				receiveAddTrainResult(msg);
				break;
			}
		}
	};
	
	private void receiveAddTrainResult(Message msg) {
		try {
			boolean result = msg.getData().getBoolean("KEY_RESULT");
			String message = msg.getData().getString("KEY_MSG");
			if (result) {
				Toast.makeText(
						context,
						"提交成功",
						Toast.LENGTH_LONG).show();
				// On success the training screen closes after the toast.
				context.finish();
			} else {
				// A server-supplied message is shown as it is; without one, the fixed fallback
				// toast is used.
				if (message != null) {
					Toast.makeText(
							context,
							msg.getData().getString(
									"KEY_MSG"),
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(context, "提交失败", Toast.LENGTH_LONG).show();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// Runs on every path, matching the showProgressDialog call in actionClickSubmit.
			iTechnicalTrainingView.dismissProgressDialog();
		}
	}
}
