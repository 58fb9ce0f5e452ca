/*
 * Backs the map screen for an ArtisanProject: it shows the project's customer name and address,
 * marks its location, starts a route search, and opens driving directions in the Baidu Map app. It
 * reuses INav2CustomerView, and reads coordinates directly from the project's lat and lon, each
 * checked for null.
 */
package com.valretec.artisan1.main.presenter.artisan;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.valretec.artisan1.main.activity.artisan.view.INav2CustomerView;
import com.valretec.artisan1.main.been.ArtisanProject;
import com.valretec.artisan1.main.util.SearchRouteUtil;

import java.io.File;

public class Nav3CustomerPresenter {
	
	private INav2CustomerView iNav2CustomerView = null;
	private Activity context = null;
	private SearchRouteUtil searchRouteUtil = null;

	public Nav3CustomerPresenter(INav2CustomerView iNav2CustomerView, Activity context) {
		this.iNav2CustomerView = iNav2CustomerView;
		this.context = context;
		searchRouteUtil = new SearchRouteUtil(context);
	}

	public void setTitle() {
		iNav2CustomerView.setTitle("项目位置");
	}
	/**
	 * For a non-null project only the name and address are set; the phone field keeps whatever it
	 * showed before. A null project clears all three fields.
	 */
	public void initOrderData(ArtisanProject orderVo) {
		if(orderVo != null) {
			String customerName = null;
			if(orderVo.getCustomerName() == null) {
				customerName = "";
			} else {
				customerName = orderVo.getCustomerName();
			}
			iNav2CustomerView.setCustomerName(customerName);

			String address = "";
			if (orderVo != null && orderVo.getAddress() != null) {
				if (orderVo.getAddress() == null) {
					address = "";
				} else {
					address = orderVo.getAddress();
				}
			}
			iNav2CustomerView.setCustomerAddress(address);
		} else {
			iNav2CustomerView.setCustomerName("");
			iNav2CustomerView.setCustomerPhone("");
			iNav2CustomerView.setCustomerAddress("");
		}
	}
	   /**
	    * Draws only when both lat and lon are non-null.
	    */
	   public void drawCustomerMarker(ArtisanProject orderVo) { 
	    	if (orderVo != null && orderVo.getLat() != null && orderVo.getLon() != null) {
	    		double lat = orderVo.getLat();
				double lng = orderVo.getLon();
	    		iNav2CustomerView.drawCustomerMarker(lat, lng);
	    	}
	    }
	   /**
	    * Needs the current position too. It starts the route search, then animates the map to the
	    * project.
	    */
	   public void searchRoute2Customer(LatLng currentLoc, ArtisanProject orderVo) {
			if(currentLoc != null && orderVo != null && orderVo.getLat() != null && orderVo.getLon() != null) {
				searchRouteUtil.searchSingleRoute(currentLoc, new LatLng(orderVo.getLat(), orderVo.getLon()));
				iNav2CustomerView.animateCustomerLocation(orderVo.getLat(), orderVo.getLon());
			}
		}
	   public void goBack() {
			context.finish();
		}
	   
	   public void useBaidu2Nav(BDLocation currentLocation, ArtisanProject orderVo) {
		   if(currentLocation != null && orderVo != null && orderVo.getLat() != null && orderVo.getLon() != null) {
				LatLng pt1 = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());//开始坐标
				LatLng pt2 = new LatLng(orderVo.getLat(), orderVo.getLon());//结束坐标
				try {
					Intent intent = Intent.getIntent("intent://map/direction?" +
							"origin=latlng:"+currentLocation.getLatitude()+","+currentLocation.getLongitude()+"|name:我的位置&" +
							"destination=latlng:"+orderVo.getLat()+","+orderVo.getLon()+"|name:"+Uri.encode(orderVo.getAddress())+ //终点
							"&mode=driving&" +          //导航路线方式
							"referer=Autohome|GasStation#Intent;" +	//调用来源
							"scheme=bdapp;package=com.baidu.BaiduMap;end");
					// The Activity is started only when the package is detected; otherwise a toast
					// asks the user to install Baidu Map.
					if (isInstallPackage("com.baidu.BaiduMap")){
						context.startActivity(intent);
					}else {
						Toast.makeText(context,"请安装百度地图",Toast.LENGTH_SHORT)
								.show();
					}
				} catch (Exception e) {
					Toast.makeText(context,"百度地图未打开或未安装",Toast.LENGTH_SHORT)
							.show();
					e.printStackTrace();
				}
			}
	   }

	/**
	 * Treats the package as installed when its data directory under /data/data/ exists.
	 */
	private boolean isInstallPackage(String packageName) {
		return new File("/data/data/" + packageName).exists();
	}
}
