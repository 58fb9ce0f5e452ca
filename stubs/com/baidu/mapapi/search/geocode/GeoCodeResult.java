// Stand-in for the Baidu search SDK's GeoCodeResult: the point found for an address; it travels in intents.
package com.baidu.mapapi.search.geocode;

import android.os.Parcel;

public class GeoCodeResult extends AddressResult {

	GeoCodeResult() {
	}

	public static final Creator<GeoCodeResult> CREATOR = new Creator<GeoCodeResult>() {
		@Override
		public GeoCodeResult createFromParcel(Parcel in) {
			return readFrom(in, new GeoCodeResult());
		}

		@Override
		public GeoCodeResult[] newArray(int size) {
			return new GeoCodeResult[size];
		}
	};
}
