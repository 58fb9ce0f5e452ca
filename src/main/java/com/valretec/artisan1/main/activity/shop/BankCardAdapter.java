/*
 * Adapts a list of bank cards for a ListView, one row each showing the bank name and the last four
 * characters of the account. Rows are reused through a ViewHolder kept in each view's tag. setList
 * replaces the data and addList appends to it, and the caller must notify the adapter itself.
 */
package com.valretec.artisan1.main.activity.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valretec.artisan1.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 银行卡列表: bank name and the card number's last four digits.
 */
public class BankCardAdapter extends BaseAdapter {

    private Context context;
    /**
     * The adapter's own copy: setList replaces it, addList appends to it.
     */
    private List<WalletBeen.CardsBean> list = new ArrayList<WalletBeen.CardsBean>();

    public BankCardAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<WalletBeen.CardsBean> list) {
        // Copying the list means later changes to the caller's list do not affect the adapter.
        this.list = new ArrayList<WalletBeen.CardsBean>(list);
    }

    public void addList(List<WalletBeen.CardsBean> list) {
        // Appends to the adapter's own copy, after whatever setList last put there.
        this.list.addAll(list);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its views looked up once. Reused rows take their holder from
        // the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bank_card, null);
            holder = new ViewHolder();
            holder.txtBankName = (TextView) convertView.findViewById(R.id.txtBankName);
            holder.txtAccount = (TextView) convertView.findViewById(R.id.txtAccount);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        WalletBeen.CardsBean card = list.get(position);
        holder.txtBankName.setText(card.getBankName());
        // Like the withdrawal screen: only the last four characters, e.g. "卡号5678".
        String account = card.getAccount();
        // substring starts at length minus 4, so a 16-character account keeps characters 12 to 15.
        holder.txtAccount.setText("卡号" + account.substring(account.length() - 4));
        return convertView;
    }

    class ViewHolder {
        TextView txtBankName;
        TextView txtAccount;
    }
}
