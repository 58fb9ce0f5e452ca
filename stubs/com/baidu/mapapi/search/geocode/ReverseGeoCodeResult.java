// Stand-in for the Baidu search SDK's ReverseGeoCodeResult: the address nearest a point; it travels in intents.
package com.baidu.mapapi.search.geocode;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult implements Parcelable {

	String address;
	LatLng location;

	ReverseGeoCodeResult() {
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

	public static final Creator<ReverseGeoCodeResult> CREATOR = new Creator<ReverseGeoCodeResult>() {
		@Override
		public ReverseGeoCodeResult createFromParcel(Parcel in) {
			ReverseGeoCodeResult result = new ReverseGeoCodeResult();
			result.error = ERRORNO.valueOf(in.readString());
			result.address = in.readString();
			result.location = in.readParcelable(LatLng.class.getClassLoader());
			return result;
		}

		@Override
		public ReverseGeoCodeResult[] newArray(int size) {
			return new ReverseGeoCodeResult[size];
		}
	};
}
