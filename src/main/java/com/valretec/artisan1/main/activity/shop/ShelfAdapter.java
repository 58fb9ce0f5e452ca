/*
 * Backs a list view of shelves, with one row per shelf showing its name. setList replaces the
 * adapter's list with a copy of the caller's list, so later changes the caller makes to its own
 * list do not reach the adapter. addList appends to that copy. Neither method refreshes the view,
 * so callers follow either one with notifyDataSetChanged().
 */
package com.valretec.artisan1.main.activity.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valretec.artisan1.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 货架列表: one row per shelf, showing its name.
 */
public class ShelfAdapter extends BaseAdapter {

    private Context context;
    /**
     * The adapter's own copy: setList replaces it, addList appends to it.
     */
    private List<ShelfVo> list = new ArrayList<ShelfVo>();

    public ShelfAdapter(Context context, IShelfManagementView iShelfManagementView) {
        this.context = context;
    }

    public void setList(List<ShelfVo> list) {
        // Copying through the ArrayList constructor means a null argument throws here, not later
        // in getCount.
        this.list = new ArrayList<ShelfVo>(list);
    }

    public void addList(List<ShelfVo> list) {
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
        // The row position doubles as the item id; it is not the shelf's id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is offered. A recycled row carries its
        // ViewHolder as its tag, which avoids repeating findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shelf, null);
            holder = new ViewHolder();
            holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.txtName.setText(list.get(position).getName());
        return convertView;
    }

    class ViewHolder {
        TextView txtName;
    }
}
