/*
 * Holds the summary of one business for a listing: id, logo path with its decoded Bitmap, name,
 * grade, comment and item counts, and a Location. The constructor fills every field except the
 * Bitmap, which only setImage supplies, so callers of getImage must handle null.
 */
package com.cn.galvetia.model;

import android.graphics.Bitmap;

public class BussinessBaseInfo {
	private String id;
	// 商家的标志图片
	private String imagePath;
	/**
	 * Decoded form of imagePath; nothing here keeps the two in step, so changing imagePath does
	 * not change this Bitmap.
	 */
	private Bitmap image;
	// 商家名称
	private String bussinessName;
	// 商家的评级
	private float grade;
	// 商家的评论数量
	private int commentCount;
	// 商品数
	private int commodityCount;
	// 商家的地址
	private Location bussinessLocation;

	/**
	 * The image is left null.
	 */
	public BussinessBaseInfo(String id, String imagePath,
			String bussinessName, float grade, int commentCount,
			int commodityCount, Location bussinessLocation) {
		this.id = id;
		this.imagePath = imagePath;
		this.bussinessName = bussinessName;
		this.grade = grade;
		this.commentCount = commentCount;
		this.commodityCount = commodityCount;
		this.bussinessLocation = bussinessLocation;
	}

	public Bitmap getImage() {
		return image;
	}

	public void setImage(Bitmap image) {
		this.image = image;
	}

	/**
	 * Only accessor for id: there is no setter, so the id is fixed at construction.
	 */
	public String getId() {
		return id;
	}

	public Location getBussinessLocation() {
		return bussinessLocation;
	}

	public void setBussinessLocation(Location bussinessLocation) {
		this.bussinessLocation = bussinessLocation;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getBussinessName() {
		return bussinessName;
	}

	public void setBussinessName(String bussinessName) {
		this.bussinessName = bussinessName;
	}

	public float getGrade() {
		return grade;
	}

	public void setGrade(float grade) {
		this.grade = grade;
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
