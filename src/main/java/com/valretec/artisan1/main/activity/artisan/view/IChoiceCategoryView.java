package com.valretec.artisan1.main.activity.artisan.view;

/**
 * Two String callbacks, named for setting and deleting an entry.
 */
public interface IChoiceCategoryView {
    void setRtList(String rtList);
    void deleteRtList(String rtList);
}
