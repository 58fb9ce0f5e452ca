// Stand-in for the Baidu location SDK's LocationClient: a device that reports the position given by system properties
// (stub.location.lat/lng/province/city/district/street/address) once on start and on each requestLocation.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		if (!started) {
			started = true;
			postFix();
		}
	}

	public void stop() {
		started = false;
	}

	public void requestLocation() {
		if (started) {
			postFix();
		}
	}

	/** The fix is taken now and delivered on the main thread, unless the client has been stopped by then. */
	private void postFix() {
		final BDLocation location = currentFix();
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	private BDLocation currentFix() {
		double latitude = Double.parseDouble(System.getProperty("stub.location.lat", "31.2304"));
		double longitude = Double.parseDouble(System.getProperty("stub.location.lng", "121.4737"));
		Address address = null;
		if (option.isNeedAddress) {
			address = new Address(
					System.getProperty("stub.location.province", "上海市"),
					System.getProperty("stub.location.city", "上海市"),
					System.getProperty("stub.location.district", "黄浦区"),
					System.getProperty("stub.location.street", "人民大道"),
					System.getProperty("stub.location.address", "上海市黄浦区人民大道200号"));
		}
		return new BDLocation(latitude, longitude, 40.0f, 0f, address);
	}
}
