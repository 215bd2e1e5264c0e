/*
 * Turns the server's JSON response text into the app's model objects. Each method reads the
 * response's "code" status string and returns it, or returns null without parsing when the text is
 * null or empty. Methods that carry data read "backData" only when the code equals
 * Util.SUCESS_BACK_CODE and a non-null target was passed. They deliver results by filling a
 * caller-created object, appending to a caller's list, or writing into a one-slot array. The
 * home-feed and wine-wall parsers merge into the existing list instead of adding duplicates.
 * Malformed JSON or a failed read ends parsing with a JSONException, so fields set before the
 * failing read stay set.
 */
package com.cn.galvetia.util;

import com.cn.galvetia.model.Chateau;
import com.cn.galvetia.model.Comment;
import com.cn.galvetia.model.HomeItem;
import com.cn.galvetia.model.Praise;
import com.cn.galvetia.model.RedID;
import com.cn.galvetia.model.RedWine;
import com.cn.galvetia.model.Reply;
import com.cn.galvetia.model.SearchRedwineResult;
import com.cn.galvetia.model.ShortRedWine;
import com.cn.galvetia.model.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields, so calls share no state beyond the objects and lists
 * the caller passes in.
 */
public class JsonUtil {

    /**
     * 解析一条红酒信息数据
     * 
     * @param jsonData
     * @param redWine 传进来的时候，redWine对象已经被实例化，但是没有赋值
     *            ，方法解析完成之后，会给redWine对象赋相应的值，供activity使用
     * @return
     * @throws JSONException
     */
    public static String parseRedWineJson(String jsonData , RedWine redWine)
            throws JSONException {
        // Stays null when the input is null or empty, so a null return means nothing was parsed
        // and is distinct from every server code.
        String code = null;
        // Only null and the exact empty string are screened out; any other text, such as a lone
        // space, goes to the JSONObject constructor, which throws JSONException if the text is not
        // a JSON object.
        if (jsonData != null && !jsonData.equals("")) {
            // Every field read below goes through the JSONNewObject wrapper rather than org.json
            // directly, so the wrapper decides how absent keys are returned.
            JSONNewObject jsonObject = new JSONNewObject(new JSONObject(jsonData));
            // The status is read before the redWine check, so a caller passing null still learns
            // the server's code.
            code = jsonObject.getString(Util.CODE_KEY);
            // On any non-success code, redWine is left exactly as the caller created it, so
            // callers must compare the returned code with Util.SUCESS_BACK_CODE before reading its
            // fields.
            if (code.equals(Util.SUCESS_BACK_CODE) && redWine != null) {
                // For this endpoint backData is a single object; the search and home-feed parsers
                // instead read it as an array.
                JSONNewObject backData = new JSONNewObject(jsonObject.getJSONObject(Util.BACK_DATA_KEY));
                // 接收id
                redWine.setWineId(backData.getString(Util.ID_KEY));
                // 接收产品编号
                redWine.setProductNo(backData.getString(Util.PRODUCT_NO_KEY));
                // 接收条形码
                redWine.setBarcode(backData.getString(Util.BARCODE_KEY));
                // 接收区域id
                redWine.setAreaId(backData.getLong(Util.AREA_ID_KEY));
                // 接收区域中文名
                redWine.setAreaCnName(backData.getString(Util.AREA_CN_NAME_KEY));
                // 接收区域英文名
                redWine.setAreaEnName(backData.getString(Util.AREA_EN_NAME_KEY));
                // 接收酒体
                redWine.setBody(backData.getString(Util.BODY_KEY));
                // 接收品牌id
                redWine.setBrandId(backData.getString(Util.BRAND_ID_KEY));
                // 接收酒庄id
                redWine.setChateauId(backData.getLong(Util.CHATEAU_ID_KEY));
                // 接收酒庄中文名字
                redWine.setChateauCnName(backData.getString(Util.CHATEAU_CN_NAME_KEY));
                // 接收酒庄英文名字
                redWine.setChateauEnName(backData.getString(Util.CHATEAU_EN_NAME_KEY));
                // 接收产品中文名
                redWine.setCnName(backData.getString(Util.CN_NAME_KEY));
                // 接收酒色
                redWine.setColor(backData.getString(Util.COLOR_KEY));
                // 接收国家id
                redWine.setCountryId(backData.getLong(Util.COUNTRY_ID_KEY));
                // 接收国家中文名
                redWine.setCountryCnName(backData.getString(Util.COUNTRY_CN_NAME_KEY));
                // 接收国家英文名字
                redWine.setCountryEnName(backData.getString(Util.COUNTRY_EN_NAME_KEY));
                // 接收度数
                redWine.setDegree(backData.getString(Util.DEGREE_KEY));
                // 接收英文名
                redWine.setEnName(backData.getString(Util.EN_NAME_KEY));
                // 接收专家评级
                redWine.setExpertGrade(backData.getString(Util.EXPERT_GRADE_KEY));
                // 接收葡萄品种id
                redWine.setGrapeTypeId(backData.getLong(Util.GRAPE_TYPE_ID_KEY));
                // 接收葡萄中文名
                redWine.setGrapeCnName(backData.getString(Util.GRAP_CN_NAME_KEY));
                // 接收酒标
                redWine.setPicDactylogram(backData.getString(Util.PIC_DATYLOGRAM_KEY));
                // 接收香气
                redWine.setSmell(backData.getString(Util.SMELL_KEY));
                // 接收容量
                redWine.setVolume(backData.getString(Util.VOLUME_KEY));
                // 接收年份
                String year = backData.getString(Util.YEAR_KEY);
                // When the year read comes back null, setYear is skipped and the wine keeps
                // whatever year it already held.
                if (year != null) {
                    // The raw year text goes through Utility.getNumFromStr before being stored,
                    // instead of being stored as the string received.
                    redWine.setYear(Utility.getNumFromStr(year));
                }
                // 接收稀有
                redWine.setRareWine(backData.getInt(Util.RARE_WINE_KEY));
                // 接收参考价格
                redWine.setPrice(backData.getString(Util.PRICE_KEY));

                // 接收摘要信息
                redWine.setAbstractContent(backData.getString(Util.ABSTRACT_CONTENT_KEY));

                // 接收一段详细介绍
                redWine.setWineIntroduce(backData.getString(Util.WINE_INTRODUCE_1_KEY));

                // 接收二段详细介绍
                redWine.setWineIntroduce2(backData.getString(Util.WINE_INTRODUCE_2_KEY));

                // 接收三段分析
                redWine.setWineIntroduce3(backData.getString(Util.WINE_INTRODUCE_3_KEY));
                // 接收图片
                JSONArray jsonArray = backData.getJSONArray(Util.PICTRUE_LIST_KEY);
                // With a null array the setter is skipped and any earlier picture list on the
                // object is kept; otherwise a fresh list replaces it.
                if (jsonArray != null) {
                    List<String> paths = new ArrayList<String>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Paths are added in array order, so index 0 of the stored list is the
                        // first picture the server sent.
                        paths.add(jsonArray.getString(i));
                    }
                    redWine.setPictrues(paths);
                }

                // 接收配菜
                JSONArray garnishJsonArray = backData.getJSONArray(Util.GARNISH_LIST_KEY);
                // Garnishes follow the same rule as pictures: a fresh list replaces the old one
                // only when the array is present.
                if (garnishJsonArray != null) {
                    List<String> garnishs = new ArrayList<String>();
                    for (int i = 0; i < garnishJsonArray.length(); i++) {
                        garnishs.add(garnishJsonArray.getString(i));
                    }
                    redWine.setGarnishs(garnishs);
                }
            }
        }
        // Returned even when redWine was null, so the method can also be used just to check the
        // status.
        return code;
    }

    /**
     * 解析返回的一条用户的数据
     * 
     * @param jsonData
     * @param user 需要接收数据的对象
     * @throws JSONException
     */
    public static String parseUserJson(String jsonData , User user) throws JSONException {
        // Null here means the input was null or empty and no user field was touched.
        String code = null;
        if (jsonData != null && !jsonData.equals("")) {
            JSONNewObject jsonObj = new JSONNewObject(new JSONObject(jsonData));
            code = jsonObj.getString(Util.CODE_KEY);

            // The user is filled only on success; on any other code, or when user is null, it is
            // left untouched.
            if (code.equals(Util.SUCESS_BACK_CODE) && user != null) {
                // Inside this block, photo is set before photoA because photoA is built from
                // user.getPhoto() by prefixing "short/" instead of being read from the response.
                // For example, photo "u/1.jpg" gives photoA "short/u/1.jpg", while photoB and
                // photoC come straight from their keys.
                JSONNewObject backDataObj = new JSONNewObject(jsonObj.getJSONObject(Util.BACK_DATA_KEY));
                // 邮箱
                user.setEmail(backDataObj.getString(Util.EMAIL_KEY));
                // 生日
                user.setBirthday(backDataObj.getString(Util.BIRTHDAY_KEY));
                // 性别
                user.setGender(backDataObj.getString(Util.GENDER_KEY));
                // 登陆名
                user.setLoginName(backDataObj.getString(Util.LOGIN_NAME_KEY));
                // 手机
                user.setMobile(backDataObj.getString(Util.MOBILE_KEY));
                // openID
                user.setOpenId(backDataObj.getString(Util.OPEN_ID_KEY));
                // 头像
                user.setPhoto(backDataObj.getString(Util.PHOTO_KEY));
                // a级别头像（缩略图路径）
                user.setPhotoA("short/" + user.getPhoto());
                // b级别头像
                user.setPhotoB(backDataObj.getString(Util.PHOTO_B_KEY));
                // c级别头像
                user.setPhotoC(backDataObj.getString(Util.PHOTO_C_KEY));
                // sessionid
                user.setSessionId(backDataObj.getString(Util.SESSIONID_KEY));
                // 用户id
                user.setUserId(backDataObj.getLong(Util.ID_KEY));
                // 用户姓名
                user.setUserName(backDataObj.getString(Util.NAME_X_KEY));
                // 用户类型
                user.setUserType(backDataObj.getString(Util.TYPE_X_KEY));

                // 个性签名
                user.setSign(backDataObj.getString(Util.SIGN_KEY));
            }
        }
        // The caller must check this against the success code before trusting the filled user.
        return code;
    }

    /**
     * 解析获取短评的json数据
     * 
     * @param jsonData
     * @param comments
     * @throws JSONException
     */
    public static String parseGetCommentsJson(
            String jsonData ,
            List<Comment> comments ,
            List<Praise> praises ,
            String wineId)
            throws JSONException {
        // Null is returned for null or empty input; neither list is changed in that case.
        String code = null;
        if (jsonData != null && !jsonData.equals("")) {
            JSONNewObject jsonObj = new JSONNewObject(new JSONObject(jsonData));
            code = jsonObj.getString(Util.CODE_KEY);
            // Unlike the sibling parsers, this one null-checks code before comparing it, and it
            // tests each target list separately below rather than together.
            if (code != null && code.equals(Util.SUCESS_BACK_CODE)) {
                // Both arrays are read up front, even when the caller passed null for one of the
                // lists.
                JSONNewObject back = new JSONNewObject(jsonObj.getJSONObject(Util.BACK_DATA_KEY));
                JSONArray praiseJsonArrays = back.getJSONArray(Util.PRAISES_KEY);
                JSONArray commentsJsonArrays = back.getJSONArray(Util.COMMENTS_KEY);

                // 接收评论信息
                if (comments != null) {
                    // Each element becomes a new Comment appended to the caller's list, which is
                    // not cleared, so results accumulate across calls.
                    for (int i = 0; i < commentsJsonArrays.length(); i++) {
                        JSONNewObject commentData = new JSONNewObject(commentsJsonArrays.getJSONObject(i));

                        // The Comment is tied to the caller-supplied wineId, not to any id inside
                        // the comment JSON.
                        Comment comment = new Comment(wineId);

                        // 接收层数
                        comment.setFloor(commentData.getInt(Util.FLOOR_KEY));
                        // 接收用户id
                        comment.setUserId(commentData.getLong(Util.COMMENT_USER_ID_KEY));

                        // 接收用户名字
                        comment.setUserName(commentData.getString(Util.COMENT_USER_NAME_KEY));
                        // 接收短评用户头像
                        comment.setUserPhoto(commentData.getString(Util.USER_PHOTO_KEY));
                        // 接收短评内容
                        comment.setContent(commentData.getString(Util.CONTENT_KEY));
                        // 接收时间
                        comment.setTime(commentData.getString(Util.SUBMIT_TIME_KEY));

                        // 接收点赞
                        List<Praise> commentPraises = new ArrayList<Praise>();
                        // A comment's praises array holds bare user ids read as longs. The
                        // wine-level praises array read later holds objects carrying userId and
                        // userName.
                        JSONArray jsonArray = commentData.getJSONArray(Util.PRAISES_KEY);
                        // The null test sits in the loop condition, so a missing array yields an
                        // empty list instead of skipping the setter.
                        for (int j = 0; jsonArray != null && j < jsonArray.length(); j++) {
                            long userId = jsonArray.getLong(j);
                            // Comment praises are keyed by the floor number as text, e.g. floor 3
                            // gives "3". Only userId is filled; userName stays unset.
                            Praise praise = new Praise(comment.getFloor() + "");
                            praise.setUserId(userId);
                            commentPraises.add(praise);
                        }
                        comment.setPraises(commentPraises);

                        // 接收回复
                        List<Reply> replys = new ArrayList<Reply>();
                        // The same local is reused for the replies array; the praise loop above is
                        // already finished with it.
                        jsonArray = commentData.getJSONArray(Util.REPLIES_KEY);
                        for (int j = 0; jsonArray != null && j < jsonArray.length(); j++) {
                            JSONNewObject replyData = new JSONNewObject(jsonArray.getJSONObject(j));
                            // Each Reply carries the wineId and the floor of its parent comment,
                            // which was set earlier in this iteration, so floor must be read
                            // before replies.
                            Reply reply = new Reply(wineId , comment.getFloor());
                            // 回复用户id
                            reply.setUserId(replyData.getLong(Util.COMMENT_USER_ID_KEY));
                            // 回复用户姓名
                            reply.setUserName(replyData.getString(Util.USER_NAME_KEY));
                            // 回复内容
                            reply.setContent(replyData.getString(Util.CONTENT_KEY));

                            // 评论时间
                            reply.setTime(replyData.getString(Util.SUBMIT_TIME_KEY));
                            // 被回复用户id
                            reply.setReUserId(replyData.getLong(Util.RE_USER_ID_KEY));
                            // 被回复用户名字
                            reply.setReUserName(replyData.getString(Util.RE_USER_NAME_KEY));
                            // 添加到回复列表
                            replys.add(reply);
                        }
                        // Called even when no replies arrived, so each parsed comment ends up with
                        // a non-null, possibly empty, reply list.
                        comment.setReplys(replys);

                        // 添加评论到list
                        comments.add(comment);
                    }
                }
                // 接收赞
                if (praises != null) {
                    // These are praises of the wine itself, keyed by wineId, and they are appended
                    // to the caller's list in server order.
                    for (int i = 0; i < praiseJsonArrays.length(); i++) {
                        JSONNewObject praiseData = new JSONNewObject(praiseJsonArrays.getJSONObject(i));
                        Praise praise = new Praise(wineId);
                        // 赞用户id
                        praise.setUserId(praiseData.getLong(Util.COMMENT_USER_ID_KEY));
                        // 赞用户名字
                        praise.setUserName(praiseData.getString(Util.USER_NAME_KEY));
                        // 添加赞到list
                        praises.add(praise);
                    }
                }
            }
        }
        // Same status semantics as the other parsers: null only for null or empty input.
        return code;
    }

    /**
     * 解析提交短评的json数据
     * 
     * @param jsonData
     * @param time 为null时不读取提交时间; otherwise time[0] receives the submit time
     * @throws JSONException
     */
    public static String parseCommitCommentJson(String jsonData , String[] time)
            throws JSONException {
        // The caller passes a one-element array as an out-parameter, because the method's return
        // value is already taken by the status code.
        String code = null;
        if (jsonData != null && !jsonData.equals("")) {
            JSONNewObject jsonObj = new JSONNewObject(new JSONObject(jsonData));
            code = jsonObj.getString(Util.CODE_KEY);

            // When time is null, backData is not read at all.
            if (code.equals(Util.SUCESS_BACK_CODE) && time != null) {
                JSONNewObject backData = new JSONNewObject(jsonObj.getJSONObject(Util.BACK_DATA_KEY));
                // Overwrites slot 0, so the array must have length at least 1; any earlier value
                // there is replaced only on success.
                time[0] = backData.getString(Util.SUBMIT_TIME_KEY);
            }
        }
        // On a non-success code, time[0] keeps whatever the caller put there.
        return code;
    }

    /**
     * Returns only the status code of a confirmation response and reads nothing from backData.
     */
    public static String parsecConfirmBackJson(String jsonData) throws JSONException {
        String code = null;
        if (jsonData != null && !jsonData.equals("")) {
            JSONNewObject jsonObj = new JSONNewObject(new JSONObject(jsonData));
            code = jsonObj.getString(Util.CODE_KEY);
        }
        // Null when input is null or empty; otherwise the server's code string.
        return code;
    }

    /**
     * 解析酒庄信息
     * 
     * @param jsonData
     * @param chatau
     * @return
     * @throws JSONException
     */
    public static String parseChateauInfoJson(String jsonData , Chateau chatau) throws JSONException {
        // Null means the input was null or empty and the chateau was not touched.
        String code = null;
        if (jsonData != null && !jsonData.equals("")) {
            JSONNewObject jsonObj = new JSONNewObject(new JSONObject(jsonData));
            code = jsonObj.getString(Util.CODE_KEY);
            // The chateau is filled only for the success code and a non-null target.
            if (code.equals(Util.SUCESS_BACK_CODE) && chatau != null) {
                JSONNewObject backData = new JSONNewObject(jsonObj.getJSONObject(Util.BACK_DATA_KEY));
                // 酒庄中文名字
                chatau.setCnName(backData.getString(Util.CN_NAME_KEY));
                // 酒庄英文名字
                chatau.setEnName(backData.getString(Util.EN_NAME_KEY));
                // 酒庄图片
                JSONArray jsonArray = backData.getJSONArray(Util.PICTRUE_LIST_KEY);
                // As with the wine pictures, a null array keeps the chateau's previous image list,
                // and a present one replaces it with a list in server order.
                if (jsonArray != null) {
                    List<String> images = new ArrayList<String>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        images.add(jsonArray.getString(i));
                    }
                    chatau.setImages(images);
                }
                // Set last, so a JSONException from reading the images leaves the details unset
                // while the names are already filled.
                chatau.setContentInfo(backData.getString(Util.CHATEAU_DETAILS_KEY));
            }
        }
        // The caller checks this code before using the chateau.
        return code;
    }

    /**
     * 解析红酒搜索结果数据
     * 
     * @param jsonData
     * @param searchRedwineResults
     * @return
     * @throws JSONException
     */
    public static String parseSearchRedwineResultJson(
            String jsonData ,
            List<SearchRedwineResult> searchRedwineResults)
            throws JSONException {
        String code = null;
        // Uses the constant-first form of the empty check, which behaves the same as
        // jsonData.equals("") once jsonData is known to be non-null.
        if (jsonData != null && !"".equals(jsonData)) {
            JSONNewObject jsonObject = new JSONNewObject(new JSONObject(jsonData));
            code = jsonObject.getString(Util.CODE_KEY);
            // Putting the constant first means a null code simply skips filling instead of
            // throwing.
            if (Util.SUCESS_BACK_CODE.equals(code) && searchRedwineResults != null) {
                // Here backData is an array, with one element per search hit.
                JSONArray backDatas = jsonObject.getJSONArray(Util.BACK_DATA_KEY);
                // Results are appended to the caller's list without clearing it, so paging callers
                // accumulate hits across calls.
                for (int i = 0; i < backDatas.length(); i++) {
                    JSONNewObject backData = new JSONNewObject(backDatas.getJSONObject(i));
                    // 接收图片
                    String imageUrl = backData.getString(Util.PIC_KEY);
                    // 接收中文名字
                    String cnName = backData.getString(Util.CN_NAME_KEY);
                    // 接收英文名字
                    String enName = backData.getString(Util.EN_NAME_KEY);

                    // 接收红酒id和年份数据
                    JSONArray redDatas = backData.getJSONArray(Util.REDS_KEY);
                    // Groups every wine id and year listed under one hit, one RedID per element of
                    // reds; two elements give two RedID objects in the same order.
                    List<RedID> redIDs = new ArrayList<RedID>();
                    // No null test is made on reds here, unlike the picture arrays elsewhere.
                    for (int j = 0; j < redDatas.length(); j++) {
                        JSONNewObject redData = new JSONNewObject(redDatas.getJSONObject(j));
                        String id = redData.getString(Util.ID_KEY);
                        String year = redData.getString(Util.YEAR_KEY);
                        RedID redID = new RedID(id, year);
                        redIDs.add(redID);
                    }
                    // One result per hit, carrying its picture, both names and all id-year pairs.
                    SearchRedwineResult searchRedwineResult = new SearchRedwineResult(imageUrl, cnName, enName, redIDs);
                    searchRedwineResults.add(searchRedwineResult);
                }
            }
        }
        // The caller checks this against Util.SUCESS_BACK_CODE, or against
        // Util.SEARCH_NOT_HAVE_RESULT_CODE for an empty search.
        return code;
    }

    /**
     * 解析上传获取上传照片的结果
     * 
     * @param jsonData
     * @return 上传结果 0代表成功，非0代表失败
     * @throws JSONException
     */
    public static String parseUploadResult(String jsonData) throws JSONException {
        // Only the status is read; the body of the upload response is ignored.
        String code = null;
        if (jsonData != null && !jsonData.equals("")) {
            JSONNewObject jsonObj = new JSONNewObject(new JSONObject(jsonData));
            code = jsonObj.getString(Util.CODE_KEY);
        }
        // Null for null or empty input; otherwise the server's code, which the javadoc gives as
        // "0" for success.
        return code;
    }

    /**
     * 解析获取主页数据的结果
     * 
     * @param jsonData
     * @param datas
     * @return
     * @throws JSONException
     */
    public static String parseHomeDataResult(String jsonData , List<HomeItem> datas)
            throws JSONException {
        // Null return means no parsing happened and datas is unchanged.
        String code = null;
        if (jsonData != null && !"".equals(jsonData)) {
            JSONNewObject jsonObject = new JSONNewObject(new JSONObject(jsonData));
            code = jsonObject.getString(Util.CODE_KEY);
            // Fills only on success with a non-null list; the list is merged into rather than
            // replaced.
            if (code.equals(Util.SUCESS_BACK_CODE) && datas != null) {
                // backData is an array here, one element per feed entry.
                JSONArray backDatas = jsonObject.getJSONArray(Util.BACK_DATA_KEY);
                for (int i = 0; i < backDatas.length(); i++) {
                    JSONNewObject backData = new JSONNewObject(backDatas.getJSONObject(i));

                    // Built in full first, then either appended or used only as a source of values
                    // for an existing entry.
                    HomeItem homeItem = new HomeItem();
                    // id
                    homeItem.setId(backData.getString(Util.ID_KEY));
                    // 头像路径
                    homeItem.setUserImagePath("short/" + backData.getString(Util.USER_PHOTO_KEY));
                    // 用户昵称
                    homeItem.setUserName(backData.getString(Util.USER_NAME_KEY));
                    // 活动时间
                    homeItem.setTime(backData.getString(Util.ACT_TIME_KEY));
                    // 活动内容
                    homeItem.setComment(backData.getString(Util.REMARK_KEY));
                    // 活动对象id
                    homeItem.setObjId(backData.getString(Util.OBJ_ID_KEY));
                    // 活动对象类型
                    homeItem.setObjType(backData.getString(Util.OBJ_TYPE_KEY));
                    // 活动对象动作
                    homeItem.setAct(backData.getString(Util.ACT_KEY));
                    // 赞次数
                    homeItem.setPraisedCount(backData.getInt(Util.PRAISE_AMOUNT_KEY));
                    // 收藏次数
                    homeItem.setCollectCount(backData.getInt(Util.STOW_AMOUNT_KEY));
                    // 评论次数
                    homeItem.setCommentCount(backData.getInt(Util.COMMENT_AMOUNT_KEY));
                    // 是否赞过
                    homeItem.setPraised(backData.getInt(Util.IS_PRAISED_KEY) == 1);
                    // 是否收藏过
                    homeItem.setCollected(backData.getInt(Util.IS_STOWED_KEY) == 1);
                    // 平均级别
                    homeItem.setRateNum((float)backData.getDouble(Util.EXPERT_GRADE_KEY));
                    // 图片路径
                    JSONArray picDatas = backData.getJSONArray(Util.PICS_KEY);
                    // paths and shortPaths are filled in lockstep, so index i of each refers to
                    // the same picture.
                    List<String> paths = new ArrayList<String>();
                    List<String> shortPaths = new ArrayList<String>();

                    // A missing pics array leaves both lists empty instead of null.
                    for (int j = 0; picDatas != null && j < picDatas.length(); j++) {
                        String path = picDatas.getString(j);
                        // Thumbnail paths are the full path with "short/" prepended, e.g.
                        // "img/1.jpg" gives "short/img/1.jpg".
                        String shortPath = "short/" + path;
                        paths.add(path);
                        shortPaths.add(shortPath);
                    }
                    // Both lists are set on the new item, but the merge below does not copy them,
                    // so existing entries keep their old image paths.
                    homeItem.setImagePaths(paths);
                    homeItem.setShortImagePaths(shortPaths);

                    // 如果包含，则更新之前的数据
                    if (datas.contains(homeItem)) {
                        // Presence is decided by HomeItem.equals, while this loop picks entries by
                        // id string equality. The entry updated is the one already in the list, so
                        // its position and any references held elsewhere stay valid.
                        for (HomeItem oldHomeitem : datas) {
                            // Compares ids with equals, so an existing entry with a null id would
                            // throw here.
                            if (oldHomeitem.getId().equals(homeItem.getId())) {
                                // Only the interaction state, rating, remark text, counts and user
                                // name are refreshed. Time, object id, type, action, user image
                                // and picture paths keep their earlier values.
                                oldHomeitem.setCollected(homeItem.isCollected());
                                oldHomeitem.setPraised(homeItem.isPraised());
                                oldHomeitem.setRateNum(homeItem.getRateNum());

                                oldHomeitem.setComment(homeItem.getComment());
                                oldHomeitem.setPraisedCount(homeItem.getPraisedCount());
                                oldHomeitem.setCollectCount(homeItem.getCollectCount());
                                oldHomeitem.setCommentCount(homeItem.getCommentCount());
                                // Every matching entry is updated, not just the first one found.
                                oldHomeitem.setUserName(homeItem.getUserName());
                            }
                        }
                    } else {
                        // 添加到列表
                        datas.add(homeItem);
                    }
                }
            }
        }
        // The status code, read before any merging.
        return code;
    }

    /**
     * 解析红酒展示墙数据
     * 
     * @param jsonData
     * @param redWines
     * @return
     * @throws JSONException
     */
    public static String parseWineHoseResult(String jsonData , List<ShortRedWine> redWines)
            throws JSONException {
        // Null return means no parsing happened and redWines is unchanged.
        String code = null;
        if (jsonData != null && !"".equals(jsonData)) {
            JSONNewObject jsonObject = new JSONNewObject(new JSONObject(jsonData));
            code = jsonObject.getString(Util.CODE_KEY);
            // The constant-first comparison lets a null code skip filling instead of throwing.
            if (Util.SUCESS_BACK_CODE.equals(code) && redWines != null) {
                // Unlike the search parser, backData here is an object that wraps the reds array.
                JSONArray datas = new JSONNewObject(jsonObject.getJSONObject(Util.BACK_DATA_KEY)).getJSONArray(Util.REDS_KEY);
                // Each element becomes one ShortRedWine, either appended or merged into an equal
                // existing wine.
                for (int i = 0; i < datas.length(); i++) {
                    JSONNewObject data = new JSONNewObject(datas.getJSONObject(i));
                    ShortRedWine redWine = new ShortRedWine();
                    // id
                    redWine.setWineId(data.getString(Util.ID_KEY));
                    // 中文名字
                    redWine.setCnName(data.getString(Util.CN_NAME_KEY));
                    // 英文名字
                    redWine.setEnName(data.getString(Util.EN_NAME_KEY));
                    // 图片
                    String path = data.getString(Util.PIC_KEY);
                    // Paths of length 0 or 1 are skipped, leaving both bitmap paths unset; a lone
                    // "/" is one such case.
                    if (path != null && path.length() > 1) {
                        // A leading slash is stripped so both forms end up the same. "/img/a.jpg"
                        // gives short "short/img/a.jpg" and full "img/a.jpg", matching the result
                        // for "img/a.jpg".
                        if ("/".equals(path.subSequence(0, 1))) {
                            // "short" with no slash is joined here because the path already starts
                            // with one.
                            redWine.setmShortBitmapPath("short" + path);
                            redWine.setBitmapPath(path.substring(1));
                        } else {
                            redWine.setmShortBitmapPath("short/" + path);
                            redWine.setBitmapPath(path);
                        }
                    }

                    // 评级
                    redWine.setExpertGrade(data.getString(Util.EXPERT_GRADE_KEY));
                    // 国家
                    redWine.setCountry(data.getString(Util.COUNTRY_KEY));
                    // 酒庄
                    redWine.setChateau(data.getString(Util.CHATEAU_KEY));
                    // 价格
                    redWine.setPrice(data.getString(Util.PRICE_KEY));
                    // 年份
                    redWine.setYear(data.getString(Util.YEAR_KEY));

                    // Both this presence test and the loop below use ShortRedWine.equals, so they
                    // select the same entries.
                    if (redWines.contains(redWine)) {
                        for (ShortRedWine rw : redWines) {
                            if (rw.equals(redWine)) {
                                // The refresh copies the names, thumbnail path, grade, country,
                                // chateau, price and year, but not the full bitmapPath, so the
                                // existing wine keeps its earlier full image path.
                                rw.setCnName(redWine.getCnName());
                                rw.setEnName(redWine.getEnName());
                                rw.setmShortBitmapPath(redWine.getmShortBitmapPath());
                                rw.setExpertGrade(redWine.getExpertGrade());
                                rw.setCountry(redWine.getCountry());
                                rw.setChateau(redWine.getChateau());
                                rw.setPrice(redWine.getPrice());
                                rw.setYear(redWine.getYear());
                            }
                        }
                    } else {
                        // 添加到列表
                        redWines.add(redWine);
                    }
                }
            }
        }
        // The status code of the wine-wall response.
        return code;
    }
}
