// Stand-in for the Baidu navigation SDK's BaiduMapAppNotSupportNaviException: the Baidu Maps app is absent or too old.
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends Exception {

	public BaiduMapAppNotSupportNaviException(String message) {
		super(message);
	}
}
