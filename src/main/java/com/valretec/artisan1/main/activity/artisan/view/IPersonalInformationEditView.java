/*
 * Backs the personal information edit form. Most fields come as get/set String pairs, so a caller
 * can fill the form and later read the edited values back. The form also hands out a portrait
 * ImageView, takes site-case items, and exposes a picture map filled through a picture-select
 * dialog.
 */
package com.valretec.artisan1.main.activity.artisan.view;

import android.widget.ImageView;

import com.valretec.artisan1.main.been.PersonalGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface IPersonalInformationEditView {
    void setTitle(String title);
    void setRightBtn(String btnText);
    void setName(String name);
    String getSex();
    void setSex(String str);
    ImageView getImagePortrait();
    void setIDNum(String iDNum);

    String getWagesTime();
    void setWagesTime(String wagesTime);

    String getPeriod();
    void setPeriod(String str);

    String getNativePlaceAddress();
    void setNativePlaceAddress(String str);

    String getCategory();
    void setCategory(String str);//擅长工种

    String getDescription();
    void setDescription(String str);

    void setWages(String str);

    void setAddress(String address);

    void setHobby(String hobby);

    void setUnitName(String UnitName);

    /**
     * Need-artisan data goes in as a raw List but comes back from getNeedArtisan as a single
     * String, so callers get a different shape than they set.
     */
    void setNeedArtisan(List needArtisan);
    String getNeedArtisan();

    void showProgressDialog();
    void dismissProgressDialog();

    void setAdapterList(ArrayList<PersonalGridView> adapterList);//工地案例集合
    void addNeedsView();

    /**
     * The Integer-keyed map gives callers direct access to the chosen pictures.
     */
    Map<Integer,String> getPicMap();
    void showSelectPicDialog();

    /**
     * getWages reads back the value given to setWages as a String, unlike getWagesTime, which
     * pairs with setWagesTime.
     */
    String getWages();
    String getName();
    String getIDNum();
    String getAddress();
    String getHobby();
    String getUnitName();

    void setArtisanCode(String artisanCode);
    String getArtisanCode();
}
