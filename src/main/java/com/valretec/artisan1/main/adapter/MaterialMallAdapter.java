/*
 * Backs the material shop grid, each cell showing a picture, a name and a price. getView takes the
 * MaterialItem at the position and passes its image address unchanged to the adapter's
 * ImageLoaderUtil with optionsBig. It then prints the price behind a yuan sign using
 * NumFormatUtil.DF_DOUBLE_2. The list is held by reference from setItemList, a null list shows no
 * cells, and each bind overwrites currentItem.
 */
package com.valretec.artisan1.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.been.MaterialItem;
import com.valretec.artisan1.main.util.ImageLoaderUtil;
import com.valretec.artisan1.main.util.NumFormatUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 材料商城: picture, name and price of each material.
 */
public class MaterialMallAdapter extends BaseAdapter {

    private List<MaterialItem> itemList = null;
    private MaterialItem currentItem = null;
    private Context context = null;
    private ImageLoaderUtil imageLoaderUtil = null;

    public MaterialMallAdapter(Context context) {
        this.context = context;
        this.itemList = new ArrayList<MaterialItem>();
        this.imageLoaderUtil = new ImageLoaderUtil();
    }

    /**
     * Keeps the caller's list itself; the caller refreshes with notifyDataSetChanged().
     */
    public void setItemList(List<MaterialItem> itemList) {
        this.itemList = itemList;
    }

    @Override
    public int getCount() {
        return itemList != null ? itemList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return itemList != null ? itemList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every cell reports id 0; use the position or getItem to identify a material.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_material_mall, null);
            holder = new ViewHolder();
            holder.imgMaterial = (ImageView) convertView.findViewById(R.id.imgMaterial);
            holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
            holder.txtPrice = (TextView) convertView.findViewById(R.id.txtPrice);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Binds only for a position inside the list. Otherwise a recycled cell keeps its old
        // picture and texts.
        if (itemList != null && itemList.size() > position) {
            currentItem = itemList.get(position);
            // The image is a full address such as "drawable://..." or "http://...".
            imageLoaderUtil.loadImg(currentItem.getImage(), holder.imgMaterial, ImageLoaderUtil.optionsBig);
            holder.txtName.setText(currentItem.getName());
            // The yuan sign is added here, and the digits come from the shared DF_DOUBLE_2 format,
            // so every price cell uses the same number format.
            holder.txtPrice.setText("￥" + NumFormatUtil.DF_DOUBLE_2.format(currentItem.getPrice()));
        }
        return convertView;
    }

    class ViewHolder {
        public ImageView imgMaterial;
        public TextView txtName;
        public TextView txtPrice;
    }
}
