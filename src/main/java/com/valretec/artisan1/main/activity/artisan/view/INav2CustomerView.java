/*
 * Helps an artisan reach a customer on a Baidu map. It places the marker and moves the camera from
 * latitude and longitude doubles, and fills the customer's text fields. It draws a route from
 * LatLng points and opens a dialog to choose navigation.
 */
package com.valretec.artisan1.main.activity.artisan.view;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public interface INav2CustomerView {
    void setTitle(String title);
    void drawCustomerMarker(double latitude, double longitude);
    void animateCustomerLocation(double latitude, double longitude);
    void setCustomerName(String customerName);
    void setCustomerAddress(String customerAddress);
    void setCustomerPhone(String customerPhone);
    void drawRoute2Customer(List<LatLng> points);
    void showNavSelectDialog();
}
