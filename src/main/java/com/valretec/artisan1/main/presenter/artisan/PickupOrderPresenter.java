/*
 * Drives the one-tap order pickup screen. queryOrderDetail asks the server for an order, and the
 * order status in the reply decides whether this screen shows the pending order or hands over to
 * another screen. pickupOrderCommit accepts a pending order; on success the local artisan record
 * gets work status 2, a broadcast announces the change, and the order detail screen opens. Both
 * requests complete in okhttp callbacks off the UI thread, which post Messages with what 1115 or
 * 1116 to a main-looper Handler. orderVo is the shared state, set only by a successful detail
 * reply; until then playVoice does nothing and pickupOrderCommit only shows a toast.
 */
package com.valretec.artisan1.main.presenter.artisan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.ConsultFailActivity;
import com.valretec.artisan1.main.activity.artisan.OrderDetailActivity;
import com.valretec.artisan1.main.activity.artisan.OrderFinishWorkActivity;
import com.valretec.artisan1.main.activity.artisan.view.IPickupOrderView;
import com.valretec.artisan1.main.activity.customer.PicActivity;
import com.valretec.artisan1.main.application.ArtisanApplication;
import com.valretec.artisan1.main.been.Artisan;
import com.valretec.artisan1.main.been.Order;
import com.valretec.artisan1.main.been.OrderVo;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.http.MessageService;
import com.valretec.artisan1.main.model.AccountModel;
import com.valretec.artisan1.main.model.impl.IAccountModel;
import com.valretec.artisan1.main.service.VoiceService;
import com.valretec.artisan1.main.util.DateUtil;
import com.valretec.artisan1.main.util.HttpUtil;
import com.valretec.artisan1.main.util.ImageLoaderUtil;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/*
 * 描述：一键接单页面prestener
 */
public class PickupOrderPresenter {
	private String TAG = "PickupOrderPresenter";
	private IPickupOrderView iPickupOrderView = null;
	private Activity context = null;
	private ImageLoaderUtil imageLoaderUtil = null;
	private MessageService msgService = null;
	private Gson gson = null;
	/**
	 * Holds the last order parsed from a successful detail reply and is overwritten on each one;
	 * playVoice, pickupOrderCommit and receiveOrderCommit all read it.
	 */
	private OrderVo orderVo = null;
	/**
	 * Used after a successful commit to store the artisan's new work status locally.
	 */
	private IAccountModel accountModel = null;

	/**
	 * Creates its own service, parser, loader and model; no request is sent until queryOrderDetail
	 * is called.
	 */
	public PickupOrderPresenter(IPickupOrderView iPickupOrderView,
			Activity activity) {
		super();
		this.iPickupOrderView = iPickupOrderView;
		this.context = activity;
		this.msgService = new MessageService();
		this.gson = new Gson();
		this.imageLoaderUtil = new ImageLoaderUtil();
		this.accountModel = new AccountModel();
	}

	/**
	 * 设置页面标题
	 */
	public void setTitle() {
		iPickupOrderView.setTitle(context
				.getString(R.string.title_activity_pickup_order));
	}

	/**
	 * 点击返回按钮事件
	 */
	public void goBack() {
		context.finish();
	}

	/**
	 * 设置背景
	 */
	public void setImgBG() {
		imageLoaderUtil.loadImg(new StringBuffer().append("drawable://")
				.append(R.drawable.bg_pickup).toString(),
				iPickupOrderView.getImgBG(), ImageLoaderUtil.optionsBig);
	}

	/**
	 * 查看订单图片
	 */
	public void showTradePic(String fileName) {
		// The file name from the order's image list is appended to the trade image base URL, and
		// PicActivity receives the full URL under KEY_PATH.
		Intent intent = new Intent(context, PicActivity.class);
		StringBuffer sb = new StringBuffer();
		intent.putExtra("KEY_PATH", sb
				.append(MessageService.URL_GET_TRADE_IMG).append(fileName)
				.toString());
		context.startActivity(intent);
	}

