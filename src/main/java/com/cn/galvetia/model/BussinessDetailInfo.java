/*
 * Carries the full profile of one business for a detail view: id, name, location and grade,
 * textual address, hours, introduction, phone, counts, and preview pictures both as paths and as
 * decoded Bitmaps. It can be built empty and filled with setters, or built with all scalar fields
 * and optionally the picture path list. No constructor sets images, so it stays null until
 * setImages is called. The path list and Bitmap list are independent: nothing keeps them the same
 * length or order.
 */
package com.cn.galvetia.model;

import android.graphics.Bitmap;

import java.util.List;

public class BussinessDetailInfo {
	// 商家的标识
	private String bussinessId;
	// 商家的名称
	private String bussinessName;
	/**
	 * Position as a Location object, kept apart from the textual address in bussinessAdrress.
	 */
	private Location bussinessLocation;
	/**
	 * Rating value; no range is enforced anywhere in this class.
	 */
	private float bussinessGrade;
	// 商家的地址
	private String bussinessAdrress;
	// 商家的营业时间
	private String bussinessHours;
	// 商家的介绍
	private String bussinessIntroduction;
	// 商家的电话
	private String bussinessPhone;
	// 商家的评论数
	private int commentCount;
	// 商品数
	private int commodityCount;
	// 商家的预览图片
	private List<String> pics;
	// 预览的图片Bitmap
	private List<Bitmap> images;

	/**
	 * Leaves every reference field null and every number zero until the setters run.
	 */
	public BussinessDetailInfo() {

	}

	/**
	 * Leaves both pics and images null; location and grade come last in the parameter list, after
	 * the two counts, so positional calls must follow that order.
	 */
	public BussinessDetailInfo(String bussinessId, String bussinessName,
			String bussinessAdrress, String bussinessHours,
			String bussinessIntroduction, String bussinessPhone,
			int commentCount, int commodityCount, Location bussinessLocation,
			float bussinessGrade) {
		this.bussinessId = bussinessId;
		this.bussinessName = bussinessName;
		this.bussinessAdrress = bussinessAdrress;
		this.bussinessHours = bussinessHours;
		this.bussinessIntroduction = bussinessIntroduction;
		this.bussinessPhone = bussinessPhone;
		this.commentCount = commentCount;
		this.commodityCount = commodityCount;
		this.bussinessLocation = bussinessLocation;
		this.bussinessGrade = bussinessGrade;
	}

	/**
	 * Same as the ten-argument constructor plus pics; the list reference is stored as passed, so
	 * later changes made by the caller show through getPics.
	 */
	public BussinessDetailInfo(String bussinessId, String bussinessName,
			String bussinessAdrress, String bussinessHours,
			String bussinessIntroduction, String bussinessPhone,
			int commentCount, int commodityCount, Location bussinessLocation,
			float bussinessGrade,List<String> pics) {
		this.bussinessId = bussinessId;
		this.bussinessName = bussinessName;
		this.bussinessAdrress = bussinessAdrress;
		this.bussinessHours = bussinessHours;
		this.bussinessIntroduction = bussinessIntroduction;
		this.bussinessPhone = bussinessPhone;
		this.commentCount = commentCount;
		this.commodityCount = commodityCount;
		this.bussinessLocation = bussinessLocation;
		this.bussinessGrade = bussinessGrade;
		this.pics=pics;
	}

	public List<Bitmap> getImages() {
		return images;
	}

	/**
	 * Replaces the list wholesale; no check ties its size to pics.
	 */
	public void setImages(List<Bitmap> images) {
		this.images = images;
	}

	public List<String> getPics() {
		return pics;
	}

	public void setPics(List<String> pics) {
		this.pics = pics;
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

	public String getBussinessPhone() {
		return bussinessPhone;
	}

	public void setBussinessPhone(String bussinessPhone) {
		this.bussinessPhone = bussinessPhone;
	}

	public void setBussinessId(String bussinessId) {
		this.bussinessId = bussinessId;
	}

	public String getBussinessId() {
		return bussinessId;
	}

	public String getBussinessName() {
		return bussinessName;
	}

	public void setBussinessName(String bussinessName) {
		this.bussinessName = bussinessName;
	}

	public String getBussinessAdrress() {
		return bussinessAdrress;
	}

	public void setBussinessAdrress(String bussinessAdrress) {
		this.bussinessAdrress = bussinessAdrress;
	}

	public String getBussinessHours() {
		return bussinessHours;
	}

	public void setBussinessHours(String bussinessHours) {
		this.bussinessHours = bussinessHours;
	}

	public String getBussinessIntroduction() {
		return bussinessIntroduction;
	}

	public void setBussinessIntroduction(String bussinessIntroduction) {
		this.bussinessIntroduction = bussinessIntroduction;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public int getCommodityCount() {
		return commodityCount;
	}

	public void setCommodityCount(int commodityCount) {
		this.commodityCount = commodityCount;
	}

}
