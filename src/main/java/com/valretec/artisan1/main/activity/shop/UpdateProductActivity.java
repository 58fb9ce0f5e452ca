/*
 * Lets the user edit an existing product that arrives as JSON in the "ProductModel" intent extra.
 * initData parses that JSON and setData fills the name, description and shelf, adds one spec row
 * per series entry and fills the image grid. Each spec row exists twice: as an inflated view
 * inside layout_need and as a ViewHolder in list. addDetail and the delete button keep the two in
 * step, and getProductDeal turns list back into JSON. Images come from a dialog that starts the
 * gallery or the camera, and onActivityResult appends the scaled file to arrayList for the grid.
 * The activity is also the view of AddProdyctPresenter, which reads the getters and calls back
 * setItemList, the progress methods, showToast and showSuccess.
 */
package com.valretec.artisan1.main.activity.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IActivity;
import com.valretec.artisan1.main.been.PersonalGridView;
import com.valretec.artisan1.main.util.Constant;
import com.valretec.artisan1.main.util.DialogUtil;
import com.valretec.artisan1.main.util.DoubleUtil;
import com.valretec.artisan1.main.util.ImageLoaderUtil;
import com.valretec.artisan1.main.util.SelectLocalImgUtil;
import com.valretec.artisan1.main.util.wxPay.PictureUtil;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 修改产品
 */

