/*
 * Fetches one merchant's detail record with a GET whose path ends in the merchant id. The backData
 * object of the response becomes a BussinessDetailInfo, stored as the result content together with
 * the status code. A null response becomes the connection-failure code. Malformed JSON is not
 * mapped to a code here but reaches the caller as JSONException.
 */
package com.cn.galvetia.protocol;

import android.util.Log;

import com.cn.galvetia.model.BussinessDetailInfo;
import com.cn.galvetia.util.JSONNewObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BussinessDetailsGetProtocol extends BaseProtocol {
	private String merchantId;

	public BussinessDetailsGetProtocol(String merchantId) {
		super(HTTP_GET_TYPE);
		this.merchantId = merchantId;
	}

	/**
	 * 商家ID
	 */
	public static final String BUSSINESS_ID_KEY = "id";
	/**
	 * 商家名称
	 */
	public static final String BUSSINESS_NAME_KEY = "name";

	/**
	 * 商家地址
	 */
	public static final String BUSSINESS_ADDRESS_KEY = "address";

	/**
	 * 商家电话
	 */
	public static final String BUSSINESS_PHONE_KEY = "phone";

	/**
	 * 商家营业时间
	 */
	public static final String BUSSINESS_TIME_KEY = "bussinessTime";

	/**
	 * 商家介绍
	 */
	public static final String BUSSINESS_INTRODUCE_KEY = "introduce";

	/**
	 * 商家图片列表
	 */
	public static final String BUSSINESS_PICLIST_KEY = "picList";

	/**
	 * 商家留言计数
	 */
	public static final String BUSSINESS_COMMENTCOUNT_KEY = "commentCount";

	/**
	 * 商家酒品计数
	 */
	public static final String BUSSINESS_GOODSCOUNT_KEY = "goodsCount";

	@Override
	protected void setCondition() {
		// The id is appended as is, so an id of "12" yields APP_HOST plus "app/merchant/12". A
		// null id becomes the text "null".
		setUrl(APP_HOST+"app/merchant/" + merchantId);
	}

	@Override
	public void parseJson(String json) throws JSONException {
		Log.i("info","bussiness_detail_info-->"+json);
		ProtocolResult result = new ProtocolResult();
		if (json == null) {
			result.setCode(NET_CONNECT_ERROR_CODE);
			setResult(result);
		} else {
			// Unlike parseCodeStatusJson, this does not catch parse failures, so whoever calls
			// parseJson must handle JSONException.
			JSONNewObject dataObj = new JSONNewObject(new JSONObject(json));
			// 状态码
			String code = dataObj.getString(CODE_KEY);

			result.setCode(code);
			JSONNewObject backData = new JSONNewObject(
					dataObj.getJSONObject(BACK_DATA_KEY));
			if (backData != null) {
				String bussinessId = backData.getString(BUSSINESS_ID_KEY);
				String bussinessName = backData.getString(BUSSINESS_NAME_KEY);
				String bussinessAddress = backData
						.getString(BUSSINESS_ADDRESS_KEY);
				String bussinessPhone = backData.getString(BUSSINESS_PHONE_KEY);
				String bussinessTime = backData.getString(BUSSINESS_TIME_KEY);
				String bussinessIntroduce = backData
						.getString(BUSSINESS_INTRODUCE_KEY);
				int commentCount = backData.getInt(BUSSINESS_COMMENTCOUNT_KEY);
				int commodityCount = backData.getInt(BUSSINESS_GOODSCOUNT_KEY);

				List<String> pics = new ArrayList<String>();
				// Every picList entry is copied in order as a string, so an empty array gives an
				// empty list, not null.
				JSONArray picDatas = backData.getJSONArray(BUSSINESS_PICLIST_KEY);
				for (int i = 0; i < picDatas.length(); i++) {
					String pic =picDatas.getString(i);
					pics.add(pic);
				}

				BussinessDetailInfo info = new BussinessDetailInfo();
				info.setBussinessAdrress(bussinessAddress);
				info.setBussinessHours(bussinessTime);
				info.setBussinessIntroduction(bussinessIntroduce);
				info.setBussinessName(bussinessName);
				info.setBussinessPhone(bussinessPhone);
				info.setBussinessId(bussinessId);
				info.setCommentCount(commentCount);
				info.setCommodityCount(commodityCount);
				info.setPics(pics);
				// Content is set before the result is stored, so a reader of getResult sees the
				// code and the info together.
				result.setContent(info);
				setResult(result);
			} else {
				setResult(result);
			}
		}
	}

}
