/*
 * Holds no fields or methods; its constructor accepts a Context and does nothing with it.
 */
package com.valretec.artisan1.main.http;

import android.content.Context;

/**
 * 工长HTTP请求客户端工具类
 */
public class IindentService {

	public IindentService(Context mContext) {
	}

}
