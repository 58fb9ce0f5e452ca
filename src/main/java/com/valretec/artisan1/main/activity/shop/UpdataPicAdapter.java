package com.valretec.artisan1.main.activity.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.been.PersonalGridView;
import com.valretec.artisan1.main.util.Constant1;
import com.valretec.artisan1.main.util.ImageLoaderUtil;

import java.util.ArrayList;

public class UpdataPicAdapter extends BaseAdapter {

    private Context mContext;
    private IAddProdyctView iAddProdyctView;
    /**
     * The adapter keeps the caller's list reference, so removals here change that list too.
     */
    private ArrayList<PersonalGridView> arrayList;
    private ImageLoaderUtil imageLoaderUtil = null;

    public UpdataPicAdapter(Context context, ArrayList<PersonalGridView> arrayList, IAddProdyctView iAddProdyctView) {
        this.mContext = context;
        this.arrayList = arrayList;
        this.iAddProdyctView = iAddProdyctView;
        imageLoaderUtil = new ImageLoaderUtil();
    }

    @Override
    public int getCount() {
        // The extra cell is the trailing add slot. For example, 3 pictures give 4 cells, and with
        // 9 pictures the tenth cell stays blank.
        return arrayList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Valid only for positions below arrayList.size(); the trailing cell has no item.
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call; convertView is not reused.
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.item_gridview, null);
        ViewHolder holder = new ViewHolder();
        holder.imgview = (ImageView) view.findViewById(R.id.imgview);
        holder.imgdelete = (ImageView) view.findViewById(R.id.imgdelete);
        if (arrayList != null && position < arrayList.size()) {
            if (arrayList.get(position).getIsLocal()) {
                imageLoaderUtil.loadImg(new StringBuffer()
                        .append(Constant1.BASE_URL)
                        .append(ShelfManagementService.PRODUCT_PIC_URL)
                        .append(arrayList.get(position).getPic()).toString(), holder.imgview, ImageLoaderUtil.optionsBig);
            } else {
                imageLoaderUtil.loadImg("file://" + arrayList.get(position).getPic(), holder.imgview, ImageLoaderUtil.optionsBig);
            }
            holder.imgdelete.setVisibility(View.VISIBLE);
            holder.imgview.setVisibility(View.VISIBLE);
        } else {
            // Trailing "add" cell, shown while fewer than 9 pictures are present
            if (arrayList.size() < 9) {
                holder.imgview.setBackgroundResource(R.drawable.btn_projectadd);
                holder.imgview.setVisibility(View.VISIBLE);
            }
        }
        // The position is stored as a tag so the shared click logic can find which entry to
        // delete.
        holder.imgdelete.setTag(position);
        holder.imgdelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int tag = (int) v.getTag();
                // remoPic is told before the entry is removed. notifyDataSetChanged then redraws
                // the grid, and every later picture moves down one position.
                iAddProdyctView.remoPic(arrayList.get(tag).getId());
                arrayList.remove(tag);
                notifyDataSetChanged();
            }
        });
        return view;
    }

    class ViewHolder {
        ImageView imgview;
        ImageView imgdelete;
    }

}
