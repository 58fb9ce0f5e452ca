package com.valretec.artisan1.main.adapter;

import android.content.Context;

import com.valretec.artisan1.main.activity.artisan.view.IChoiceCategoryView;

/**
 * 选择工种: the one chosen category with a delete mark. A new choice replaces the old one, as
 * the activity's result list does.
 */
public class ChoiceCategoryAdapter extends CategoryAdapter {

    private IChoiceCategoryView iChoiceCategoryView = null;

    public ChoiceCategoryAdapter(Context context, IChoiceCategoryView iChoiceCategoryView) {
        super(context);
        this.iChoiceCategoryView = iChoiceCategoryView;
    }

    /**
     * Replaces the shown category with this one and refreshes the grid.
     */
    @Override
    public void setListItem(String item) {
        if (!itemList.contains(item)) {
            itemList.clear();
        }
        super.setListItem(item);
    }

    @Override
    protected void deleteRtList(String item) {
        iChoiceCategoryView.deleteRtList(item);
    }
}
