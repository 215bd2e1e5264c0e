/*
 * Holds one red-wine tasting record on top of the shared Wine fields, and maps it to and from one
 * SQLite row through the SqliteModel pair selfContentValues and setDataFromCursor. Scalar fields
 * each get a column of their own. The garnish and picture lists are each joined with commas into
 * one text column and split again on reading. Bitmaps are kept only in memory and are never
 * written to the row. equals and hashCode depend on wineId alone, so a stored instance must keep
 * its wineId unchanged while it sits in a set or map.
 */
package com.cn.galvetia.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;

import com.cn.galvetia.sqlite.SqliteModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 红酒品鉴实体类
 */
public class RedWine extends Wine implements SqliteModel {
    private long chateauId;// 酒庄id
    private long areaId;// 产区id
    private long grapeTypeId;// 品种id
    /**
     * Kept as an int and written to rare_wine unchanged; setDataFromCursor reads it back with
     * getInt.
     */
    private int rareWine;// 是否类珍稀酒
    private String year;// 年份

    /**
     * Names are stored in the same row as their ids, so one cursor read fills both the id and its
     * names.
     */
    private String chateauCnName;
    private String chateauEnName;
    private String areaCnName;
    private String areaEnName;
    private String grapeCnName;

    /**
     * In-memory thumbnail and its path; neither storage method reads or sets them, so an object
     * loaded from a cursor keeps them null until their setters are called.
     */
    private Bitmap mShortBitmap;
    private String mShortBitmapPath;

    /**
     * This class's own picture path list: getPictrues and setPictrues use this field, and both
     * storage methods join or split it for the picture column.
     */
    private List<String> pictrues;// 展示图路径集合
    /**
     * Both constructors create this list empty, so it is null only if setPictrueBitmaps is given
     * null; it is never persisted.
     */
    private List<Bitmap> pictrueBitmaps; // 展示图路数据集合

    /**
     * 佐食集合
     */
    private List<String> garnishs;

    /**
     * Returns the list itself, not a copy, so adding bitmaps to the result changes this object.
     */
    public List<Bitmap> getPictrueBitmaps() {
        return pictrueBitmaps;
    }

    public void setPictrueBitmaps(List<Bitmap> pictrueBitmaps) {
        this.pictrueBitmaps = pictrueBitmaps;
    }

    /**
     * Only the bitmap list is created here; garnishs and pictrues stay null until they are set or
     * loaded from a cursor.
     */
    public RedWine() {
        super();
        pictrueBitmaps = new ArrayList<Bitmap>();
    }

    /**
     * Passes the shared wine fields and the picture list to the Wine constructor, then stores the
     * red-wine ids, names, flag, year and garnish list, keeping the list by reference.
     */
    public RedWine(String wineId, String productNo, String type,
                   String volume, String degree, String body, String smell,
                   String color, String expertGrade, String brandId,
                   String barcode, String picDactylogram, String cnName,
                   String enName, Long countryId, String countryCnName,
                   String countryEnName, String price, String abstractContent,
                   String wineIntroduce, String wineIntroduce2,
                   String wineIntroduce3, List<String> pictrues,
                   long chateauId, String chateauCnName,
                   String chateauEnName, long areaId, String areaCnName,
                   String areaEnName, long grapeTypeId, String grapeCnName,
                   int rareWine, String year,
                   List<String> garnishs) {
        super(wineId, productNo, type, volume, degree, body, smell, color,
                expertGrade, brandId, barcode, picDactylogram, cnName, enName,
                countryId, countryCnName, countryEnName, price, abstractContent,
                wineIntroduce, wineIntroduce2, wineIntroduce3, pictrues);
        this.chateauId = chateauId;
        this.chateauCnName = chateauCnName;
        this.chateauEnName = chateauEnName;
        this.areaId = areaId;
        this.areaCnName = areaCnName;
        this.areaEnName = areaEnName;
        this.grapeTypeId = grapeTypeId;
        this.grapeCnName = grapeCnName;
        this.rareWine = rareWine;
        this.year = year;
        this.garnishs = garnishs;
        pictrueBitmaps = new ArrayList<Bitmap>();
    }

    public Bitmap getmShortBitmap() {
        return mShortBitmap;
    }

    public void setmShortBitmap(Bitmap mShortBitmap) {
        this.mShortBitmap = mShortBitmap;
    }

    public String getmShortBitmapPath() {
        return mShortBitmapPath;
    }

    public void setmShortBitmapPath(String mShortBitmapPath) {
        this.mShortBitmapPath = mShortBitmapPath;
    }

