/*
 * Screen where a customer rates an artisan for a work order, with a technical rating bar, a
 * service rating bar and a text comment that CommentArtisanPresenter reads through the view
 * getters. The order arrives as a serializable intent extra under "KEY_ORDER" and is passed to
 * actionClickSubmit, while back and submit clicks are both forwarded to the presenter. initView
 * runs first so txtTitle and the bars exist before the presenter is created and asked to set the
 * title.
 */
package com.valretec.artisan1.main.activity.customer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IActivity;
import com.valretec.artisan1.main.activity.customer.view.ICommentArtisanView;
import com.valretec.artisan1.main.been.OrderVo;
import com.valretec.artisan1.main.presenter.customer.CommentArtisanPresenter;
import com.valretec.artisan1.main.util.DialogUtil;
import com.valretec.artisan1.main.util.SystemBarTintManagerUtil;

public class CommentArtisanActivity extends Activity implements IActivity,ICommentArtisanView {
    private TextView txtTitle = null;//标题
    private RatingBar ratingBarTechnical;//技术好评度
    private RatingBar ratingBarService = null;//服务好评度
    private EditText txtComment = null;//文本评论
    private ProgressDialog dialogProgress = null;//对话框

    /**
     * Taken from the intent as is; it is null when the extra is missing and is still passed to the
     * presenter on submit.
     */
    private OrderVo orderVo = null;//要评价的工单
    private CommentArtisanPresenter commentArtisanPresenter = null;//活动处理器


    /**
     * 重写该方法
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_artisan);
        initView();//初始化界面
        initData();//初始化数据
        SystemBarTintManagerUtil systemBarTintManagerUtil= new SystemBarTintManagerUtil(this);
        systemBarTintManagerUtil.setSystemBarTin();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the upload dialog so it does not outlive the activity.
        dismissProgressDialog();
    }

    /**
     * 初始化视图，找到界面控件并设置监听器
     */
    @Override
    public void initView() {
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        Button btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(myOnClickListener);
        ratingBarTechnical = (RatingBar) findViewById(R.id.ratingBarTechnical);
        ratingBarTechnical.setOnRatingBarChangeListener(myRatingBarChangeListener);
        ratingBarService = (RatingBar) findViewById(R.id.ratingBarService);
        ratingBarService.setOnRatingBarChangeListener(myRatingBarChangeListener);
        txtComment = (EditText) findViewById(R.id.txtComment);
        Button btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(myOnClickListener);
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        // The cast needs the extra to be an OrderVo; any other serializable type under this key
        // throws ClassCastException.
        orderVo = (OrderVo) getIntent().getSerializableExtra("KEY_ORDER");//获取对应工单
        commentArtisanPresenter = new CommentArtisanPresenter(this,this);//初始化活动处理器
        commentArtisanPresenter.setTitle();

    }

    /**
     * 设置标题
     * @param title
     */
    @Override
    public void setTitle(String title) {
        txtTitle.setText(title);
    }

    /**
     * 获取工种技术好评级别
     * @return
     */
    @Override
    public float getRatingTechnical() {
        // Read on demand, so the presenter gets the bar's value at the moment it asks.
        return ratingBarTechnical.getRating();
    }

    /**
     * 获取服务好评级别
     * @return
     */
    @Override
    public float getRatingService() {
        return ratingBarService.getRating();
    }

    /**
     * 获取评论
     * @return
     */
    @Override
    public String getComment() {
        return txtComment.getText().toString();
    }

    /**
     * 显示正在上传对话框
     */
    @Override
    public void showProgressDialog() {
        // Created on first use and reused, so later calls only show the same dialog again.
        if(dialogProgress==null){
            dialogProgress = DialogUtil.showProgressDialog(this, getString(R.string.uploading));
        }else{
            dialogProgress.show();
        }
    }

    /**
     * 关闭正在上传对话框
     */
    @Override
    public void dismissProgressDialog() {
        DialogUtil.dismissDialog(dialogProgress);
    }

    /**
     * 按钮监听器
     */
    private View.OnClickListener  myOnClickListener = new View.OnClickListener () {
        @Override
        public void onClick(View v) {
            switch(v.getId()){//响应点击事件
                case R.id.btnBack://返回
                    commentArtisanPresenter.goBack();
                    break;
                case R.id.btnSubmit://提交
                    // Only the order is passed; ratings and comment are pulled by the presenter
                    // through the getters.
                    commentArtisanPresenter.actionClickSubmit(orderVo);
                    break;
            }
        }
    };

    /**
     * 评价栏监听器
     */
    private RatingBar.OnRatingBarChangeListener myRatingBarChangeListener = new RatingBar.OnRatingBarChangeListener() {
        // Registered on both rating bars but does nothing on change, so ratings are only read when
        // the getters are called.
        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

        }
    };
}
