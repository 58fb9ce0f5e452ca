/*
 * Runs the change-account-password screen as a passive view, with EditAccountPasswordPresenter
 * making every decision. The presenter is built in initData with this activity as both context and
 * view. It reads the password, phone and code fields through the getters and writes them back
 * through the setters. Button clicks are forwarded to the presenter through one shared listener.
 * onDestroy dismisses the progress dialog and stops the presenter's timer, so the presenter must
 * exist by then.
 */
package com.valretec.artisan1.main.activity.artisan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IActivity;
import com.valretec.artisan1.main.activity.artisan.view.IEditAccountPasswordView;
import com.valretec.artisan1.main.presenter.artisan.EditAccountPasswordPresenter;
import com.valretec.artisan1.main.util.DialogUtil;
import com.valretec.artisan1.main.util.KeyBoardUtil;
import com.valretec.artisan1.main.util.SystemBarTintManagerUtil;

public class EditAccountPasswordActivity extends Activity implements IActivity,IEditAccountPasswordView{
	private TextView txtTitle = null;	
	private EditText txtOldPassword;		
	private EditText txtNewPassword;
	private EditText txtConfirmPassword;

	private EditText txtPhone;	
	private EditText txtCode = null;		
	/**
	 * Kept as a field, unlike the other buttons, because getBtnSendCodeCustomer hands it to the
	 * presenter.
	 */
	private Button btnSendCodeCustomer;		

	/**
	 * Created on the first showProgressDialog call and reused afterwards, so repeated uploads show
	 * the same dialog instance.
	 */
	private ProgressDialog dialogProgress=null;
	/**
	 * Stays null until initData runs, so no listener or getter that reaches the presenter may fire
	 * before onCreate finishes.
	 */
	private EditAccountPasswordPresenter editAccountPasswordPresenter=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_edit_account_password);
		initView();
		// Must follow initView so the widget fields are bound before the presenter is created and
		// asked for the title.
		initData();
		//设置状态栏颜色
		SystemBarTintManagerUtil systemBarTintManagerUtil=new SystemBarTintManagerUtil(this);
		systemBarTintManagerUtil.setSystemBarTin();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps a still-showing dialog from outliving the activity's window;
		// DialogUtil receives the field even if no dialog was ever created.
		DialogUtil.dismissDialog(dialogProgress);
		// Stops the presenter's timer so it does not keep running after the screen is gone.
		editAccountPasswordPresenter.stopTimer();
	}

	@Override
	public void initView() {		
		txtTitle = (TextView) findViewById(R.id.txtTitle);	
		Button btnBack = (Button)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(myOnClickListener);
		
		txtOldPassword = (EditText) findViewById(R.id.txtOldPassword);    
		txtNewPassword = (EditText) findViewById(R.id.txtNewPassword); 
		txtConfirmPassword = (EditText) findViewById(R.id.txtConfirmPassword); 

		txtPhone = (EditText) findViewById(R.id.txtPhone); 
		txtCode = (EditText) findViewById(R.id.txtCode); 
		// Only hides the keyboard when clicked (see the switch); the code request itself comes
		// from btnSendCodeCustomer.
		Button btnSendCode = (Button)findViewById(R.id.btnSendCode);
		btnSendCode.setOnClickListener(myOnClickListener);
		btnSendCodeCustomer = (Button)findViewById(R.id.btnSendCodeCustomer);
		btnSendCodeCustomer.setOnClickListener(myOnClickListener);
        
		Button btnSubmit = (Button)findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(myOnClickListener);
		
		Button btnSetPayPassword = (Button)findViewById(R.id.btnSetPayPassword);
		btnSetPayPassword.setOnClickListener(myOnClickListener);
	}
	@Override
	public void initData() {
		editAccountPasswordPresenter=new EditAccountPasswordPresenter(this,this);
		editAccountPasswordPresenter.setTitle();
	}
	@Override
	public void setTitle(String title) {
		txtTitle.setText(title);
	}	
	@Override
	public void setOldPassword(String oldPassword) {
		txtOldPassword.setText(oldPassword);
	}
	@Override
	public String getOldPassword() {
		return txtOldPassword.getText().toString();
	}
	@Override
	public void setNewPassword(String newPassword) {
		txtNewPassword.setText(newPassword);
	}
	@Override
	public String getNewPassword() {
		return txtNewPassword.getText().toString();
	}	
	@Override
	public void setConfirmPassword(String confirmPassword) {
		txtConfirmPassword.setText(confirmPassword);
	}
	@Override
	public String getConfirmPassword() {
		return txtConfirmPassword.getText().toString();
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
	public void showProgressDialog(){
		// The first call builds the dialog with the uploading text; later calls re-show the same
		// instance.
		if (dialogProgress==null) {
			dialogProgress = DialogUtil.showProgressDialog(this, getString(R.string.uploading));
		} else {
			dialogProgress.show();
		}
	}
	@Override
	public void hideProgressDialog() {
		// Only dismisses; the dialog object is kept so the next showProgressDialog reuses it.
		DialogUtil.dismissDialog(dialogProgress);
	}

	@Override
	public Button getBtnSendCodeCustomer() {
		return btnSendCodeCustomer;
	}

	/**
	 * 点击事件
	 */
	private View.OnClickListener myOnClickListener =new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnSubmit:
				// The keyboard is hidden before the presenter reads the fields and responds.
				KeyBoardUtil.hideKeyboard(EditAccountPasswordActivity.this);
				editAccountPasswordPresenter.actionClickSubmit();
				break;	
			// No request is made here; this branch only hides the keyboard.
			case R.id.btnSendCode:
				KeyBoardUtil.hideKeyboard(EditAccountPasswordActivity.this);
				break;	
			case R.id.btnSendCodeCustomer:
				// Passes the phone text straight from the field, and unlike the other branches
				// leaves the keyboard open.
				editAccountPasswordPresenter.actionClickSendValicationCode(txtPhone.getText().toString());
				break;			
			case R.id.btnBack:
				KeyBoardUtil.hideKeyboard(EditAccountPasswordActivity.this);
				editAccountPasswordPresenter.goBack();
				break;		
			case R.id.btnSetPayPassword:
				KeyBoardUtil.hideKeyboard(EditAccountPasswordActivity.this);
				editAccountPasswordPresenter.goToEditPayPassword();
				break;
			default:
				break;
			}
		}
	};
}
