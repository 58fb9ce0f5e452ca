// Stand-in for the WeChat SDK's WXAPIFactory: makes an IWXAPI for a device without WeChat; a sign-in gets no answer, a payment answers unpaid (user cancelled).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new WXApi(context);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new WXApi(context);
	}

	private static class WXApi implements IWXAPI {

		private final Context context;

		WXApi(Context context) {
			this.context = context;
		}

		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		@Override
		public boolean isWXAppInstalled() {
			return false;
		}

		@Override
		public boolean isWXAppSupportAPI() {
			return false;
		}

		/**
		 * A payment is answered unpaid: a PayResp with ERR_USER_CANCEL is delivered to
		 * <package>.wxapi.WXPayEntryActivity, as WeChat does. Any other request gets no answer.
		 */
		@Override
		public boolean sendReq(BaseReq req) {
			if (!(req instanceof PayReq)) {
				return false;
			}
			PayResp resp = new PayResp();
			resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
			Bundle bundle = new Bundle();
			resp.toBundle(bundle);
			String packageName = context.getPackageName();
			Intent intent = new Intent();
			intent.setClassName(packageName, packageName + ".wxapi.WXPayEntryActivity");
			intent.putExtras(bundle);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return true;
		}

		/** Reads an answer put in the intent's extras (see BaseResp.toBundle) and hands it to onResp. */
		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			Bundle extras = intent == null ? null : intent.getExtras();
			if (extras == null) {
				return false;
			}
			switch (extras.getInt("_wxapi_command_type", 0)) {
				case ConstantsAPI.COMMAND_SENDAUTH:
					handler.onResp(new SendAuth.Resp(extras));
					return true;
				case ConstantsAPI.COMMAND_PAY_BY_WX:
					handler.onResp(new PayResp(extras));
					return true;
				default:
					return false;
			}
		}
	}
}
