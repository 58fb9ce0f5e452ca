/*
 * Backs a list of ratings, each row showing the rater's portrait, name, star score, comment and
 * time. getView binds a row from the item at its position. The portrait comes from the portrait
 * address followed by the item's small head-image name, or from a bundled profile drawable when
 * there is no head image. Both cases go through the adapter's own ImageLoaderUtil with optionsBig.
 * currentItem is only a scratch field that each getView call overwrites.
 */
package com.valretec.artisan1.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.been.Assessment;
import com.valretec.artisan1.main.http.AccountService;
import com.valretec.artisan1.main.util.DateUtil;
import com.valretec.artisan1.main.util.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 工匠评价: who rated, the score, the comment and when.
 */
public class AssessmentAdapter extends BaseAdapter {

    private List<Assessment> itemList = null;
    private Assessment currentItem = null;
    private Context context = null;
    private ImageLoaderUtil imageLoaderUtil = null;

    public AssessmentAdapter(Context context) {
        this.context = context;
        this.itemList = new ArrayList<Assessment>();
        this.imageLoaderUtil = new ImageLoaderUtil();
    }

    /**
     * Keeps the caller's list itself; the caller refreshes with notifyDataSetChanged().
     */
    public void setItemList(List<Assessment> itemList) {
        this.itemList = itemList;
    }

    @Override
    public int getCount() {
        return itemList != null ? itemList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return itemList != null ? itemList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart; use the position or getItem
        // instead.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_assessment, null);
            holder = new ViewHolder();
            holder.imgPortrait = (ImageView) convertView.findViewById(R.id.imgPortrait);
            holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
            holder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingBar);
            holder.txtContent = (TextView) convertView.findViewById(R.id.txtContent);
            holder.txtTime = (TextView) convertView.findViewById(R.id.txtTime);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Binds only for a position inside the list. Otherwise the row keeps whatever a recycled
        // view last showed.
        if (itemList != null && itemList.size() > position) {
            currentItem = itemList.get(position);
            if (currentItem.getHeadImgSmall() != null) {
                // The portrait address is URL_GET_PORTRAIT with the file name appended directly,
                // with nothing in between. For example, the name "a.jpg" gives URL_GET_PORTRAIT +
                // "a.jpg".
                imageLoaderUtil.loadImg(new StringBuffer().append(AccountService.URL_GET_PORTRAIT).append(currentItem.getHeadImgSmall()).toString(), holder.imgPortrait,
                        ImageLoaderUtil.optionsBig);
            } else {
                imageLoaderUtil.loadImg(new StringBuffer().append("drawable://").append(R.drawable.x_img_profile).toString(), holder.imgPortrait, ImageLoaderUtil.optionsBig);
            }
            holder.txtName.setText(currentItem.getRealName() == null ? "" : currentItem.getRealName());
            // A null score shows as zero stars.
            holder.ratingBar.setRating(currentItem.getScore() == null ? 0 : currentItem.getScore());
            holder.txtContent.setText(currentItem.getContent() == null ? "" : currentItem.getContent());
            // The creation date is formatted by DateUtil.utc2FormatDate with the pattern that runs
            // from year to second.
            holder.txtTime.setText(DateUtil.utc2FormatDate(currentItem.getCreateDate(), DateUtil.SDF_YYYYMMDDHHMMSS));
        }
        return convertView;
    }

    class ViewHolder {
        public ImageView imgPortrait;
        public TextView txtName;
        public RatingBar ratingBar;
        public TextView txtContent;
        public TextView txtTime;
    }
}
