/*
 * Collects a customer's application to become an artisan: the form is prefilled from the stored
 * customer record, edited through a radio group, popup pickers and a separate category screen, and
 * handed to ApplyArtisanPresenter on submit. onCreate must run initView before initData, because
 * initData writes into the views that initView looks up. Submitting disables the button, shows the
 * progress dialog and starts a Timer whose task posts message 1 to mHandler five seconds later,
 * which re-enables the button on the main thread. onDestroy removes the dialog, timer and pending
 * message, and the back key is consumed so the cancel button is the way out.
 */
package com.valretec.artisan1.main.activity.customer;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.CategoryActivity;
import com.valretec.artisan1.main.activity.artisan.view.IActivity;
import com.valretec.artisan1.main.activity.customer.view.IApply2ArtisanView;
import com.valretec.artisan1.main.application.ArtisanApplication;
import com.valretec.artisan1.main.been.Customer;
import com.valretec.artisan1.main.model.AccountModel;
import com.valretec.artisan1.main.presenter.customer.ApplyArtisanPresenter;
import com.valretec.artisan1.main.util.DialogUtil;
import com.valretec.artisan1.main.util.KeyBoardUtil;
import com.valretec.artisan1.main.util.SystemBarTintManagerUtil;

import java.util.Timer;
import java.util.TimerTask;

public class ApplyArtisanActivity extends Activity implements IActivity,IApply2ArtisanView {
	private TextView txtTitle = null;//标题
    private EditText txtName = null;//真实姓名
    private EditText txtIDNum = null;//身份证号
    private TextView txtGender = null;//性别
    private TextView txtCategory = null;//工作类型
    private TextView txtPeriod = null;//工作年限
    private TextView txtPhone = null;//联系电话
    private EditText txtJG = null;//籍贯
    private EditText txtXJAddress = null;//现居地址
    private EditText txtDecription = null;//个人描述
    private EditText txtWages = null;//期望工资
    /**
     * Upper bound of the expected wage range; getWages joins it to txtWages with a hyphen.
     */
    private EditText txtWages1 = null;//期望工资

    private EditText txtRecommender = null;//推荐人
    private ProgressDialog dialogProgress = null;//正在加载对话框
    
    /**
     * Filled in initData and used as the picker's displayed values, so its indexes are the picker
     * values.
     */
    private String[] arrayGender = null;//性别下拉列表
    /**
     * Fifty entries built in initData, where index i holds the text of i+1.
     */
    private String[] arrayWorkYears = null;//工作年限下拉列表

    /**
     * Receives every form value in one actionClickCommit call when submit is clicked.
     */
    private ApplyArtisanPresenter applyArtisanPresenter = null;//活动处理者
    
