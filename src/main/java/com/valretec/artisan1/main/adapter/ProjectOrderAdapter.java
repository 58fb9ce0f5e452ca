/*
 * Binds a list of artisan projects to item_project_order1 rows. Each row shows the customer name,
 * the title, a month.day range taken from the cycle string, the project state, and one team's
 * status, category and daily reward. Team choice keeps state. A project with no shown id takes the
 * first team whose status is above 1 and that is not yet flagged as shown. It stores that team's
 * id on the project and flags the same team in every project with the same fight number, so later
 * rows of that fight pick other teams. Because getView writes into the list, the order of first
 * binds decides each row's team.
 */
package com.valretec.artisan1.main.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IMyProjectOrderView;
import com.valretec.artisan1.main.been.ArtisanProject;
import com.valretec.artisan1.main.been.FightTeamVo;
import com.google.gson.Gson;

import java.util.ArrayList;

public class ProjectOrderAdapter extends BaseAdapter {

    private Activity activity = null;
    /**
     * Rows to show. setList replaces this list, and getView changes it when it picks a team.
     */
    private ArrayList<ArtisanProject> list = null;
    private IMyProjectOrderView iMyProjectOrderView = null;
    private ArrayList<Statu> statuArrayList = null;

    public ProjectOrderAdapter(Activity activity, IMyProjectOrderView iMyProjectOrderView) {
        this.activity = activity;
        list = new ArrayList<ArtisanProject>();
        this.iMyProjectOrderView = iMyProjectOrderView;
        statuArrayList = new ArrayList<Statu>();
    }

    /**
     * Returns the backing list itself, so changes made through it show on the next bind.
     */
    public ArrayList getList() {
        return list;
    }

    /**
     * Replaces the list by reference without calling notifyDataSetChanged, so the caller must
     * trigger the redraw.
     */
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
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        ArtisanProject artisanProject = list.get(position);

        // A new row is inflated and its views are looked up once. Recycled rows get their holder
        // back from the row tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_project_order1, null);
            viewHolder = new ViewHolder();
            viewHolder.txtName = (TextView) convertView.findViewById(R.id.txtName);
            viewHolder.txtTimeRight = (TextView) convertView.findViewById(R.id.txtTimeRight);
            viewHolder.txtSignRight = (TextView) convertView.findViewById(R.id.txtSignRight);
            viewHolder.txtPrice = (TextView) convertView.findViewById(R.id.txtPrice);
            viewHolder.txtProjectName = (TextView) convertView.findViewById(R.id.txtProjectName);
            viewHolder.txtStatus = (TextView) convertView.findViewById(R.id.txtStatus);
            viewHolder.Tv_list_have_hand = (TextView) convertView.findViewById(R.id.Tv_list_have_hand);
            viewHolder.ImgV_Single_state_Selected = (ImageView) convertView.findViewById(R.id.ImgV_Single_state_Selected);
            viewHolder.ImgV_have_hand = (ImageView) convertView.findViewById(R.id.ImgV_have_hand);
            viewHolder.btnSee = (Button) convertView.findViewById(R.id.btnSee);
            // One shared listener is attached per inflated row. Which project it opens comes from
            // the tag set on each bind.
            viewHolder.btnSee.setOnClickListener(mOnClickListener);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        // The tag is reset on every bind so a recycled button opens the project it now shows.
        viewHolder.btnSee.setTag(artisanProject);

        //截止日期
        if (artisanProject.getCycle() != null) {
            // Expects two hyphen-separated halves of at least eight characters, with the month at
            // characters 4–5 and the day at 6–7. A missing half or shorter text throws.
            String[] temp = artisanProject.getCycle().split("-"); //以-为分割符，获取左右两边的时间截

            // Integer.valueOf drops leading zeros: month "03" and day "07" become 3 and 7, so the
            // left side shows as "3.7".
            int leftmoth = Integer.valueOf(temp[0].substring(4, 6));//去0
            int leftady = Integer.valueOf(temp[0].substring(6, 8));//去0
            int rightmoth = Integer.valueOf(temp[1].substring(4, 6));
            int rightady = Integer.valueOf(temp[1].substring(6, 8));

            viewHolder.txtTimeRight.setText(leftmoth + "." + leftady + "-" + rightmoth + "." + rightady);

        } else {
            viewHolder.txtTimeRight.setText("");
        }


        if (artisanProject.getCustomerName() != null) {
            viewHolder.txtName.setText(artisanProject.getCustomerName());

        }
        if (artisanProject.getFightTitle() != null) {
            viewHolder.txtProjectName.setText(artisanProject.getFightTitle());

        }

        if (artisanProject.getFightTitle() != null) {
            viewHolder.txtProjectName.setText(artisanProject.getFightTitle());

        }

