// Stand-in for the Baidu search SDK's ReverseGeoCodeResult: the address nearest a point; it travels in intents.
package com.baidu.mapapi.search.geocode;

import android.os.Parcel;

public class ReverseGeoCodeResult extends AddressResult {

	ReverseGeoCodeResult() {
	}

	public static final Creator<ReverseGeoCodeResult> CREATOR = new Creator<ReverseGeoCodeResult>() {
		@Override
		public ReverseGeoCodeResult createFromParcel(Parcel in) {
			return readFrom(in, new ReverseGeoCodeResult());
		}

		@Override
		public ReverseGeoCodeResult[] newArray(int size) {
			return new ReverseGeoCodeResult[size];
		}
	};
}
