package com.valretec.artisan1.main.util;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.route.WalkingRouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * 步行路线图层: draws a walking route on a BaiduMap as one line through the way points of all
 * its steps, with a marker at each end when getStartMarker / getTerminalMarker give an icon.
 */
public class WalkingRouteOverlay implements BaiduMap.OnMarkerClickListener {

    protected BaiduMap mBaiduMap;
    private WalkingRouteLine mRouteLine = null;
    private List<LatLng> points = new ArrayList<LatLng>();

    public WalkingRouteOverlay(BaiduMap baiduMap) {
        this.mBaiduMap = baiduMap;
    }

    public void setData(WalkingRouteLine line) {
        this.mRouteLine = line;
    }

    /**
     * Adds the route's line and end markers to the map.
     */
    public void addToMap() {
        points.clear();
        for (int i = 0; i < mRouteLine.getAllStep().size(); i++) {
            points.addAll(mRouteLine.getAllStep().get(i).getWayPoints());
        }
        if (points.size() >= 2) {
            mBaiduMap.addOverlay(new PolylineOptions().points(points)
                    .color(BaiduMapUtil.COLOR_BLUE).width(BaiduMapUtil.WIDTH2));
        }
        if (points.size() > 0) {
            if (getStartMarker() != null) {
                mBaiduMap.addOverlay(new MarkerOptions().position(points.get(0))
                        .icon(getStartMarker()).title("start"));
            }
            if (getTerminalMarker() != null) {
                mBaiduMap.addOverlay(new MarkerOptions().position(points.get(points.size() - 1))
                        .icon(getTerminalMarker()).title("terminal"));
            }
        }
    }

    /**
     * Moves the map so that the whole route is in view.
     */
    public void zoomToSpan() {
        if (points.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : points) {
            builder.include(point);
        }
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
    }

    /**
     * Icon of the start marker; none by default.
     */
    public BitmapDescriptor getStartMarker() {
        return null;
    }

    /**
     * Icon of the end marker; none by default.
     */
    public BitmapDescriptor getTerminalMarker() {
        return null;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }
}
