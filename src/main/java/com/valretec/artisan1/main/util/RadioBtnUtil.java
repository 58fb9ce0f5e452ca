/*
 * Checks the given button and unchecks every other button in the list. Does nothing when the
 * target is null or the list is null or empty.
 */
package com.valretec.artisan1.main.util;

import android.widget.RadioButton;

import java.util.List;

public class RadioBtnUtil {
	
	public RadioBtnUtil(){
	}
	
	public static void setRadioCheck(RadioButton btnNeedCheck,List<RadioButton> radioButtons){
		
		if (btnNeedCheck==null || radioButtons==null || radioButtons.size()<1) {
			return;
		}
		
		for (RadioButton btn : radioButtons) {
			if (btn.equals(btnNeedCheck)) {
				btn.setChecked(true);
			}else {
				btn.setChecked(false);
			}
		}
		
	}

}
