/*
 * Holds the app's shared constants: JSON field names used by JsonUtil, server status codes
 * compared as strings, third-party login settings and storage names. It also holds a mutable
 * static login flag. Several names map to the same value, such as "id" under ID_KEY, USER_ID_KEY
 * and WINE_ID_KEY, and "userName" under USER_NAME_KEY and COMENT_USER_NAME_KEY. Status codes also
 * overlap: "1" and "-1" each carry different meanings on different endpoints, so a code must be
 * read in the context of the request that produced it.
 */
package com.cn.galvetia.util;

/**
 * Every member is static, and all but isLogin are final, so the class is used only through its
 * static names.
 */
public class Util {

    // 是否已登录
    public static boolean isLogin = false;

    /**
     * Not a compile-time constant, so it is computed once when Util is first initialised and then
     * fixed for the process. The concatenation adds no separator, so the SD card path must end
     * with one to form a directory.
     */
    public static final String APP_BASE_PATH = Utility.getSdCardPath() + "pinpin9/";
    /**
     * 新浪
     */
    public static final String SINA_APP_KEY = "YOUR_SINA_APP_KEY";
    public static final String SINA_REDIRECT_URL = "http://www.baidu.com";
    /**
     * Joined at compile time into one comma-separated list with no spaces and no trailing comma.
     */
    public static final String SINA_SCOPE =
            "email,"
                    + "direct_messages_read,"
                    + "direct_messages_write,"
                    + "friendships_groups_read,"
                    + "friendships_groups_write,"
                    + "statuses_to_me_read,"
                    + "follow_app_official_microblog,"
                    + "invitation_write";

    /**
     * 腾讯
     */
    public static final String TENCENT_ID = "YOUR_TENCENT_APP_ID";

    /**
     * 存放腾讯access_token 和 openID 的sharePreference名
     */
    public static final String TENCENT_SHAREDPREFERENCES_NAME = "tencent_service";

    /**
     * Key inside the preferences file named by TENCENT_SHAREDPREFERENCES_NAME under which the
     * access token is stored.
     */
    public static final String TENCENT_ACCESS_TOKEN_KEY = "tencent_access_token";
    /**
     * Key inside the same Tencent preferences file for the openid, stored beside the token.
     */
    public static final String TENCENT_OPENID_KEY = "tencent_openid";
    /**
     * 自身服务器接受的access_token 变量名
     */
    public static final String BACK_ACCESS_TOKEN_KEY = "access_token";
    /**
     * openid 转换成字符串的关键字
     */
    public static final String BACK_OPENID_KEY = "openid";

    /**
     * 登录失败返回代码
     */
    public static final String LOGIN_FAIL_BACK_CODE = "-999";
    /**
     * 后台提交过来的用户名不存在
     */
    public static final String LOGIN_USER_ERROR_BACK_CODE = "1";
    /**
     * 后台提交过来的密码错误
     */
    public static final String LOGIN_PASSWORD_ERROR_BACK_CODE = "2";
    /**
     * 后台提交过来的openID无效，需要重新登陆
     */
    public static final String LOGIN_USER_INVALID_BACK_CODE = "3";

    /**
     * 用户名或密码错误
     */
    public static final String LOGIN_USER_OR_PASSWORD_ERROR_BACK_CODE = "-1";

    /**
     * Shares the value "-1" with LOGIN_USER_OR_PASSWORD_ERROR_BACK_CODE, so the meaning depends on
     * whether the response came from upload or login.
     */
    public static final String UPLOADE_UNKNOW_ERROR = "-1";

    // 后台成功返回代码
    public static final String SUCESS_BACK_CODE = "0";

    // 后台注册账号已存在返回代码
    public static final String REGISTER_ACCOUNT_ALREADY_HAVE_BACK_CODE = "-4";

    // 后台注册时，email已经存在返回的代码
    public static final String REGISTER_EMAIL_ALREADY_HAVE_BACK_CODE = "-3";

    // 注册时，用户的imei暂时未设置，返回次提示码
    public static final String REGISTER_IMEI_NOT_HAVE_BACK_CODE = "4";

    // 后台未知错误提示码
    public static final String UNKNOW_ERROR_BACK_CODE = "-2";

    // 搜索红酒没有结果
    public static final String SEARCH_NOT_HAVE_RESULT_CODE = "1";

    // 最大页数据 单页加载更多的操作，服务器默认返回10条数据
    public static final int A_PAGE_DATA_COUNT = 10;

