/*
 * Shows the ID card verification screen by inflating its layout; it has no other behavior.
 */
package com.valretec.artisan1.main.activity.artisan;

import android.app.Activity;
import android.os.Bundle;

import com.valretec.artisan1.R;

/**
 * 身份证验证
 * */
public class IdcardVerificationActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_idcard_verification);
	}

}
