/*
 * Shows one artisan, handed in through the launching intent, as a "lucky artisan" screen and acts
 * as the passive view for LuckyArtisanPresenter. onCreate inflates the layout and binds the
 * widgets in initView. Then initData reads the Serializable Artisan extra and asks the presenter
 * to fill the title, background and artisan fields through the ILuckyArtisanView setters. The
 * presenter gets the two ImageView widgets themselves through getImgBG and getPortrait. The text
 * getters read back whatever the setters last put on screen. The progress dialog is built lazily
 * and dismissed when the activity is destroyed.
 */
package com.valretec.artisan1.main.activity.artisan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IActivity;
import com.valretec.artisan1.main.activity.artisan.view.ILuckyArtisanView;
import com.valretec.artisan1.main.been.Artisan;
import com.valretec.artisan1.main.presenter.artisan.LuckyArtisanPresenter;
import com.valretec.artisan1.main.util.DialogUtil;
import com.valretec.artisan1.main.util.SystemBarTintManagerUtil;

public class LuckyArtisanActivity extends Activity implements IActivity, ILuckyArtisanView {
    public LuckyArtisanActivity() {
    }

    /**
     * Widget fields stay null until initView runs, and the setters and text getters below use them
     * without null checks.
     */
    private TextView txtTitle = null;
    private ImageView imgBG = null;
    private TextView txtLuckyArtisan = null;
    private TextView txtLuckyMoney = null;
    private ImageView imgPortrait = null;
    private RatingBar ratingBar = null;
    private TextView txtName = null;
    private TextView txtArtisanCode = null;
    private TextView txtCategory = null;
    private TextView txtServiceTimes = null;
    private TextView txtWorkYears = null;
    private TextView txtCertification = null;
    private TextView txtLuckyWords = null;

    /**
     * Built on the first showProgressDialog call and reused after that.
     */
    private ProgressDialog dialogProgress = null;
    private LuckyArtisanPresenter luckyArtisanPresenter = null;
    private Artisan artisan = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lucky_artisan);
        // initView must come before initData, because initData hands this view to the presenter,
        // whose setters write into the widgets looked up here.
        initView();
        initData();

        //系统栏颜色渲染
        SystemBarTintManagerUtil systemBarTintManagerUtil = new SystemBarTintManagerUtil(LuckyArtisanActivity.this);
        systemBarTintManagerUtil.setSystemBarTin();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field may still be null here if showProgressDialog was never called.
        dismissProgressDialog();
    }

    @Override
    public void initView() {
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        // The back button is kept only as a local, since nothing but its click listener refers to
        // it.
        Button btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(myOnClickListener);
        imgBG = (ImageView) findViewById(R.id.imgBG);
        txtLuckyArtisan = (TextView) findViewById(R.id.txtLuckyArtisan);
        txtLuckyMoney = (TextView) findViewById(R.id.txtLuckyMoney);

        imgPortrait = (ImageView) findViewById(R.id.imgPortrait);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        txtName = (TextView) findViewById(R.id.txtName);
        txtArtisanCode = (TextView) findViewById(R.id.txtArtisanCode);
        txtCategory = (TextView) findViewById(R.id.txtCategory);
        txtServiceTimes = (TextView) findViewById(R.id.txtServiceTimes);
        txtWorkYears = (TextView) findViewById(R.id.txtWorkYears);
        txtCertification = (TextView) findViewById(R.id.txtCertification);
        txtLuckyWords = (TextView) findViewById(R.id.txtLuckyWords);
    }

    @Override
    public void initData() {
        // If the extra is missing, getSerializableExtra returns null and that null goes straight
        // to setArtisanData.
        artisan = (Artisan) getIntent().getSerializableExtra("KEY_ARTISAN");
        // The same object is passed for both constructor arguments, since it is both the Activity
        // and the view interface.
        luckyArtisanPresenter = new LuckyArtisanPresenter(this, this);
        luckyArtisanPresenter.setTitle();
        luckyArtisanPresenter.setImgBG();
        luckyArtisanPresenter.setArtisanData(artisan);
    }


    @Override
    public void setTitle(String title) {
        txtTitle.setText(title);
    }

    @Override
    public ImageView getImgBG() {
        return imgBG;
    }

    @Override
    public void setLuckyArtisan(String luckyArtisan) {
        // The artisan name is placed between a fixed lead-in text and a fixed closing text.
        txtLuckyArtisan.setText(new StringBuffer().append("恭喜用户").append(luckyArtisan)
                .append("成为今天幸运工匠").toString());
    }

    @Override
    public void setLuckyMoney(double money) {
        // The double is appended as is, so a value of 5 shows as 5.0 inside the message.
        txtLuckyMoney.setText(new StringBuffer().append("获得").append(money).append("元现金").toString());
    }

    @Override
    public ImageView getPortrait() {
        return imgPortrait;
    }

    @Override
    public void setHonesty(int honesty) {
        // The int is widened to the float rating, so only whole-star values reach the bar.
        ratingBar.setRating(honesty);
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
        txtCategory.setText(category);
    }

    @Override
    public String getCategory() {
        return txtCategory.getText().toString();
    }

    @Override
    public void setServiceTimes(int serviceTimes) {
        // A unit suffix follows the count, so getServiceTimes returns that text, not the bare
        // number; the same holds for work years and certification below.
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
    public void setLuckyWords(String words) {
        txtLuckyWords.setText(words);
    }

    @Override
    public void showProgressDialog() {
        // The first call builds the dialog through DialogUtil and keeps it; later calls re-show
        // the same instance.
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


    //按钮点击监听器
    private View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // This field is set at construction, before onCreate, so it is ready when initView
            // attaches it; only the back button uses it.
            switch (v.getId()) {
                case R.id.btnBack:      //退出
                    // Leaving the screen is left to the presenter.
                    luckyArtisanPresenter.goBack();
                    break;
                default:
                    break;
            }
        }
    };


}
