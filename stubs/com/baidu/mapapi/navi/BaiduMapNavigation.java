// Stand-in for the Baidu navigation SDK's BaiduMapNavigation: navigation runs in the Baidu Maps app, which is never installed here, so it refuses.
package com.baidu.mapapi.navi;

import android.content.Context;

public class BaiduMapNavigation {

	public static void openBaiduMapWalkNavi(NaviParaOption para, Context context)
			throws BaiduMapAppNotSupportNaviException {
		throw new BaiduMapAppNotSupportNaviException("BaiduMap app is not installed");
	}

	public static void finish(Context context) {
	}
}
