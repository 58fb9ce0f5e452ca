/*
 * Places an order for the items passed in by the calling screen and pays for it through Alipay or
 * WeChat Pay, with an optional part paid in points. initview builds the item JSON and loads the
 * points balance. Editing the points field recomputes the amount shown in money. The submit click
 * posts the order. The server reply then starts the chosen payment SDK, and a main-looper Handler
 * carries every background result back to the UI. All of them share price, money, datajson,
 * orderId and the wxpay/isFirst/isBuy flags. A paid order opens ReceiverActivity with the order id
 * and closes this screen.
 */
package com.valretec.artisan1.main.activity.artisan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.alipay.sdk.app.PayTask;
import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.Isubmit;
import com.valretec.artisan1.main.been.AdditionEntity;
import com.valretec.artisan1.main.been.JfEntity;
import com.valretec.artisan1.main.been.JsonEn;
import com.valretec.artisan1.main.been.OperationEntity;
import com.valretec.artisan1.main.been.PayJsonEntity;
import com.valretec.artisan1.main.been.SelectShop;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.been.TOrderActionVo;
import com.valretec.artisan1.main.been.TShelveProductVo;
import com.valretec.artisan1.main.been.ZhifubaoEntity;
import com.valretec.artisan1.main.database.MySharePreference;
import com.valretec.artisan1.main.presenter.artisan.SubmitPresenter;
import com.valretec.artisan1.main.util.Constant1;
import com.valretec.artisan1.main.util.DialogUtil;
import com.valretec.artisan1.main.util.DoubleUtil;
import com.valretec.artisan1.Manifest;
import com.valretec.artisan1.main.util.HttpUtil;
import com.valretec.artisan1.main.util.alipay.AlipayUtil;
import com.valretec.artisan1.main.util.alipay.PayResult;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class SubmitIndentActivity extends Activity implements
		View.OnClickListener,Isubmit {
	private SubmitPresenter mSubmit;
	private EditText edittext;
	private TextView jfTextview;
	private CheckBox imgv;
	private ToggleButton toggleButton1;
	private RelativeLayout linearLayout;
	/**
	 * Delivery fee from the launching Intent (0 when absent); points may never bring the amount to
	 * pay below it.
	 */
	private double distributionPrice;
	String lat;
	String lon;
	private TextView distributionPrice1;
	public static final String INDENTDETAIL = "/front/tshop/order/get.do?";
	public static final String SUBMIT = "/front/tshop/order/doOrder.do?";
	private RelativeLayout wechat,wechatLayout,zhifubao,payLinear;
	private ImageView zhifubao_img;
	private ImageView wechat_img;
	private List<TShelveProductVo> selecList;
	double useIngral = 1;
	double payType = 1; // 1 支付宝,2 微信
	private HttpUtil httpUtil = null;
	/**
	 * Item list that datajson is serialized from; setWxjson clears and rebuilds it.
	 */
	private List<JsonEn> JsonEnlist = new ArrayList<JsonEn>();
	/**
	 * Every WeChat order reply parsed so far; updateUI uses only the last one added.
	 */
	private List<PayJsonEntity> paylist = new ArrayList<PayJsonEntity>();
	private List<ZhifubaoEntity> mzhifubaolist = new ArrayList<ZhifubaoEntity>();
	DecimalFormat def = new DecimalFormat("0.00");
	/**
	 * Debounce flag for the submit button: cleared on submit and set back by handler message 4
	 * five seconds later.
	 */
	private Boolean isBuy = true;
	/**
	 * True while a WeChat payment is being polled; the success broadcast or an order action with
	 * status 1 sets it false, which ends the polling in handler message 5.
	 */
	private Boolean wxpay = false;
	/**
	 * Reply handler for the WeChat order request; it runs on the HTTP client's thread. On success
	 * it saves the order id both in the "orderId" preferences and in orderId, then starts the
	 * WeChat payment; otherwise it reports the server text through sendOrderFailure.
	 */
	private Callback mycallback = new Callback() {

		@Override
		public void onFailure(Request arg0, IOException arg1) {
			sendOrderFailure("请检查网络");
		}

		@Override
		public void onResponse(Response arg0) throws IOException {
			ServerReturn serverReturn = httpUtil.parseServerReturn(arg0.body()
					.string());
			if (serverReturn != null
					&& httpUtil.isStatusSuccess(serverReturn.getStatus())
					&& serverReturn.getResult() != null) {

				Log.e("serverReturn", serverReturn.getResult());
				Gson gson = new Gson();
				PayJsonEntity mPayJsonEntity = gson.fromJson(
						serverReturn.getResult(), PayJsonEntity.class);
				paylist.add(mPayJsonEntity);
				SharedPreferences sharedPreferences=getSharedPreferences("orderId",MODE_PRIVATE);
				sharedPreferences.edit().putInt("orderId",mPayJsonEntity.getOrderId()).commit();
				orderId = mPayJsonEntity.getOrderId();
				updateUI(paylist);
			}else{
				String value = serverReturn != null ? serverReturn.getResult() : null;
				sendOrderFailure(value);
			}
		}
	};
	private MySharePreference mySharePreference;
	private int shopid;
	private TextView money;//实付款money
	private TextView remain;//剩余

	PayJsonEntity mPayJsonEntity = null;
	/**
	 * Recomputes the amount due on each edit of the points field while the points toggle is on. A
	 * value that does not parse as a number returns without changing money.
	 */
	private TextWatcher watcher = new TextWatcher(){

				@Override
				public void onTextChanged(CharSequence arg0, int arg1, int arg2,
						int arg3) {
				}
			    @Override
			    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			    int arg3) {
			    }
			    @Override
			    public void afterTextChanged(Editable arg0) {
					if(toggleButton1.isChecked()){
				    	String ed = edittext.getText().toString();
				    	if(TextUtils.isEmpty(ed)){
				    		money.setText(""+price);
				    	}else{
				    		double  prices = Double.valueOf(price);
						    double va;
						    try {
							    va=Double.valueOf(ed);
						    } catch (NumberFormatException e) {
							    return;
						    }
						    String jif = jfTextview.getText().toString();
						    double doujifen=Double.valueOf(jif);
						// Remainder after points, computed with DoubleUtil.sub, used by the fee
						// and zero checks below.
						double price1= DoubleUtil.sub(prices,va);
						    // Checks run in order and only the first failure shows; e.g. price
						    // "30", fee 5, balance 100: 26 leaves 4 < 5 and shows the fee toast,
						    // while 10 passes and money shows "20.00".
						    if(va>doujifen){
						    	Toast.makeText(SubmitIndentActivity.this,"不能大于总积分",Toast.LENGTH_SHORT).show();
						    }else if(va>Double.valueOf(price)){
							    Toast.makeText(SubmitIndentActivity.this,"积分不能大于总额",Toast.LENGTH_SHORT).show();
						    }else if(price1<distributionPrice){
								Toast.makeText(SubmitIndentActivity.this, "配送费无法用积分抵扣", Toast.LENGTH_SHORT).show();
							}else if(price1==0.0){
								Toast.makeText(SubmitIndentActivity.this, "最低1分起", Toast.LENGTH_SHORT).show();
							}else{
							    money.setText(""+def.format((prices-va)));
						    }
				    	}
			    	}else{
			    		edittext.setEnabled(false);
			    	}
			    }
		    
	};
	/**
	 * Handles the keyboard send action on the points field when the toggle is on: it hides the
	 * keyboard, then checks only the balance and total limits before updating money; the text is
	 * parsed without a NumberFormatException guard.
	 */
	TextView.OnEditorActionListener myedittext = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if((actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_FLAG_NO_ENTER_ACTION) && toggleButton1.isChecked()){
				InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
				if(imm.isActive()){
					imm.hideSoftInputFromWindow(v.getApplicationWindowToken() , 0);    
				}
				String ed = edittext.getText().toString();
				double va=Double.valueOf(ed);
					String jif = jfTextview.getText().toString();
				double doujifen=Double.valueOf(jif);
				if(va>doujifen){
					Toast.makeText(SubmitIndentActivity.this,"不能大于总积分",Toast.LENGTH_SHORT).show();
				}else if(va>Double.valueOf(price)){
					Toast.makeText(SubmitIndentActivity.this,"积分不能大于总额",Toast.LENGTH_SHORT).show();
				}else{
					double prices = Double.valueOf(price);
					money.setText(""+def.format((prices-va)));
				}
				return true;
			}
			return false;
		}
	};


	/** Has the handler show the text (message 2) and close the progress dialog: the order did not go through. */
	private void sendOrderFailure(String json) {
		Message msg = new Message();
		msg.what = 2;
		Bundle mBundler = new Bundle();
		mBundler.putString("json", json);
		msg.setData(mBundler);
		handler.sendMessage(msg);
	}

	/**
	 * Bound to the main looper so background callbacks can touch views: 3 shows the points
	 * balance, 4 re-enables submit, 5 polls WeChat payment state, 2 reports failure, SDK_PAY_FLAG
	 * handles the Alipay result.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
				// Balance posted by updateJf; zero is written as "0.00" and other values go
				// through def, e.g. 12.5 becomes "12.50".
				case 3:
					double va = msg.getData().getDouble("jifen");
					if(va==0){
						jfTextview.setText("0.00");
					}else{
						jfTextview.setText(""+def.format(va));
					}

					break;
				case 4:
					isBuy = true;

					break;
				// While wxpay is true this queries the order detail on a new thread and re-posts
				// itself every 3 seconds. Once it is false, the first arrival with isFirst set
				// opens ReceiverActivity; clearing isFirst stops a second launch.
				case 5:
					if(wxpay){
						new Thread(){
							@Override
							public void run() {
								super.run();
								Map<String, String> paramsMap = new HashMap<String, String>();
								paramsMap.put("orderId", String.valueOf(orderId));
								httpUtil.postData(new StringBuffer()
												.append(Constant1.BASE_URL)
												.append(INDENTDETAIL).toString(),
										paramsMap, callback1);
							}

						}.start();
						handler.sendEmptyMessageDelayed(5,3000);
					}else{
						if(isFirst){
							dismissProgressDialog();
							Intent intent =new Intent(SubmitIndentActivity.this, ReceiverActivity.class);
							intent.putExtra("orde",orderId);
							startActivity(intent);
							isFirst=false;
							finish();
						}
					}

					break;
				// Clearing isFirst here also keeps a later message 5 from opening ReceiverActivity
				// for the failed order.
				case 2:
					isFirst=false;
					String va1 = msg.getData().getString("json");
					Toast.makeText(SubmitIndentActivity.this,va1,Toast.LENGTH_SHORT).show();
					dialogProgress.dismiss();
					break;
				case SDK_PAY_FLAG:
					// 弹出支付宝上支付的结果
					receiveAlipayResult(msg);
					break;
			}
		}
	};
	private IWXAPI api;
	/**
	 * Guards the one navigation to ReceiverActivity in handler message 5; the WeChat submit sets
	 * it back to true.
	 */
	private Boolean isFirst = true;
	/**
	 * Set only from the WeChat order reply; the Alipay path reads its order id from
	 * mZhifubaoEntity instead.
	 */
	private int orderId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit_indent);
		// initview needs this value set first because it writes the fee label from it.
		distributionPrice = getIntent().getDoubleExtra("distributionPrice",0);
		initview();
		setregist();
		// 初始化 WXAPI
		api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
	}

	private void setregist() {
		// 创建接收广播
		myReceiver = new MyReceiver();
		//注册广播
		IntentFilter filter = new IntentFilter("WX_PAY_SUCCESS");
		// Only broadcasts sent with the app's WX_RESULT permission reach myReceiver; onDestroy
		// unregisters it.
		registerReceiver(myReceiver, filter, Manifest.permission.WX_RESULT, null);
	}


	/**
	 * Receives the WeChat result broadcasts. Only "WX_PAY_SUCCESS" is in the registered filter; it
	 * ends polling by clearing wxpay and posts message 5 at once, so ReceiverActivity opens
	 * without waiting for the next poll.
	 */
	class MyReceiver extends BroadcastReceiver {

				@Override
				public void onReceive(Context context, Intent intent) {
					String action = intent.getAction();
					if (action.equals("WX_PAY_SUCCESS")) {
						wxpay=false;
						handler.sendEmptyMessage(5);
					}else if(action.equals("WX_PAY_FAIL")){
					}else if(action.equals("WX_PAY_CANCEL")){
					}
				}
			}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//注销广播
		unregisterReceiver(myReceiver);
	}
	MyReceiver myReceiver;

	/**
	 * The loop leaves mPayJsonEntity on the last element, so the payment uses the newest order
	 * reply. The request fields are copied from that reply; packageValue is the constant the
	 * WeChat SDK expects for app payments.
	 */
	private void updateUI(List<PayJsonEntity> paylist) {
			for (int j = 0; j < paylist.size(); j++) {
				mPayJsonEntity = paylist.get(j);
			}
		PayReq request = new PayReq();
		request.appId = mPayJsonEntity.getAppid();
		request.partnerId = mPayJsonEntity.getPartnerid();
		request.prepayId = mPayJsonEntity.getPrepayid();
		request.packageValue = "Sign=WXPay";
		request.nonceStr = mPayJsonEntity.getNoncestr();
		request.timeStamp = mPayJsonEntity.getTimestamp();
		request.sign = mPayJsonEntity.getSign();

		// 发起微信支付
		api.sendReq(request);

	}


	private void initview() {
		distributionPrice1 = (TextView) findViewById(R.id.distributionPrice);
		// Resets the stored payment choice to Alipay ("1"=1, "2"=0) on each start, matching the
		// submit branch that reads these keys.
		SharedPreferences shared=getSharedPreferences("click",MODE_PRIVATE);
		SharedPreferences.Editor ed=shared.edit();
		ed.putInt("1",1);
		ed.putInt("2",0);
		ed.commit();

		money = (TextView) findViewById(R.id.money);
		jfTextview = (TextView) findViewById(R.id.jfTextview);
		edittext = (EditText) findViewById(R.id.edittext);
		edittext.addTextChangedListener(watcher);
		// Points can be typed only after the toggle is switched on.
		edittext.setEnabled(false);

		toggleButton1 = (ToggleButton) findViewById(R.id.toggleButton1);
		toggleButton1.setOnClickListener(this);
		zhifubao_img = (ImageView) findViewById(R.id.zhifubao_img);
		wechat_img = (ImageView) findViewById(R.id.wechat_img);
		linearLayout = (RelativeLayout) findViewById(R.id.linearLayout);
		linearLayout.setOnClickListener(this);
		payLinear = (RelativeLayout) findViewById(R.id.payLinear);
		payLinear.setOnClickListener(this);
		wechatLayout = (RelativeLayout) findViewById(R.id.wechatLayout);
		wechatLayout.setOnClickListener(this);
		httpUtil = new HttpUtil();
		mySharePreference = new MySharePreference(this);
		Intent intent = getIntent();
		// Order total as a string; the points checks parse it with Double.valueOf, and money
		// starts as this value.
		price = intent.getStringExtra("price");
		money.setText("" + price);
		List = (List<SelectShop>) intent.getSerializableExtra("selectlist");
	shopid = intent.getIntExtra("id",0);
		mSubmit = new SubmitPresenter(this, this);
		mAdditionEntity = (AdditionEntity) intent
				.getSerializableExtra("mAdditionEntity");
		String name = mAdditionEntity.getName();
		String phone = mAdditionEntity.getPhone();
		String location = mAdditionEntity.getLocation();
		location = mAdditionEntity.getLocation();
		String lat = mAdditionEntity.getLat();
		String lon = mAdditionEntity.getLon();
		String lon1 = intent.getStringExtra("lat");
		String lat1 = intent.getStringExtra("lon");
// 编辑数据,遍历list 里所有组装Json格式字符串
		for (int i = 0; i < List.size(); i++) {
			je = new JsonEn();
			SelectShop mSelectShop = List.get(i);
			id = mSelectShop.getId();
			je.setServiesId(id);
			productid = mSelectShop.getProductId();
			je.setProductId(productid);
			count = mSelectShop.getCount();
			je.setCount(count);
			JsonEnlist.add(je);
			Gson gson = new Gson();
			datajson = gson.toJson(JsonEnlist);
		}
		// 返回
		View btnBack = findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		// Fetches the wallet off the main thread; jifencallback parses the reply and updateJf
		// posts the balance as message 3.
		new Thread() {
			@Override
			public void run() {
				super.run();
				Map<String, String> paramsMap = new HashMap<String, String>();
				httpUtil.postData(new StringBuffer().append(Constant1.BASE_URL)
						.append(FindMyWallet).toString(), paramsMap,
						jifencallback);
			}

		}.start();
		distributionPrice1.setText("（配送费"+distributionPrice+"元）");
	}

	private static String FindMyWallet = "/front/wallet/findMyWallet.do?";
	private Integer count;
	private String datajson;
	private Integer productid;
	private Integer id;
	private JsonEn je;
	List<SelectShop> List;
	String note = " ";

	/**
	 * Rebuilds JsonEnlist and datajson from List; the price argument is not read. Clearing first
	 * keeps repeated submits from appending the items a second time.
	 */
	public void setWxjson(String price) {
		JsonEnlist.clear();
// 编辑数据,遍历list 里所有组装Json格式字符串
			for (int i = 0; i < List.size(); i++) {
				je = new JsonEn();
				SelectShop mSelectShop = List.get(i);
				id = mSelectShop.getId();
				je.setServiesId(id);
				productid = mSelectShop.getProductId();
				je.setProductId(productid);
				count = mSelectShop.getCount();
				je.setCount(count);
				JsonEnlist.add(je);
				Gson gson = new Gson();
				datajson = gson.toJson(JsonEnlist);
			}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnBack:
				finish();
				break;
			case R.id.linearLayout:
				// Blocks submission when the typed points break a rule; the same rules give the
				// toasts shown while typing.
				if(!isJfValid()){
					Toast.makeText(SubmitIndentActivity.this, "积分输入有误", Toast.LENGTH_SHORT).show();
					break;
				}
				if(isBuy){
					isBuy = false;
					// Re-allows submitting after 5 seconds through handler message 4, whatever the
					// request outcome.
					handler.sendEmptyMessageDelayed(4,5000);
					// An amount of exactly 0 submits nothing; money must hold a parseable number
					// here or parseDouble throws.
					if (!(Double.parseDouble(money.getText().toString()) == 0)) {
						SharedPreferences sharedpreferences=getSharedPreferences("click",MODE_PRIVATE);
						int va= sharedpreferences.getInt("1",0);
						int va1= sharedpreferences.getInt("2",0);
						SharedPreferences preferences1 = this.getSharedPreferences("seaveimage",
								MODE_PRIVATE);
						// Payment method comes from the "click" preferences that the payLinear and
						// wechatLayout clicks write.
						if(va==1){//支付宝支付
							setWxjson(edittext.getText().toString());
							new Thread(){
								@Override
								public void run() {
									super.run();
									Map<String, String> paramsMap = new HashMap<String, String>();
									Log.e("datajson",datajson);
									paramsMap.put("datajson", datajson);
									paramsMap.put("shopId", String.valueOf(shopid));
									paramsMap.put("personName", mAdditionEntity.getName());
									paramsMap.put("phoneNumber", mAdditionEntity.getPhone());
									paramsMap.put("address", mAdditionEntity.getLocation());
									paramsMap.put("note", "");

									// Points are sent only when the toggle is on and the field is
									// not empty; every other case sends "0".
									if (edittext.getText().toString() != null
											&& !edittext.getText().toString().isEmpty()) {
										if(toggleButton1.isChecked()){
											paramsMap.put("useIngral", edittext.getText().toString());
										}else{
											paramsMap.put("useIngral", String.valueOf(0));
										}

									}else {
										paramsMap.put("useIngral", String.valueOf(0));

									}
									// Delivery type comes from the "seaveimage" preferences: flag
									// 1 sends 0, flag 2 sends 1, and with neither set reciveType
									// is left out.
									if (preferences1.getInt("seaveimage1", 0) == 1) {
										paramsMap.put("reciveType", String.valueOf(0));
									} else if (preferences1.getInt("seaveimage2", 0) == 1) {
										paramsMap.put("reciveType", String.valueOf(1));

									}
									paramsMap.put("contactLon", mAdditionEntity.getLon());
									paramsMap.put("contactLat", mAdditionEntity.getLat());
									// payType 1 asks the server for an Alipay order; its reply
									// goes to callback, which starts the Alipay SDK.
									paramsMap.put("payType", String.valueOf(1));
									httpUtil.postData(new StringBuffer().append(Constant1.BASE_URL)
													.append(SUBMIT).toString(), paramsMap,
											callback);
								}

							}.start();
							showProgressDialog();
						}else if(va1==1) {//微信支付
							new Thread(){
								@Override
								public void run() {
									super.run();
									Map<String, String> paramsMap = new HashMap<String, String>();
									Log.e("datajson",datajson);
									paramsMap.put("datajson", datajson);
									paramsMap.put("shopId", String.valueOf(shopid));
									paramsMap.put("personName", mAdditionEntity.getName());
									paramsMap.put("phoneNumber", mAdditionEntity.getPhone());
									paramsMap.put("address", mAdditionEntity.getLocation());
									paramsMap.put("note", "");

									if (edittext.getText().toString() != null
											&& !edittext.getText().toString().isEmpty()) {
										if(toggleButton1.isChecked()){
											paramsMap.put("useIngral", edittext.getText().toString());
										}else{
											paramsMap.put("useIngral", String.valueOf(0));
										}

									}else {
										paramsMap.put("useIngral", String.valueOf(0));

									}
									if (preferences1.getInt("seaveimage1", 0) == 1) {
										paramsMap.put("reciveType", String.valueOf(0));
									} else if (preferences1.getInt("seaveimage2", 0) == 1) {
										paramsMap.put("reciveType", String.valueOf(1));

									}
									paramsMap.put("contactLon", mAdditionEntity.getLon());
									paramsMap.put("contactLat", mAdditionEntity.getLat());
									// payType 2 asks for a WeChat prepay order; mycallback handles
									// the reply.
									paramsMap.put("payType", String.valueOf(2));
									httpUtil.postData(new StringBuffer().append(Constant1.BASE_URL)
													.append(SUBMIT).toString(), paramsMap,
											mycallback);
								}

							}.start();
							wxpay = true;
							isFirst = true;
							// First poll of the payment state comes 10 seconds after submitting;
							// message 5 then repeats every 3 seconds while wxpay stays true.
							handler.sendEmptyMessageDelayed(5,10000);
							showProgressDialog();
						}
					}
				}else{
					Toast.makeText(SubmitIndentActivity.this, "5秒内不能多次操作", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.toggleButton1:// 积分
				// Applies the same points rules as the text watcher at once, since turning the
				// toggle on does not change the text.
				if (toggleButton1.isChecked()) {
					edittext.setEnabled(true);
					String ed = edittext.getText().toString();
					if(TextUtils.isEmpty(ed)){
						money.setText("" + price);
					}else{
						double  prices = Double.valueOf(price);
						double va;
						try {
							va=Double.valueOf(ed);
						} catch (NumberFormatException e) {
							break;
						}
						String jif = jfTextview.getText().toString();
						double doujifen=Double.valueOf(jif);
						double price1= DoubleUtil.sub(prices,va);
						if(va>doujifen){
							Toast.makeText(SubmitIndentActivity.this,"不能大于总积分",Toast.LENGTH_SHORT).show();
						}else if(va>Double.valueOf(price)) {
							Toast.makeText(SubmitIndentActivity.this, "积分不能大于总额", Toast.LENGTH_SHORT).show();
						}else if(price1<distributionPrice){
							Toast.makeText(SubmitIndentActivity.this, "配送费无法用积分抵扣", Toast.LENGTH_SHORT).show();
						}else if(price1==0.0){
							Toast.makeText(SubmitIndentActivity.this, "最低1分起", Toast.LENGTH_SHORT).show();
						}else{
							money.setText(""+def.format((prices-va)));
						}
					}

				} else {
					// Turning points off restores the full price in money.
					edittext.setEnabled(false);
					money.setText("" + price);
				}
				break;
			// Stores Alipay as the choice ("1"=1, "2"=0) and swaps the two selector images.
			case R.id.payLinear: {//支付宝支付布局
				SharedPreferences shared=getSharedPreferences("click",MODE_PRIVATE);
				SharedPreferences.Editor ed=shared.edit();
				ed.putInt("1",1);
				ed.putInt("2",0);
				ed.commit();
				zhifubao_img.setImageDrawable(getResources()
						.getDrawable(R.drawable.selector_open));
				wechat_img.setImageDrawable(getResources()
						.getDrawable(R.drawable.selector_off));
				break;
			}
			case R.id.wechatLayout: {//微信支付布局
				SharedPreferences shared1=getSharedPreferences("click",MODE_PRIVATE);
				SharedPreferences.Editor ed1=shared1.edit();
				ed1.putInt("1",0);
				ed1.putInt("2",1);
				ed1.commit();
				zhifubao_img.setImageDrawable(getResources()
						.getDrawable(R.drawable.selector_off));
				wechat_img.setImageDrawable(getResources()
						.getDrawable(R.drawable.selector_open));
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Returns true when points are off or empty, false when the text does not parse, and otherwise
	 * true only if every rule holds: points within both the balance and the total, and a remainder
	 * that is at least the delivery fee and not zero.
	 */
	private boolean isJfValid() {
		String ed = edittext.getText().toString();
		if (!toggleButton1.isChecked() || TextUtils.isEmpty(ed)) {
			return true;
		}
		try {
			double prices = Double.valueOf(price);
			double va = Double.valueOf(ed);
			double doujifen = Double.valueOf(jfTextview.getText().toString());
			double price1 = DoubleUtil.sub(prices, va);
			// E.g. price 30, fee 5, balance 100, points 25: remainder 5 is not below the fee, so
			// this returns true.
			return !(va > doujifen || va > prices || price1 < distributionPrice || price1 == 0.0);
		} catch (NumberFormatException e) {
			return false;
		}
	}

	AdditionEntity mAdditionEntity;
	double commission;
	private TextView Tvmoney;
	private TextView commissiontv;

	/**
	 * Reply to the order detail poll; a network failure is ignored and the next message 5 simply
	 * polls again.
	 */
	private Callback callback1 = new Callback() {
		public void onFailure(Request arg0, IOException arg1) {

		}

		public void onResponse(Response arg0) throws IOException {
			ServerReturn serverReturn = httpUtil.parseServerReturn(arg0.body()
					.string());
			if (serverReturn != null
					&& httpUtil.isStatusSuccess(serverReturn.getStatus())
					&& serverReturn.getResult() != null) {

				Gson gson = new Gson();
				OperationEntity mOperationEntity = gson.fromJson(
						serverReturn.getResult(), OperationEntity.class);

				updateEntity(mOperationEntity);
			}
		}
	};

	/**
	 * 更新订单详情
	 *
	 * @param mOperationEntity
	 */
	private void updateEntity(OperationEntity mOperationEntity) {
		// Any action with status 1 clears wxpay, so the next message 5 goes to ReceiverActivity.
		List<TOrderActionVo> orderActionVosList = mOperationEntity.getActionVos();
		for (int i = 0; i < orderActionVosList.size(); i++) {
			TOrderActionVo mTOrderActionVo = orderActionVosList.get(i);
			if(mTOrderActionVo.getStatus() == 1){
				wxpay=false;
				break;
			}
			}
	}
	/**
	 * 接口回调
	 */
	private Callback callback = new Callback() {

		@Override
		public void onFailure(Request arg0, IOException arg1) {
			sendOrderFailure("请检查网络");
		}

		@Override
		public void onResponse(Response arg0) throws IOException {
			ServerReturn serverReturn = httpUtil.parseServerReturn(arg0.body()
					.string());
			// The raw result is logged before the status check, so failed replies show in the log
			// too.
			if (serverReturn != null && serverReturn.getResult() != null) {
				Log.d("ServerReturn",serverReturn.getResult());
			}
			if (serverReturn != null
					&& httpUtil.isStatusSuccess(serverReturn.getStatus())
					&& serverReturn.getResult() != null) {
				Gson gson = new Gson();
				ZhifubaoEntity mZhifubaoEntity = gson.fromJson(
						serverReturn.getResult(), ZhifubaoEntity.class);
				// The order id is saved to the same preferences key as on the WeChat path.
				SharedPreferences sharedPreferences=getSharedPreferences("orderId",MODE_PRIVATE);
				sharedPreferences.edit().putInt("orderId",mZhifubaoEntity.getOrderId()).commit();
				mzhifubaolist.add(mZhifubaoEntity);
				// getzhifubao takes the last list entry, which is the entity just added.
				getzhifubao(mzhifubaolist);
			}else{
				String value = serverReturn != null ? serverReturn.getResult() : null;
				sendOrderFailure(value);

			}
		}
	};


	/**
	 * 积分
	 */
	private Callback jifencallback = new Callback() {

		@Override
		public void onFailure(Request arg0, IOException arg1) {
		}

		@Override
		public void onResponse(Response arg0) throws IOException {
			ServerReturn serverReturn = httpUtil.parseServerReturn(arg0.body()
					.string());
			if (serverReturn != null
					&& httpUtil.isStatusSuccess(serverReturn.getStatus())
					&& serverReturn.getResult() != null) {
				Gson gson = new Gson();
				JfEntity mJfEntity = gson.fromJson(
						serverReturn.getResult(), JfEntity.class);
				updateJf(mJfEntity);
			}
		}
	};
	/**
	 * what code for Alipay result messages; it must differ from 2, 3, 4 and 5 used by the same
	 * handler.
	 */
	private static final int SDK_PAY_FLAG = 1161;
	ZhifubaoEntity mZhifubaoEntity=null;

	private void receiveAlipayResult(Message msg) {
		PayResult payResult = new PayResult((String) msg.obj);

		/**
		 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
		 */

		String resultStatus = payResult.getResultStatus();// 请求处理的状态码，状态码含义请参见接口文档
		// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
		if (TextUtils.equals(resultStatus, "9000")) {
			    // The order id comes from the entity getzhifubao last used.
			    Intent intent =new Intent(this, ReceiverActivity.class);
			Integer id = mZhifubaoEntity.getOrderId();
				intent.putExtra("orde",id);
				startActivity(intent);
			finish();
		} else if (TextUtils.equals(resultStatus, "8000")){
			//　      支付结果确认中
			Toast.makeText(this, "支付结果确认中", Toast.LENGTH_SHORT).show();

		}
		else {
			Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
		}
	}

    /**
     * 积分监听
     *
     * @param mJfEntity
     */
    private void updateJf(JfEntity mJfEntity) {
    	// The balance is sent as message 3 because this runs on the HTTP client's thread and
    	// cannot set jfTextview directly.
    	double integral = mJfEntity.getIntegral();
	Message message = new Message();
	Bundle mBundler = new Bundle();
	mBundler.putDouble("jifen", integral);
	message.setData(mBundler);
	message.what = 3;
	handler.sendMessage(message);
}




	/**
	 * Lets back close the progress dialog although it is not cancelable; returning false passes
	 * the key on.
	 */
	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode,
							 KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				dialogProgress.dismiss();
			}
			return false;
		}
	};
	/**
	 * Total as received from the launching Intent; the points checks read it and money is reset to
	 * it.
	 */
	String price;

	/**
	 * create the order info. 创建订单信息
	 *
	 */
	public String getOrderInfo(String subject, String body, String price,
							   String orderNo) {
		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + "ALIPAY_PARTNER_ID_PLACEHOLDER" + "\"";
		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + "seller@shop.example" + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + orderNo + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";
		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";
		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\""
				+ new StringBuffer().append(Constant1.BASE_URL).append("/pay/alipay.do").toString() + "\"";

		// 接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";

		// 设置未付款交易的超时时间
		orderInfo += "&it_b_pay=\"30m\"";

		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
		orderInfo += "&return_url=\"m.alipay.com\"";

		// Builds a chain of key="value" pairs joined by &, with subject, body, price and order
		// number inserted unescaped; getzhifubao signs exactly this string.
		return orderInfo;
	}
	/**
	 * Runs on the HTTP client's thread and never blocks the UI. It builds the order string from
	 * the newest server entity, signs it with AlipayUtil, and runs PayTask.pay on another thread
	 * because that call blocks until the Alipay screen returns.
	 */
	public void getzhifubao(List<ZhifubaoEntity> mzhifubaolist) {


		for (int i = 0; i < mzhifubaolist.size(); i++) {
			mZhifubaoEntity = mzhifubaolist.get(i);

		}

		AlipayUtil alipayUtil = new AlipayUtil();
		// Charges the amount currently shown, so points deducted in money reduce the Alipay price.
		String vaprice = money.getText().toString();
		// 订单
		String orderInfo = getOrderInfo(mZhifubaoEntity.getName(), "购买工匠信息后可以查看工匠电话",
				vaprice, mZhifubaoEntity.getOrderNo());

		// 对订单做签名
		String sign = alipayUtil.sign(orderInfo);

		// Only the signature is URL-encoded; on UnsupportedEncodingException the unencoded
		// signature is still appended.
		try {
			// 仅需对sign 做URL编码
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// 完整的符合支付宝参数规范的订单信息
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
				+ alipayUtil.getSignType();

		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(SubmitIndentActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo, true);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		};

		// 在子线程中调用支付
		Thread payThread = new Thread(payRunnable);
		// The result string goes back as an SDK_PAY_FLAG message and is handled by
		// receiveAlipayResult on the main thread.
		payThread.start();

	}
	private ProgressDialog dialogProgress = null;
	/** 加载框 */
	public void showProgressDialog() {
		// The dialog is built once and reused; later calls only show it again.
		if (dialogProgress == null) {
			dialogProgress = DialogUtil.showProgressDialog(this,
					getString(R.string.loading));
			// Not cancelable, so only onKeyListener, message 2 or dismissProgressDialog close it.
			dialogProgress.setCancelable(false);
			dialogProgress.setOnKeyListener(onKeyListener);
		} else
			dialogProgress.show();
	}

	// 结束进度条
	public void dismissProgressDialog() {
		DialogUtil.dismissDialog(dialogProgress);
	}

}
