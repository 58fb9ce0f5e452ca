/*
 * Binds selected shop items to item_shop_select rows in a RecyclerView, one row per list entry,
 * writing the name, spec, price, count and commission line. The list is kept by reference, so the
 * caller's changes show once the adapter is notified.
 */
package com.valretec.artisan1.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.been.SelectShop;
import com.valretec.artisan1.main.util.DoubleUtil;
import com.valretec.artisan1.main.view.MarqueeTextview;

import java.util.List;

public class ShopSelectAdapter extends RecyclerView.Adapter<ShopSelectAdapter.ViewHodler> {
    private LayoutInflater inflater;
    private List<SelectShop> mList;

    public ShopSelectAdapter(Context context, List<SelectShop> titles) {
        inflater = LayoutInflater.from(context);
        mList = titles;
    }

    @Override
    public ViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for layout parameters but not attached, because the
        // RecyclerView attaches the view itself.
        return new ViewHodler(inflater.inflate(R.layout.item_shop_select, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHodler holder, int position) {
        // Each field is written when present. Null text and a zero count clear the field.
        SelectShop mSelectShop = mList.get(position);
        if (mSelectShop.getName() != null) {
            holder.shopname.setText(mSelectShop.getName());
        } else {
            holder.shopname.setText("");
        }
        if (mSelectShop.getPrice() != null) {
            holder.money.setText(mSelectShop.getPrice());
        } else {
            holder.money.setText("");
        }
        if (mSelectShop.getCount() != 0) {
            // A count of 3 shows as "x3".
            holder.count.setText("x" + mSelectShop.getCount());
        } else {
            holder.count.setText("");
        }
        if (mSelectShop.getCommissionPrice() != null) {
            // The commission passes through DoubleUtil.getDouble and is wrapped in the label text
            // on either side.
            holder.iteg.setText("返" + DoubleUtil.getDouble(mSelectShop.getCommissionPrice()) + "分");
        } else {
            holder.iteg.setText("");
        }
        if (mSelectShop.getSpecName() != null) {
            holder.spec.setText(mSelectShop.getSpecName());
        } else {
            holder.spec.setText("");
        }

    }

    @Override
    public int getItemCount() {
        // The row count follows the list's size on each call.
        return mList.size();
    }

    /**
     * Looks up the five row views once when the holder is created. The name uses the marquee text
     * view.
     */
    class ViewHodler extends RecyclerView.ViewHolder {
        private MarqueeTextview shopname;
        private TextView spec;
        private TextView count;//数量
        private TextView money;
        private TextView iteg;

        public ViewHodler(View itemView) {
            super(itemView);
            shopname = (MarqueeTextview) itemView.findViewById(R.id.shopname);
            spec = (TextView) itemView.findViewById(R.id.spec);
            count = (TextView) itemView.findViewById(R.id.count);
            money = (TextView) itemView.findViewById(R.id.money);
            iteg = (TextView) itemView.findViewById(R.id.iteg);
        }
    }
}
