/*
 * Lets the user rate an order: it shows the shop's name and logo from the intent, checks that a
 * review text and two star ratings were entered, then posts them to the assessment endpoint on a
 * worker thread. The order id is taken from the private preference file first and from the order
 * entity extra otherwise. The HTTP callback passes a successful result to mHandler, which runs on
 * the main thread and closes the screen once the server answers true.
 */
package com.valretec.artisan1.main.activity.artisan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.been.N0ReceiverEntity;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.been.TShopVo;
import com.valretec.artisan1.main.service.ImageLoaderUtil;
import com.valretec.artisan1.main.util.Constant1;
import com.valretec.artisan1.main.util.HttpUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

public class RatedActivity extends Activity implements View.OnClickListener{
	private ImageView icon;
	private TextView title;
	private RatingBar ratingBar2;
	private RatingBar ratingBar3;
	private EditText editText;
	private Button submitbut;
	private HttpUtil httpUtil=null;
	private ImageLoaderUtil imageLoaderUtil=null;
	/**
	 * Path appended to Constant1.BASE_URL to form the submit URL.
	 */
	public static final String RATED = "/front/tassessment/add.do";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rated);
		
		// The layout must be set before initView, because findViewById returns null for views that
		// are not yet inflated.
		initView();
		
		setDate();
	}
	private void setDate() {
	
		
	}
	/**
	 * Creates the helpers, binds the widgets and reads both intent extras. The shop extra only
	 * fills the header, while the order entity is kept for onClick.
	 */
	private void initView() {
		imageLoaderUtil = new ImageLoaderUtil();
		httpUtil = new HttpUtil();
		icon = (ImageView) findViewById(R.id.icon);
		title = (TextView) findViewById(R.id.title);
		ratingBar2 = (RatingBar) findViewById(R.id.ratingBar2);
		ratingBar3 = (RatingBar) findViewById(R.id.ratingBar3);
		editText = (EditText) findViewById(R.id.editText);
		submitbut = (Button) findViewById(R.id.submitbut);
		submitbut.setOnClickListener(this);
		Intent intent = getIntent();
		mTShopVo = (TShopVo) intent.getSerializableExtra("shops");
		mN0ReceiverEntity = (N0ReceiverEntity) intent.getSerializableExtra("mN0ReceiverEntity");
		if (mTShopVo!= null) {
			title.setText(mTShopVo.getName());
			// The logo URL is BASE_URL + /uploadfile/tShop/info/ + the logo value, so a logo of
			// a.png gives BASE_URL/uploadfile/tShop/info/a.png.
			imageLoaderUtil.loadImg(
					new StringBuffer()
					.append(Constant1.BASE_URL)
					.append("/uploadfile/tShop/info/")
					.append(mTShopVo.getLogo())
					.toString(), 
					icon,
					ImageLoaderUtil.optionsBig);
		}

		
	}
	//订单评论
		TShopVo mTShopVo;
		/**
		 * Read from the intent in initView. Its id is used as orderId only when the preference
		 * file holds no non-zero orderId.
		 */
		N0ReceiverEntity mN0ReceiverEntity;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submitbut://提交评价
			// Text shorter than 8 characters is rejected here.
			if (TextUtils.isEmpty(editText.getText()) || editText.getText().length() < 8) {
				Toast.makeText(this,"评价内容至少输入8个字！",Toast.LENGTH_SHORT).show();
			}else if (ratingBar2.getRating()==0) {
				Toast.makeText(this,"请为配送打分！",Toast.LENGTH_SHORT).show();
			}else if (ratingBar3.getRating()==0) {
				Toast.makeText(this,"请为服务打分！",Toast.LENGTH_SHORT).show();
			}else if (editText.getText().toString()!= null&&ratingBar2.getRating()!=0&&ratingBar3.getRating()!=0) {
				// Widget values are read here on the main thread and copied into final locals, so
				// the worker thread below can use them without touching views.
				final String content = editText.getText().toString();
				final float rating1 = ratingBar2.getRating();
				final float rating2 = ratingBar3.getRating();
				SharedPreferences sharedPreferences = getSharedPreferences("orderId", Context.MODE_PRIVATE);
				// A stored orderId of 0, or no entry at all since 0 is the default, falls through
				// to the entity extra. If that extra is also null, nothing is sent.
				if (sharedPreferences.getInt("orderId", 0)!=0) {
				final int id = sharedPreferences.getInt("orderId", 0);
					new Thread(){
					public void run() {
						super.run();
						Map<String,String> paramsMap = new HashMap<String,String>();
						// Scores are sent as float strings, so 4.5 stars becomes 4.5 and 4 stars
						// becomes 4.0. isHidden is always 0.
						paramsMap.put("orderId", String.valueOf(id));
						paramsMap.put("content", content);
						paramsMap.put("distributionScore", String.valueOf(rating1));
						paramsMap.put("serviceScore", String.valueOf((rating2)));
						paramsMap.put("isHidden", String.valueOf((0)));
						httpUtil.postData(
								new StringBuffer().append(Constant1.BASE_URL).append(RATED).toString(), 
								paramsMap, callback
								);
					};
				}.start();

				}else if (mN0ReceiverEntity != null) {
					new Thread(){
					public void run() {
						super.run();
						Map<String,String> paramsMap = new HashMap<String,String>();
						paramsMap.put("orderId", String.valueOf(mN0ReceiverEntity.getId()));
						paramsMap.put("content", content);
						paramsMap.put("distributionScore", String.valueOf(rating1));
						paramsMap.put("serviceScore", String.valueOf((rating2)));
						paramsMap.put("isHidden", String.valueOf((0)));
						httpUtil.postData(
								new StringBuffer().append(Constant1.BASE_URL).append(RATED).toString(), 
								paramsMap, callback
								);
					};
				}.start();
				}
			}
			break;


		default:
			break;
		}
		
		}
	/**
	 * Called by HttpUtil when the request completes. It forwards only a successful, non-null
	 * result, wrapped as what=1 with the result stored under the key value.
	 */
	private okhttp3.Callback callback=new okhttp3.Callback() {
		
		@Override
		public void onResponse(Response arg0) throws IOException {
			ServerReturn serverReturn=HttpUtil.parseServerReturn(arg0.body().string());
			
			if(serverReturn!=null&&HttpUtil.isStatusSuccess(serverReturn.getStatus())){
				if(serverReturn.getResult()!=null){
					Message message=new Message();
					Bundle mBundle=new Bundle();
					mBundle.putString("value", serverReturn.getResult());				
					message.setData(mBundle);
					message.what=1;
					mHandler.sendMessage(message);
				}
				
			}
			
		}
		
		// No message is posted on failure, so the screen stays open.
		@Override
		public void onFailure(Request arg0, IOException arg1) {

			
		}
	};
	/**
	 * Created during field initialisation, so it binds to the main thread's looper and may update
	 * views and call finish.
	 */
	private Handler mHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1://上传成功
				
				// Only the exact string true counts as success. Any other result leaves the
				// activity open.
				if (msg.getData().get("value").equals("true")) {
					Toast.makeText(RatedActivity.this,"评价成功",Toast.LENGTH_SHORT).show();
					finish();	
				}
				break;

			default:
				break;
			}
		}
		
	};
}
