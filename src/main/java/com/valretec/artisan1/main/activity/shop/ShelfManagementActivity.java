/*
 * Lists the shop's shelves and, from that list, opens a shelf's products or the add-product
 * screen. setItemList and addItemList, reached through IShelfManagementView, keep the activity's
 * list and the ShelfAdapter in step. They must stay aligned because item clicks read the shelf id,
 * name and shop id from the activity's list by position. onCreate builds the views and then the
 * presenter, and onResume empties the list and asks the presenter again, so returning from another
 * screen reloads the shelves.
 */
package com.valretec.artisan1.main.activity.shop;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IActivity;
import com.valretec.artisan1.main.presenter.artisan.ShelfManagementPresenter;
import com.valretec.artisan1.main.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 货架管理界面
 */

public class ShelfManagementActivity extends Activity implements IActivity, IShelfManagementView {
    private ListView listView = null;
    private ProgressDialog dialogProgress = null;
    private ShelfAdapter shelfAdapter = null;
    /**
     * Must hold the same entries in the same order as the adapter rows, because item clicks index
     * into it by position.
     */
    private List<ShelfVo> list;
    private ShelfManagementPresenter shelfManagementPresenter;
    private Button addProduct;

    private AdapterView.OnItemClickListener myOnItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(ShelfManagementActivity.this, ShelfProductActivity.class);
            // The shelf id travels under the key product, next to the shelf name and shop id.
            intent.putExtra("product", list.get(position).getId());
            intent.putExtra("name", list.get(position).getName());
            intent.putExtra("shopId", list.get(position).getShopId());
            startActivity(intent);
        }
    };
    private View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.addProduct:
                    Intent intent = new Intent(ShelfManagementActivity.this, AddProdyctActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shelf_management);
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onCreate, so the list and presenter already exist; the list is
        // emptied before each request so a reload does not sit on the previous rows.
        list.clear();
        shelfManagementPresenter.getList();
    }

    @Override
    public void initView() {
        list = new ArrayList<>();
        listView = (ListView) findViewById(R.id.listView);
        shelfAdapter = new ShelfAdapter(this, this);
        listView.setAdapter(shelfAdapter);
        listView.setOnItemClickListener(myOnItemClickListener);

        addProduct = (Button) findViewById(R.id.addProduct);
        addProduct.setOnClickListener(myOnClickListener);

        Button btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        shelfManagementPresenter = new ShelfManagementPresenter(this, this);

    }

    @Override
    public void setItemList(List list) {
        // Adopts the caller's list and hands that same object to the adapter, so clicks and rows
        // index the same data.
        this.list = list;
        shelfAdapter.setList(this.list);
        shelfAdapter.notifyDataSetChanged();
    }

    @Override
    public void addItemList(List list) {
        this.list.addAll(list);
        shelfAdapter.addList(list);
        shelfAdapter.notifyDataSetChanged();
    }

    @Override
    public void showProgressDialog(String message) {
        dialogProgress = DialogUtil.showProgressDialog(ShelfManagementActivity.this, message);
        // The dialog cannot be cancelled, so the screen stays blocked until dismissProgressDialog
        // is called.
        dialogProgress.setCancelable(false);
    }

    @Override
    public void dismissProgressDialog() {
        DialogUtil.dismissDialog(dialogProgress);
    }
}
