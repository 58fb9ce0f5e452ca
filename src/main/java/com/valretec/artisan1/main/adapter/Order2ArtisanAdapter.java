package com.valretec.artisan1.main.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.customer.Order2ArtisanActivity;
import com.valretec.artisan1.main.been.Artisan;
import com.valretec.artisan1.main.http.AccountService;
import com.valretec.artisan1.main.util.ImageLoaderUtil;
import com.valretec.artisan1.main.util.NumFormatUtil;

import java.util.ArrayList;
import java.util.List;

public class Order2ArtisanAdapter extends BaseAdapter {

    private List<Artisan> itemList = null;
    private Artisan currentItem = null;
    private Order2ArtisanActivity context = null;
    private ImageLoaderUtil imageLoaderUtil = null;

    public Order2ArtisanAdapter(Order2ArtisanActivity context) {
        this.context = context;
        this.itemList = new ArrayList<Artisan>();
        this.imageLoaderUtil = new ImageLoaderUtil();
    }

    public void setItemList(List<Artisan> itemList) {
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
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order2artisan, null);
            holder = new ViewHolder();
            holder.imgPortrait = (ImageView) convertView.findViewById(R.id.imgPortrait);
            holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
            holder.txtArtisanCode = (TextView) convertView.findViewById(R.id.txtArtisanCode);
            holder.txtDistance = (TextView) convertView.findViewById(R.id.txtDistance);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (itemList != null && itemList.size() > position) {
            currentItem = itemList.get(position);
            if (currentItem.getHeadImgSmall() != null) {
                imageLoaderUtil.loadImg(AccountService.URL_GET_PORTRAIT + currentItem.getHeadImgSmall(), holder.imgPortrait, ImageLoaderUtil.optionsBig);
            } else {
                imageLoaderUtil.loadImg("drawable://" + R.drawable.x_img_profile, holder.imgPortrait, ImageLoaderUtil.optionsBig);
            }
            String name = currentItem.getRealName() == null ? "" : currentItem.getRealName();
            holder.txtName.setText(name);
            String artisanCode = currentItem.getArtisanCode() == null ? "" : currentItem.getArtisanCode();
            holder.txtArtisanCode.setText(artisanCode);
            //显示距离
            double distance = currentItem.getDistance() == null ? 0 : currentItem.getDistance();
            if (distance > 500) {
                holder.txtDistance.setText(">500公里");
            } else {
                if (distance < 1) {
                    holder.txtDistance.setText("<" + NumFormatUtil.DF_INT_1.format(distance * 1000) + "米");
                } else {
                    holder.txtDistance.setText("<" + NumFormatUtil.DF_DOUBLE_2.format(distance) + "公里");
                }
            }

            holder.checkBox.setTag(position);
            holder.checkBox.setOnCheckedChangeListener(myOnCheckedChangeListener);
        }
        return convertView;
    }

    private CompoundButton.OnCheckedChangeListener myOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
            try {
                final Integer position = (Integer) buttonView.getTag();
                if (isChecked) {
                    //弹出对话框，确定是否下单
                    final AlertDialog dialog = new AlertDialog.Builder(context).create();
                    dialog.setMessage("是否对工匠(" + itemList.get(position).getRealName() + ")下单？");
                    dialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (context != null) {
                                context.order2ArtisanPresenter.order2Artisan(itemList.get(position));
                                buttonView.setChecked(false);
                            } else {
                                dialog.dismiss();
                            }
                        }
                    });
                    dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            buttonView.setChecked(false);
                        }
                    });
                    dialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    class ViewHolder {
        public ImageView imgPortrait;
        public TextView txtName;
        public TextView txtArtisanCode;
        public TextView txtDistance;
        public CheckBox checkBox;
    }
}
