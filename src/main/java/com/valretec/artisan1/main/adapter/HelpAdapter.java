/*
 * Backs the help list, where each row shows one FRQ as a question line and an answer line.
 * setFRQList keeps the caller's list by reference, and a null list shows no rows. Rows are
 * recycled through a ViewHolder and rebound on every getView call.
 */
package com.valretec.artisan1.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.been.FRQ;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮助中心: each frequent question with its answer.
 */
public class HelpAdapter extends BaseAdapter {

    private List<FRQ> FRQList = null;
    private Context context = null;

    public HelpAdapter(Context context) {
        this.context = context;
        this.FRQList = new ArrayList<FRQ>();
    }

    /**
     * Keeps the caller's list itself; the caller refreshes the view with notifyDataSetChanged().
     */
    public void setFRQList(List<FRQ> FRQList) {
        this.FRQList = FRQList;
    }

    @Override
    public int getCount() {
        return FRQList != null ? FRQList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return FRQList != null ? FRQList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; use the position to identify a question.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_help, null);
            holder = new ViewHolder();
            holder.txtQuestion = (TextView) convertView.findViewById(R.id.txtQuestion);
            holder.txtAnswer = (TextView) convertView.findViewById(R.id.txtAnswer);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Binds only for a position inside the list. Otherwise the row keeps the texts of a
        // recycled view.
        if (FRQList != null && FRQList.size() > position) {
            FRQ frq = FRQList.get(position);
            // The "问：" and "答：" prefixes are added here. A null question or answer shows as "null"
            // after its prefix, because string concatenation turns null into that text.
            holder.txtQuestion.setText("问：" + frq.getQuestion());
            holder.txtAnswer.setText("答：" + frq.getAnswer());
        }
        return convertView;
    }

    class ViewHolder {
        public TextView txtQuestion;
        public TextView txtAnswer;
    }
}
