/*
 * Holds a wine's catalogue details: mostly text fields, a boxed country id and a list of picture
 * paths. They are filled either at once by the long constructor or one at a time through the
 * setters. Apart from the pictures, every field is read and written directly. The picture list is
 * reached only through its two accessors, so a subclass that overrides them decides where the list
 * lives. The three long introduction texts can be set but have no getter here.
 */
package com.cn.galvetia.model;

import java.util.List;

/**
 * 酒的基本信息，RedWine的父类
 * <p>
 * The picture list is read and written only through getPictrues/setPictrues, which RedWine
 * overrides to use its own field; the full constructor therefore hands the list to
 * setPictrues so that a subclass keeps it.
 */
public class Wine {
    private String wineId;// 酒id
    private String productNo;// 产品编号
    private String type;// 类型
    private String volume;// 容量
    private String degree;// 度数
    private String body;// 酒体
    private String smell;// 香气
    private String color;// 酒色
    private String expertGrade;// 专家评级
    private String brandId;// 品牌id
    private String barcode;// 条形码
    private String picDactylogram;// 酒标
    private String cnName;// 中文名
    private String enName;// 英文名
    /**
     * A boxed Long, so it may be null when no country is known; code reading it into a long must
     * check first, or unboxing throws.
     */
    private Long countryId;// 国家id
    private String countryCnName;// 国家中文名
    private String countryEnName;// 国家英文名
    /**
     * Kept as text, so it is shown exactly as received, with no number parsing or rounding.
     */
    private String price;// 参考价格
    private String abstractContent;// 摘要信息
    private String wineIntroduce;// 一段详细介绍
    private String wineIntroduce2;// 二段详细介绍
    private String wineIntroduce3;// 三段分析
    private List<String> pictrues;// 展示图路径集合

    /**
     * Leaves every field null, the picture list included, for the setters to fill.
     */
    public Wine() {
    }

    /**
     * The parameters follow the field order. Most neighbours are Strings, so two swapped
     * arguments, such as volume and degree, still compile and silently land in the wrong fields.
     */
    public Wine(String wineId, String productNo, String type, String volume, String degree,
               String body, String smell, String color, String expertGrade, String brandId,
               String barcode, String picDactylogram, String cnName, String enName,
               Long countryId, String countryCnName, String countryEnName, String price,
               String abstractContent, String wineIntroduce, String wineIntroduce2,
               String wineIntroduce3, List<String> pictrues) {
        this.wineId = wineId;
        this.productNo = productNo;
        this.type = type;
        this.volume = volume;
        this.degree = degree;
        this.body = body;
        this.smell = smell;
        this.color = color;
        this.expertGrade = expertGrade;
        this.brandId = brandId;
        this.barcode = barcode;
        this.picDactylogram = picDactylogram;
        this.cnName = cnName;
        this.enName = enName;
        this.countryId = countryId;
        this.countryCnName = countryCnName;
        this.countryEnName = countryEnName;
        this.price = price;
        this.abstractContent = abstractContent;
        this.wineIntroduce = wineIntroduce;
        this.wineIntroduce2 = wineIntroduce2;
        this.wineIntroduce3 = wineIntroduce3;
        // setPictrues can be overridden and runs here while the object is still being built. In a
        // subclass it therefore runs before the subclass's own field initializers, and an
        // initializer on the subclass's list field would replace the list afterwards.
        setPictrues(pictrues);
    }

    public String getWineId() {
        return wineId;
    }

    public void setWineId(String wineId) {
        this.wineId = wineId;
    }

    public String getProductNo() {
        return productNo;
    }

    public void setProductNo(String productNo) {
        this.productNo = productNo;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getDegree() {
        return degree;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getSmell() {
        return smell;
    }

    public void setSmell(String smell) {
        this.smell = smell;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getExpertGrade() {
        return expertGrade;
    }

    public void setExpertGrade(String expertGrade) {
        this.expertGrade = expertGrade;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getPicDactylogram() {
        return picDactylogram;
    }

    public void setPicDactylogram(String picDactylogram) {
        this.picDactylogram = picDactylogram;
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

    public Long getCountryId() {
        return countryId;
    }

    public void setCountryId(Long countryId) {
        this.countryId = countryId;
    }

    public String getCountryCnName() {
        return countryCnName;
    }

    public void setCountryCnName(String countryCnName) {
        this.countryCnName = countryCnName;
    }

    public String getCountryEnName() {
        return countryEnName;
    }

    public void setCountryEnName(String countryEnName) {
        this.countryEnName = countryEnName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getAbstractContent() {
        return abstractContent;
    }

    public void setAbstractContent(String abstractContent) {
        this.abstractContent = abstractContent;
    }

    public void setWineIntroduce(String wineIntroduce) {
        this.wineIntroduce = wineIntroduce;
    }

    public void setWineIntroduce2(String wineIntroduce2) {
        this.wineIntroduce2 = wineIntroduce2;
    }

    public void setWineIntroduce3(String wineIntroduce3) {
        this.wineIntroduce3 = wineIntroduce3;
    }

    /**
     * Only these two accessors touch the field, and the constructor goes through the setter. In a
     * subclass that overrides both, this field stays null and the subclass's list is used instead.
     */
    public List<String> getPictrues() {
        return pictrues;
    }

    public void setPictrues(List<String> pictrues) {
        this.pictrues = pictrues;
    }
}
