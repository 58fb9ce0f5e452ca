/*
 * An online payment status screen that shows the order number, name, amount and status, and lets
 * the artisan refresh them. PayOnlinePresenter is created in initData after the views are bound,
 * and it fills them through the setters. The refresh button passes the order received under
 * KEY_ORDER to the presenter. A single progress dialog with the loading message is created on
 * first use, reused afterwards and closed in onDestroy.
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
import com.valretec.artisan1.main.activity.artisan.view.IPayOnlineView;
import com.valretec.artisan1.main.been.OrderVo;
import com.valretec.artisan1.main.presenter.artisan.PayOnlinePresenter;
import com.valretec.artisan1.main.util.DialogUtil;
import com.valretec.artisan1.main.util.SystemBarTintManagerUtil;

/**
 * 在线支付页面
 */
public class PayOnlineActivity extends Activity implements IActivity, IPayOnlineView {

    private TextView txtTitle = null;

    private TextView txtOrderNum;

    private TextView txtOrderName = null;

    private TextView txtPay = null;

    private TextView txtOrderStatus = null;

    private ProgressDialog dialogProgress = null;

    private PayOnlinePresenter payOnlinePresenter = null;

    private OrderVo orderVo = null;

    private View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btnBack:
                    payOnlinePresenter.goBack();
                    break;
                case R.id.btnRefresh:
                    // Refresh hands the presenter the same order object from the Intent each time;
                    // it is null if the extra was absent.
                    payOnlinePresenter.actionClickRefresh(orderVo);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_online);

        initView();
        initData();
        SystemBarTintManagerUtil systemBarTintManagerUtil = new SystemBarTintManagerUtil(this);
        systemBarTintManagerUtil.setSystemBarTin();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any loading dialog left open so it does not outlive the activity window.
        dismissProgressDialog();
    }

    @Override
    public void initView() {
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        Button btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(myOnClickListener);

        txtOrderNum = (TextView) findViewById(R.id.txtOrderNum);
        txtOrderName = (TextView) findViewById(R.id.txtOrderName);
        txtPay = (TextView) findViewById(R.id.txtPay);
        txtOrderStatus = (TextView) findViewById(R.id.txtOrderStatus);

        Button btnRefresh = (Button) findViewById(R.id.btnRefresh);
        btnRefresh.setOnClickListener(myOnClickListener);
    }

    @Override
    public void initData() {
        orderVo = (OrderVo) getIntent().getSerializableExtra("KEY_ORDER");

        payOnlinePresenter = new PayOnlinePresenter(this, this);
        payOnlinePresenter.setTitle();
        // The order goes to the presenter as received, including null when the launching Intent
        // lacked KEY_ORDER.
        payOnlinePresenter.setOrderData(orderVo);
    }

    @Override
    public void setTitle(String title) {
        txtTitle.setText(title);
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
    public void setPayValue(double money) {
        // String.valueOf on a double always shows a decimal part, so 30 displays as 30.0 and 12.5
        // as 12.5.
        txtPay.setText(String.valueOf(money));
    }

    @Override
    public void setOrderStatus(String status) {
        txtOrderStatus.setText(status);
    }

    @Override
    public void showProgressDialog() {
        // The dialog is created on the first call and shown again on later calls instead of
        // building a new one.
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
}
