/*
 * Form for recording why a consultation failed: it shows the order's customer and order details,
 * offers four reason radio buttons plus a free-text detail field, and submits through
 * ConsultFailPresenter. The order comes in as the "KEY_ORDER" extra, and the presenter is given
 * this activity as its IConsultFailView, which lets it set and read the reason and detail through
 * setReason/getReason and setDetail/getDetail. The first reason is checked at the end of initData,
 * after the presenter's setOrderData call. A progress dialog labelled with the uploading string is
 * created once, reused, and dismissed in onDestroy.
 */
package com.valretec.artisan1.main.activity.artisan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IActivity;
import com.valretec.artisan1.main.activity.artisan.view.IConsultFailView;
import com.valretec.artisan1.main.been.OrderVo;
import com.valretec.artisan1.main.presenter.artisan.ConsultFailPresenter;
import com.valretec.artisan1.main.util.DialogUtil;
import com.valretec.artisan1.main.util.SystemBarTintManagerUtil;

public class ConsultFailActivity extends Activity implements IActivity, IConsultFailView {

    private TextView txtTitle = null;
    private TextView txtCustomerName;
    private TextView txtCustomerTel;
    private TextView txtOrderNum;
    private TextView txtOrderName;
    private TextView txtOrderAddress;
    private TextView txtOrderTime = null;
    private RadioButton btnReason1;
    private RadioButton btnReason2;
    private RadioButton btnReason3;
    private RadioButton btnReason4 = null;
    private EditText txtDetail = null;
    private ProgressDialog dialogProgress = null;

    private ConsultFailPresenter consultFailPresenter = null;
    private OrderVo orderVo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consult_fail);
        initView();
        initData();
        SystemBarTintManagerUtil tintManager = new SystemBarTintManagerUtil(this) ;
        tintManager.setSystemBarTin();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any open progress dialog so it does not outlive the window.
        dismissProgressDialog();
    }

    @Override
    public void initView() {

        txtTitle = (TextView)findViewById(R.id.txtTitle);

        Button btnBack = (Button)findViewById(R.id.btnBack);
        btnBack.setOnClickListener(myOnClickListener);

        txtCustomerName = (TextView)findViewById(R.id.txtCustomerName);
        txtCustomerTel = (TextView)findViewById(R.id.txtCustomerTel);
        txtOrderNum = (TextView)findViewById(R.id.txtOrderNum);
        txtOrderName = (TextView)findViewById(R.id.txtOrderName);
        txtOrderAddress = (TextView)findViewById(R.id.txtOrderAddress);
        txtOrderTime = (TextView)findViewById(R.id.txtOrderTime);

        btnReason1 = (RadioButton)findViewById(R.id.btnReason1);
        btnReason2 = (RadioButton)findViewById(R.id.btnReason2);
        btnReason3 = (RadioButton)findViewById(R.id.btnReason3);
        btnReason4 = (RadioButton)findViewById(R.id.btnReason4);

        txtDetail = (EditText)findViewById(R.id.txtDetail);

        Button btnCommit = (Button)findViewById(R.id.btnCommit);
        btnCommit.setOnClickListener(myOnClickListener);
    }

    @Override
    public void initData() {

        // This is null when the extra is missing, and it is passed unchanged to setOrderData.
        orderVo = (OrderVo)getIntent().getSerializableExtra("KEY_ORDER");

        consultFailPresenter = new ConsultFailPresenter(this, this);

        consultFailPresenter.setTitle();
        consultFailPresenter.setOrderData(orderVo);

        // Makes the first reason the default selection; this runs after the presenter's setTitle
        // and setOrderData calls.
        btnReason1.setChecked(true);
    }

    @Override
    public void setTitle(String title) {
        txtTitle.setText(title);
    }

    @Override
    public void setCustomerName(String customerName) {
        txtCustomerName.setText(customerName);
    }

    @Override
    public void setCustomerTel(String tel) {
        txtCustomerTel.setText(tel);
    }

    @Override
    public void setOrderNum(String orderNum) {
        txtOrderNum.setText(orderNum);
    }

    @Override
    public void setOrderName(String orderName) {
        txtOrderName.setText(orderName);
    }

    @Override
    public void setOrderAddress(String orderAddress) {
        txtOrderAddress.setText(orderAddress);
    }

    @Override
    public void setOrderTime(String orderTime) {
        txtOrderTime.setText(orderTime);
    }

    @Override
    public void setReason(String reason) {

        // Compares the given text with four string resources in order, and null or any other text
        // falls back to the first reason. For example, the text of R.string.customer_cancel checks
        // btnReason3.
        if (reason != null && reason.equals(getString(R.string.price))) {

            btnReason1.setChecked(true);

        } else if (reason != null && reason.equals(getString(R.string.material))) {

            btnReason2.setChecked(true);

        } else if (reason != null && reason.equals(getString(R.string.customer_cancel))) {

            btnReason3.setChecked(true);

        } else if (reason != null && reason.equals(getString(R.string.other))) {

            btnReason4.setChecked(true);

        } else {

            btnReason1.setChecked(true);
        }
    }

    @Override
    public String getReason() {

        // Starts from the first label so that a result exists even when no button is checked;
        // after that, the first checked button from 1 to 4 wins.
        String reason = btnReason1.getText().toString();

        if (btnReason1.isChecked()) {
            reason = btnReason1.getText().toString();

        } else if (btnReason2.isChecked()) {

            reason = btnReason2.getText().toString();

        } else if (btnReason3.isChecked()) {

            reason = btnReason3.getText().toString();

        } else if (btnReason4.isChecked()) {

            reason = btnReason4.getText().toString();
        }

        // The result is a button label, while setReason compares against string resources, so a
        // value read here and passed back matches only if the layout labels are those same
        // strings.
        return reason;
    }

    @Override
    public void setDetail(String detail) {
        // Replaces any text the user has already typed.
        txtDetail.setText(detail);
    }

    @Override
    public String getDetail() {
        return txtDetail.getText().toString();
    }

    @Override
    public void showProgressDialog() {

        // Created once through DialogUtil and reused with show() on later calls.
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

            switch (v.getId()) {

                case R.id.btnBack:

                    consultFailPresenter.goBack();
                    break;

                case R.id.btnCommit:

                    // Unlike the submit action on the comment screen, no order is passed here;
                    // orderVo is used only for setOrderData.
                    consultFailPresenter.actionClickCommit();
                    break;

                default:
                    break;
            }
        }
    };
}
