/*
 * Backs the screen that guides the artisan to an order's customer. It writes name, phone and
 * address into the view, places a marker at the customer's coordinates, starts a route search from
 * the current position, and can hand walking navigation to the Baidu Map app. All customer data
 * comes through orderVo.getOrder().getCustomerContacts(), and each method checks every link of
 * that chain for null before use. Missing text becomes an empty string, and missing coordinates
 * make the map methods do nothing.
 */
package com.valretec.artisan1.main.presenter.artisan;

import android.app.Activity;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.INav2CustomerView;
import com.valretec.artisan1.main.been.OrderVo;
import com.valretec.artisan1.main.util.SearchRouteUtil;

public class Nav2CustomerPresenter {
	
	private INav2CustomerView iNav2CustomerView = null;
	private Activity context = null;
	private SearchRouteUtil searchRouteUtil = null;

	public Nav2CustomerPresenter(INav2CustomerView iNav2CustomerView, Activity context) {
		this.iNav2CustomerView = iNav2CustomerView;
		this.context = context;
		// Route searching and drawing happen inside SearchRouteUtil; this presenter only starts a
		// search.
		searchRouteUtil = new SearchRouteUtil(context);
	}

	public void setTitle() {
		iNav2CustomerView.setTitle(context.getString(R.string.title_activity_nav2_customer));
	}
	/**
	 * Each call sets all three view fields, to a value or to "", so text left from an earlier
	 * order is replaced. A null orderVo clears all three.
	 */
	public void initOrderData(OrderVo orderVo) {
		if(orderVo != null) {
			String customerName = null;
			if(orderVo.getCustomerName() == null) {
				customerName = "";
			} else {
				customerName = orderVo.getCustomerName();
			}
			iNav2CustomerView.setCustomerName(customerName);

			// Stays "" when the order, its contacts or the phone is null.
			String phone = "";
			if (orderVo != null && orderVo.getOrder() != null && orderVo.getOrder().getCustomerContacts() != null) {
				if (orderVo.getOrder().getCustomerContacts().getPhone() == null) {
					phone = "";
				} else {
					phone = orderVo.getOrder().getCustomerContacts().getPhone();
				}
			}
			iNav2CustomerView.setCustomerPhone(phone);
			String address = "";
			if (orderVo != null && orderVo.getOrder() != null && orderVo.getOrder().getCustomerContacts() != null) {
				if (orderVo.getOrder().getCustomerContacts().getAddress() == null) {
					address = "";
				} else {
					address = orderVo.getOrder().getCustomerContacts().getAddress();
				}
			}
			iNav2CustomerView.setCustomerAddress(address);
			if(orderVo != null && orderVo.getOrder() != null && orderVo.getOrder().getCustomerContacts() != null) {
			}
		} else {
			iNav2CustomerView.setCustomerName("");
			iNav2CustomerView.setCustomerPhone("");
			iNav2CustomerView.setCustomerAddress("");
		}
	}
	   /**
	    * Draws only when both lat and lon are present; a coordinate pair with one half missing
	    * draws nothing.
	    */
	   public void drawCustomerMarker(OrderVo orderVo) { 
	    	if (orderVo != null && orderVo.getOrder() != null && orderVo.getOrder().getCustomerContacts() != null && orderVo.getOrder().getCustomerContacts().getLat() != null && orderVo.getOrder().getCustomerContacts().getLon() != null) {
	    		// The boxed coordinates are read through floatValue and then widened to double.
	    		double lat = orderVo.getOrder().getCustomerContacts().getLat().floatValue();
				double lng = orderVo.getOrder().getCustomerContacts().getLon().floatValue();
	    		iNav2CustomerView.drawCustomerMarker(lat, lng);
	    	}
	    }
	   /**
	    * Needs the current position as well. It starts the route search and then animates the map
	    * to the customer.
	    */
	   public void searchRoute2Customer(LatLng currentLoc, OrderVo orderVo) {
			if(currentLoc != null && orderVo != null && orderVo.getOrder() != null && orderVo.getOrder().getCustomerContacts() != null && orderVo.getOrder().getCustomerContacts().getLat() != null && orderVo.getOrder().getCustomerContacts().getLon() != null) {
				searchRouteUtil.searchSingleRoute(currentLoc, new LatLng(orderVo.getOrder().getCustomerContacts().getLat().floatValue(), orderVo.getOrder().getCustomerContacts().getLon().floatValue()));
				iNav2CustomerView.animateCustomerLocation(orderVo.getOrder().getCustomerContacts().getLat().floatValue(), orderVo.getOrder().getCustomerContacts().getLon().floatValue());
			}
		}
	   public void goBack() {
			context.finish();
		}
	   
	   /**
	    * Builds walking navigation from the BDLocation to the customer's point, labelled as the
	    * current position and the customer position. If the Baidu Map app can't navigate, the
	    * exception is only printed and the user sees nothing.
	    */
	   public void useBaidu2Nav(BDLocation currentLocation, OrderVo orderVo) {
		   if(currentLocation != null && orderVo != null && orderVo.getOrder() != null && orderVo.getOrder().getCustomerContacts() != null && orderVo.getOrder().getCustomerContacts().getLat() != null && orderVo.getOrder().getCustomerContacts().getLon() != null) {
				LatLng pt1 = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());//开始坐标
				LatLng pt2 = new LatLng(orderVo.getOrder().getCustomerContacts().getLat().floatValue(), orderVo.getOrder().getCustomerContacts().getLon().floatValue());//结束坐标
				NaviParaOption para = new NaviParaOption().startPoint(pt1).endPoint(pt2).startName("当前位置").endName("客户位置");
				try {
					BaiduMapNavigation.openBaiduMapWalkNavi(para, context);
					BaiduMapNavigation.finish(context);
				} catch (BaiduMapAppNotSupportNaviException e) {
					e.printStackTrace();
				}
			}
	   }
}
