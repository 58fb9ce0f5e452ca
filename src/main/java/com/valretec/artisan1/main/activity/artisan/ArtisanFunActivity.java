/*
 * Runs an artisan's sign-in screen. It has a sign button with a status text and image, a
 * lucky-artisan panel showing name, money and lucky number, and tiles that open related sections
 * or dial a service hotline. initData creates ArtisanFunPresenter, passes null for the lucky data
 * and the sign status, then starts the sign-status and today's-lucky queries; the presenter can
 * fill the screen through the IArtisanFunView methods here. onCreate then registers a receiver for
 * "finish" and "success" and runs the unionid account check. onDestroy dismisses the dialog and
 * unregisters the receiver.
 */
package com.valretec.artisan1.main.activity.artisan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IActivity;
import com.valretec.artisan1.main.activity.artisan.view.IArtisanFunView;
import com.valretec.artisan1.main.activity.customer.ApplyArtisanActivity;
import com.valretec.artisan1.main.been.Artisan;
import com.valretec.artisan1.main.been.Customer;
import com.valretec.artisan1.main.database.MySharePreference;
import com.valretec.artisan1.main.model.AccountModel;
import com.valretec.artisan1.main.presenter.artisan.ArtisanFunPresenter;
import com.valretec.artisan1.main.util.CallUtil;
import com.valretec.artisan1.main.util.DialogUtil;
import com.valretec.artisan1.main.util.SystemBarTintManagerUtil;

public class ArtisanFunActivity extends Activity implements IActivity, IArtisanFunView {
    private TextView txtTitle = null;
    private ImageView imgSignStatus = null;
    private ImageButton btnSign = null;
    private ImageView imgBG = null;
    private View viewLuckyData = null;
    private TextView txtLuckyArtisan;
    private TextView txtLuckyMoney = null;
    private TextView txtLuckyNum = null;
    private TextView txtSignStatus;

    private ProgressDialog dialogProgress = null;
    private ArtisanFunPresenter presenterArtisanFun = null;

