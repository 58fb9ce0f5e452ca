/*
 * Binds group leader entries to item_artisan_saw rows with a portrait, name, member count, join
 * date, a dial button and a team button. Each click handler reads its data from the clicked view's
 * tag, which is set on every bind, so a recycled row acts on the entry it currently shows.
 * Portrait taps and team taps go to the view callback. setItemList also decides whether the team
 * button is shown.
 */
package com.valretec.artisan1.main.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IMyIntroduceArtisanView;
import com.valretec.artisan1.main.been.MyGroup;
import com.valretec.artisan1.main.http.AccountService;
import com.valretec.artisan1.main.util.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

public class SawArtisanAdapter extends BaseAdapter {

    private List<MyGroup.FtlListBean> itemList = null;
    private MyGroup.FtlListBean currentItem = null;
    private Activity context = null;
    private ImageLoaderUtil imageLoaderUtil = null;
    private IMyIntroduceArtisanView iMyIntroduceArtisanView = null;
    /**
     * When true, every row hides the team button.
     */
    private boolean isShow = false;

    public SawArtisanAdapter(Activity context, IMyIntroduceArtisanView iMyIntroduceArtisanView) {
        this.context = context;
        this.iMyIntroduceArtisanView = iMyIntroduceArtisanView;
        itemList = new ArrayList<>();
        imageLoaderUtil = new ImageLoaderUtil();
    }

    /**
     * Replaces the list by reference and sets the flag. It does not call notifyDataSetChanged, so
     * the caller must trigger the redraw.
     */
    public void setItemList(List<MyGroup.FtlListBean> itemList, boolean isShow) {
        this.itemList = itemList;
        this.isShow = isShow;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return itemList != null ? itemList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return itemList != null ? itemList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_artisan_saw, null);
            holder = new ViewHolder();
            holder.imgPortrait = (ImageView) convertView.findViewById(R.id.imgPortrait);
            holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
            holder.txtCode = (TextView) convertView.findViewById(R.id.txtArtisanCode);
            holder.txtDate = (TextView) convertView.findViewById(R.id.txtDate);

            holder.checkMember = convertView.findViewById(R.id.checkMember);
            holder.callPhone = convertView.findViewById(R.id.callPhone);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Skips binding when the position lies past the current list, leaving the row as it was
        // inflated or recycled.
        if (itemList != null && itemList.size() > position) {
            currentItem = itemList.get(position);
            // The leader's customer id is stored on the portrait so the click passes that id to
            // goToArtisanDetail.
            holder.imgPortrait.setTag(currentItem.getLeaderCustomerId());
            holder.imgPortrait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String customerId = (String) v.getTag();
                    iMyIntroduceArtisanView.goToArtisanDetail(customerId);
                }
            });
            if (currentItem.getLeaderImgSmall() != null) {
                imageLoaderUtil.loadImg(new StringBuffer().append(AccountService.URL_GET_PORTRAIT)
                        .append(currentItem.getLeaderImgSmall()).toString(), holder.imgPortrait, ImageLoaderUtil.options2);
            } else {
                imageLoaderUtil.loadImg(new StringBuffer().append("drawable://").append(R.drawable.x_img_profile).toString(), holder.imgPortrait, ImageLoaderUtil.options2);
            }
            String name = currentItem.getLeaderName() == null ? "" : currentItem.getLeaderName();
            holder.txtName.setText(name);
            String artisanCode = currentItem.getLeaderMember() == null ? "" : currentItem.getLeaderMember();
            // The member count is shown with a members suffix. A null count leaves only the
            // suffix.
            holder.txtCode.setText(artisanCode + "个成员");
            String txtPhone = currentItem.getLeaderPhone() == null ? "" : currentItem.getLeaderPhone();
            // Shows the first ten characters of the join date, so the date must be non-null and at
            // least ten characters long.
            holder.txtDate.setText(currentItem.getLeaderJoinTeamDate().substring(0, 10));




            holder.callPhone.setTag(txtPhone);
           holder. callPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //启动拨打电话的意图
                    String txtPhone = (String) v.getTag();
                    // ACTION_DIAL opens the dialer with the number filled in but places no call. A
                    // missing phone gives a bare "tel:" URI.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + txtPhone));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });

            // The row's position is stored on the button so gotoTeam receives the index of the row
            // that was tapped.
            holder.checkMember.setTag(position);
            holder.checkMember.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    iMyIntroduceArtisanView.gotoTeam(position);
                }
            });
            if (isShow) {
                holder.checkMember.setVisibility(View.GONE);
            } else {
                holder.checkMember.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }


    /**
     * Caches the row's views once per inflation. Recycled rows reuse them through the row tag.
     */
    class ViewHolder {
        //被推荐工匠
        public ImageView imgPortrait;
        public TextView txtName;
        public TextView txtCode;
        public TextView txtPhone;
        public TextView txtDate;
        public View checkMember;
        public View callPhone;
    }
}
