package com.valretec.artisan1.main.util;

import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.valretec.artisan1.R;
import com.valretec.artisan1.main.been.Artisan;

import java.util.ArrayList;
import java.util.List;

public class BaiduMapUtil {

	/**
	 * Marker kinds for showPoint: 1 and 3 use the green icon, 2 and 4 the red one.
	 */
	public static final int TYPE_NAV_CUSTOMER = 1;
	public static final int TYPE_NAV_SELF = 2;
	public static final int TYPE_NEARBY_ARTISAN = 3;
	public static final int TYPE_NEARBY_SELF = 4;

	/**
	 * Colors are ARGB; the 0xaa alpha makes every line partly transparent.
	 */
	public static final int COLOR_GREEN = 0xaa059704;
	public static final int COLOR_BLUE = 0xaa00c0f3;
	public static final int COLOR_RED = 0xaaff0000;

	public static final int WIDTH1 = 7;
	public static final int WIDTH2 = 9;

	/**
	 * 描点：起始点、终点
	 */
	public static Overlay showPoint(BaiduMap mBaiduMap, LatLng latLng, int type) {
		// Returns null when the map or point is null or type is outside 1 to 4. The returned
		// overlay can be passed to clearMapOverlay to remove just this marker.
		Overlay overlayPoint = null;
		if (mBaiduMap != null && latLng != null) {
			BitmapDescriptor bitmapNavPoint = null;
			OverlayOptions navOverlayOptions = null;
			if (type == TYPE_NAV_CUSTOMER) {
				bitmapNavPoint = BitmapDescriptorFactory
						.fromResource(R.drawable.img_nav_position_green);
			} else if (type == TYPE_NAV_SELF) {
				bitmapNavPoint = BitmapDescriptorFactory
						.fromResource(R.drawable.img_nav_position_red);
			}else if (type == TYPE_NEARBY_ARTISAN) {
				bitmapNavPoint = BitmapDescriptorFactory
						.fromResource(R.drawable.img_nav_position_green);
			} else if (type == TYPE_NEARBY_SELF) {
				bitmapNavPoint = BitmapDescriptorFactory
						.fromResource(R.drawable.img_nav_position_red);
			}
			if (bitmapNavPoint != null && latLng != null) {
				navOverlayOptions = new MarkerOptions().position(latLng)
						.icon(bitmapNavPoint).title("point");
			}
			if (mBaiduMap != null && navOverlayOptions != null) {
				overlayPoint = mBaiduMap.addOverlay(navOverlayOptions);
			}
		}
		return overlayPoint;
	}

	/**
	 * 绘制折线
	 */
	public static Overlay drawPolyLine(BaiduMap mBaiduMap,
			List<LatLng> abstractLatLngList, int color, int width) {
		// Needs at least two points; with fewer, or a null map or list, nothing is drawn and null
		// is returned.
		Overlay overlayPolyline = null;
		if (mBaiduMap != null && abstractLatLngList != null
				&& abstractLatLngList.size() >= 2) {
			// Above 1000 points, size/1000 is at least 1, so the modulo below never divides by
			// zero; e.g. 2500 points give a step of 2.
			if (abstractLatLngList.size() > 1000) {
				List<LatLng> ll = new ArrayList<LatLng>();
				for (int i = 0; i < abstractLatLngList.size(); i++) {
					if (i % (abstractLatLngList.size() / 1000) != 0) {
						ll.add(abstractLatLngList.get(i));
					}
				}
				OverlayOptions ooPolyline = new PolylineOptions().width(width)
						.color(color).points(abstractLatLngList);
				overlayPolyline = mBaiduMap.addOverlay(ooPolyline);
				ll.clear();
			} else {
				OverlayOptions ooPolyline = new PolylineOptions().width(width)
						.color(color).points(abstractLatLngList);
				overlayPolyline = mBaiduMap.addOverlay(ooPolyline);
			}
		}
		return overlayPolyline;
	}

