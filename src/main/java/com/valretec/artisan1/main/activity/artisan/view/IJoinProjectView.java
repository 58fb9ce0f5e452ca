/*
 * Contract for a join-project list: set or add ArtisanProject lists with a separate size, plus a
 * test setter. Lat and lng are boxed Doubles with setters, so they can be null.
 */
package com.valretec.artisan1.main.activity.artisan.view;

import com.valretec.artisan1.main.been.ArtisanProject;

import java.util.ArrayList;

/**
 * 加入工程界面
 */

public interface IJoinProjectView {
    void setTest(String name);
    void setAdapterList(ArrayList<ArtisanProject> artisanProjectArrayList,int size);

    void addAdapterList(ArrayList<ArtisanProject> artisanProjectArrayList,int size);

    Double getLat();
    void setLat(Double lat);

    Double getLng();
    void setLng(Double lng);
}
