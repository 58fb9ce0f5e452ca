/*
 * Runs when it is started with an intent carrying JPush extras, and reads the notification title
 * and alert strings from that intent's bundle.
 */
package com.valretec.artisan1.main.activity.artisan;

import android.app.Activity;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

public class MyPushActivity extends Activity {  
    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
  
        Bundle bundle = getIntent().getExtras();  
        bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);  
        bundle.getString(JPushInterface.EXTRA_ALERT);  
    }  
}