	/**
	 * 设置订单数据
	 */
	public void setOrderData(Order order) {
		// A null order clears every text field and shows the no-audio label; the order time is set
		// only when an order exists.
		if (null != order) {
			// 1.订单编号
			String orderSNo;
			if (order.getOrderSNo() == null) {
				orderSNo = "";
			} else {
				orderSNo = order.getOrderSNo();
			}
			iPickupOrderView.setOrderNum(orderSNo);
			// 2.订单项目
			String project;
			if (order.getProject() == null) {
				project = "";
			} else {
				project = order.getProject();
			}
			iPickupOrderView.setOrderName(project);
			// 3.服务地址
			String address;
			if (order.getCustomerContacts() == null) {
				address = "";
			} else {
				// The address comes from the nested customer contacts; either the contacts object
				// or its address may be null, and both cases end as an empty string in the view.
				address = order.getCustomerContacts().getAddress();
			}
			if (null != address) {
				iPickupOrderView.setOrderAddress(address);
			} else {
				iPickupOrderView.setOrderAddress("");
			}
			// 4.订单时间
			iPickupOrderView.setOrderTime(DateUtil.utc2FormatDate(
					order.getCreateDate(), DateUtil.SDF_YYYYMMDDHHMMSS));
			// 5.录音
			if (null != order.getAudioFile()) {
				// Only the label depends on the audio file here; the playback URL is built later
				// in playVoice from orderVo.
				iPickupOrderView.setVoiceStatus(context
						.getString(R.string.press_to_play));
			} else {
				iPickupOrderView.setVoiceStatus(context
						.getString(R.string.no_audio));
			}
			// 6.描述
			String s;
			if (order.getContent() == null) {
				s = "";
			} else {
				s = order.getContent();
			}
			iPickupOrderView.setOrderTextDescribe(s);

		} else {
			iPickupOrderView.setOrderNum("");
			iPickupOrderView.setOrderName("");
			iPickupOrderView.setOrderAddress("");
			iPickupOrderView.setVoiceStatus(context
					.getString(R.string.no_audio));
			iPickupOrderView.setOrderTextDescribe("");
		}
	}

	/**
	 * 播放录音
	 */
	public void playVoice(VoiceService voiceService) {
		// Playback needs a parsed order with an audio file and a non-null service, and the call is
		// ignored if any is missing; the URL is the voice base URL followed by the stored file
		// name.
		if (null != orderVo && null != orderVo.getOrder()
				&& null != orderVo.getOrder().getAudioFile()
				&& null != voiceService) {
			voiceService.startPlayingOnline(MessageService.URL_GET_VOICE_FILE
					+ orderVo.getOrder().getAudioFile());
		}
	}

	/**
	 * 查询订单详情
	 */
	public void queryOrderDetail(int orderId) {
		// The progress dialog shown here is dismissed in the finally block of
		// receiveQueryOrderDetail once the reply reaches the handler.
		iPickupOrderView.showProgressDialog();
		msgService.queryOrderDetail(orderId, queryOrderCallback);
	}

