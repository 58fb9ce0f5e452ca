/*
 * Shows the places returned by a Baidu map search, one row per PoiInfo with its name and address.
 * The adapter holds the caller's list by reference, so getItem(position) returns the same object
 * the caller has at that index. It starts with an empty list, and a null list passed to setList
 * shows no rows.
 */
package com.valretec.artisan1.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.valretec.artisan1.R;

import java.util.ArrayList;

/**
 * 地址搜索结果: name and address of each place found.
 */
public class AddressAdapter extends BaseAdapter {

    private ArrayList<PoiInfo> list = null;
    private Context context = null;

    public AddressAdapter(Context context) {
        this.context = context;
        this.list = new ArrayList<PoiInfo>();
    }

    /**
     * Keeps the caller's list itself, so item clicks index the same list.
     */
    public void setList(ArrayList<PoiInfo> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the view asks for no rows and getView never reads
        // the list.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list != null ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_address, null);
            holder = new ViewHolder();
            holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
            holder.txtAddress = (TextView) convertView.findViewById(R.id.txtAddress);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PoiInfo poiInfo = list.get(position);
        // A missing name or address shows as empty text, which also clears any text left over from
        // a recycled row.
        holder.txtName.setText(poiInfo.name == null ? "" : poiInfo.name);
        holder.txtAddress.setText(poiInfo.address == null ? "" : poiInfo.address);
        return convertView;
    }

    class ViewHolder {
        TextView txtName;
        TextView txtAddress;
    }
}
