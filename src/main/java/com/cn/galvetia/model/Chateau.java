/*
 * Describes a chateau by Chinese and English names, image references, descriptive text and yearly
 * output kept as a String, plus a list of subordinate chateaus of the same type, so instances can
 * form a tree. It is built empty or with all fields at once, and setters replace any field.
 */
package com.cn.galvetia.model;

import java.util.List;

public class Chateau {
	
	private String cnName;
	private String enName;
	private List<String> images;
	private String contentInfo;
	/**
	 * Kept as text, so no numeric parsing or unit handling happens here.
	 */
	private String yearlyPutout;
	/**
	 * Children of the same type; the class does no cycle check, so a chateau listed under one of
	 * its own descendants would make any recursive walk loop forever.
	 */
	private List<Chateau> subordinateChateaus;
	
	/**
	 * Leaves every field null, including both lists, so callers must check before iterating.
	 */
	public Chateau() {
		super();
	}
	public Chateau(String cnName, String enName, List<String> images,
			String contentInfo, String yearlyPutout,
			List<Chateau> subordinateChateaus) {
		super();
		this.cnName = cnName;
		this.enName = enName;
		this.images = images;
		this.contentInfo = contentInfo;
		this.yearlyPutout = yearlyPutout;
		this.subordinateChateaus = subordinateChateaus;
	}
	public List<String> getImages() {
		return images;
	}
	public void setImages(List<String> images) {
		this.images = images;
	}
	public String getContentInfo() {
		return contentInfo;
	}
	public void setContentInfo(String contentInfo) {
		this.contentInfo = contentInfo;
	}
	public String getYearlyPutout() {
		return yearlyPutout;
	}
	public void setYearlyPutout(String yearlyPutout) {
		this.yearlyPutout = yearlyPutout;
	}
	public List<Chateau> getSubordinateChateaus() {
		return subordinateChateaus;
	}
	public void setSubordinateChateaus(List<Chateau> subordinateChateaus) {
		this.subordinateChateaus = subordinateChateaus;
	}
	public String getCnName() {
		return cnName;
	}
	public void setCnName(String cnName) {
		this.cnName = cnName;
	}
	public String getEnName() {
		return enName;
	}
	public void setEnName(String enName) {
		this.enName = enName;
	}
}
