/*
 * An order screen that shows the customer, order number, service pictures and start time, and lets
 * the user pick an estimated time and type a price description before submitting. onCreate finds
 * and wires the widgets in initView, then initData reads the OrderVo passed under "KEY_ORDER",
 * builds the picture adapter and the radio list, and creates the presenter with this activity as
 * its view. Back, commit and picture taps are forwarded to the presenter. The getters expose the
 * chosen time and price, and the progress dialog is shown on request and dismissed again in
 * onDestroy.
 */
package com.valretec.artisan1.main.activity.artisan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IActivity;
import com.valretec.artisan1.main.activity.artisan.view.IConsultSuccessView;
import com.valretec.artisan1.main.adapter.OrderPicAdapter;
import com.valretec.artisan1.main.been.OrderImg;
import com.valretec.artisan1.main.been.OrderVo;
import com.valretec.artisan1.main.presenter.artisan.ConsultSuccessPresenter;
import com.valretec.artisan1.main.util.DialogUtil;
import com.valretec.artisan1.main.util.RadioBtnUtil;
import com.valretec.artisan1.main.util.SystemBarTintManagerUtil;

import java.util.ArrayList;
import java.util.List;

public class ConsultSuccessActivity extends Activity implements IActivity,IConsultSuccessView{

	/** 标题 */
	private TextView txtTitle = null;
	/** 顾客名字 */
	private TextView txtCustomerName;

	/** 顾客电话 */
	private TextView txtCustomerTel;
	
	/** 订单号 */
	private TextView txtOrderNum = null;

	/** 服务图片 */
	private GridView gridView = null;

	/** 任务时间 */
	private TextView txtStartTime = null;

	/**
	 * Only one of these eight buttons is meant to be selected at a time; that is handled in code
	 * through radioTimeList and RadioBtnUtil.setRadioCheck, called from myOnCheckChangeListener.
	 */
	private RadioButton btnTimeIn1Hour;
	private RadioButton btnTimeIn2Hour;
	private RadioButton btnTimeIn3Hour;
	private RadioButton btnTimeIn5Hour = null;
	private RadioButton btnTimeIn1Day;
	private RadioButton btnTimeIn2Day;
	private RadioButton btnTimeIn3Day;
	private RadioButton btnTimeNotSure = null;

	/** 费用描述 */
	private EditText txtPrice = null;

	/** 进度对话框 */
	private ProgressDialog dialogProgress = null;

	/** 任务时间RadioButton集合 */
	private List<RadioButton> radioTimeList = null;

	// Presenter
	private ConsultSuccessPresenter consultSuccessPresenter = null;

	/** 订单数据bean */
	private OrderVo orderVo = null;
	/** 订单图片集合 */
	private List<OrderImg> orderImgList = null;

	/** 适配器 */
	private OrderPicAdapter orderPicAdapter = null;

