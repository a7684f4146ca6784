/*
 * Turns server JSON responses into the godbet beans and regroups parsed schemes by calendar day.
 * Each response parser accepts only code 0. For that code it unwraps data, and in two of them it
 * parses a second time the RtlJson text, which holds the entries as a JSON string, filling absent
 * keys with fixed defaults. parseRecommList reads different keys depending on fromtype.
 * groupByDate takes an already parsed list and splits it into consecutive same-day runs. The
 * instance methods keep no state between calls.
 */
package com.obbetor.jdd.frm.godbet;

import com.obbetor.jdd.bean.godbet.DetailBean;
import com.obbetor.jdd.bean.godbet.DetailBeanList;
import com.obbetor.jdd.bean.godbet.GodFinalData;
import com.obbetor.jdd.bean.godbet.GodLottsInfo;
import com.obbetor.jdd.bean.godbet.GodRecommList;
import com.obbetor.jdd.bean.godbet.LottsInfo;
import com.obbetor.jdd.bean.godbet.RewardDetail;
import com.obbetor.jdd.bean.godbet.RewardList;
import com.obbetor.jdd.util.DateUtil;
import com.obbetor.jdd.util.StrUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GodJsonParser {

	public GodJsonParser() {

	}

	/**
	 * 解析详情json
	 * 
	 * @param dataArray
	 * @return
	 */
	public static List<GodLottsInfo> parseLottsInfoList(JSONArray dataArray) {

		// A null array returns an empty list, never null.
		List<GodLottsInfo> GodLottsInfos = new ArrayList<GodLottsInfo>();
		if (dataArray != null) {
			for (int i = 0; i < dataArray.length(); i++) {
				GodLottsInfo godLottsInfo = new GodLottsInfo();
				// Each element becomes one GodLottsInfo; absent keys take the listed defaults, and
				// absent time keys fall back to a fixed timestamp string.
				JSONObject innerObj = dataArray.optJSONObject(i);
				godLottsInfo.setSchemeID(innerObj.optLong("SchemeID", 0));
				godLottsInfo.setMoney(innerObj.optInt("Money", 0));
				godLottsInfo.setDateTime(innerObj.optString("DateTime", "2000-01-01 00:00:00"));
				godLottsInfo.setBuyEndTime(innerObj.optString("BuyEndTime", "2000-01-01 00:00:00"));
				godLottsInfo.setUserFace(innerObj.optString("UserFace", ""));
				godLottsInfo.setPass(innerObj.optString("Pass", ""));
				godLottsInfo.setIsOpen(innerObj.optBoolean("IsOpen", false));
				godLottsInfo.setIsShow(innerObj.optBoolean("IsShow", false));
				godLottsInfo.setWinMoney(innerObj.optDouble("WinMoney", 0));
				godLottsInfo.setWinRate(innerObj.optDouble("WinRate", 0));
				godLottsInfo.setEarningsRate(innerObj.optDouble("EarningsRate", 0));
				godLottsInfo.setFollowWinMoney(innerObj.optLong("FollowWinMoney", 0));
				godLottsInfo.setFollowCount(innerObj.optInt("FollowCount", 0));
				// Description and Title use optString without a default, so a missing key yields
				// an empty string.
				godLottsInfo.setDescription(innerObj.optString("Description"));
				godLottsInfo.setTitle(innerObj.optString("Title"));
				godLottsInfo.setShowComment(innerObj.optBoolean("IsShowComment", false));
				godLottsInfo.setUserlevel(innerObj.optInt("Userlevel", 0));
				List<LottsInfo> lottsInfos = new ArrayList<LottsInfo>();
				// Match legs come from the nested Detail array, and a missing array leaves an
				// empty detail list. Unlike parseRecommList, each leg here also copies mname.
				JSONArray array = innerObj.optJSONArray("Detail");
				if (array != null) {
					for (int j = 0; j < array.length(); j++) {
						JSONObject object = array.optJSONObject(j);
						LottsInfo lottsInfo = new LottsInfo();
						lottsInfo.setHteam(object.optString("hteam", ""));
						lottsInfo.setVteam(object.optString("vteam", ""));
						lottsInfo.setOdds(object.optString("odds", ""));
						lottsInfo.setContent(object.optString("content", ""));
						lottsInfo.setMno(object.optString("mno", ""));
						lottsInfo.setMname(object.optString("mname", ""));
						lottsInfos.add(lottsInfo);
					}
				}
				godLottsInfo.setDetail(lottsInfos);
				godLottsInfo.setRowNo(innerObj.optInt("RowNo", 0));
				godLottsInfo.setFollowMoney(innerObj.optInt("FollowMoney", 0));
				godLottsInfo.setUserName(innerObj.optString("UserName", ""));
				godLottsInfo.setWinList(innerObj.optString("WinList", ""));
				// The scheme author's ID is read from UserID into the recommUserID field.
				godLottsInfo.setRecommUserID(innerObj.optString("UserID", ""));
				GodLottsInfos.add(godLottsInfo);
			}
		}
		return GodLottsInfos;
	}



	/**
	 * 解析我推荐的高手List或者我关注的方案List
	 * 
	 * @param result
	 * @return
	 */
	public GodRecommList parseRecommList(String result, int fromtype) {

		// Returns null for a null body, a non-zero code or any exception thrown during parsing.
		if (result == null) {
			return null;
		}

		GodRecommList godRecommList = null;
		try {
			JSONObject obj = new JSONObject(result);
			int code = obj.optInt("code", -1);
			if (code == 0) {
				godRecommList = new GodRecommList();
				List<GodLottsInfo> godLottsInfos = new ArrayList<GodLottsInfo>();
				// data is read as text and parsed again only when it is longer than five
				// characters. Shorter text gives a list with no entries and leaves the total count
				// at its default.
				String data = obj.getString("data");
				if (data.length() > 5) {
					JSONObject dataObj = new JSONObject(data);
					godRecommList.setTotalCount(dataObj.optInt("TotalCount", 0));
					String RtlJson = dataObj.optString("RtlJson", "");
					// RtlJson holds the entries as JSON text and is parsed a second time. An empty
					// or invalid string throws, and the catch then returns null.
					JSONArray dataArray = new JSONArray(RtlJson);
					for (int j = 0; j < dataArray.length(); j++) {
						GodLottsInfo godLottsInfo = new GodLottsInfo();
						// An element that is not an object fails this cast, and through the catch
						// the whole response is discarded.
						JSONObject innerObj = (JSONObject) dataArray.get(j);
						godLottsInfo.setDescription(innerObj.optString("Description"));
						godLottsInfo.setTitle(innerObj.optString("Title"));
						godLottsInfo.setShowComment(innerObj.optBoolean("IsShowComment", false));
						godLottsInfo.setFollowTime(innerObj.optString("FollowTime"));// 跟单时间
						godLottsInfo.setSchemeID(innerObj.optLong("SchemeID", 0));
						godLottsInfo.setMoney(innerObj.optInt("Money", 0));
						godLottsInfo.setDateTime(innerObj.optString("DateTime", "2000-01-01 00:00:00"));
						godLottsInfo.setBuyEndTime(innerObj.optString("BuyEndTime", "2000-01-01 00:00:00"));
						godLottsInfo.setUserFace(innerObj.optString("UserFace", ""));
						godLottsInfo.setPass(innerObj.optString("Pass", ""));
						godLottsInfo.setIsOpen(innerObj.optBoolean("IsOpen", false));
						godLottsInfo.setIsShow(innerObj.optBoolean("IsShow", false));
						godLottsInfo.setWinMoney(innerObj.optDouble("WinMoney", 0));
						godLottsInfo.setWinRate(innerObj.optDouble("WinRate", 0));
						godLottsInfo.setEarningsRate(innerObj.optDouble("EarningsRate", 0));
						godLottsInfo.setEarningRate(innerObj.optDouble("EarningRate", 0));
						godLottsInfo.setFollowWinMoney(innerObj.optLong("FollowWinMoney", 0));
						godLottsInfo.setFollowCount(innerObj.optInt("FollowCount", 0));
						godLottsInfo.setUserlevel(innerObj.optInt("Userlevel", 0));// 高手等级
						List<LottsInfo> lottsInfos = new ArrayList<LottsInfo>();
						JSONArray array = innerObj.optJSONArray("Detail");
						if (array != null) {
							for (int k = 0; k < array.length(); k++) {
								JSONObject object = (JSONObject) array.get(k);
								LottsInfo lottsInfo = new LottsInfo();
								lottsInfo.setHteam(object.optString("hteam", ""));
								lottsInfo.setVteam(object.optString("vteam", ""));
								lottsInfo.setOdds(object.optString("odds", ""));
								lottsInfo.setContent(object.optString("content", ""));
								lottsInfo.setMno(object.optString("mno", ""));
								lottsInfos.add(lottsInfo);
							}
						}
						godLottsInfo.setDetail(lottsInfos);

						// fromtype 0 reads recommendation keys, mapping SchemeMoney to followMoney
						// and RecommName to userName. Any other value reads the followed-scheme
						// keys RowNo, FollowMoney, UserName, WinList, UserID and the rates.
						if (fromtype == 0) {
							godLottsInfo.setRecommSchemeID(innerObj.optString("RecommSchemeID", ""));
							godLottsInfo.setFollowMoney(innerObj.optInt("SchemeMoney", 0));
							godLottsInfo.setUserName(innerObj.optString("RecommName", ""));
							godLottsInfo.setRecommUserID(innerObj.optString("RecommUserID", ""));
							godLottsInfo.setLevel(innerObj.optString("Level", ""));
							// reward is another nested JSON string. Only text longer than five
							// characters is parsed, giving the total count and the giver face URLs
							// listed in DataArray; that array may be absent, which gives an empty
							// face list.
							String reward = innerObj.optString("reward", "");
							if (reward.length() > 5) {
								JSONObject rewardObj = new JSONObject(reward);
								godLottsInfo.setTotalReward(rewardObj.optInt("TotalCount", 0));
								List<String> userFaces = new ArrayList<String>();
								JSONArray rewardArray = rewardObj.optJSONArray("DataArray");
								for (int l = 0; rewardArray != null && l < rewardArray.length(); l++) {
									JSONObject object2 = (JSONObject) rewardArray.get(l);
									userFaces.add(object2.optString("FromUserFace", ""));
								}
								godLottsInfo.setRewardUserFaces(userFaces);
							}
						} else {
							godLottsInfo.setRowNo(innerObj.optInt("RowNo", 0));
							godLottsInfo.setFollowMoney(innerObj.optInt("FollowMoney", 0));
							godLottsInfo.setUserName(innerObj.optString("UserName", ""));
							godLottsInfo.setWinList(innerObj.optString("WinList", ""));
							godLottsInfo.setRecommUserID(innerObj.optString("UserID", ""));
							// Read without a default, a missing SchemeEarningRate gives NaN and a
							// missing publicStatus gives 0.
							godLottsInfo.setSchemeEarningRate(innerObj.optDouble("SchemeEarningRate"));
							
							// 添加用于判断是否公开此方案
							godLottsInfo.setPublicStatus(innerObj.optInt("publicStatus"));
						}
						godLottsInfos.add(godLottsInfo);
					}
				}

				godRecommList.setList(godLottsInfos);

				return godRecommList;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 解析打赏记录json
	 * 
	 * @param result
	 * @return
	 */
	public RewardList parseRewardList(String result) {

		// Same null rules as parseRecommList: a null body, a non-zero code or a thrown exception
		// returns null.
		if (result == null) {
			return null;
		}

		RewardList rewardList = null;
		try {
			JSONObject obj = new JSONObject(result);
			int code = obj.optInt("code", -1);
			if (code == 0) {
				rewardList = new RewardList();
				List<RewardDetail> rewardDetails = new ArrayList<RewardDetail>();
				// Here data must be a JSON object; a missing or non-object value throws, which
				// leads to null.
				JSONObject dataObj = obj.getJSONObject("data");
				rewardList.setTotalCount(dataObj.optInt("TotalCount", 0));
				String RtlJson = dataObj.optString("RtlJson", "");
				// RtlJson of five characters or fewer yields an empty detail list while keeping
				// TotalCount.
				if (RtlJson.length() > 5) {
					JSONArray dataArray = new JSONArray(RtlJson);
					for (int l = 0; l < dataArray.length(); l++) {
						RewardDetail rewardDetail = new RewardDetail();
						JSONObject object2 = (JSONObject) dataArray.get(l);
						rewardDetail.setUserFace(object2.optString("UserFace", ""));
						rewardDetail.setUserName(object2.optString("UserName", ""));
						// SchemeMoney is kept as text, with "0.0" as its default.
						rewardDetail.setSchemeMoney(object2.optString("SchemeMoney", "0.0"));
						rewardDetail.setUserID(object2.optString("UserID", ""));
						rewardDetails.add(rewardDetail);
					}
				}
				rewardList.setRewardDetails(rewardDetails);
				return rewardList;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;

	}

	/**
	 * 按照日期分组
	 *
	 * @param jsonObject
	 * @return
	 */
	public List<GodFinalData> groupByDate(List<GodLottsInfo> jsonObject) {
		// Null or empty input returns an empty list.
		List<GodFinalData> godDatas = new ArrayList<GodFinalData>();
		if (jsonObject == null || jsonObject.size() == 0) {
			return godDatas;
		}

		// Entries are split into runs of neighbouring same-day entries without sorting, so days A,
		// A, B, A give three groups holding two, one and one entries.
		Date lastDate = DateUtil.parseDateDefaultLocale(jsonObject.get(0).getDateTime(), "yyyy-MM-dd HH:mm:ss");
		List<GodLottsInfo> godLottsInfos = new ArrayList<GodLottsInfo>();
		godLottsInfos.add(jsonObject.get(0));

		for (int i = 1; i < jsonObject.size(); i++) {
			if (DateUtil.isSameDayDates(lastDate, DateUtil.parseDateDefaultLocale(jsonObject.get(i).getDateTime(), "yyyy-MM-dd HH:mm:ss"))) {
				godLottsInfos.add(jsonObject.get(i));
			} else {
				GodFinalData godFinalData = new GodFinalData();
				// A closed group is labelled with the full DateTime of its last entry, not with a
				// date-only string.
				godFinalData.setDate(jsonObject.get(i - 1).getDateTime());
				godFinalData.setGodLottsInfos(godLottsInfos);
				godDatas.add(godFinalData);

				lastDate = DateUtil.parseDateDefaultLocale(jsonObject.get(i).getDateTime(), "yyyy-MM-dd HH:mm:ss");
				godLottsInfos = new ArrayList<GodLottsInfo>();
				godLottsInfos.add(jsonObject.get(i));
			}
		}

		// The last run is never closed inside the loop, so it is added here.
		GodFinalData godFinalData = new GodFinalData();
		godFinalData.setDate(jsonObject.get(jsonObject.size() - 1).getDateTime());
		godFinalData.setGodLottsInfos(godLottsInfos);
		godDatas.add(godFinalData);

		return godDatas;
	}

	/**
	 * 解析跟单明细List
	 * @param result
	 * @return
	 */
	public DetailBeanList parseDetailBeanList(String result) {
		if (result == null) {
			return null;
		}
		// This result variable is returned after the catch. A non-zero code gives null, while an
		// exception thrown after the object was created returns that object with only the fields
		// set so far.
		DetailBeanList detailBeanList = null;
		try {
			JSONObject jsonObject = new JSONObject(result);
			int code = jsonObject.optInt("code", -1);
			if (code == 0) {
				detailBeanList = new DetailBeanList();
				List<DetailBean> beans = new ArrayList<DetailBean>();
				JSONObject data = jsonObject.getJSONObject("data");
				detailBeanList.setTotalCount(data.optInt("Total", 0));
				// A missing Detail array throws, and the returned object then keeps its total
				// count without a list.
				JSONArray detailArray = data.getJSONArray("Detail");
				if (detailArray.length() > 0) {
					for (int i = 0; i < detailArray.length(); i++) {
						DetailBean bean = new DetailBean();
						bean.setUserName(StrUtil.formatUserName(detailArray.getJSONObject(i).optString("UserName", "")));
						bean.setUserFace(detailArray.getJSONObject(i).optString("UserFace", ""));
						bean.setLevel(detailArray.getJSONObject(i).optString("Level", ""));
						// UserID is read as a long defaulting to 0, and DateTime is stored as
						// dataTime, which FollowAdapter turns into its elapsed-time labels.
						bean.setUserID(detailArray.getJSONObject(i).optLong("UserID", 0));
						bean.setUserlevel(detailArray.getJSONObject(i).optInt("Userlevel", 0));
						bean.setDataTime(detailArray.getJSONObject(i).optString("DateTime", ""));
						beans.add(bean);
					}
				}
				detailBeanList.setList(beans);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return detailBeanList;
	}

}
