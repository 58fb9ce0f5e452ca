/*
 * Drives a screen that shows an artisan's details and sells access to the artisan's phone number
 * through Alipay or WeChat payment. OkHttp callbacks run off the main thread, so each one packs a
 * success flag and a body into a Message with a code (1160, 1164 or 1204) and posts it to a
 * main-looper Handler. Alipay results arrive the same way as code 1161 from a worker thread. The
 * Handler passes each message to a receive method that updates the view. setArtisanData and
 * checkBuyStatus fill customerId, phone and isBought, which the pay actions read before charging,
 * so they should run before any payment.
 */
package com.valretec.artisan1.main.presenter.artisan;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IAWxPayContactView;
import com.valretec.artisan1.main.activity.artisan.view.IArtisanContactView;
import com.valretec.artisan1.main.application.ArtisanApplication;
import com.valretec.artisan1.main.been.Artisan;
import com.valretec.artisan1.main.been.Price;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.been.WxPayVo;
import com.valretec.artisan1.main.http.AccountService;
import com.valretec.artisan1.main.http.ArtisanContactService;
import com.valretec.artisan1.main.util.CallUtil;
import com.valretec.artisan1.main.util.CategoryUtil;
import com.valretec.artisan1.main.util.HttpUtil;
import com.valretec.artisan1.main.util.PhoneUtil;
import com.valretec.artisan1.main.util.alipay.AlipayUtil;
import com.valretec.artisan1.main.util.alipay.PayResult;
import com.valretec.artisan1.main.util.wxPay.GetPrepayIdTask;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.Request;
import okhttp3.Response;

public class ArtisanContactPresenter {
	private static final String TAG = "ArtisanContactPresenter";
	private final AccountService accountService;
	private IAWxPayContactView iaWxPayContactView = null;
	private IArtisanContactView iArtisanContactView = null;
	private Activity context = null;
	private ArtisanContactService artisanContactService = null;
	private Gson gson = null;
	/**
	 * Full phone number, kept so it can be revealed after a purchase while the view shows a masked
	 * form.
	 */
	private String phone = null;
	/**
	 * Artisan's customer id from setArtisanData. While it is null the own-contact checks pass and
	 * a successful payment sends no buy request.
	 */
	private Integer customerId = null;
	/**
	 * Stays null until a buy-status reply is parsed, so "unknown" is kept apart from "not bought".
	 */
	private Boolean isBought = null;
	private int free = 0;

	/**
	 * True when a pay click found a price of 0 and started a price query instead. setPrice then
	 * calls finshPay, and only the next pay click with a nonzero price sets it back to false.
	 */
	private Boolean isPay = false;


