/*
 * Adapts the shelf list for the 选择货架 dialog, one row per shelf showing its name. setList keeps the
 * caller's list itself, so what the caller adds later also shows here.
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
 * 选择货架 dialog: one row per shelf name.
 */
public class AlertDialogAdapter extends BaseAdapter {

    private Context context;
    /**
     * Starts empty. setList may replace it with null, and getCount then reports 0.
     */
    private List<ShelfVo> list = new ArrayList<ShelfVo>();

    public AlertDialogAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list itself, so dialog positions match it.
     */
    public void setList(List<ShelfVo> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Views are reused when Android passes one in, but the name TextView is looked up on
            // every call.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dialog_shelf, null);
        }
        TextView txtName = (TextView) convertView.findViewById(R.id.txtName);
        txtName.setText(list.get(position).getName());
        return convertView;
    }
}
