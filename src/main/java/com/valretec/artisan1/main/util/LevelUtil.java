/*
 * Maps a numeric level to one of twelve drawables and sets it on an ImageView.
 */
package com.valretec.artisan1.main.util;

import android.widget.ImageView;

import com.valretec.artisan1.R;

public class LevelUtil {
	
	/**
	 * Index i holds the drawable for level i + 1, from level_a for level 1 to level_l for level
	 * 12.
	 */
	private int[] levelDrawable = new int[]{R.drawable.level_a,R.drawable.level_b,R.drawable.level_c,R.drawable.level_d,R.drawable.level_e,R.drawable.level_f,
			   R.drawable.level_g,R.drawable.level_h,R.drawable.level_i,R.drawable.level_j,R.drawable.level_k,R.drawable.level_l};
	
	public void  setLevel(ImageView levelView , int level){
		
		// Levels 1 to 11 use index level - 1, and levels 12 and 13 both show index 11, so 13 looks
		// like 12. Any other value, including 0 or a negative number, leaves the view unchanged.
		switch (level) {
		case 1:
			levelView.setImageResource(levelDrawable[level - 1]);
			break;
			
		case 2:
			levelView.setImageResource(levelDrawable[level - 1]);
			break;
			
		case 3:
			levelView.setImageResource(levelDrawable[level - 1]);
			break;
			
		case 4:
			levelView.setImageResource(levelDrawable[level - 1]);
			break;
			
		case 5:
			levelView.setImageResource(levelDrawable[level - 1]);
			break;
			
		case 6:
			levelView.setImageResource(levelDrawable[level - 1]);
			break;
			
		case 7:
			levelView.setImageResource(levelDrawable[level - 1]);
			break;
			
		case 8:
			levelView.setImageResource(levelDrawable[level - 1]);
			break;
			
		case 9:
			levelView.setImageResource(levelDrawable[level - 1]);
			break;
			
		case 10:
			levelView.setImageResource(levelDrawable[level - 1]);
			break;
			
		case 11:
			levelView.setImageResource(levelDrawable[level - 1]);
			break;
			
		case 12:
			levelView.setImageResource(levelDrawable[11]);
			break;
			
		case 13:
			levelView.setImageResource(levelDrawable[11]);
			break;

		default:
			break;
		}
		
	}

}
