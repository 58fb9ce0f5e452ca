/*
 * Lets the user write and submit a complaint with a title, detailed reason and expected result.
 * initData reads an optional Protect from the launching intent under "KEY_PROTECT" and creates
 * ProtectSubmitPresenter, which can prefill the complaint title from it and sets the screen title.
 * When submit is pressed, the presenter is asked to act, reading the typed values back through the
 * getters of IProtectSubmitView. A lazily created progress dialog labelled with the uploading
 * string covers the submission and is dismissed when the activity is destroyed.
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
import com.valretec.artisan1.main.activity.artisan.view.IProtectSubmitView;
import com.valretec.artisan1.main.been.Protect;
import com.valretec.artisan1.main.presenter.artisan.ProtectSubmitPresenter;
import com.valretec.artisan1.main.util.DialogUtil;
import com.valretec.artisan1.main.util.SystemBarTintManagerUtil;

public class ProtectSubmitActivity extends Activity implements IActivity,IProtectSubmitView{

    /**
     * 标题
     */
    private TextView txtTitle = null;

    /**
     * 客诉标题
     */
    private EditText txtProtectTitle;

    /**
     * 详细原因
     */
    private EditText txtDetailReason;

    /**
     * 期望结果
     */
    private EditText txtWantResult = null;

    /**
     * 客诉的原因
     */
    private Protect protect = null;

    /**
     * 提示
     */
    private ProgressDialog dialogProgress = null;

    /**
     * 客诉业务层
     */
    private ProtectSubmitPresenter protectSubmitPresenter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protect_submit);

        // The edit fields must be bound before initData, because the presenter writes the
        // prefilled complaint title into txtProtectTitle.
        initView();

        initData();

        //系统栏
        SystemBarTintManagerUtil systemBarTintManagerUtil = new SystemBarTintManagerUtil(this);
        systemBarTintManagerUtil.setSystemBarTin();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // Closing the dialog here avoids it remaining attached after the activity's window is
        // gone.
        dismissProgressDialog();
    }

    @Override
    public void initView() {

        //标题
        txtTitle = (TextView)findViewById(R.id.txtTitle);

        Button btnBack = (Button)findViewById(R.id.btnBack);
        btnBack.setOnClickListener(myOnClickListener);

        txtProtectTitle = (EditText)findViewById(R.id.txtProtectTitle);

        txtDetailReason = (EditText)findViewById(R.id.txtDetailReason);

        txtWantResult = (EditText)findViewById(R.id.txtWantResult);

        Button btnSubmit = (Button)findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(myOnClickListener);
    }

    @Override
    public void initData() {

        // Null when the intent has no "KEY_PROTECT" entry; the value is handed on to the presenter
        // unchanged.
        protect = (Protect)getIntent().getSerializableExtra("KEY_PROTECT");

        protectSubmitPresenter = new ProtectSubmitPresenter(this,this);
        //原因
        protectSubmitPresenter.setProtectTitle(protect);
        //标题
        protectSubmitPresenter.setTitle();
    }

    /**
     * 标题
     * @param title
     */
    @Override
    public void setTitle(String title) {

        txtTitle.setText(title);
    }

    /**
     * 客诉标题
     * @param protectTitle
     */
    @Override
    public void setProtectTitle(String protectTitle) {

        txtProtectTitle.setText(protectTitle);
    }

    /**
     * 客诉标题
     * @return
     */
    @Override
    public String getProtectTitle(){

        // Each call reads the current text of the field, so the presenter sees whatever the user
        // has typed at the moment of submit.
        return txtProtectTitle.getText().toString();
    }

    /**
     * 详细原因
     * @param reason
     */
    @Override
    public void setDetailReason(String reason) {

        txtDetailReason.setText(reason);
    }

    /**
     * 详细原因
     * @return
     */
    @Override
    public String getDetailReason(){

        return txtDetailReason.getText().toString();
    }

    /**
     * 期望结果
     * @param result
     */
    @Override
    public void setWantResult(String result) {

        txtWantResult.setText(result);
    }

    /**
     * 期望结果
     * @return
     */
    @Override
    public String getWantResult(){

        return txtWantResult.getText().toString();
    }

    /**
     * 提示框
     */
    public void showProgressDialog(){

        if (dialogProgress == null){

            // The uploading string is used here, unlike the loading text on the other screens,
            // since this dialog covers sending the complaint.
            dialogProgress = DialogUtil.showProgressDialog(this,getString(R.string.uploading));
        }
        else{

            dialogProgress.show();
        }
    }

    /**
     * 关闭提示框
     */
    public void dismissProgressDialog(){

        // Dismissal goes through DialogUtil with the field as is, so it is also reached when no
        // dialog was ever created.
        DialogUtil.dismissDialog(dialogProgress);
    }

    //=====事件=====

    /**
     * 单击监听
     */
    private View.OnClickListener myOnClickListener  = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()){

                case R.id.btnBack:

                    protectSubmitPresenter.goBack();
                    break;

                case R.id.btnSubmit:

                    // The activity does no validation itself; reading the fields and deciding what
                    // to send is left to the presenter.
                    protectSubmitPresenter.actionClickSubmit();
                    break;
            }
        }
    };
}
