/*
 * Backs a grid or list of install and repair categories, each cell showing the category name. The
 * row layout is chosen at construction. The public constructor uses the default category cell, and
 * the protected one lets a subclass such as InstallDetailAdapter pass its own layout. Any such
 * layout must still contain a TextView with the id txtName, because getView looks it up. The list
 * is kept by reference, and a null list shows no cells.
 */
package com.valretec.artisan1.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.been.InstallRepairCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * 安装/维修工种: one grid cell per category, showing its name.
 */
public class InstallParentAdapter extends BaseAdapter {

    private List<InstallRepairCategory> itemList = null;
    private Context context = null;
    /**
     * The layout resource inflated for every new row. It is fixed once the adapter is constructed.
     */
    private int itemLayout;

    public InstallParentAdapter(Context context) {
        this(context, R.layout.item_install_category);
    }

    protected InstallParentAdapter(Context context, int itemLayout) {
        this.context = context;
        this.itemLayout = itemLayout;
        this.itemList = new ArrayList<InstallRepairCategory>();
    }

    /**
     * Keeps the caller's list itself; the caller refreshes with notifyDataSetChanged().
     */
    public void setItemList(List<InstallRepairCategory> itemList) {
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
        // Every cell reports id 0; use the position or getItem to identify a category.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(itemLayout, null);
            holder = new ViewHolder();
            holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Binds only for a position inside the list. A null name shows as empty text, which also
        // clears a recycled cell.
        if (itemList != null && itemList.size() > position) {
            String name = itemList.get(position).getName();
            holder.txtName.setText(name == null ? "" : name);
        }
        return convertView;
    }

    class ViewHolder {
        public TextView txtName;
    }
}
