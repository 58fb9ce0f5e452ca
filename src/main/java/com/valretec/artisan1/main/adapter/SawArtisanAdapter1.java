/*
 * Binds group leader entries to item_artisan_saw rows showing the portrait, name, member count and
 * join date. The only action is the phone button, which opens the dialer for the leader's number.
 * No view callback is taken and no portrait listener is attached. The team button is looked up but
 * never given a listener or a visibility, so it keeps whatever the layout sets.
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
import com.valretec.artisan1.main.been.MyGroup;
import com.valretec.artisan1.main.http.AccountService;
import com.valretec.artisan1.main.util.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

public class SawArtisanAdapter1 extends BaseAdapter {

    private List<MyGroup.FtlListBean> itemList = null;
    private MyGroup.FtlListBean currentItem = null;
    private Activity context = null;
    private ImageLoaderUtil imageLoaderUtil = null;

    public SawArtisanAdapter1(Activity context) {
        this.context = context;
        itemList = new ArrayList<>();
        imageLoaderUtil = new ImageLoaderUtil();
    }

    /**
     * Replaces the list by reference without calling notifyDataSetChanged, so the caller must
     * trigger the redraw.
     */
    public void setItemList(List<MyGroup.FtlListBean> itemList) {
        this.itemList = itemList;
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
        // Skips binding when the position lies past the current list.
        if (itemList != null && itemList.size() > position) {
            currentItem = itemList.get(position);
            if (currentItem.getLeaderImgSmall() != null) {
                imageLoaderUtil.loadImg(new StringBuffer().append(AccountService.URL_GET_PORTRAIT)
                        .append(currentItem.getLeaderImgSmall()).toString(), holder.imgPortrait, ImageLoaderUtil.options2);
            } else {
                imageLoaderUtil.loadImg(new StringBuffer().append("drawable://").append(R.drawable.x_img_profile).toString(), holder.imgPortrait, ImageLoaderUtil.options2);
            }
            String name = currentItem.getLeaderName() == null ? "" : currentItem.getLeaderName();
            holder.txtName.setText(name);
            String artisanCode = currentItem.getLeaderMember() == null ? "" : currentItem.getLeaderMember();
            holder.txtCode.setText(artisanCode + "个成员");
            String txtPhone = currentItem.getLeaderPhone() == null ? "" : currentItem.getLeaderPhone();
            // Needs a non-null join date of at least ten characters, and only that prefix is
            // shown.
            holder.txtDate.setText(currentItem.getLeaderJoinTeamDate().substring(0, 10));
            // The phone number is stored on the button so the click dials the number of the row
            // currently shown. A null phone becomes empty text.
            holder.callPhone.setTag(txtPhone);
            holder.callPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //启动拨打电话的意图
                    String txtPhone = (String) v.getTag();
                    // ACTION_DIAL only fills in the dialer; placing the call is left to the user.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + txtPhone));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });


        }
        return convertView;
    }


    /**
     * Views are cached once per inflated row and reused through the row tag.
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