	/**
     * 初始化控件
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because initData uses gridView and the radio buttons
        // that initView looks up; with the order swapped, setAdapter would hit a null field.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consult_success);
        initView();
        initData();

		/*设置状态栏着色*/
		SystemBarTintManagerUtil systemBarTintManagerUtil = new SystemBarTintManagerUtil(this);
		systemBarTintManagerUtil.setSystemBarTin();
    }

	/**
	 * 关闭进度对话框
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// dialogProgress is only created in showProgressDialog, so it is still null here if no
		// upload dialog was ever shown.
		dismissProgressDialog();
	}

	/**
	 * 按钮点击监听
	 */
	private View.OnClickListener myOnClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The back and commit buttons share this listener and are told apart by id; clicks
			// from any other view are ignored.
			switch (v.getId()) {
			case R.id.btnBack:// 返回
				consultSuccessPresenter.goBack();
				break;
			case R.id.btnCommit:// 提交
				consultSuccessPresenter.actionClickCommit();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * RadioButton的OnCheckedChangeListener
	 */
	private CompoundButton.OnCheckedChangeListener myOnCheckChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Events with isChecked false, such as a button being unchecked, are ignored. Only the
			// newly selected button is passed to RadioBtnUtil.setRadioCheck, together with the
			// full list.
			switch (buttonView.getId()) {
			case R.id.btnTimeIn1Hour:                   // 1小时内
				if (isChecked) {
					RadioBtnUtil.setRadioCheck(btnTimeIn1Hour, radioTimeList);
				}
				break;
			case R.id.btnTimeIn2Hour:                   // 2小时内
				if (isChecked) {
					RadioBtnUtil.setRadioCheck(btnTimeIn2Hour, radioTimeList);
				}
				break;
			case R.id.btnTimeIn3Hour:                   // 3小时内
				if (isChecked) {
					RadioBtnUtil.setRadioCheck(btnTimeIn3Hour, radioTimeList);
				}
				break;
			case R.id.btnTimeIn5Hour:                   // 5小时内
				if (isChecked) {
					RadioBtnUtil.setRadioCheck(btnTimeIn5Hour, radioTimeList);
				}
				break;
			case R.id.btnTimeIn1Day:                    // 1天内
				if (isChecked) {
					RadioBtnUtil.setRadioCheck(btnTimeIn1Day, radioTimeList);
				}
				break;
			case R.id.btnTimeIn2Day:                    // 2天内
				if (isChecked) {
					RadioBtnUtil.setRadioCheck(btnTimeIn2Day, radioTimeList);
				}
				break;
			case R.id.btnTimeIn3Day:                    // 3天内
				if (isChecked) {
					RadioBtnUtil.setRadioCheck(btnTimeIn3Day, radioTimeList);
				}
				break;
			case R.id.btnTimeNotSure:                   // 不确定
				if (isChecked) {
					RadioBtnUtil.setRadioCheck(btnTimeNotSure, radioTimeList);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 服务图片点击监听
	 */
	private AdapterView.OnItemClickListener myOnItemClickListener=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try {
				// position indexes orderImgList, which is only filled by setItemList. If the list
				// is still null, the index is out of range or an item is not an OrderImg, the
				// exception is caught and printed, and the tap does nothing.
				consultSuccessPresenter.showTradePic(orderImgList.get(position).getFileName());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};



	@Override
	public void initView() {
		/** 初始化控件 */
		// 用于ActionBar的标题控件
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		// 返回按钮
		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(myOnClickListener);
		// 顾客名
		txtCustomerName = (TextView) findViewById(R.id.txtCustomerName);
		// 顾客电话
		txtCustomerTel = (TextView) findViewById(R.id.txtCustomerTel);
		// 订单号
		txtOrderNum = (TextView) findViewById(R.id.txtOrderNum);
		// 服务图片
		gridView = (GridView) findViewById(R.id.gridView);
		gridView.setOnItemClickListener(myOnItemClickListener);
		// 开始时间
		txtStartTime = (TextView) findViewById(R.id.txtStartTime);
		// RadioButton1小时内
		btnTimeIn1Hour = (RadioButton) findViewById(R.id.btnTimeIn1Hour);
		btnTimeIn1Hour.setOnCheckedChangeListener(myOnCheckChangeListener);
		// RadioButton2小时内
		btnTimeIn2Hour = (RadioButton) findViewById(R.id.btnTimeIn2Hour);
		btnTimeIn2Hour.setOnCheckedChangeListener(myOnCheckChangeListener);
		// RadioButton3小时内
		btnTimeIn3Hour = (RadioButton) findViewById(R.id.btnTimeIn3Hour);
		btnTimeIn3Hour.setOnCheckedChangeListener(myOnCheckChangeListener);
		// RadioButton5小时内
		btnTimeIn5Hour = (RadioButton) findViewById(R.id.btnTimeIn5Hour);
		btnTimeIn5Hour.setOnCheckedChangeListener(myOnCheckChangeListener);
		// RadioButton1天内
		btnTimeIn1Day = (RadioButton) findViewById(R.id.btnTimeIn1Day);
		btnTimeIn1Day.setOnCheckedChangeListener(myOnCheckChangeListener);
		// RadioButton2天内
		btnTimeIn2Day = (RadioButton) findViewById(R.id.btnTimeIn2Day);
		btnTimeIn2Day.setOnCheckedChangeListener(myOnCheckChangeListener);
		// RadioButton3天内
		btnTimeIn3Day = (RadioButton) findViewById(R.id.btnTimeIn3Day);
		btnTimeIn3Day.setOnCheckedChangeListener(myOnCheckChangeListener);
		// RadioButton不确定
		btnTimeNotSure = (RadioButton) findViewById(R.id.btnTimeNotSure);
		btnTimeNotSure.setOnCheckedChangeListener(myOnCheckChangeListener);
		// 费用描述
		txtPrice = (EditText) findViewById(R.id.txtPrice);
		// 提交
		Button btnCommit = (Button) findViewById(R.id.btnCommit);
		btnCommit.setOnClickListener(myOnClickListener);
	}

	@Override
	public void initData() {
		// If the intent has no "KEY_ORDER" extra, orderVo is null and is still passed to
		// setOrderData below.
		orderVo = (OrderVo) getIntent().getSerializableExtra(
				"KEY_ORDER");

		// The adapter starts with no items; its list is supplied later through setItemList.
		orderPicAdapter = new OrderPicAdapter(getApplicationContext(),
				1);
		gridView.setAdapter(orderPicAdapter);

		// The list must be complete before the first setChecked call, because the check listener
		// passes it to RadioBtnUtil. Its order matches the order of the checks in getPredictTime.
		radioTimeList = new ArrayList<RadioButton>();
		radioTimeList.add(btnTimeIn1Hour);
		radioTimeList.add(btnTimeIn2Hour);
		radioTimeList.add(btnTimeIn3Hour);
		radioTimeList.add(btnTimeIn5Hour);
		radioTimeList.add(btnTimeIn1Day);
		radioTimeList.add(btnTimeIn2Day);
		radioTimeList.add(btnTimeIn3Day);
		radioTimeList.add(btnTimeNotSure);

		// This activity implements both IActivity and IConsultSuccessView and is passed for both
		// arguments. It is created after orderPicAdapter because setItemList dereferences that
		// adapter.
		consultSuccessPresenter = new ConsultSuccessPresenter(
				this, this);
        consultSuccessPresenter.setTitle();

		consultSuccessPresenter.setOrderData(orderVo);

		consultSuccessPresenter.setStartTime();
		
		// Because the listener was attached in initView, this call fires myOnCheckChangeListener,
		// which runs setRadioCheck for the 1-hour button and makes it the default choice.
		btnTimeIn1Hour.setChecked(true);
	}
	
	@Override
	public void setTitle(String title) {
		txtTitle.setText(title);
	}

	@Override
	public void setCustomerName(String customerName) {
		txtCustomerName.setText(customerName);
	}

	@Override
	public void setCustomerTel(String tel) {
		txtCustomerTel.setText(tel);
	}

	@Override
	public void setOrderNum(String orderNum) {
		txtOrderNum.setText(orderNum);
	}

	@Override
	public void setItemList(List itemList) {
		// The raw List is stored as List<OrderImg> without a check; items that are not OrderImg
		// only fail later, inside the picture click handler. notifyDataSetChanged then redraws the
		// grid with the new items.
		orderImgList = itemList;
		orderPicAdapter.setItemList(orderImgList);
		orderPicAdapter.notifyDataSetChanged();
	}

	@Override
	public void setStartTime(String startTime) {
		txtStartTime.setText(startTime);
	}

	@Override
	public String getPredictTime() {
		// The buttons are tested in list order and the first checked one wins. The result is that
		// button's displayed label, not a number. If none is checked, for example after every
		// button was cleared, the 1-hour label is returned.
		String time;
		if (btnTimeIn1Hour.isChecked()) {
			time = btnTimeIn1Hour.getText().toString();
		} else if (btnTimeIn2Hour.isChecked()) {
			time = btnTimeIn2Hour.getText().toString();
		} else if (btnTimeIn3Hour.isChecked()) {
			time = btnTimeIn3Hour.getText().toString();
		} else if (btnTimeIn5Hour.isChecked()) {
			time = btnTimeIn5Hour.getText().toString();
		} else if (btnTimeIn1Day.isChecked()) {
			time = btnTimeIn1Day.getText().toString();
		} else if (btnTimeIn2Day.isChecked()) {
			time = btnTimeIn2Day.getText().toString();
		} else if (btnTimeIn3Day.isChecked()) {
			time = btnTimeIn3Day.getText().toString();
		} else if (btnTimeNotSure.isChecked()) {
			time = btnTimeNotSure.getText().toString();
		} else {
			time = btnTimeIn1Hour.getText().toString();
		}
		return time;
	}

	@Override
	public void setPrice(String price) {
		txtPrice.setText(price);
	}

	@Override
	public String getPrice() {
		// Returns the raw field text, which can be empty; no trimming or validation happens here.
		return txtPrice.getText().toString();
	}

	@Override
	public void showProgressDialog() {
		// The dialog is created on the first call through DialogUtil, using the uploading text.
		// Later calls reuse the same instance and show it again.
		if (dialogProgress == null) {
			dialogProgress = DialogUtil.showProgressDialog(this,
					getString(R.string.uploading));
		} else {
			dialogProgress.show();
		}
	}

	@Override
	public void dismissProgressDialog() {
		// dismissDialog receives the same single instance, which may still be null if
		// showProgressDialog was never called.
		DialogUtil.dismissDialog(dialogProgress);
	}
}
