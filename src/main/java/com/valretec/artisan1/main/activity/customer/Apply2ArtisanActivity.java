/*
 * Form screen where a logged-in customer applies to become an artisan. onCreate binds the views,
 * then initData loads the stored Customer for the current account, builds the picker arrays and
 * prefills the form. A single click listener routes every action. Gender and work years open
 * NumberPicker popups. Category starts CategoryActivity with request code 1200, and
 * onActivityResult writes the returned value back. Submit hands every field's text to
 * Apply2ArtisanPresenter, which uses the IApply2ArtisanView getters, setters and progress-dialog
 * methods implemented here.
 */
package com.valretec.artisan1.main.activity.customer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.CategoryActivity;
import com.valretec.artisan1.main.activity.artisan.view.IActivity;
import com.valretec.artisan1.main.activity.customer.view.IApply2ArtisanView;
import com.valretec.artisan1.main.application.ArtisanApplication;
import com.valretec.artisan1.main.been.Customer;
import com.valretec.artisan1.main.model.AccountModel;
import com.valretec.artisan1.main.presenter.customer.Apply2ArtisanPresenter;
import com.valretec.artisan1.main.util.DialogUtil;
import com.valretec.artisan1.main.util.KeyBoardUtil;
import com.valretec.artisan1.main.util.SystemBarTintManagerUtil;

/**
 * @Description 工匠注册
 */
public class Apply2ArtisanActivity extends Activity implements IActivity , IApply2ArtisanView{

    private TextView txtTitle = null;
    private EditText txtName = null;
    private EditText txtIDNum = null;
    private TextView txtGender = null;
    private TextView txtCategory= null;
    private TextView txtPeriod = null;
    /**
     * Filled only from the stored customer record in initData; the submit call does not include
     * its value.
     */
    private TextView txtPhone = null;
    private EditText txtJG = null;
    private EditText txtXJAddress = null;
    private EditText txtDecription = null;
    private EditText txtWages = null;

    private ProgressDialog dialogProgress = null;
    /**
     * Built in initData; the popup pickers use positions 0 to length-1, so a picker value is a
     * direct index into these arrays.
     */
    private String[] arrayGender = null;
    private String[] arrayWorkYears = null;

    private Apply2ArtisanPresenter apply2ArtisanPresenter = null;
    /**
     * Null when no customer record exists for accountId, in which case no field is prefilled.
     */
    private Customer customer = null;
    private AccountModel accountModel = null;
    private int accountId ;
    /**
     * Last category string returned by CategoryActivity, kept only for logging and the toast.
     */
    private String rtStr;

