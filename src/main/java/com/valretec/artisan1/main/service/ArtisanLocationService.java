/*
 * Runs an Android service that gets the device position from two sources, the platform GPS
 * provider through LocationManager and the Baidu LocationClient. It rebroadcasts each fix inside
 * the app's own package as an Intent carrying the location under KEY_LOC. Bound components reach
 * the instance through LocalBinder, then call setLocUseHighPower to run both sources or
 * setLocUseLowPower to drop GPS and keep only the network client. Two flags record which sources
 * have been enabled, and the disable methods act only when their flag is set. A GPS fix stops the
 * network client, and onDestroy stops both sources.
 */
package com.valretec.artisan1.main.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.valretec.artisan1.main.util.BaiduMapUtil;

/**
 * [定位服务]定位、高精低精度切换
 */
public class ArtisanLocationService extends Service {

    private static final String TAG = "ArtisanLocationService";

    /**
     * Returned from onBind, so a bound component can call getService and then the public
     * power-mode methods directly on this instance.
     */
    private IBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        public ArtisanLocationService getService() {
            return ArtisanLocationService.this;
        }
    }

    /**
     * Created lazily by enableGPSLocUpdate and null until GPS is first requested, which
     * disableGPSLocUpdate checks before removing updates.
     */
    private LocationManager locationManager = null;
    public LocationClient mLocationClient = null;

    private PowerManager pm = null;
    private PowerManager.WakeLock wakeLock = null;

    /**
     * Set by the enable methods; the disable methods and the GPS listener read these to decide
     * whether a source has anything to stop.
     */
    private boolean isEnableNetLoc = false;//是否已经开启了网络定位
    private boolean isEnableGPSLoc = false;//是否已经开启了GPS定位

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "ArtisanLocationService onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "ArtisanLocationService onStartCommand");
        // Each start command switches to low-power mode: GPS updates are removed and the Baidu
        // network client is started, or asked for a fix if it already runs.
        setLocUseLowPower();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "ArtisanLocationService onBind");
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d(TAG, "ArtisanLocationService onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each disable call checks its own null and flag conditions, so destroying a service whose
        // sources were never started only logs.
        try {
            disableGPSLocUpdate();
            disableNetworkLocUpdate();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "ArtisanLocationService onDestroy");
    }

    /**
     * 启动GPS定位
     */
    private void enableGPSLocUpdate() {
        // The flag is set before the request, so it is true even when the request throws
        // SecurityException because location permission is missing.
        isEnableGPSLoc = true;
        if (locationManager == null) {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        }

        try {
            /* Min time 1000ms, min distance 5 meters. */
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 5, locationListener_gps);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动网络定位
     */
    private void enableNetworkLocUpdate() {
        isEnableNetLoc = true;

        // The LocationClient is built once and reused on later calls.
        if (mLocationClient == null) {
            mLocationClient = new LocationClient(getApplicationContext());
            BaiduMapUtil.setLocationOption(mLocationClient);
            mLocationClient.registerLocationListener(myBDLocationListener);
        }

        // The first call starts the client, after which fixes arrive at myBDLocationListener; a
        // later call while it runs asks for a fresh fix instead of restarting it.
        if (mLocationClient.isStarted()) {
            mLocationClient.requestLocation();
        } else {
            mLocationClient.start();
        }
    }

    private void disableGPSLocUpdate() {
        // removeUpdates needs the same listener object that was registered, which is why
        // locationListener_gps is held in a field.
        if (locationManager != null && locationListener_gps != null && isEnableGPSLoc) {
            try {
                locationManager.removeUpdates(locationListener_gps);
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }

    private void disableNetworkLocUpdate() {
        if (mLocationClient != null && myBDLocationListener != null && isEnableNetLoc) {
            mLocationClient.stop();
        }
    }

    private void acquireWakeLock() {
        // Only one lock exists at a time: a call while wakeLock is non-null does nothing, and
        // releaseWakeLock resets it to null so the next call creates a new one.
        if (wakeLock == null) {
            pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK
                    | PowerManager.ON_AFTER_RELEASE, getClass()
                    .getCanonicalName());
            if (wakeLock != null) {
                Log.i(TAG, "call acquireWakeLock");
                wakeLock.acquire();
            }
        }
    }

    // 释放设备电源锁
    private void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            Log.i(TAG, "call releaseWakeLock");
            wakeLock.release();
            wakeLock = null;
        }
    }

    /**
     * Both sources start, but the first GPS fix stops the network client through
     * locationListener_gps, so after that only GPS reports until setLocUseLowPower starts the
     * client again.
     */
    public void setLocUseHighPower() {
        enableGPSLocUpdate();
        enableNetworkLocUpdate();
    }

    public void setLocUseLowPower() {
        disableGPSLocUpdate();
        enableNetworkLocUpdate();
    }

    public BDLocationListener myBDLocationListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // A null result is dropped; otherwise the BDLocation goes out under the same action
            // the GPS listener uses, so a receiver gets both kinds of fix and tells them apart by
            // the extra's class.
            if (null != bdLocation) {
                Log.i(TAG, "Baidu Network定位成功");

                Bundle bundle = new Bundle();
                bundle.putParcelable("KEY_LOC", bdLocation);
                sendBroadcast("artisan.ACTION_UPDATE_LOC_NETWORK", bundle);
            }
        }
    };

    private LocationListener locationListener_gps = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            Log.i(TAG, "GPS定位成功");
            // Stops the network client once GPS delivers, so the two sources do not both keep
            // broadcasting.
            if (isEnableNetLoc) {//如果开网络定位了，就关闭掉
                disableNetworkLocUpdate();
            }

            Bundle bundle = new Bundle();
            bundle.putParcelable("KEY_LOC", location);
            sendBroadcast("artisan.ACTION_UPDATE_LOC_NETWORK", bundle);
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    private void sendBroadcast(String action, Bundle bundle) {
        Intent intent = new Intent(action);
        // Restricting the Intent to this package keeps location broadcasts from reaching other
        // apps.
        intent.setPackage(getPackageName());
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        sendBroadcast(intent);
    }
}
