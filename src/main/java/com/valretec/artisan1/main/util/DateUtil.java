/*
 * A shared date pattern plus a formatter that turns epoch milliseconds into text.
 */
package com.valretec.artisan1.main.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化。
 */
public class DateUtil {
    public static final SimpleDateFormat SDF_YYYYMMDDHHMMSS = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    /**
     * 把毫秒时间按给定格式转成本地时间的文字
     */
    public static String utc2FormatDate(long time, SimpleDateFormat sdf) {
        // Uses the formatter's own time zone, which is the device default unless changed, so the
        // same milliseconds can print differently on two devices.
        return sdf.format(new Date(time));
    }
}
