/*
 * Shows picked images in a grid followed by one extra cell that becomes an add button while fewer
 * than nine images are held. Each getView call inflates a fresh cell, loads the picture at that
 * position through ImageLoaderUtil and wires its delete icon to remove that entry from the shared
 * list, then refresh the grid.
 */
package com.valretec.artisan1.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.been.PersonalGridView;
import com.valretec.artisan1.main.util.ImageLoaderUtil;

import java.util.ArrayList;

/**编辑头像等图片
 */
public class GridViewEditAdapter extends BaseAdapter {

    private ArrayList<PersonalGridView> arrayList;
    private Context mContext;
    private ImageLoaderUtil imageLoaderUtil = null;

    public GridViewEditAdapter(Context context,ArrayList<PersonalGridView> arrayList) {
        this.mContext = context;
        this.arrayList = arrayList;
        imageLoaderUtil=new ImageLoaderUtil();
    }

    @Override
    public int getCount() {
        // One cell more than the list holds; e.g. 3 images give 4 cells, the last being the add
        // slot.
        return arrayList.size()+1;
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_gridview,null);
         ViewHolder holder = new ViewHolder();
         holder.imgview = (ImageView) view.findViewById(R.id.imgview);
        holder.imgdelete = (ImageView) view.findViewById(R.id.imgdelete);
        // Positions below the list size are images; the position equal to the size is the trailing
        // add cell.
        if (arrayList != null && position < arrayList.size()) {
            if(arrayList.get(position).getIsLocal()){
                imageLoaderUtil.loadImg(arrayList.get(position).getPic(), holder.imgview, ImageLoaderUtil.optionsBig);
            }else{
                imageLoaderUtil.loadImg("file://"+arrayList.get(position).getPic(), holder.imgview, ImageLoaderUtil.optionsBig);
            }
            holder.imgdelete.setVisibility(View.VISIBLE);
            holder.imgview.setVisibility(View.VISIBLE);
        } else {
            // At nine images no add button is drawn, which caps what the grid offers at nine
            // pictures.
            if(arrayList.size() < 9){
                holder.imgview.setBackgroundResource(R.drawable.btn_projectadd02);
                holder.imgview.setVisibility(View.VISIBLE);
            }
        }

        holder.imgdelete.setTag(position);
        holder.imgdelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes by the position captured when this cell was bound; notifyDataSetChanged
                // then rebinds every cell, so later images shift down by one.
                arrayList.remove(position);
                notifyDataSetChanged();
            }
        });
        return view;
    }
    class ViewHolder{
        ImageView imgview;
        ImageView imgdelete;
    }

}
