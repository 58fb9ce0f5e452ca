/*
 * Counts the days between two dates given as yyyymmdd integers. dateInterval orders the pair so
 * the later date comes first and turns each date into a Calendar. When both dates fall in the same
 * year, it takes the difference of their day-of-year values. Across years it hands off to
 * numerical, which adds whole year lengths and counts leap years as 366. getDateTime parses a
 * numeric string into a long.
 */
package com.valretec.artisan1.main.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 计算日期时间差
 * 
 */
public class TimeDifferenceUtil {
	/**
	 * 计算两个日期的相隔的天数
	 * 
	 * @param d1
	 * @param d2
	 * @return
	 */
	public static int dateInterval(int d1, int d2) {
		// Swaps the two values without a temporary so that d1 holds the later date; for example,
		// 20240301 and 20240315 become 20240315 and 20240301.
		if (d2 > d1) {
			d1 = d1 + d2;
			d2 = d1 - d2;
			d1 = d1 - d2;
			
		}
		
		// The value is split into groups of digits, e.g. 20240315 gives 2024, 3 and 15;
		// Calendar.set counts the month from 0, so the middle group is passed less one.
		int d1Year = d1 / 10000;
		int d1Day = (d1 % 10000) / 100;
		int d1hour = (d1 % 10000) % 100;
		
		int d2Year = d2 / 10000;
		int d2Day = (d2 % 10000) / 100;
		int d2hour = (d2 % 10000) % 100;

		Calendar ca1 = Calendar.getInstance();
		// 得到第一个日期
		ca1.set(d1Year, d1Day - 1, d1hour, 0, 0, 0);
		
		Calendar ca2 = Calendar.getInstance();
		// 得到第二个日期
		ca2.set(d2Year, d2Day - 1, d2hour, 0, 0, 0);

		int y1 = ca1.get(Calendar.YEAR);
		int y2 = ca2.get(Calendar.YEAR);

		Log.e("y1", y1 + "");
		Log.e("y2", y2 + "");

		int d11 = ca1.get(Calendar.DAY_OF_YEAR);
		int d22 = ca2.get(Calendar.DAY_OF_YEAR);
		int days = 0;
		// Within one year the day-of-year values are subtracted: 20240315 and 20240301 give 75 and
		// 61, so 14 days.
		if (y1 - y2 > 0) {
			days = numerical(days, d11, d22, y1, y2, ca2);
		} else {
			// 两个日期相差的天数
			days = d11 - d22;
		}

		Log.e("日子差1", d11 + "");
		Log.e("日子差2", d22 + "");

		Log.e("时间差", days + "");

		return days;
	}

	/**
	 * Worked example across years, 20240101 and 20231231: the start is 1 - 365 = -364, and 2023 is
	 * not a leap year. The single pass moves ca2 to 2024, which has 366 days, so it sets 366 aside
	 * and takes 1 off as the last year. Adding the 366 back leaves 1 day. The Calendar passed in
	 * as ca2 is changed in place.
	 */
	public static int numerical(int days, int d11, int d22, int y1, int y2,
			Calendar ca2) {
		// 得到天数，d11-后一年，d22-前一年
		int days_ = d11 - d22;
		//计算相差几年
		int temp_y = y1 - y2;
		List<Integer> li = new ArrayList<Integer>();
		
		// The loop counts the later year's length in place of the earlier year's, always as 365,
		// so this extra day makes up for a leap day in the earlier year.
		if (ca2.getActualMaximum(Calendar.DAY_OF_YEAR) == 366) {
			System.out.println(ca2.getActualMaximum(Calendar.DAY_OF_YEAR));
			// 天数
			days_ += 1;
		}
		
		for (int i = 0; i < temp_y; i++) {
			//年份+1
			ca2.set(Calendar.YEAR, ca2.get(Calendar.YEAR) + 1);
			
			//得到该年天数
			int array = ca2.getActualMaximum(Calendar.DAY_OF_YEAR);
			if (array != 366) {
				days_ += array;
			}else{
				li.add(array);
			}

			if (i == temp_y - 1) {
				//循环加的是后一年的天数,如果最后一年含有366天,则减去一天
				if(array == 366){
					days_-=1;
				}
			}
		}
		//循环集合,添加到天数中
		for(int i = 0; i < li.size(); i++){
			if(li.size() >=1){
				days_+= li.get(i);
			}
		}
		return days_;
	}
	
	public static long getDateTime(String strDate){
		long t = 0L;
		// Long.valueOf throws NumberFormatException for null or non-numeric text.
		t = Long.valueOf(strDate);
		return t;
	}
}
