/*
 * Shows a countdown to a fixed daily end time in a TextView. setTime reads the clock into the
 * shared Calendar and packs it as an HHMMSS integer. While that value is before endTime, setTime
 * lets countEndTime write the remaining time. countEndTime reads that same Calendar, so setTime
 * must run first.
 */
package com.valretec.artisan1.main.util;

import android.widget.TextView;

import java.util.Calendar;

/**
 * 日期time工具类
 *
 */
public class TimeUtil {
	/**日历对象*/
	private Calendar c;
	/**一天的结束时间*/
	private static int endTime = 185959;
	
	/**
	 * 获取当前时间，未到结束时间则把倒计时设置到text中
	 */
	public Boolean setTime(TextView text) {
		c = Calendar.getInstance();
		
		// For example, 10:30:20 packs to 103020, which can be compared directly with endTime.
		int data = c.get(Calendar.HOUR_OF_DAY) * 10000 + c.get(Calendar.MINUTE) * 100 + c.get(Calendar.SECOND);
		if(data >= endTime) {
			return false;
		}
		countEndTime(text);
		return true;
	}
	
	public void countEndTime(TextView text) {
		int h = endTime / 10000;
		int m = endTime / 100 % 100;
		int s = endTime % 100;
		
		// endTime's minutes and seconds are both 59, and the current hour is at most endTime's
		// hour, so each difference stays between 0 and 59 with no borrowing; 10:30:20 gives
		// 08:29:39.
		int hour = h - c.get(Calendar.HOUR_OF_DAY);
		int minute = m - c.get(Calendar.MINUTE);
		int second = s - c.get(Calendar.SECOND);
		StringBuffer sb = new StringBuffer();
		if(hour > 9) {
			sb.append(hour + ":");
		} else {
			sb.append("0" + hour + ":");
		}
		if(minute > 9) {
			sb.append(minute + ":");
		} else {
			sb.append("0" + minute + ":");
		}
		if(second > 9) {
			sb.append(second);
		} else {
			sb.append("0" + second);
		}
		text.setText("今日开奖倒计时：" + sb.toString());
	}
}
