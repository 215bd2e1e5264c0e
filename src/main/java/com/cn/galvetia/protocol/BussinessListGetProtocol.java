/*
 * Requests one page of merchants near a position with a GET whose path and query are formatted
 * from the constructor's five strings. Each element of the backData array becomes a
 * BussinessBaseInfo. The content is always a list, empty when backData is absent or empty, and the
 * status code is copied from the response. A null response gives the connection-failure code.
 */
package com.cn.galvetia.protocol;

import android.util.Log;

import com.cn.galvetia.model.BussinessBaseInfo;
import com.cn.galvetia.model.Location;
import com.cn.galvetia.util.JSONNewObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BussinessListGetProtocol extends BaseProtocol {

	// 图片地址
	public static final String PIC_KEY = "pic";
	// 商家ID
	public static final String BUSSINESS_ID_KEY = "id";
	// 商家名称
	public static final String BUSSINESS_NAME_KEY = "name";
	// 点评专家评分
	public static final String EXPERT_GRADE_KEY = "expertGrade";
	// 评论总数
	public static final String COMMENT_COUNT_KEY = "commentCount";
	// 商品总数
	public static final String GOODS_COUNT_KEY = "goodsCount";
	// 当前经纬度
	public static final String GEO_KEY = "geo";

	private String dataSize;
	private String page;
	private String qryType;
	private String geoNear;
	private String maxDistance;
	/**
	 * The five placeholders are filled in this order: dataSize, page, qryType, geoNear,
	 * maxDistance.
	 */
	private final String HOST = APP_HOST+"app/merchant/list/%s/%s/"
			+ "?"
			+ "qryType=%s&geoNear=%s&maxDistance=%s";

	/**
	 * 
	 * @param dataSize
	 *            每页显示数据个数
	 * @param page
	 *            页码
	 * @param qryType
	 *            查询类型
	 * @param geoNear
	 *            当前位置的经纬度
	 * @param maxDistance
	 *            查询的范围
	 */
	public BussinessListGetProtocol(String dataSize, String page,
			String qryType, String geoNear, String maxDistance) {
		super(HTTP_GET_TYPE);
		this.dataSize = dataSize;
		this.page = page;
		this.qryType = qryType;
		this.geoNear = geoNear;
		this.maxDistance = maxDistance;
	}

	@Override
	protected void setCondition() {
		// String.format inserts the values without URL encoding. For example, "10", "1", "0",
		// "116.3,39.9", "5" give
		// app/merchant/list/10/1/?qryType=0&geoNear=116.3,39.9&maxDistance=5 after APP_HOST.
		String host = String.format(
				HOST,
				dataSize, page,
				qryType, geoNear, maxDistance);
		setUrl(host);
	}

	@Override
	public void parseJson(String json) throws JSONException {
		Log.i("info","bussiness_list_json-->"+json);
		ProtocolResult result = new ProtocolResult();
		if (json == null) {
			result.setCode(NET_CONNECT_ERROR_CODE);
			setResult(result);
		} else {
			JSONNewObject dataObj = new JSONNewObject(new JSONObject(json));
			// 状态码
			String code = dataObj.getString(CODE_KEY);

			result.setCode(code);
			List<BussinessBaseInfo> infos = new ArrayList<BussinessBaseInfo>();
			JSONArray backDatas = dataObj.getJSONArray(BACK_DATA_KEY);
			// Because of the null check in the loop condition, a missing backData ends the loop at
			// once and leaves the list empty.
			for (int i = 0; backDatas != null && i < backDatas.length(); i++) {
				JSONNewObject backData = new JSONNewObject(
						backDatas.getJSONObject(i));
				// 商家id
				String id = backData.getLong(BUSSINESS_ID_KEY)+"";
				String imagePath = backData.getString(PIC_KEY);
				String bussinessName = backData.getString(BUSSINESS_NAME_KEY);
				float grade = (float) backData.getDouble(EXPERT_GRADE_KEY);
				int commentCount = backData.getInt(COMMENT_COUNT_KEY);
				int commodityCount = backData.getInt(GOODS_COUNT_KEY);
				JSONArray geo = backData.getJSONArray(GEO_KEY);
				// The first two geo elements go to Location in array order. A geo array with fewer
				// than two elements makes getDouble throw JSONException out of parseJson.
				Location bussinessLocation = new Location(geo.getDouble(0),
						geo.getDouble(1));
				BussinessBaseInfo info = new BussinessBaseInfo(id, imagePath,
						bussinessName, grade, commentCount, commodityCount,
						bussinessLocation);
				infos.add(info);
			}
			result.setContent(infos);
			setResult(result);
		}
	}
}
