/*
 * Lists past group-buying projects, each row holding a nested ListView of that project's teams fed
 * by a HistoryLaunchAdapter. setList must supply the project list before the adapter is queried,
 * since getCount reads it directly. On each bind the row's inner adapter receives the current
 * project's team list and is reattached. Tapping a team copies the project's fight number and
 * customer id onto that team, serializes it with Gson and opens EndProjectActivity with it as the
 * data extra.
 */
package com.valretec.artisan1.main.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.EndProjectActivity;
import com.valretec.artisan1.main.been.ArtisanProject;
import com.valretec.artisan1.main.been.FightTeamVo;
import com.valretec.artisan1.main.presenter.artisan.LaunchTeamPresenter;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * function: 历史拼团
 */
public class HistoricalorderAdapter extends BaseAdapter {

    /**
     * Null until setList is called.
     */
    private ArrayList<ArtisanProject> list;
    Gson gson = new Gson();
    private Activity context = null;
    private LaunchTeamPresenter launchTeamPresenter;
    private ArrayList<FightTeamVo> fightTeamVolist;
    private FightTeamVo fightTeamVo;

    public HistoricalorderAdapter(Activity context, LaunchTeamPresenter launchTeamPresenter) {
        this.context = context;
        this.launchTeamPresenter = launchTeamPresenter;
        this.fightTeamVo = fightTeamVo;
    }

    public void setList(ArrayList<ArtisanProject> list) {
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
        ArtisanProject artisanProject = list.get(position);
        // Overwritten on every getView call and handed to the row's inner adapter on each bind.
        fightTeamVolist = artisanProject.getTreamLists();
        final ViewHolder holder;
        // A new row creates its own inner adapter once; a recycled row reuses it but still
        // receives the new team list.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.order_project_item03, null);
            holder = new ViewHolder();
            //发起中
            holder.txtPName = (TextView) convertView.findViewById(R.id.txtPName);
            holder.txtTime = (TextView) convertView.findViewById(R.id.txtTime);
            holder.txtAddress = (TextView) convertView.findViewById(R.id.txtAddress);
            holder.txtwelfareNames = (TextView) convertView.findViewById(R.id.txtwelfareNames);
            holder.linearlayout_artisan = (LinearLayout) convertView.findViewById(R.id.linearlayout_artisan);
            //拼团列表
            holder.noScrollListView = (ListView) convertView.findViewById(R.id.noScrollListView);
            //拼团设置适配器
            holder.launchAdapter = new HistoryLaunchAdapter(context);
            holder.launchAdapter.setList(fightTeamVolist); //item项
            holder.noScrollListView.setAdapter(holder.launchAdapter);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // Reattaching after setList makes the nested ListView rebuild its rows for this
            // project instead of keeping the previous project's teams.
            holder.launchAdapter.setList(fightTeamVolist);
            holder.noScrollListView.setAdapter(holder.launchAdapter);
        }
        /**
         * listview隐藏复用，数据重复，需重新设置
         */
        holder.artisanProject = artisanProject;
        // A null title clears the text; the other fields are set on every bind.
        if (artisanProject.getFightTitle() != null) {
            holder.txtPName.setText(artisanProject.getFightTitle());  //标题
        } else {
            holder.txtPName.setText("");
        }
        holder.txtTime.setText(artisanProject.getCycle()); //天数
        holder.txtAddress.setText(artisanProject.getAddress());   //城市
        holder.txtwelfareNames.setText(artisanProject.getWelfareNames()); //福利
        //listView点击事件
        holder.noScrollListView.setTag(position);
        holder.noScrollListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // cur is the outer project index; the listener's own position parameter is the
                // team index within the inner list.
                int cur = (int) holder.noScrollListView.getTag();
                // Each inner row view carries its FightTeamVo as its tag, set in
                // HistoryLaunchAdapter.getView.
                FightTeamVo fightTeamVo = (FightTeamVo) view.getTag();
                String fight = list.get(cur).getFightNo();
                String customerid = list.get(cur).getCustomerId();
                // These setters change the FightTeamVo object held in the project's team list,
                // since the tag is that same object.
                fightTeamVo.setFightNo(fight);
                fightTeamVo.setCustomerId(customerid);
                //跳转不可修改的界面(已结束的拼团)
                Intent intent = new Intent(context, EndProjectActivity.class);
                // EndProjectActivity receives the team as a JSON string under the key data.
                intent.putExtra("data", gson.toJson(fightTeamVo));
                context.startActivity(intent);
                Toast.makeText(context, "已经结束拼团无法修改信息", Toast.LENGTH_SHORT).show();
            }
        });
        return convertView;
    }

    /**
     * Holds the row's views plus its own inner adapter, so each recycled row keeps one
     * HistoryLaunchAdapter instance.
     */
    class ViewHolder {
        ArtisanProject artisanProject;
        TextView txtPName;  //标题
        TextView txtMsgNum;
        TextView txtStophiring; //结束招募
        TextView txtTime; //日期
        TextView txtAddress; //地址
        TextView txtwelfareNames; //福利（多个）
        LinearLayout linearlayout_artisan; //发起项目拼团
        HistoryLaunchAdapter launchAdapter; //拼团
        ListView noScrollListView; //listview展示样式
    }


}
