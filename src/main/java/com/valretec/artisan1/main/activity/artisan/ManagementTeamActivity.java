/*
 * Shows a team's members in a list split across three tabs and lets the user pay through WeChat
 * for chosen members. The activity acts as a passive view: clicks and list events go to
 * ManagementTeamPresenter, which calls back through methods such as setAdapterList, setShowFeel,
 * setPrice and genPayReq. The team record parsed from the launching intent supplies the id for
 * every query. The field statu remembers the current tab, so refreshes and post-payment reloads
 * query that same tab. Payment results arrive as broadcasts, handled by a receiver that initData
 * registers and onDestroy removes.
 */
package com.valretec.artisan1.main.activity.artisan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IAWxPayContactView;
import com.valretec.artisan1.main.activity.artisan.view.IActivity;
import com.valretec.artisan1.main.activity.artisan.view.IManagementTeamView;
import com.valretec.artisan1.main.adapter.ManagementTeamAdapter;
import com.valretec.artisan1.main.application.ArtisanApplication;
import com.valretec.artisan1.main.been.FightTeamVo;
import com.valretec.artisan1.main.been.ReturnTeam;
import com.valretec.artisan1.main.presenter.artisan.ManagementTeamPresenter;
import com.valretec.artisan1.Manifest;
import com.valretec.artisan1.main.util.DialogUtil;
import com.valretec.artisan1.main.util.SystemBarTintManagerUtil;
import com.valretec.artisan1.main.util.WxUtil;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ManagementTeamActivity extends Activity implements IActivity,IManagementTeamView,IAWxPayContactView{
	private ListView listView=null;
	private TextView projectRecruit;//施工招募
	private TextView projectconstruction;//施工中
	private TextView projectEnd=null;//施工完毕
	private Button btnBack=null;//返回
	/**
	 * Current tab: 1 for recruiting, 2 for under construction, 3 for finished. Every queryData
	 * call and the adapter receive it.
	 */
	private int statu=1;
	
	/**
	 * Rows currently shown. setAdapterList replaces it and addAdapterList appends to it. The item
	 * click handler indexes it by list position, so it must stay in the adapter's order.
	 */
	private ArrayList<ReturnTeam> notificationList; 
	private ManagementTeamAdapter adapter;
	private View viewBotton;//分割线（仅在施工中显示）
	private View btnRight;//全部购买按钮
	private int callNum;
	private int uncallNum;
	private TextView txtTrue;
	private TextView txtFalse;
	private Button btnPay;//支付全部
	private TextView txtShowFeel;//中间文本
	private LinearLayout linearLayoutFeel;
	/**
	 * Number of members picked for a batch payment. setShowFeel raises it, finshPay sends it as
	 * the quantity, and only a success broadcast resets it to 0.
	 */
	private int selectedNum=0;
	private ProgressDialog dialogProgress;
	/**
	 * Unit fee in hundredths of the displayed yuan amount, as the 0.01 factor in the fee texts
	 * shows. The presenter sets it through setPrice after queryPrice, so it stays 0 until then.
	 */
	private int price=0;

	private FightTeamVo fightTeamVo;
	private ManagementTeamPresenter managementTeamPresenter;
	/**
	 * Member targeted by a single purchase. buyCallPhoneId sets it and buyCallPhone reads it; it
	 * is 0 until set.
	 */
	private int customerId=0;
	private Gson gson;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_managementteam);
		
		// Must run before initData, because initData reads fightTeamVo's id for the first query.
		obtainArtisanProject();
		
		// Views are bound before initData, which attaches the adapter and listeners and colors
		// projectRecruit.
		initView();
		
		initData();
		SystemBarTintManagerUtil systemBarTintManagerUtil=new SystemBarTintManagerUtil(this);
		systemBarTintManagerUtil.setSystemBarTin();
	
}

	@Override
	protected void onDestroy() {
		// Pairs with registerBroadcastReceiver called in initData.
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}
	
	@Override
	public void initView() {
		listView = (ListView) findViewById(R.id.listView);
		projectRecruit = (TextView) findViewById(R.id.projectRecruit);
		projectRecruit.setOnClickListener(myOnClickListener);
		projectconstruction = (TextView) findViewById(R.id.projectconstruction);
		projectconstruction.setOnClickListener(myOnClickListener);
		projectEnd = (TextView) findViewById(R.id.projectEnd);
		projectEnd.setOnClickListener(myOnClickListener);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(myOnClickListener);
		txtShowFeel = (TextView) findViewById(R.id.txtShowFeel);
		btnPay=(Button) findViewById(R.id.btnPay);
		btnPay.setOnClickListener(myOnClickListener);
		linearLayoutFeel=(LinearLayout) findViewById(R.id.linearLayoutFeel);
		viewBotton = findViewById(R.id.viewBotton);
		// The divider starts hidden because the first tab is recruiting; only the construction tab
		// shows it.
		viewBotton.setVisibility(View.GONE);
		btnRight = findViewById(R.id.btnRight);
		btnRight.setOnClickListener(myOnClickListener);
		txtTrue = (TextView) findViewById(R.id.txtTrue);
		txtFalse = (TextView) findViewById(R.id.txtFalse);
		
		
	}
	@Override
	public void initData() {
		adapter = new ManagementTeamAdapter(this, this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(myOnItemClickListener);
		managementTeamPresenter=new ManagementTeamPresenter(this,this,this);
		// Loads the first tab (statu 1) immediately; results come back through setAdapterList or
		// addAdapterList.
		managementTeamPresenter.queryData(String.valueOf(fightTeamVo.getId()),"", statu);
		ArtisanApplication.api = WXAPIFactory.createWXAPI(this, null);
		//将该app注册到微信
		ArtisanApplication.api.registerApp("YOUR_WX_APP_ID");
		
		projectRecruit.setTextColor(Color.rgb(3,217,194));
		// The price arrives asynchronously; until setPrice runs, every fee text computes 0.
		managementTeamPresenter.queryPrice();
		registerBroadcastReceiver();
		// Position indexes notificationList directly, so the list must have no header rows. The
		// tapped row's customer id is then passed to queryArtisan.
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				// -1 is AdapterView.INVALID_POSITION.
				if (position != -1) {
					Log.e("(position-1)",position+"");
					int customerId=notificationList.get(position).getCustomerId();
					managementTeamPresenter.queryArtisan(String.valueOf(customerId));
				}
			}
		});
		
	}
	
	
	@Override
	public void showProgressDialog() {
		// The first call creates the dialog through DialogUtil; later calls show that same
		// instance again.
		if (dialogProgress == null) {
			dialogProgress = DialogUtil.showProgressDialog(this, getString(R.string.loading));
		} else {
			dialogProgress.show();
		}
		
	}
	@Override
	public void dismissProgressDialog() {
		DialogUtil.dismissDialog(dialogProgress);
	}
	@Override
	public void showProgressDialog1() {
		// Unlike showProgressDialog, this always builds a new dialog and replaces the field.
		// Touches can't cancel it, but the back key dismisses it through onKeyListener.
		dialogProgress = DialogUtil.showProgressDialog(this, "正在加载...");
		dialogProgress.setCancelable(false);
		dialogProgress.setOnKeyListener(onKeyListener);
		
	}
	@Override
	public void addCustomerIdList(int customerid) {
		managementTeamPresenter.addCustomerIdList(customerid);
	}

	
	private void obtainArtisanProject() {
		 // The launching intent must carry the team as JSON under the key "data".
		 String data=getIntent().getStringExtra("data");
		 Log.e("测试",data+"");
		 gson=new Gson();
		 fightTeamVo=gson.fromJson(data, FightTeamVo.class);
	}
	
	public void allBuyPhone(){
		// Hands the current rows and unit price to the presenter for a whole-team purchase.
		managementTeamPresenter.allBuyPhone(price, notificationList);
	}
	@Override
	public void finshPay(){
		
		// Batch payment uses quantity selectedNum, mode 1 and customer id 0, since no single
		// member is targeted. For example, 3 selected at price 500 asks the presenter for 3 units
		// at 500.
		managementTeamPresenter.actionClickWechat(selectedNum, price, 1,0);
	}
	/**
	 * @param callNum
	 * @param uncallNum
	 */
	@Override
	public void setCallData(String callNum,String uncallNum){	
		this.txtTrue.setText(callNum);
		this.txtFalse.setText(uncallNum);		
	}
	@Override
	public void buyCallPhone() {
		// Single purchase uses quantity 1, mode 2 and the id stored by buyCallPhoneId. That method
		// must be called first, or 0 is sent.
		managementTeamPresenter.actionClickWechat(1, price, 2,customerId);
	}

	@Override
	public void buyCallPhoneId(int customerId) {
		this.customerId=customerId;
	}

	/**
	 * 按钮点击事件
	 */
	private OnClickListener myOnClickListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnBack:
				ManagementTeamActivity.this.finish();
				break;
			case R.id.projectRecruit:
				// Every tab click resets all three labels to black, then highlights the chosen one
				// in teal (3,217,194). The divider is visible only on tab 2.
				setTxtColor();
				viewBotton.setVisibility(View.GONE);
				projectRecruit.setTextColor(Color.rgb(3,217,194));
				statu=1;
				managementTeamPresenter.queryData(String.valueOf(fightTeamVo.getId()), "", statu);
				break;
			case R.id.projectconstruction:
				viewBotton.setVisibility(View.VISIBLE);
				setTxtColor();
				projectconstruction.setTextColor(Color.rgb(3,217,194));
				statu=2;
				managementTeamPresenter.queryData(String.valueOf(fightTeamVo.getId()), "", statu);
				// The fee bar is hidden on tabs 2 and 3; the recruiting tab leaves its visibility
				// unchanged.
				linearLayoutFeel.setVisibility(View.GONE);
				break;
			case R.id.projectEnd:
				viewBotton.setVisibility(View.GONE);
				setTxtColor();
				projectEnd.setTextColor(Color.rgb(3,217,194));
				statu=3;
				managementTeamPresenter.queryData(String.valueOf(fightTeamVo.getId()), "", statu);
				linearLayoutFeel.setVisibility(View.GONE);
				break;
			case R.id.btnRight:
				allBuyPhone();
				break;
			case R.id.btnPay:finshPay();
				break;
			default:
				break;
			}
		}
	};
	public void setTxtColor(){
		projectRecruit.setTextColor(Color.BLACK);
		projectconstruction.setTextColor(Color.BLACK);
		projectEnd.setTextColor(Color.BLACK);
	}
	/**
	 * listview点击事件
	 */
	private OnItemClickListener myOnItemClickListener=new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
		}
	};

	@Override
	public void setAdapterList(ArrayList<ReturnTeam> list, int statu) {
		// Replaces the rows with the presenter's list, redraws the list and scrolls back to the
		// top.
		notificationList = null;
		notificationList = list;
		adapter.setList(notificationList, statu);
		adapter.notifyDataSetInvalidated();
		adapter.notifyDataSetChanged();
		listView.setSelection(0);
	}
	@Override
	public void addAdapterList(ArrayList<ReturnTeam> list, int statu) {
		// The append path may run before any setAdapterList call, so the list is created on
		// demand. The selection then moves to size, which is the end of the list.
		if(notificationList==null){
			notificationList = new ArrayList<ReturnTeam>();
		}
		notificationList.addAll(list);
		adapter.setList(notificationList, statu);
		adapter.notifyDataSetInvalidated();
		listView.setSelection(notificationList.size());
	}
	@Override
	public void agreeJoin(String bidCustomerId) {
		// Sends the team id and fightNo from the team record together with the accepted member's
		// id.
		managementTeamPresenter.agreeJoin(String.valueOf(fightTeamVo.getId()), fightTeamVo.getFightNo(), bidCustomerId);
	}
	@Override
	public void refuseJoin(String rejectCustomerId) {
		managementTeamPresenter.refuseJoin(String.valueOf(fightTeamVo.getId()),  fightTeamVo.getFightNo(), rejectCustomerId);
		
	}
	@Override
	public void showToast(String str) {
		Toast.makeText(this, str,Toast.LENGTH_SHORT).show();
	}
	@Override
	public FightTeamVo getFightTeamVo() {
		return fightTeamVo;
	}
	@Override
	public void refresh() {
		// Queries the current tab again, so the user stays on their tab after presenter actions.
		managementTeamPresenter.queryData(String.valueOf(fightTeamVo.getId()), "", statu);
		
	}
	@Override
	public void successDialog(String art1,String art2,String art3) {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_create_success2, null);
		// Full-screen focusable popup. Being outside-touchable with a background drawable lets
		// taps outside dismiss it. Both the close icon and the button only dismiss it.
		final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
		
		TextView txtTetil= (TextView) view.findViewById(R.id.txtTetil);
		txtTetil.setText(art1);
		TextView txtMessage1= (TextView) view.findViewById(R.id.txtMessage1);
		txtMessage1.setText(art2);
		TextView txtMessage2= (TextView) view .findViewById(R.id.txtMessage2);
		txtMessage2.setText(art3);
		ImageView btnBack=(ImageView) view.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		Button btn1=(Button) view.findViewById(R.id.btn1);
		btn1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		popupWindow.showAtLocation((View) findViewById(R.id.viewMain), Gravity.CENTER, 0, 0);
		
	}
	@Override
	public void setShowFeel(){
		// Each call adds one selection, then recomputes the total. selectedNum*price is an int
		// product scaled by 0.01, so 3 and 500 give 1500*0.01, shown as 15.0 yuan.
		selectedNum++;
		txtShowFeel.setText(new StringBuffer("恭喜您选中").append(selectedNum).append("人，请付费").append(selectedNum*price*0.01).append("元"));
	}
	//微信
	@Override
	public void genPayReq(Map<String,String> resultunifiedorder) {

		// Builds the WeChat client pay request from the prepay id in the unified-order result.
		PayReq req = new PayReq();
		req.appId = "YOUR_WX_APP_ID";
		req.partnerId = "YOUR_WX_PARTNER_ID";
		req.prepayId = resultunifiedorder.get("prepay_id");
		req.packageValue = "prepay_id="+ resultunifiedorder.get("prepay_id");
		// A fresh nonce and a timestamp in seconds are generated for each request.
		req.nonceStr = WxUtil.CreateRandString();
		req.timeStamp = String.valueOf(genTimeStamp());

		// The signature covers exactly these six fields, added in ascending key order, with the
		// same values placed in req. Changing any of these req fields after signing would no
		// longer match req.sign.
		List<NameValuePair> signParams = new LinkedList<NameValuePair>();
		signParams.add(new BasicNameValuePair("appid", req.appId));
		signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
		signParams.add(new BasicNameValuePair("package", req.packageValue));
		signParams.add(new BasicNameValuePair("partnerid", req. partnerId));
		signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
		signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));

		req.sign = WxUtil.genAppSign(signParams);
		// Uses the api registered in initData. The outcome returns as a broadcast that
		// mBroadcastReceiver handles.
		ArtisanApplication.api.sendReq(req);
		Log.e("orion", signParams.toString());

	}
	@Override
	public void setDialogProgress(ProgressDialog dialogProgress) {
		this.dialogProgress=dialogProgress;
	}
	@Override
	public ProgressDialog getDialogProgress() {
		return dialogProgress;
	}
	@Override
	public long genTimeStamp() {
		// Whole seconds through integer division; for example, 5999 ms gives 5.
		return System.currentTimeMillis() / 1000;
	}
	@Override
	public Activity getMActivity() {
		return this;
	}
	@Override
	public int getPrice() {
		return price;
	}
	@Override
	public void setPrice(int price) {
		this.price=price;
	}
	private OnKeyListener onKeyListener=new android.content.DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode,
							 KeyEvent event) {
			// Acts only on ACTION_DOWN, so one press dismisses once. Returning false lets the
			// dialog still process the key itself.
			if(keyCode==KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN){
				dismissProgressDialog();
			}
			return false;
		}
	};
	
	private BroadcastReceiver mBroadcastReceiver=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action=intent.getAction();
			// action is never null here, because the filter matches only the three named actions.
			if(action.equals("WX_PAY_SUCCESS")){
				// On success: clear the presenter's pay flag, zero the selection count, notify the
				// presenter and reload the current tab.
				managementTeamPresenter.setIsPay(false);
				selectedNum=0;
				Toast.makeText(ManagementTeamActivity.this, "支付成功", Toast.LENGTH_LONG).show();
				managementTeamPresenter.paySuccess();
				managementTeamPresenter.queryData(String.valueOf(fightTeamVo.getId()), "", statu);
			}else if(action.equals("WX_PAY_CANCEL")){
				Toast.makeText(ManagementTeamActivity.this, "用户取消支付", Toast.LENGTH_LONG).show();
			}else if(action.equals("WX_PAY_FAIL")){
				Toast.makeText(ManagementTeamActivity.this, "支付失败", Toast.LENGTH_LONG).show();
			}
		}
	};
	
	private void registerBroadcastReceiver(){
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("WX_PAY_SUCCESS");
		intentFilter.addAction("WX_PAY_FAIL");
		intentFilter.addAction("WX_PAY_CANCEL");
		// From API 33, receivers registered in code need an export flag; NOT_EXPORTED accepts
		// broadcasts only from this app. On older versions, senders must hold the WX_RESULT
		// permission instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mBroadcastReceiver, intentFilter, Manifest.permission.WX_RESULT, null);
		}
	}
	@Override
	public void showSuccessWindow() {
		// Confirmation popup for a single purchase, showing the fee as price*0.01; for example,
		// 500 shows 5.0. Confirming dismisses the popup, then starts buyCallPhone.
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_buy_phone, null);
		final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));

		TextView txt1= (TextView) view .findViewById(R.id.txt1);
		txt1.setText("\t\t  请付"+price*0.01+"元小费哦~");
		ImageView btnBack=(ImageView) view.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		Button btn1=(Button) view.findViewById(R.id.btn1);
		btn1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				buyCallPhone();
			}
		});
		popupWindow.showAtLocation((View) findViewById(R.id.viewMain), Gravity.CENTER, 0, 0);
	}
}