        // These are cleared before the team loop so a recycled row does not keep the previous
        // project's status, category and price when no team is shown.
        viewHolder.ImgV_Single_state_Selected.setImageDrawable(null);
        viewHolder.txtStatus.setText("");
        viewHolder.txtSignRight.setText("");
        viewHolder.txtPrice.setText("");
        if (artisanProject.getTreamLists() != null) {
            for (FightTeamVo fightTeamVo : artisanProject.getTreamLists()) {
                // With a shown id already stored, only the team with that id is displayed and the
                // loop stops there. If no team matches, the cleared fields stay empty.
                if (artisanProject.getShowId() != 0) {
                    if (artisanProject.getShowId() == fightTeamVo.getId()) {
                        if (fightTeamVo != null) {
                            if (fightTeamVo.getMyTeamStatus() != null) {
                                // Statuses 2, 3 and 4 pick the selected, not-bid and bid icons
                                // with their labels. Any other value leaves the icon and label
                                // cleared.
                                switch (fightTeamVo.getMyTeamStatus()) {
                                    case 2:
                                        viewHolder.ImgV_Single_state_Selected.setImageResource(R.drawable.single_state_selected);
                                        viewHolder.txtStatus.setText("选择中");
                                        break;
                                    case 3:
                                        viewHolder.ImgV_Single_state_Selected.setImageResource(R.drawable.single_state_notbid);
                                        viewHolder.txtStatus.setText("未中标");
                                        break;
                                    case 4:
                                        viewHolder.ImgV_Single_state_Selected.setImageResource(R.drawable.single_state_bid);
                                        viewHolder.txtStatus.setText("中标");
                                        break;
                                }
                            }

                            viewHolder.txtSignRight.setText(fightTeamVo.getFightCategoryName());
                            // The reward is followed by the yuan-per-day suffix.
                            viewHolder.txtPrice.setText(fightTeamVo.getRewardArtisan() + "元/天");
                        }
                        Log.e("fightTeamVo","1");
                        break;
                    }
                } else if (fightTeamVo.getMyTeamStatus() != null && fightTeamVo.getMyTeamStatus() > 1 && !fightTeamVo.getShowStatu()) {
                    if (fightTeamVo != null) {
                        if (fightTeamVo.getMyTeamStatus() != null) {
                            switch (fightTeamVo.getMyTeamStatus()) {
                                case 2:
                                    viewHolder.ImgV_Single_state_Selected.setImageResource(R.drawable.single_state_selected);
                                    viewHolder.txtStatus.setText("选择中");
                                    break;
                                case 3:
                                    viewHolder.ImgV_Single_state_Selected.setImageResource(R.drawable.single_state_notbid);
                                    viewHolder.txtStatus.setText("未中标");
                                    break;
                                case 4:
                                    viewHolder.ImgV_Single_state_Selected.setImageResource(R.drawable.single_state_bid);
                                    viewHolder.txtStatus.setText("中标");
                                    break;
                            }
                        }

                        viewHolder.txtSignRight.setText(fightTeamVo.getFightCategoryName());
                        viewHolder.txtPrice.setText(fightTeamVo.getRewardArtisan() + "元/天");
                    }
                    Log.e("fightTeamVo","2");
                    // Storing the id sends later binds of this row through the branch above, so
                    // the row keeps the same team when it is recycled.
                    artisanProject.setShowId(fightTeamVo.getId());
                    // Flags the chosen team in every project with the same fight number, this one
                    // included, so other rows of that fight skip it. Each project scanned needs a
                    // non-null fight number, and each match needs a non-null team list.
                    for (int i=0;i<list.size();i++){
                        if(list.get(i).getFightNo().equals(artisanProject.getFightNo())){
                            Log.e("i",i+"");
                            for (int j=0;j<list.get(i).getTreamLists().size();j++){
                                Log.e("j",j+"");
                                Integer teamId = list.get(i).getTreamLists().get(j).getId();
                                // Compares the ids through equals with a null check, so two
                                // separate Integer objects holding the same value still match.
                                if(fightTeamVo.getId() == null ? teamId == null : fightTeamVo.getId().equals(teamId)){
                                    list.get(i).getTreamLists().get(j).setShowStatu(true);
                                }
                            }
                        }
                    }

                    break;
                }
            }
        }

        // States 1, 2 and 3 pick the in-hand or ended icon with their labels. For zero or any
        // other value, nothing is written to the state icon or label here.
        if (artisanProject.getFightState() != 0) {
            switch (artisanProject.getFightState()) {
                case 1://招募中
                    viewHolder.ImgV_have_hand.setImageResource(R.drawable.img_have_in_hand);
                    viewHolder.Tv_list_have_hand.setText("招募中");
                    break;
                case 2:
                    viewHolder.ImgV_have_hand.setImageResource(R.drawable.img_have_in_hand);
                    viewHolder.Tv_list_have_hand.setText("进行中");
                    break;
                case 3:

                    viewHolder.ImgV_have_hand.setImageResource(R.drawable.img_have_in_hand_end);
                    viewHolder.Tv_list_have_hand.setText("已结束");
                    break;

            }
        }
        Gson gson=new Gson();
        Log.e("gson",gson.toJson(list));
        return convertView;
    }


    /**
     * Holds a row's views so findViewById runs only when the row is inflated.
     */
    class ViewHolder {
        public TextView txtName;
        public ImageView ImgV_have_hand;
        public TextView Tv_list_have_hand;
        public TextView txtTimeRight;
        public TextView txtSignRight;
        public TextView txtPrice;
        public TextView txtProjectName;
        public Button btnSee;
        public TextView txtStatus;
        public ImageView ImgV_Single_state_Selected;
    }

    class Statu {
        public int status;
        public int showId;
        public int fightNo;
    }

    /**
     * Handles only the See button id and passes the project stored in the button's tag to the view
     * callback.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnSee:
                    ArtisanProject artisanProject = (ArtisanProject) v.getTag();
                    iMyProjectOrderView.showProject(artisanProject);
                    break;
            }
        }
    };
}
