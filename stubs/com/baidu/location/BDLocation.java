// Stand-in for the Baidu location SDK's BDLocation: one location fix (bd09ll), passed around in intents.
package com.baidu.location;

import android.os.Parcel;
import android.os.Parcelable;

public class BDLocation implements Parcelable {

	private double latitude;
	private double longitude;
	private float radius;
	private float direction;
	private Address address;

	/**
	 * The constructor is package-private here, so only this package's LocationClient makes fixes;
	 * the Baidu SDK's BDLocation has a public constructor.
	 */
	BDLocation(double latitude, double longitude, float radius, float direction, Address address) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.direction = direction;
		this.address = address;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	public float getDirection() {
		return direction;
	}

	public Address getAddress() {
		return address;
	}

	public String getAddrStr() {
		return address != null ? address.address : null;
	}

	public String getCity() {
		return address != null ? address.city : null;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeDouble(latitude);
		out.writeDouble(longitude);
		out.writeFloat(radius);
		out.writeFloat(direction);
		out.writeInt(address != null ? 1 : 0);
		if (address != null) {
			out.writeString(address.province);
			out.writeString(address.city);
			out.writeString(address.district);
			out.writeString(address.street);
			out.writeString(address.address);
		}
	}

	public static final Creator<BDLocation> CREATOR = new Creator<BDLocation>() {
		@Override
		public BDLocation createFromParcel(Parcel in) {
			double latitude = in.readDouble();
			double longitude = in.readDouble();
			float radius = in.readFloat();
			float direction = in.readFloat();
			Address address = null;
			if (in.readInt() == 1) {
				address = new Address(in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
			}
			return new BDLocation(latitude, longitude, radius, direction, address);
		}

		@Override
		public BDLocation[] newArray(int size) {
			return new BDLocation[size];
		}
	};
}
