/*
 * Shows a screen where the user picks one of seven training categories with radio buttons and
 * submits that choice through TechnicalTrainingPresenter, which also supplies the title and
 * handles going back. Checking a button stores its category number in categoryId. The submit
 * button hands that number to the presenter, which can also read it through getCategoryId. A
 * progress dialog is shown and hidden when the presenter asks, and it is dismissed when the
 * activity is destroyed.
 */
package com.valretec.artisan1.main.activity.artisan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IActivity;
import com.valretec.artisan1.main.activity.artisan.view.ITechnicalTrainingView;
import com.valretec.artisan1.main.presenter.artisan.TechnicalTrainingPresenter;
import com.valretec.artisan1.main.util.DialogUtil;
import com.valretec.artisan1.main.util.RadioBtnUtil;
import com.valretec.artisan1.main.util.SystemBarTintManagerUtil;

import java.util.ArrayList;
import java.util.List;

public class TechnicalTrainingActivity extends Activity implements IActivity,ITechnicalTrainingView {
    private TextView txtTitle=null;
    private RadioButton btnType0=null;
    private RadioButton btnType1;
    private RadioButton btnType2;
    private RadioButton btnType3;
    private RadioButton btnType4;
    private RadioButton btnType5;
    private RadioButton btnType6;
    private ProgressDialog dialogProgress=null;
    private TechnicalTrainingPresenter technicalTrainingPresenter=null;
    private List<RadioButton> radioList=null;
    /**
     * Category number of the checked button: 1 to 6 for btnType1 to btnType6, and 7 for btnType0.
     * Only the check listener sets it, and initData first sets it to 1.
     */
    private int categoryId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_technical_training);
        // initView must run before initData, because initData puts the bound buttons into
        // radioList and checks btnType1, which fires the listener on those buttons.
        initView();
        initData();
        SystemBarTintManagerUtil systemBarTintManagerUtil=new SystemBarTintManagerUtil(this);
        systemBarTintManagerUtil.setSystemBarTin();

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
    }
    public void initView(){
        txtTitle=(TextView)findViewById(R.id.txtTitle);
        Button btnBack=(Button)findViewById(R.id.btnBack);
        btnBack.setOnClickListener(myOnClickListener);
        btnType1=(RadioButton)findViewById(R.id.btnType1);
        // Every type button gets the same listener, which tells the buttons apart by view id.
        btnType1.setOnCheckedChangeListener(myOnCheckChangeListener);
        btnType2=(RadioButton)findViewById(R.id.btnType2);
        btnType2.setOnCheckedChangeListener(myOnCheckChangeListener);
        btnType3=(RadioButton)findViewById(R.id.btnType3);
        btnType3.setOnCheckedChangeListener(myOnCheckChangeListener);
        btnType4=(RadioButton)findViewById(R.id.btnType4);
        btnType4.setOnCheckedChangeListener(myOnCheckChangeListener);
        btnType5=(RadioButton)findViewById(R.id.btnType5);
        btnType5.setOnCheckedChangeListener(myOnCheckChangeListener);
        btnType6=(RadioButton)findViewById(R.id.btnType6);
        btnType6.setOnCheckedChangeListener(myOnCheckChangeListener);
        btnType0=(RadioButton)findViewById(R.id.btnType0);
        btnType0.setOnCheckedChangeListener(myOnCheckChangeListener);
        Button btnSubmit=(Button)findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(myOnClickListener);
    }
    public void initData(){
        //初始化RadioButton
        radioList =new ArrayList<>();
        // The list holds all seven buttons and is passed to RadioBtnUtil.setRadioCheck on every
        // check. It must be filled before the setChecked call below, because that call triggers
        // the listener.
        radioList.add(btnType0);
        radioList.add(btnType1);
        radioList.add(btnType2);
        radioList.add(btnType3);
        radioList.add(btnType4);
        radioList.add(btnType5);
        radioList.add(btnType6);
        // The activity is both the context and the view given to the presenter.
        technicalTrainingPresenter=new TechnicalTrainingPresenter(this,this);
        technicalTrainingPresenter.setTitle();
        // Checking btnType1 here runs the listener, so categoryId starts as 1 and the default
        // selection takes the same path as a user tap.
        btnType1.setChecked(true);
    }

    @Override
    public void setTitle(String title) {
        txtTitle.setText(title);
    }

    @Override
    public int getCategoryId() {
        return categoryId;
    }

    @Override
    public void showProgressDialog() {
        // DialogUtil builds the dialog once with the uploading text, and later calls re-show that
        // same instance.
        if (dialogProgress==null){
            dialogProgress= DialogUtil.showProgressDialog(this,getString(R.string.uploading));
        }else {
            dialogProgress.show();
        }

    }

    @Override
    public void dismissProgressDialog() {
        // onDestroy also calls this, so a dialog still open when the activity closes is dismissed
        // with it.
        DialogUtil.dismissDialog(dialogProgress);
    }

    private View.OnClickListener myOnClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.btnBack:
                    technicalTrainingPresenter.goBack();
                    break;
                case R.id.btnSubmit:
                    // Submit sends whatever categoryId holds at that moment, so it sends 1 if the
                    // user taps no other button.
                    technicalTrainingPresenter.actionClickSubmit(categoryId);
                    break;
            }
        }
    };
    private CompoundButton.OnCheckedChangeListener myOnCheckChangeListener=new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()){
                case R.id.btnType1:
                    // Only checked events do anything and unchecked events are ignored, so
                    // categoryId follows the most recently checked button.
                    if (isChecked){
                        categoryId=1;
                        RadioBtnUtil.setRadioCheck(btnType1,radioList);
                    }
                    break;
                case R.id.btnType2:
                    if (isChecked){
                        categoryId=2;
                        RadioBtnUtil.setRadioCheck(btnType2,radioList);
                    }
                    break;
                case R.id.btnType3:
                    if (isChecked){
                        categoryId=3;
                        RadioBtnUtil.setRadioCheck(btnType3,radioList);
                    }
                    break;
                case R.id.btnType4:
                    if (isChecked){
                        categoryId=4;
                        RadioBtnUtil.setRadioCheck(btnType4,radioList);
                    }
                    break;
                case R.id.btnType5:
                    if (isChecked){
                        categoryId=5;
                        RadioBtnUtil.setRadioCheck(btnType5,radioList);
                    }
                    break;
                case R.id.btnType6:
                    if (isChecked){
                        categoryId=6;
                        RadioBtnUtil.setRadioCheck(btnType6,radioList);
                    }
                    break;
                case R.id.btnType0:
                    if (isChecked){
                        // btnType0 maps to category 7 rather than 0, so the stored numbers run
                        // from 1 to 7.
                        categoryId=7;
                        RadioBtnUtil.setRadioCheck(btnType0,radioList);
                    }
                    break;
            }
        }
    };
}
