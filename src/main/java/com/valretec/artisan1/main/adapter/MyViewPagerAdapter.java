/*
 * Builds banner pages on demand. instantiateItem makes a centre-cropped ImageView for the drawable
 * id at that position, gives it the shared click listener, adds it to the container and returns
 * the view itself as the page key. isViewFromObject matches that key by identity, and destroyItem
 * removes the same view.
 */
package com.valretec.artisan1.main.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Banner pages: one image (a drawable id) per page; a tap on a page calls the given listener.
 */
public class MyViewPagerAdapter extends PagerAdapter {

    private Context context;
    private View.OnClickListener onClickListener;
    private ArrayList<Integer> itemList = new ArrayList<Integer>();

    public MyViewPagerAdapter(Context context, View.OnClickListener onClickListener) {
        this.context = context;
        this.onClickListener = onClickListener;
    }

    /**
     * Unlike the list adapters, this notifies the pager right away; a null list gives zero pages.
     */
    public void setItemList(ArrayList<Integer> itemList) {
        this.itemList = itemList;
        notifyDataSetChanged();
    }

    public int getItemListSize() {
        return itemList != null ? itemList.size() : 0;
    }

    @Override
    public int getCount() {
        return getItemListSize();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(itemList.get(position));
        // Every page gets the same listener.
        imageView.setOnClickListener(onClickListener);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
