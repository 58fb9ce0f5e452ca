/*
 * Shows a finished order's customer and order details, lets the user attach up to three completion
 * photos picked from local storage, and offers cash or online payment buttons. onCreate binds the
 * views, then initData reads the OrderVo extra "KEY_ORDER" and hands it to OrderCompletePresenter,
 * which fills the screen back through the setter methods below. An order whose status is 5 gets
 * the photo section hidden and the pay buttons shown; any other order, including a missing one,
 * gets the reverse. A photo tap records a slot in imageIndex and opens the picker;
 * onActivityResult later stores the chosen path in picPathMap under that slot, and getPicMap
 * exposes that map.
 */
package com.valretec.artisan1.main.activity.artisan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IActivity;
import com.valretec.artisan1.main.activity.artisan.view.IOrderCompleteView;
import com.valretec.artisan1.main.been.OrderVo;
import com.valretec.artisan1.main.presenter.artisan.OrderCompletePresenter;
import com.valretec.artisan1.main.util.DialogUtil;
import com.valretec.artisan1.main.util.SelectLocalImgUtil;
import com.valretec.artisan1.main.util.SystemBarTintManagerUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 订单完成界面
 */
public class OrderCompleteActivity extends Activity implements IActivity, IOrderCompleteView {
    private TextView txtTitle = null;
    private TextView txtCustomerName;
    private TextView txtCustomerTel;
    private TextView txtOrderNum;
    private TextView txtOrderName;
    private TextView txtOrderAddress;
    private TextView txtOrderTime = null;

    private TextView txtCompleteTime = null;
    private View viewFinishPic = null;
    private ImageView imgComplete1;
    private ImageView imgComplete2;
    private ImageView imgComplete3 = null;
    private Button btnPayCash;
    private Button btnPayOnline = null;
    private ProgressDialog dialogProgress = null;

    private OrderCompletePresenter orderCompletePresenter = null;
    /**
     * Keys are photo slots 1 to 3 and values are local file paths. Picking again for the same slot
     * replaces its path, so each slot holds at most one photo. Iteration follows the order in
     * which slots were first filled: picking slot 2 and then slot 1 iterates 2, 1.
     */
    private Map<Integer, String> picPathMap = null;      //订单完成照片地址集合
    private OrderVo orderVo = null;
    /**
     * Stays 0 until a photo is tapped; onActivityResult reads it to decide which slot the returned
     * image belongs to.
     */
    private int imageIndex = 0;     //当前选择的图片

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initView looks up views, and initView must finish
        // before initData, because the presenter writes into those view fields.
        setContentView(R.layout.activity_order_complete);
        initView();
        initData();

        //修改状态栏
        SystemBarTintManagerUtil systemBarTintManagerUtil = new SystemBarTintManagerUtil(this);
        systemBarTintManagerUtil.setSystemBarTin();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any progress dialog still open when the screen is destroyed.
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

        txtCompleteTime = (TextView) findViewById(R.id.txtCompleteTime);
        viewFinishPic = findViewById(R.id.viewFinishPic);
        imgComplete1 = (ImageView) findViewById(R.id.imgComplete1);
        imgComplete1.setOnClickListener(myOnClickListener);
        imgComplete2 = (ImageView) findViewById(R.id.imgComplete2);
        imgComplete2.setOnClickListener(myOnClickListener);
        imgComplete3 = (ImageView) findViewById(R.id.imgComplete3);
        imgComplete3.setOnClickListener(myOnClickListener);
        Button btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(myOnClickListener);

