/*
 * Shows one artisan's profile and the reviews of that artisan. The artisan comes from the
 * launching Intent under "KEY_ARTISAN". onCreate finds the views and then builds an
 * ArtisanDetailPresenter, which receives this activity and can fill the screen through the
 * IArtisanDetailView setters, getters and progress-dialog methods below. Clicks on back, portrait,
 * order and contact are routed by view id to the presenter. Finally the stored unionid is checked
 * to decide whether to open the phone-binding screen or the artisan application screen. A receiver
 * answers "finish" by closing the screen and "success" by repeating the artisan check.
 */
package com.valretec.artisan1.main.activity.artisan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IActivity;
import com.valretec.artisan1.main.activity.artisan.view.IArtisanDetailView;
import com.valretec.artisan1.main.activity.customer.ApplyArtisanActivity;
import com.valretec.artisan1.main.adapter.AssessmentAdapter;
import com.valretec.artisan1.main.been.Artisan;
import com.valretec.artisan1.main.been.Assessment;
import com.valretec.artisan1.main.been.Customer;
import com.valretec.artisan1.main.database.MySharePreference;
import com.valretec.artisan1.main.model.AccountModel;
import com.valretec.artisan1.main.presenter.artisan.ArtisanDetailPresenter;
import com.valretec.artisan1.main.util.DialogUtil;
import com.valretec.artisan1.main.util.SystemBarTintManagerUtil;

import java.util.List;

public class ArtisanDetailActivity extends Activity implements IActivity, IArtisanDetailView {
    private TextView txtTitle = null;
    private ImageView imgPortrait = null;
    private RatingBar ratingBar = null;
    private TextView txtName;
    private TextView txtArtisanCode;
    private TextView txtCategory;
    private TextView txtPrice;
    private TextView txtServiceTimes;
    private TextView txtWorkYears;
    private TextView txtCertification;
    private TextView txtJGAddress;
    private TextView txtXJAddress;
    private TextView txtIntroduction;
    private TextView txtSex = null;
    private TextView txtBad = null;
    private TextView txtLine1 = null;
    private TextView txtLine2 = null;
    private TextView txtGood;
    private TextView txtPeriod = null;

    private TextView Tv_Technology_type_one = null;
    private TextView Tv_Technology_type_two = null;
    private TextView Tv_Technology_type_three = null;
    private ListView listView = null;
    private View btnArtisanContact;
    private TextView txtAge = null;

    private ProgressDialog dialogProgress = null;
    private ArtisanDetailPresenter artisanDetailPresenter = null;
    /**
     * Comes from the Intent extra and stays null when that extra is absent; it is still handed to
     * setArtisanInformation and actionClickPortrait in that case.
     */
    private Artisan artisan = null;
    private List<Assessment> assessmentList = null;
    private AssessmentAdapter assessmentAdapter = null;

    /**
     * The receiver and the three fields below are filled by isPhone during onCreate, then reused
     * by the receiver's "success" branch.
     */
    private MyBroadcastReceiver mBroadCastReceiver = null;
    private String unionid = null;
    private AccountModel accountModel = null;

