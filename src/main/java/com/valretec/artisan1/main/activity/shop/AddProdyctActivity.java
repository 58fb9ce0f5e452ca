/*
 * Collects a new product's name, description, shelf, any number of specification rows (spec,
 * price, commission, stock) and up to nine pictures. AddProdyctPresenter does the submitting and
 * reads the form back through the IAddProdyctView getters. Specification rows live both as views
 * in layout_need and as ViewHolder entries in list, kept in the same order. getProductDeal checks
 * the rows and turns them into JSON. The shelf list is fetched only the first time it is needed
 * and is then shown in a dialog. Pictures come from the gallery or the camera, are compressed by
 * PictureUtil.scal, and are appended to the grid.
 */
package com.valretec.artisan1.main.activity.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IActivity;
import com.valretec.artisan1.main.been.PersonalGridView;
import com.valretec.artisan1.main.util.Constant;
import com.valretec.artisan1.main.util.DialogUtil;
import com.valretec.artisan1.main.util.DoubleUtil;
import com.valretec.artisan1.main.util.SelectLocalImgUtil;
import com.valretec.artisan1.main.util.wxPay.PictureUtil;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 添加产品
 */
public class AddProdyctActivity extends Activity implements IActivity, IAddProdyctView {
    /** 规格输入行，与 layout_need 中的视图一一对应 */
    private ArrayList<ViewHolder> list;
    /**
     * Container for the row views. Every child here has one ViewHolder in list.
     */
    private LinearLayout layout_need;
    /**
     * Created in initData, after initView, so the view getters it calls already have their views.
     */
    private AddProdyctPresenter addProdyctPresenter;
    private TextView txtShelf, txtCity;
    private ProgressDialog dialogProgress = null;
    private GridView gridView;
    /** 拍照/选图的目标文件 */
    private Uri takePicUri = null;
    /**
     * Path of the last compressed picture.
     */
    private String localImgPath = null;
    /**
     * The same list instance goes to UpdataPicAdapter and to submitProduct, so the grid and the
     * upload always see the same pictures.
     */
    private ArrayList<PersonalGridView> arrayList;
    private UpdataPicAdapter updataPicAdapter;
    private EditText editDescribe, editName;
    private AlertDialogAdapter alertDialogAdapter;
    /**
     * Null means the shelves were never fetched, and empty means they were fetched and there are
     * none. showShelflist acts differently on each.
     */
    private List<ShelfVo> rlist;
    private Button btnReleaseProject;
    private Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_product);
        initView();
        initData();
        // The camera's file survives the activity being recreated while the camera is open.
        if (savedInstanceState != null) {
            takePicUri = savedInstanceState.getParcelable("takePicUri");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the camera target lets onActivityResult find the photo even if the activity was
        // destroyed while the camera was open.
        outState.putParcelable("takePicUri", takePicUri);
    }

    @Override
    public void initView() {
        gson = new Gson();
        txtCity = (TextView) findViewById(R.id.txtCity);
        txtCity.setText("添加产品");
        list = new ArrayList<>();
        layout_need = (LinearLayout) findViewById(R.id.layout_need);
        gridView = (GridView) findViewById(R.id.noScrollGridView);
        gridView.setOnItemClickListener(onItemClickListener);
        arrayList = new ArrayList<>();
        // Given the same arrayList that addLocalPic appends to, so notifyDataSetChanged is enough
        // to show new pictures.
        updataPicAdapter = new UpdataPicAdapter(this, arrayList, this);
        gridView.setAdapter(updataPicAdapter);
        View btnAddView = findViewById(R.id.btnAddView);
        btnAddView.setOnClickListener(myOnClickListener);
        alertDialogAdapter = new AlertDialogAdapter(this);
        txtShelf = (TextView) findViewById(R.id.txtShelf);
        txtShelf.setOnClickListener(myOnClickListener);
        editName = (EditText) findViewById(R.id.editName);
        editDescribe = (EditText) findViewById(R.id.editDescribe);
        btnReleaseProject = (Button) findViewById(R.id.btnReleaseProject);
        btnReleaseProject.setText("发布产品");
        btnReleaseProject.setOnClickListener(myOnClickListener);
    }

    @Override
    public void initData() {
        addProdyctPresenter = new AddProdyctPresenter(this, this);
        // 从货架页进入时带着该货架的id，默认放到该货架
        int shelveId = getIntent().getIntExtra("id", 0);
        // getIntExtra returns 0 when no id was passed. The tag then stays null, getShelveId
        // returns null, and the user has to pick a shelf.
        if (shelveId != 0) {
            txtShelf.setText("当前货架");
            txtShelf.setTag(shelveId);
        }
        // 默认一行规格
        addDetail();
    }

    /**
     * 创建规格视图
     */
    public void addDetail() {
        // Inflated without a parent and attached by addView below.
        View view = LayoutInflater.from(this).inflate(R.layout.item_product_details, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.view = view;
        viewHolder.productSpecifications = (EditText) view.findViewById(R.id.productSpecifications);
        viewHolder.product_price = (EditText) view.findViewById(R.id.product_price);
        viewHolder.productCommission = (EditText) view.findViewById(R.id.productCommission);
        viewHolder.productStock = (EditText) view.findViewById(R.id.productStock);
        viewHolder.btnDelete = (Button) view.findViewById(R.id.btnDelete);
        // The delete button carries its own holder, so one shared listener can find both the row
        // view and the list entry to remove.
        viewHolder.btnDelete.setTag(viewHolder);
        viewHolder.btnDelete.setOnClickListener(myOnClickListener);
        layout_need.addView(view);
        // Appending keeps list in display order, so the JSON lists specs top to bottom.
        list.add(viewHolder);
    }

    /**
     * 规格输入类
     */
    class ViewHolder {
        /**
         * One row's four inputs, read back by getProductDeal.
         */
        public EditText productSpecifications,    //规格
                product_price, productCommission, productStock;    //单价 佣金 库存
        public Button btnDelete;
        public View view;
    }

    @Override
    public String getProductDeal() {
        ArrayList<ProductVo> aList = new ArrayList<>();
        for (ViewHolder holder : list) {
            ProductVo productVo = new ProductVo();
            if (holder.productSpecifications.getText().toString().trim().isEmpty()) {
                showToast("规格不能为空");
                return null;
            }
            productVo.setSpecName(holder.productSpecifications.getText().toString());
            if (holder.product_price.getText().toString().trim().isEmpty()) {
                showToast("单价不能为空");
                return null;
            }
            productVo.setPrice(Double.valueOf(holder.product_price.getText().toString()));
            if (holder.productCommission.getText().toString().trim().isEmpty()) {
                // An empty commission is rejected, so a zero commission has to be typed as 0.
                showToast("佣金最低为0");
                return null;
            }
            productVo.setCommissionPrice(Double.valueOf(holder.productCommission.getText().toString()));
            if (holder.productStock.getText().toString().trim().isEmpty()) {
                showToast("库存不能为空");
                return null;
            }
            productVo.setStock(Integer.valueOf(holder.productStock.getText().toString()));
            //  佣金必须小于售价
            double price = DoubleUtil.sub(
                    Double.valueOf(holder.product_price.getText().toString().trim()),
                    Double.valueOf(holder.productCommission.getText().toString()));
            // Price minus commission must be positive. Price 100 with commission 100 gives 0 and
            // is rejected, while price 100 with commission 20 gives 80 and is accepted.
            if (price <= 0) {
                showToast("佣金不能大于等于售价");
                return null;
            }
            aList.add(productVo);
        }
        // Reached with no toast from the loop only when every row has been deleted.
        if (aList.isEmpty()) {
            showToast("请添加产品规格");
            return null;
        }
        // A JSON array with one ProductVo per row, in row order.
        return gson.toJson(aList);
    }

    @Override
    public String getTxtShelf() {
        // Returns the shown text, such as "当前货架" or a chosen shelf's name, not the id.
        return txtShelf.getText().toString();
    }

    @Override
    public String getEditDescribe() {
        return editDescribe.getText().toString();
    }

    @Override
    public String getEditName() {
        return editName.getText().toString();
    }

    @Override
    public String getShelveId() {
        // 选择货架后，货架id存放在 txtShelf 的tag中
        return txtShelf.getTag() == null ? null : String.valueOf(((Integer) txtShelf.getTag()).intValue());
    }

    @Override
    public String getShelfId() {
        // Same value as getShelveId.
        return getShelveId();
    }

    /**
     * 按钮监听类
     */
    private View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnDelete:    //删除规格
                    // The row is removed from the layout and from list together, so the pairing
                    // between them holds.
                    ViewHolder viewHolder = (ViewHolder) v.getTag();
                    layout_need.removeView(viewHolder.view);
                    list.remove(viewHolder);
                    break;
                case R.id.btnAddView:   //添加规格
                    addDetail();
                    break;
                case R.id.txtShelf:     //选择货架
                    showShelflist();
                    break;
                case R.id.btnReleaseProject://发布产品
                    // Only the picture list is passed. The other fields are read through the
                    // getters, so getProductDeal's checks run inside the presenter's flow.
                    addProdyctPresenter.submitProduct(arrayList);
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For the gallery, the picked image's URI comes in the returned Intent, and nothing
        // happens if it is missing.
        if (requestCode == SelectLocalImgUtil.REQUEST_SELECT_PIC && resultCode == RESULT_OK) {    //选择图片
            if (data != null && data.getData() != null) {
                // 压缩后的图片加入列表
                File file = PictureUtil.scal(this, data.getData());
                localImgPath = file.getAbsolutePath();
                addLocalPic(localImgPath);
            }
        } else if (requestCode == SelectLocalImgUtil.REQUEST_TAKE_PIC && resultCode == RESULT_OK) {    //拍照
            // The camera result does not read data. The photo is at takePicUri, which was set
            // before launching and restored after any recreation.
            File file = PictureUtil.scal(this, takePicUri);
            localImgPath = file.getAbsolutePath();
            addLocalPic(localImgPath);
        }
    }

    /**
     * 添加一张本地图片
     */
    private void addLocalPic(String path) {
        // Appends the compressed picture after the ones already in the grid.
        PersonalGridView gridBeen = new PersonalGridView();
        gridBeen.setPic(path);
        gridBeen.setIsLocal(false);
        arrayList.add(gridBeen);
        updataPicAdapter.notifyDataSetChanged();
    }

    // 选择添加产品图片的位置
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 点击最后的添加格且不足9张时选择图片
            if (position >= arrayList.size() && arrayList.size() < 9) {
                showSelectPicDialog();
            }
        }
    };

    // 获取图片选择方式的用户对话框
    public void showSelectPicDialog() {
        View view_portrait = LayoutInflater.from(this).inflate(R.layout.dialog_photo, null);
        // show() creates and displays the dialog, and the click handlers below dismiss it before
        // starting the next step.
        final AlertDialog dialogPic = new AlertDialog.Builder(this).setView(view_portrait).show();
        dialogPic.setCanceledOnTouchOutside(true);

        TextView txtGallery = (TextView) view_portrait.findViewById(R.id.txtGallery);
        txtGallery.setOnClickListener(new View.OnClickListener() {  // 从“相册中选择”方式
            @Override
            public void onClick(View v) {
                dialogPic.dismiss();
                // 先创建本地文件夹
                File file = new File(Constant.PATH_IMG);
                if (!file.exists()) {
                    file.mkdirs();
                }
                takePicUri = Uri.parse("file://" + Constant.PATH_IMG + Calendar.getInstance().getTimeInMillis() + ".jpg");
                SelectLocalImgUtil.selectLocalPic(AddProdyctActivity.this);
            }
        });
        TextView txtCamera = (TextView) view_portrait.findViewById(R.id.txtCamera);
        txtCamera.setOnClickListener(new View.OnClickListener() {   // 从“相机拍摄”方式
            @Override
            public void onClick(View v) {
                dialogPic.dismiss();
                File file = new File(Constant.PATH_IMG);
                if (!file.exists()) {
                    file.mkdirs();
                }
                // The file name is the current time in milliseconds under Constant.PATH_IMG. The
                // directory is created first so it exists when the camera is given the path.
                takePicUri = Uri.parse("file://" + Constant.PATH_IMG + Calendar.getInstance().getTimeInMillis() + ".jpg");
                SelectLocalImgUtil.takePic(AddProdyctActivity.this, takePicUri);
            }
        });
        TextView txtCancel = (TextView) view_portrait.findViewById(R.id.txtCancel);
        txtCancel.setOnClickListener(new View.OnClickListener() {   // 取消选择
            @Override
            public void onClick(View v) {
                dialogPic.dismiss();
            }
        });
    }

    @Override
    public void setItemList(List itemList) {
        // 货架列表返回后弹出选择
        rlist = itemList;
        alertDialogAdapter.setList(rlist);
        alertDialogAdapter.notifyDataSetChanged();
        showShelflist();
    }

    @Override
    public void addItemList(List itemList) {
        // Appends to the list stored by setItemList, which the dialog adapter also holds.
        rlist.addAll(itemList);
    }

    @Override
    public void showProgressDialog(String message) {
        // Not cancelable, so the user cannot dismiss it while the request is running.
        dialogProgress = DialogUtil.showProgressDialog(this, message);
        dialogProgress.setCancelable(false);
    }

    @Override
    public void dismissProgressDialog() {
        DialogUtil.dismissDialog(dialogProgress);
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 选择货架：还没有货架列表时先向服务器获取
     */
    public void showShelflist() {
        // A non-empty list shows the picker, an empty list shows a toast, and a null list starts a
        // fetch. Only the null case reaches the server.
        if (rlist != null && rlist.size() > 0) {
            new AlertDialog.Builder(this)
                    .setTitle("选择货架")
                    .setAdapter(alertDialogAdapter, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which indexes rlist directly because the adapter shows that same
                            // list in order.
                            txtShelf.setText(rlist.get(which).getName());
                            txtShelf.setTag(rlist.get(which).getId());
                        }
                    })
                    .show();
        } else if (rlist != null) {
            showToast("暂无货架，请先添加货架");
        } else {
            addProdyctPresenter.getSelf();
        }
    }

    @Override
    public void showSuccess() {
        // The screen closes only after the user confirms the dialog.
        new AlertDialog.Builder(this)
                .setTitle("成功提交")
                .setMessage("点击确认返回上层界面")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
    }

    @Override
    public void remoPic(int id) {
        // 新产品的图片都还在本地，未上传，列表中移除即可
    }
}
