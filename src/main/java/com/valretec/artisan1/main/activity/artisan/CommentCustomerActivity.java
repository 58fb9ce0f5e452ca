/*
 * Screen where the artisan rates a customer on two rating bars and writes a comment for an order
 * received as the "KEY_ORDER" extra. CommentCustomerPresenter is given this activity as its view,
 * and the activity provides the ratings, the comment text, a title setter and a progress dialog
 * through ICommentCustomerView. Back and submit clicks go to the presenter, and submit also passes
 * the order. initView must run before initData so the widgets exist before the presenter is
 * created and asked to set the title.
 */
package com.valretec.artisan1.main.activity.artisan;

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
import com.valretec.artisan1.main.activity.artisan.view.ICommentCustomerView;
import com.valretec.artisan1.main.been.OrderVo;
import com.valretec.artisan1.main.presenter.artisan.CommentCustomerPresenter;
import com.valretec.artisan1.main.util.DialogUtil;
import com.valretec.artisan1.main.util.SystemBarTintManagerUtil;

public class CommentCustomerActivity extends Activity implements IActivity, ICommentCustomerView {

    private TextView txtTitle = null;
    private RatingBar ratingBarFriendly;
    private RatingBar ratingBarCoordination = null;
    private EditText txtComment = null;
    private ProgressDialog dialogProgress = null;

    private CommentCustomerPresenter commentCustomerPresenter = null;
    private OrderVo orderVo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_customer);
        initView();
        initData();
        SystemBarTintManagerUtil tintManager = new SystemBarTintManagerUtil(this) ;
        tintManager.setSystemBarTin();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing the dialog on destroy keeps a visible progress dialog from outliving its
        // activity window.
        dismissProgressDialog();
    }

    @Override
    public void initView() {

        txtTitle = (TextView)findViewById(R.id.txtTitle);

        Button btnBack = (Button)findViewById(R.id.btnBack);
        btnBack.setOnClickListener(myOnClickListener);

        ratingBarFriendly = (RatingBar)findViewById(R.id.ratingBarFriendly);
        ratingBarFriendly.setOnRatingBarChangeListener(myRatingBarChangeListener);

        ratingBarCoordination = (RatingBar)findViewById(R.id.ratingBarCoordination);
        ratingBarCoordination.setOnRatingBarChangeListener(myRatingBarChangeListener);

        txtComment = (EditText)findViewById(R.id.txtComment);

        Button btnSubmit = (Button)findViewById(R.id.btnSubmit);

        btnSubmit.setOnClickListener(myOnClickListener);
    }

    @Override
    public void initData() {

        // This is null when the launching intent lacks the extra, and it is passed unchanged to
        // actionClickSubmit.
        orderVo = (OrderVo)getIntent().getSerializableExtra("KEY_ORDER");

        commentCustomerPresenter = new CommentCustomerPresenter(this, this);

        commentCustomerPresenter.setTitle();

    }

    @Override
    public void setTitle(String title) {
        txtTitle.setText(title);
    }

    @Override
    public float getRatingFriendly() {

        // The rating is read when the method is called and is not cached, so it reflects the bar's
        // state at the moment it is requested.
        return ratingBarFriendly.getRating();
    }

    @Override
    public float getRatingCoordination() {
        return ratingBarCoordination.getRating();
    }

    @Override
    public String getComment() {

        return txtComment.getText().toString();
    }

    @Override
    public void showProgressDialog() {

        // The dialog is built once through DialogUtil and then reused, so repeated calls show the
        // same instance instead of stacking new dialogs.
        if (dialogProgress == null) {

            dialogProgress = DialogUtil.showProgressDialog(this, getString(R.string.uploading));

        } else {

            dialogProgress.show();
        }
    }

    @Override
    public void dismissProgressDialog() {

        DialogUtil.dismissDialog(dialogProgress);
    }

    private View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Both buttons share this listener, and clicks are told apart by view id.
            switch (v.getId()) {

                case R.id.btnBack:

                    commentCustomerPresenter.goBack();
                    break;

                case R.id.btnSubmit:

                    commentCustomerPresenter.actionClickSubmit(orderVo);
                    break;

                default:
                    break;
            }
        }
    };

    private RatingBar.OnRatingBarChangeListener myRatingBarChangeListener = new RatingBar.OnRatingBarChangeListener() {
        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

        }
    };
}
