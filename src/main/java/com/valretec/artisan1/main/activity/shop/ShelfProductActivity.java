/*
 * Shows the products on one shelf and lets the user rename the shelf, flip a product's sale status
 * or go to the add-product screen. onCreate reads the shelf id, shelf name and shop id from the
 * launching Intent, builds the views and the list adapter, then creates a ShelfProductPresenter
 * and asks it for the first page of products. The presenter reports back through the
 * IShelfProductView methods here: progress dialog, setItemList and updataUi. initView must run
 * before initData because the result callbacks write into productItemAdapter.
 */
package com.valretec.artisan1.main.activity.shop;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IActivity;
import com.valretec.artisan1.main.util.DialogUtil;
import com.valretec.artisan1.main.util.KeyBoardUtil;

import java.util.List;

public class ShelfProductActivity extends Activity implements IActivity,IShelfProductView {

    private EditText edtextName;//修改产品名字
    private Button btnOn;//完成修改
    private TextView txtName;//显示产品名字
    /**
     * id is the shelf id, read from the "product" extra; shopId comes from "shopId". Both are 0
     * when the extra is missing.
     */
    private int id,shopId;//店铺id
    /**
     * Stays null until the first setItemList call, so addItemList relies on setItemList having run
     * first.
     */
    private List<ProductModel> list;
    private ListView listView;
    private ProductItemAdapter productItemAdapter;
    private String name;
    private ShelfProductPresenter shelfProductPresenter;
    private ProgressDialog dialogProgress = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shelf_product);
        id=getIntent().getIntExtra("product",0);
        name=getIntent().getStringExtra("name");
        shopId=getIntent().getIntExtra("shopId",0);
        initView();
        initData();
        KeyBoardUtil.hideKeyboard(this);
    }
    @Override
    public void initView() {
        View addProduct=findViewById(R.id.addProduct);
        addProduct.setOnClickListener(myOnClickListener);
        edtextName= (EditText) findViewById(R.id.edtextName);
        btnOn= (Button) findViewById(R.id.btnOn);
        btnOn.setOnClickListener(myOnClickListener);
        txtName= (TextView) findViewById(R.id.txtName);
        // An empty name leaves the text view with the layout's own text.
        if(!name.isEmpty()){
            txtName.setText(name);
        }
        listView= (ListView) findViewById(R.id.listView);
        productItemAdapter=new ProductItemAdapter(this,this,id
                ,shopId,name);
        listView.setAdapter(productItemAdapter);
        Button btnBack= (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        shelfProductPresenter = new ShelfProductPresenter(this, this);
        // The presenter stores this id and uses it again to reload the list after a status change.
        shelfProductPresenter.getProductListTop(id);
    }
    @Override
    public void setItemList(List list) {
        this.list=list;
        // Each model gets the shelf id so the adapter's items know which shelf they belong to.
        for(ProductModel productModel:this.list){
            productModel.setShelfId(this.id);
        }
        productItemAdapter.setList(this.list);
        productItemAdapter.notifyDataSetInvalidated();
    }

    @Override
    public void addItemList(List list) {
        this.list.addAll(list);
        // This loop stamps every item in the list again, including the ones already stamped, not
        // only the new ones.
        for(ProductModel productModel:this.list){
            productModel.setShelfId(this.id);
        }
        productItemAdapter.addList(list);
        productItemAdapter.notifyDataSetInvalidated();
    }
    @Override
    public void showProgressDialog(String msg) {
        // The dialog is built once and then reused. A later call only re-shows it, so its msg is
        // not applied; for example, "正在修改" after an earlier "正在刷新" still shows the first dialog.
        if (null == dialogProgress) {
            dialogProgress = DialogUtil.showProgressDialog(this, msg);
            dialogProgress.setCancelable(false);
        } else {
            dialogProgress.show();
        }
    }

    @Override
    public void dismissProgressDialog() {
        DialogUtil.dismissDialog(dialogProgress);
    }

    @Override
    public void setStatu(int ststus,int productId) {
        switch (ststus){
            case 0:
                shelfProductPresenter.setStatu(1,productId);
                break;
            case 1:
                shelfProductPresenter.setStatu(0,productId);
                break;
        }
    }

    @Override
    public void updataUi() {
        // The presenter calls this only after the server confirms the rename, so the title shows
        // the typed text and the input is cleared.
        txtName.setText(edtextName.getText().toString());
        edtextName.setText("");
        Toast.makeText(this,"修改成功",Toast.LENGTH_SHORT).show();
    }

    private View.OnClickListener myOnClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.addProduct:
                    Intent intent=new Intent(ShelfProductActivity.this, AddProdyctActivity.class);
                    intent.putExtra("id",id);
                    intent.putExtra("shopId",shopId);
                    startActivity(intent);
                    // This screen closes right after starting the add screen, so it is not on the
                    // back stack when that screen ends.
                    finish();
                    break;

                case R.id.btnOn:
                    if(edtextName.getText().toString()!=null&&!edtextName.getText().toString().isEmpty()){
                        // The shelf id goes to the presenter as a string. Empty input only shows a
                        // prompt and sends no request.
                        shelfProductPresenter.setName(edtextName.getText().toString(),String.valueOf(id));
                    }else{
                        Toast.makeText(ShelfProductActivity.this,"请输入要修改的名称",Toast.LENGTH_SHORT).show();
                    }
                    break;

            }
        }
    };

}