    /**
     * setContentView must precede initView so findViewById finds the views, and initView must
     * precede initData because initData writes into those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply2_be_artisan);
        initView();
        initData();
        SystemBarTintManagerUtil systemBarTintManagerUtil=new SystemBarTintManagerUtil(this);
        systemBarTintManagerUtil.setSystemBarTin();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the progress dialog if the presenter left it showing when the activity goes away.
        dismissProgressDialog();
    }

    @Override
    public void initView() {
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        Button btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(myOnClickListener);
        txtName = (EditText) findViewById(R.id.txtName);
        txtIDNum = (EditText) findViewById(R.id.txtIDNum);
        txtGender = (TextView) findViewById(R.id.txtGender);
        txtGender.setOnClickListener(myOnClickListener);
        txtCategory = (TextView) findViewById(R.id.txtCategory);
        txtCategory.setOnClickListener(myOnClickListener);
        txtPeriod = (TextView) findViewById(R.id.txtPeriod);
        txtPeriod.setOnClickListener(myOnClickListener);
        txtPhone = (TextView) findViewById(R.id.txtPhone);
        txtJG = (EditText) findViewById(R.id.txtJG);
        txtXJAddress = (EditText) findViewById(R.id.txtXJAddress);
        txtDecription = (EditText) findViewById(R.id.txtDecription);
        txtWages = (EditText) findViewById(R.id.txtWages);

        Button btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(myOnClickListener);
    }

    @Override
    public void initData() {
        // Account id comes from the application object and selects which customer record is read
        // below.
        accountId = ArtisanApplication.getAccountId();
        apply2ArtisanPresenter = new Apply2ArtisanPresenter(this, this);
        accountModel = new AccountModel();
        customer = accountModel.queryCustomer(accountId);
        arrayGender = new String[]{getString(R.string.male), getString(R.string.female)};
        // Fifty work-year labels where index i holds i+1, so picker position 0 shows "1" and
        // position 49 shows "50".
        arrayWorkYears = new String[50];
        for(int i = 0; i < arrayWorkYears.length; ++i){
            arrayWorkYears[i] = String.valueOf(i + 1) ;
        }
        txtTitle.setText(getString(R.string.apply_to_be_artisan));
        if(customer != null){
            txtName.setText(customer.getRealName());
            txtPhone.setText(customer.getPhone());
            txtXJAddress.setText(customer.getXjAddress());
            // The stored sex text is copied as is; the gender picker later locates it in
            // arrayGender through DialogUtil.getValueIndex.
            txtGender.setText(customer.getSex());
        }
    }
    /**
     * One listener switches on the clicked view's id; each branch first hides the soft keyboard so
     * it is not left over the screen or a popup.
     */
    private View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.btnBack:
                    KeyBoardUtil.hideKeyboard(Apply2ArtisanActivity.this);
                    apply2ArtisanPresenter.goBack();
                    break;
                case R.id.txtGender:
                    KeyBoardUtil.hideKeyboard(Apply2ArtisanActivity.this);
                    showSelectGenderDialog();
                    break;
                case R.id.txtCategory:
                    KeyBoardUtil.hideKeyboard(Apply2ArtisanActivity.this);
                    // The current category text is sent under the "category" key only when it is
                    // non-blank, so CategoryActivity starts empty for a new applicant.
                    Intent intent = new Intent(Apply2ArtisanActivity.this,CategoryActivity.class);
                    if (!txtCategory.getText().toString().trim().isEmpty()){
                        Bundle bundle=new Bundle();
                        bundle.putString("category",txtCategory.getText().toString().trim());
                        intent.putExtras(bundle);
                    }
                    // Request code 1200 must match the check in onActivityResult, or the returned
                    // category is ignored.
                    startActivityForResult(intent,1200);
                    break;
                case R.id.txtPeriod:
                    KeyBoardUtil.hideKeyboard(Apply2ArtisanActivity.this);
                    showSelectPeriodDialog();
                    break;
                case R.id.btnSubmit:
                    KeyBoardUtil.hideKeyboard(Apply2ArtisanActivity.this);
                    // Field texts are passed untrimmed and unvalidated; the phone is not passed,
                    // and the last argument is always an empty string.
                    apply2ArtisanPresenter.actionClickCommit(getName(), getGender(), getCategory(), getPeriod()
                            ,getXJAddress(), getJG(), getIDNum(), getDecription(), getWages(), "");
                    break;
            }
        }
    };

    /**
     * Presenter-facing accessors: each setter writes straight into its view and each getter
     * returns the view's current text without trimming.
     */
    @Override
    public void setTitle(String title) {
        txtTitle.setText(title);
    }

    @Override
    public void setName(String name) {
        txtName.setText(name);
    }

    @Override
    public String getName() {
        return txtName.getText().toString();
    }

    @Override
    public void setIDNum(String idNum) {
        txtIDNum.setText(idNum);
    }

    @Override
    public String getIDNum() {
        return txtIDNum.getText().toString();
    }

    @Override
    public void setGender(String gender) {
        txtGender.setText(gender);
    }

    @Override
    public String getGender() {
        return txtGender.getText().toString();
    }

    @Override
    public void setCategory(String category) {
        txtCategory.setText(category);
    }

    @Override
    public String getCategory() {
        return txtCategory.getText().toString();
    }

    @Override
    public void setPeriod(String period) {
        txtPeriod.setText(period);
    }

    @Override
    public String getPeriod() {
        return txtPeriod.getText().toString();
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
    public void setJG(String jg) {
        txtJG.setText(jg);
    }

    @Override
    public String getJG() {
        return txtJG.getText().toString();
    }

    @Override
    public void setXJAddress(String xjAddress) {
        txtXJAddress.setText(xjAddress);
    }

    @Override
    public String getXJAddress() {
        return txtXJAddress.getText().toString();
    }

    @Override
    public void setWages(String wages) {
        txtWages.setText(wages);
    }

    @Override
    public String getWages() {
        return txtWages.getText().toString();
    }

    @Override
    public void setDecription(String decription) {
        txtDecription.setText(decription);
    }

    @Override
    public String getDecription() {
        return txtDecription.getText().toString();
    }

    @Override
    public void showSelectGenderDialog() {
        View popupView = getLayoutInflater().inflate(R.layout.dialog_picker_1, null);
        final PopupWindow popWinGender =new PopupWindow(popupView,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,true);
        popWinGender.setTouchable(true);
        popWinGender.setOutsideTouchable(true);
        // A background drawable is set, even one with no bitmap, because PopupWindow needs one for
        // outside touches to dismiss it.
        popWinGender.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));

        final NumberPicker picker = (NumberPicker)popupView.findViewById(R.id.numberPicker);
        // Blocking descendant focus stops the picker's internal text field from taking focus and
        // opening the keyboard.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Displayed values map positions 0 and 1 to the male and female labels, so the range set
        // next must match arrayGender's length.
        picker.setDisplayedValues(arrayGender);
        picker.setMinValue(0);
        picker.setMaxValue(arrayGender.length - 1);

        Button btnCancel = (Button) popupView.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                popWinGender.dismiss();
            }
        });
        Button btnCommit = (Button) popupView.findViewById(R.id.btnCommit);
        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Commit copies the selected label into the gender field; Cancel or an outside
                // touch dismisses without changing it.
                int index = picker.getValue();
                txtGender.setText(arrayGender[index]);
                popWinGender.dismiss();
            }
        });
        // Set after min and max so the preselected index lies in the picker's range; the current
        // gender text decides the starting position.
        picker.setValue(DialogUtil.getValueIndex(txtGender.getText().toString(), arrayGender));
        // Anchored to the root view viewMain at the bottom; the popup's own layout fills the
        // screen.
        popWinGender.showAtLocation((View) findViewById(R.id.viewMain), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void showSelectCategoryDialog() {
        View popupView = getLayoutInflater().inflate(R.layout.dialog_picker_worktype, null);
        final PopupWindow popWinWorkType =new PopupWindow(popupView,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,true);
        popWinWorkType.setTouchable(true);
        popWinWorkType.setOutsideTouchable(true);
        popWinWorkType.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));

        final CheckBox checkBoxType1 = (CheckBox)popupView.findViewById(R.id.checkBoxType1);
        final CheckBox checkBoxType2 = (CheckBox)popupView.findViewById(R.id.checkBoxType2);
        final CheckBox checkBoxType3 = (CheckBox)popupView.findViewById(R.id.checkBoxType3);
        final CheckBox checkBoxType4 = (CheckBox)popupView.findViewById(R.id.checkBoxType4);
        final CheckBox checkBoxType5 = (CheckBox)popupView.findViewById(R.id.checkBoxType5);

        Button btnCancel = (Button) popupView.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                popWinWorkType.dismiss();
            }
        });
        Button btnCommit = (Button) popupView.findViewById(R.id.btnCommit);
        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Labels are appended in checkbox order 1 to 5, with a comma only once the buffer
                // is non-empty. For example, boxes 2 and 4 checked gives "work_type2,work_type4"
                // as labels. No boxes checked writes an empty string and clears the field.
                StringBuffer sb = new StringBuffer();
                if(checkBoxType1.isChecked()){
                    sb.append(getString(R.string.work_type1));
                }
                if(checkBoxType2.isChecked()){
                    if(sb.length() == 0){
                        sb.append(getString(R.string.work_type2));
                    }else{
                        sb.append(",").append(getString(R.string.work_type2));
                    }
                }
                if(checkBoxType3.isChecked()){
                    if(sb.length() == 0){
                        sb.append(getString(R.string.work_type3));
                    }else{
                        sb.append(",").append(getString(R.string.work_type3));
                    }
                }
                if(checkBoxType4.isChecked()){
                    if(sb.length() == 0){
                        sb.append(getString(R.string.work_type4));
                    }else{
                        sb.append(",").append(getString(R.string.work_type4));
                    }
                }
                if(checkBoxType5.isChecked()){
                    if(sb.length() == 0){
                        sb.append(getString(R.string.work_type5));
                    }else{
                        sb.append(",").append(getString(R.string.work_type5));
                    }
                }
                txtCategory.setText(sb.toString());
                popWinWorkType.dismiss();
            }
        });
        // Checkboxes are restored by substring match on the current text, so a label that appears
        // inside another label's text also gets its box checked.
        String workTypeStr = txtCategory.getText().toString();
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
        popWinWorkType.showAtLocation((View) findViewById(R.id.viewMain), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void showSelectPeriodDialog() {
        View popupView = getLayoutInflater().inflate(R.layout.dialog_picker_1, null);
        final PopupWindow popWinWorkYears =new PopupWindow(popupView,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,true);
        popWinWorkYears.setTouchable(true);
        popWinWorkYears.setOutsideTouchable(true);
        popWinWorkYears.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));

        final NumberPicker picker = (NumberPicker)popupView.findViewById(R.id.numberPicker);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setDisplayedValues(arrayWorkYears);
        picker.setMinValue(0);
        picker.setMaxValue(arrayWorkYears.length - 1);

        Button btnCancel = (Button) popupView.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                popWinWorkYears.dismiss();
            }
        });
        Button btnCommit = (Button) popupView.findViewById(R.id.btnCommit);
        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The picker position is turned back into its label, so position 2 stores "3" in
                // the period field.
                int index = picker.getValue();
                txtPeriod.setText(arrayWorkYears[index]);
                popWinWorkYears.dismiss();
            }
        });
        // Preselects the current period text's position, or whatever index DialogUtil returns when
        // the field is still empty.
        picker.setValue(DialogUtil.getValueIndex(txtPeriod.getText().toString(),arrayWorkYears));
        popWinWorkYears.showAtLocation((View) findViewById(R.id.viewMain), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void showProgressDialog() {
        if(dialogProgress == null){
            dialogProgress = DialogUtil.showProgressDialog(this, getString(R.string.loading));
        } else {
            dialogProgress.show();
        }
    }

    @Override
    public void dismissProgressDialog() {
        // Only hides the dialog; the field keeps the instance so showProgressDialog can reuse it.
        DialogUtil.dismissDialog(dialogProgress);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode==1200 && data != null && data.getExtras() != null) {
            data.getExtras();

            rtStr=data.getExtras().getString("category");
            Log.d("111",""+rtStr);

            // A null or empty category leaves the current field text unchanged.
            if(rtStr != null && !rtStr.isEmpty()){
                txtCategory.setText(rtStr);
            }

            // The toast shows the returned value even when it is null, because string
            // concatenation turns it into "null".
            Toast.makeText(getApplicationContext(),""+rtStr,Toast.LENGTH_LONG).show();
        }
    }

}
