/*
 * Runs the set-payment-password screen as a passive view for EditPayPasswordPresenter. The
 * presenter is created in initData with this activity as both context and view, then sets the
 * title. It reads and writes the phone, code, pay password and confirmation fields through the
 * getters and setters. Only the back and submit buttons are wired to the shared click listener,
 * and each forwards to the presenter after hiding the keyboard.
 */
package com.valretec.artisan1.main.activity.artisan;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IActivity;
import com.valretec.artisan1.main.activity.artisan.view.IEditPayPasswordView;
import com.valretec.artisan1.main.presenter.artisan.EditPayPasswordPresenter;
import com.valretec.artisan1.main.util.KeyBoardUtil;
import com.valretec.artisan1.main.util.SystemBarTintManagerUtil;

public class EditPayPasswordActivity extends Activity implements IActivity,IEditPayPasswordView{
	private TextView txtTitle = null;	
	
	private EditText txtPhone;	
	private EditText txtCode;		
	
	private EditText txtEditPayPassword;
	/**
	 * Bound to the layout id txtConfirmPassword rather than an id matching the field name, so a
	 * layout change must keep that id.
	 */
	private EditText txtConfirmPayPassword = null;
	
	/**
	 * Null until initData; the click listener dereferences it, so clicks must not arrive before
	 * onCreate completes.
	 */
	private EditPayPasswordPresenter editPayPasswordPresenter=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_edit_pay_password);
		initView();
		// Runs after initView so txtTitle exists by the time the presenter sets the title.
		initData();
		//设置状态栏颜色
		SystemBarTintManagerUtil systemBarTintManagerUtil=new SystemBarTintManagerUtil(this);
		systemBarTintManagerUtil.setSystemBarTin();
	}
	
	@Override
	public void initView() {		
		txtTitle = (TextView) findViewById(R.id.txtTitle);	
		Button btnBack = (Button)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(myOnClickListener);
		
		txtPhone = (EditText) findViewById(R.id.txtPhone); 
		txtCode = (EditText) findViewById(R.id.txtCode); 
		txtEditPayPassword = (EditText) findViewById(R.id.txtEditPayPassword);   
		txtConfirmPayPassword = (EditText) findViewById(R.id.txtConfirmPassword);	
        
		Button btnSubmit = (Button)findViewById(R.id.btnSubmit);
		// Only btnBack and btnSubmit receive the listener in this screen.
		btnSubmit.setOnClickListener(myOnClickListener);
	}
	@Override
	public void initData() {
		// Both arguments are this activity, which serves as the Android context and as the
		// IEditPayPasswordView.
		editPayPasswordPresenter=new EditPayPasswordPresenter(this,this);
		editPayPasswordPresenter.setTitle();
	}
	@Override
	public void setTitle(String title) {
		txtTitle.setText(title);
	}	
	@Override
	public void setPhone(String phone) {
		txtPhone.setText(phone);
	}
	@Override
	public String getPhone() {
		return txtPhone.getText().toString();
	}	
	@Override
	public void setCode(String code) {
		txtCode.setText(code);
	}
	@Override
	public String getCode() {
		return txtCode.getText().toString();
	}
	@Override
	public void setPayPassword(String payPassword) {
		txtEditPayPassword.setText(payPassword);
	}
	@Override
	public String getPayPassword() {
		// Returns the current text, or an empty string when the field is blank; validation is left
		// to the presenter.
		return txtEditPayPassword.getText().toString();
	}
	
	@Override
	public void setConfirmPayPassword(String confirmPayPassword) {
		txtConfirmPayPassword.setText(confirmPayPassword);
	}
	@Override
	public String getConfirmPayPassword() {
		return txtConfirmPayPassword.getText().toString();
	}

	/**
	 * 点击事件
	 */
	private View.OnClickListener myOnClickListener =new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnSubmit:
				// Hiding the keyboard first means the presenter acts on the fields' final text,
				// with the soft keyboard out of the way.
				KeyBoardUtil.hideKeyboard(EditPayPasswordActivity.this);
				editPayPasswordPresenter.actionClickSubmit();
				break;	
			case R.id.btnSendCode:
				KeyBoardUtil.hideKeyboard(EditPayPasswordActivity.this);
				break;			
			case R.id.btnBack:
				KeyBoardUtil.hideKeyboard(EditPayPasswordActivity.this);
				editPayPasswordPresenter.goBack();
				break;	
			default:
				break;
			}
		}
	};
}
