/*
 * Supports a material shop list: the implementer supplies the distance, getpageNum and getpagLeng
 * values and receives the matching MateriaNearShop list.
 */
package com.valretec.artisan1.main.activity.artisan.view;

import com.valretec.artisan1.main.been.MateriaNearShop;

import java.util.List;

/**
 *建材商城
 */
public interface IMateria {
    void setUpDateUI(List<MateriaNearShop> list);
    double getDistance();
    int getpageNum();
    int getpagLeng();
    void   showProgressDialog();
    void dismissProgressDialog();
}
