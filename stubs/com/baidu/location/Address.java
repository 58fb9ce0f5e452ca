// Stand-in for the Baidu location SDK's Address: the address parts of a location fix.
package com.baidu.location;

public final class Address {

	public final String province;
	public final String city;
	public final String district;
	public final String street;
	public final String address;

	Address(String province, String city, String district, String street, String address) {
		this.province = province;
		this.city = city;
		this.district = district;
		this.street = street;
		this.address = address;
	}
}
