package com.valretec.artisan1.main.activity.artisan.repair;

import android.app.Activity;

/**
 * 提交订单页面
 */

public class SubmitIndentActivity extends Activity {
}
