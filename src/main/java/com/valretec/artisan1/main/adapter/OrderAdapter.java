/*
 * Fills order rows. getView inflates item_order once per recycled row, keeps its five TextViews in
 * a ViewHolder tag, and rebinds them from the order at that position. Missing text becomes "", and
 * getStatusName turns the numeric status into a label.
 */
package com.valretec.artisan1.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.been.Order;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 订单列表: project, order number, time, address and status of each order.
 */
public class OrderAdapter extends BaseAdapter {

    private List<Order> itemList = null;
    private Order currentItem = null;
    private Context context = null;
    /**
     * Year-month-day with a 24-hour hour:minute and no seconds; all rows of this adapter share it.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public OrderAdapter(Context context) {
        this.context = context;
        this.itemList = new ArrayList<Order>();
    }

    /**
     * Keeps the caller's list itself; the caller refreshes with notifyDataSetChanged().
     */
    public void setItemList(List<Order> itemList) {
        this.itemList = itemList;
    }

    @Override
    public int getCount() {
        return itemList != null ? itemList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Like List.get, this throws for a position outside the list.
        return itemList != null ? itemList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order, null);
            holder = new ViewHolder();
            holder.txtProject = (TextView) convertView.findViewById(R.id.txtProject);
            holder.txtStatus = (TextView) convertView.findViewById(R.id.txtStatus);
            holder.txtOrderNo = (TextView) convertView.findViewById(R.id.txtOrderNo);
            holder.txtTime = (TextView) convertView.findViewById(R.id.txtTime);
            holder.txtAddress = (TextView) convertView.findViewById(R.id.txtAddress);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Rows past the end of the list are returned without rebinding.
        if (itemList != null && itemList.size() > position) {
            currentItem = itemList.get(position);

            holder.txtProject.setText(currentItem.getProject() == null ? "" : currentItem.getProject());
            holder.txtStatus.setText(getStatusName(currentItem.getStatus()));
            // The "订单号：" prefix is shown even when the order number is null.
            holder.txtOrderNo.setText("订单号：" + (currentItem.getOrderNo() == null ? "" : currentItem.getOrderNo()));
            // The time is checked for null, so an order without one shows an empty string instead
            // of a time formatted from zero milliseconds.
            holder.txtTime.setText(currentItem.getCreateDate() == null ? "" : sdf.format(new Date(currentItem.getCreateDate())));

            // Stays empty unless the order has contacts and those contacts have an address.
            String address = "";
            if (currentItem.getCustomerContacts() != null && currentItem.getCustomerContacts().getAddress() != null) {
                address = currentItem.getCustomerContacts().getAddress();
            }
            holder.txtAddress.setText(address);
        }
        return convertView;
    }

    /**
     * Maps status 1 to 6 to fixed labels; for example, 4 gives "服务中". Null and any other number
     * give "", so the row shows no status.
     */
    private String getStatusName(Integer status) {
        if (status == null) {
            return "";
        }
        // A switch on an Integer unboxes it, so without the null check above a missing status
        // would throw a NullPointerException.
        switch (status) {
            case 1:
                return "待接单";
            case 2:
                return "已接单";
            case 3:
                return "失败";
            case 4:
                return "服务中";
            case 5:
                return "已完工";
            case 6:
                return "已完成";
            default:
                return "";
        }
    }

    class ViewHolder {
        public TextView txtProject;
        public TextView txtStatus;
        public TextView txtOrderNo;
        public TextView txtTime;
        public TextView txtAddress;
    }
}