    /**
     * Overrides the Wine accessor to read the list held in this class, which is the one that
     * selfContentValues joins and setDataFromCursor fills.
     */
    @Override
    public List<String> getPictrues() {
        return pictrues;
    }

    @Override
    public void setPictrues(List<String> pictrues) {
        this.pictrues = pictrues;
    }

    public long getChateauId() {
        return chateauId;
    }

    public void setChateauId(long chateauId) {
        this.chateauId = chateauId;
    }

    public long getAreaId() {
        return areaId;
    }

    public void setAreaId(long areaId) {
        this.areaId = areaId;
    }

    public long getGrapeTypeId() {
        return grapeTypeId;
    }

    public void setGrapeTypeId(long grapeTypeId) {
        this.grapeTypeId = grapeTypeId;
    }

    public int getRareWine() {
        return rareWine;
    }

    public void setRareWine(int rareWine) {
        this.rareWine = rareWine;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getChateauCnName() {
        return chateauCnName;
    }

    public void setChateauCnName(String chateauCnName) {
        this.chateauCnName = chateauCnName;
    }

    public String getChateauEnName() {
        return chateauEnName;
    }

    public void setChateauEnName(String chateauEnName) {
        this.chateauEnName = chateauEnName;
    }

    public String getAreaCnName() {
        return areaCnName;
    }

    public void setAreaCnName(String areaCnName) {
        this.areaCnName = areaCnName;
    }

    public String getAreaEnName() {
        return areaEnName;
    }

    public void setAreaEnName(String areaEnName) {
        this.areaEnName = areaEnName;
    }

    public String getGrapeCnName() {
        return grapeCnName;
    }

    public void setGrapeCnName(String grapeCnName) {
        this.grapeCnName = grapeCnName;
    }

    public List<String> getGarnishs() {
        return garnishs;
    }

    public void setGarnishs(List<String> garnishs) {
        this.garnishs = garnishs;
    }

    /**
     * Builds one row keyed by the column names below, and setDataFromCursor reads the same names
     * back, so a renamed column must change in both places. The Wine fields come first through
     * their getters, then the red-wine fields.
     */
    @Override
    public ContentValues selfContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("wine_id", getWineId());
        cv.put("product_no", getProductNo());
        cv.put("type", getType());
        cv.put("volume", getVolume());
        cv.put("degree", getDegree());
        cv.put("body", getBody());
        cv.put("smell", getSmell());
        cv.put("color", getColor());
        cv.put("expert_grade", getExpertGrade());
        cv.put("brand_id", getBrandId());
        cv.put("barcode", getBarcode());
        // The column is spelled pic_datylogram in both storage methods, and the two spellings must
        // stay identical.
        cv.put("pic_datylogram", getPicDactylogram());
        cv.put("wine_cn_name", getCnName());
        cv.put("wine_en_name", getEnName());
        cv.put("country_id", getCountryId());
        cv.put("country_cn_name", getCountryCnName());
        cv.put("country_en_name", getCountryEnName());
        cv.put("price", getPrice());
        cv.put("abstract_content", getAbstractContent());

        cv.put("chateau_id", getChateauId());
        cv.put("chateau_cn_name", getChateauCnName());
        cv.put("chateau_en_name", getChateauEnName());
        cv.put("area_id", getAreaId());
        cv.put("area_cn_name", getAreaCnName());
        cv.put("area_en_name", getAreaEnName());

        cv.put("grape_type_id", getGrapeTypeId());
        cv.put("grape_cn_name", getGrapeCnName());
        cv.put("rare_wine", getRareWine());
        cv.put("year", getYear());
        // 列表以逗号拼接后存入单列
        if (garnishs != null && garnishs.size() > 0) {
            // Starts from the first item and adds a comma before each later one, so ["steak",
            // "cheese"] becomes "steak,cheese" with no trailing comma. A null or empty list puts
            // no garnish key at all. An item that itself contains a comma comes back as two items.
            String garnishString = garnishs.get(0);
            for (int i = 1; i < garnishs.size(); i++) {
                garnishString = garnishString + "," + garnishs.get(i);
            }
            cv.put("garnish", garnishString);
        }

        // The picture paths are joined the same way, for example ["a.jpg", "b.jpg"] becomes
        // "a.jpg,b.jpg". The null check reads the field, and the loop calls getPictrues, which
        // returns that same field.
        if (pictrues != null && pictrues.size() > 0) {
            String picture = getPictrues().get(0);
            for (int i = 1; i < getPictrues().size(); i++) {
                picture = picture + "," + getPictrues().get(i);
            }
            cv.put("picture", picture);
        }
        return cv;
    }

