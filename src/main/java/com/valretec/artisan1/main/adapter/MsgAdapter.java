/*
 * Backs a message list, one row per Msg showing its title and content; AnnounceAdapter reuses it
 * unchanged for announcements. setItemList keeps the caller's list by reference, and a null list
 * shows no rows. Each getView call reuses a recycled row through its ViewHolder and rewrites both
 * texts.
 */
package com.valretec.artisan1.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.been.Msg;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表: title and content of each message.
 */
public class MsgAdapter extends BaseAdapter {

    private List<Msg> itemList = null;
    /**
     * Holds the message bound most recently; each getView call overwrites it.
     */
    private Msg currentItem = null;
    private Context context = null;

    public MsgAdapter(Context context) {
        this.context = context;
        this.itemList = new ArrayList<Msg>();
    }

    /**
     * Keeps the caller's list itself; the caller refreshes with notifyDataSetChanged().
     */
    public void setItemList(List<Msg> itemList) {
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
        // Every row reports id 0; use the position or getItem to identify a message.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_msg, null);
            holder = new ViewHolder();
            holder.txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
            holder.txtContent = (TextView) convertView.findViewById(R.id.txtContent);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Binds only for a position inside the list. Otherwise the row keeps the texts of a
        // recycled view.
        if (itemList != null && itemList.size() > position) {
            currentItem = itemList.get(position);
            // A null title or content becomes an empty string, which also clears text left over
            // from a recycled row.
            holder.txtTitle.setText(currentItem.getTitle() == null ? "" : currentItem.getTitle());
            holder.txtContent.setText(currentItem.getContent() == null ? "" : currentItem.getContent());
        }
        return convertView;
    }

    class ViewHolder {
        public TextView txtTitle;
        public TextView txtContent;
    }
}
