/*
 * Lets a customer rate and comment on an order's artisan and submits the result. actionClickSubmit
 * reads the comment text and two ratings from the view and sends them through MessageService. The
 * OkHttp callback then packs a success flag into a Bundle and posts it, under message code 1128,
 * to a Handler on the main looper. receiveCommentResult shows a toast and closes the screen on
 * success. The progress dialog shown before the request is dismissed there in every outcome.
 */
package com.valretec.artisan1.main.presenter.customer;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.customer.view.ICommentArtisanView;
import com.valretec.artisan1.main.been.OrderVo;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.http.MessageService;
import com.valretec.artisan1.main.util.HttpUtil;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

public class CommentArtisanPresenter {

	private String TAG = "CommentArtisanPresenter";
	private ICommentArtisanView iCommentArtisanView = null;
	private Activity context = null;
	private MessageService msgService = null;

	public CommentArtisanPresenter(ICommentArtisanView iCommentArtisanView, Activity context) {
		this.iCommentArtisanView = iCommentArtisanView;
		this.context = context;
		this.msgService = new MessageService();
	}

	public void setTitle() {
		iCommentArtisanView.setTitle(context
				.getString(R.string.title_activity_comment_artisan));
	}

	public void goBack() {
		context.finish();
	}

	/**
	 * An order with no inner Order is rejected before the view is read, because its id is needed
	 * for the request.
	 */
	public void actionClickSubmit(OrderVo orderVo) {
		if (orderVo == null || orderVo.getOrder() == null) {
			Toast.makeText(context, "订单信息为空", Toast.LENGTH_LONG).show();
			return;
		}
		String comment = iCommentArtisanView.getComment();
		// Ratings are scaled by 20 and cast, which truncates: a rating of 4.5 becomes 90, and 4.26
		// becomes 85.
		int technical = (int) (iCommentArtisanView.getRatingTechnical() * 20);
		int service = (int) (iCommentArtisanView.getRatingService() * 20);

		// An empty or null comment blocks the request, but any rating, including zero, is
		// accepted.
		if (TextUtils.isEmpty(comment)) {
			Toast.makeText(context,
					context.getString(R.string.fill_all_information),
					Toast.LENGTH_LONG).show();
		} else {
			iCommentArtisanView.showProgressDialog();
			// The two nulls fill optional arguments of commentCustomer. The reply arrives on an
			// OkHttp thread through commentCallback.
			msgService.commentCustomer(orderVo.getOrder().getId(), comment, null, null, technical, service, commentCallback);
		}
	}
	
	/**
	 * Runs off the main thread, so it never touches the view or Toast directly. Both paths send
	 * the same message code with a KEY_RESULT flag, leaving all UI work to handler. It refers to
	 * handler, which is declared later, but reads it only when a response arrives, after
	 * construction has finished.
	 */
	private okhttp3.Callback commentCallback = new okhttp3.Callback() {

		@Override
		public void onResponse(Response response) throws IOException {
			Message msg = Message.obtain();
			msg.what = 1128;
			Bundle bundle = new Bundle();
			ServerReturn serverReturn = HttpUtil.parseServerReturn(response.body().string());
			// Success needs both a success status and a true result. A parse failure (null) counts
			// as failure.
			if (serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus()) && HttpUtil.isResultTrue(serverReturn.getResult())) {
				bundle.putBoolean("KEY_RESULT", true);
			} else {
				if (serverReturn != null) {
					bundle.putBoolean("KEY_RESULT", false);
					bundle.putString("KEY_MSG", serverReturn.getResult());
					Log.d(TAG, "result结果:" + serverReturn.getResult());
				} else {
					bundle.putBoolean("KEY_RESULT", false);
				}
			}
			msg.setData(bundle);
			handler.sendMessage(msg);
		}

		@Override
		public void onFailure(Request request, IOException exception) {
			Message msg = Message.obtain();
			msg.what = 1128;
			Bundle bundle = new Bundle();
			bundle.putBoolean("KEY_RESULT", false);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	};
	
	private void receiveCommentResult(Message msg) {
		try {
			// A missing KEY_RESULT reads as false, so any malformed message is treated as a failed
			// comment.
			if (msg.getData() != null && msg.getData().getBoolean("KEY_RESULT")) {
				Toast.makeText(context, "评价成功", Toast.LENGTH_LONG).show();
				context.finish();
			} else {
				Toast.makeText(context, "评价失败", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs after success, failure or an exception, so the dialog opened in
			// actionClickSubmit is always closed.
			iCommentArtisanView.dismissProgressDialog();
		}
	}
	
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1128:
				receiveCommentResult(msg);
				break;

			default:
				break;
			}
		}
	};

}