    /**
     * 访问短口需要提交表单数据时的关键字
     */
    public static final String CODE_KEY = "code";
    /**
     * In JsonUtil the value under this key is an object for single-record responses and for the
     * wine wall, but an array for search results and the home feed.
     */
    public static final String BACK_DATA_KEY = "backData";
    /**
     * Not read by the JsonUtil parsers, which take status only from CODE_KEY.
     */
    public static final String RESULT_KEY = "result";
    /**
     * Read by JsonUtil.parseUserJson to fill the user's login name.
     */
    public static final String LOGIN_NAME_KEY = "loginName";
    public static final String PASSWORD_KEY = "password";
    public static final String IS_REMENBER_PASSWORD_KEY = "isRemenberPassword";
    /**
     * The home-feed parser reads this as an int, and only the value 1 counts as stowed; any other
     * number means not stowed.
     */
    public static final String IS_STOWED_KEY = "isStowed";
    /**
     * Read as an int count by the home-feed parser.
     */
    public static final String STOW_AMOUNT_KEY = "stowAmount";
    /**
     * As with isStowed, only 1 is treated as true when the home feed is parsed.
     */
    public static final String IS_PRAISED_KEY = "isPraised";
    public static final String IS_WINE_ID_KEY = "isWineId";
    /**
     * The only key here in snake case; it must match the server's spelling exactly.
     */
    public static final String QR_CODE_KEY = "qr_code";
    public static final String GRADE_KEY = "grade";
    // 对象id
    public static final String OBJ_ID_KEY = "objId";
    // 对象类型
    public static final String OBJ_TYPE_KEY = "objType";
    // 动作类型
    public static final String ACT_KEY = "act";
    // 时间
    public static final String ACT_TIME_KEY = "actTime";
    // 备注
    public static final String REMARK_KEY = "remark";
    // 点赞次数
    public static final String PRAISE_AMOUNT_KEY = "praiseAmount";

    // 评论次数
    public static final String COMMENT_AMOUNT_KEY = "commentAmount";
    /**
     * One key read for several kinds of record: a wine id as text, a user id as a long, a feed
     * item id, and the id in each search id-year pair.
     */
    public static final String ID_KEY = "id";

    // 用户姓名
    public static final String USER_NAME_KEY = "userName";

    // 用户头像
    public static final String USER_PHOTO_KEY = "userPhoto";

    // 红酒的名字-中文
    public static final String CN_NAME_KEY = "cnName";
    /**
     * A single picture path, unlike PICS_KEY and PICTRUE_LIST_KEY, which hold arrays.
     */
    public static final String PIC_KEY = "pic";
    /**
     * Read as an array of id-year objects inside each search hit, and as the wine array nested in
     * the wine wall's backData.
     */
    public static final String REDS_KEY = "reds";
    /**
     * Read as a string for full and short wine records, but as a double for a home-feed item's
     * rating.
     */
    public static final String EXPERT_GRADE_KEY = "expertGrade";
    /**
     * Used by the wine wall, where country is a single string, unlike the id and name pair read
     * for full wine records.
     */
    public static final String COUNTRY_KEY = "country";
    /**
     * Wine-wall chateau string, as opposed to the chateau id and names read for full records.
     */
    public static final String CHATEAU_KEY = "chateau";
    /**
     * Read as a string in both wine parsers, so no number formatting happens at parse time.
     */
    public static final String PRICE_KEY = "price";

    // 红酒的名字-英文
    public static final String EN_NAME_KEY = "enName";

    // 年份
    public static final String YEAR_KEY = "year";

    // 用户id
    public static final String COMMENT_USER_ID_KEY = "userId";
    // 评论用户姓名
    public static final String COMENT_USER_NAME_KEY = "userName";

    // 楼层
    public static final String FLOOR_KEY = "floor";

    // 点赞用户数组
    public static final String PRAISES_KEY = "praises";

    // 评论用户数组
    public static final String COMMENTS_KEY = "comments";

    // 评论内容
    public static final String CONTENT_KEY = "content";

    // 评论提交时间
    public static final String SUBMIT_TIME_KEY = "submitTime";

    // 评论时间格式
    public static final String COMMENT_TIME_FORMAT = "MM\u6708dd\u65e5 HH:mm";

    // 评论回复数组
    public static final String REPLIES_KEY = "replies";

    // 用户id
    public static final String USER_ID_KEY = "id";

