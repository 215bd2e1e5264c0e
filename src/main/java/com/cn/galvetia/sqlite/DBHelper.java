package com.cn.galvetia.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	/**
	 * File name of the database, passed to SQLiteOpenHelper.
	 */
	public final static String DB_NAME = "pinpin9";

	public final static String USER_TABLE_NAME = "user";
	public final static String REDWINE_TABLE_NAME = "red_wine";
	public final static String HOME_ITEM_TABLE_NAME = "home_item";
	public final static String WINE_HOUSE_TABLE_NAME = "wine_house";

	/**
	 * Column names for the user table. They must match the columns in CREATE_USER_TABLE_SQL so
	 * that queries and ContentValues built with them hit real columns.
	 */
	public final static String USER_ID = "user_id";
	public final static String USER_NAME = "user_name";
	public final static String LOGIN_NAME = "login_name";
	public final static String GENDER = "gender";
	public final static String BIRTHDAY = "birthday";
	public final static String PHOTO = "photo";
	public final static String PHOTO_A = "photoa";
	public final static String PHOTO_B = "photob";
	public final static String PHOTO_C = "photoc";
	public final static String OPEN_ID = "open_id";
	public final static String EMAIL = "email";
	public final static String MOBILE = "mobile";
	public final static String USER_TYPE = "user_type";
	public final static String SIGN = "sign";
	public final static String SESSION_ID = "session_id";

	// wine
	public final static String WINE_ID = "wine_id";
	public final static String PRODUCT_NO = "product_no";
	public final static String TYPE = "type";
	public final static String VOLUME = "volume";
	public final static String DEGREE = "degree";
	public final static String BODY = "body";
	public final static String SMELL = "smell";
	public final static String COLOR = "color";
	public final static String EXPERT_GRADE = "expert_grade";
	public final static String BRAND_ID = "brand_id";
	public final static String BRAND_NAME = "brand_name";
	public final static String BARCODE = "barcode";
	/**
	 * The value must stay spelled exactly as the column in CREATE_REDWINE_TABLE_SQL, whatever the
	 * constant's own name is.
	 */
	public final static String PIC_DACTYLOGRAM = "pic_datylogram";
	public final static String WINE_CN_NAME = "wine_cn_name";
	public final static String WINE_EN_NAME = "wine_en_name";
	public final static String COUNTRY_ID = "country_id";
	public final static String COUNTRY_CN_NAME = "country_cn_name";
	public final static String COUNTRY_EN_NAME = "country_en_name";
	public final static String PRICE = "price";
	public final static String ABSTRACT_CONTENT = "abstract_content";
	public final static String CHATEAU_ID = "chateau_id";
	public final static String CHATEAU_CN_NAME = "chateau_cn_name";
	public final static String CHATEAU_EN_NAME = "chateau_en_name";
	public final static String AREA_ID = "area_id";
	public final static String AREA_CN_NAME = "area_cn_name";
	public final static String AREA_EN_NAME = "area_en_name";
	public final static String GRAPE_TYPE_ID = "grape_type_id";
	public final static String GRAPE_CN_NAME = "grape_cn_name";
	public final static String RARE_WINE = "rare_wine";
	public final static String GARNISH = "garnish";
	public final static String PICTURE = "picture";
	public final static String YEAR = "year";

	/**
	 * In SQLite, _id integer primary key aliases the rowid. Because user_id is unique, a second
	 * row with the same user_id breaks the constraint. "if not exists" lets the statement run
	 * against an existing table without error.
	 */
	public static final String CREATE_USER_TABLE_SQL = "create table if not exists "
			+ USER_TABLE_NAME
			+ "(_id integer primary key,user_id text unique,user_name text,login_name text,gender text,birthday text,photo text,photoa text,photob text,photoc text,open_id text,email text,mobile text,user_type text,sign text,session_id text)";
	public static final String DROP_USER_TABLE_SQL = "drop table if exists "
			+ USER_TABLE_NAME;

	/**
	 * The columns follow the wine constants above. No column references another table, so tables
	 * can be created or dropped in any order.
	 */
	public static final String CREATE_REDWINE_TABLE_SQL = "create table if not exists "
			+ REDWINE_TABLE_NAME
			+ "(_id integer primary key,wine_id text unqine,product_no text,type text,volume text,degree text,body text,smell text,color text,expert_grade text,brand_id text,brand_name text,barcode text unqine,pic_datylogram text,wine_cn_name text,wine_en_name text,country_id interger,country_cn_name text,country_en_name text,price text,abstract_content text,chateau_id interger,chateau_cn_name text,chateau_en_name text,area_id interger,area_cn_name text,area_en_name text,grape_type_id interger,grape_cn_name text,rare_wine interger,garnish text,picture text,year text)";
	public static final String DROP_REDWINE_TABLE_SQL = "drop table if exists "
			+ REDWINE_TABLE_NAME;

	/**
	 * The home_item and wine_house tables use camelCase column names that have no constants in
	 * this class, so callers must spell them as written here.
	 */
	public static final String CREATE_HOME_ITEM_TABLE_SQL = "create table if not exists "
			+ HOME_ITEM_TABLE_NAME
			+ "(_id integer primary key,id text,act text,objId text,objType text,expertGrade real,isPraised integer,isStowed integer,commentAmount integer,actTime text,pics text,praiseAmount integer,remark text,stowAmount integer,userId text,userName text,userPhoto text)";
	public static final String DROP_HOME_ITEM_TABLE_SQL = "drop table if exists "
			+ HOME_ITEM_TABLE_NAME;

	public static final String CREATE_WINE_HOUSE_TABLE_SQL = "create table if not exists "
			+ WINE_HOUSE_TABLE_NAME
			+ "(_id integer primary key,id text,dataType integer,cnName text,enName text,country text,expertGrade text,pic text,price text,chateau text,year text)";
	public static final String DROP_WINE_HOUSE_TABLE_SQL = "drop table if exists "
			+ WINE_HOUSE_TABLE_NAME;

	/**
	 * The caller supplies the version. On open, SQLiteOpenHelper compares it with the version
	 * stored in the file, and a higher value runs onUpgrade.
	 */
	public DBHelper(Context context, int dbVersion) {
		super(context, DB_NAME, null, dbVersion);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file is first created.
		db.execSQL(CREATE_USER_TABLE_SQL);
		db.execSQL(CREATE_REDWINE_TABLE_SQL);
		db.execSQL(CREATE_HOME_ITEM_TABLE_SQL);
		db.execSQL(CREATE_WINE_HOUSE_TABLE_SQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops all four tables whatever the old and new versions are, so any version increase
		// discards every stored row, including user and session data. "if exists" keeps a missing
		// table from failing the step.
		db.execSQL(DROP_REDWINE_TABLE_SQL);
		db.execSQL(DROP_USER_TABLE_SQL);
		db.execSQL(DROP_HOME_ITEM_TABLE_SQL);
		db.execSQL(DROP_WINE_HOUSE_TABLE_SQL);

		// Rebuilds the tables empty, using the same statements as onCreate.
		db.execSQL(CREATE_USER_TABLE_SQL);
		db.execSQL(CREATE_REDWINE_TABLE_SQL);
		db.execSQL(CREATE_HOME_ITEM_TABLE_SQL);
		db.execSQL(CREATE_WINE_HOUSE_TABLE_SQL);
	}
}
