/*
 * Serializable bean for a delivery or receiving address: contact name, the "six" value (marked as
 * gender), phone, location text, postal number, coordinates and a receiving-type code. It has only
 * plain getters and setters plus a toString that prints every field.
 */
package com.valretec.artisan1.main.been;

import java.io.Serializable;

/**
 * Implements Serializable, so instances can pass through Java serialization, for example as an
 * Intent extra.
 */
public class AdditionEntity implements Serializable{
	private String name;//收货人名字
	private String six;//性别
	private String phone;//收货电话
	private String Location;//收货地址
	private String number;//邮政
	/**
	 * Coordinates are kept as Strings here, whereas Artisan and ArtisanProject keep them as
	 * Double.
	 */
	private String lat,lon;//经纬度
	/**
	 * Integer rather than int, so null means no type has been set.
	 */
	private Integer reciveType;//收货类型
	public void setLat(String lat){
		this.lat = lat;
	}
	public void setLon(String lon){
		this.lon = lon;
	}
	public String getLat(){
		return this.lat;
	}		
	public String getLon(){
		return this.lon;
	}	
	public void setName(String name){
		this.name=name;
	}
	public void setSix(String six){
		this.six=six;
	}
	public void setPhone(String phone){
		this.phone=phone;
	}
	public void setLocation(String Location){
		this.Location=Location;
	}
	public void setNumber(String number){
		this.number=number;
	}
	public String getName(){
		return name;
	}
	public String getSix(){
		return six;
	}
	public String getPhone(){
		return phone;
	}	
	public String getLocation(){
		return Location;
	}
	public String getNumber(){
		return number;
	}
	public void setReciveType(Integer reciveType){
		this.reciveType = reciveType;
	}
	public Integer getReciveType(){
		return this.reciveType;
	}
	/**
	 * Prints all eight fields; null fields appear as the text null.
	 */
	@Override
	public String toString() {
		return "AdditionEntity{" +
				"name='" + name + '\'' +
				", six='" + six + '\'' +
				", phone='" + phone + '\'' +
				", Location='" + Location + '\'' +
				", number='" + number + '\'' +
				", lat='" + lat + '\'' +
				", lon='" + lon + '\'' +
				", reciveType=" + reciveType +
				'}';
	}
}