        btnPayCash = (Button) findViewById(R.id.btnPayCash);
        btnPayCash.setOnClickListener(myOnClickListener);
        btnPayOnline = (Button) findViewById(R.id.btnPayOnline);
        btnPayOnline.setOnClickListener(myOnClickListener);
    }

    @Override
    public void initData() {
        // Null when the extra is absent; the status check below guards against that.
        orderVo = (OrderVo) getIntent().getSerializableExtra("KEY_ORDER");

        // Created before the presenter exists, so getPicMap returns a map rather than null once
        // initData has run.
        picPathMap = new LinkedHashMap<>();
        orderCompletePresenter = new OrderCompletePresenter(this, this);
        orderCompletePresenter.setTitle();
        orderCompletePresenter.setOrderData(orderVo);
        orderCompletePresenter.setOrderCompleteTime();
        //状态为5时隐藏完成照片上传并显示支付按钮
        if (null != orderVo && null != orderVo.getOrder() && 5 == orderVo.getOrder().getStatus()) {
            hideViewFinishPics();
            orderCompletePresenter.showPayButtons();
        } else {
            // Logs the status, or "null" when the order data is missing.
            System.out.println("order status:" + (null != orderVo && null != orderVo.getOrder() ? orderVo.getOrder().getStatus() : null));
            showViewFinishPics();
            orderCompletePresenter.hidePayButtons();    //如果项目状态不为5,说明不到讲项目转到我的项目的进程里(即你没到把项目拖入我的项目状态),此时的我的项目界面要隐藏"现金"和"在线"支付按钮
        }
    }

    /**
     * Assigned as a field initializer, which runs when the activity is constructed, so it is
     * already non-null when initView attaches it in onCreate.
     */
    private View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnBack:
                    orderCompletePresenter.goBack();
                    break;
                case R.id.btnSubmit:
                    orderCompletePresenter.actionClickPicSubmit();
                    break;

                case R.id.imgComplete1:
                    actionClickImage1();
                    break;
                case R.id.imgComplete2:
                    actionClickImage2();
                    break;
                case R.id.imgComplete3:
                    actionClickImage3();
                    break;

                case R.id.btnPayCash:
                    orderCompletePresenter.payByCash();
                    break;
                case R.id.btnPayOnline:
                    orderCompletePresenter.payOnline();
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //本地图片返回
        if (requestCode == SelectLocalImgUtil.REQUEST_SELECT_PIC && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            // A null path, when the Uri cannot be resolved, stores nothing.
            String localImgPath = SelectLocalImgUtil.getPath(this, uri);
            if (null != localImgPath) {
                // Example: tapping photo 2 sets imageIndex to 2, so the result is shown in
                // imgComplete2 and stored under key 2. Any value other than 1, 2 or 3 stores
                // nothing.
                if (imageIndex == 1) {
                    orderCompletePresenter.showSelectImage(imgComplete1, localImgPath);
                    picPathMap.put(1, localImgPath);
                } else if (imageIndex == 2) {
                    orderCompletePresenter.showSelectImage(imgComplete2, localImgPath);
                    picPathMap.put(2, localImgPath);
                } else if (imageIndex == 3) {
                    orderCompletePresenter.showSelectImage(imgComplete3, localImgPath);
                    picPathMap.put(3, localImgPath);
                }
            }
        }
    }

    /**
     * 点击照片1
     */
    private void actionClickImage1() {
        // The slot must be recorded before the picker opens, because its result arrives later in
        // onActivityResult and carries no slot of its own.
        imageIndex = 1;
        SelectLocalImgUtil.selectLocalPic(this);
    }

    /**
     * 点击照片2
     */
    private void actionClickImage2() {
        imageIndex = 2;
        SelectLocalImgUtil.selectLocalPic(this);
    }

    /**
     * 点击照片3
     */
    private void actionClickImage3() {
        imageIndex = 3;
        SelectLocalImgUtil.selectLocalPic(this);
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
    public void setOrderCompleteTime(String completeTime) {
        txtCompleteTime.setText(completeTime);
    }

    @Override
    public String getOrderCompleteTime() {
        // Reads back whatever text is displayed, which is the value the presenter set through
        // setOrderCompleteTime.
        return txtCompleteTime.getText().toString();
    }

    @Override
    public void hideViewFinishPics() {
        viewFinishPic.setVisibility(View.GONE);
    }

    @Override
    public void showViewFinishPics() {
        viewFinishPic.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideBtnPayCash() {
        btnPayCash.setVisibility(View.GONE);
    }

    @Override
    public void hideBtnPayOnline() {
        btnPayOnline.setVisibility(View.GONE);
    }

    @Override
    public void showBtnPayCash() {
        btnPayCash.setVisibility(View.VISIBLE);
    }

    @Override
    public void showBtnPayOnline() {
        btnPayOnline.setVisibility(View.VISIBLE);
    }

    @Override
    public void showProgressDialog() {
        // The dialog is created on the first call and reused on every later call.
        if (null == dialogProgress) {
            dialogProgress = DialogUtil.showProgressDialog(this, getString(R.string.uploading));
        } else {
            dialogProgress.show();
        }
    }

    @Override
    public void dismissProgressDialog() {
        // Passes the same instance that showProgressDialog created and keeps reusing.
        DialogUtil.dismissDialog(dialogProgress);
    }

    @Override
    public Map<Integer, String> getPicMap() {
        // Returns the live map rather than a copy, so photos picked later are visible to anyone
        // already holding it.
        return picPathMap;
    }
}