	/**
	 * 绘制技工list
	 */
	public static List<Overlay> drawArtisanList(BaiduMap mBaiduMap,
			List<Artisan> listArtisan, int accountId) {
		// Always returns a list, empty when nothing was drawn. One BitmapDescriptor is shared by
		// all markers.
		List<Overlay> listOverlay = new ArrayList<Overlay>();
		if (mBaiduMap != null && listArtisan != null
				&& listArtisan.size() != 0) {
			BitmapDescriptor bitmapNavPoint = BitmapDescriptorFactory
					.fromResource(R.drawable.img_nav_position_green);
			for (int i = 0; i < listArtisan.size(); i++) {
				Artisan technician = listArtisan.get(i);
				// Skips null entries and the artisan whose id equals accountId. zIndex follows
				// list position.
				if (technician != null && accountId != technician.getId()) {
				    OverlayOptions navOverlayOptions = new MarkerOptions()
						.position(new LatLng(technician.getLat(), technician
								.getLon())).icon(bitmapNavPoint).zIndex(i)
						.title("artisan");
				    listOverlay.add(mBaiduMap.addOverlay(navOverlayOptions));
				}
			}
		}
		return listOverlay;
	}

	/**
	 * 绘制记录里程
	 */
	public static Overlay drawRecordRoute(BaiduMap mBaiduMap,
			List<BDLocation> listRecordRouteMsg) {
		Overlay overlayPolyline = null;
		if (mBaiduMap != null && listRecordRouteMsg != null
				&& listRecordRouteMsg.size() != 0
				&& listRecordRouteMsg.size() > 0) {
			// Fixes are turned into LatLng without conversion, so they keep the coordinate type
			// the locations were requested in. A single fix yields null, since drawPolyLine needs
			// two points.
			List<LatLng> listAbstractLatLng = new ArrayList<LatLng>();
			for (BDLocation msg : listRecordRouteMsg) {
				LatLng latLng = new LatLng(msg.getLatitude(),
						msg.getLongitude());
				listAbstractLatLng.add(latLng);
			}
			overlayPolyline = BaiduMapUtil.drawPolyLine(mBaiduMap,
					listAbstractLatLng, BaiduMapUtil.COLOR_GREEN,
					BaiduMapUtil.WIDTH1);
			listAbstractLatLng.clear();
		}
		return overlayPolyline;
	}

	/**
	 * 绘制路径
	 */
	public static void drawRoute(BaiduMap mBaiduMap, WalkingRouteLine routeLine) {
		if (mBaiduMap != null && routeLine != null) {
			// The route data is set before addToMap, and zoomToSpan runs last, once the overlay
			// holds the route.
			WalkingRouteOverlay routeOverlay = new MyWalkingRouteOverlay(
					mBaiduMap);
			mBaiduMap.setOnMarkerClickListener(routeOverlay);
			routeOverlay.setData(routeLine);
			routeOverlay.addToMap();
			routeOverlay.zoomToSpan();
		}
	}

	/**
	 * 判断经纬度point1和point2是否为同一点
	 */
	public static boolean isSameLatLng(LatLng point1, LatLng point2) {
		// Tolerance is 0.00001 degree on each axis, about a metre of latitude. If either point is
		// null the result is false.
		boolean isSameLatLng = false;
		if (point1 != null && point2 != null
				&& Math.abs(point1.latitude - point2.latitude) < 0.00001
				&& Math.abs(point1.longitude - point2.longitude) < 0.00001) {
			isSameLatLng = true;
		}
		return isSameLatLng;
	}

	/**
	 * 清除地图
	 */
	public static void clearMap(BaiduMap mBaiduMap) {
		if (mBaiduMap != null) {
			// Removes every overlay on the map, including ones not kept in any list.
			mBaiduMap.clear();
		}
	}

	/**
	 * 清除地图Overlay
	 */
	public static void clearMapOverlay(List<Overlay> overlayList) {
		if (overlayList != null && overlayList.size() != 0
				&& overlayList != null && overlayList.size() > 0) {
			// Elements must be non-null. The list is not emptied, so removed overlays stay in it.
			for (Overlay overlay : overlayList) {
				overlay.remove();
			}
		}
	}

	/**
	 * 清除地图Overlay
	 */
	public static void clearMapOverlay(Overlay overlay) {
		if (overlay != null) {
			overlay.remove();
		}
	}

	/**
	 * 移动到地图某个点
	 */
	public static void animateLocation(BaiduMap mBaiduMap, LatLng ll) {
		if (ll != null && mBaiduMap != null) {
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
			mBaiduMap.animateMapStatus(u);
		}
	}

	/**
	 * 移动到地图折线路径
	 */
	public static void animatePloyLine(BaiduMap mBaiduMap,
			List<LatLng> abstractLatLngList) {
		// setMapStatus changes the view at once rather than animating. An empty list gives null
		// bounds and the map stays put.
		if (mBaiduMap != null && abstractLatLngList != null) {
			LatLngBounds latLngBounds = getLatLngBounds(abstractLatLngList);
			if (latLngBounds != null) {
				MapStatusUpdate u = MapStatusUpdateFactory
						.newLatLngBounds(latLngBounds);
				mBaiduMap.setMapStatus(u);
			}
		}
	}