    private Customer customer = null;//用户资料
    private AccountModel accountModel = null;//账号数据仓库
    /**
     * Read from ArtisanApplication in initData and used only to look up the customer record.
     */
    private int accountId;
	private ImageView btnCancel = null;// 退出
	Button btnSubmit;
	/**
	 * Replaced on each submit, and onDestroy cancels it so its task cannot post after the activity
	 * is gone.
	 */
	private Timer mTimer = null;//恢复提交按钮的计时器
	
    
    /**
     * 重写该方法
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_be_artisan1);
        initView();			// 找到界面控件并设置监听器
        initData();			// 初始化数据
        SystemBarTintManagerUtil systemBarTintManagerUtil= new SystemBarTintManagerUtil(this);
        systemBarTintManagerUtil.setSystemBarTin();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
        // Cancelling the timer stops a re-enable task that has not run yet, and removing message 1
        // drops one already posted, so neither reaches btnSubmit after destruction.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mHandler.removeMessages(1);
    }

    /**
     * 初始化视图，找到界面控件并设置监听器
     */
    @Override
    public void initView() {
        txtName = (EditText) findViewById(R.id.txtName);//真实姓名
        txtIDNum = (EditText) findViewById(R.id.txtIDNum);//身份证号
        txtGender = (TextView) findViewById(R.id.txtGender);//性别
        // Gender, category and period clicks all go to the shared myOnClickListener, which chooses
        // a branch by view id.
        txtGender.setOnClickListener(myOnClickListener);
        txtCategory= (TextView) findViewById(R.id.txtCategory);
        txtCategory.setOnClickListener(myOnClickListener);
        txtPeriod = (TextView) findViewById(R.id.txtPeriod);//工作年限
        txtPeriod.setOnClickListener(myOnClickListener);
        txtPhone = (TextView) findViewById(R.id.txtPhone);//联系电话
        txtJG= (EditText) findViewById(R.id.txtJG);//籍贯
        txtXJAddress= (EditText) findViewById(R.id.txtXJAddress);//现居地址
        txtDecription= (EditText) findViewById(R.id.txtDecription);//个人描述
        txtWages = (EditText) findViewById(R.id.txtWages);//期望工资
        txtWages1 = (EditText) findViewById(R.id.txtWages1);
        btnCancel = (ImageView) findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(myOnClickListener);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(myOnClickListener);
        txtRecommender= (EditText) findViewById(R.id.txtRecommender);//推荐人
        
        // Checking a radio button copies its label into txtGender, so getGender returns the text
        // of the selected button.
        RadioGroup group = (RadioGroup)this.findViewById(R.id.radioGroup);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
        	@Override
        	public void onCheckedChanged(RadioGroup radioGroup, int checked)
        	{
        		// 通过RadioGroup的findViewById方法，获取当前被选中的单选按钮的id
        		int radioButtonId = radioGroup.getCheckedRadioButtonId();
        		// 根据ID获取RadioButton的实例
        		RadioButton rb = (RadioButton)ApplyArtisanActivity.this.findViewById(radioButtonId);
        		// 更新文本内容，以符合选中项
        		txtGender.setText(rb.getText());
        	}
        });
        // Gives txtGender a starting value so getGender is not empty even if the radio group is
        // never touched.
        txtGender.setText("男");
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
    	accountId = ArtisanApplication.getAccountId();
        applyArtisanPresenter = new ApplyArtisanPresenter(this,this);//实例化活动处理者
        accountModel = new AccountModel();//账号数据仓库
        // The null check below keeps the whole form blank when no record is found for this
        // account.
        customer = accountModel.queryCustomer(accountId);//从数据库查询用户资料

        //下拉列表选项
        arrayGender = new String[]{getString(R.string.male),getString(R.string.female)};
        // Work-year options are the strings "1" to "50": index i holds i+1, so picker value 4
        // shows and stores "5".
        arrayWorkYears = new String[50];
        for(int i=0;i<50;i++){
            arrayWorkYears[i] = String.valueOf(i+1);
        }
        
        /*绑定控件与数据*/
        if(customer!=null){
            // Only name, phone and current address are prefilled; ID number, origin, wages and the
            // other fields always start empty.
            txtName.setText(customer.getRealName());
            txtPhone.setText(customer.getPhone());
            txtXJAddress.setText(customer.getXjAddress());
        }
    }



    /**
     * 设置活动标题
     * @param title
     */
    @Override
    public void setTitle(String title) {
        txtTitle.setText(title);
    }

    /**
     * 设置真实姓名
     * @param name
     */
    @Override
    public void setName(String name) {
        txtName.setText(name);
    }

    /**
     * 获取真实姓名
     * @return
     */
    @Override
    public String getName() {
        // Name and the two wage parts are trimmed, while ID number, gender, category and the other
        // getters return the raw text.
        return txtName.getText().toString().trim();
    }

    /**
     * 设置身份证号码
     * @param idNum
     */
    @Override
    public void setIDNum(String idNum) {
        txtIDNum.setText(idNum);
    }

    /**
     * 获取身份证号码
     * @return
     */
    @Override
    public String getIDNum() {
        return txtIDNum.getText().toString();
    }

    /**
     * 设置性别
     * @param gender
     */
    @Override
    public void setGender(String gender) {
        txtGender.setText(gender);
    }

    /**
     * 获取性别
     * @return
     */
    @Override
    public String getGender() {
        return txtGender.getText().toString();
    }

    /**
     * 设置工种类型
     * @param category
     */
    @Override
    public void setCategory(String category){
    	txtCategory.setText(category);
    }
    
    /**
     * 获取工种类型
     * @return
     */
	@Override
	public String getCategory() {
		return txtCategory.getText().toString();
	}
    
    
    /**
     * 设置工作年限
     * @param period
     */
    @Override
    public void setPeriod(String period) {
        txtPeriod.setText(period);
    }

    /**
     * 获取工作年限
     * @return
     */
    @Override
    public String getPeriod() {
        return txtPeriod.getText().toString();
    }

    /**
     * 设置联系电话
     * @param phone
     */
    @Override
    public void setPhone(String phone) {
        txtPhone.setText(phone);
    }

    /**
     * 获取联系电话
     * @return
     */
    @Override
    public String getPhone() {
        return txtPhone.getText().toString();
    }
    
    /**
     * 设置籍贯
     * @param jg
     */
    @Override
    public void setJG(String jg) {
        txtJG.setText(jg);
    }

    /**
     * 获取籍贯
     * @return
     */
    @Override
    public String getJG() {
        return txtJG.getText().toString();
    }
    
    
    /**
     * 设置现居地址
     * @param xjAddress
     */
    @Override
    public void setXJAddress(String xjAddress) {
        txtXJAddress.setText(xjAddress);
    }
    
    /**
     * 获取现居地址
     * @return
     */
    @Override
    public String getXJAddress() {
        return txtXJAddress.getText().toString();
    }
    
    /**
     * 设置期望工资
     * @param wages
     */
    @Override
    public void setWages(String wages) {
        txtWages.setText(wages);
    }

    /**
     * 获取期望工资
     * @return
     */
    @Override
    public String getWages() {
        // Joins the two wage fields with a hyphen: 3000 and 5000 give "3000-5000", and two empty
        // fields give just "-".
        return txtWages.getText().toString().trim()+"-"+txtWages1.getText().toString().trim();
    }

    /**
     * 设置个人描述
     * @param decription
     */
    @Override
    public void setDecription(String decription) {
    	txtDecription.setText(decription);
    }

    /**
     * 获取个人描述
     * @return
     */
    @Override
    public String getDecription() {
        return txtDecription.getText().toString();
    }

    /**
     * 获取推荐人
     * @return
     */
    public String getRecommenderTxt(){
        // Read by the submit branch of myOnClickListener as the last argument to
        // actionClickCommit.
        return txtRecommender.getText().toString();
    }

    /**
     * 显示选择性别对话框
     */
    @Override
    public void showSelectGenderDialog() {
        //加载布局
        View popupView = getLayoutInflater().inflate(R.layout.dialog_picker_1, null);
        //创建对话框
        final PopupWindow popWinGender = new PopupWindow(popupView, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT,true);
        //使其聚集
        popWinGender.setTouchable(true);
        //设置菜单外其它地方可点击
        popWinGender.setOutsideTouchable(true);
        //设置背景
        popWinGender.setBackgroundDrawable(new BitmapDrawable(getResources(),(Bitmap) null));
        //获取控件
        final NumberPicker picker = (NumberPicker) popupView.findViewById(R.id.numberPicker);
        // Blocking descendant focus keeps the picker's inner text field from taking focus, so a
        // value can only come from the listed entries.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);//设置不允许编辑
        picker.setDisplayedValues(arrayGender);//设置显示值
        picker.setMinValue(0);//设置最小值
        // Picker values run from 0 to length-1 and are indexes into arrayGender, shown as its
        // strings through setDisplayedValues.
        picker.setMaxValue(arrayGender.length-1);//设置最大值
        //对话框
        Button btnCancel = (Button) popupView.findViewById(R.id.btnCancel);//取消按钮
        btnCancel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                popWinGender.dismiss();//消失
            }
        });
        Button btnCommit = (Button) popupView.findViewById(R.id.btnCommit);//提交按钮
        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getValue returns an index, which is turned back into its label before being
                // written to txtGender.
                int index = picker.getValue();//获得编号
                txtGender.setText(arrayGender[index]);//设置性别为处理后值
                popWinGender.dismiss();
            }
        });
        // Looks up the current gender text in arrayGender through DialogUtil.getValueIndex to
        // preselect it before the popup is shown.
        picker.setValue(DialogUtil.getValueIndex(txtGender.getText().toString(), arrayGender));
        //展示对话框
        popWinGender.showAtLocation((View) findViewById(R.id.viewMain), Gravity.BOTTOM, 0, 0);
    }
    
	@Override
	public void showSelectCategoryDialog() {
        //加载布局
        View popupView = getLayoutInflater().inflate(R.layout.dialog_picker_worktype, null);
        //创建对话框
        final PopupWindow popWinWorkType = new PopupWindow(popupView, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT,true);
        //使其聚集
        popWinWorkType.setTouchable(true);
        //设置菜单外其它地方可点击
        popWinWorkType.setOutsideTouchable(true);
        //设置背景
        popWinWorkType.setBackgroundDrawable(new BitmapDrawable(getResources(),(Bitmap) null));

        //获取控件
        final CheckBox checkBoxType1 = (CheckBox) popupView.findViewById(R.id.checkBoxType1);
        // Each of the five checkboxes stands for one work_type string, in order from 1 to 5.
        final CheckBox checkBoxType2 = (CheckBox) popupView.findViewById(R.id.checkBoxType2);
        final CheckBox checkBoxType3 = (CheckBox) popupView.findViewById(R.id.checkBoxType3);
        final CheckBox checkBoxType4 = (CheckBox) popupView.findViewById(R.id.checkBoxType4);
        final CheckBox checkBoxType5 = (CheckBox) popupView.findViewById(R.id.checkBoxType5);
        //对话框
        Button btnCancel = (Button) popupView.findViewById(R.id.btnCancel);//取消按钮
        btnCancel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                popWinWorkType.dismiss();//消失
            }
        });
        Button btnCommit = (Button) popupView.findViewById(R.id.btnCommit);//提交按钮
        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a comma-separated list in checkbox order, adding a comma only when sb
                // already holds text; boxes 2 and 4 checked give work_type2, a comma, then
                // work_type4, and none checked gives an empty string.
                StringBuffer sb = new StringBuffer();
                if(checkBoxType1.isChecked()){
                    sb.append(getString(R.string.work_type1));
                }
                if(checkBoxType2.isChecked()){
                    if(sb.length()==0){
                        sb.append(getString(R.string.work_type2));
                    }else {
                        sb.append(",").append(getString(R.string.work_type2));
                    }
                }
                if(checkBoxType3.isChecked()){
                    if(sb.length()==0){
                        sb.append(getString(R.string.work_type3));
                    }else {
                        sb.append(",").append(getString(R.string.work_type3));
                    }
                }
                if(checkBoxType4.isChecked()){
                    if(sb.length()==0){
                        sb.append(getString(R.string.work_type4));
                    }else {
                        sb.append(",").append(getString(R.string.work_type4));
                    }
                }
                if(checkBoxType5.isChecked()){
                    if(sb.length()==0){
                        sb.append(getString(R.string.work_type5));
                    }else {
                        sb.append(",").append(getString(R.string.work_type5));
                    }
                }
                txtCategory.setText(sb.toString());
                popWinWorkType.dismiss();
            }
        });
        //初始化复选框组
        String workTypeStr = txtCategory.getText().toString();
        // Re-checks boxes by substring match on the current category text, so the popup reopens
        // showing the previous selection.
        if(workTypeStr.contains(getString(R.string.work_type1))){
            checkBoxType1.setChecked(true);
        }
        if(workTypeStr.contains(getString(R.string.work_type2))){
            checkBoxType2.setChecked(true);
        }
        if(workTypeStr.contains(getString(R.string.work_type3))){
            checkBoxType3.setChecked(true);
        }
        if(workTypeStr.contains(getString(R.string.work_type4))){
            checkBoxType4.setChecked(true);
        }
        if(workTypeStr.contains(getString(R.string.work_type5))){
            checkBoxType5.setChecked(true);
        }
        //展示对话框
        popWinWorkType.showAtLocation((View) findViewById(R.id.viewMain), Gravity.BOTTOM, 0, 0);
	}
    

    /**
     * 显示选择年限对话框
     */
    @Override
    public void showSelectPeriodDialog() {
        //加载布局
        View popupView = getLayoutInflater().inflate(R.layout.dialog_picker_1, null);
        //创建对话框
        final PopupWindow popWinWorkYears = new PopupWindow(popupView, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT,true);
        //使其聚集
        popWinWorkYears.setTouchable(true);
        //设置菜单外其它地方可点击
        popWinWorkYears.setOutsideTouchable(true);
        //设置背景
        popWinWorkYears.setBackgroundDrawable(new BitmapDrawable(getResources(),(Bitmap) null));
        //获取控件
        final NumberPicker picker = (NumberPicker) popupView.findViewById(R.id.numberPicker);
        // As in the gender popup, blocked focus keeps the picker limited to the listed year
        // strings.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);//设置不允许编辑
        picker.setDisplayedValues(arrayWorkYears);//设置显示值
        picker.setMinValue(0);//设置最小值
        picker.setMaxValue(arrayWorkYears.length-1);//设置最大值
        //对话框
        Button btnCancel = (Button) popupView.findViewById(R.id.btnCancel);//取消按钮
        btnCancel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                popWinWorkYears.dismiss();//消失
            }
        });
        Button btnCommit = (Button) popupView.findViewById(R.id.btnCommit);//提交按钮
        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int index = picker.getValue();//获得编号
                // The chosen index maps to its year string, for example value 9 writes "10".
                txtPeriod.setText(arrayWorkYears[index]);//设置工作年限为处理后值
                popWinWorkYears.dismiss();
            }
        });
        // Looks up the current period in arrayWorkYears through DialogUtil.getValueIndex to
        // preselect it; "5" sits at index 4.
        picker.setValue(DialogUtil.getValueIndex(txtPeriod.getText().toString(), arrayWorkYears));
        //展示对话框
        popWinWorkYears.showAtLocation((View) findViewById(R.id.viewMain), Gravity.BOTTOM, 0, 0);
    }

    /**
     * 显示正在加载对话框
     */
    @Override
    public void showProgressDialog() {
        // The dialog is created on first use and kept, so later calls only show the same instance
        // again.
        if(dialogProgress==null){
            dialogProgress = DialogUtil.showProgressDialog(this, getString(R.string.loading));
        }else{
            dialogProgress.show();
        }
    }

    /**
     * 关闭正在加载对话框
     */
    @Override
    public void dismissProgressDialog() {
        // Also called from onDestroy, where dialogProgress is still null if nothing was ever
        // submitted.
        DialogUtil.dismissDialog(dialogProgress);
    }
    
    
    /**
     * 按钮监听器
     */
    private View.OnClickListener  myOnClickListener = new View.OnClickListener () {
        @Override
        public void onClick(View v) {
            switch(v.getId()){//响应点击事件
                case R.id.txtCategory:
                    KeyBoardUtil.hideKeyboard(ApplyArtisanActivity.this);//隐藏键盘
                    Intent intent = new Intent(ApplyArtisanActivity.this, CategoryActivity.class);
                    
                    // The current category is sent under the key "category" only when it is not
                    // blank, so the first pick starts CategoryActivity with no extras.
                    if (!txtCategory.getText().toString().trim().isEmpty()) {
                    	
                    	Bundle bundle = new Bundle();
                    	bundle.putString("category", txtCategory.getText().toString().trim());
                    	intent.putExtras(bundle);
                    	
					}
                    
                    // Request code 1200 is matched in onActivityResult to receive the chosen
                    // category.
                    startActivityForResult(intent, 1200);
                	break;
                case R.id.txtPeriod:
                    KeyBoardUtil.hideKeyboard(ApplyArtisanActivity.this);//隐藏键盘
                    showSelectPeriodDialog();
                    break;
                case R.id.btnSubmit:
                    KeyBoardUtil.hideKeyboard(ApplyArtisanActivity.this);//隐藏键盘
                    showProgressDialog();//显示加载框
                    // Every form value is read at click time and passed in this fixed order, after
                    // the progress dialog has been shown.
                    applyArtisanPresenter.actionClickCommit(getName(),getGender(),getCategory(),getPeriod(),getXJAddress(),getJG(),getIDNum(),getDecription(),getWages(),getRecommenderTxt());
                    // Disabling the button blocks repeat submissions until mHandler enables it
                    // again.
                    btnSubmit.setEnabled(false);
                    //5秒后恢复
                    if (mTimer != null) {
                        // Cancelling the previous timer leaves only one pending re-enable when
                        // submit is clicked again.
                        mTimer.cancel();
                    }
                    mTimer = new Timer(); 
                    // TimerTask runs on the Timer's own thread, so it posts message 1 instead of
                    // touching the button, and the handler enables it on the main thread after
                    // 5000 ms.
                    mTimer.schedule(new TimerTask() { 
                        @Override 
                        public void run() { 
                        	mHandler.sendEmptyMessage(1); //发送一个空消息到消息队列 
                        } 
                    }, 5000 ); 
                    break;
                    
                case R.id.btnCancel:
                	KeyBoardUtil.hideKeyboard(ApplyArtisanActivity.this);
                	
                	//关闭Activity广播
                	Intent intent1 = new Intent("finish");  
        	        //发送广播
        	        sendBroadcast(intent1);  
        	        //结束Activity
        	        finish();
                    break;
            }
        }
    };
    
    /**
     * Holds the last category string returned by CategoryActivity.
     */
    private String rtStr;
    @Override  
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
		super.onActivityResult(requestCode, resultCode, data);  
		switch (requestCode) {  
			case 1200: {  
				// 未选择工种直接返回时没有数据
				if (data == null || data.getExtras() == null) {
					// Returning with no intent or no extras, as when no category was picked,
					// leaves the current text unchanged.
					return;
				}
				Bundle extras = data.getExtras();  
				rtStr = extras.getString("category");
				Log.d("111", ""+rtStr);
				// A missing or empty "category" value also keeps the previous text.
				if (rtStr != null && !rtStr.isEmpty()) {
					txtCategory.setText(rtStr);
				}
			}  
		}
	}
    
  //恢复提交按钮
	private Handler mHandler = new Handler() { 
		@Override 
		public void handleMessage(Message msg) {
		super.handleMessage(msg); 
			switch (msg.what) { 
				case 1: //可实现按钮连续点击的功能
					// Only message 1 is handled: it re-enables submit five seconds after a click.
					btnSubmit.setEnabled(true);
					break;
			} 
		} 
	}; 


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// For back, super is skipped so the default finish never happens and a long toast is shown
		// instead; all other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			Toast.makeText(this, "请先完善个人资料", Toast.LENGTH_LONG).show();
			return false;
		}
		
		return super.onKeyDown(keyCode, event);
	}

}
