/*
 * Shows one order's details, loaded by its id. initData reads the int extra "KEY_ORDER_ID" (0 when
 * absent). OrderDetailPresenter then sets the title, pushes order data built from null, and starts
 * queryOrderDetail for that id. Results come back through the setter methods below. Four tappable
 * rows forward to presenter navigation methods, and a lazily created "loading" progress dialog is
 * shown and dismissed through the view interface.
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
import com.valretec.artisan1.main.activity.artisan.view.IOrderDetailView;
import com.valretec.artisan1.main.presenter.artisan.OrderDetailPresenter;
import com.valretec.artisan1.main.util.DialogUtil;
import com.valretec.artisan1.main.util.SystemBarTintManagerUtil;

/**
 * 订单详情界面
 */
public class OrderDetailActivity extends Activity implements IActivity, IOrderDetailView {
    private TextView txtTitle = null;
    private TextView txtCustomerName;
    private TextView txtCustomerTel;
    private TextView txtOrderNum;
    private TextView txtOrderName;
    private TextView txtOrderAddress;
    private TextView txtOrderTime = null;
    private ProgressDialog dialogProgress = null;

    private OrderDetailPresenter orderDetailPresenter = null;
    /**
     * Taken from the intent in initData; 0 when the extra is missing.
     */
    private int orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must exist before initData, because the presenter writes into them.
        setContentView(R.layout.activity_order_detail);
        initView();
        initData();

        //修改状态栏
        SystemBarTintManagerUtil systemBarTintManagerUtil = new SystemBarTintManagerUtil(this);
        systemBarTintManagerUtil.setSystemBarTin();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any loading dialog still open when the screen goes away.
        dismissProgressDialog();
    }

    @Override
    public void initView() {
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        Button btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(myOnClickListener);

        txtCustomerName = (TextView) findViewById(R.id.txtCustomerName);
        txtCustomerTel = (TextView) findViewById(R.id.txtCustomerTel);
        txtOrderNum = (TextView) findViewById(R.id.txtOrderNum);
        txtOrderName = (TextView) findViewById(R.id.txtOrderName);
        txtOrderAddress = (TextView) findViewById(R.id.txtOrderAddress);
        txtOrderTime = (TextView) findViewById(R.id.txtOrderTime);

        View viewCustomerPosition = findViewById(R.id.viewCustomerPosition);
        viewCustomerPosition.setOnClickListener(myOnClickListener);
        View viewNav = findViewById(R.id.viewNav);
        viewNav.setOnClickListener(myOnClickListener);
        View viewHadArrival = findViewById(R.id.viewHadArrival);
        viewHadArrival.setOnClickListener(myOnClickListener);
        View viewContactCustomer = findViewById(R.id.viewContactCustomer);
        viewContactCustomer.setOnClickListener(myOnClickListener);
    }

    @Override
    public void initData() {
        orderId = getIntent().getIntExtra("KEY_ORDER_ID", 0);

        orderDetailPresenter = new OrderDetailPresenter(this, this);
        orderDetailPresenter.setTitle();
        // The title and the null-order data are pushed before queryOrderDetail starts loading by
        // id.
        orderDetailPresenter.setOrderData(null);
        orderDetailPresenter.queryOrderDetail(orderId);
    }

    /**
     * Each row is wired in initView; any view id without a case here is ignored.
     */
    private View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnBack:
                    orderDetailPresenter.goBack();
                    break;

                case R.id.viewCustomerPosition:
                    orderDetailPresenter.goToCustomerPosition();
                    break;
                case R.id.viewNav:
                    orderDetailPresenter.goToNav();
                    break;

                case R.id.viewHadArrival:
                    // The "had arrival" row leads to the presenter's goToConsult.
                    orderDetailPresenter.goToConsult();
                    break;

                case R.id.viewContactCustomer:
                    orderDetailPresenter.goToCustomerContact();
                    break;
            }
        }
    };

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
    public void showProgressDialog() {
        // The dialog is built on the first call and re-shown on later calls instead of being
        // recreated.
        if (null == dialogProgress) {
            dialogProgress = DialogUtil.showProgressDialog(this, getString(R.string.loading));
        } else {
            dialogProgress.show();
        }
    }

    @Override
    public void dismissProgressDialog() {
        // The dialog is null if no load ever showed it, for example when the screen closes first;
        // then there is nothing to dismiss.
        if (null != dialogProgress) {
            dialogProgress.dismiss();
        }
    }
}
