/*
 * Renders the team rows of one past group-buying project: category name, a daily pay text and
 * three avatar image views. The owning HistoricalorderAdapter swaps the backing list through
 * setList and reattaches this adapter. Each row view is tagged with its FightTeamVo so the outer
 * click handler can read the team back.
 */
package com.valretec.artisan1.main.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.been.FightTeamVo;
import com.valretec.artisan1.main.util.ImageLoaderUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * function: 历史拼团列表
 */
public class HistoryLaunchAdapter extends BaseAdapter {

    private ArrayList<FightTeamVo> list;
    Gson gson = new Gson();
    private ImageLoaderUtil imageLoaderUtil = null;
    private List<String> imgHeadTop3list;
    private Activity context = null;

    public HistoryLaunchAdapter(Activity context) {
        this.context = context;
        // Starts empty so getCount works before setList is called; a null list passed to setList
        // later would make getCount throw.
        this.list = new ArrayList<>();
        imageLoaderUtil = new ImageLoaderUtil();
    }

    public void setList(ArrayList<FightTeamVo> list) {
        this.list = list;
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
        FightTeamVo fightTeamVo = list.get(position);
        // Only the inflating happens inside this branch; every row, recycled or new, is bound below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.my_project_iteam02, null);
        }
        // A new holder is built and its views looked up on every call; it is not stored, because
        // the row's tag is used for the FightTeamVo instead.
        ViewHolder holder = new ViewHolder();
        holder.txtCategory = (TextView) convertView.findViewById(R.id.txtCategory); //分类名字
        holder.txtPrice = (TextView) convertView.findViewById(R.id.txtPrice); //薪资
        holder.headportrait01 = (ImageView) convertView.findViewById(R.id.headportrait01); //头像
        holder.headportrait02 = (ImageView) convertView.findViewById(R.id.headportrait02); //头像
        holder.headportrait03 = (ImageView) convertView.findViewById(R.id.headportrait03); //头像

        holder.txtCategory.setText(fightTeamVo.getFightCategoryName());
        // Null shows 面议, the literal 面议 is shown as it is, and any other value gets 元/天 appended,
        // e.g. 200 becomes 200元/天.
        if (fightTeamVo.getRewardArtisan() != null) {
            if (fightTeamVo.getRewardArtisan().equals("面议")) {
                holder.txtPrice.setText(fightTeamVo.getRewardArtisan());
            }else{
                holder.txtPrice.setText(fightTeamVo.getRewardArtisan()+"元/天");
            }
        }else{
            holder.txtPrice.setText("面议");
        }
        // The outer adapter's click listener casts this tag back to FightTeamVo, so the tag must
        // stay the item rather than a holder.
        convertView.setTag(fightTeamVo);
        return convertView;
    }

    class ViewHolder {
        TextView txtCategory;
        TextView txtPrice;
        ImageView headportrait01;
        ImageView headportrait02;
        ImageView headportrait03;
    }
}
