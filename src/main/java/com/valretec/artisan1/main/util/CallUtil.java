package com.valretec.artisan1.main.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class CallUtil {
	public static void call(Context context, String phone) {
		if (context != null && phone != null) {
			StringBuffer stringBuffer = new StringBuffer();
			stringBuffer.append("tel:").append(phone);
			Uri uri = Uri.parse(stringBuffer.toString());
			// ACTION_DIAL only opens the dialer with the number filled in, so no call permission
			// is needed.
			Intent intent = new Intent(Intent.ACTION_DIAL, uri);
			context.startActivity(intent);
		}
	}
}
