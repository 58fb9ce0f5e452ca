/*
 * Shows a read-only personal profile through String setters, with no getters besides
 * getImagePortrait. Picture lists fill two adapters, and a raw List holds needed artisans.
 */
package com.valretec.artisan1.main.activity.artisan.view;

import android.widget.ImageView;

import com.valretec.artisan1.main.been.Picture;

import java.util.ArrayList;
import java.util.List;

public interface IPersonalInformationView {
    void setTitle(String title);
    void setRightBtn(String btnText);
    void setWorkType(String workType);
    void setWorkYears(String workYears);
    void setName(String name);
    void setWagesTime(String wagesTime);
    ImageView getImagePortrait();
    void setIDNum(String iDNum);
    void setWorkNum(String workNum);
    void setWages(String wages);
    void setAdapterList(ArrayList<Picture> adapterList);//工地案例集合
    /**
     * Takes the same ArrayList of Picture type as setAdapterList, so callers must pick the right
     * method for each list.
     */
    void setAdapterGridView(ArrayList<Picture> adapterGridView);
    void setGender(String gender);
    void setNativePlaceAddress(String nativePlaceAddress);
    void setAddress(String address);
    void setDescription(String description);
    void setHobby( String hobby);
    void setUnitName(String unitName);
    /**
     * A raw List, so the element type is not checked at compile time.
     */
    void setNeedArtisan( List needArtisans);
}
