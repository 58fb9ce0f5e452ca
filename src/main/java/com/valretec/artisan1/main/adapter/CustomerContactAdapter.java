/*
 * Backs a list of saved contacts, one row per CustomerContacts showing the name, phone and
 * address. setItemList keeps the caller's list by reference, so edits to that list appear after
 * notifyDataSetChanged(), and a null list shows no rows. getView reuses recycled rows through the
 * ViewHolder tag and rewrites every text field on each bind.
 */
package com.valretec.artisan1.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.been.CustomerContacts;

import java.util.ArrayList;
import java.util.List;

/**
 * 常用联系人: name, phone and address of each contact.
 */
public class CustomerContactAdapter extends BaseAdapter {

    private List<CustomerContacts> itemList = null;
    /**
     * Holds the contact bound most recently; each getView call overwrites it.
     */
    private CustomerContacts currentItem = null;
    private Context context = null;

    public CustomerContactAdapter(Context context) {
        this.context = context;
        this.itemList = new ArrayList<CustomerContacts>();
    }

    /**
     * Keeps the caller's list itself; the caller refreshes with notifyDataSetChanged().
     */
    public void setItemList(List<CustomerContacts> itemList) {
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
        // Every row reports id 0, so the id cannot identify a contact; use the position or getItem
        // instead.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_customer_contact, null);
            holder = new ViewHolder();
            holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
            holder.txtPhone = (TextView) convertView.findViewById(R.id.txtPhone);
            holder.txtAddress = (TextView) convertView.findViewById(R.id.txtAddress);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Binds only for a position inside the list. Otherwise the row keeps the texts it already
        // had.
        if (itemList != null && itemList.size() > position) {
            currentItem = itemList.get(position);
            // A null field becomes an empty string, which also clears text left over from a
            // recycled row.
            holder.txtName.setText(currentItem.getName() == null ? "" : currentItem.getName());
            holder.txtPhone.setText(currentItem.getPhone() == null ? "" : currentItem.getPhone());
            holder.txtAddress.setText(currentItem.getAddress() == null ? "" : currentItem.getAddress());
        }
        return convertView;
    }

    class ViewHolder {
        public TextView txtName;
        public TextView txtPhone;
        public TextView txtAddress;
    }
}
