/*
 * Backs a grid of chosen categories, each cell showing the category name and a delete mark. Items
 * are strings that setListItem keeps unique. Tapping a delete mark first tells the owner through
 * deleteRtList, then removes the string from this grid and refreshes the grid. The default
 * deleteRtList casts the context to CategoryActivity, so this class must be built with that
 * activity unless a subclass overrides the method, as ChoiceCategoryAdapter does.
 */
package com.valretec.artisan1.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.CategoryActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选工种: each chosen category with a delete mark; deleting also drops it from the
 * activity's result list.
 */
public class CategoryAdapter extends BaseAdapter {

    /**
     * Protected so that a subclass can reset the choice before adding. The order of insertion is
     * the order of display.
     */
    protected List<String> itemList = new ArrayList<String>();
    private Context context = null;

    public CategoryAdapter(Context context) {
        this.context = context;
    }

    /**
     * Adds a category once and refreshes the grid.
     */
    public void setListItem(String item) {
        // contains compares with String.equals, so adding an equal name again changes nothing and
        // skips the refresh.
        if (!itemList.contains(item)) {
            itemList.add(item);
            notifyDataSetChanged();
        }
    }

    public void deleteListItem(String item) {
        // Removes the first equal string. An absent string leaves the list unchanged, but the grid
        // still refreshes.
        itemList.remove(item);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_category_choice, null);
            holder = new ViewHolder();
            holder.txtCategory = (TextView) convertView.findViewById(R.id.txtCategory);
            holder.txtDelete = (TextView) convertView.findViewById(R.id.txtDelete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String item = itemList.get(position);
        holder.txtCategory.setText(item);
        // The click handler reads the name from this tag, which is set on every bind, so a
        // recycled cell deletes the name it currently shows.
        holder.txtDelete.setTag(item);
        holder.txtDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String item = (String) v.getTag();
                // The owner's list is updated first, then this grid, both with the same string.
                deleteRtList(item);
                deleteListItem(item);
            }
        });
        return convertView;
    }

    /**
     * Drops a deleted category from the activity's result list.
     */
    protected void deleteRtList(String item) {
        ((CategoryActivity) context).deleteRtList(item);
    }

    class ViewHolder {
        public TextView txtCategory;
        public TextView txtDelete;
    }
}
