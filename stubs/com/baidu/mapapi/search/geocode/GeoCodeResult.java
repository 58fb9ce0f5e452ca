// Stand-in for the Baidu search SDK's GeoCodeResult: the point found for an address; it travels in intents.
package com.baidu.mapapi.search.geocode;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult implements Parcelable {

	String address;
	LatLng location;

	GeoCodeResult() {
	}

	public String getAddress() {
		return address;
	}

	public LatLng getLocation() {
		return location;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(error.name());
		out.writeString(address);
		out.writeParcelable(location, flags);
	}

	public static final Creator<GeoCodeResult> CREATOR = new Creator<GeoCodeResult>() {
		@Override
		public GeoCodeResult createFromParcel(Parcel in) {
			GeoCodeResult result = new GeoCodeResult();
			result.error = ERRORNO.valueOf(in.readString());
			result.address = in.readString();
			result.location = in.readParcelable(LatLng.class.getClassLoader());
			return result;
		}

		@Override
		public GeoCodeResult[] newArray(int size) {
			return new GeoCodeResult[size];
		}
	};
}
