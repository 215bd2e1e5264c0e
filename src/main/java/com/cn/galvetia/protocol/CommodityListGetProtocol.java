/*
 * Lists one page of a merchant's goods with a GET whose path carries merchant id, page size and
 * page number. Each backData element becomes a ShortRedWine. Unlike the detail, merchant-list,
 * reply and profile parsers, this one catches JSONException itself, so the caller always gets a
 * result. Null input gives the connection-failure code and any parse failure the format-error
 * code. Otherwise the result holds the server code and a list, which is empty when backData is
 * missing.
 */
package com.cn.galvetia.protocol;

import android.util.Log;

import com.cn.galvetia.model.ShortRedWine;
import com.cn.galvetia.util.JSONNewObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家点开的商品列表
 * 
 */
public class CommodityListGetProtocol extends BaseProtocol {
	/**
	 * 酒品ID
	 */
	public static final String COMMODITY_ID_KEY = "id";
	/**
	 * 商家ID
	 */
	public static final String BUSSINESS_ID_KEY = "id";
	/**
	 * 图片地址
	 */
	public static final String PIC_KEY = "pic";

	/**
	 * 中文名
	 */
	public static final String CN_NAME_KEY = "cnName";
	/**
	 * 英文名
	 */
	public static final String EN_NAME_KEY = "enName";
	/**
	 * 上传时间
	 */
	public static final String UP_LOADE_TIME_KEY = "uploadTime";

	/**
	 * 点评专家评分
	 */
	public static final String EXPERT_GRADE_KEY = "expertGrade";
	/**
	 * 国家
	 */
	public static final String COUNTRY_KEY = "country";
	/**
	 * 酒庄
	 */
	public static final String CHATEAU_KEY = "chateau";
	/**
	 * 价格
	 */
	public static final String PRICE_KEY = "price";

	private int dataSize;
	private int page;
	private int merchantId;

	/**
	 * 
	 * @param merchantId
	 *            商家ID
	 * @param dataSize
	 *            分页数
	 * @param page
	 *            页码
	 */
	public CommodityListGetProtocol(int merchantId, int dataSize, int page) {
		super(HTTP_GET_TYPE);
		this.merchantId = merchantId;
		this.dataSize = dataSize;
		this.page = page;
	}

	@Override
	protected void setCondition() {
		// The three ints are appended in the order merchant, size, page. Merchant 5, size 10, page
		// 2 give app/merchant/goods/list/5/10/2 after APP_HOST.
		setUrl(APP_HOST+"app/merchant/goods/list/"+merchantId+"/"+dataSize+"/"+page);
	}

	/**
	 * 返回结果json {"code":"0","backData":[{"id":1,"cnName":"CNNAME","enName" :"ENNAME"
	 * ,"country":"COUNTRY","chateau":"CHATEAU","expertGrade":"3.0","pic"
	 * :"PIC","price":"67.00","uploadTime"
	 * :1385354446000},{"id":2,"cnName":"CNNAME1","enName":"ENNAME1","country"
	 * :"C
	 * OUNTRY1","chateau":"CHATEAU1","expertGrade":"4.0","pic":"PIC2","price"
	 * :"98.00","uploadTime":1385354446000}]}
	 */
	@Override
	public void parseJson(String json) {
		Log.i("info", "commodity list result json-->" + json);
		ProtocolResult result = new ProtocolResult();

		if (json == null) {
			result.setCode(NET_CONNECT_ERROR_CODE);
			setResult(result);
		} else {
			try {
				JSONNewObject dataObj = new JSONNewObject(new JSONObject(json));
				// 状态码
				String code = dataObj.getString(CODE_KEY);
				// 解析BACK_DATA_KEY对应的实体
				JSONArray backDatas = dataObj.getJSONArray(BACK_DATA_KEY);
				List<ShortRedWine> wines = new ArrayList<ShortRedWine>();
				// When backData comes back null, the list stays empty but the server code is still
				// reported.
				if (backDatas != null) {
					for (int i = 0; i < backDatas.length(); i++) {
						JSONNewObject backData = new JSONNewObject(
								backDatas.getJSONObject(i));
						ShortRedWine wine = new ShortRedWine();
						// 商品id
						String wineId = backData.getString(COMMODITY_ID_KEY);
						// 中文名字
						String cnName = backData.getString(CN_NAME_KEY);
						// 英文名字
						String enName = backData.getString(EN_NAME_KEY);
						// 图片地址
						List<String> pictrues = new ArrayList<String>();
						String pic = backData.getString(PIC_KEY);
						pictrues.add(pic);
						// 点评专家评分
						String expertGrade = backData
								.getString(EXPERT_GRADE_KEY);
						// 国别
						String countryCnName = backData
								.getString(COUNTRY_KEY);
						// 酒庄
						String chateauCnName = backData
								.getString(CHATEAU_KEY);
						// 价格
						String price = backData.getString(PRICE_KEY);
						wine.setWineId(wineId);
						wine.setCnName(cnName);
						wine.setEnName(enName);
						wine.setBitmapPath(pic);
						wine.setExpertGrade(expertGrade);
						wine.setCountry(countryCnName);
						wine.setChateau(chateauCnName);
						wine.setPrice(price);
						wines.add(wine);
					}
				}
				// Content and code are set only after every element has parsed. One bad element
				// therefore discards the whole page, and the catch below reports the format-error
				// code with no content.
				result.setContent(wines);
				result.setCode(code);
				setResult(result);
			} catch (JSONException e) {
				result.setCode(DATA_FORMAT_ERROR_CODE);
				setResult(result);
			}

		}
	}

}
