/*
 * Exposes a list of MenuEntity items to an AdapterView, using each item's position as its id.
 */
package com.valretec.artisan1.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valretec.artisan1.main.been.MenuEntity;

import java.util.ArrayList;
import java.util.List;

/**商品列表
 */
public class GoodsListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<MenuEntity> mMenuEntitys;
    private Context mContext;

    public GoodsListAdapter(Context context,ArrayList<MenuEntity> menuEntitys) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        // A null argument becomes an empty list, so getCount returns 0 instead of failing on null.
        if (menuEntitys == null) {
            mMenuEntitys = new ArrayList<>();
        }else{
            mMenuEntitys = menuEntitys;
        }
    }

    @Override
    public int getCount() {
        return mMenuEntitys.size();
    }

    @Override
    public Object getItem(int position) {
        return mMenuEntitys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }
}
