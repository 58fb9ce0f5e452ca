/*
 * Shows order pictures, one per row. Each row inflates item_picture once and keeps its ImageView
 * in a ViewHolder tag. getView then hands ImageLoaderUtil a URL built from the base path for the
 * adapter's type plus the picture's file name. The type is fixed in the constructor, so one
 * adapter shows only one kind of picture.
 */
package com.valretec.artisan1.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.been.OrderImg;
import com.valretec.artisan1.main.http.MessageService;
import com.valretec.artisan1.main.util.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单图片: one cell per order picture. Type 1 shows the order's pictures (tradeImg), type 2 the
 * pictures of the finished work (finishImg).
 */
public class OrderPicAdapter extends BaseAdapter {

    private List<OrderImg> itemList = null;
    private Context context = null;
    private ImageLoaderUtil imageLoaderUtil = null;
    /**
     * 2 selects finished-work pictures; any other value selects order pictures.
     */
    private int type;

    public OrderPicAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
        this.itemList = new ArrayList<OrderImg>();
        // Each adapter has its own loader instance.
        this.imageLoaderUtil = new ImageLoaderUtil();
    }

    /**
     * Keeps the caller's list itself; the caller refreshes with notifyDataSetChanged().
     */
    public void setItemList(List<OrderImg> itemList) {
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
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_picture, null);
            holder = new ViewHolder();
            holder.imgPicture = (ImageView) convertView.findViewById(R.id.imgPicture);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Positions past the list end keep whatever image the recycled view had.
        if (itemList != null && itemList.size() > position) {
            // Example: type 1 and file name a.jpg give URL_GET_TRADE_IMG followed by a.jpg.
            String path = type == 2 ? MessageService.URL_GET_FINISH_IMG : MessageService.URL_GET_TRADE_IMG;
            // The file name is appended as it is; StringBuffer appends a null name as the text
            // "null".
            imageLoaderUtil.loadImg(new StringBuffer().append(path)
                    .append(itemList.get(position).getFileName()).toString(), holder.imgPicture, ImageLoaderUtil.optionsBig);
        }
        return convertView;
    }

    class ViewHolder {
        public ImageView imgPicture;
    }
}