	/**
	 * 提交订单
	 */
	public void pickupOrderCommit() {

		// Only status 1 (waiting for pickup) is committed. A loaded order in any other status is
		// ignored without feedback, and with no loaded order a toast is shown.
		if (null != orderVo && null != orderVo.getOrder()
				&& orderVo.getOrder().getStatus() == 1) {
			iPickupOrderView.showProgressDialog();
			msgService.commitOrder(orderVo.getOrder().getId(), commitCallback);
		} else if (null == orderVo || null == orderVo.getOrder()) {
			Toast.makeText(context, "订单数据为空", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 查询订单详情回调
	 */
	private okhttp3.Callback queryOrderCallback = new okhttp3.Callback() {
		@Override
		public void onFailure(Request request, IOException e) {
			// Failures and replies are both posted with what 1115, so the main-thread handler
			// routes them to receiveQueryOrderDetail.
			Message msg = Message.obtain();
			msg.what = 1115;
			Bundle data = new Bundle();
			data.putBoolean("KEY_RESULT", false);
			msg.setData(data);
			handler.sendMessage(msg);
		}

		@Override
		public void onResponse(Response response) throws IOException {
			Message msg = Message.obtain();
			msg.what = 1115;
			Bundle data = new Bundle();
			String jsonStr = response.body().string();
			ServerReturn serverReturn = HttpUtil.parseServerReturn(jsonStr);
			if (null != serverReturn
					&& HttpUtil.isStatusSuccess(serverReturn.getStatus())) {
				// Only a success status forwards the result JSON; any other reply logs the result
				// and sends false without a message.
				data.putBoolean("KEY_RESULT", true);
				data.putString("KEY_MSG", serverReturn.getResult());
			} else if (null != serverReturn) {
				data.putBoolean("KEY_RESULT", false);
				Log.d(TAG, "result结果:" + serverReturn.getResult());
			} else {
				data.putBoolean("KEY_RESULT", false);
			}
			msg.setData(data);
			handler.sendMessage(msg);
		}
	};
	/**
	 * 订单提交回调
	 */
	private okhttp3.Callback commitCallback = new okhttp3.Callback() {
		@Override
		public void onFailure(Request request, IOException e) {
			Message msg = Message.obtain();
			msg.what = 1116;
			Bundle data = new Bundle();
			data.putBoolean("KEY_RESULT", false);
			msg.setData(data);
			handler.sendMessage(msg);
		}

		@Override
		public void onResponse(Response response) throws IOException {
			Message msg = Message.obtain();
			msg.what = 1116;
			Bundle data = new Bundle();
			String jsonStr = response.body().string();
			ServerReturn serverReturn = HttpUtil.parseServerReturn(jsonStr);
			// A commit counts as accepted only when the status is success and HttpUtil also judges
			// the result string true; otherwise the server's message, if any, is forwarded for a
			// toast.
			if (null != serverReturn
					&& HttpUtil.isStatusSuccess(serverReturn.getStatus())
					&& HttpUtil.isResultTrue(serverReturn.getResult())) {
				data.putBoolean("KEY_RESULT", true);
			} else if (null != serverReturn && null != serverReturn.getMessage()) {
				data.putBoolean("KEY_RESULT", false);
				data.putString("KEY_MSG", serverReturn.getMessage());
				Log.d(TAG, "result结果:" + serverReturn.getResult());
			} else {
				data.putBoolean("KEY_RESULT", false);
			}
			msg.setData(data);
			handler.sendMessage(msg);
		}
	};
	/**
	 * handle
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		// Runs on the main thread; 1115 and 1116 are the codes set by the two callbacks above, and
		// other codes are ignored.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1115:
				// 解析返回结果订单详情
				receiveQueryOrderDetail(msg);
				break;
			case 1116:
				receiveOrderCommit(msg);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 解析返回订单详情结果
	 * 
	 * @param msg
	 */
	private void receiveQueryOrderDetail(Message msg) {
		try {
			if (msg.getData() != null
					&& msg.getData().getBoolean("KEY_RESULT")) {
				String resultStr = msg.getData().getString("KEY_MSG");
				// Overwrites orderVo even when parsing yields null, so an empty result clears any
				// earlier order.
				orderVo = gson.fromJson(resultStr, OrderVo.class);
				Log.d(TAG, "解析结果:" + orderVo);
				if (null != orderVo && null != orderVo.getOrder()
						&& null != orderVo.getOrder().getStatus()) {
					// Status 1 stays here and fills the view and the image list; 2 to 5 forward to
					// another screen and close this one; 6 only shows a toast and closes. A null
					// status takes the else branch's toast, and unknown values do nothing.
					switch (orderVo.getOrder().getStatus()) {
					case 1:// 待接单
						setOrderData(orderVo.getOrder());
						iPickupOrderView.setItemList(orderVo
								.getOrderTradeImage());
						break;
					case 2:// 进行中
						Intent intent = new Intent(context,
								OrderDetailActivity.class);
						// The order detail screen gets only the order id, while statuses 3, 4 and
						// 5 pass the whole OrderVo, so OrderVo must be Serializable or Parcelable.
						intent.putExtra("KEY_ORDER_ID", orderVo
								.getOrder().getId());
						context.startActivity(intent);
						context.finish();
						break;
					case 3:// 咨询失败
						Intent intent3 = new Intent(context,
								ConsultFailActivity.class);
						intent3.putExtra("KEY_ORDER", orderVo);
						context.startActivity(intent3);
						context.finish();
						break;
					// Statuses 4 and 5 both open the finish-work screen with the same extra.
					case 4:
						Intent intent4 = new Intent(context,
								OrderFinishWorkActivity.class);
						intent4.putExtra("KEY_ORDER", orderVo);
						context.startActivity(intent4);
						context.finish();
						break;
					case 5:
						Intent intent5 = new Intent(context,
								OrderFinishWorkActivity.class);
						intent5.putExtra("KEY_ORDER", orderVo);
						context.startActivity(intent5);
						context.finish();
						break;
					case 6:// 订单已完成并支付
						Toast.makeText(context, "订单已经完成并支付", Toast.LENGTH_SHORT)
								.show();
						context.finish();
						break;
					default:
						break;
					}
				} else {
					Toast.makeText(context, "获取不了订单信息", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Log.d(TAG, "获取失败");
			}
		} catch (Exception e) {
			// Any exception, such as a Gson syntax error, is only printed, and the finally block
			// still dismisses the dialog.
			e.printStackTrace();
		} finally {
			iPickupOrderView.dismissProgressDialog();
		}
	}

	/**
	 * 解析确认订单结果
	 * 
	 * @param msg
	 */
	private void receiveOrderCommit(Message msg) {
		try {
			boolean result = msg.getData().getBoolean("KEY_RESULT");
			String message = msg.getData().getString("KEY_MSG");
			if (result) {// 接单成功
				// The artisan's work status is saved locally before the broadcast, so receivers of
				// artisan.ACTION_UPDATE_WORK_STATUS read the new value.
				Artisan artisan = accountModel.queryArtisan(ArtisanApplication
						.getAccountId());
				artisan.setWorkStatus(2);
				accountModel.updateArtisan(artisan.getId(), artisan);
				context.sendBroadcast(new Intent(
						"artisan.ACTION_UPDATE_WORK_STATUS"));
				// orderVo still holds the order that was just committed, so its id opens the
				// detail screen before this screen closes.
				Intent intent = new Intent(context, OrderDetailActivity.class);
				intent.putExtra("KEY_ORDER_ID", orderVo.getOrder()
						.getId());
				context.startActivity(intent);
				context.finish();
			} else if (null != message) {
				// The server message is shown when present, otherwise a generic failure text; this
				// screen stays open so the user can try again.
				Toast.makeText(context, message, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(context, "订单确认失败", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			iPickupOrderView.dismissProgressDialog();
		}
	}
}
