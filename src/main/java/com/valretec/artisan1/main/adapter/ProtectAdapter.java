/*
 * Fills complaint rows. getView inflates item_protect once per recycled row, keeps two TextViews
 * in a ViewHolder tag, and binds the title and the text from getSubText. Subclasses replace
 * getSubText, as MyProtectAdapter does, to change the second line while inflating and binding stay
 * here.
 */
package com.valretec.artisan1.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.been.Protect;

import java.util.ArrayList;
import java.util.List;

/**
 * 维权列表: title and reason of each complaint.
 */
public class ProtectAdapter extends BaseAdapter {

    /**
     * Private, so subclasses cannot read it; they see each item only through getSubText.
     */
    private List<Protect> itemList = null;
    private Protect currentItem = null;
    private Context context = null;

    public ProtectAdapter(Context context) {
        this.context = context;
        this.itemList = new ArrayList<Protect>();
    }

    /**
     * Keeps the caller's list itself; the caller refreshes with notifyDataSetChanged().
     */
    public void setItemList(List<Protect> itemList) {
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
        return 0;
    }

    /**
     * The second line of a row.
     */
    protected String getSubText(Protect protect) {
        // A null reason becomes "", so the row shows an empty second line.
        return protect.getReason() == null ? "" : protect.getReason();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_protect, null);
            holder = new ViewHolder();
            holder.txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
            holder.txtContent = (TextView) convertView.findViewById(R.id.txtContent);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rows past the list end are returned without rebinding.
        if (itemList != null && itemList.size() > position) {
            currentItem = itemList.get(position);
            holder.txtTitle.setText(currentItem.getTitle() == null ? "" : currentItem.getTitle());
            // Called for every bound row, so an override must accept any item the list holds,
            // including items with null fields.
            holder.txtContent.setText(getSubText(currentItem));
        }
        return convertView;
    }

    class ViewHolder {
        public TextView txtTitle;
        public TextView txtContent;
    }
}
