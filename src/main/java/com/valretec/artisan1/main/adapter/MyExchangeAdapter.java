/*
 * Fills list rows for exchange questions. getView inflates item_my_exchange only when no recycled
 * row is offered, keeps its four TextViews in a ViewHolder stored as the view's tag, and on every
 * call rebinds them from the question at that position. The single type field gives all rows the
 * same badge, so set it before the list is drawn or follow the change with notifyDataSetChanged().
 */
package com.valretec.artisan1.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.been.ExchangeQuestion;
import com.valretec.artisan1.main.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的交流: the questions I asked (type 1) or answered (type 2), with category and time.
 */
public class MyExchangeAdapter extends BaseAdapter {

    /**
     * Starts as an empty list from the constructor; setItemList may replace it with null, which
     * getCount treats as zero rows.
     */
    private List<ExchangeQuestion> itemList = null;
    /**
     * Holds only the row being bound; each getView call overwrites it.
     */
    private ExchangeQuestion currentItem = null;
    private Context context = null;
    /**
     * Defaults to 1, so rows show "问" until setType(2).
     */
    private int type = 1;

    public MyExchangeAdapter(Context context) {
        this.context = context;
        this.itemList = new ArrayList<ExchangeQuestion>();
    }

    /**
     * 1: my questions, 2: questions I answered.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Keeps the caller's list itself; the caller refreshes with notifyDataSetChanged().
     */
    public void setItemList(List<ExchangeQuestion> itemList) {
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_exchange, null);
            holder = new ViewHolder();
            holder.txtType = (TextView) convertView.findViewById(R.id.txtType);
            holder.txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
            holder.txtCategory = (TextView) convertView.findViewById(R.id.txtCategory);
            holder.txtTime = (TextView) convertView.findViewById(R.id.txtTime);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rows past the end of the list come back without rebinding.
        if (itemList != null && itemList.size() > position) {
            currentItem = itemList.get(position);
            // Only type 2 gives "答"; 1 and any other value give "问".
            holder.txtType.setText(type == 2 ? "答" : "问");
            holder.txtTitle.setText(currentItem.getTitle() == null ? "" : currentItem.getTitle());
            holder.txtCategory.setText(currentItem.getTechnologyCategory() == null ? "" : currentItem.getTechnologyCategory());
            // createDate is a primitive long, so it is always passed on, and it is 0 when the
            // question had none.
            holder.txtTime.setText(DateUtil.utc2FormatDate(currentItem.getCreateDate(), DateUtil.SDF_YYYYMMDDHHMMSS));
        }
        return convertView;
    }

    class ViewHolder {
        public TextView txtType;
        public TextView txtTitle;
        public TextView txtCategory;
        public TextView txtTime;
    }
}