    //广播设置
    private MyBroadcastReceiver mBroadCastReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artisan_fun);
        // initView must run first so that the view fields are set before initData hands this
        // activity to the presenter.
        initView();
        initData();

        //广播设置
        mRegisterReceiver();
        //手机设置
        isPhone();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
        // This matches the single registerReceiver call made in onCreate through
        // mRegisterReceiver.
        unregisterReceiver(mBroadCastReceiver);
    }

    @Override
    public void initView() {
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        Button btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(myOnClickListener);
        btnSign = (ImageButton) findViewById(R.id.btnSign);
        btnSign.setOnClickListener(myOnClickListener);
        imgBG = (ImageView) findViewById(R.id.imgBG);

        txtLuckyArtisan = (TextView) findViewById(R.id.txtLuckyArtisan);
        txtLuckyMoney = (TextView) findViewById(R.id.txtLuckyMoney);
        viewLuckyData = findViewById(R.id.viewLuckyData);
        txtLuckyNum = (TextView) findViewById(R.id.txtLuckyNum);
        txtSignStatus = (TextView) findViewById(R.id.txtSignStatus);
        imgSignStatus = (ImageView) findViewById(R.id.imgSignStatus);

        View viewTechnicalExchange = findViewById(R.id.viewTechnicalExchange);
        viewTechnicalExchange.setOnClickListener(myOnClickListener);
        View viewNearArtisan = findViewById(R.id.viewNearArtisan);
        viewNearArtisan.setOnClickListener(myOnClickListener);
        View viewTechnicalTraining = findViewById(R.id.viewTechnicalTraining);
        viewTechnicalTraining.setOnClickListener(myOnClickListener);
        // The local named viewForHelp is the viewForProtect view, and its click goes to
        // goToForProtect.
        View viewForHelp = findViewById(R.id.viewForProtect);
        viewForHelp.setOnClickListener(myOnClickListener);
        View viewHotline = findViewById(R.id.viewHotline);
        viewHotline.setOnClickListener(myOnClickListener);
    }

    @Override
    public void initData() {
        presenterArtisanFun = new ArtisanFunPresenter(this, this);
        presenterArtisanFun.setTitle();
        // The null arguments are passed before the two queries start, so the initial state is set
        // before any query result arrives.
        presenterArtisanFun.setLuckyArtisanData(null);
        presenterArtisanFun.setSignStatus(null);
        presenterArtisanFun.querySignStatus();
        presenterArtisanFun.queryLuckToday();
        SystemBarTintManagerUtil systemBarTintManagerUtil = new SystemBarTintManagerUtil(this);
        systemBarTintManagerUtil.setSystemBarTin();
    }

    @Override
    public ImageView getImg() {
        // Always returns null, so callers of getImg must not dereference the result.
        return null;
    }

    @Override
    public void setTitle(String title) {
        txtTitle.setText(title);
    }

    /**
     * Holds the sign button text only in memory. btnSign is an ImageButton, and setSignBtnTxt
     * changes no view. The value starts as "" but becomes null if null is passed in, and then
     * toString in the getter throws.
     */
    private String xtxbtnSign = "";

    @Override
    public void setSignBtnTxt(String btnStr) {
        xtxbtnSign = btnStr;
    }

    @Override
    public String getSignBtnTxt() {
        return xtxbtnSign.toString();
    }

    @Override
    public ImageView getImageBG() {
        return imgBG;
    }


    @Override
    public void showLuckyArtisanData() {
        // VISIBLE and GONE toggle the whole lucky-data panel. GONE also frees its layout space.
        viewLuckyData.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLuckyArtisanData() {
        viewLuckyData.setVisibility(View.GONE);
    }

    @Override
    public void setLuckyArtisan(String name) {
        // StringBuffer appends a null name as the text "null".
        txtLuckyArtisan.setText(new StringBuffer().append("恭喜用户").append(name).append("成为今天幸运工匠").toString());
    }

    @Override
    public void setSignBtnVisibility(Boolean btnVisibility) {
        // true shows the button, and false removes it (GONE). A null Boolean throws when it is unboxed.
        btnSign.setVisibility(btnVisibility == true ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setLuckyMoney(double money) {
        // The double is appended in Java's default format, so 5 yuan shows as "5.0" and 2.5 shows
        // as "2.5".
        txtLuckyMoney.setText(new StringBuffer().append("获得").append(money).append("元现金").toString());
    }

    @Override
    public void setSignStatus(String statusStr) {
        txtSignStatus.setText(statusStr);
    }

    @Override
    public ImageView getSignStatusImg() {
        return imgSignStatus;
    }

    @Override
    public void setLuckyNum(String luckyNum) {
        // TextUtils.isEmpty is true for both null and "", so either one clears the text and hides
        // the view. Any other value gets the message prefix and is shown.
        if (TextUtils.isEmpty(luckyNum)) {
            txtLuckyNum.setText("");
            txtLuckyNum.setVisibility(View.GONE);
        } else {
            txtLuckyNum.setText(new StringBuffer().append("这签到的姿势我给满分！你的幸运号 ").append(luckyNum).toString());
            txtLuckyNum.setVisibility(View.VISIBLE);
        }
    }

    private View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnBack:
                    presenterArtisanFun.goBack();
                    break;
                case R.id.btnSign:
                    presenterArtisanFun.signIn();
                    break;
                case R.id.viewNearArtisan:
                    presenterArtisanFun.goToNearArtisan();
                    break;
                case R.id.viewTechnicalExchange:
                    presenterArtisanFun.goToTechnicalExchange();
                    break;
                case R.id.viewTechnicalTraining:
                    presenterArtisanFun.goToTechnicalTraining();
                    break;
                case R.id.viewForProtect:
                    presenterArtisanFun.goToForProtect();
                    break;
                case R.id.viewHotline:
                    // The hotline tile bypasses the presenter and dials the number held in the
                    // service_contact_num string resource.
                    CallUtil.call(ArtisanFunActivity.this, getString(R.string.service_contact_num));
                    break;
            }
        }
    };

    @Override
    public void showProgressDialog() {
        // Lazily creates the dialog once and then re-shows the same instance, so repeated loads do
        // not stack dialogs.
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

    private void mRegisterReceiver() {
        mBroadCastReceiver = new ArtisanFunActivity.MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("finish");
        intentFilter.addAction("success");
        registerReceiver(mBroadCastReceiver, intentFilter);
    }

    /**
     * The same account check runs here, but with locals instead of fields, since this receiver
     * does not reuse them. A blank unionid skips it, and queryWXId must return a non-null
     * Customer.
     */
    private void isPhone() {
        MySharePreference mySharePreference = new MySharePreference(this);
        String unionid = mySharePreference.getUnionid();
        if (unionid != null && !unionid.trim().isEmpty()) {
            AccountModel accountModel = new AccountModel();
            Customer tempCustomer = accountModel.queryWXId(unionid);
            // A null phone or the literal "无" leads to BindingPhoneActivity. Any other phone leads
            // to ApplyArtisanActivity only when queryWxArtisan finds no artisan.
            if (tempCustomer.getPhone() != null) {
                //已有账号,需要绑定手机号
                if (tempCustomer.getPhone().equals("无")) {
                    Intent intent = new Intent(this, BindingPhoneActivity.class);
                    startActivity(intent);
                } else {
                    //首先查询是否为师傅,不是就去注册成为师傅
                    Artisan artisan = accountModel.queryWxArtisan(unionid);
                    if (artisan == null) {
                        // 申请成为师傅
                        Intent intent = new Intent(this, ApplyArtisanActivity.class);
                        startActivity(intent);
                    }
                }
            } else {
                //未有账号,去绑定手机号
                Intent intent = new Intent(this, BindingPhoneActivity.class);
                startActivity(intent);
            }
        }
    }

    class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // "finish" closes this screen. "success" only shows a toast here and does not repeat
            // the artisan lookup.
            if (intent.getAction().equals("finish")) {
                ArtisanFunActivity.this.finish();
            }
            if (intent.getAction().equals("success")) {
                Toast.makeText(ArtisanFunActivity.this, "绑定成功", Toast.LENGTH_LONG).show();
            }
        }
    }
}