    /**
     * Fills this object from the cursor's current row by column name. The cursor must already be
     * on a row, and its projection must include every name read here, because getColumnIndex
     * returns -1 for a name that is absent. The country, chateau, area and grape ids are read as
     * longs, rare_wine as an int, and the rest as strings.
     */
    @Override
    public void setDataFromCursor(Cursor cursor) {
        this.setWineId(cursor.getString(cursor.getColumnIndex("wine_id")));
        this.setProductNo(cursor.getString(cursor.getColumnIndex("product_no")));
        this.setType(cursor.getString(cursor.getColumnIndex("type")));
        this.setVolume(cursor.getString(cursor.getColumnIndex("volume")));
        this.setDegree(cursor.getString(cursor.getColumnIndex("degree")));
        this.setBody(cursor.getString(cursor.getColumnIndex("body")));
        this.setSmell(cursor.getString(cursor.getColumnIndex("smell")));
        this.setColor(cursor.getString(cursor.getColumnIndex("color")));
        this.setExpertGrade(cursor.getString(cursor
                .getColumnIndex("expert_grade")));
        this.setBrandId(cursor.getString(cursor.getColumnIndex("brand_id")));
        this.setBarcode(cursor.getString(cursor.getColumnIndex("barcode")));
        this.setPicDactylogram(cursor.getString(cursor
                .getColumnIndex("pic_datylogram")));
        this.setCnName(cursor.getString(cursor.getColumnIndex("wine_cn_name")));
        this.setEnName(cursor.getString(cursor.getColumnIndex("wine_en_name")));
        this.setCountryId(cursor.getLong(cursor
                .getColumnIndex("country_id")));
        this.setCountryCnName(cursor.getString(cursor
                .getColumnIndex("country_cn_name")));
        this.setCountryEnName(cursor.getString(cursor
                .getColumnIndex("country_en_name")));
        this.setPrice(cursor.getString(cursor.getColumnIndex("price")));
        this.setAbstractContent(cursor.getString(cursor
                .getColumnIndex("abstract_content")));
        this.setChateauId(cursor.getLong(cursor
                .getColumnIndex("chateau_id")));
        this.setChateauCnName(cursor.getString(cursor
                .getColumnIndex("chateau_cn_name")));
        this.setChateauEnName(cursor.getString(cursor
                .getColumnIndex("chateau_en_name")));
        this.setAreaId(cursor.getLong(cursor.getColumnIndex("area_id")));
        this.setAreaCnName(cursor.getString(cursor
                .getColumnIndex("area_cn_name")));
        this.setAreaEnName(cursor.getString(cursor
                .getColumnIndex("area_en_name")));
        this.setGrapeCnName(cursor.getString(cursor
                .getColumnIndex("grape_cn_name")));
        this.setGrapeTypeId(cursor.getLong(cursor
                .getColumnIndex("grape_type_id")));
        this.setRareWine(cursor.getInt(cursor
                .getColumnIndex("rare_wine")));
        this.setYear(cursor.getString(cursor.getColumnIndex("year")));
        String garnishString = cursor.getString(cursor
                .getColumnIndex("garnish"));
        // A NULL garnish column leaves garnishs as it was instead of clearing it, so a reused
        // object keeps its earlier list. Otherwise the text is split on commas: "steak,cheese"
        // gives two items, and String.split drops trailing empty pieces, so "steak," gives one.
        if (garnishString != null) {
            String[] garnish = garnishString.split(",");
            List<String> zuoshiList = new ArrayList<String>();
            for (String zuoshi : garnish) {
                zuoshiList.add(zuoshi);
            }
            this.garnishs = zuoshiList;
        }

        String pictrueString = cursor
                .getString(cursor.getColumnIndex("picture"));
        // The picture column follows the same rule: NULL keeps the current list, and "a.jpg,b.jpg"
        // becomes a two-item list assigned to this class's field.
        if (pictrueString != null) {
            String[] pictrues = pictrueString.split(",");
            List<String> pictrueList = new ArrayList<String>();
            for (String pictrue : pictrues) {
                pictrueList.add(pictrue);
            }
            this.pictrues = pictrueList;
        }
    }

    /**
     * Two wines are equal when their wineId strings are equal. No other field is compared. Two wines
     * without a wineId are equal too; hashCode follows wineId.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof RedWine) {
            RedWine wine = (RedWine) o;
            if (wine.getWineId() == null ? this.getWineId() == null : wine.getWineId().equals(this.getWineId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Returns 0 when wineId is null, so all wines without an id share one hash, which matches
        // equals treating them as equal.
        return getWineId() == null ? 0 : getWineId().hashCode();
    }
}