	/**
	 * 移动地图以显示技工list
	 */
	public static void animationArtisanList(BaiduMap mBaiduMap,
			List<Artisan> listArtisan) {
		if (mBaiduMap != null && listArtisan != null
				&& listArtisan.size() != 0) {
			List<LatLng> listAbstractLatLng = new ArrayList<LatLng>();
			for (Artisan technician : listArtisan) {
				// An entry is left out when a coordinate is missing or both coordinates are zero.
				if (technician != null
						&& technician.getLat() != null
						&& technician.getLon() != null
						&& (technician.getLat() != 0 || technician.getLon() != 0)) {
					listAbstractLatLng.add(new LatLng(technician.getLat(),
						technician.getLon()));
				}
			}
			animatePloyLine(mBaiduMap, listAbstractLatLng);
		}
	}

	/**
	 * 移动到地图折线路径
	 */
	public static void animatePloyLineSmaller(BaiduMap mBaiduMap,
			List<LatLng> abstractLatLngList) {
		if (mBaiduMap != null && abstractLatLngList != null) {
			// Same as animatePloyLine but with the padded bounds from getLatLngBoundsSmaller.
			LatLngBounds latLngBounds = getLatLngBoundsSmaller(abstractLatLngList);
			if (latLngBounds != null) {
				MapStatusUpdate u = MapStatusUpdateFactory
						.newLatLngBounds(latLngBounds);
				mBaiduMap.setMapStatus(u);
			}
		}
	}

	/**
	 * 经纬度集合转百度地图显示范围
	 */
	public static LatLngBounds getLatLngBounds(List<LatLng> abstractLatLngList) {
		LatLngBounds latLngBounds = null;

		// 99999 and -99999 lie outside any valid latitude or longitude, so they survive the loop
		// only for an empty list, and then null is returned. The list and its points must be
		// non-null.
		double minLat = 99999, minLng = 99999, maxLat = -99999, maxLng = -99999;
		for (LatLng pt : abstractLatLngList) {
			if (pt.longitude > maxLng) {
				maxLng = pt.longitude;
			}
			if (pt.longitude < minLng) {
				minLng = pt.longitude;
			}
			if (pt.latitude > maxLat) {
				maxLat = pt.latitude;
			}
			if (pt.latitude < minLat) {
				minLat = pt.latitude;
			}
		}
		LatLng northeast = new LatLng(maxLat, maxLng);
		LatLng southwest = new LatLng(minLat, minLng);

		if (minLat != 99999 && minLng != 99999 && maxLat != -99999
				&& maxLng != -99999) {
			latLngBounds = new LatLngBounds.Builder().include(northeast)
					.include(southwest).build();
		}
		return latLngBounds;
	}

	/**
	 * 经纬度集合转百度地图显示范围
	 */
	public static LatLngBounds getLatLngBoundsSmaller(
			List<LatLng> abstractLatLngList) {
		LatLngBounds latLngBounds = null;

		double minLat = 99999, minLng = 99999, maxLat = -99999, maxLng = -99999;
		for (LatLng pt : abstractLatLngList) {
			if (pt.longitude > maxLng) {
				maxLng = pt.longitude;
			}
			if (pt.longitude < minLng) {
				minLng = pt.longitude;
			}
			if (pt.latitude > maxLat) {
				maxLat = pt.latitude;
			}
			if (pt.latitude < minLat) {
				minLat = pt.latitude;
			}
		}
		// Pads the box 0.010 degree north and 0.035 south, leaving longitude as is; e.g. points at
		// latitude 30.000 to 30.020 give bounds 29.965 to 30.030, so the points sit in the upper
		// part of the view.
		LatLng northeast = new LatLng(maxLat + 0.010, maxLng);
		LatLng southwest = new LatLng(minLat - 0.035, minLng);

		if (minLat != 99999 && minLng != 99999 && maxLat != -99999
				&& maxLng != -99999) {
			latLngBounds = new LatLngBounds.Builder().include(northeast)
					.include(southwest).build();
		}

		System.out.println("****" + northeast.toString());
		System.out.println("****" + southwest.toString());

		return latLngBounds;
	}

