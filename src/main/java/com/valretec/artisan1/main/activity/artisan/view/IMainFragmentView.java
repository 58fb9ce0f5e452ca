/*
 * Lists what the main fragment's screen accepts: label strings, a city, three counters as
 * Spannable so styled text can be passed, pager items, a toast message and ArtisanProject lists.
 */
package com.valretec.artisan1.main.activity.artisan.view;

import android.text.Spannable;

import com.valretec.artisan1.main.been.ArtisanProject;

import java.util.ArrayList;
import java.util.List;

public interface IMainFragmentView {
    void setTxtLeft(String txtLeft);
    void setTxtRight(String txtRight);
    void setProjectNum(Spannable projectNum);
    void setWorkNum(Spannable workNum);
    void setPriceNum(Spannable priceNum);
    void setCity(String city);
    void setPagerItemList(ArrayList<Integer> pagerItemLis);
    /**
     * Takes a raw List, so the element type is not checked at compile time.
     */
    void setItemList(List itemList);
    void showToast(String word);
    void setAdapterList( ArrayList<ArtisanProject> adapterList) ;
    void addAdapterList( ArrayList<ArtisanProject> adapterList);
}
