package com.valretec.artisan1.main.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IManagementTeamView;
import com.valretec.artisan1.main.been.ReturnTeam;
import com.valretec.artisan1.main.http.AccountService;
import com.valretec.artisan1.main.util.CategoryUtil;
import com.valretec.artisan1.main.util.ImageLoaderUtil;
import com.valretec.artisan1.main.util.PhoneUtil;

import java.util.ArrayList;

public class ManagementTeamAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<ReturnTeam> list;
    private ImageLoaderUtil imageLoaderUtil;
    private int state=0;
    private IManagementTeamView iManagementTeamView;
    public ManagementTeamAdapter(Activity activity,IManagementTeamView iManagementTeamView) {
        this.activity = activity;
        list = new ArrayList<>();
        this.iManagementTeamView = iManagementTeamView;
        imageLoaderUtil = new ImageLoaderUtil();
    }

    public ArrayList<ReturnTeam> getList() {
        return list;
    }

    public void setList(ArrayList<ReturnTeam> list,int state) {
        this.list = list;
        this.state=state;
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
        ViewHolder viewHolder;
        final ReturnTeam returnTeam = list.get(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_project_new_sign, null);
            viewHolder.btnBid = (Button) convertView.findViewById(R.id.btnBid);
            viewHolder.btnDissatisfied = (Button) convertView.findViewById(R.id.btnDissatisfied);
            viewHolder.txtName = (TextView) convertView.findViewById(R.id.txtName);
            viewHolder.txtWorkYears = (TextView) convertView.findViewById(R.id.txtWorkYears);
            viewHolder.txtBid = (TextView) convertView.findViewById(R.id.txtBid);
            viewHolder.txtPraise = (TextView) convertView.findViewById(R.id.txtPraise);
            viewHolder.txtBad = (TextView) convertView.findViewById(R.id.txtBad);
            viewHolder.txtDistance = (TextView) convertView.findViewById(R.id.txtDistance);
            viewHolder.txtWorkYear = (TextView) convertView.findViewById(R.id.txtWorkYear);
            viewHolder.txtWork1 = (TextView) convertView.findViewById(R.id.txtWork1);
            viewHolder.txtWork2 = (TextView) convertView.findViewById(R.id.txtWork2);
            viewHolder.txtWork3 = (TextView) convertView.findViewById(R.id.txtWork3);
            viewHolder.imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon);
            viewHolder.tellPhome = (TextView) convertView.findViewById(R.id.tellPhome);
            viewHolder.img_call = (TextView) convertView.findViewById(R.id.img_call);
            viewHolder.img_call1 = (TextView) convertView.findViewById(R.id.img_call1);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.txtPraise.setText(returnTeam.getLikes()+"");
        viewHolder.txtBad.setText(returnTeam.getNoLikes()+"");
        if (returnTeam.getAge()!=0) {
            viewHolder.txtWorkYear.setText(String.valueOf(returnTeam.getAge()));
        } else {
            viewHolder.txtWorkYear.setText("");
        }
        if (returnTeam.getRealName()!=null) {
            viewHolder.txtName.setText(returnTeam.getRealName());
        } else {
            viewHolder.txtName.setText("");
        }
        if (returnTeam.getHeadImg()!=null) {
            imageLoaderUtil.loadImg(AccountService.URL_GET_PORTRAIT +returnTeam.getHeadImg(), viewHolder.imgIcon, ImageLoaderUtil.options2);
        } else {
            imageLoaderUtil.loadImg("drawable://" + R.drawable.x_img_profile, viewHolder.imgIcon, ImageLoaderUtil.options2);
        }
        viewHolder.txtWork1.setText("");
        viewHolder.txtWork2.setText("");
        viewHolder.txtWork3.setText("");
        if (returnTeam.getCategoryIds()!=null) {
            String str=CategoryUtil.idList2NameSet(activity, returnTeam.getCategoryIds());
            String [] category=str.split(",");
            if(category.length > 0){
                if(category[0].length()>4){
                    String s = category[0].substring(0,4) + "…";
                    viewHolder.txtWork1.setText(s);
                }else{
                    viewHolder.txtWork1.setText(category[0]);
                }
            }
            if(category.length > 1){
                if(category[1].length()>4){
                    String s = category[1].substring(0,4) + "…";
                    viewHolder.txtWork2.setText(s);
                }else{
                    viewHolder.txtWork2.setText(category[1]);
                }
            }
            if(category.length > 2){
                if(category[2].length()>4){
                    String s = category[2].substring(0,4) + "…";
                    viewHolder.txtWork3.setText(s);
                }else{
                    viewHolder.txtWork3.setText(category[2]);
                }
            }
        }
        viewHolder.btnBid.setTag(returnTeam);
        viewHolder.btnBid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReturnTeam returnTeam=(ReturnTeam) v.getTag();
                iManagementTeamView.agreeJoin(String.valueOf(returnTeam.getCustomerId()));
                iManagementTeamView.setShowFeel();
                if (returnTeam.getIsBought()==null) {
                    iManagementTeamView.addCustomerIdList(returnTeam.getCustomerId());
                } else {
                    if (!returnTeam.getIsBought()) {
                        iManagementTeamView.addCustomerIdList(returnTeam.getCustomerId());
                    }
                }
            }
        });
        viewHolder.btnDissatisfied.setTag(returnTeam.getCustomerId());
        viewHolder.btnDissatisfied.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int customerId=(int) v.getTag();
                iManagementTeamView.refuseJoin(String.valueOf(customerId));
            }
        });
        if (returnTeam.getPhone()!=null) {
            if (returnTeam.getIsBought()==null) {
                viewHolder.tellPhome.setText(PhoneUtil.phone2Start(returnTeam.getPhone()));
            } else {
                if(returnTeam.getIsBought()){
                    viewHolder.tellPhome.setText(returnTeam.getPhone());
                }else{
                    viewHolder.tellPhome.setText(PhoneUtil.phone2Start(returnTeam.getPhone()));
                }
            }
        }
        viewHolder.img_call.setTag(returnTeam);
        viewHolder.img_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReturnTeam returnTeam=(ReturnTeam) v.getTag();
                iManagementTeamView.buyCallPhoneId(returnTeam.getCustomerId());
                String phoneStr=returnTeam.getPhone()==null?"":returnTeam.getPhone().trim();
                if (returnTeam.getIsBought() != null && returnTeam.getIsBought()) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneStr));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                } else {
                    if(!returnTeam.getIsFirst()){
                        iManagementTeamView.setShowFeel();
                        returnTeam.setIsFirst(true);
                    }
                    iManagementTeamView.showSuccessWindow();
                }
            }
        });
        viewHolder.img_call1.setTag(returnTeam);
        viewHolder.img_call1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReturnTeam returnTeam=(ReturnTeam) v.getTag();
                iManagementTeamView.buyCallPhoneId(returnTeam.getCustomerId());
                String phoneStr=returnTeam.getPhone()==null?"":returnTeam.getPhone().trim();
                if (returnTeam.getIsBought() != null && returnTeam.getIsBought()) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneStr));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                } else {
                    if(!returnTeam.getIsFirst()){
                        iManagementTeamView.setShowFeel();
                        returnTeam.setIsFirst(true);
                    }
                    iManagementTeamView.showSuccessWindow();
                }
            }
        });

        switch (state){
            case 1:
                viewHolder.btnBid.setVisibility(View.VISIBLE);
                viewHolder.btnDissatisfied.setVisibility(View.VISIBLE);
                viewHolder.img_call.setVisibility(View.GONE);
                viewHolder.img_call1.setVisibility(View.VISIBLE);
                break;
            case 2:
                viewHolder.btnBid.setVisibility(View.GONE);
                viewHolder.btnDissatisfied.setVisibility(View.GONE);
                viewHolder.img_call.setVisibility(View.VISIBLE);
                viewHolder.img_call1.setVisibility(View.GONE);
                break;
            case 3:
                viewHolder.btnBid.setVisibility(View.GONE);
                viewHolder.btnDissatisfied.setVisibility(View.GONE);
                viewHolder.img_call.setVisibility(View.GONE);
                viewHolder.img_call1.setVisibility(View.GONE);
                break;
        }

        return convertView;
    }

    class ViewHolder {
        Button btnBid;
        Button btnDissatisfied;
        TextView txtName;
        TextView txtWorkYears;
        TextView txtBid;
        TextView txtPraise;
        TextView txtBad;
        TextView txtDistance;
        TextView txtWorkYear;
        TextView txtFightTeam;
        ImageView img_stars1;
        ImageView img_stars2;
        ImageView img_stars3;
        ImageView img_stars4;
        ImageView img_stars5;
        ImageView imgIcon;
        TextView tellPhome;
        TextView img_call;
        TextView img_call1;
        TextView txtWork1;
        TextView txtWork2;
        TextView txtWork3;
    }
}
