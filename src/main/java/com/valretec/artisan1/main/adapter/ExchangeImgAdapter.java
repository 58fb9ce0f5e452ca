/*
 * Backs a grid of the pictures attached to a question, one cell per ExchangeImg. Each cell's image
 * address is URL_GET_ASK_PIC followed by the item's file name. The adapter's own ImageLoaderUtil
 * loads that address into the cell's ImageView with optionsBig. The list is held by reference from
 * setItemList, and a null list shows no cells.
 */
package com.valretec.artisan1.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.been.ExchangeImg;
import com.valretec.artisan1.main.http.ExchangeService;
import com.valretec.artisan1.main.util.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题图片: one cell per picture of a question.
 */
public class ExchangeImgAdapter extends BaseAdapter {

    private List<ExchangeImg> itemList = null;
    private Context context = null;
    private ImageLoaderUtil imageLoaderUtil = null;

    public ExchangeImgAdapter(Context context) {
        this.context = context;
        this.itemList = new ArrayList<ExchangeImg>();
        this.imageLoaderUtil = new ImageLoaderUtil();
    }

    /**
     * Keeps the caller's list itself; the caller refreshes with notifyDataSetChanged().
     */
    public void setItemList(List<ExchangeImg> itemList) {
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
        // Every cell reports id 0; the position is the only way to identify a picture.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Uses the same item_picture cell layout as GridViewPictureAdapter.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_picture, null);
            holder = new ViewHolder();
            holder.imgPicture = (ImageView) convertView.findViewById(R.id.imgPicture);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (itemList != null && itemList.size() > position) {
            // The file name is appended directly: "p1.png" gives URL_GET_ASK_PIC + "p1.png" with
            // nothing in between. A null file name is appended as the text "null", because that is
            // how StringBuffer.append handles null.
            imageLoaderUtil.loadImg(new StringBuffer().append(ExchangeService.URL_GET_ASK_PIC)
                    .append(itemList.get(position).getFileName()).toString(), holder.imgPicture, ImageLoaderUtil.optionsBig);
        }
        return convertView;
    }

    class ViewHolder {
        public ImageView imgPicture;
    }
}