    // 要回复用户id
    public static final String RE_USER_ID_KEY = "reUserId";

    // 要回复用户姓名
    public static final String RE_USER_NAME_KEY = "reUserName";

    // 图片数组
    public static final String PICS_KEY = "pics";

    // 邮箱地址
    public static final String EMAIL_KEY = "email";

    // sessionId
    public static final String SESSIONID_KEY = "sessionId";
    // openID
    public static final String OPEN_ID_KEY = "openID";

    // 手机号
    public static final String MOBILE_KEY = "mobile";

    // 生日
    public static final String BIRTHDAY_KEY = "birthday";
    /**
     * A date pattern of four-digit year, two-digit month and two-digit day joined by hyphens.
     */
    public static final String BIRTHDAY_FORMAT = "yyyy-MM-dd";

    // 用户类型
    public static final String TYPE_X_KEY = "typeX";

    // 姓名
    public static final String NAME_X_KEY = "nameX";

    // 个性签名
    public static final String SIGN_KEY = "sign";

    // 用户性别
    public static final String GENDER_KEY = "gender";

    // 头像的键值
    public static final String PHOTO_KEY = "photo";
    /**
     * Not read by parseUserJson, which derives photo A by prefixing "short/" to the photo path.
     */
    public static final String PHOTO_A_KEY = "photoA";
    /**
     * Read directly from the user response, as is PHOTO_C_KEY.
     */
    public static final String PHOTO_B_KEY = "photoB";
    public static final String PHOTO_C_KEY = "photoC";

    // 存放用户信息的文件名
    public static final String SHAREPREFERNCES_NAME = "pinpin9";

    // 缓存红酒数据
    public static final String WINE_CONTENT_MAP_KEY = "rwiList";

    // 红酒id
    public static final String WINE_ID_KEY = "id";

    // 摘要信息
    public static final String ABSTRACT_CONTENT_KEY = "abstractContent";

    // 产品编号
    public static final String PRODUCT_NO_KEY = "productNo";

    // 条形码
    public static final String BARCODE_KEY = "barcode";

    // 区域id
    public static final String AREA_ID_KEY = "areaId";

    // 区域中文名
    public static final String AREA_CN_NAME_KEY = "areaCnName";

    // 区域英文名
    public static final String AREA_EN_NAME_KEY = "areaEnName";

    // 酒体
    public static final String BODY_KEY = "body";

    // 品牌id
    public static final String BRAND_ID_KEY = "brandId";

    // 酒庄id
    public static final String CHATEAU_ID_KEY = "chateauId";
    // 酒庄中文名
    public static final String CHATEAU_CN_NAME_KEY = "chateauCnName";
    // 酒庄英文名
    public static final String CHATEAU_EN_NAME_KEY = "chateauEnName";
    // 酒色
    public static final String COLOR_KEY = "color";

    // 国家id
    public static final String COUNTRY_ID_KEY = "countryId";

    // 国家中文名
    public static final String COUNTRY_CN_NAME_KEY = "countryCnName";

    // 国家英文名
    public static final String COUNTRY_EN_NAME_KEY = "countryEnName";

    // 度数
    public static final String DEGREE_KEY = "degree";

    // 葡萄品种id
    public static final String GRAPE_TYPE_ID_KEY = "grapeTypeId";

    // 葡萄中文名
    public static final String GRAP_CN_NAME_KEY = "grapeCnName";

    // 图片数组
    public static final String PICTRUE_LIST_KEY = "pictrueList";

    // 配菜数组
    public static final String GARNISH_LIST_KEY = "garnishList";

    // 酒标
    public static final String PIC_DATYLOGRAM_KEY = "picDactylogram";

    // 香气
    public static final String SMELL_KEY = "smell";

    // 容量
    public static final String VOLUME_KEY = "volume";

    // 稀有
    public static final String RARE_WINE_KEY = "rareWine";

    // 详细介绍
    public static final String WINE_INTRODUCE_1_KEY = "wineIntroduce";
    /**
     * Second introduction section of a full wine record, read right after the first.
     */
    public static final String WINE_INTRODUCE_2_KEY = "wineIntroduce2";
    /**
     * Third section, read last among the three introduction fields.
     */
    public static final String WINE_INTRODUCE_3_KEY = "wineIntroduce3";

    // 酒庄详细介绍
    public static final String CHATEAU_DETAILS_KEY = "chateauDetails";

    // 红酒种类编号
    public static final int REDWINE_TYPE_CODE = 0;

}