public class UpdateProductActivity extends Activity implements IActivity, IAddProdyctView {
    /**
     * Spec-row holders in on-screen order; getProductDeal walks this list, so a row taken out of
     * layout_need must leave this list too.
     */
    private ArrayList<ViewHolder> list;
    private LinearLayout layout_need;
    private String imgPath = null;
    private AddProdyctPresenter addProdyctPresenter;
    private TextView txtShelf, txtCity;
    /**
     * Routes the next picked or taken image: 1 sends it to cropping and 2 appends it to the grid;
     * the grid's add slot sets 2.
     */
    private int imageIndex = 0;
    private ProgressDialog dialogProgress = null;
    private GridView gridView;
    /**
     * Target file for the camera and for cropping, freshly named from the current millis under
     * Constant.PATH_IMG each time a dialog option is chosen.
     */
    private Uri takePicUri = null;
    private String localImgPath = null;
    /**
     * Images shown by the grid; the loaded product's images go in with isLocal true and new picks
     * with false.
     */
    private ArrayList<PersonalGridView> arrayList;
    private UpdataPicAdapter updataPicAdapter;
    private ImageLoaderUtil imageLoaderUtil;
    private EditText editDescribe, editName;
    private AlertDialogAdapter alertDialogAdapter;
    /**
     * Shelves supplied by the presenter; null until setItemList runs, which makes showShelflist
     * fetch first.
     */
    private List<ShelfVo> rlist;
    private Button btnReleaseProject;
    /**
     * Product id copied from the series entries in setData; it stays 0 when there are none and is
     * sent for new rows and on submit.
     */
    private int id;
    private int product;
    private Gson gson;
    /**
     * The loaded product; getProductDeal and getShelfId read its shelf id.
     */
    private ProductModel productModel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_product);
        // initView must run before initData, because setData writes into the views, Gson and
        // adapter that initView creates.
        initView();
        initData();
        // The picked slot and the camera's file survive the activity being recreated while the
        // picker or camera is open.
        if (savedInstanceState != null) {
            imageIndex = savedInstanceState.getInt("imageIndex");
            takePicUri = savedInstanceState.getParcelable("takePicUri");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("imageIndex", imageIndex);
        outState.putParcelable("takePicUri", takePicUri);
    }

    @Override
    public void initView() {
        // Created here because initData parses the intent extra with it.
        gson=new Gson();
        txtCity = (TextView) findViewById(R.id.txtCity);
        txtCity.setText("修改产品");
        list = new ArrayList<>();
        layout_need = (LinearLayout) findViewById(R.id.layout_need);
        imageLoaderUtil=new ImageLoaderUtil();
        gridView = (GridView) findViewById(R.id.noScrollGridView);
        gridView.setOnItemClickListener(onItemClickListener);
        arrayList = new ArrayList<>();
        updataPicAdapter = new UpdataPicAdapter(this, arrayList,this);
        gridView.setAdapter(updataPicAdapter);
        View btnAddView=findViewById(R.id.btnAddView);
        btnAddView.setOnClickListener(myOnClickListener);
        alertDialogAdapter = new AlertDialogAdapter(this);
        txtShelf = (TextView) findViewById(R.id.txtShelf);
        txtShelf.setOnClickListener(myOnClickListener);
        editName = (EditText) findViewById(R.id.editName);
        editDescribe = (EditText) findViewById(R.id.editDescribe);
        btnReleaseProject = (Button) findViewById(R.id.btnReleaseProject);
        btnReleaseProject.setText("快速修改");
        btnReleaseProject.setOnClickListener(myOnClickListener);
    }

    @Override
    public void initData() {
        addProdyctPresenter = new AddProdyctPresenter(this, this);
        // The caller passes the whole product as a JSON string, which Gson maps onto ProductModel.
        productModel=gson.fromJson(getIntent().getStringExtra("ProductModel"), ProductModel.class);
        setData(productModel);
    }
    //把产品数据填入界面
    public void setData(ProductModel productModel){
        if(productModel.getName()!=null){
            editName.setText(productModel.getName());
        }
        if(productModel.getDescription()!=null){
            editDescribe.setText(productModel.getDescription());
        }
        if(productModel.getShelfName()!=null){
            txtShelf.setText(productModel.getShelfName());
        }
        // One prefilled spec row per series entry; id is overwritten on each pass, so the last
        // entry's productId wins.
        if(productModel.getSeriesVos()!=null){
            for(ProductModel.SeriesVosBean seriesVosBean:productModel.getSeriesVos()){
                addDetail(seriesVosBean);
                id=seriesVosBean.getProductId();
            }
        }
        // The loaded product's images keep their image id, which the presenter needs when remoPic
        // asks it to remove one.
        if(productModel.getImageVos()!=null){
            for(ProductModel.ImageVo imageVo:productModel.getImageVos()){
                PersonalGridView personalGridView=new PersonalGridView();
                personalGridView.setPic(imageVo.getFileName());
                personalGridView.setId(imageVo.getId());
                personalGridView.setIsLocal(true);
                arrayList.add(personalGridView);
            }
            updataPicAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 创建规格视图
     */
    public void addDetail() {
        // Same row layout as the prefilled overload, but seriesVosBean stays null, so
        // getProductDeal sends the row as a new spec with a null id.
        View view = LayoutInflater.from(this).inflate(R.layout.item_product_details, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.view = view;
        viewHolder.productSpecifications = (EditText) view.findViewById(R.id.productSpecifications);
        viewHolder.product_price = (EditText) view.findViewById(R.id.product_price);
        viewHolder.productCommission = (EditText) view.findViewById(R.id.productCommission);
        viewHolder.productStock = (EditText) view.findViewById(R.id.productStock);
        viewHolder.btnDelete = (Button) view.findViewById(R.id.btnDelete);
        // The holder rides on the button's tag so the shared click listener knows which row to
        // delete.
        viewHolder.btnDelete.setTag(viewHolder);
        viewHolder.btnDelete.setOnClickListener(myOnClickListener);
        layout_need.addView(view);
        list.add(viewHolder);
    }
    /**
     * 创建规格视图带参
     */
    public void addDetail(ProductModel.SeriesVosBean seriesVosBean) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_product_details, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.view = view;
        viewHolder.productSpecifications = (EditText) view.findViewById(R.id.productSpecifications);
        viewHolder.product_price = (EditText) view.findViewById(R.id.product_price);
        viewHolder.productCommission = (EditText) view.findViewById(R.id.productCommission);
        viewHolder.productStock = (EditText) view.findViewById(R.id.productStock);
        viewHolder.btnDelete = (Button) view.findViewById(R.id.btnDelete);
        // Numbers are shown through +"" string concatenation, so a price of 12.5 appears as
        // "12.5".
        viewHolder.productSpecifications.setText(seriesVosBean.getSpecName());
        viewHolder.product_price.setText(seriesVosBean.getPrice()+"");
        viewHolder.productCommission.setText(seriesVosBean.getCommissionPrice()+"");
        viewHolder.productStock.setText(seriesVosBean.getStock()+"");
        viewHolder.btnDelete.setTag(viewHolder);
        viewHolder.btnDelete.setOnClickListener(myOnClickListener);
        viewHolder.seriesVosBean=seriesVosBean;
        layout_need.addView(view);
        list.add(viewHolder);
    }
    /**
     * 规格输入类
     */
    class ViewHolder {
        /**
         * One spec row's input fields plus the series entry it was loaded from, which is null for
         * rows added with the add button.
         */
        public EditText productSpecifications,    //规格
                product_price, productCommission, productStock;    //单价  库存
        public Button btnDelete;
        public View view;
        public ProductModel.SeriesVosBean seriesVosBean;

    }

    @Override
    public String getProductDeal() {
        // Validates every row in order and stops at the first failing field, showing a toast and
        // returning null. An empty list yields "[]".
        ArrayList<ProductVo> aList=new ArrayList<>();
        for (ViewHolder holder : list) {
            ProductVo productVo=new ProductVo();
            if (holder.productSpecifications.getText().toString().trim().isEmpty()) {
                showToast("规格不能为空");
                return null;
            }
            productVo.setSpecName(holder.productSpecifications.getText().toString());
            Log.e("json1：",holder.productSpecifications.getText().toString());
            if (holder.product_price.getText().toString().trim().isEmpty()) {
                showToast("单价不能为空");
                return null;
            }
            productVo.setPrice(Double.valueOf(holder.product_price.getText().toString()));
            Log.e("json2：",holder.product_price.getText().toString());
            if (holder.productCommission.getText().toString().trim().isEmpty()) {
                showToast("佣金最低为0");
                return null;
            }
            productVo.setCommissionPrice(Double.valueOf(holder.productCommission.getText().toString()));
            Log.e("json3：",holder.productCommission.getText().toString());
            if (holder.productStock.getText().toString().trim().isEmpty()) {
                showToast("库存不能为空");
                return null;
            }
            productVo.setStock(Integer.valueOf(holder.productStock.getText().toString()));
            Log.e("json3：",holder.productStock.getText().toString());
            //  进行大小判断
            double price = DoubleUtil.sub(
                    Double.valueOf(holder.product_price.getText().toString().trim()),
                    Double.valueOf(holder.productCommission.getText().toString()));
            if (price <= 0) {
                showToast("佣金不能大于等于售价");
                return null;
            }
            // Loaded rows keep their series id and productId; new rows get a null id and the
            // product id taken from setData.
            if(holder.seriesVosBean!=null){
                productVo.setId(holder.seriesVosBean.getId());
                productVo.setProductId(holder.seriesVosBean.getProductId());
            }else {
                productVo.setProductId(id);
                productVo.setId(null);
            }
            // Every row carries the loaded product's shelf id, not the shelf picked in this
            // screen.
            productVo.setShopId(productModel.getShelfId());
            aList.add(productVo);
        }
        String json=gson.toJson(aList);
        Log.e("json4：",aList.size()+"");
        Log.e("json5：",json);
        return json;
    }

    @Override
    public String getTxtShelf() {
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
        // The tag holds the Integer shelf id set by the shelf picker; it stays null until a shelf
        // is chosen.
        return txtShelf.getTag()==null?null: String.valueOf(((Integer) txtShelf.getTag()).intValue());
    }

    /**
     * 按钮监听类
     */
    private View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves the delete, add-row, shelf and submit buttons, dispatched by
            // view id.
            switch (v.getId()) {
                case R.id.btnDelete:    //删除
                    ViewHolder viewHolder= (ViewHolder) v.getTag();
                    // The view and the holder are both removed, so the row disappears from screen
                    // and from getProductDeal's output.
                    layout_need.removeView(viewHolder.view);
                    list.remove(viewHolder);
                    break;
                case R.id.btnAddView:   //创建视图
                    addDetail();
                    break;
                case R.id.txtShelf:     //选择货架
                    showShelflist();
                    break;
                case R.id.btnReleaseProject://快速修改产品
                    // Only the image list and product id are passed; the presenter gets the
                    // remaining fields back through this activity's getters.
                    addProdyctPresenter.submitProduct1(arrayList,String.valueOf(id));
                    break;
            }
        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SelectLocalImgUtil.REQUEST_SELECT_PIC && resultCode == RESULT_OK) {    //选择图片
            if (data != null) {
                if (data.getData() != null) {
                    Uri uri = data.getData();
                    localImgPath = SelectLocalImgUtil.getPath(this, uri);

                    // The picked image is rescaled into a file, and that file's path replaces the
                    // one resolved from the content uri.
                    File file = PictureUtil.scal(this, uri);
                    localImgPath = file.getAbsolutePath();
                    // 根据文件获取Uri
                    uri = Uri.fromFile(file);
                    Toast.makeText(this,"进来没",Toast.LENGTH_SHORT).show();
                    if (localImgPath != null) {
                        // imageIndex 1 crops into takePicUri; imageIndex 2 adds the scaled file to
                        // the grid as a new image.
                        if (imageIndex == 1) {
                            SelectLocalImgUtil.cropPic(this, uri, takePicUri);
                        } else if (imageIndex == 2) {
                            Log.e("getResources","进来没");
                            PersonalGridView gridBeen=new PersonalGridView();
                            gridBeen.setPic(localImgPath);
                            gridBeen.setIsLocal(false);
                            arrayList.add(gridBeen);
                            updataPicAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        } else if (requestCode == SelectLocalImgUtil.REQUEST_TAKE_PIC && resultCode == RESULT_OK) {    //拍照
            // The camera wrote to takePicUri, which was set just before it started and survives
            // recreation through onSaveInstanceState.
            localImgPath = SelectLocalImgUtil.getPath(this, takePicUri);
            if (imageIndex == 1) {

                SelectLocalImgUtil.cropPic(this, takePicUri, takePicUri);
            } else if (imageIndex == 2) {
                File file = PictureUtil.scal(this, takePicUri);
                localImgPath = file.getAbsolutePath();
                System.out.println("path>" + localImgPath);
                int imgID = getResources().getIdentifier(localImgPath,
                        "Bitmap", "entry.dsa");
                System.out.println("imgID2" + imgID);

                PersonalGridView gridBeen=new PersonalGridView();
                gridBeen.setPic(localImgPath);
                gridBeen.setIsLocal(false);
                arrayList.add(gridBeen);
                updataPicAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == SelectLocalImgUtil.REQUEST_CROP_PIC && resultCode == RESULT_OK) {    // 裁剪图片
            // The crop writes to takePicUri, so its path becomes imgPath.
            localImgPath = SelectLocalImgUtil.getPath(this, takePicUri);
            imgPath = localImgPath;
            if (imgPath != null) {

            }
        }
    }
    /**
     * 显示本地图片
     */
    public void showImgLocal(String localPath, ImageView imgView) {
        imageLoaderUtil.loadImg("file://"+localPath,imgView,ImageLoaderUtil.optionsBig);
    }
    // 选择添加产品图片的位置
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only a tap at or past the last image opens the picker, and only while the grid holds
            // fewer than 9 images, so the grid caps at 9.
            if ((arrayList == null || position >= arrayList.size())&&arrayList.size()<9) {
                imageIndex = 2;
                showSelectPicDialog();
            }
            updataPicAdapter.notifyDataSetChanged();
        }
    };
    // 获取图片选择方式的用户对话框
    public void showSelectPicDialog() {
        // All three options dismiss the dialog. Gallery and camera first make sure
        // Constant.PATH_IMG exists and pick a fresh takePicUri.
        View view_portrait = LayoutInflater.from(this).inflate(R.layout.dialog_photo, null);
        final AlertDialog dialogPic = new AlertDialog.Builder(this).setView(view_portrait).show();
        dialogPic.setCanceledOnTouchOutside(true);

        TextView txtGallery = (TextView) view_portrait.findViewById(R.id.txtGallery);
        txtGallery.setOnClickListener(new View.OnClickListener() {  // 从“相册中选择”方式
            @Override
            public void onClick(View v) {

                if (dialogPic != null) {
                    dialogPic.dismiss();
                }
                // 先创建本地文件夹
                File file = new File(Constant.PATH_IMG);
                if (!file.exists()) {
                    file.mkdirs();
                }
                // The gallery path also sets takePicUri, because a crop (imageIndex 1) writes its
                // result there.
                takePicUri = Uri.parse("file://" + Constant.PATH_IMG + Calendar.getInstance().getTimeInMillis() + ".jpg");

                SelectLocalImgUtil.selectLocalPic(UpdateProductActivity.this);
            }
        });
        TextView txtCamera = (TextView) view_portrait.findViewById(R.id.txtCamera);
        txtCamera.setOnClickListener(new View.OnClickListener() {   // 从“相机拍摄”方式
            @Override
            public void onClick(View v) {

                if (dialogPic != null) {
                    dialogPic.dismiss();
                }
                // 先创建本地文件夹
                File file = new File(Constant.PATH_IMG);
                if (!file.exists()) {
                    file.mkdirs();
                }
                takePicUri = Uri.parse("file://" + Constant.PATH_IMG + Calendar.getInstance().getTimeInMillis() + ".jpg");

                SelectLocalImgUtil.takePic(UpdateProductActivity.this, takePicUri);
            }
        });
        TextView txtCancel = (TextView) view_portrait.findViewById(R.id.txtCancel);
        txtCancel.setOnClickListener(new View.OnClickListener() {   // 取消选择
            @Override
            public void onClick(View v) {

                if (dialogPic != null) {
                    dialogPic.dismiss();
                }
            }
        });
    }


    @Override
    public void setItemList(List itemList) {
        // The second half of showShelflist's fetch: the shelves are stored, handed to the adapter
        // and the picker is shown right away.
        rlist = itemList;
        alertDialogAdapter.setList(rlist);
        alertDialogAdapter.notifyDataSetChanged();
        showShelflist();
    }

    @Override
    public void addItemList(List itemList) {
        // Appends to rlist, which setItemList must have set first.
        rlist.addAll(itemList);
    }

    @Override
    public void showProgressDialog(String message) {
        // A new dialog is created on each call and it cannot be cancelled, so the user waits for
        // dismissProgressDialog.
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

    public void showShelflist() {
        // With shelves loaded, choosing one writes its name into txtShelf and its id into the tag
        // that getShelveId and getShelfId read. Otherwise the presenter fetches them and
        // setItemList calls back here.
        if (rlist != null && rlist.size() > 0) {
            new AlertDialog.Builder(this)
                    .setTitle("选择货架")
                    .setAdapter(alertDialogAdapter, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            txtShelf.setText(rlist.get(which).getName());
                            txtShelf.setTag(rlist.get(which).getId());
                        }
                    })
                    .show();
        } else {
            addProdyctPresenter.getSelf();
        }

    }

    @Override
    public void showSuccess() {
        new AlertDialog.Builder(this)
                .setTitle("成功提交")
                .setMessage("点击确认返回上层界面")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming closes this screen and returns to the previous one.
                        finish();
                    }
                })
                .show();
    }

    @Override
    public void remoPic(int id) {
        // The image id goes to the presenter as a string.
        addProdyctPresenter.removePic(String.valueOf(id));
    }

    @Override
    public String getShelfId() {
        // The loaded product's shelf until the picker sets another.
        return txtShelf.getTag()==null?String.valueOf(productModel.getShelfId()):getShelveId();
    }
}
