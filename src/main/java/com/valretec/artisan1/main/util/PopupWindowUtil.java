/*
 * Shows full-screen popups centered over a given view. The static method wraps a white ImageView
 * holding a fixed drawable, and the instance method uses an inflated layout.
 */
package com.valretec.artisan1.main.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.valretec.artisan1.R;

/**
 * "showQRcode"显示二维码
 */
public class PopupWindowUtil {
	public static void showQRcode(Activity activity,View view){
		ImageView imageView = new ImageView(activity);
		imageView.setBackgroundColor(Color.WHITE);
		imageView.setImageResource(R.drawable.appewm);
		ViewGroup.LayoutParams mParams = new ViewGroup.LayoutParams(300, 300);
		imageView.setLayoutParams(mParams);
		// The final true makes the popup focusable, so it takes key input such as Back while it is
		// shown.
		PopupWindow popupWindow = new PopupWindow(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,true);
		// A non-null background, even one with no bitmap, lets the PopupWindow dismiss on an
		// outside touch.
		popupWindow.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), (Bitmap) null));
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		
	}
	
	
	
	
	public void showEwm(Activity activity,View view){
		LayoutInflater layoutInflater = LayoutInflater.from(activity);
		View popupView = layoutInflater.inflate(R.layout.activity_download02, null);
		PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		// Overrides the focusable flag the constructor set, so key input goes to the activity
		// while outside touches still reach the popup.
		popupWindow.setFocusable(false);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), (Bitmap) null));
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}
}