	/**
	 * Handles the is-bought query: a success status forwards the parsed result string as KEY_MSG
	 * under code 1164, and a network failure, an unparsable body or a non-success status all send
	 * KEY_RESULT false with no KEY_MSG.
	 */
	private okhttp3.Callback checkCallback = new okhttp3.Callback() {
		@Override
		public void onFailure(Request request, IOException e) {
			Message msg = Message.obtain();
			msg.what = 1164;
			Bundle data = new Bundle();
			data.putBoolean("KEY_RESULT", false);
			msg.setData(data);
			handler.sendMessage(msg);
		}

		@Override
		public void onResponse(Response response) throws IOException {
			Message msg = Message.obtain();
			msg.what = 1164;
			Bundle data = new Bundle();

			String result = response.body().string();
			ServerReturn serverReturn = HttpUtil.parseServerReturn(result);
			Log.d(TAG, "serverReturn:" + serverReturn);
			if (serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus())) {
				data.putBoolean("KEY_RESULT", true);
				data.putString("KEY_MSG", serverReturn.getResult());
			} else if (serverReturn != null) {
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
	 * Same shape as checkCallback but for the buy request, posted under code 1160.
	 */
	private okhttp3.Callback paySuccessCallback = new okhttp3.Callback() {
		@Override
		public void onFailure(Request request, IOException e) {
			Message msg = Message.obtain();
			msg.what = 1160;
			Bundle data = new Bundle();
			data.putBoolean("KEY_RESULT", false);
			msg.setData(data);
			handler.sendMessage(msg);
		}

		@Override
		public void onResponse(Response response) throws IOException {
			Message msg = Message.obtain();
			msg.what = 1160;
			Bundle data = new Bundle();

			String result = response.body().string();
			ServerReturn serverReturn = HttpUtil.parseServerReturn(result);
			Log.d(TAG, "serverReturn:" + serverReturn);
			if (serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus())) {
				data.putBoolean("KEY_RESULT", true);
				data.putString("KEY_MSG", serverReturn.getResult());
			} else if (serverReturn != null) {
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
	 * Unlike the other callbacks, this sends the raw body unparsed with KEY_RESULT true for any
	 * HTTP response, and setPrice parses the envelope.
	 */
	private okhttp3.Callback queryPriceCb = new okhttp3.Callback() {
		@Override
		public void onFailure(Request request, IOException e) {
			Message msg = Message.obtain();
			msg.what = 1204;
			Bundle data = new Bundle();
			data.putBoolean("KEY_RESULT", false);
			msg.setData(data);
			handler.sendMessage(msg);
		}

		@Override
		public void onResponse(Response response) throws IOException {
			Message msg = Message.obtain();
			msg.what = 1204;
			Bundle data = new Bundle();
			data.putBoolean("KEY_RESULT", true);
			data.putString("KEY_MSG", response.body().string());
			msg.setData(data);

			handler.sendMessage(msg);
		}
	};

	/**
	 * Bound to the main looper, so the view and Toast calls in the receive methods run on the UI
	 * thread whichever thread posted the message.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// 购买工匠联系方式	处理服务器的返回
				case 1160:
					receiveBuyArtisanContactSuccessResult(msg);
					break;
				// 查询用户是否购买了该工匠联系方式	处理服务器的返回
				case 1164:
					receiveIsBoughtResult(msg);
					break;
				// 支付宝支付结果
				case 1161: {
					receiveAlipayResult(msg);
					break;
				}
				// 查询价格的返回
				case 1204:
					setPrice(msg);
					break;

				default:
					break;
			}
		}
	};


	public ArtisanContactPresenter(IArtisanContactView iArtisanContactView, Activity context,
								   IAWxPayContactView iaWxPayContactView) {
		this.iArtisanContactView = iArtisanContactView;
		this.context = context;
		this.iaWxPayContactView = iaWxPayContactView;
		artisanContactService = new ArtisanContactService();

		accountService = new AccountService(context);
		this.gson = new Gson();
	}


	public void setTitle() {
		iArtisanContactView.setTxtTitle(context.getString(R.string.title_activity_artisan_contact));
	}

	public void goBack() {
		context.finish();
	}


	/**
	 * The reply arrives as code 1204 and is handled by setPrice.
	 */
	public void queryPrice() {
		accountService.findFeel("2",queryPriceCb);
	}

	/**
	 * Parses the server envelope, then a Price from its result. A null or malformed body throws
	 * and is only logged, and the finally block always dismisses the progress dialog.
	 */
	private void setPrice(Message msg) {
		try {
			if (msg.getData() != null && msg.getData().getBoolean("KEY_RESULT")) {
				String resultStr = msg.getData().getString("KEY_MSG");
				Log.d(TAG, "result:" + resultStr);

				ServerReturn serverReturn = HttpUtil.parseServerReturn(resultStr);
				Price price = gson.fromJson(serverReturn.getResult(), Price.class);
				Log.d(TAG, "result:" + price.getFree());
				iArtisanContactView.setPrice(price.getFree());

				// Reached only after a pay click with price 0, so the view gets finshPay once the
				// real price is known.
				if (isPay) {
					iArtisanContactView.finshPay();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			iArtisanContactView.dismissProgressDialog();
		}
	}


	/**
	 * A "*" in the shown number means it is still masked, so the purchase window opens instead of
	 * dialing, and an empty number does nothing.
	 */
	public void callArtisan() {
		String phone = iArtisanContactView.getTxtPhone();
		if (phone.contains("*")) {
			iArtisanContactView.showSuccessWindow();
		} else if (phone.length() > 0) {
			CallUtil.call(context, phone);
		}
	}

	// 阿里支付
	public void actionClickAlipay(final int free) {
		// The same guard order is used for WeChat: own contact first, then already bought, and
		// only then a payment.
		if (customerId != null && customerId.equals(ArtisanApplication.getAccountId())) {
			Toast.makeText(context, "本人联系方式无需购买", Toast.LENGTH_SHORT).show();
		} else if (isBought != null && isBought) {
			Toast.makeText(context, "该工匠联系信息已购买", Toast.LENGTH_SHORT).show();
		} else {
			AlipayUtil alipayUtil = new AlipayUtil();
			// The integer price is scaled by 0.01 and turned into a string, so 100 becomes "1.0".
			// The order is built and signed even when free is 0, but in that case it is never
			// sent.
			String orderInfo = alipayUtil.getOrderInfo("工匠联系方式", "购买工匠信息后可以查看工匠电话", free * 0.01 + "",
					"");

			// 对订单做签名
			String sign = alipayUtil.sign(orderInfo);
			try {
				// 仅需对sign 做URL编码
				sign = URLEncoder.encode(sign, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// 完整的符合支付宝参数规范的订单信息
			final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + alipayUtil.getSignType();

			Runnable payRunnable = new Runnable() {

				@Override
				public void run() {
					// PayTask.pay blocks until the user finishes, which is why it runs on its own
					// thread. Its result string is posted as obj under code 1161.
					PayTask alipay = new PayTask(context);
					String result = alipay.pay(payInfo, true);

					Message msg = new Message();
					msg.what = 1161;
					msg.obj = result;
					handler.sendMessage(msg);
				}
			};
			// 如果free=0,说明还没设置价格,去服务器拿价格
			if (free != 0) {
				// 必须异步调用
				Thread payThread = new Thread(payRunnable);
				payThread.start();
				isPay = false;
			} else {
				// No payment starts here. The price query runs instead, and isPay makes setPrice
				// follow up with finshPay.
				isPay = true;
				queryPrice();
			}
		}

	}

	// 微信支付
	public void actionClickWechat(int price) {
		if (customerId != null && customerId.equals(ArtisanApplication.getAccountId())) {
			Toast.makeText(context, "本人联系方式无需购买", Toast.LENGTH_SHORT).show();
		} else if (isBought != null && isBought) {
			Toast.makeText(context, "该工匠联系信息已购买", Toast.LENGTH_SHORT).show();
		} else if (price != 0) {
			// The price goes into total_fee unscaled, unlike the Alipay amount. The prepay task
			// reports to the WeChat view, not back through this Handler.
			WxPayVo wxPayVo = new WxPayVo();
			wxPayVo.setBody("购买联系方式");
			wxPayVo.setTotal_fee(price);
			wxPayVo.setSpbill_create_ip("127.0.0.1");
			GetPrepayIdTask getPrepayId = new GetPrepayIdTask(iaWxPayContactView, wxPayVo);
			getPrepayId.execute();
			isPay = false;
		} else {
			isPay = true;
			queryPrice();
		}
	}

	/**
	 * The status text is set right away, whether or not the buy request later succeeds. With a
	 * null customerId no request is sent.
	 */
	public void actionWechatSuccess() {
		// 支付成功回调
		if (customerId != null) {
			// 微信支付成功，去请求服务器购买联系方式
			paySuccess(customerId);
		}

		iArtisanContactView.setBuyStatus("已购买");
	}

	// 银联
	public void actionClickUnion() {
	}

	// 支付成功后向服务器请求购买联系方式
	public void paySuccess(int customerId) {
		// receiveBuyArtisanContactSuccessResult dismisses this dialog in its finally block,
		// whatever the outcome.
		iArtisanContactView.showProgressDialog();
		artisanContactService.buyArtisanContact(customerId, paySuccessCallback);
	}


	/**
	 * Caches customerId and phone and turns null fields into "". A null artisan clears the text
	 * fields but leaves the phone text and the cached values unchanged.
	 */
	public void setArtisanData(Artisan artisan) {
		if (artisan != null) {
			customerId = artisan.getCustomerId();
			String name = "";
			if (artisan.getRealName() == null) {
				name = "";
			} else {
				name = artisan.getRealName();
			}
			iArtisanContactView.setTxtName(name);

			phone = artisan.getPhone() == null ? "" : artisan.getPhone();

			// The full number is shown only when the artisan is the signed-in account. Everyone
			// else sees the PhoneUtil masked form until a purchase is confirmed.
			if (customerId != null && customerId.equals(ArtisanApplication.getAccountId())) {
				iArtisanContactView.setTxtPhone(phone);
			} else {
				iArtisanContactView.setTxtPhone(PhoneUtil.phone2Start(phone));
			}

			String category = "";
			if (artisan.getCategoryIds() == null) {
				category = "";
			} else {
				category = CategoryUtil.idList2NameSet(context, artisan.getCategoryIds());
			}
			iArtisanContactView.setTxtCategory(category);

			String serviceType = "";
			iArtisanContactView.setTxtServiceType(serviceType);

			String address = "";
			if (artisan.getXjAddress() == null) {
				address = "";
			} else {
				address = artisan.getXjAddress();
			}
			iArtisanContactView.setTxtAddress(address);

			String s = artisan.getDescription() == null ? "" : artisan.getDescription();
			iArtisanContactView.setTxtDetail(s);
		} else {
			iArtisanContactView.setTxtName("");
			iArtisanContactView.setTxtCategory("");
			iArtisanContactView.setTxtServiceType("");
			iArtisanContactView.setTxtAddress("");
			iArtisanContactView.setTxtDetail("");
		}
	}

	//查询该客户是否购买了某工匠信息
	public void checkBuyStatus(Artisan artisan) {

		// A null artisan does nothing, and no dialog is shown.
		if (artisan != null) {
			iArtisanContactView.showProgressDialog();
			artisanContactService.isBoughtContact(artisan.getCustomerId(), checkCallback);
		}
	}

	/**
	 * KEY_MSG is read as a JSON boolean. The bought case is checked before the own-account case,
	 * so a bought result always reveals the cached phone. A failed query sets no status, and a
	 * parse error leaves isBought as it was.
	 */
	private void receiveIsBoughtResult(Message msg) {
		try {
			if (msg.getData() != null && msg.getData().getBoolean("KEY_RESULT")) {
				String resultStr = msg.getData().getString("KEY_MSG");
				Log.d(TAG, "result:" + resultStr);
				isBought = gson.fromJson(resultStr, Boolean.class);

				if (isBought != null && isBought) {
					iArtisanContactView.setTxtPhone(phone);
					iArtisanContactView.showHadBoughtDialog();
					iArtisanContactView.setBuyStatus("(已购买)");
				} else if (customerId != null && customerId.equals(ArtisanApplication.getAccountId())) {
					iArtisanContactView.setBuyStatus("(当前账号工匠)");
				} else {
					iArtisanContactView.showYouCanBuyDialog();
					iArtisanContactView.setBuyStatus("(未购买)");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			iArtisanContactView.dismissProgressDialog();
		}
	}

	/**
	 * On success the cached full phone replaces the masked one. Any failure shows a retry toast.
	 */
	private void receiveBuyArtisanContactSuccessResult(Message msg) {
		try {
			if (msg.getData() != null && msg.getData().getBoolean("KEY_RESULT")) {
				String resultStr = msg.getData().getString("KEY_MSG");
				Log.d(TAG, "result:" + resultStr);
				// 购买成功，显示完整电话
				iArtisanContactView.setTxtPhone(phone);
			} else {
				Toast.makeText(context, "获取联系方式失败，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			iArtisanContactView.dismissProgressDialog();
		}
	}

	/**
	 * Only "9000" leads to the server buy request. "8000" (pending) and every other status just
	 * show a toast.
	 */
	private void receiveAlipayResult(Message msg) {
		PayResult payResult = new PayResult((String) msg.obj);
		Log.d(TAG, "支付结果：" + payResult);
		/**
		 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
		 */
		payResult.getResult();
		String resultStatus = payResult.getResultStatus();
		// 判断resultStatus 为9000则代表支付成功
		if (TextUtils.equals(resultStatus, "9000")) {
			Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
			if (customerId != null) {
				// 支付成功，去请求服务器购买联系方式
				paySuccess(customerId);
			}
		} else {
			// 判断resultStatus 为非"9000"则代表可能支付失败
			// "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
			if (TextUtils.equals(resultStatus, "8000")) {
				Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT).show();

			} else {
				// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
				Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();

			}
		}
	}
}
