/*
 * Small Serializable record of a business for map display: name, textual address, grade and
 * Location, all set by the single constructor and changeable through setters. Serializing an
 * instance also serializes its Location field, so when that field is non-null the Location class
 * must be serializable too, or writing fails with NotSerializableException.
 */
package com.cn.galvetia.model;

import java.io.Serializable;

public class BussinessMapInfo implements Serializable {
	// 商家名称
	private String bussinessName;
	// 商家地址
	private String bussinessAddress;
	// 商家评级
	private float bussinessGrade;
	// 商家位置信息
	private Location bussinessLocation;

	/**
	 * Only constructor; every field must be supplied at once, so there is no empty instance to
	 * fill later.
	 */
	public BussinessMapInfo(String bussinessName, String bussinessAddress,
			float bussinessGrade, Location bussinessLocation) {
		this.bussinessName = bussinessName;
		this.bussinessAddress = bussinessAddress;
		this.bussinessGrade = bussinessGrade;
		this.bussinessLocation = bussinessLocation;
	}

	public String getBussinessName() {
		return bussinessName;
	}

	public void setBussinessName(String bussinessName) {
		this.bussinessName = bussinessName;
	}

	public String getBussinessAddress() {
		return bussinessAddress;
	}

	public void setBussinessAddress(String bussinessAddress) {
		this.bussinessAddress = bussinessAddress;
	}

	public float getBussinessGrade() {
		return bussinessGrade;
	}

	public void setBussinessGrade(float bussinessGrade) {
		this.bussinessGrade = bussinessGrade;
	}

	public Location getBussinessLocation() {
		return bussinessLocation;
	}

	public void setBussinessLocation(Location bussinessLocation) {
		this.bussinessLocation = bussinessLocation;
	}
}
