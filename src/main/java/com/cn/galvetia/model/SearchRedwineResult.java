/*
 * Carries one wine found by a search: its image address, its Chinese and English names, and the
 * RedID entries matched to it. The constructor takes everything except the decoded image, which
 * stays null until setImage is called.
 */
package com.cn.galvetia.model;

import android.graphics.Bitmap;

import java.util.List;

/**
 * 红酒查询结果实体类
 */
public class SearchRedwineResult {
    private String imageUrl;// 图片地址
    private Bitmap image;// 图片

    private String cnName;// 酒中文名
    private String enName;// 酒英文名

    private List<RedID> redIDs;// 红酒id集合

    /**
     * Keeps the given redIDs list by reference, not as a copy.
     */
    public SearchRedwineResult(String imageUrl, String cnName, String enName,
                               List<RedID> redIDs) {
        this.imageUrl = imageUrl;
        this.cnName = cnName;
        this.enName = enName;
        this.redIDs = redIDs;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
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

    public List<RedID> getRedIDs() {
        return redIDs;
    }

    public void setRedIDs(List<RedID> redIDs) {
        this.redIDs = redIDs;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

}
