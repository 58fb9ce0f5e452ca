package com.valretec.artisan1.main.util;

import java.util.Timer;

/**
 * 计时器工具类
 * 
 */
public class TimerUtil {
	
	/**
	 * 结束计时器
	 * @param timer 要结束的计时器
	 */
	public static void cancelTimer(Timer timer) {
		// A null timer is ignored.
		if(timer != null) {
			timer.cancel();
		}
	}
}
