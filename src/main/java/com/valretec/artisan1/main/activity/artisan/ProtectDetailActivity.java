/*
 * Shows the detailed reason and expected result of one complaint passed in the launching intent as
 * a serialized Protect under "KEY_PROTECT". initData creates ProtectDetailPresenter and, only when
 * that extra is present, asks it to query the complaint by its id. The presenter fills the screen
 * through setReason and setResult. Only the back button has a handled click; the progress dialog
 * is created lazily and dismissed when the activity is destroyed.
 */
package com.valretec.artisan1.main.activity.artisan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IActivity;
import com.valretec.artisan1.main.activity.artisan.view.IProtectDetailView;
import com.valretec.artisan1.main.been.Protect;
import com.valretec.artisan1.main.presenter.artisan.ProtectDetailPresenter;
import com.valretec.artisan1.main.util.DialogUtil;
import com.valretec.artisan1.main.util.SystemBarTintManagerUtil;

public class ProtectDetailActivity extends Activity implements IActivity, IProtectDetailView{

    /**
     * 标题
     */
    private TextView txtTitle = null;

    /**
     * 详细原因
     */
    private TextView txtDetailReason;

    /**
     * 期望结果
     */
    private TextView txtWantResult = null;

    /**
     * 提示
     */
    private ProgressDialog dialogProgress = null;

    /**
     * 客诉业务层
     */
    private ProtectDetailPresenter protectDetailPresenter = null;

    /**
     * 客诉
     */
    private Protect protect = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protect_detail);

        // initView runs first so the text views exist before the presenter can write the queried
        // reason and result into them.
        initView();

        initData();

        //系统栏
        SystemBarTintManagerUtil systemBarTintManagerUtil = new SystemBarTintManagerUtil(this);
        systemBarTintManagerUtil.setSystemBarTin();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // Dismissing here keeps the progress dialog from outliving the activity's window.
        dismissProgressDialog();
    }

    @Override
    public void initView() {

        //标题
        txtTitle = (TextView)findViewById(R.id.txtTitle);

        Button btn = (Button)findViewById(R.id.btnBack);
        btn.setOnClickListener(myOnClickListener);

        txtDetailReason = (TextView)findViewById(R.id.txtDetailReason);

        txtWantResult = (TextView)findViewById(R.id.txtWantResult);

        Button btnRelate = (Button)findViewById(R.id.btnRelateCase);
        btnRelate.setOnClickListener(myOnClickListener);
    }

    @Override
    public void initData() {

        // getSerializableExtra returns null when the intent carries no "KEY_PROTECT" entry, hence
        // the check below.
        protect = (Protect)getIntent().getSerializableExtra("KEY_PROTECT");

        protectDetailPresenter = new ProtectDetailPresenter(this,this);

        // Without a Protect there is no id to query, so the screen keeps its layout defaults.
        if (protect != null){

            // Only the id is passed; the shown fields come from the presenter's query result, not
            // from the Protect received in the intent.
            protectDetailPresenter.queryProtect(protect.getId());
        }
    }

    /**
     * 标题
     * @param title
     */
    public void setTitle(String title){

        txtTitle.setText(title);
    }

    /**
     * 详细原因
     * @param reason
     */
    @Override
    public void setReason(String reason) {

        txtDetailReason.setText(reason);
    }

    /**
     * 期望结果
     * @param result
     */
    @Override
    public void setResult(String result) {

        txtWantResult.setText(result);
    }

    /**
     * 提示框
     */
    public void showProgressDialog(){

        // The dialog is built on first use and shown again on later calls instead of stacking new
        // dialogs.
        if (dialogProgress == null){

            dialogProgress = DialogUtil.showProgressDialog(this,getString(R.string.loading));
        }
        else{

            dialogProgress.show();
        }
    }

    /**
     * 关闭提示框
     */
    public void dismissProgressDialog(){

        DialogUtil.dismissDialog(dialogProgress);
    }

    //=====事件=====

    /**
     * 单击监听
     */
    private View.OnClickListener myOnClickListener  = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Only the back button has a case; clicks from any other view using this listener fall
            // through to default and do nothing.
            switch (v.getId()){

                case R.id.btnBack:

                    protectDetailPresenter.goBack();
                    break;

                default:
                    break;
            }
        }
    };
}
