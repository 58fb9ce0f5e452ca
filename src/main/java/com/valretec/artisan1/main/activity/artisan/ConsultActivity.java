/*
 * Shows the details of one order (customer name and phone, order number, name, address and time)
 * and lets the artisan report the consultation as succeeded or failed. The order arrives as the
 * "KEY_ORDER" extra and goes to ConsultPresenter, which is given this activity as its
 * IConsultView; the activity has a setter for each text field, and it hands out the background
 * image view through getImgBG. All three buttons only call presenter methods, so navigation and
 * outcome handling stay outside this class.
 */
package com.valretec.artisan1.main.activity.artisan;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IActivity;
import com.valretec.artisan1.main.activity.artisan.view.IConsultView;
import com.valretec.artisan1.main.been.OrderVo;
import com.valretec.artisan1.main.presenter.artisan.ConsultPresenter;
import com.valretec.artisan1.main.util.SystemBarTintManagerUtil;

public class ConsultActivity extends Activity implements IActivity, IConsultView {

    private TextView txtTitle = null;
    private ImageView imgBG = null;
    private TextView txtCustomerName;
    private TextView txtCustomerTel;
    private TextView txtOrderNum;
    private TextView txtOrderName;
    private TextView txtOrderAddress;
    private TextView txtOrderTime = null;

    private ConsultPresenter consultPresenter = null;
    private OrderVo orderVo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consult);
        initView();
        // initView runs before initData so that every view is bound before the presenter receives
        // this activity and is asked to set the title, image and order data.
        initData();
        SystemBarTintManagerUtil tintManager = new SystemBarTintManagerUtil(this) ;
        tintManager.setSystemBarTin();
    }

    @Override
    public void initView() {

        txtTitle = (TextView)findViewById(R.id.txtTitle);

        Button btnBack = (Button)findViewById(R.id.btnBack);
        btnBack.setOnClickListener(myOnClickListener);

        imgBG = (ImageView)findViewById(R.id.imgBG);

        txtCustomerName = (TextView)findViewById(R.id.txtCustomerName);
        txtCustomerTel = (TextView)findViewById(R.id.txtCustomerTel);
        txtOrderNum = (TextView)findViewById(R.id.txtOrderNum);
        txtOrderName = (TextView)findViewById(R.id.txtOrderName);
        txtOrderAddress = (TextView)findViewById(R.id.txtOrderAddress);
        txtOrderTime = (TextView)findViewById(R.id.txtOrderTime);

        Button btnConsultSuccess = (Button)findViewById(R.id.btnConsultSuccess);
        btnConsultSuccess.setOnClickListener(myOnClickListener);

        Button btnConsultFail = (Button)findViewById(R.id.btnConsultFail);
        btnConsultFail.setOnClickListener(myOnClickListener);
    }

    @Override
    public void initData() {

        // This is null when the extra is absent, and setOrderData receives it unchanged.
        orderVo = (OrderVo)getIntent().getSerializableExtra("KEY_ORDER");

        consultPresenter = new ConsultPresenter(this, this);

        consultPresenter.setTitle();
        consultPresenter.setImgBG();
        consultPresenter.setOrderData(orderVo);
    }

    @Override
    public void setTitle(String title) {
        txtTitle.setText(title);
    }

    @Override
    public ImageView getImgBG() {
        // Hands out the ImageView itself rather than a setter, which leaves what it shows up to
        // the caller.
        return imgBG;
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

    private View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Each button maps to exactly one presenter call; any other id falls through to
            // default and is ignored.
            switch (v.getId()) {

                case R.id.btnBack:

                    consultPresenter.goBack();
                    break;

                case R.id.btnConsultSuccess:

                    consultPresenter.goToConsultSuccess();
                    break;

                case R.id.btnConsultFail:

                    consultPresenter.goToConsultFail();
                    break;

                default:
                    break;
            }
        }
    };
}
