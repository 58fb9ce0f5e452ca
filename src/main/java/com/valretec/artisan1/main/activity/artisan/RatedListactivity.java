/*
 * Shows the assessment already stored for one order. The order entity from the intent supplies the
 * id for a request to the detail endpoint, and also the shop name and logo. The request runs on a
 * worker thread. The callback parses the result with Gson into mMyrated and then posts message 1,
 * after which mhandler fills the views on the main thread.
 */
package com.valretec.artisan1.main.activity.artisan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.been.Myrated;
import com.valretec.artisan1.main.been.N0ReceiverEntity;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.been.TShopVo;
import com.valretec.artisan1.main.service.ImageLoaderUtil;
import com.valretec.artisan1.main.util.Constant1;
import com.valretec.artisan1.main.util.HttpUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

public class RatedListactivity extends Activity{
	private ImageView iocn;
	private TextView title;
	private RatingBar ratingBar3;
	private RatingBar ratingBar;
	private ImageView img;
	private TextView radio;
	private HttpUtil httpUtil=null;
	private ImageLoaderUtil imageLoaderUtil=null;
	/**
	 * Path appended to Constant1.BASE_URL for the detail request.
	 */
	public static final String RATED = "/front/tassessment/detail.do";
	N0ReceiverEntity mN0ReceiverEntity;
	/**
	 * Written by the callback and read by mhandler. It stays null if the response fails the status
	 * check or carries no result.
	 */
	Myrated mMyrated;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ratedlist);
		initview();
	}

	private void initview() {
		imageLoaderUtil  = new ImageLoaderUtil();
		Intent intent = getIntent();
		mN0ReceiverEntity=(N0ReceiverEntity) intent.getSerializableExtra("mN0ReceiverEntity");
		httpUtil = new HttpUtil();
		iocn = (ImageView) findViewById(R.id.iocn);
		title = (TextView) findViewById(R.id.title);
		ratingBar3 =(RatingBar) findViewById(R.id.ratingBar3);
		ratingBar = (RatingBar) findViewById(R.id.ratingBar);
		img = (ImageView) findViewById(R.id.img);
		radio = (TextView) findViewById(R.id.radio);
		// mN0ReceiverEntity must be non-null here, because its id is read inside the thread to
		// build the orderId parameter.
		new Thread(){
			@Override
			public void run() {
				super.run();

				Map<String,String> paramsMap= new HashMap<String,String>();
					paramsMap.put("orderId",String.valueOf(mN0ReceiverEntity.getId()) );
				httpUtil.postData(
						new StringBuffer().append(Constant1.BASE_URL).append(RATED).toString(), 
						paramsMap, callback
						);
			}

		}.start();
		
		
	}
	
	private okhttp3.Callback callback=new okhttp3.Callback() {

		@Override
		public void onResponse(Response arg0) throws IOException {
			ServerReturn serverReturn=HttpUtil.parseServerReturn(arg0.body().string());
			if(serverReturn!=null&&HttpUtil.isStatusSuccess(serverReturn.getStatus())){
				if(serverReturn.getResult()!=null){
					Gson gson = new Gson();
					mMyrated = gson.fromJson(serverReturn.getResult(),Myrated.class);
				}
			}
			
				// Sent whether or not parsing succeeded, so the handler has to handle a null
				// mMyrated, which it does by leaving the views unchanged.
				mhandler.sendEmptyMessage(1);	
				}
		@Override
		public void onFailure(Request arg0, IOException arg1) {
		}
	};
	private Handler mhandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// The shop name and logo come from the intent entity, not from the response. Only
				// the scores and the text come from mMyrated.
				TShopVo mTShopVo = mN0ReceiverEntity.getShopVo();
				if (mMyrated != null) {
					title.setText(mTShopVo.getName());
					// Each score passes through its string form to become a float, so 4.5 becomes
					// "4.5" and then 4.5f. ratingBar3 shows the delivery score and ratingBar shows
					// the service score.
					ratingBar3.setRating(Float.valueOf(String.valueOf(mMyrated.getDistributionScore())));
					ratingBar.setRating(Float.valueOf(String.valueOf(mMyrated.getServiceScore())));
					radio.setText(mMyrated.getContent());
					imageLoaderUtil.loadImg(
							new StringBuffer()
							.append(Constant1.BASE_URL)
							.append("/uploadfile/tShop/info/")
							.append(mTShopVo.getLogo())
							.toString(), 
							iocn,
							ImageLoaderUtil.optionsBig);

				}
					break;

			default:
				break;
			}
		};
		
	};

	private void update(Myrated mMyrated) {
		
		
	
		
	}

}
