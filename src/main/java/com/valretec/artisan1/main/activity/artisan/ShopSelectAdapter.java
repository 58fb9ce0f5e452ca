/*
 * Fills a RecyclerView of chosen shop items, one row per SelectShop, from the list handed to the
 * constructor. Each row's text views are looked up once when the holder is built. They are filled
 * again on every bind, and each optional field is cleared when absent so a recycled row never
 * keeps an earlier item's text.
 */
package com.valretec.artisan1.main.activity.artisan;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.been.SelectShop;
import com.valretec.artisan1.main.util.DoubleUtil;

import java.util.List;

public class ShopSelectAdapter extends RecyclerView.Adapter<ShopSelectAdapter.ViewHodler> {

    private LayoutInflater inflater;
    /**
     * Kept as passed, not copied; getItemCount and onBindViewHolder read it directly, so changes
     * to it only show after the adapter is notified.
     */
    private List<SelectShop> mList;
    public ShopSelectAdapter(Context context, List<SelectShop> list){
        inflater=LayoutInflater.from(context);
        this.mList=list;
    }
    @Override
    public ViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView attaches the row itself;
        // passing parent still lets the item root's layout params apply.
        return new ViewHodler(inflater.inflate(R.layout.item_shop_select, parent, false));
    }



    @Override
    public void onBindViewHolder(ViewHodler holder, int position) {
        // A field is written when present. A null name, price, commission or spec, or a count
        // of 0, clears that view's text; a missing spec also hides the spec view.
        SelectShop mSelectShop=mList.get(position);
        if (null!=mSelectShop.getName()){
            holder.shopname.setText(mSelectShop.getName());
        }else {
            holder.shopname.setText("");
        }
        if (null!=mSelectShop.getPrice()){
            holder.money.setText(mSelectShop.getPrice());
        }else {
            holder.money.setText("");
        }
        if (0!=mSelectShop.getCount()){
            // A count of 3 is shown as "x3".
            holder.count.setText("x"+mSelectShop.getCount());
        }else {
            holder.count.setText("");
        }
        if (null!=mSelectShop.getCommissionPrice()){
            // The commission's double value goes through DoubleUtil.getDouble and is wrapped
            // between the prefix "返" and the suffix "分".
            holder.iteg.setText("返"+DoubleUtil.getDouble(mSelectShop.getCommissionPrice().doubleValue())+"分");
        }else {
            holder.iteg.setText("");
        }
        if (null!=mSelectShop.getSpecName()){
            holder.spec.setText("("+mSelectShop.getSpecName()+")");
            holder.spec.setVisibility(View.VISIBLE);
        }else {
            holder.spec.setText("");
            holder.spec.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Holds the five text views so findViewById runs once per created row rather than on every
     * bind.
     */
    class ViewHodler extends RecyclerView.ViewHolder {
        private TextView shopname,spec,count,money,iteg;
        public ViewHodler(View itemView) {
            super(itemView);
            shopname=(TextView)itemView.findViewById(R.id.shopname);
            spec=(TextView)itemView.findViewById(R.id.spec);
            count=(TextView)itemView.findViewById(R.id.count);
            money=(TextView)itemView.findViewById(R.id.money);
            iteg=(TextView)itemView.findViewById(R.id.iteg);

        }
    }
}
