/*
 * Backs a grid of pictures, with each cell showing the drawable resource of the Picture at its
 * position. The list comes only through the constructor and is held by reference, so changes the
 * caller makes appear after notifyDataSetChanged(). A null list shows no cells.
 */
package com.valretec.artisan1.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.been.Picture;

import java.util.ArrayList;

/**
 * 作品秀图片: one cell per picture, each showing its drawable.
 */
public class GridViewPictureAdapter extends BaseAdapter {

    private ArrayList<Picture> arrayList;
    private Context mContext;

    public GridViewPictureAdapter(Context context, ArrayList<Picture> arrayList) {
        this.mContext = context;
        this.arrayList = arrayList;
    }

    @Override
    public int getCount() {
        return arrayList != null ? arrayList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this does not check for null. It is reached only when there are cells,
        // which needs a non-null list.
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_picture, null);
            holder = new ViewHolder();
            holder.imgPicture = (ImageView) convertView.findViewById(R.id.imgPicture);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // getImageview supplies a resource id here, which is set directly on the view without
        // going through an image loader.
        holder.imgPicture.setImageResource(arrayList.get(position).getImageview());
        return convertView;
    }

    class ViewHolder {
        ImageView imgPicture;
    }
}
