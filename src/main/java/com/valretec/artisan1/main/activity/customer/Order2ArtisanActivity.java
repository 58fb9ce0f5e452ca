/*
 * Screen that shows one order's number, project, address and creation time above a list of Artisan
 * entries, with back and change buttons. Order2ArtisanPresenter is created in initData with this
 * activity as its IOrder2ArtisanView and is driven from initData and the two listeners. The set*
 * methods here only write text into views or replace the adapter's list. The order id comes from
 * the launching intent. Item taps hand the tapped Artisan to the presenter.
 */
package com.valretec.artisan1.main.activity.customer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IActivity;
import com.valretec.artisan1.main.activity.customer.view.IOrder2ArtisanView;
import com.valretec.artisan1.main.adapter.Order2ArtisanAdapter;
import com.valretec.artisan1.main.been.Artisan;
import com.valretec.artisan1.main.presenter.customer.Order2ArtisanPresenter;
import com.valretec.artisan1.main.util.DialogUtil;
import com.valretec.artisan1.main.util.SystemBarTintManagerUtil;

import java.util.List;

public class Order2ArtisanActivity extends Activity implements IActivity, IOrder2ArtisanView {

    private TextView txtTitle = null;
    private TextView txtOrderNo;
    private TextView txtProject;
    private TextView txtAddress;
    private TextView txtCreateDate = null;

    private ListView listView = null;
    private ProgressDialog dialogProgress = null;
    public Order2ArtisanPresenter order2ArtisanPresenter = null;

    private int orderId;
    /**
     * Same list object the adapter displays; onItemClick indexes it directly, so it must match
     * what is on screen.
     */
    private List<Artisan> artisanList = null;
    private Order2ArtisanAdapter order2ArtisanAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order2_artisan);
        initView();
        initData();

        SystemBarTintManagerUtil systemBarTintManagerUtil = new SystemBarTintManagerUtil(this);
        systemBarTintManagerUtil.setSystemBarTin();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here so a dialog still showing is not left on a destroyed activity.
        dismissProgressDialog();
    }

    @Override
    public void initView() {
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        Button btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(myOnClickListener);

        txtOrderNo = (TextView) findViewById(R.id.txtOrderNum);
        txtProject = (TextView) findViewById(R.id.txtProject);
        txtAddress = (TextView) findViewById(R.id.txtAddress);
        txtCreateDate = (TextView) findViewById(R.id.txtOrderTime);

        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(myOnItemClickListener);
        Button btnChange = (Button) findViewById(R.id.btnChange);
        btnChange.setOnClickListener(myOnClickListener);
    }

    @Override
    public void initData() {
        // Reads 0 when the launching intent carries no KEY_ORDER_ID, and that 0 is passed to
        // queryOrderDetail unchanged.
        orderId = getIntent().getIntExtra("KEY_ORDER_ID", 0);
        // listView must already be found by initView, or attaching this adapter fails.
        order2ArtisanAdapter = new Order2ArtisanAdapter(this);
        listView.setAdapter(order2ArtisanAdapter);
        order2ArtisanPresenter = new Order2ArtisanPresenter(this, this);
        order2ArtisanPresenter.setTitle();//标题
        // setOrderData(null) runs before queryOrderDetail(orderId), so the header fields are
        // filled once without a fetched order before the detail query is made.
        order2ArtisanPresenter.setOrderData(null);//显示基本信息
        order2ArtisanPresenter.queryOrderDetail(orderId);//更新订单基本信息
    }

    @Override
    public void setTitle(String title) {
        txtTitle.setText(title);
    }

    @Override
    public void setOrderNo(String orderNo) {
        txtOrderNo.setText(orderNo);
    }

    @Override
    public void setProject(String project) {
        txtProject.setText(project);
    }

    @Override
    public void setAddress(String address) {
        txtAddress.setText(address);
    }

    @Override
    public void setCreateDate(String createDate) {
        txtCreateDate.setText(createDate);
    }

    @Override
    public void setItemList(List itemList) {
        // Replaces the list outright with no paging; the caller's list is kept by reference and
        // shared with the adapter.
        this.artisanList = itemList;
        order2ArtisanAdapter.setItemList(this.artisanList);
        order2ArtisanAdapter.notifyDataSetChanged();
    }

    @Override
    public void showProgressDialog() {
        // The first call builds the dialog through DialogUtil and keeps it; later calls re-show
        // the same instance. Unlike the contact screen, this dialog's cancelable flag is never set
        // here.
        if (dialogProgress == null) {
            dialogProgress = DialogUtil.showProgressDialog(this, this.getString(R.string.loading));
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
                    order2ArtisanPresenter.goBack();
                    break;
                case R.id.btnChange:
                    order2ArtisanPresenter.queryArtisanList();
                    break;
                default:
                    break;
            }
        }
    };

    private AdapterView.OnItemClickListener myOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // No header view is added to this list, so position maps straight to an index; taps
            // outside artisanList's bounds, or any tap while it is null, are ignored.
            if (artisanList != null && position < artisanList.size() && position >= 0) {
                order2ArtisanPresenter.actionShowArtisanDetail(artisanList.get(position));
            }
        }
    };

}