	/**
	 * gps坐标转百度坐标
	 */
	public static LatLng gpsSwitch2Baidu(LatLng sourceLatLng) {
		// Converts raw GPS (WGS-84) coordinates to Baidu's system. Points that are already Baidu
		// coordinates would be shifted a second time.
		CoordinateConverter converter = new CoordinateConverter();

		CoordinateConverter coord = converter.coord(sourceLatLng);
		CoordinateConverter from = coord.from(CoordinateConverter.CoordType.GPS);
		LatLng latLng = from.convert();

		return latLng;
	}

	/**
	 * 设置客户端参数
	 */
	public static void setLocationOption(LocationClient mLocationClient) {
		if (mLocationClient != null) {
			LocationClientOption option = new LocationClientOption();
			 option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
			// bd09ll fixes already match the map's coordinates, so they need no gpsSwitch2Baidu.
			option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
			option.setScanSpan(20 * 60);// 设置发起定位请求的间隔时间为1200ms
			option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
			option.setOpenGps(true);// 开启gps
			option.setLocationNotify(true);
			option.setIgnoreKillProcess(false);
			option.SetIgnoreCacheException(false);
			option.setNeedDeviceDirect(false);
			option.setEnableSimulateGps(false);// 是否需要过滤gps仿真结果
			mLocationClient.setLocOption(option);
		}
	}

	/**
	 * 设置客户端参数
	 */
	public static void setLocationOptionBatterySaving(
			LocationClient mLocationClient) {
		if (mLocationClient != null) {
			// Differs from setLocationOption only in a 1000 ms interval, GPS off and no GPS
			// notify. The mode stays Hight_Accuracy.
			LocationClientOption option = new LocationClientOption();
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式

			option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
			option.setScanSpan(1000);// 设置发起定位请求的间隔，单位ms
			option.setIsNeedAddress(true);// 设置是否需要地址信息
			option.setOpenGps(false);// 设置是否使用gps
			option.setLocationNotify(false);// 设置是否当GPS有效时按照1S/1次频率输出GPS结果
			option.setIgnoreKillProcess(false);// 设置是否在stop的时候杀死定位进程
			option.SetIgnoreCacheException(false);// 设置是否收集CRASH信息
			option.setNeedDeviceDirect(false);// 设置是否需要设备方向结果
			option.setEnableSimulateGps(false);// 设置是否需要过滤掉gps仿真结果
			mLocationClient.setLocOption(option);
		}
	}

	/**
	 * 设置定位数据
	 */
	public static void setLocationData(BaiduMap mBaiduMap, BDLocation location) {
		if (mBaiduMap != null && location != null) {
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(location.getDirection())
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
		}else{
			Log.d("setLocationData","设置定位信息，mBaiduMap == null || location == null");
		}
	}

	/**
	 * 设置定位数据，使用传入的方向
	 */
	public static void setLocationData(BaiduMap mBaiduMap,
			BDLocation location, float direction) {
		// The caller's direction replaces location.getDirection(); accuracy and position still
		// come from the fix.
		if (mBaiduMap != null && location != null) {
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(direction).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
		}else{
			Log.d("setLocationData","设置定位信息，mBaiduMap == null || location == null");
		}
	}

	 /**
	 * 计算坐标串（格式：x1,y1;x2,y2;...）的外包范围，
	 * 返回格式为：minLat,minLng;maxLat,maxLng
	 */
	private static String getBbox(String str) {

	    // Input is "x1,y1;x2,y2;..." with x read as longitude and y as latitude. Any parse error
	    // ends the loop, but points read before it still count. E.g. "120.1,30.2;120.3,30.0" gives
	    // "30.0,120.1;30.2,120.3". Null when no point was parsed.
	    float minLat = 99999, minLng = 99999, maxLat = -99999, maxLng = -99999;
	    if (str != null) {
	        try {
	        	String[] pointArray = str.split(";");
				for (String point : pointArray) {
					String[] value = point.split(",");
					float x = Float.parseFloat(value[0]);
					float y = Float.parseFloat(value[1]);
					if (x > maxLng) {
						maxLng = x;
					}
					if (x < minLng) {
						minLng = x;
					}
					if (y > maxLat) {
						maxLat = y;
					}
					if (y < minLat) {
						minLat = y;
					}
				}
	        } catch (Exception e) {
	        }
	    }

	    String bbox = null;
	    if (minLat != 99999 && minLng != 99999 && maxLat != -99999
				&& maxLng != -99999) {
	    	StringBuffer stringBuffer = new StringBuffer();
	    	stringBuffer.append(minLat).append(",").append(minLng).append(";").append(maxLat).append(",").append(maxLng);
	    	bbox = stringBuffer.toString();
	    }
	    
	    return bbox;
	}

}
