/*
 * Maps a short wine summary to and from one SQLite row, using the constants below as column names
 * in both directions. setDataFromCursor and selfContentValues cover the same ten columns, so
 * changing one constant changes reading and writing together. The short-thumbnail path is not
 * stored; each read rebuilds it from the pic column. Identity for equals and hashCode is wineId
 * alone.
 */
package com.cn.galvetia.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;

import com.cn.galvetia.sqlite.SqliteModel;

public class ShortRedWine implements SqliteModel {

    /**
     * Column names shared by both storage methods; wineId is stored under "id".
     */
    public static final String ID = "id";
    public static final String CN_NAME = "cnName";
    public static final String EN_NAME = "enName";
    public static final String EXPERT_GRADE = "expertGrade";
    public static final String PRICE = "price";
    public static final String YEAR = "year";
    public static final String CHATEAU = "chateau";
    public static final String COUNTRY = "country";
    public static final String PIC = "pic";
    public static final String DATA_TYPE = "dataType";


    private String wineId;

    private String cnName;

    private String enName;

    private String expertGrade;

    private String price;

    private String year;

    private String chateau;

    private String country;

    /**
     * Image path read from the pic column; the short path is derived from it.
     */
    private String bitmapPath;

    /**
     * Stored as an int in the dataType column and read back with getInt.
     */
    private int dataType;

    /**
     * The bitmap lives only in memory, and neither storage method touches it.
     */
    private Bitmap mShortBitmap;

    private String mShortBitmapPath;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getWineId() {
        return wineId;
    }

    public void setWineId(String wineId) {
        this.wineId = wineId;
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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getExpertGrade() {
        return expertGrade;
    }

    public void setExpertGrade(String expertGrade) {
        this.expertGrade = expertGrade;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getChateau() {
        return chateau;
    }

    public void setChateau(String chateau) {
        this.chateau = chateau;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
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

    public String getBitmapPath() {
        return bitmapPath;
    }

    public void setBitmapPath(String bitmapPath) {
        this.bitmapPath = bitmapPath;
    }

    @Override
    public void setDataFromCursor(Cursor cursor) {
        // The cursor must be on a row whose projection has every column named by the constants,
        // because getColumnIndex returns -1 for one that is absent.
        this.dataType = cursor.getInt(cursor.getColumnIndex(DATA_TYPE));
        this.wineId = cursor.getString(cursor.getColumnIndex(ID));
        this.cnName = cursor.getString(cursor.getColumnIndex(CN_NAME));
        this.enName = cursor.getString(cursor.getColumnIndex(EN_NAME));
        this.bitmapPath = cursor.getString(cursor.getColumnIndex(PIC));
        // Built by prefixing "short/" to pic, so "a.jpg" gives "short/a.jpg". String concatenation
        // turns a null pic into "short/null".
        this.mShortBitmapPath = "short/" + bitmapPath;
        this.expertGrade = cursor.getString(cursor.getColumnIndex(EXPERT_GRADE));
        this.country = cursor.getString(cursor.getColumnIndex(COUNTRY));
        this.chateau = cursor.getString(cursor.getColumnIndex(CHATEAU));
        this.price = cursor.getString(cursor.getColumnIndex(PRICE));
        this.year = cursor.getString(cursor.getColumnIndex(YEAR));
    }

    /**
     * Writes exactly the columns that setDataFromCursor reads. mShortBitmapPath and the bitmap are
     * left out, because each read rebuilds the path from pic.
     */
    @Override
    public ContentValues selfContentValues() {
        ContentValues values = new ContentValues();
        values.put(DATA_TYPE, dataType);
        values.put(ID, wineId);
        values.put(CN_NAME, cnName);
        values.put(EN_NAME, enName);
        values.put(PIC, bitmapPath);
        values.put(EXPERT_GRADE, expertGrade);
        values.put(COUNTRY, country);
        values.put(CHATEAU, chateau);
        values.put(PRICE, price);
        values.put(YEAR, year);
        return values;
    }

    /**
     * Two rows are equal when their wineId strings match. Names, price and the other fields are
     * ignored. Two rows without a wineId are equal too; hashCode follows wineId.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof ShortRedWine) {
            ShortRedWine wine = (ShortRedWine) o;
            if (wine.getWineId() == null ? this.getWineId() == null : wine.getWineId().equals(this.getWineId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Returns 0 for a null wineId, which keeps hashCode consistent with equals, since equals
        // calls two rows without an id equal.
        return wineId == null ? 0 : wineId.hashCode();
    }


}
