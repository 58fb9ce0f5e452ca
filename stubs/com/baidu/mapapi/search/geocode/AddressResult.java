// Part of the Baidu search SDK stand-in (no SDK counterpart): what GeoCodeResult and ReverseGeoCodeResult share, an address and its point, and how they travel in intents.
package com.baidu.mapapi.search.geocode;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

abstract class AddressResult extends SearchResult implements Parcelable {

	String address;
	LatLng location;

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

	static <T extends AddressResult> T readFrom(Parcel in, T result) {
		result.error = ERRORNO.valueOf(in.readString());
		result.address = in.readString();
		result.location = in.readParcelable(LatLng.class.getClassLoader());
		return result;
	}
}
