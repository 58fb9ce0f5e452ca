/*
 * Read-only view of a completed order: customer, order number, project, address, order and finish
 * times, price, and two photo grids. initData reads the OrderVo extra "KEY_ORDER" and the boolean
 * "KEY_ORDER_FAIL". It attaches one OrderPicAdapter to each grid, picks the title according to the
 * flag, and lets OrderFinishPayPresenter push the order through the setters. setTradePics and
 * setFinishPics keep each image list and refresh its adapter. A grid tap looks up the file name at
 * the tapped position in the matching list and passes it to the presenter.
 */
package com.valretec.artisan1.main.activity.artisan;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IActivity;
import com.valretec.artisan1.main.activity.artisan.view.IOrderFinishPayView;
import com.valretec.artisan1.main.adapter.OrderPicAdapter;
import com.valretec.artisan1.main.been.OrderImg;
import com.valretec.artisan1.main.been.OrderVo;
import com.valretec.artisan1.main.presenter.artisan.OrderFinishPayPresenter;
import com.valretec.artisan1.main.util.NumFormatUtil;
import com.valretec.artisan1.main.util.SystemBarTintManagerUtil;
import com.valretec.artisan1.main.view.MyGridView;

import java.util.List;

/**
 * 订单完成支付界面
 */
public class OrderFinishPayActivity extends Activity implements IActivity, IOrderFinishPayView {
    private TextView txtTitle = null;
    private TextView txtCustomerName;
    private TextView txtCustomerTel;
    private TextView txtOrderNo;
    private TextView txtOrderProject;
    private TextView txtOrderAddress;
    private TextView txtOrderTime = null;
    private TextView txtOrderFinishTime;

    private TextView txtOrderPrice = null;
    private MyGridView gridViewTrade;
    private MyGridView gridViewFinish = null;
    
    private OrderFinishPayPresenter orderFinishPayPresenter = null;
    private OrderVo orderVo = null;
    /**
     * Null until setTradePics runs; the trade grid's click listener indexes into it by position.
     */
    private List<OrderImg> orderTradeImgList = null;
    private OrderPicAdapter orderTradeAdapter = null;
    /**
     * Null until setFinishPics runs; the finish grid's click listener indexes into it.
     */
    private List<OrderImg> orderFinishImgList = null;
    private OrderPicAdapter orderFinishAdapter = null;
    
    /**
     * False when the extra is absent, which selects the normal title.
     */
    private boolean orderFail;      //是否是处理中未成功订单

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_finish_pay);
        initView();
        initData();

        //修改状态栏
        SystemBarTintManagerUtil systemBarTintManagerUtil = new SystemBarTintManagerUtil(this);
        systemBarTintManagerUtil.setSystemBarTin();
    }

    @Override
    public void initView() {
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        Button btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(myOnClickListener);

        txtCustomerName = (TextView) findViewById(R.id.txtCustomerName);
        txtCustomerTel = (TextView) findViewById(R.id.txtCustomerTel);
        // The order-number field is bound to the txtOrderNum id, and the finish-time field is
        // bound to txtOrderCompleteTime.
        txtOrderNo = (TextView) findViewById(R.id.txtOrderNum);
        txtOrderProject = (TextView) findViewById(R.id.txtOrderProject);
        txtOrderAddress = (TextView) findViewById(R.id.txtOrderAddress);
        txtOrderTime = (TextView) findViewById(R.id.txtOrderTime);
        txtOrderFinishTime = (TextView) findViewById(R.id.txtOrderCompleteTime);

        txtOrderPrice = (TextView) findViewById(R.id.txtOrderPrice);
        // The trade-photo grid uses the id gridView, and the finish-photo grid uses
        // gridViewFinish.
        gridViewTrade = (MyGridView)findViewById(R.id.gridView);
        gridViewTrade.setOnItemClickListener(myOnItemClickListenerTrade);
        gridViewFinish = (MyGridView)findViewById(R.id.gridViewFinish);
        gridViewFinish.setOnItemClickListener(myOnItemClickListenerFinish);
    }

    @Override
    public void initData() {
        orderVo = (OrderVo) getIntent().getSerializableExtra("KEY_ORDER");
        orderFail = getIntent().getBooleanExtra("KEY_ORDER_FAIL", false);

        // The adapters are built and attached before setOrderData runs, so setTradePics and
        // setFinishPics find them ready. They are created with 1 for the trade grid and 2 for the
        // finish grid.
        orderTradeAdapter = new OrderPicAdapter(this, 1);
        gridViewTrade.setAdapter(orderTradeAdapter);
        orderFinishAdapter = new OrderPicAdapter(this, 2);
        gridViewFinish.setAdapter(orderFinishAdapter);
        orderFinishPayPresenter = new OrderFinishPayPresenter(this);
        // Only the title differs between a failed order and a normal order; the data fill below
        // runs in both cases.
        if(orderFail){
            orderFinishPayPresenter.setFailOrderTitle();
        }else{
            orderFinishPayPresenter.setTitle();
        }
        // Must come last, because it relies on the presenter, the adapters and every bound view
        // already existing.
        orderFinishPayPresenter.setOrderData(orderVo);
    }


    private View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnBack:
                    orderFinishPayPresenter.goBack();
                    break;
            }
        }
    };

    private AdapterView.OnItemClickListener myOnItemClickListenerTrade = new AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Any failure, such as a null list before setTradePics runs or a position out of
            // range, is caught and printed, so a tap does not end the screen.
            try {
                orderFinishPayPresenter.showTradePic(orderTradeImgList.get(position).getFileName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private AdapterView.OnItemClickListener myOnItemClickListenerFinish = new AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                // Same lookup as the trade grid, but against the finish-photo list.
                orderFinishPayPresenter.showFinishPic(orderFinishImgList.get(position).getFileName());
            } catch (Exception e) {
                e.printStackTrace();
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
    public void setCustomerTel(String phone) {
        txtCustomerTel.setText(phone);
    }

    @Override
    public void setOrderNo(String orderNo) {
        txtOrderNo.setText(orderNo);
    }

    @Override
    public void setOrderProject(String project) {
        txtOrderProject.setText(project);
    }

    @Override
    public void setOrderAddress(String address) {
        txtOrderAddress.setText(address);
    }

    @Override
    public void setOrderTime(String orderTime) {
        txtOrderTime.setText(orderTime);
    }

    @Override
    public void setOrderFinishTime(String orderFinishTime){
        txtOrderFinishTime.setText(orderFinishTime);
    }

    @Override
    public void setOrderPrice(double price) {
        // The number is formatted with the shared DF_DOUBLE_1 pattern before it is displayed.
        txtOrderPrice.setText(NumFormatUtil.DF_DOUBLE_1.format(price));
    }

    @Override
    public void setTradePics(List itemList) {
        // The stored list is the same instance handed to the adapter, so a grid position maps
        // straight to the item the click listener reads.
        orderTradeImgList = itemList;
        orderTradeAdapter.setItemList(orderTradeImgList);
        orderTradeAdapter.notifyDataSetChanged();
    }
    @Override
    public void setFinishPics(List itemList){
        // Keeps the list for the finish click listener and refreshes the grid so the new photos
        // appear.
        orderFinishImgList = itemList;
        orderFinishAdapter.setItemList(orderFinishImgList);
        orderFinishAdapter.notifyDataSetChanged();
    }
}
