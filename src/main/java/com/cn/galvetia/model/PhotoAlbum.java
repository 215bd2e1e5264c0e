/*
 * Holds one photo album's cover image path and decoded cover Bitmap, the album name and its photo
 * count, all filled through setters after the default constructor.
 */
package com.cn.galvetia.model;

import android.graphics.Bitmap;

public class PhotoAlbum {
	// 相册的封面图片路径
	private String photoAlbumPath;
	/**
	 * Decoded cover; null until setFrontCover is called, and independent of photoAlbumPath.
	 */
	private Bitmap frontCover;
	// 相册名称
	private String photoAlbumName;
	// 相册中照片的数量
	private int photoCount;

	public String getPhotoAlbumPath() {
		return photoAlbumPath;
	}

	public void setPhotoAlbumPath(String photoAlbumPath) {
		this.photoAlbumPath = photoAlbumPath;
	}

	public Bitmap getFrontCover() {
		return frontCover;
	}

	public void setFrontCover(Bitmap frontCover) {
		this.frontCover = frontCover;
	}

	public String getPhotoAlbumName() {
		return photoAlbumName;
	}

	public void setPhotoAlbumName(String photoAlbumName) {
		this.photoAlbumName = photoAlbumName;
	}

	public int getPhotoCount() {
		return photoCount;
	}

	public void setPhotoCount(int photoCount) {
		this.photoCount = photoCount;
	}

}
