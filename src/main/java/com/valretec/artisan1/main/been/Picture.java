/*
 * Holds one int value; the no-argument constructor leaves it 0 until setImageview runs.
 */
package com.valretec.artisan1.main.been;

public class Picture {

	public Picture(int image) {
		this.imageview = image;
	}

	public Picture() {
	}

	private int imageview;

	public int getImageview() {
		return imageview;
	}

	public void setImageview(int imageview) {
		this.imageview = imageview;
	}

}
