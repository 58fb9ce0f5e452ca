/*
 * Shows an order's project and number and re-renders the detail view as the order's status
 * changes. queryOrderDetail sends one request. startQueryOrderDetailTimer repeats it every 10
 * seconds from a Timer thread, but only once orderId is known. orderId is set only by a successful
 * reply, so the caller must send the first query itself. Replies go through an OkHttp callback to
 * a main-looper Handler under code 1115. receiveQueryOrderDetail redraws only when the status
 * differs from lastOrderStatus. The timer stops polling once lastOrderStatus is 6. release cancels
 * the timer and drops any queued or late replies.
 */
package com.valretec.artisan1.main.presenter.customer;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.customer.CustomerOrderDetailActivity;
import com.valretec.artisan1.main.been.Order;
import com.valretec.artisan1.main.been.OrderVo;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.http.MessageService;
import com.valretec.artisan1.main.util.HttpUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Request;
import okhttp3.Response;

public class CustomerOrderDetailPresenter {
	
	private String TAG = "CustomerOrderDetailPresenter";
	private CustomerOrderDetailActivity context = null;
	private MessageService msgService = null;
	private Gson gson = null;
	private Timer timerRequestOrder = null;
	/**
	 * These three fields are volatile because the main thread writes them and the Timer thread
	 * reads them.
	 */
	private volatile Integer orderId = null;
	private volatile Integer lastOrderStatus = null;
	private volatile boolean released = false;
	
	public CustomerOrderDetailPresenter(CustomerOrderDetailActivity context) {
		this.context = context;
		this.msgService = new MessageService();
		this.gson = new Gson();
	}
	
	public void setTitle() {
		context.setTitle(context.getString(R.string.title_activity_order_detail));
	}

	public void goBack() {
		context.finish();
	}
	
	/**
	 * Setting released first makes handleMessage ignore replies that are posted after the queue is
	 * cleared.
	 */
	public void release() {
		released = true;
		if (timerRequestOrder != null) {
			timerRequestOrder.cancel();
		}
		handler.removeCallbacksAndMessages(null);
	}
	
	/**
	 * Null fields, or a null order, are shown as empty strings, so the view never receives null.
	 */
	public void setOrderData(Order order) {
		String project = "";
		String orderNo = "";
		if (order != null) {
			if (order.getProject() == null) {
				project = "";
			} else {
				project = order.getProject();
			}
			if (order.getOrderNo() == null) {
				orderNo = "";
			} else {
				orderNo = order.getOrderNo();
			}
		}
		context.setProject(project);
		context.setOrderNo(orderNo);
	}
	
	public void startQueryOrderDetailTimer() {
		// Any earlier timer is cancelled first, so repeated calls never leave two timers polling.
		if (timerRequestOrder != null) {
			timerRequestOrder.cancel();
		}
		timerRequestOrder = new Timer();
		timerRequestOrder.schedule(new TimerTask() {
			
			@Override
			public void run() {
				if (orderId != null) {
					// stop polling once the order has reached status 6
					if (lastOrderStatus != null && lastOrderStatus.intValue() == 6
							&& timerRequestOrder != null) {
						timerRequestOrder.cancel();
						return;
					}
					// The request runs on the Timer thread; its reply is still handled on the main
					// thread through handler.
					queryOrderDetail(orderId);
				}
			}
		}, 10000L, 10000L);
	}

	public void queryOrderDetail(int orderId) {
		msgService.queryOrderDetail(orderId, queryOrderCallback);
	}

	private okhttp3.Callback queryOrderCallback = new okhttp3.Callback() {
		
		@Override
		public void onResponse(Response response) throws IOException {
			Message msg = Message.obtain();
			msg.what = 1115;
			Bundle bundle = new Bundle();
			ServerReturn serverReturn = HttpUtil.parseServerReturn(response.body().string());
			if (serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus())) {
				bundle.putBoolean("KEY_RESULT", true);
				bundle.putString("KEY_MSG", serverReturn.getResult());
			} else {
				if (serverReturn != null) {
					bundle.putBoolean("KEY_RESULT", false);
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
			msg.what = 1115;
			Bundle bundle = new Bundle();
			bundle.putBoolean("KEY_RESULT", false);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	};
	
	private void receiveQueryOrderDetail(Message msg) {
		try {
			if (msg.getData() != null && msg.getData().getBoolean("KEY_RESULT")) {
				// KEY_MSG holds the JSON payload put there by queryOrderCallback.
				String resultStr = msg.getData().getString("KEY_MSG");
				Log.d(TAG, "result:" + resultStr);
				OrderVo orderVo = gson.fromJson(resultStr, OrderVo.class);
				Log.d(TAG, "解析结果:" + orderVo);
				if (orderVo != null && orderVo.getOrder() != null) {
					// 订单状态变化了
					if (lastOrderStatus == null || lastOrderStatus.intValue() != orderVo.getOrder().getStatus().intValue()) {
						Log.d(TAG, "切换页面");
						context.showContent(orderVo);
						setOrderData(orderVo.getOrder());
					}
					Log.d(TAG, "返回的order status:" + orderVo.getOrder().getStatus() + ", last order status:" + lastOrderStatus);
					// Updated after the comparison, so the check above compares against the
					// previous reply. These values feed the timer's next tick.
					orderId = orderVo.getOrder().getId();
					lastOrderStatus = orderVo.getOrder().getStatus();
				}
			} else {
				Log.d(TAG, "获取失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closes the dialog after success, failure or an exception, including for timer-driven
			// queries.
			context.dismissProgressDialog();
		}
	}
	
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Once release has run, any reply still arriving is dropped, so a closed activity is
			// never updated.
			if (released) {
				return;
			}
			switch (msg.what) {
			case 1115:
				receiveQueryOrderDetail(msg);
				break;
			default:
				break;
			}
		}
	};

}
