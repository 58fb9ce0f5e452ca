/*
 * Shows a customer's orders as a paged list and opens the detail page for a chosen order.
 * queryMyOrderTop and queryMyOrderBottom request pages of 20 through queryCallback, which posts
 * code 1154 to a main-looper Handler. receiveQueryMyOrderResult parses the JSON into MyOrderVo. It
 * then replaces or extends the view's list depending on pageNum. go2OrderDetail follows the same
 * pattern with queryOrderCallback and code 1115, and receiveQueryOrderDetail passes the parsed
 * OrderVo to OrderUtil to open a page. pageNum is shared between the request methods and the
 * result handler. It is read when the reply arrives, not when the request was sent.
 */
package com.valretec.artisan1.main.presenter.customer;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.customer.view.ICustomerMyOrderView;
import com.valretec.artisan1.main.been.MyOrderVo;
import com.valretec.artisan1.main.been.Order;
import com.valretec.artisan1.main.been.OrderVo;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.http.MessageService;
import com.valretec.artisan1.main.http.impl.IMessageService;
import com.valretec.artisan1.main.util.HttpUtil;
import com.valretec.artisan1.main.util.ImageLoaderUtil;
import com.valretec.artisan1.main.util.OrderUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

public class CustomerMyOrdersPresenter {

	private String TAG = "CustomerMyOrdersPresenter";
	private ICustomerMyOrderView iCustomerMyOrderView = null;
	private Activity context = null;
	/**
	 * Page counter, 1-based. Top resets it, Bottom advances it, and a failed later page rolls it
	 * back.
	 */
	private int pageNum = 1;
	private IMessageService iMessageService = null;
	private Gson gson = null;
	private ImageLoaderUtil imageLoaderUtil = null;

	public CustomerMyOrdersPresenter(ICustomerMyOrderView iCustomerMyOrderView, Activity context) {
		this.iCustomerMyOrderView = iCustomerMyOrderView;
		this.context = context;
		this.iMessageService = new MessageService();
		this.gson = new Gson();
		this.imageLoaderUtil = new ImageLoaderUtil();
	}

	public void setTitle() {
		iCustomerMyOrderView.setTitle(context.getString(R.string.title_activity_customer_my_orders));
	}
	
	public void setImageBG() {
		imageLoaderUtil.loadImg(new StringBuffer().append("drawable://")
				.append(R.drawable.bg_my_order).toString(), iCustomerMyOrderView.getImageBG(), ImageLoaderUtil.optionsBig);
	}
	
	/**
	 * Only types 1, 2 and 3 have a label. Any other value leaves the view's order-type text
	 * unchanged.
	 */
	public void setOrderType(int orderType) {
		String orderTypeStr = null;
		if (orderType == 1) {
			orderTypeStr = context.getString(R.string.repair_order);
		} else if (orderType == 2) {
			orderTypeStr = context.getString(R.string.install_order);
		} else if (orderType == 3) {
			orderTypeStr = context.getString(R.string.conflict_order);
		}
		if (orderTypeStr != null) {
			iCustomerMyOrderView.setOrderType(orderTypeStr);
		}
	}

	public void goBack() {
		context.finish();
	}

	public void go2OrderDetail(Order order) {
		// The id is checked as well as the order, because the detail request is keyed by it.
		if (order == null || order.getId() == null) {
			Toast.makeText(context, "没有订单信息", Toast.LENGTH_SHORT).show();
			return;
		}
		iCustomerMyOrderView.showProgressDialog();
		iMessageService.queryOrderDetail(order.getId(), queryOrderCallback);
	}
	
	/**
	 * Resets to page 1 so the next result replaces the list rather than appending to it.
	 */
	public synchronized void queryMyOrderTop(int orderType) {
		pageNum = 1;
		iMessageService.queryCustomerMyOrders(orderType, null, pageNum, 20, queryCallback);
	}

