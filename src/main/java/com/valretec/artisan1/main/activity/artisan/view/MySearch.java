/*
 * Passes the screen a list of SearchHistroyEntity items to show as search history.
 */
package com.valretec.artisan1.main.activity.artisan.view;

import com.valretec.artisan1.main.been.SearchHistroyEntity;

import java.util.List;

public interface MySearch {
    void UpdateHistory(List<SearchHistroyEntity> list);
}
