/*
 * Binds a shelf's products to list rows. Each row shows the name and description, one line per
 * specification entry with price, commission and stock, a status button, an edit button and the
 * first product image. The adapter keeps whatever list it is given: setList replaces it and
 * addList appends a page, and neither refreshes the view, so the owner must call
 * notifyDataSetChanged. The status button reports through IShelfProductView.setStatu. The edit
 * button starts UpdateProductActivity with the product as Gson JSON, after getView has stamped it
 * with this adapter's shelf id and name.
 */
package com.valretec.artisan1.main.activity.shop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.service.ImageLoaderUtil;
import com.valretec.artisan1.main.util.Constant1;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 货架商品适配器
 */

public class ProductItemAdapter extends BaseAdapter {
    /**
     * Starts empty so getCount returns zero before any data arrives.
     */
    private List<ProductModel> list;
    private IShelfProductView iShelfProductView;
    private LayoutInflater layoutInflater;
    private Activity context;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private ImageLoaderUtil imageLoaderUtil;
    private Gson gson;
    /**
     * Shelf id and name that getView writes into each bound product, so that the edit screen
     * receives them.
     */
    private int id;
    private int shopId;
    private String name;

    public ProductItemAdapter(Activity context, IShelfProductView iShelfProductView,
                              int id, int shopId, String name) {
        this.iShelfProductView = iShelfProductView;
        this.context = context;
        this.list = new ArrayList<>();
        imageLoaderUtil = new ImageLoaderUtil();
        gson = new Gson();
        this.id = id;
        this.shopId = shopId;
        this.name = name;
        layoutInflater = LayoutInflater.from(context);
    }

    public void setList(List list) {
        // Keeps the caller's list object itself, so entries the caller later adds to it show up
        // here after the next refresh.
        this.list = list;
    }

    public void addList(List list) {
        // Appends a further page in place.
        this.list.addAll(list);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row position doubles as the id, so ids change whenever rows are inserted or removed
        // ahead of a product.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ProductModel productModel = list.get(position);
        Log.d("ProductItemAdapter", position + ":" + productModel.toString());
        // A fresh row is inflated on every call, so no text, tag or listener from an earlier row
        // carries over.
        convertView = layoutInflater.inflate(R.layout.item_shelf_product, null);

        ImageView imgProduct = (ImageView) convertView.findViewById(R.id.imgProduct);
        TextView txtName = (TextView) convertView.findViewById(R.id.txtName);
        TextView txtDescribe = (TextView) convertView.findViewById(R.id.txtDescribe);
        Button btnStop = (Button) convertView.findViewById(R.id.btnStop);
        Button btnModify = (Button) convertView.findViewById(R.id.btnModify);
        LinearLayout linearLayout1 = (LinearLayout) convertView.findViewById(R.id.linearLayout1);

        // 商品描述
        if (productModel.getDescription() != null) {
            txtDescribe.setText(productModel.getDescription());
        }
        // 商品名
        if (productModel.getName() != null) {
            txtName.setText(productModel.getName());
        }
        // 商品规格信息
        if (productModel.getSeriesVos() != null && productModel.getSeriesVos().size() > 0) {
            // The container is emptied before one specification row is added per series entry, so
            // only this product's specifications appear.
            linearLayout1.removeAllViews();
            for (ProductModel.SeriesVosBean seriesVosBean : productModel.getSeriesVos()) {

                View viewSpaciffic = layoutInflater.inflate(R.layout.item_product_specifications, null);
                TextView txt1 = (TextView) viewSpaciffic.findViewById(R.id.txt1);
                TextView txt2 = (TextView) viewSpaciffic.findViewById(R.id.txt2);
                TextView txt3 = (TextView) viewSpaciffic.findViewById(R.id.txt3);
                TextView txt4 = (TextView) viewSpaciffic.findViewById(R.id.txt4);
                if (seriesVosBean.getSpecName() != null) {
                    txt1.setText(seriesVosBean.getSpecName());
                }
                txt2.setText(seriesVosBean.getPrice() + "元");
                txt3.setText(seriesVosBean.getCommissionPrice() + "元佣金");
                txt4.setText("剩余" + seriesVosBean.getStock() + "个");
                Log.d("TAG", "");
                linearLayout1.addView(viewSpaciffic);
            }
        }

        // Status 0 labels the button 下架 (take down) and 1 labels it 上架 (put up); any other value
        // keeps the label from the layout.
        switch (productModel.getStatus()) {
            case 0:
                btnStop.setText("下架");
                break;
            case 1:
                // 上架
                btnStop.setText("上架");
                break;
        }
        // The tag holds the product id and status at bind time, so a click uses this row's values.
        // The id comes from the first series entry; without one the button is disabled.
        Product product = new Product();
        // The button works only when a series entry exists, since that entry is the sole source of
        // the product id.
        boolean hasSeries = productModel.getSeriesVos() != null && productModel.getSeriesVos().size() > 0;
        if (hasSeries) {
            product.productId = productModel.getSeriesVos().get(0).getProductId();
        }
        product.status = productModel.getStatus();
        btnStop.setTag(product);
        btnStop.setEnabled(hasSeries);
        btnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Product product1 = (Product) v.getTag();
                // The bound status is forwarded unchanged with the product id; a status other than
                // 0 or 1 makes the click do nothing.
                switch (product1.status) {
                    case 0:
                        iShelfProductView.setStatu(0, product1.productId);
                        break;
                    case 1:
                        iShelfProductView.setStatu(1, product1.productId);
                        break;
                }
            }
        });

        // Writes into the list's own model, so the JSON sent to the edit screen carries this
        // shelf's id and name.
        productModel.setShelveId(id);
        productModel.setShelfName(name);

        // 修改商品信息
        btnModify.setTag(productModel);

        // Reads the model back from the tag and sends it serialised with Gson under the
        // ProductModel extra.
        btnModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductModel productModel1 = (ProductModel) v.getTag();
                Intent intent = new Intent(context, UpdateProductActivity.class);
                intent.putExtra("ProductModel", gson.toJson(productModel1));
                context.startActivity(intent);
            }
        });

        if (productModel.getImageVos().size() > 0) {
            Log.d("ProductItemAdapter", position + "");
            String fileName = productModel.getImageVos().get(0).getFileName().toString();
            imageLoaderUtil.loadImg(new StringBuffer().append(Constant1.BASE_URL).append(ShelfManagementService.PRODUCT_PIC_URL).append(fileName).toString(), imgProduct, ImageLoaderUtil.optionsBig);
        } else {
            imageLoaderUtil.loadImg(new StringBuffer().append("drawable://").append(R.drawable.x_img_profile).toString(), imgProduct, ImageLoaderUtil.optionsBig);
        }
        return convertView;
    }

    class ViewHolder {
        LinearLayout linearLayout1;

        TextView txtName;
        TextView txtDescribe;
        Button btnStop;
        Button btnModify;
        ImageView imgProduct;
    }


    /**
     * Fades an image in over 500 ms only the first time its URI finishes loading. The seen-URI
     * list is static, so it spans all adapter instances for the life of the process, and it is
     * synchronised for access from several threads.
     */
    private static class AnimateFirstDisplayListener extends
            SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    /**
     * Snapshot of product id and status held in the status button's tag.
     */
    class Product {
        int productId;
        int status;
    }
}