    private MySharePreference mySharePreference = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artisan_detail);
        // initView must run before initData, because initData uses listView and btnArtisanContact.
        // After that, the status bar tint, receiver registration and isPhone run in that order,
        // and isPhone may start another activity on top of this one.
        initView();
        initData();
        //状态栏变色
        SystemBarTintManagerUtil systemBarTintManagerUtil = new SystemBarTintManagerUtil(this);
        systemBarTintManagerUtil.setSystemBarTin();
        //广播设置
        mRegisterReceiver();
        //手机号设置
        isPhone();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // dialogProgress is still null here if showProgressDialog was never called.
        dismissProgressDialog();
    }

    @Override
    public void initView() {
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        Button btnBack = (Button) findViewById(R.id.btnBack);
        // A single shared listener serves the back, portrait, order and contact buttons and tells
        // them apart by view id.
        btnBack.setOnClickListener(myOnClickListener);
        imgPortrait = (ImageView) findViewById(R.id.imgPortrait);
        imgPortrait.setOnClickListener(myOnClickListener);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);

        txtName = (TextView) findViewById(R.id.txtName);
        txtArtisanCode = (TextView) findViewById(R.id.txtArtisanCode);
        txtCategory = (TextView) findViewById(R.id.txtCategory);
        txtPrice = (TextView) findViewById(R.id.txtPrice);
        txtServiceTimes = (TextView) findViewById(R.id.txtServiceTimes);
        txtWorkYears = (TextView) findViewById(R.id.txtWorkYears);
        txtCertification = (TextView) findViewById(R.id.txtCertification);
        txtJGAddress = (TextView) findViewById(R.id.txtJGAddress);
        txtXJAddress = (TextView) findViewById(R.id.txtXJAddress);
        txtIntroduction = (TextView) findViewById(R.id.txtIntroduction);
        listView = (ListView) findViewById(R.id.listView);

        Button btnArtisanOrder = (Button) findViewById(R.id.btnArtisanOrder);
        btnArtisanOrder.setOnClickListener(myOnClickListener);

        // Kept as a field because initData may hide it once the artisan data is known.
        btnArtisanContact = findViewById(R.id.btnArtisanContact);
        btnArtisanContact.setOnClickListener(myOnClickListener);

        Tv_Technology_type_one = (TextView) findViewById(R.id.Tv_Technology_type_one);
        Tv_Technology_type_two = (TextView) findViewById(R.id.Tv_Technology_type_two);
        Tv_Technology_type_three = (TextView) findViewById(R.id.Tv_Technology_type_three);

        txtLine1 = (TextView) findViewById(R.id.txtLine1);
        txtLine2 = (TextView) findViewById(R.id.txtLine2);

        txtSex = (TextView) findViewById(R.id.txtSex);
        txtPeriod = (TextView) findViewById(R.id.txtPeriod);
        txtAge = (TextView) findViewById(R.id.txtAge);

        txtGood = (TextView) findViewById(R.id.txtGood);
        txtBad = (TextView) findViewById(R.id.txtBad);
    }

    @Override
    public void initData() {
        artisan = (Artisan) getIntent().getSerializableExtra("KEY_ARTISAN");
        assessmentAdapter = new AssessmentAdapter(getApplicationContext());
        listView.setAdapter(assessmentAdapter);
        artisanDetailPresenter = new ArtisanDetailPresenter(this, this);
        artisanDetailPresenter.setTitle();
        // Runs even when artisan is null. The two server queries below are skipped in that case,
        // so the review list stays empty.
        artisanDetailPresenter.setArtisanInformation(artisan);
        if (artisan != null) {
            // The detail query and the review query are both keyed by the artisan's customer id,
            // not by an artisan-specific id.
            artisanDetailPresenter.queryArtisanDetail(artisan.getCustomerId());
            artisanDetailPresenter.getArtisanAssessment(artisan.getCustomerId());
        }

        //已可查看手机号时隐藏联系按钮
        if (artisan != null && artisan.getIsSeePhone()) {
            // GONE removes the contact button from the layout entirely, so the remaining buttons
            // take its space.
            btnArtisanContact.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTitle(String title) {
        txtTitle.setText(title);
    }

    @Override
    public ImageView getPortrait() {
        return imgPortrait;
    }

    @Override
    public void setRatingBar(int rating) {
        ratingBar.setRating(rating);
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
    public void setArtisanCode(String artisanCode) {
        txtArtisanCode.setText(artisanCode);
    }

    @Override
    public String getArtisanCode() {
        return txtArtisanCode.getText().toString();
    }

    @Override
    public void setCategory(String category) {
        // category must not be null, because isEmpty is called on it. A comma-separated value
        // fills up to three type views, in order. The separators txtLine1 and txtLine2 appear only
        // with the second and third entries. For example, "A,B,C,D" shows A, B and C, while D
        // appears only in txtCategory. These branches only turn visibility on and never back off.
        if (!category.isEmpty()) {
            String[] categoryList = category.split(",");
            if (categoryList.length > 0 && categoryList[0] != null) {
                Tv_Technology_type_one.setVisibility(View.VISIBLE);
                Tv_Technology_type_one.setText(categoryList[0]);
            }
            if (categoryList.length > 1 && categoryList[1] != null) {
                txtLine1.setVisibility(View.VISIBLE);
                Tv_Technology_type_two.setVisibility(View.VISIBLE);
                Tv_Technology_type_two.setText(categoryList[1]);
            }
            if (categoryList.length > 2 && categoryList[2] != null) {
                txtLine2.setVisibility(View.VISIBLE);
                Tv_Technology_type_three.setVisibility(View.VISIBLE);
                Tv_Technology_type_three.setText(categoryList[2]);
            }
        }

        // The full unsplit string is stored here as well, and getCategory reads it back.
        txtCategory.setText(category);
    }

    @Override
    public String getCategory() {
        return txtCategory.getText().toString();
    }

    @Override
    public void setPrice(String price) {
        txtPrice.setText(price);
    }

    @Override
    public String getPrice() {
        return txtPrice.getText().toString();
    }

    @Override
    public void setServiceTimes(int serviceTimes) {
        // The count gets a unit suffix, so 12 becomes "12次". getServiceTimes therefore returns the
        // suffixed text, not the bare number. The two setters below follow the same pattern.
        txtServiceTimes.setText(new StringBuffer().append(serviceTimes).append("次").toString());
    }

    @Override
    public String getServiceTimes() {
        return txtServiceTimes.getText().toString();
    }

    @Override
    public void setWorkYears(int workYears) {
        txtWorkYears.setText(new StringBuffer().append(workYears).append("年").toString());
    }

    @Override
    public String getWorkYears() {
        return txtWorkYears.getText().toString();
    }

    @Override
    public void setCertification(int certification) {
        txtCertification.setText(new StringBuffer().append(certification).append("份").toString());
    }

    @Override
    public String getCertification() {
        return txtCertification.getText().toString();
    }

    @Override
    public void setJGAddress(String jgAddress) {
        txtJGAddress.setText(jgAddress);
    }

    @Override
    public String getJGAddress() {
        return txtJGAddress.getText().toString();
    }

    @Override
    public void setXJAddress(String xjAddress) {
        txtXJAddress.setText(xjAddress);
    }

    @Override
    public String geXJAddress() {
        return txtXJAddress.getText().toString();
    }

    @Override
    public void setIntroduction(String introduction) {
        txtIntroduction.setText(introduction);
    }

    @Override
    public String getIntroduction() {
        return txtIntroduction.getText().toString();
    }

    @Override
    public void setItemList(List itemList) {
        // Keeps the same list reference that the adapter receives. notifyDataSetChanged then makes
        // listView redraw its rows from that list.
        assessmentList = itemList;
        assessmentAdapter.setItemList(assessmentList);
        assessmentAdapter.notifyDataSetChanged();
    }

    /**
     * As a field initializer, this runs when the activity object is constructed, before onCreate,
     * so it already exists when initView attaches it.
     */
    private View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btnBack:
                    artisanDetailPresenter.goBack();
                    break;
                case R.id.imgPortrait://查看大头像
                    // Passes the field from the Intent, which may be null.
                    artisanDetailPresenter.actionClickPortrait(artisan);
                    break;
                case R.id.btnArtisanOrder:
                    artisanDetailPresenter.actionClickArtisanOrder();
                    break;
                case R.id.btnArtisanContact:
                    artisanDetailPresenter.actionClickArtisanContact();
                    break;
            }
        }
    };

    @Override
    public void showProgressDialog() {
        // The first call creates the dialog through DialogUtil and keeps it. Later calls re-show
        // the same instance instead of creating a new one.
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

    // 设置详细界面的一些数据展示
    @Override
    public void setSex(String src) {
        txtSex.setText(src);

    }

    @Override
    public void setAge(String src) {
        txtAge.setText(src);
    }

    @Override
    public void setPeriod(String src) {
        txtPeriod.setText(src);
    }

    @Override
    public void setGood(String src) {
        txtGood.setText(src);
    }

    @Override
    public void setBad(String src) {
        txtBad.setText(src);
    }

    //广播的 注册和实现
    private void mRegisterReceiver() {
        // One receiver instance is registered for both action names and branches on the action in
        // onReceive.
        mBroadCastReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("finish");
        intentFilter.addAction("success");
        registerReceiver(mBroadCastReceiver, intentFilter);
    }

    class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The two checks are independent, so an intent is tested against both action names.
            if (intent.getAction().equals("finish")) {
                ArtisanDetailActivity.this.finish();
            }
            if (intent.getAction().equals("success")) {
                Toast.makeText(ArtisanDetailActivity.this, "绑定成功,请完善用户资料", Toast.LENGTH_LONG).show();

                // accountModel is created in isPhone only when unionid is non-blank, so it can
                // still be null here. unionid is re-read only if it is null.
                if (mySharePreference == null) {
                    mySharePreference = new MySharePreference(ArtisanDetailActivity.this);
                }
                if (unionid == null) {
                    unionid = mySharePreference.getUnionid();
                }
                if (accountModel == null) {
                    accountModel = new AccountModel();
                }
                // This local artisan shadows the field, so the artisan shown on screen is
                // unchanged. The application screen opens only when no artisan record exists for
                // the unionid.
                Artisan artisan = accountModel.queryWxArtisan(unionid);

                if (artisan == null) {

                    Intent intent1 = new Intent(ArtisanDetailActivity.this, ApplyArtisanActivity.class);
                    startActivity(intent1);
                }
            }
        }
    }

    //手机号的 注册和实现
    private void isPhone() {
        // A null or blank unionid skips every check, and no screen is opened. Otherwise queryWXId
        // must return a Customer, because getPhone is called on the result without a null check.
        mySharePreference = new MySharePreference(this);
        unionid = mySharePreference.getUnionid();
        if (unionid != null && !unionid.trim().isEmpty()) {
            //查询绑定的手机号 若无 则跳到绑定手机号
            accountModel = new AccountModel();
            Customer tempCustomer = accountModel.queryWXId(unionid);
            // There are three outcomes: a null phone or the literal "无" opens
            // BindingPhoneActivity; any other phone leads to the artisan lookup, which opens
            // ApplyArtisanActivity only when no artisan record exists.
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
                //未有账号
                Intent intent = new Intent(this, BindingPhoneActivity.class);
                startActivity(intent);
            }
        }
    }
}