	/**
	 * Each call asks for the next page of 20. For example, Top then two Bottom calls request pages
	 * 1, 2 and 3. Pages 2 and 3 are appended.
	 */
	public void queryMyOrderBottom(int orderType) {
		pageNum++;
		iMessageService.queryCustomerMyOrders(orderType, null, pageNum, 20, queryCallback);
	}
	
	/**
	 * Only the status is checked here. The result string is the JSON payload and is carried as
	 * KEY_MSG for receiveQueryOrderDetail to parse.
	 */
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

	/**
	 * Shared by both Top and Bottom. The handler tells the two apart only by the current pageNum.
	 */
	private okhttp3.Callback queryCallback = new okhttp3.Callback() {

		@Override
		public void onResponse(Response response) throws IOException {
			Message msg = Message.obtain();
			msg.what = 1154;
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
			msg.what = 1154;
			Bundle bundle = new Bundle();
			bundle.putBoolean("KEY_RESULT", false);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	};
	
	private void receiveQueryMyOrderResult(Message msg) {
		try {
			if (msg.getData() != null && msg.getData().getBoolean("KEY_RESULT")) {
				String resultStr = msg.getData().getString("KEY_MSG");
				Log.d(TAG, "result:" + resultStr);
				// A payload that Gson parses as null makes msgVo.getOrders() throw. That is caught
				// below, and the dialog is still dismissed.
				MyOrderVo msgVo = gson.fromJson(resultStr, MyOrderVo.class);
				List<Order> orderList = null;
				// When the server sends a single orders list it is used as is. Otherwise the
				// finished_no list and then the finished_yes list are joined in that order, and an
				// absent list is skipped.
				if (msgVo.getOrders() != null) {
					orderList = msgVo.getOrders();
				} else {
					orderList = new ArrayList<>();
					if (msgVo.getOrders_finished_no() != null) {
						orderList.addAll(msgVo.getOrders_finished_no());
					}
					if (msgVo.getOrders_finished_yes() != null) {
						orderList.addAll(msgVo.getOrders_finished_yes());
					}
				}
				// Page 1 replaces the whole list, for example after a pull-to-refresh. Any later
				// page is appended to what is shown.
				if (pageNum == 1) {
					iCustomerMyOrderView.setItemList(orderList);
				} else {
					iCustomerMyOrderView.addItemList(orderList);
				}
			} else if (pageNum > 1) {
				// A failed further page moves the counter back, so the next Bottom asks for it again,
				// and keeps the shown list; the empty page ends the load-more.
				pageNum--;
				iCustomerMyOrderView.addItemList(new ArrayList<Order>());
			} else {
				// A failed first page replaces the shown list with an empty one.
				iCustomerMyOrderView.setItemList(new ArrayList<Order>());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			iCustomerMyOrderView.dismissProgressDialog();
		}
	}
	
	private void receiveQueryOrderDetail(Message msg) {
		try {
			if (msg.getData() != null && msg.getData().getBoolean("KEY_RESULT")) {
				String resultStr = msg.getData().getString("KEY_MSG");
				Log.d(TAG, "result:" + resultStr);
				OrderVo orderVo = gson.fromJson(resultStr, OrderVo.class);
				// The activity is passed along so OrderUtil can open the page that fits the
				// returned order.
				OrderUtil.go2PageAccordingOrderStatusCustomer(context, orderVo);
			} else {
				// On failure nothing is shown to the user; only the dialog is closed in finally.
				Log.d(TAG, "获取失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			iCustomerMyOrderView.dismissProgressDialog();
		}
	}

	/**
	 * Bound to the main looper so the callbacks, which run on OkHttp threads, reach the view on
	 * the UI thread. Message codes 1154 and 1115 must match those set in the callbacks.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1154:
				receiveQueryMyOrderResult(msg);
				break;
			case 1115:
				receiveQueryOrderDetail(msg);
				break;
			default:
				break;
			}
		}
	};

}
